/*
 * Draws a circular progress dial with centered text: several concentric rings, a green arc that
 * sweeps clockwise from the top, and three lines of text chosen by a type code. Callers store
 * targets with setProgress, setText and setBottomText, then start one of the two animations. Each
 * animation frame copies a scaled share of those targets into the displayed fields mProgressAni,
 * mCount and mBottomCount and asks for a redraw. onDraw reads only the displayed fields for the
 * arc and numbers, so a target set without starting an animation is not shown yet. All sizes are
 * converted from dp to pixels once, in init.
 */
package com.tallelia.PocketMoney.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.tallelia.PocketMoney.R;

public class CircleBar extends View {

	private Paint mDefaultWheelPaint, mColorWheelPaint;
	private Paint mFirstWheelPaint, mSecondWheelPaint;
	private float mColorWheelRadius;
	private RectF mColorWheelRectangle = new RectF();

	/**
	 * Thin ring paints that differ only in color; all take circleFirstWidth as stroke width.
	 */
	private Paint paint1, paint2, paint3, paint4, paint5;

	private float circleFirstWidth;
	private float circleSecondWidth;
	private float circleStrokeWidth;
	private float pressExtraStrokeWidth;
	private int mTextSize, mTextSize1, mTextSize2;

	private Paint textPaint, textPaint1, textPaint2, textPaint2_2;

	/**
	 * mProgress is the target sweep in degrees set by setProgress; mProgressAni is the sweep
	 * actually drawn, moved toward the target by the animations.
	 */
	private float mProgress, mProgressAni;
	/**
	 * mText and mBottomText are target numbers; mCount and mBottomCount are the drawn values,
	 * scaled or copied from the targets by the animations.
	 */
	private int mText, mCount, mBottomText, mBottomCount;
	/**
	 * Selects the label set onDraw shows; only 0, 2 and 3 are handled.
	 */
	private int mType;
	private int mDistance;
	BarAnimation anim;
	UpDateAnimation upDateAnimation;

	public CircleBar(Context context) {
		super(context);
		init();
	}

	public CircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public float getCircleFirstWidth() {
		return circleFirstWidth;
	}

	public float getCircleSecondWidth() {
		return circleSecondWidth;
	}

	public float getCircleStrokeWidth() {
		return circleStrokeWidth;
	}


