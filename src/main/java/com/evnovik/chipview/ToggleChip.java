/*
 * CheckedTextView that shows a text label with optional leading and trailing compound drawables.
 * Each icon setter keeps the drawable already on the other side and resets all four paddings to
 * suit the combination. setLeadingIconScaled first turns the icon into a rounded 32dp bitmap
 * through toBitmap.
 */
package com.evnovik.chipview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.evnovik.R;

@SuppressLint("AppCompatCustomView")
public class ToggleChip extends CheckedTextView {

    /**
     * Two-argument constructor, which lets the view be inflated from XML layouts as ChipGroup
     * does.
     */
    public ToggleChip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabel(String value) {
        this.setText(value);
    }

    public void setLeadingIcon(Context context, Drawable drawable) {
        // Index 2 of getCompoundDrawables() is the right-hand drawable. Left padding becomes 0,
        // and right padding becomes 8dp when a trailing icon is present or 12dp otherwise. Top and
        // bottom padding become 0.
        if (this.getCompoundDrawables()[2] != null) {
            this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, this.getCompoundDrawables()[2], null);
            this.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.eight_dp), 0);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            this.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.twelve_dp), 0);
        }
    }

    public void setLeadingIconScaled(Context context, Drawable drawable) {
        androidx.core.graphics.drawable.RoundedBitmapDrawable rounded = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), toBitmap(drawable));

        rounded.setAntiAlias(true);
        // Half the larger intrinsic side, measured on the scaled 32dp bitmap drawable rather than
        // the original drawable.
        int maxDim = Math.max(rounded.getIntrinsicWidth(), rounded.getIntrinsicHeight());
        rounded.setCornerRadius(maxDim / 2f);

        if (this.getCompoundDrawables()[2] != null) {
            this.setCompoundDrawablesWithIntrinsicBounds(rounded, null, this.getCompoundDrawables()[2], null);
            this.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.eight_dp), 0);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(rounded, null, null, null);
            this.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.twelve_dp), 0);
        }
    }

    /**
     * With a leading icon, padding becomes 0 on the left and 8dp on the right; without one, 12dp
     * on the left and 8dp on the right. So a leading icon followed by a close icon ends at (0, 0,
     * 8dp, 0).
     */
    public void setTrailingIconKeepLeading(Drawable drawable) {
        if (this.getCompoundDrawables()[0] != null) {
            this.setCompoundDrawablesWithIntrinsicBounds(this.getCompoundDrawables()[0], null, drawable, null);
            this.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.eight_dp), 0);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            this.setPadding(getResources().getDimensionPixelOffset(R.dimen.twelve_dp), 0, getResources().getDimensionPixelOffset(R.dimen.eight_dp), 0);
        }
    }

    // Renders the drawable into a bitmap scaled to 32dp square.
    private Bitmap toBitmap(Drawable raw) {
        // A BitmapDrawable's own bitmap is scaled directly. Any other drawable is first drawn at
        // its intrinsic size, which must be positive for createBitmap to succeed.
        if (raw instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) raw).getBitmap();
            // filter false scales without smoothing. Both sides go to 32dp, so non-square images
            // are stretched to a square.
            bmp = Bitmap.createScaledBitmap(bmp, getResources().getDimensionPixelOffset(R.dimen.thirtytwo_dp), getResources().getDimensionPixelOffset(R.dimen.thirtytwo_dp), false);
            return bmp;
        } else {
            Bitmap bmp = Bitmap.createBitmap(raw.getIntrinsicWidth(), raw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            raw.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            raw.draw(canvas);
            bmp = Bitmap.createScaledBitmap(bmp, getResources().getDimensionPixelOffset(R.dimen.thirtytwo_dp), getResources().getDimensionPixelOffset(R.dimen.thirtytwo_dp), false);
            return bmp;
        }
    }
}
