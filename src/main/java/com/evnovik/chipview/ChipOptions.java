/*
 * Mutable bag of chip styling and behavior settings. The fluent setters return this for chaining,
 * and fields without a setter are assigned directly.
 */
package com.evnovik.chipview;

import android.graphics.Typeface;

public class ChipOptions {
    public Typeface typeface = null;
    /**
     * Colors left at -1 are still applied, and -1 as an ARGB int is opaque white.
     */
    public int checkedBackgroundColor = -1;
    public int backgroundColor = -1;
    public int checkedTextColor = -1;
    public int textColor = -1;
    public ChipGroup.SelectionMode selectionMode = ChipGroup.SelectionMode.multi;
    public boolean inset = false;
    /**
     * -1 means the chip closes without a fade; ChipGroup fades it for any other value.
     */
    public long closeAnimationDuration = -1;
    public int closeIconColor = -1;

    public ChipOptions setCheckedBackgroundColor(int color) {
        this.checkedBackgroundColor = color;
        return this;
    }

    public ChipOptions setCheckedTextColor(int color) {
        this.checkedTextColor = color;
        return this;
    }

    public ChipOptions setSelectionMode(ChipGroup.SelectionMode mode) {
        this.selectionMode = mode;
        return this;
    }

    public ChipOptions setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public ChipOptions setTextColor(int color) {
        this.textColor = color;
        return this;
    }
}
