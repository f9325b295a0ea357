package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * Answers one path: computes the whole reply (errCode, msg and payload) from the request and the state.
 */
public interface RequestHandler {

	JSONObject handle(ServerRequest request);
}
