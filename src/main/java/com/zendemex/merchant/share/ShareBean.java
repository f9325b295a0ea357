/*
 * Holds one share target's icon bitmap and display name for the share list.
 */
package com.zendemex.merchant.share;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 
 * 描述：单个分享成员类
 */
public class ShareBean implements Serializable{
	private static final long serialVersionUID = -6641528593168649065L;
	
	public Bitmap bitmap;
	public String name;
}
