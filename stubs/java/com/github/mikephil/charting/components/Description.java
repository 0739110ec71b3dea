// Stand-in for MPAndroidChart's Description (com.github.PhilJay:MPAndroidChart, not served by any registry): the
// chart's description text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    public String text = "";

    public Description() {
        textSize = 8f;
    }

    public void setText(String text) {
        this.text = text;
    }
}
