/*
 * Serializable holder for a dialog's title, body text and the labels of its left and right
 * buttons, with a toString that prints all four.
 */
package com.zendemex.merchant.util.bean;

import java.io.Serializable;

public class CommonDialogBean implements Serializable{
	private static final long serialVersionUID = -2211460897188648064L;
	public String title;
	public String content;
	public String button01;    //左边按钮
	public String button02;    //右边按钮

	@Override
	public String toString() {
		return "CommonDialogBean [title=" + title + ", content=" + content + ", button01=" + button01 + ", button02="
				+ button02 + "]";
	}
}