	/**
	 * Dimensions are converted before any paint is built, because every stroke width and text size
	 * comes from these fields; for example, at density 2.0 the 32 dp ring becomes 64 px.
	 */
	private void init() {
		circleFirstWidth = dip2px(getContext(), 1);
		
		circleSecondWidth = dip2px(getContext(), 32);
		circleStrokeWidth = dip2px(getContext(), 6);
		pressExtraStrokeWidth = dip2px(getContext(), 2);
		mTextSize = dip2px(getContext(), 30);
		mTextSize1 = dip2px(getContext(), 20);
		mTextSize2 = dip2px(getContext(), 14);
		mDistance = dip2px(getContext(), 70);

		paint1 = new Paint();
		paint1.setAntiAlias(true);
		paint1.setColor(0xfffafafa);
		paint1.setStyle(Style.STROKE);
		paint1.setStrokeWidth(circleFirstWidth);

		paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setColor(0xfff5f5f5);
		paint2.setStyle(Style.STROKE);
		paint2.setStrokeWidth(circleFirstWidth);

		paint3 = new Paint();
		paint3.setAntiAlias(true);
		paint3.setColor(0xfff0f0f0);
		paint3.setStyle(Style.STROKE);
		paint3.setStrokeWidth(circleFirstWidth);

		paint4 = new Paint();
		paint4.setAntiAlias(true);
		paint4.setColor(0xffffffff);
		paint4.setStyle(Style.STROKE);
		paint4.setStrokeWidth(circleFirstWidth);

		paint5 = new Paint();
		paint5.setAntiAlias(true);
		paint5.setColor(0xffe5e5e5);
		paint5.setStyle(Style.STROKE);
		paint5.setStrokeWidth(circleFirstWidth);

		mFirstWheelPaint = new Paint();
		mFirstWheelPaint.setAntiAlias(true);
		mFirstWheelPaint.setColor(0xffe0e0e0);
		mFirstWheelPaint.setStyle(Style.STROKE);
		mFirstWheelPaint.setStrokeWidth(circleFirstWidth);

		mSecondWheelPaint = new Paint();
		mSecondWheelPaint.setAntiAlias(true);
		mSecondWheelPaint.setColor(0xfff5f5f5);
		mSecondWheelPaint.setStyle(Style.STROKE);
		mSecondWheelPaint.setStrokeWidth(circleSecondWidth);

		mColorWheelPaint = new Paint();
		mColorWheelPaint.setAntiAlias(true);
		mColorWheelPaint.setColor(0xFF60CD42);
		mColorWheelPaint.setStyle(Style.STROKE);
		mColorWheelPaint.setStrokeWidth(circleStrokeWidth);

		mDefaultWheelPaint = new Paint();
		mDefaultWheelPaint.setAntiAlias(true);
		mDefaultWheelPaint.setColor(Color.parseColor("#ECECEC"));
		mDefaultWheelPaint.setStyle(Style.STROKE);
		mDefaultWheelPaint.setStrokeWidth(circleStrokeWidth);

		textPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#FF60CD42"));
		textPaint.setStyle(Style.FILL_AND_STROKE);
		textPaint.setTextAlign(Align.LEFT);
		textPaint.setTextSize(mTextSize);

		textPaint1 = new Paint(Paint.LINEAR_TEXT_FLAG);
		textPaint1.setAntiAlias(true);
		textPaint1.setColor(Color.parseColor("#BCBCBC"));
		textPaint1.setStyle(Style.FILL_AND_STROKE);
		textPaint1.setTextAlign(Align.LEFT);
		textPaint1.setTextSize(mTextSize1);

		textPaint2 = new Paint(Paint.LINEAR_TEXT_FLAG);
		textPaint2.setAntiAlias(true);
		textPaint2.setColor(Color.parseColor("#BCBCBC"));
		textPaint2.setStyle(Style.FILL_AND_STROKE);
		textPaint2.setTextAlign(Align.LEFT);
		textPaint2.setTextSize(mTextSize2);

		textPaint2_2 = new Paint(Paint.LINEAR_TEXT_FLAG);
		textPaint2_2.setAntiAlias(true);
		textPaint2_2.setColor(getResources().getColor(R.color.head_title));
		textPaint2_2.setStyle(Style.FILL_AND_STROKE);
		textPaint2_2.setTextAlign(Align.LEFT);
		textPaint2_2.setTextSize(mTextSize2);


		mText = 0;
		mProgress = 0;

		// One-second decelerating run that counts the displayed values up from zero to the
		// targets.
		anim = new BarAnimation();
		anim.setDuration(1000);
		anim.setInterpolator(new DecelerateInterpolator(1.2f));

		// 10 ms run that moves the displayed values straight to the targets, with no count-up.
		upDateAnimation = new UpDateAnimation();
		upDateAnimation.setDuration(10);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		// The dial fits the smaller half-dimension, inset by 50 px (not dp); for example, a 600 x
		// 800 view gives centerX 300, centerY 400 and radius 300 - 50 = 250.
		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;
		int radius = centerY < centerX ? centerY : centerX;
		radius = radius - 50;

		// Rings are drawn from the outside in, each one circleFirstWidth further in, so the thin
		// strokes sit side by side.
		canvas.drawCircle(centerX, centerY, radius - circleFirstWidth, paint1);
		canvas.drawCircle(centerX, centerY, radius - 2 * circleFirstWidth, paint2);
		canvas.drawCircle(centerX, centerY, radius - 3 * circleFirstWidth, paint3);
		canvas.drawCircle(centerX, centerY, radius - 4 * circleFirstWidth, mFirstWheelPaint);
		// The wide ring's stroke is centered on its radius, so it spreads half of
		// circleSecondWidth to each side of that circle.
		canvas.drawCircle(centerX, centerY, radius - 4 * circleFirstWidth - circleSecondWidth, mSecondWheelPaint);
		canvas.drawCircle(centerX, centerY,
				radius - 4 * circleFirstWidth - circleSecondWidth - 1, paint4);
		// Grey track behind the arc, drawn with the same stroke width as the colored arc.
		canvas.drawCircle(centerX, centerY,
				radius - 4 * circleFirstWidth - circleSecondWidth - 1 - 8,
				mDefaultWheelPaint);
		canvas.drawCircle(
				centerX,
				centerY,
				radius - 4 * circleFirstWidth - circleSecondWidth
						- circleFirstWidth - circleStrokeWidth
						- circleFirstWidth, paint5);

		// The arc's square box is inset from the dial edge by five thin widths, the wide ring and
		// 8 px, centered on the view; this replaces whatever onMeasure stored.
		mColorWheelRectangle.top = centerY
				- radius
				+ 4
				* circleFirstWidth
				+ circleSecondWidth
				+ circleFirstWidth + 8;
		mColorWheelRectangle.bottom = centerY + radius - 4 * circleFirstWidth
				- circleSecondWidth - circleFirstWidth - 8;
		mColorWheelRectangle.left = centerX - radius + 4 * circleFirstWidth
				+ circleSecondWidth + circleFirstWidth + 8;
		mColorWheelRectangle.right = centerX + radius - 4 * circleFirstWidth
				- circleSecondWidth - circleFirstWidth - 8;

		// The sweep starts at -90 degrees (the top) and runs clockwise by mProgressAni degrees;
		// useCenter false draws only the stroke, not a pie wedge.
		canvas.drawArc(mColorWheelRectangle, -90, mProgressAni, false,
				mColorWheelPaint);
		

		String text = null;
		String text1 = null;
		String text2 = null;

		// Each type sets the big number (text), the label above it (text1) and the line below it
		// (text2); type 0 shows both animated counts, type 2 the animated top count, type 3 only
		// fixed strings.
		if (mType == 0) {
			text1 = "步数";
			text = String.valueOf(mCount);
			text2 = String.valueOf(mBottomCount);
		} else if (mType == 2) {
			text1 = "卡路里";
			text2 = "目标:10000";
			text = String.valueOf(mCount);
		}else if (mType == 3) {
			text1 = "根据自己的需要填写";
			text2 =  "3";
			text = "天气";
		}

		// drawText places the baseline, so the big number is centered by subtracting half its
		// measured width and adding half its bound height to the box center.
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		canvas.drawText(text, mColorWheelRectangle.centerX()
				- textPaint.measureText(text) / 2, mColorWheelRectangle.centerY()
				+ bounds.height() / 2, textPaint);

		// (getHeight() - box height) / 2 is the gap above the box, and the label sits midway
		// between the box top and the view center; for example, height 600 and box 400 give gap
		// 100 and a baseline at (300 - 100) / 2 + 100 + h/2 = 200 + h/2.
		textPaint1.getTextBounds(text1, 0, text1.length(), bounds);
		canvas.drawText(text1,
				mColorWheelRectangle.centerX() - textPaint1.measureText(text1)
						/ 2, (getHeight() / 2 - (getHeight() - (mColorWheelRectangle.bottom-mColorWheelRectangle.top))/2)
						/ 2 + bounds.height() / 2 + (getHeight() - (mColorWheelRectangle.bottom-mColorWheelRectangle.top))/2, textPaint1);


		// The two fixed words are measured so they can flank text2: the left word ends 5 px before
		// text2's half-width from center, and the right word starts 5 px after it.
		textPaint2.getTextBounds("获得", 0, "获得".length(), bounds);
		int mWidthGet = bounds.width();
		int mHeightGet = bounds.height();
		textPaint2_2.getTextBounds(text2, 0, text2.length(), bounds);
		int mWidthKefen = bounds.width();

		// Mirrors the upper label below the center; with height 600 and box 400 the baseline is
		// 300 + 100 + h/2, midway between center 300 and box bottom 500.
		canvas.drawText(
				text2,
				mColorWheelRectangle.centerX() - textPaint2.measureText(text2)
						/ 2,
						getHeight()
						/ 2
						+ (getHeight() / 2 - (getHeight() - (mColorWheelRectangle.bottom-mColorWheelRectangle.top))/2) / 2
						+ bounds.height() / 2, textPaint2_2);
		canvas.drawText("获得",
				mColorWheelRectangle.centerX() - mWidthKefen / 2 - mWidthGet-5,
				getHeight()
						/ 2
						+ (getHeight() / 2 - (getHeight() - (mColorWheelRectangle.bottom-mColorWheelRectangle.top))/2) / 2
						+ mHeightGet / 2, textPaint2);
		canvas.drawText("积分",
				mColorWheelRectangle.centerX() + mWidthKefen / 2 +5,
				getHeight()
						/ 2
						+ (getHeight() / 2 - (getHeight() - (mColorWheelRectangle.bottom-mColorWheelRectangle.top))/2) / 2
						+ mHeightGet / 2, textPaint2);

	}

