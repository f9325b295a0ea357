/*
 * Draws a PIN entry box on top of an EditText. The constructor reads seven style attributes, each
 * falling back to a default resource, and sets up the border and dot paints from them. onDraw
 * never calls super, so the EditText's own text and cursor are never painted. Only the border, the
 * dividers and one dot per typed character are drawn.
 */
package com.zendemex.merchant.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zendemex.merchant.R;

/**
 * 密码输入框: a row of passwordLength boxes in one rounded border, with a dot in the box of each
 * character typed; the characters themselves are never drawn.
 */
public class PasswordInputView extends EditText {

	/**
	 * Sets both the number of boxes and the most dots that are drawn.
	 */
	private int passwordLength;
	private float borderWidth;
	private float borderRadius;
	private int borderColor;
	private float passwordWidth;
	private float passwordRadius;
	private int passwordColor;

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PasswordInputView);
		borderWidth = a.getDimension(R.styleable.PasswordInputView_borderWidth,
				res.getDimension(R.dimen.default_ev_border_width));
		borderColor = a.getColor(R.styleable.PasswordInputView_borderColor,
				res.getColor(R.color.default_ev_border_color));
		borderRadius = a.getDimension(R.styleable.PasswordInputView_borderRadius,
				res.getDimension(R.dimen.default_ev_border_radius));
		passwordLength = a.getInt(R.styleable.PasswordInputView_passwordLength,
				res.getInteger(R.integer.default_ev_password_length));
		passwordWidth = a.getDimension(R.styleable.PasswordInputView_passwordWidth,
				res.getDimension(R.dimen.default_ev_password_width));
		passwordColor = a.getColor(R.styleable.PasswordInputView_passwordColor,
				res.getColor(R.color.default_ev_password_color));
		passwordRadius = a.getDimension(R.styleable.PasswordInputView_passwordRadius,
				res.getDimension(R.dimen.default_ev_password_radius));
		// Recycled only after all seven values have been read, since a recycled TypedArray must
		// not be read again.
		a.recycle();

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
		// With FILL_AND_STROKE, each dot reaches half of passwordWidth beyond passwordRadius.
		passwordPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		passwordPaint.setStrokeWidth(passwordWidth);
		passwordPaint.setColor(passwordColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Insets the rounded border by half its stroke so that the whole line stays inside the
		// view. A stroke centred on the edge would lose its outer half. For example, a borderWidth
		// of 2 gives a rect from 1 to width - 1.
		float half = borderWidth / 2;

		// 外边框
		rect.set(half, half, width - half, height - half);
		canvas.drawRoundRect(rect, borderRadius, borderRadius, borderPaint);

		// 分割线
		float boxWidth = (float) width / passwordLength;
		for (int i = 1; i < passwordLength; i++) {
			float x = boxWidth * i;
			canvas.drawLine(x, 0, x, height, borderPaint);
		}

		// 密码点
		int typed = Math.min(getText().length(), passwordLength);
		float cy = height / 2f;
		for (int i = 0; i < typed; i++) {
			// This is the centre of box i: with a boxWidth of 100, the third dot (i = 2) sits at x
			// = 250.
			float cx = boxWidth * i + boxWidth / 2;
			canvas.drawCircle(cx, cy, passwordRadius, passwordPaint);
		}
	}
}
