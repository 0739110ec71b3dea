package com.evnovik.chipview;

/**
 * Receives the removed chip's index at click time and its label text.
 */
public interface OnChipCloseListener {
    void onChipClosed(int index, String label);
}
