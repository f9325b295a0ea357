/*
 * Shows a web page inside a screen whose title bar text and address come from the "title" and
 * "url" extras of the launching intent. The code needs dealLogicBeforeInitView to run before
 * initView, because initView reads the two fields that it fills.
 */
package com.zendemex.merchant;

import android.view.View;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.widget.CommonTitleBar;

/**
 * 通用加载网页的Activity
 *
 */

public class CommonWebviewActivity extends BaseActivity {
	
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
    @ViewInject(R.id.webview)
    private WebView webview;
    
    private String title;
    private String url;
	
	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.activity_common_webview);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The launching intent must carry extras, since getExtras() is dereferenced directly; a
		// missing key only leaves the field null.
		this.title = this.getIntent().getExtras().getString("title");
		this.url = this.getIntent().getExtras().getString("url");
	}

	@Override
	public void initView() {
		// Injection must come first, because the two lines below use the injected title bar and
		// web view fields.
		ViewUtils.inject(this);
		this.titleBar.setTitle(this.title);
		this.webview.loadUrl(this.url);
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		
	}

}
