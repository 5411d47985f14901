/*
 * Keeps the selection as two fractions of the absolute range: toNormalized and toValue convert
 * between T and fractions, and normalizedToScreen and screenToNormalized convert between fractions
 * and x positions inset by half a thumb. Touches pick the nearer thumb on down, move it on move
 * and up and notify the listener; the setters clamp but never notify. onDraw paints from the two
 * fractions and draggingMin.
 */
package com.dranora.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.dranora.android.R;

/**
 * A bar with two thumbs that select a range between an absolute minimum and maximum. Dragging a
 * thumb moves its value, never past the other thumb, and tells the listener both values.
 */
public class RangeSeekBar<T extends Number> extends View {
	private final Drawable thumbNormal;
	private final Drawable thumbPressed;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final T absoluteMinValue;
	private final T absoluteMaxValue;
	// Selected values as fractions of the absolute range, 0 to 1
	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;
	// The thumb being dragged: true for the minimum, false for the maximum, null for none
	private Boolean draggingMin = null;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		thumbNormal = context.getResources().getDrawable(R.drawable.seek_thumb_normal);
		thumbPressed = context.getResources().getDrawable(R.drawable.seek_thumb_pressed);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getSelectedMinValue() {
		return toValue(normalizedMinValue);
	}

	public T getSelectedMaxValue() {
		return toValue(normalizedMaxValue);
	}

	public void setSelectedMinValue(T value) {
		// Clamped between 0 and the current maximum; with absolute 10 to 50, value 20 gives (20 −
		// 10) / 40 = 0.25.
		normalizedMinValue = Math.max(0d, Math.min(toNormalized(value), normalizedMaxValue));
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		// Clamped between the current minimum and 1, so the maximum never drops below the minimum
		// thumb.
		normalizedMaxValue = Math.min(1d, Math.max(toNormalized(value), normalizedMinValue));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Down only chooses a thumb and redraws it pressed; no value changes until a move or
			// up event.
			double touched = screenToNormalized(event.getX());
			double toMin = Math.abs(touched - normalizedMinValue);
			double toMax = Math.abs(touched - normalizedMaxValue);
			// On top of each other, the thumb on the side of the touch moves
			draggingMin = toMin < toMax || (toMin == toMax && touched < normalizedMinValue);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (draggingMin != null) {
				double value = screenToNormalized(event.getX());
				if (draggingMin) {
					// The dragged value stops at the other thumb; screenToNormalized has already
					// clamped it to 0..1.
					normalizedMinValue = Math.min(value, normalizedMaxValue);
				} else {
					normalizedMaxValue = Math.max(value, normalizedMinValue);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The up event still applies its last position and notifies before the thumb
					// is released; cancel releases without either.
					draggingMin = null;
				}
				invalidate();
				if (listener != null) {
					listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			draggingMin = null;
			invalidate();
			break;
		}
		// Returning true for every action keeps the gesture's later events coming to this view.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 200 px when the parent sets no limit; under EXACTLY or AT_MOST the full offered width is
		// taken, and the height is always one thumb.
		int width = 200;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		setMeasuredDimension(width, thumbNormal.getIntrinsicHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float middle = getHeight() / 2f;
		paint.setStrokeWidth(4);
		paint.setColor(Color.GRAY);
		canvas.drawLine(normalizedToScreen(0d), middle, normalizedToScreen(1d), middle, paint);
		paint.setColor(Color.rgb(0x33, 0x99, 0xCC));
		canvas.drawLine(normalizedToScreen(normalizedMinValue), middle, normalizedToScreen(normalizedMaxValue), middle, paint);
		// The maximum thumb is drawn last, so it lies on top when the two thumbs meet.
		drawThumb(canvas, normalizedMinValue, Boolean.TRUE.equals(draggingMin));
		drawThumb(canvas, normalizedMaxValue, Boolean.FALSE.equals(draggingMin));
	}

	private void drawThumb(Canvas canvas, double normalized, boolean pressed) {
		Drawable thumb = pressed ? thumbPressed : thumbNormal;
		int left = (int)(normalizedToScreen(normalized) - thumb.getIntrinsicWidth() / 2f);
		thumb.setBounds(left, 0, left + thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
		thumb.draw(canvas);
	}

	private float normalizedToScreen(double normalized) {
		float padding = thumbNormal.getIntrinsicWidth() / 2f;
		// A 30 px thumb on a 230 px view gives padding 15, so 0.25 maps to 15 + 0.25 × 200 = 65.
		return (float)(padding + normalized * (getWidth() - 2 * padding));
	}

	private double screenToNormalized(float x) {
		float padding = thumbNormal.getIntrinsicWidth() / 2f;
		// A view no wider than one thumb has no track, so every touch reads as 0 and the division
		// by zero is avoided.
		if (getWidth() <= 2 * padding) {
			return 0d;
		}
		return Math.min(1d, Math.max(0d, (x - padding) / (getWidth() - 2 * padding)));
	}

	private double toNormalized(T value) {
		double min = absoluteMinValue.doubleValue();
		return (value.doubleValue() - min) / (absoluteMaxValue.doubleValue() - min);
	}

	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		double min = absoluteMinValue.doubleValue();
		double value = min + normalized * (absoluteMaxValue.doubleValue() - min);
		// Only Integer and Long are rounded, chosen by the type of the absolute minimum; 0.31 of
		// 10 to 50 gives 22.4, which is 22 as an Integer and 22.4 as a Double for other types.
		if (absoluteMinValue instanceof Integer) {
			return (T)Integer.valueOf((int)Math.round(value));
		} else if (absoluteMinValue instanceof Long) {
			return (T)Long.valueOf(Math.round(value));
		}
		return (T)Double.valueOf(value);
	}

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}
}
