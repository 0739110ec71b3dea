// Stand-in for MPAndroidChart's YAxis (com.github.PhilJay:MPAndroidChart, not served by any registry): the value axis
// with its space above the largest value.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT }

    public float spaceTop = 10f;

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }
}
