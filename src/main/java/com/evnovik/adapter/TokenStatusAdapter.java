/*
 * Lists tokens with their number, customer name and allotment status, and lets a pending token be
 * marked as waiting. Rows are drawn from the caller's list. The Mark As waiting button writes
 * status "5" for that token's entry in the Firebase Realtime Database under users, and the list
 * itself is not changed here.
 */
package com.evnovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.model.TokenItem;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class TokenStatusAdapter extends RecyclerView.Adapter<TokenStatusAdapter.ItemViewHolder> {
    Context context;
    private List<TokenItem> items = new ArrayList<>();

    private DatabaseReference usersRef;

    public TokenStatusAdapter(Context context, List<TokenItem> items) {
        this.context = context;
        // Replaces the empty initial list with the caller's own list, which getItems returns as
        // is.
        this.items = items;
        // Every write goes below the users node at the database root.
        usersRef= FirebaseDatabase.getInstance().getReference().child("users");

    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_token_number)
        TextView tvTokenNumber;
        @BindView(R.id.tv_customer_name)
        TextView tvCustomerName;
        @BindView(R.id.tv_allotment)
        TextView tvAllotment;
        @BindView(R.id.tv_waiting)
        TextView tv_waiting;
        @BindView(R.id.full_itemlayout)
        RelativeLayout full_itemlayout;

        ItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
    public List<TokenItem> getItems() {
        return items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.token_status_item_layout, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(v);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        TokenItem item = items.get(position);
        holder.tvTokenNumber.setText(item.getTokenNumber());
        holder.tvCustomerName.setText(item.getCustomerName());
        // Only statuses "0" and "5" set the views; any other value leaves whatever a reused holder
        // last showed, and a null status throws from the switch.
        switch (item.getStatus()){
            case "0":
                holder.tvAllotment.setText("Pending");
                holder.tv_waiting.setEnabled(true);
                holder.tv_waiting.setText("Mark As waiting");
                holder.tv_waiting.setBackgroundColor(context.getResources().getColor(R.color.status_bar));
                holder.tv_waiting.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case "5":
                holder.tvAllotment.setText("Waiting");
                holder.tv_waiting.setEnabled(false);
                holder.tv_waiting.setText("-");
                holder.tv_waiting.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.tv_waiting.setTextColor(context.getResources().getColor(R.color.black));
                break;
        }

        holder.tv_waiting.setOnClickListener(v -> onWaitingClick(position, v));

    }

    // Marks the token as waiting ("5") in the database
    private void onWaitingClick(int position, View v) {
        // Writes to users/userKey/groupKey/entryKey/ under the key AppConstants.discussionOverKey.
        // setValue runs asynchronously and items is not updated, so the refresh below rebinds the
        // same data.
        TokenItem item = items.get(position);
        usersRef.child(item.getUserKey()).child(item.getGroupKey())
                .child(item.getEntryKey()).child(AppConstants.discussionOverKey).setValue("5");
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
