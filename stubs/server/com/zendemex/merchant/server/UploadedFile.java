package com.zendemex.merchant.server;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * A file part of a multipart/form-data request.
 */
public class UploadedFile {

	public final String field;
	public final String fileName;
	public final String contentType;
	public final byte[] bytes;

	public UploadedFile(String field, String fileName, String contentType, byte[] bytes) {
		this.field = field;
		this.fileName = fileName;
		this.contentType = contentType;
		this.bytes = bytes;
	}
}
