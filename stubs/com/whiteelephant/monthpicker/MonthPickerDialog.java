// Stand-in for whiteelephant monthpicker (com.whiteelephant.monthpicker), which the registry does not serve:
// a dialog with two number pickers, month (short month names, within the month range) and year (within the
// year range). OK hands the picked month (0-based) and year to the OnDateSetListener; the change listeners hear
// each turn of a picker.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;

public class MonthPickerDialog {
    private final AlertDialog dialog;

    private MonthPickerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(int selectedMonth);
    }

    public interface OnYearChangedListener {
        void onYearChanged(int selectedYear);
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener listener;
        private int year;
        private int month;
        private int minYear = 1900;
        private int maxYear = 2100;
        private int minMonth = 0;
        private int maxMonth = 11;
        private String title;
        private OnMonthChangedListener monthChanged;
        private OnYearChangedListener yearChanged;

        public Builder(Context context, OnDateSetListener listener, int year, int month) {
            this.context = context;
            this.listener = listener;
            this.year = year;
            this.month = month;
        }

        public Builder setActivatedMonth(int month) { this.month = month; return this; }
        public Builder setActivatedYear(int year) { this.year = year; return this; }
        public Builder setMinYear(int minYear) { this.minYear = minYear; return this; }
        public Builder setMaxYear(int maxYear) { this.maxYear = maxYear; return this; }
        public Builder setMinMonth(int minMonth) { this.minMonth = minMonth; return this; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setOnMonthChangedListener(OnMonthChangedListener l) { monthChanged = l; return this; }
        public Builder setOnYearChangedListener(OnYearChangedListener l) { yearChanged = l; return this; }

        public Builder setMonthRange(int minMonth, int maxMonth) {
            this.minMonth = minMonth;
            this.maxMonth = maxMonth;
            return this;
        }

        public MonthPickerDialog build() {
            final NumberPicker monthPicker = new NumberPicker(context);
            int lo = Math.max(0, Math.min(minMonth, 11)), hi = Math.max(lo, Math.min(maxMonth, 11));
            monthPicker.setMinValue(lo);
            monthPicker.setMaxValue(hi);
            monthPicker.setDisplayedValues(Arrays.copyOfRange(new DateFormatSymbols().getShortMonths(), lo, hi + 1));
            monthPicker.setValue(Math.max(lo, Math.min(hi, month)));
            final NumberPicker yearPicker = new NumberPicker(context);
            yearPicker.setMinValue(minYear);
            yearPicker.setMaxValue(Math.max(minYear, maxYear));
            yearPicker.setValue(Math.max(minYear, Math.min(maxYear, year)));
            yearPicker.setWrapSelectorWheel(false);
            monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    if (monthChanged != null) monthChanged.onMonthChanged(newVal);
                }
            });
            yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    if (yearChanged != null) yearChanged.onYearChanged(newVal);
                }
            });
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.addView(monthPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            layout.addView(yearPicker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            monthPicker.clearFocus();
                            yearPicker.clearFocus();
                            if (listener != null) listener.onDateSet(monthPicker.getValue(), yearPicker.getValue());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            return new MonthPickerDialog(dialog);
        }
    }
}
