// Stand-in for SmileRating (com.hsalf.smilerating, not served by any registry): a row of five named choices, smile 0 to
// 4, whose selection goes to the listener as level 1 to 5.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {
    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    private OnRatingSelectedListener listener;
    private int selectedSmile = -1;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] names = {"Terrible", "Bad", "Okay", "Good", "Great"};
        for (int i = 0; i < names.length; i++) {
            // Each choice is a plain text label in this stub; SmileRating draws an animated face
            // for each choice, with its name beneath.
            TextView smile = new TextView(context);
            smile.setText(names[i]);
            smile.setGravity(Gravity.CENTER);
            int index = i;
            smile.setOnClickListener(v -> select(index));
            addView(smile, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setNameForSmile(int smile, String name) {
        ((TextView) getChildAt(smile)).setText(name);
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        this.listener = listener;
    }

    private void select(int smile) {
        boolean reselected = smile == selectedSmile;
        if (selectedSmile >= 0) getChildAt(selectedSmile).setBackgroundColor(Color.TRANSPARENT);
        selectedSmile = smile;
        getChildAt(smile).setBackgroundColor(Color.LTGRAY);
        if (listener != null) listener.onRatingSelected(smile + 1, reselected);
    }
}
