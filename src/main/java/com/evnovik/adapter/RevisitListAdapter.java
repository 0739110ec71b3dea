/*
 * Shows a RecyclerView list of revisit entries with name, mobile number and email, and opens a
 * detail screen for the tapped entry. The adapter keeps a reference to the caller's list rather
 * than a copy, so changes to that list show only after the adapter is notified. Rows are inflated
 * in onCreateViewHolder and filled in onBindViewHolder.
 */
package com.evnovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnovik.R;
import com.evnovik.activity.RevisitRegDetailActivity;
import com.evnovik.model.Credentials;

import java.text.SimpleDateFormat;
import java.util.List;

public class RevisitListAdapter extends RecyclerView.Adapter<RevisitListAdapter.RevisitViewHolder> {


    private List<Credentials> items;
    private Context context;

    public RevisitListAdapter(Context context, List<Credentials> items) {
        new SimpleDateFormat("dd-MM-yyyy");
        this.context = context;
        this.items = items;
    }

    public class RevisitViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, mobileView, emailView;
        public LinearLayout parentLayout;

        public RevisitViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.tv_cn);
            mobileView = v.findViewById(R.id.tv_cm);
            emailView = v.findViewById(R.id.tv_ce);
            parentLayout = v.findViewById(R.id.ll_parent);

        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RevisitViewHolder holder, int position) {
        final Credentials revisit = items.get(position);
        holder.nameView.setText(revisit.getName());
        holder.mobileView.setText(revisit.getMobile());
        holder.emailView.setText(revisit.getEmail());
        // The lambda captures this position's entry; binding the row again sets a new listener for
        // its new entry.
        holder.parentLayout.setOnClickListener((view) -> openDetail(revisit, view));
    }

    /**
     * Passes the entry's date, project and key as extras with those names.
     */
    private void openDetail(Credentials revisit, View view) {

        Intent intent = new Intent(context, RevisitRegDetailActivity.class);
        intent.putExtra("date", revisit.getDate());
        intent.putExtra("project", revisit.getProject());
        intent.putExtra("key", revisit.getKey());
        context.startActivity(intent);

    }

    @Override
    public RevisitListAdapter.RevisitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent; the RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_revist_list, parent, false);
        return new RevisitViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list on each call, so its size is always current.
        return items.size();
    }


}
