/*
 * Supplies a spinner with 15sp text rows built in code from a list of strings. The closed spinner
 * shows the selected item in a font loaded once from the app's assets, with a down arrow on the
 * right; the open list uses the default font and taller padding. convertView is ignored, so each
 * call creates a new TextView.
 */
package com.evnovik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.evnovik.R;

import java.util.List;

public class SmallTextSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private List<String> items;
    private Context mContext;
    private Typeface typeface;

    /**
     * Keeps the caller's list; the font asset is loaded here once and reused by every
     * closed-spinner view.
     */
    public SmallTextSpinnerAdapter(Context context, List<String> spinnerItem) {
        this.items = spinnerItem;
        this.mContext = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Brown-Regular.otf");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        TextView txt = new TextView(mContext);
        // Padding is in pixels: 12 above and below and 8 on the right, against 8 above and below
        // for the closed view.
        txt.setPadding(0, 12, 8, 12);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txt.setGravity(Gravity.START);
        txt.setText(items.get(position));
        txt.setTextColor(Color.parseColor("#333333"));
        return txt;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * The position serves as the id, so ids shift if the list is reordered.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        TextView txt = new TextView(this.mContext);
        txt.setGravity(Gravity.START);
        txt.setPadding(0, 8, 8, 8);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Arrow goes in the right-hand slot; the zeros leave the other sides without a drawable.
        txt.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_down_arrow,
                0
        );
        txt.setText(items.get(i));
        txt.setTypeface(typeface);
        txt.setTextColor(Color.parseColor("#333333"));

        return txt;
    }
}
