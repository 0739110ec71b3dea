// Stand-in for MPAndroidChart's BarEntry (com.github.PhilJay:MPAndroidChart, not served by any registry): one bar at x,
// stacked values summed.
package com.github.mikephil.charting.data;

public class BarEntry {
    public float x, y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public BarEntry(float x, float[] vals) {
        this.x = x;
        for (float v : vals) y += v;
    }
}
