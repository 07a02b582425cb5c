package com.tallelia.PocketMoney.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch drawn from three pictures: the ground when on, the ground when off and the
 * knob. A tap toggles it; the knob can also be dragged, and the side it is released on decides.
 * The listener hears only the user's changes, not updateSwitchState.
 */
public class SlipButton extends View {

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	private Bitmap bgOn, bgOff, slip;
	private boolean switchOn;
	private OnSwitchListener listener;
	/** Knob centre while a finger is down, -1 otherwise. */
	private float touchX = -1;
	private float downX;

	public SlipButton(Context context) {
		super(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResource(int bgOnId, int bgOffId, int slipId) {
		bgOn = BitmapFactory.decodeResource(getResources(), bgOnId);
		bgOff = BitmapFactory.decodeResource(getResources(), bgOffId);
		slip = BitmapFactory.decodeResource(getResources(), slipId);
		requestLayout();
		invalidate();
	}

	public void updateSwitchState(boolean switchOn) {
		this.switchOn = switchOn;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (bgOn == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(bgOn.getWidth(), bgOn.getHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bgOn == null) {
			return;
		}
		float max = bgOn.getWidth() - slip.getWidth();
		float left;
		if (touchX >= 0) {
			left = Math.max(0, Math.min(max, touchX - slip.getWidth() / 2f));
			canvas.drawBitmap(left >= max / 2 ? bgOn : bgOff, 0, 0, null);
		} else {
			left = switchOn ? max : 0;
			canvas.drawBitmap(switchOn ? bgOn : bgOff, 0, 0, null);
		}
		canvas.drawBitmap(slip, left, (bgOn.getHeight() - slip.getHeight()) / 2f, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bgOn == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			boolean on;
			if (Math.abs(event.getX() - downX) < slip.getWidth() / 4f) {
				on = !switchOn; // a tap
			} else {
				on = event.getX() >= getWidth() / 2f;
			}
			touchX = -1;
			if (on != switchOn) {
				switchOn = on;
				if (listener != null) {
					listener.onSwitched(on);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touchX = -1;
			break;
		}
		invalidate();
		return true;
	}
}
