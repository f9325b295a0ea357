/*
 * Shared factory that builds Request objects from parameters, a parser and an interface
 * definition. It keeps no state, so one instance is created eagerly and returned to every caller.
 */
package com.zendemex.merchant.framework.network;

import com.zendemex.merchant.framework.parser.BaseParser;

import java.util.HashMap;

/**
 * 生成网络请求
 */
public class RequestMaker {

	private static final RequestMaker requestMaker = new RequestMaker();

	private RequestMaker() {
	}

	public static RequestMaker getInstance() {
		return requestMaker;
	}

	public Request getRequest(HashMap<String, String> params, BaseParser<?> parser, ServerInterfaceDefinition opt) {
		return new Request(params, parser, opt);
	}
}
