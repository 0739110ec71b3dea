// Stand-in for crystalrangeseekbar's CrystalSeekbar (com.crystal:crystalrangeseekbar, not served by any registry): a
// SeekBar over android:min..android:max whose value goes to the change listener when the listener is set, when the user
// drags and when apply() moves the thumb to the start value.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;

public class CrystalSeekbar extends SeekBar {
    private OnSeekbarChangeListener listener;
    private float minStartValue;

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) notifyValue();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        this.listener = listener;
        notifyValue();
    }

    public CrystalSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public void apply() {
        setProgress(Math.round(minStartValue));
        notifyValue();
    }

    private void notifyValue() {
        if (listener != null) listener.valueChanged(getProgress());
    }
}
