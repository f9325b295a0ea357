/*
 * Draws a circular progress indicator. The constructor reads the attrs, with fixed colour defaults
 * and sizes scaled by density. onDraw paints, in order, the optional inner fill, the full ring,
 * and the progress as an arc or a sector starting at the top. In STROKE style it also draws the
 * percentage text in the middle. setMax, setProgress and setCricleProgressColor store their value
 * and call postInvalidate, so they can be called off the main thread.
 */
package com.zendemex.merchant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.zendemex.merchant.R;

/**
 * 圆形进度条: a ring with the progress drawn over it clockwise from the top, either as an arc
 * (style STROKE, with the percentage in the middle when textIsDisplayable) or as a filled sector
 * (style FILL). im_fillColor fills the inside of the ring.
 */
public class RoundProgressBar extends View {

	/** Values of the style attr. */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	/**
	 * One Paint is shared by every part, so each step in onDraw sets the style, stroke width and
	 * colour it needs before it draws.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private int fillColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private long progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_im_roundColor, 0xFFDDDDDD);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_im_roundProgressColor, 0xFF4CAF50);
		// The default ring width is 4dp, converted to pixels through the screen density.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_im_roundWidth, 4 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_im_textColor, 0xFF4CAF50);
		textSize = a.getDimension(R.styleable.RoundProgressBar_im_textSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		max = a.getInteger(R.styleable.RoundProgressBar_im_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		// The transparent default is 0, which onDraw takes as no inner fill.
		fillColor = a.getColor(R.styleable.RoundProgressBar_im_fillColor, 0x00000000);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The ring is centred in the smaller side and inset by half its width so the stroke fits.
		// For example, a 100x80 view with an 8px ring gives cx 50, cy 40 and radius 36.
		float radius = Math.min(cx, cy) - roundWidth / 2;

		// 内部填充
		if (fillColor != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fillColor);
			canvas.drawCircle(cx, cy, radius, paint);
		}

		// 圆环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);

		// 进度
		float sweep = max > 0 ? 360f * progress / max : 0;
		paint.setColor(roundProgressColor);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// For FILL, useCenter = true draws a pie wedge. STROKE keeps the stroke style and width
		// left by the ring step, so the arc lies exactly over the ring.
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// 百分比
		if (textIsDisplayable && style == STROKE) {
			// The arithmetic is done in long and truncated; for example, progress 2 of max 3 gives
			// 200 / 3 = 66%.
			int percent = max > 0 ? (int) (progress * 100 / max) : 0;
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// ascent is negative, so subtracting half of (descent + ascent) from cy moves the
			// baseline down until the text is centred vertically on cy.
			canvas.drawText(percent + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	public void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public void setProgress(long progress) {
		this.progress = progress;
		postInvalidate();
	}

	/**
	 * 设置进度的颜色
	 */
	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
		postInvalidate();
	}
}
