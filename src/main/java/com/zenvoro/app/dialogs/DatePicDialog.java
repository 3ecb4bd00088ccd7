/*
 * Fills the three wheel slots with year, month and day ranges before CommonWheelDialog.onCreate
 * builds the wheels. It then listens to the year and month wheels so it can rebuild the day wheel.
 * The date given by setDate is clamped to the year range and to the month's length before it is
 * shown. Reported indexes start at zero, so the date is fromYear plus the first index, and 1 plus
 * each of the others.
 */
package com.zenvoro.app.dialogs;

import android.content.Context;
import android.os.Bundle;

import java.util.Calendar;

import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.IntegerWheelAdapter;

/**
 * Year, month and day wheels; the values reported are the plain numbers.
 */
public class DatePicDialog extends CommonWheelDialog implements OnWheelChangedListener {
    private int fromYear = 1970;
    /**
     * By default the range runs from 1970 to the current year, starting on 1 January of the
     * current year.
     */
    private int toYear = Calendar.getInstance().get(Calendar.YEAR);
    private int year = toYear;
    private int month = 1;
    private int day = 1;

    public DatePicDialog(Context context) {
        super(context);
    }

    public void setYearRange(int fromYear, int toYear) {
        this.fromYear = fromYear;
        this.toYear = toYear;
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IntegerWheelAdapter years = new IntegerWheelAdapter(getContext(), fromYear, toYear);
        IntegerWheelAdapter months = new IntegerWheelAdapter(getContext(), 1, 12);
        setupAdapter(getContext(), years);
        setupAdapter(getContext(), months);
        // The year is clamped into the range: a year above toYear shows as toYear. The day is
        // capped by daysIn, so day 31 in a 30-day month becomes index 29.
        int y = Math.max(fromYear, Math.min(toYear, year));
        setAdapters(years, months, daysOf(y, month));
        setCurrentItems(y - fromYear, month - 1, Math.min(day, daysIn(y, month)) - 1, false);
        // super.onCreate must come after setAdapters and setCurrentItems, because it reads them to
        // build the wheels. It must come before the listeners, because the wheels exist only after
        // it.
        super.onCreate(savedInstanceState);
        wheels[0].addChangingListener(this);
        wheels[1].addChangingListener(this);
    }

    /**
     * A new year or month refits the day wheel to that month's length.
     */
    @Override
    public void onChanged(WheelVerticalView wheel, int oldValue, int newValue) {
        // Both wheels are read afresh instead of using newValue, because the change may come from
        // either wheel.
        int y = fromYear + wheels[0].getCurrentItem();
        int m = 1 + wheels[1].getCurrentItem();
        IntegerWheelAdapter days = daysOf(y, m);
        // The day index is kept when it still fits, else it moves to the last day: day 31 moving
        // to a 30-day month lands on index 29, day 30.
        int d = Math.min(wheels[2].getCurrentItem(), days.getItemsCount() - 1);
        // The new adapter is also stored in its slot so onClick reports text from the day list now
        // shown.
        adapters[2] = days;
        wheels[2].setViewAdapter(days);
        wheels[2].setCurrentItem(d);
    }

    private IntegerWheelAdapter daysOf(int year, int month) {
        IntegerWheelAdapter days = new IntegerWheelAdapter(getContext(), 1, daysIn(year, month));
        setupAdapter(getContext(), days);
        return days;
    }

    private static int daysIn(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields; getActualMaximum then gives the month length with
        // leap years counted, e.g. 29 for February of a leap year.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
