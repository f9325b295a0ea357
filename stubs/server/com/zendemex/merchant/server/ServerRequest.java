package com.zendemex.merchant.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * One request as the handlers see it: the path, the text parameters (query, form-urlencoded body or
 * multipart text parts) and the file parts by field name.
 */
public class ServerRequest {

	public final String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, UploadedFile> files = new LinkedHashMap<String, UploadedFile>();

	public ServerRequest(String path) {
		this.path = path;
	}

	/** The parameter's value, "" when it was not sent. */
	public String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	/** The parameter as an int, or the default when it is missing or not a number. */
	public int intParam(String name, int defaultValue) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The file part of that field, or null when none was sent or it is empty. */
	public UploadedFile file(String field) {
		UploadedFile file = files.get(field);
		return file == null || file.bytes.length == 0 ? null : file;
	}

	@Override
	public String toString() {
		return path + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet());
	}
}
