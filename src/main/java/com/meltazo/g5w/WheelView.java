package com.meltazo.g5w;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/** A vertical wheel picker showing the items of a WheelAdapter around the current one. */
public class WheelView extends View {
	private WheelAdapter adapter;
	private String label;
	private int visibleItems = 5;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private Paint itemPaint;
	private Paint valuePaint;
	private Paint bandPaint;
	private int itemHeight;
	private int itemsWidth = -1;
	private int labelOffset;
	private float lastY;
	private float dragOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, context.getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		bandPaint = new Paint();
		bandPaint.setColor(0x33888888);
		itemHeight = (int) (textSize * 1.8f);
		labelOffset = (int) (8 * density);
	}

	public WheelView(Context context) {
		this(context, null);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		itemsWidth = -1;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	private int itemsWidth() {
		if (itemsWidth >= 0) {
			return itemsWidth;
		}
		float width = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				String item = adapter.getItem(i);
				if (item != null) {
					width = Math.max(width, valuePaint.measureText(item));
				}
			}
		}
		itemsWidth = (int) Math.ceil(width);
		return itemsWidth;
	}

	private int labelWidth() {
		if (label == null || label.length() == 0) {
			return 0;
		}
		return labelOffset + (int) Math.ceil(valuePaint.measureText(label));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = itemsWidth() + labelWidth() + 2 * Constants.Padding;
		int height = itemHeight * visibleItems;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
		if (adapter == null) {
			return;
		}
		float right = Constants.Padding + itemsWidth();
		itemPaint.setTextAlign(Paint.Align.RIGHT);
		valuePaint.setTextAlign(Paint.Align.RIGHT);
		float textOffset = -(valuePaint.ascent() + valuePaint.descent()) / 2f;
		int half = visibleItems / 2 + 1;
		for (int k = -half; k <= half; k++) {
			String item = adapter.getItem(currentItem + k);
			if (item != null) {
				canvas.drawText(item, right, centerY + k * itemHeight + dragOffset + textOffset, k == 0 ? valuePaint : itemPaint);
			}
		}
		if (label != null && label.length() > 0) {
			valuePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, right + labelOffset, centerY + textOffset, valuePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			int steps = (int) (dragOffset / itemHeight);
			if (steps != 0) {
				int target = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem - steps));
				dragOffset -= steps * itemHeight;
				setCurrentItem(target);
			}
			if ((currentItem == 0 && dragOffset > 0) || (currentItem == adapter.getItemsCount() - 1 && dragOffset < 0)) {
				dragOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;
			invalidate();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
