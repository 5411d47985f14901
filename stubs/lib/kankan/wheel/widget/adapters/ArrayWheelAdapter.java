/*
 * Stand-in for the android-wheel widget, which no registry serves: a small working replacement
 * on the platform's NumberPicker.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The wheel's items; each shows as its toString.
 */
public class ArrayWheelAdapter<T> {
	private final T[] items;
	/**
	 * Zero until set, which keeps the picker's own size; android-wheel's adapter starts at 24 sp.
	 */
	private int textSize;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextSize() {
		return textSize;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
