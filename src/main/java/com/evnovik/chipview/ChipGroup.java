/*
 * Builds checkable chips inside a caller-supplied ViewGroup and enforces one selection mode on
 * them. Adding a chip inflates a ToggleChip, styles it from ChipOptions and makes this group its
 * click listener. Clicks, checkChip and uncheckChip all change state through setChipChecked, which
 * restyles the chip and reports its child index. In close mode a click removes the chip instead,
 * sometimes after a fade. Every child is cast to ToggleChip, so the container must hold only these
 * chips.
 */
package com.evnovik.chipview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.evnovik.R;

public class ChipGroup implements View.OnClickListener {

    final private ViewGroup container;
    final private Context context;
    /**
     * Copied once at construction. Clicks and checkChip use this copy, but addChip reads
     * options.selectionMode, so a later edit to the options only changes whether new chips get a
     * close icon.
     */
    private final SelectionMode selectionMode;
    private OnChipCheckedListener checkedListener;
    private OnChipCloseListener closeListener;
    private ChipOptions options = null;
    private boolean suppressListener = false;
    /**
     * Built by the first chip added in close mode and shared by every later one.
     */
    private Drawable closeIcon = null;

    public ChipGroup(Context context, ViewGroup container, ChipOptions options) {
        this.context = context;
        this.container = container;
        this.selectionMode = options.selectionMode;
        this.options = options;
    }

    /**
     * The state is set before styling because applyCheckedStyle reads chip.isChecked(). The
     * position is looked up at report time, from the chip's current index in the container.
     */
    private void setChipChecked(ToggleChip chip, boolean isChecked, boolean fromUser) {
        chip.setChecked(isChecked);
        ChipStyles.applyCheckedStyle(chip, options);
        if (checkedListener != null) {
            // Changes made from code are dropped only while suppressListener is true; changes from
            // clicks are always reported.
            if (!fromUser && suppressListener) return;
            int position = container.indexOfChild(chip);
            checkedListener.onChipChecked(position, isChecked, fromUser);
        }
    }

    public <T> void addChip(T value) {
        addChip(value, null);
    }

    public <T> void addChip(T value, Drawable leadingIcon) {
        addChipWithIcon(value, leadingIcon, true);
    }

    /**
     * value must not be null, because its toString() becomes the label. The chip is added last,
     * after styling and icons, so its index equals the old child count.
     */
    public <T> void addChipWithIcon(T value, Drawable leadingIcon, boolean scaled) {
        ToggleChip chip;
        int chipHeight;
        if (options.inset) {
            chip = (ToggleChip) LayoutInflater.from(context).inflate(R.layout.chipview_inset_toggle, container, false);
            chipHeight = context.getResources().getDimensionPixelSize(R.dimen.inset_chip_height);
        } else {
            chip = (ToggleChip) LayoutInflater.from(context).inflate(R.layout.chipview_toggle, container, false);
            chipHeight = context.getResources().getDimensionPixelSize(R.dimen.chip_height);
        }
        chip.setLabel(value.toString());
        ChipStyles.applyStyle(chip, options);

        if (leadingIcon != null) {
            if (scaled) {
                chip.setLeadingIconScaled(context, leadingIcon);
            } else {
                chip.setLeadingIcon(context, leadingIcon);
            }
        }

        if (options.selectionMode == SelectionMode.close) {
            if (closeIcon == null) {
                closeIcon = ChipStyles.createCloseIcon(context, options.closeIconColor);
            }
            chip.setTrailingIconKeepLeading(closeIcon);
        }

        chip.setHeight(chipHeight);
        chip.setOnClickListener(this);
        container.addView(chip);
    }

    public <T> void addChips(T[] list) {
        for (T value : list) {
            addChip(value);
        }
    }

    /**
     * Only multi and single modes change anything here; other modes leave the chip as it is.
     * position must be a valid child index.
     */
    public void uncheckChip(int position) {
        ToggleChip chip = (ToggleChip) container.getChildAt(position);
        switch (selectionMode) {
            case multi:
                setChipChecked(chip, false, false);
                break;
            case single:
                setChipChecked(chip, false, false);
                break;
        }
    }

    /**
     * Checks the chip in every mode. In single and mandatory modes every other chip is then
     * unchecked and reported, even if it was already unchecked. With three chips, checkChip(1)
     * reports (1, true), then (0, false) and (2, false).
     */
    public void checkChip(int position) {
        ToggleChip chip = (ToggleChip) container.getChildAt(position);
        setChipChecked(chip, true, false);

        if (selectionMode == SelectionMode.single || selectionMode == SelectionMode.mandatory) {
            int count = container.getChildCount();
            for (int i = 0; i < count; ++i) {
                View z = container.getChildAt(i);
                if (z != chip) setChipChecked((ToggleChip) z, false, false);
            }
        }
    }

    public void setOnCheckedListener(OnChipCheckedListener listener) {
        checkedListener = listener;
    }

    @Override
    public void onClick(View v) {
        ToggleChip chip = (ToggleChip) v;
        switch (selectionMode) {
            case multi:
                setChipChecked(chip, !chip.isChecked(), true);
                break;
            // A chip that ends up checked clears all the others, so at most one stays checked.
            // Clicking the checked chip leaves none checked.
            case single:
                setChipChecked(chip, !chip.isChecked(), true);
                if (chip.isChecked()) {
                    int count = container.getChildCount();
                    for (int i = 0; i < count; ++i) {
                        View z = container.getChildAt(i);
                        if (z == chip) continue;
                        setChipChecked((ToggleChip) z, false, false);
                    }
                }
                break;
            // Clicking a checked chip does nothing, so once a chip is chosen, one always stays
            // checked.
            case mandatory:
                if (!chip.isChecked()) {
                    setChipChecked(chip, true, true);
                    int count = container.getChildCount();
                    for (int i = 0; i < count; ++i) {
                        View z = container.getChildAt(i);
                        if (z == chip) continue;
                        setChipChecked((ToggleChip) z, false, false);
                    }
                }
                break;
            case close:
                final int position = container.indexOfChild(v);
                // Fade the chip out before removing it when a duration is configured.
                if (options.closeAnimationDuration != -1) {
                    // Any duration other than -1 takes this path, including 0. With 300 the chip
                    // fades over 300 ms, then the listener runs before removeView, while the chip
                    // is still in place.
                    AlphaAnimation anim = new AlphaAnimation(1f, 0f);
                    anim.setDuration(options.closeAnimationDuration);
                    anim.setAnimationListener(new AlphaAnimation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) { }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (closeListener != null) {
                                closeListener.onChipClosed(position, chip.getText().toString());
                            }
                            container.removeView(chip);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    });
                    v.startAnimation(anim);
                } else {
                    if (closeListener != null) {
                        closeListener.onChipClosed(position, chip.getText().toString());
                    }
                    container.removeView(chip);
                }
                break;
        }
    }

    public enum SelectionMode {
        multi, single, mandatory, close, none
    }
}
