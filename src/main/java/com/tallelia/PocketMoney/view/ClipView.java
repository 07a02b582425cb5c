/*
 * Draws a crop overlay: a translucent dark mask over the whole view except a centered square
 * window, outlined in white. The window's side is the view width minus BORDERDISTANCE on each
 * side, so its size follows only the width, and it is centered vertically.
 */
package com.tallelia.PocketMoney.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {
	/**
	 * Pixel gap between each side edge and the window; it is also the window's left x.
	 */
	public static final int BORDERDISTANCE = 50;
	
	/**
	 * The alpha of 0xAA lets the content beneath show through dimly.
	 */
	private int mViewBg = 0xAA000000;
	private Paint mPaint = new Paint();

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// For example, width 720 and height 1280 give side 620 and a window from y 330 to 950 and
		// x 50 to 670; four rectangles cover the strips around it.
		int side = width - BORDERDISTANCE*2;
		mPaint.setColor(mViewBg);
		canvas.drawRect(0, 0, width, (height - side ) / 2, mPaint);
		canvas.drawRect(0, (height + side) / 2, width, height, mPaint);
		canvas.drawRect(0, (height - side) / 2, BORDERDISTANCE,
				(height + side) / 2, mPaint);
		// side + BORDERDISTANCE equals width - BORDERDISTANCE, the right edge of the window.
		canvas.drawRect(side+BORDERDISTANCE,
				(height - side) / 2, width,
				(height + side) / 2, mPaint);

		// The white border is drawn after the mask so it stays opaque on top.
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(BORDERDISTANCE, (height - side) / 2, width-BORDERDISTANCE,
				(height - side) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height + side) / 2, width-BORDERDISTANCE,
				(height + side) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height - side) / 2, BORDERDISTANCE,
				(height + side) / 2, mPaint);
		canvas.drawLine(width-BORDERDISTANCE,
				(height - side) / 2, width-BORDERDISTANCE,
				(height + side) / 2, mPaint);
	}
}
