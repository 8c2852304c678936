package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for jfeinstein's SlidingMenu: the menu (behind view) lies under the content (above view);
 * showMenu moves the content right so that behindOffset pixels of it stay on screen, showContent moves it back.
 * In TOUCHMODE_FULLSCREEN a swipe right over the content opens the menu; a swipe left, or a tap on the
 * content beside the open menu, closes it. It does not animate.
 */
public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout behind, above;
	private int behindOffset;
	private int touchModeAbove;
	private boolean menuShowing;
	private float downX, downY;
	private OnOpenListener onOpenListener;

	public interface OnOpenListener {
		void onOpen();
	}

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.INVISIBLE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindOffsetRes(int resID) {
		setBehindOffset(getResources().getDimensionPixelSize(resID));
	}

	/** The width of the content left on screen while the menu shows. */
	public void setBehindOffset(int i) {
		behindOffset = i;
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.rightMargin = i;
		behind.setLayoutParams(lp);
		if (menuShowing) {
			above.setTranslationX(Math.max(getWidth() - i, 0));
		}
	}

	public void setTouchModeAbove(int i) {
		touchModeAbove = i;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		onOpenListener = listener;
	}

	/** The shadow, fade and behind scroll only show while the menu slides, which this stand-in does not. */
	public void setShadowDrawable(int resId) {
	}

	public void setFadeEnabled(boolean b) {
	}

	public void setFadeDegree(float f) {
	}

	public void setBehindScrollScale(float f) {
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		if (!menuShowing) {
			menuShowing = true;
			behind.setVisibility(View.VISIBLE);
			above.setTranslationX(Math.max(getWidth() - behindOffset, 0));
			if (onOpenListener != null) {
				onOpenListener.onOpen();
			}
		}
	}

	public void showContent() {
		if (menuShowing) {
			menuShowing = false;
			above.setTranslationX(0);
			behind.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (menuShowing) {
			above.setTranslationX(Math.max(w - behindOffset, 0));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		swipe(ev);
		return true;
	}

	private boolean swipe(MotionEvent ev) {
		int menuWidth = getWidth() - behindOffset;
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return menuShowing && downX >= menuWidth;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) < Math.abs(ev.getY() - downY)) {
				break;
			}
			if (!menuShowing && touchModeAbove == TOUCHMODE_FULLSCREEN && ev.getX() - downX > slop) {
				showMenu();
				return true;
			}
			if (menuShowing && ev.getX() - downX < -slop) {
				showContent();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (menuShowing && downX >= menuWidth && ev.getX() >= menuWidth) {
				showContent();
				return true;
			}
		}
		return false;
	}
}
