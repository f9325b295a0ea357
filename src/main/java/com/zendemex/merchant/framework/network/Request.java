/*
 * Bundles everything one call needs: the form parameters, the parser applied to the reply text,
 * and the server interface that supplies the path and the HTTP method.
 */
package com.zendemex.merchant.framework.network;

import com.zendemex.merchant.framework.parser.BaseParser;

import java.util.HashMap;

/**
 * 一次网络请求：参数、解析器和接口定义
 */
public class Request {

	public HashMap<String, String> params;

	public BaseParser<?> parser;

	public ServerInterfaceDefinition opt;

	public Request(HashMap<String, String> params, BaseParser<?> parser, ServerInterfaceDefinition opt) {
		this.params = params;
		this.parser = parser;
		this.opt = opt;
	}
}
