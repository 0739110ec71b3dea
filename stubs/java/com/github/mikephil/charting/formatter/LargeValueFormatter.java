// Stand-in for MPAndroidChart's LargeValueFormatter (com.github.PhilJay:MPAndroidChart, not served by any registry):
// 1500 becomes "1.5k", 2000000 "2m".
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

public class LargeValueFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int power = 0;
        while (Math.abs(value) >= 1000 && power < 4) {
            value /= 1000;
            power++;
        }
        return new DecimalFormat("0.#").format(value) + new String[]{"", "k", "m", "b", "t"}[power];
    }
}
