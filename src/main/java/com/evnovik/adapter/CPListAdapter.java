/*
 * Lists channel partners and lets the user pick at most one, highlighting the chosen row. Items
 * and the selection live in static fields, so all instances of the adapter share one list and one
 * selection map keyed by partner id. add appends to the static list as well as to the base
 * adapter, while getItem and getCount read only the static list. A tap toggles the selection and
 * triggers a redraw, so getView recolors every row.
 */
package com.evnovik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.model.ChannelPartner;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class CPListAdapter extends ArrayAdapter<ChannelPartner> {

    /**
     * Shared by all instances. getCount and getItem read this list instead of the base adapter's
     * own storage, so anything added to it directly also shows here.
     */
    public static List<ChannelPartner> cpList = new ArrayList<>();
    /**
     * Holds zero or one entry, because toggleSelection clears the map before any put.
     */
    public static HashMap<String, ChannelPartner> selectedItems = new HashMap<>();
    public SharedPreferences prefs;
    private CardViewHolder holder;
    private int layoutId;
    private Context context;

    public CPListAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.context = context;
        this.layoutId = layoutResourceId;
    }


    @Override
    public void add(ChannelPartner object) {
        cpList.add(object);
        super.add(object);
    }

    @Override
    public ChannelPartner getItem(int position) {
        return cpList.get(position);
    }

    @Override
    public int getCount() {
        return cpList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = null;
        if (convertView == null) {
            // Casting the context requires the adapter to be built with an Activity; any other
            // context throws ClassCastException on the first new row.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);
            // The holder is stored as the row's tag, so a recycled row reuses its bound views
            // instead of looking them up again.
            holder = new CardViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
            row = convertView;
        }

        prefs = context.getSharedPreferences(
                AppConstants.userInfoNode, Context.MODE_PRIVATE);
        prefs.edit();

        FirebaseDatabase.getInstance().getReference("users");
        FirebaseDatabase.getInstance().getReference("users_details/" + prefs.getString(AppConstants.projectNameKey, ""));

        prefs.getString(AppConstants.projectNameKey, "");
        prefs.getString(AppConstants.projectCityKey, "");

        final ChannelPartner channelPartner = getItem(position);

        Objects.requireNonNull(channelPartner);
        holder.tvCPName.setText(channelPartner.getName());

        // Both branches set the background and the text color, so a recycled row never keeps the
        // previous partner's highlight.
        if (selectedItems.containsKey(channelPartner.getId())) {
            holder.llFullLayout.setBackgroundColor(context.getResources().getColor(R.color.status_bar));
            holder.tvCPName.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.llFullLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.tvCPName.setTextColor(Color.parseColor("#333333"));
        }

        row.setOnClickListener(v -> toggleSelection(channelPartner, v));
        return row;

    }

    /**
     * Tapping the selected partner clears the selection, and tapping another partner replaces it.
     * For example, tapping B while A is chosen leaves only B.
     */
    private void toggleSelection(ChannelPartner channelPartner, View v) {
        if (selectedItems.containsKey(channelPartner.getId())) {
            selectedItems.clear();
        } else {
            selectedItems.clear();
            selectedItems.put(channelPartner.getId(), channelPartner);
        }
        notifyDataSetChanged();
        Log.w("CPListAdapter", "selectedDataList " + selectedItems.size());
    }


    static class CardViewHolder {

        @BindView(R.id.tv_cp_item)
        TextView tvCPName;
        @BindView(R.id.ll_layout)
        LinearLayout llFullLayout;

        public CardViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
