/*
 * Supplies spinner rows as new TextViews built from a list of strings. The closed view uses a font
 * loaded once from the assets in the constructor, plus a down arrow and an underline background.
 * The dropdown rows keep the default typeface and use larger vertical padding. Neither method
 * reuses convertView.
 */
package com.evnovik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.evnovik.R;

import java.util.List;

public class FontSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private List<String> items;
    private Context context;
    private Typeface fontTypeface;

    public FontSpinnerAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
        // Loaded once and shared by every closed view. If the asset path does not exist,
        // construction throws.
        fontTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Brown-Regular.otf");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView text = new TextView(context);
        // The padding values are raw pixels, not dp, and setTextSize(15) is in sp.
        text.setPadding(0, 12, 8, 12);
        text.setTextSize(15);
        text.setGravity(Gravity.START);
        text.setText(items.get(position));
        text.setTextColor(Color.parseColor("#333333"));
        return text;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.START);
        text.setPadding(0, 8, 8, 8);
        text.setTextSize(15);
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_arrow, 0);
        text.setBackground(context.getResources().getDrawable(R.drawable.bottom_line));
        text.setText(items.get(position));
        text.setTypeface(fontTypeface);
        text.setTextColor(Color.parseColor("#333333"));

        return text;
    }

}
