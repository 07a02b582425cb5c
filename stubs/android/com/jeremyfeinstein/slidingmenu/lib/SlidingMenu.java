// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib, not served by a registry):
// SlidingMenu, a small working replacement. It holds the content ("above") over the menu ("behind");
// opening the menu slides the content aside by (width - behindOffset) so the menu shows at the LEFT
// or RIGHT. A horizontal drag on the content opens or closes it (when sliding is enabled and the drag
// does not start on an ignored view); a tap on the visible strip of content closes an open menu.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends ViewGroup {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	/** Closed menu: a drag must start within a margin at the menu's edge. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** Closed menu: a drag may start anywhere on the content. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Closed menu: dragging never opens it. */
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final List<View> ignoredViews = new ArrayList<View>();
	private final int touchSlop;
	private final int touchMargin;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private boolean slidingEnabled = true;
	private boolean menuShowing;

	/** Current horizontal shift of the content, 0 when closed. */
	private float offset;
	private ValueAnimator animator;

	private boolean touchAllowed;
	private boolean downOnContent;
	private boolean dragging;
	private float downX, downY, lastX;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind);
		addView(above);
		behind.setVisibility(INVISIBLE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		touchMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	/** Puts view as the content (above the menu), replacing the former one. */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Puts view as the menu (behind the content), replacing the former one. */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** LEFT or RIGHT: the side where the menu shows. */
	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/** How many pixels of the content stay visible when the menu is open. */
	public void setBehindOffset(int px) {
		behindOffset = px;
		requestLayout();
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}

	/** A horizontal drag that starts on view never moves the menu. */
	public void addIgnoredView(View view) {
		if (!ignoredViews.contains(view)) {
			ignoredViews.add(view);
		}
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		menuShowing = true;
		animateTo(openOffset());
	}

	public void showContent() {
		menuShowing = false;
		animateTo(0);
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private float openOffset() {
		return mode == RIGHT ? -menuWidth() : menuWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		above.layout(0, 0, width, height);
		int left = mode == RIGHT ? width - behind.getMeasuredWidth() : 0;
		behind.layout(left, 0, left + behind.getMeasuredWidth(), height);
		if (!dragging && (animator == null || !animator.isRunning())) {
			setOffset(menuShowing ? openOffset() : 0);
		}
	}

	private void setOffset(float value) {
		offset = value;
		above.setTranslationX(value);
		behind.setVisibility(value == 0 ? INVISIBLE : VISIBLE);
	}

	private void animateTo(float target) {
		if (animator != null) {
			animator.cancel();
		}
		if (getWidth() == 0 || offset == target) {
			setOffset(target);
			return;
		}
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private boolean onContent(float x) {
		return x >= offset && x < getWidth() + offset;
	}

	private boolean onIgnoredView(MotionEvent ev) {
		int[] root = new int[2];
		Rect visible = new Rect();
		for (View view : ignoredViews) {
			if (view.getWindowToken() == null || !view.isShown()) {
				continue;
			}
			// only the part that shows counts (a view scrolled partly out of its parent is clipped)
			view.getRootView().getLocationOnScreen(root);
			if (view.getGlobalVisibleRect(visible)) {
				visible.offset(root[0], root[1]);
				if (visible.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether a drag may start at this down event. */
	private boolean allowsDrag(MotionEvent ev) {
		if (!slidingEnabled || getWidth() == 0 || onIgnoredView(ev)) {
			return false;
		}
		if (menuShowing) {
			return downOnContent;
		}
		switch (touchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return mode == RIGHT ? ev.getX() >= getWidth() - touchMargin : ev.getX() <= touchMargin;
		default:
			return false;
		}
	}

	/** A move far enough, mostly horizontal and towards the other state starts a drag. */
	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		float towards = (menuShowing ? 0 : openOffset()) - offset;
		return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && dx * towards > 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			lastX = downX;
			dragging = false;
			downOnContent = menuShowing && onContent(downX);
			touchAllowed = allowsDrag(ev);
			// With the menu open, the visible strip of content belongs to the menu: a tap closes it.
			return touchAllowed && downOnContent;
		case MotionEvent.ACTION_MOVE:
			if (touchAllowed && startsDrag(ev)) {
				dragging = true;
				lastX = ev.getX();
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchAllowed) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && startsDrag(ev)) {
				dragging = true;
				lastX = ev.getX();
			}
			if (dragging) {
				if (animator != null) {
					animator.cancel();
				}
				float open = openOffset();
				float value = offset + ev.getX() - lastX;
				setOffset(Math.max(Math.min(value, Math.max(0, open)), Math.min(0, open)));
				lastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (Math.abs(offset) > menuWidth() / 2f) {
					showMenu();
				} else {
					showContent();
				}
			} else if (downOnContent && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				showContent();
			}
			touchAllowed = false;
			return true;
		default:
			return true;
		}
	}
}
