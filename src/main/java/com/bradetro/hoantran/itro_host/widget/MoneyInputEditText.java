package com.bradetro.hoantran.itro_host.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * A field for amounts of money in dong: it takes digits only and shows them grouped by thousands
 * ("1500000" shows as "1.500.000"); getMoney() reads the number back.
 */
public class MoneyInputEditText extends AppCompatEditText {
    private DecimalFormat format;
    private boolean formatting = false;

    public MoneyInputEditText(Context context) {
        super(context);
        init();
    }

    public MoneyInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoneyInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        format = new DecimalFormat("#,###", symbols);
        // Digits, plus the grouping dots this field writes itself.
        setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) return;
                String digits = s.toString().replaceAll("[^0-9]", "");
                String formatted = digits.isEmpty() ? "" : format.format(parse(digits));
                if (!formatted.contentEquals(s)) {
                    formatting = true;
                    // Replaces the text in place, so other watchers see the formatted value.
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
        });
    }

    /**
     * The amount typed, 0 when the field is empty.
     */
    public long getMoney() {
        String digits = getText() == null ? "" : getText().toString().replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0L : parse(digits);
    }

    private static long parse(String digits) {
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            // More digits than a long holds.
            return Long.MAX_VALUE;
        }
    }
}
