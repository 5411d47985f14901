/*
 * Stand-in for the android-wheel widget, which no registry serves: a small working replacement
 * on the platform's NumberPicker.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
