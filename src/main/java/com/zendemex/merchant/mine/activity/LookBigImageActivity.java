/*
 * Shows one image in a zoomable PhotoView, loaded from the address passed under the "key" extra,
 * and closes on a tap.
 */
package com.zendemex.merchant.mine.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.widget.networkimageview.BitmapLoader;
import com.zendemex.merchant.widget.photoview.PhotoView;
import com.zendemex.merchant.widget.photoview.PhotoViewAttacher;

/**
 * 描述：查看大图
 */
public class LookBigImageActivity extends BaseActivity {
    @ViewInject(R.id.pv_photo)
    private PhotoView pv_photo;
    private String imageUri;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_look_bigimage);
    }

    @Override
    public void dealLogicBeforeInitView() {
        imageUri = this.getIntent().getExtras().getString("key");//图片的地址
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);

        BitmapLoader mBitmapLoader = BitmapLoader.getInstance(this);
        // BitmapLoader both returns a bitmap now and calls back when loading finishes; the view is
        // set from the return value right away and again from the callback.
        Bitmap loadBitmap = mBitmapLoader.loadBitmap(imageUri, new BitmapLoader.OnBitmapLoadFinishedListener() {
            @Override
            public void onBitmapLoadFinished(Bitmap imageBitmap, String imageUrl) {
                pv_photo.setImageBitmap(imageBitmap);
            }
        });
        pv_photo.setImageBitmap(loadBitmap);
        // A tap anywhere on the photo ends the activity.
        pv_photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });

    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View v) {

    }
}
