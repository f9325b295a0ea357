/*
 * Describes one file part of a multipart upload. The upload body reads the data stream to its end
 * and closes it.
 */
package com.zendemex.merchant.framework.uploadimage;

import java.io.InputStream;

/**
 * 上传的文件：表单字段名、文件数据和文件名
 */
public class FormFile {

	public String formFieldName;

	public InputStream data;

	public String fileName;

	public FormFile(String formFieldName, InputStream data, String fileName) {
		this.formFieldName = formFieldName;
		this.data = data;
		this.fileName = fileName;
	}
}
