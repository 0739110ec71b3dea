package com.evnovik.chipview;

/**
 * userAction is true only for the chip the user clicked. Programmatic changes and chips unchecked
 * as a side effect report false.
 */
public interface OnChipCheckedListener {
    void onChipChecked(int index, boolean newState, boolean userAction);
}
