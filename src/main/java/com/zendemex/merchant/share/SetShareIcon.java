/*
 * Builds the fixed list of share targets for the share popup. For each of five indices it opens a
 * drawable resource as a raw stream, decodes it into a bitmap and pairs it with a display name in
 * a ShareBean, then closes the stream after the switch. The list order is what SharePopupWindow's
 * click switch relies on, so indices 0 to 4 here must match cases 0 to 4 there.
 */
package com.zendemex.merchant.share;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zendemex.merchant.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SetShareIcon {
	
	private Context context;

	public SetShareIcon(Context context){
		this.context = context;
	}
	
	/**
	 * Returns a new list on every call, with five entries in index order. Reordering or inserting
	 * a case shifts which share action a tapped position triggers.
	 */
	public List<ShareBean> getDatas(){
		List<ShareBean> shareBeans = new ArrayList<ShareBean>();
		
		for(int i = 0; i < 5; i++){
			ShareBean shareBean = new ShareBean();
			InputStream inputStream = null;
			switch (i) {
			case 0:
				inputStream = context.getResources().openRawResource(R.drawable.logo_sinaweibo);
				shareBean.bitmap = BitmapFactory.decodeStream(inputStream);
				shareBean.name = "新浪分享";
				shareBeans.add(shareBean);
				break;
			case 1:
				inputStream = context.getResources().openRawResource(R.drawable.logo_qq);
				shareBean.bitmap = BitmapFactory.decodeStream(inputStream);
				shareBean.name = "腾讯QQ";
				shareBeans.add(shareBean);
				break;
			case 2:
				inputStream = context.getResources().openRawResource(R.drawable.logo_qzone);
				shareBean.bitmap = BitmapFactory.decodeStream(inputStream);
				shareBean.name = "QQ空间";
				shareBeans.add(shareBean);
				break;
			case 3:
				inputStream = context.getResources().openRawResource(R.drawable.logo_wechat);
				shareBean.bitmap = BitmapFactory.decodeStream(inputStream);
				shareBean.name = "微信";
				shareBeans.add(shareBean);
				break;
			case 4:
				inputStream = context.getResources().openRawResource(R.drawable.logo_wechatmoments);
				shareBean.bitmap = BitmapFactory.decodeStream(inputStream);
				shareBean.name = "微信朋友圈";
				shareBeans.add(shareBean);
				break;
			default:
				break;
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return shareBeans;
	}
}
