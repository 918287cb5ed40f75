/* Stand-in for the kankan Android-Wheel library (not served by any registry): only the members this app calls. */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Items are the whole numbers minValue..maxValue, shown with an optional String.format pattern
 * (for example "%02d").
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
