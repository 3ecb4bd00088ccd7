package antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * Numeric wheel adapter, the minimum is 0, the maximum is 9 by default; values between the minimum and maximum
 * are stepped by the interval, truncated to integers and optionally formatted.
 *
 */
public class IntegerWheelAdapter extends AbstractWheelTextAdapter {

	// Values
	private static final int DEFAULT_MIN_VALUE = 0;
	public static final int DEFAULT_MAX_VALUE = 9;

	// Minimum value for numeric range
	private int minValue;

	// Maximum value for numeric range
	private int maxValue;

	// Format for values
	private String format;

	// Step between values
	private float mInterval = 1;

	/**
	 * digital adapter constructor with default values 0-9
	 * @param context the current context
	 */
	public IntegerWheelAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}
	
	/**
	 * Constructor
	 * @param context the current context
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public IntegerWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}
	
	/**
	 * Constructor
	 * @param context the current context
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param format the format string
	 */
	public IntegerWheelAdapter(Context context, int minValue, int maxValue,
			String format) {
		super(context);
		
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemNum(int index){
		if (index >= 0 && index < getItemsCount()) {
			int value = (int)(minValue + index * mInterval);
			return value;
		}
		// -1 marks an out-of-range index, but it is also a real value when minValue is negative.
		return -1;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = (int)(minValue + index * mInterval);
			// The format string receives an Integer, so it needs an integer conversion such as
			// %02d.
			return format != null ? String.format(format, value) : String.valueOf(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The last item is max only when the range divides evenly by the interval. For example, 0
		// to 10 with interval 3 gives 4 items: 0, 3, 6, 9.
		return (int)((maxValue - minValue) / mInterval + 1f);
	}

	/**
	 * Takes an int, so every value stays a whole number and the cast above does not drop anything.
	 */
	public void setInterval(int interval) {
		this.mInterval = interval;
	}
}
