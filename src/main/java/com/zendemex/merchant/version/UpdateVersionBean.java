/*
 * Serializable record of the newest build the server reports: version code, must-upgrade flag,
 * download address, notes.
 */
package com.zendemex.merchant.version;

import java.io.Serializable;

public class UpdateVersionBean implements Serializable {
	private static final long serialVersionUID = 7089777667457249529L;
	public int version;      
	public String isMust;
	public String download;   //下载地址
	public String content;
}
