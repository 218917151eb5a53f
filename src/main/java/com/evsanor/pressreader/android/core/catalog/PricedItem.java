package com.evsanor.pressreader.android.core.catalog;

import android.text.TextUtils;

public abstract class PricedItem {
    protected String name;

    public final void setName(String value) {
        name = value;
    }

    public abstract float getPrice();

    // Accepts both ',' and '.' as decimal separator; returns 0 when the value can't be parsed
    protected static float parsePrice(String value) {
        float result = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Float.valueOf(value.replace(',', '.'));
            } catch (NumberFormatException e) {}
        }
        return result;
    }

    public abstract String getName();
}
