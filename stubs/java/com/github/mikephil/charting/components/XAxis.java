// Stand-in for MPAndroidChart's XAxis (com.github.PhilJay:MPAndroidChart, not served by any registry): the category
// axis, drawn at the left of a horizontal chart; position and label rotation are cosmetic here.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }

    public void setLabelRotationAngle(float angle) {
    }
}
