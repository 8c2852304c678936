// Stand-in for the support library's DrawerLayout (not in support-v4 r7): the first child is the content, the others are drawers by layout_gravity.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** An open drawer shows over the content; a swipe from its edge opens it unless locked, a tap beside it closes it; no animation. */
public class DrawerLayout extends FrameLayout {

	public static final int LOCK_MODE_UNLOCKED = 0;
	public static final int LOCK_MODE_LOCKED_CLOSED = 1;

	private int lockMode = LOCK_MODE_UNLOCKED;
	private Drawable shadow;
	private int shadowGravity;
	private float downX, downY;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawerShadow(int resId, int gravity) {
		shadow = getResources().getDrawable(resId);
		shadowGravity = absolute(gravity);
		invalidate();
	}

	public void setDrawerLockMode(int lockMode) {
		this.lockMode = lockMode;
		if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
			for (int i = 1; i < getChildCount(); i++) {
				if (isDrawer(getChildAt(i))) {
					getChildAt(i).setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	public void openDrawer(int gravity) {
		drawer(gravity).setVisibility(View.VISIBLE);
	}

	public void closeDrawer(int gravity) {
		drawer(gravity).setVisibility(View.INVISIBLE);
	}

	private int absolute(int gravity) {
		return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	private int gravityOf(View child) {
		return absolute(((LayoutParams) child.getLayoutParams()).gravity);
	}

	private boolean isDrawer(View child) {
		int g = gravityOf(child);
		return indexOfChild(child) > 0 && (g == Gravity.LEFT || g == Gravity.RIGHT);
	}

	private View drawer(int gravity) {
		for (int i = 1; i < getChildCount(); i++) {
			if (isDrawer(getChildAt(i)) && gravityOf(getChildAt(i)) == absolute(gravity)) {
				return getChildAt(i);
			}
		}
		throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
	}

	private View openDrawer() {
		for (int i = 1; i < getChildCount(); i++) {
			if (isDrawer(getChildAt(i)) && getChildAt(i).getVisibility() == View.VISIBLE) {
				return getChildAt(i);
			}
		}
		return null;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (isDrawer(child)) {
			child.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (shadow != null && isDrawer(child) && child.getVisibility() == View.VISIBLE && gravityOf(child) == shadowGravity) {
			int w = Math.max(shadow.getIntrinsicWidth(), 0);
			if (shadowGravity == Gravity.LEFT) {
				shadow.setBounds(child.getRight(), child.getTop(), child.getRight() + w, child.getBottom());
			} else {
				shadow.setBounds(child.getLeft() - w, child.getTop(), child.getLeft(), child.getBottom());
			}
			shadow.draw(canvas);
		}
		return result;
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
		View open = openDrawer();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return open != null && (downX < open.getLeft() || downX >= open.getRight());
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			int edge = (int) (20 * getResources().getDisplayMetrics().density);
			if (open != null || lockMode != LOCK_MODE_UNLOCKED || Math.abs(dx) < Math.max(slop, Math.abs(ev.getY() - downY))) {
				break;
			}
			for (int i = 1; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (isDrawer(child) && (gravityOf(child) == Gravity.LEFT ? downX < edge && dx > 0 : downX > getWidth() - edge && dx < 0)) {
					child.setVisibility(View.VISIBLE);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (open != null && (downX < open.getLeft() || downX >= open.getRight())) {
				open.setVisibility(View.INVISIBLE);
				return true;
			}
		}
		return false;
	}
}