	/**
	 * Forces a square of the smaller measured side, so a 600 x 800 measure becomes 600 x 600;
	 * onDraw recomputes the arc box from the view size before drawing.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int min = Math.min(width, height);

		setMeasuredDimension(min, min);
		mColorWheelRadius = min - circleStrokeWidth - pressExtraStrokeWidth;
		mColorWheelRectangle.set(circleStrokeWidth + pressExtraStrokeWidth,
				circleStrokeWidth + pressExtraStrokeWidth, mColorWheelRadius,
				mColorWheelRadius);
	}

	/**
	 * Counts the displayed values up from zero over one second; calling it again starts the run
	 * over.
	 */
	public void startCustomAnimation() {
		startAnimation(anim);
	}

	public void startUpDateAnimation() {
		startAnimation(upDateAnimation);
	}

	/**
	 * Only stores the target and redraws; the displayed number changes once an animation runs.
	 */
	public void setText(int text) {
		this.mText = text;
		invalidate();
	}

	public void setBottomText(int bottomText) {
		this.mBottomText = bottomText;
		invalidate();
	}

	/**
	 * degrees is the arc sweep, 360 for a full circle; the type change shows on the next draw,
	 * while the sweep waits for an animation.
	 */
	public void setProgress(float degrees, int mType) {
		this.mProgress = degrees;
		this.mType = mType;
		invalidate();
	}

	public class BarAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			// Each target is scaled by the interpolated fraction; mProgress 180 and mText 5000 at
			// fraction 0.5 draw a 90 degree arc and 2500. At fraction 1 the targets are copied
			// exactly, so int truncation leaves no shortfall.
			if (interpolatedTime < 1.0f) {
				mProgressAni = mProgress * interpolatedTime;
				mCount = (int) (mText * interpolatedTime);
				mBottomCount = (int) (mBottomText * interpolatedTime);
			} else {
				mProgressAni = mProgress;
				mCount = mText;
				mBottomCount = mBottomText;
			}
			// postInvalidate schedules the redraw in which onDraw reads the new displayed values.
			postInvalidate();
		}
	}

	public class UpDateAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			// Ignores the time fraction and sets every displayed value to its target on each
			// frame.
			mProgressAni = mProgress;
			mCount = mText;
			mBottomCount = mBottomText;
			postInvalidate();
		}
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating; 6 dp at density 1.5 gives 9.0 +
	 * 0.5, so 9, and 1 dp gives 2.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding; 64 px at density 2.0 gives 32 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

}
