package com.zendemex.merchant.widget.networkimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zendemex.merchant.R;

/**
 * 网络图片控件: shows a placeholder at once and the image of a URL once BitmapLoader has it;
 * optionally with rounded corners (attrs roundWidth, roundHeight, isShowRoundCorner).
 */
public class NetWorkImageView extends ImageView {

	/** The url this view currently wants to show; a late bitmap of another url is dropped. */
	private String mUrl;

	private boolean isShowRoundCorner;
	private float roundWidth;
	private float roundHeight;
	private final Path roundPath = new Path();
	private final RectF roundRect = new RectF();

	public NetWorkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NetWorkImageView);
		roundWidth = a.getDimension(R.styleable.NetWorkImageView_roundWidth, 0);
		roundHeight = a.getDimension(R.styleable.NetWorkImageView_roundHeight, 0);
		isShowRoundCorner = a.getBoolean(R.styleable.NetWorkImageView_isShowRoundCorner, false);
		a.recycle();
	}

	/**
	 * 加载网络图片
	 * 
	 * @param url
	 *            图片地址; null or empty shows only the placeholder
	 * @param placeholderRes
	 *            a drawable or a colour resource shown until the image arrives
	 */
	public void loadBitmap(String url, int placeholderRes) {
		mUrl = url;
		Bitmap bitmap = BitmapLoader.getInstance(getContext()).loadBitmap(url,
				new BitmapLoader.OnBitmapLoadFinishedListener() {
					@Override
					public void onBitmapLoadFinished(Bitmap imageBitmap, String imageUrl) {
						// A recycled row may have been given another url meanwhile.
						if (imageUrl.equals(mUrl)) {
							setImageBitmap(imageBitmap);
						}
					}
				});
		if (bitmap != null) {
			setImageBitmap(bitmap);
		} else if ("color".equals(getResources().getResourceTypeName(placeholderRes))) {
			setImageDrawable(new ColorDrawable(getResources().getColor(placeholderRes)));
		} else {
			setImageResource(placeholderRes);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isShowRoundCorner) {
			roundRect.set(0, 0, getWidth(), getHeight());
			roundPath.reset();
			roundPath.addRoundRect(roundRect, roundWidth, roundHeight, Path.Direction.CW);
			canvas.clipPath(roundPath);
		}
		super.onDraw(canvas);
	}
}
