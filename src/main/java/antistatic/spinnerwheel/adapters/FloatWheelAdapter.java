package antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * Numeric wheel adapter, the minimum is 0, the maximum is 9 by default; values between the minimum and maximum
 * are stepped by the interval and optionally formatted.
 *
 */
public class FloatWheelAdapter extends AbstractWheelTextAdapter {

	// Values
	private static final int DEFAULT_MIN_VALUE = 0;
	public static final int DEFAULT_MAX_VALUE = 9;

	// Minimum value for numeric range
	private int minValue;

	// Maximum value for numeric range
	private int maxValue;

	// Format for values
	private String format;

	// 步长
	private float mInterval = 1f;

	/**
	 * digital adapter constructor with default values 0-9
	 * @param context the current context
	 */
	public FloatWheelAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}
	
	/**
	 * Constructor
	 * @param context the current context
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public FloatWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}
	
	/**
	 * Constructor
	 * @param context the current context
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param format the format string
	 */
	public FloatWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Each value is computed from its index rather than by summing steps, so float error
			// does not build up across items.
			float value = minValue + index * mInterval;
			// The format string receives a Float, so it needs a floating-point conversion such as
			// %.1f.
			return format != null ? String.format(format, value) : String.valueOf(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Count is floor((max - min) / interval + 1), assuming max >= min and a positive interval.
		// For example, 0 to 1 with interval 0.25 gives 5 items: 0.0, 0.25, 0.5, 0.75, 1.0.
		return (int)((maxValue - minValue) / mInterval + 1f);
	}

	/**
	 * Changes the item count and every item's value; min and max stay as they are.
	 */
	public void setInterval(float interval) {
		this.mInterval = interval;
	}
}
