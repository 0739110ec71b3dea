/*
 * Shows customer entries in a list, one card per customer with name, date, mobile number and time
 * spent, and opens a details screen when a card is tapped. Items go through add into a static
 * list, and getItem and getCount read that list, so every instance of this adapter shares the same
 * data. getView reuses rows through a view holder kept in each row's tag, fills the texts, and
 * wires the card's click to openCustomerDetails. openCustomerDetails passes the customer's keys
 * and the saved project name to the next activity.
 */
package com.evnovik.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.evnovik.R;
import com.evnovik.activity.FullCustomerDetailsActivity;
import com.evnovik.base.AppConstants;
import com.evnovik.model.CustomerItem;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CustomerTokenAdapter extends ArrayAdapter<CustomerItem> {

    private static final String TAG  = CustomerTokenAdapter.class.getSimpleName();
    /**
     * Static, so all instances of this adapter share one list; getItem and getCount read it
     * instead of the base adapter's own storage.
     */
    public static List<CustomerItem> customers = new ArrayList<>();
    private int layoutRes;
    private Context context;

    private FirebaseDatabase database;
    private SimpleDateFormat dateFormat;
    private Date today;
    private String dateKey;
    private Calendar calendar;
    /**
     * Read when a card is tapped, to pass along the saved project name.
     */
    SharedPreferences prefs;

    public CustomerTokenAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
        new HashMap<>();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        this.context = context;
        this.layoutRes = layoutRes;
        calendar = Calendar.getInstance();
        database = FirebaseDatabase.getInstance();
        prefs = this.context.getSharedPreferences(AppConstants.userInfoNode, Context.MODE_PRIVATE);

        // Today's date key is computed once, at construction, and does not change while the
        // adapter lives.
        today = calendar.getTime();
        dateKey = dateFormat.format(today);
        database.getReferenceFromUrl(AppConstants.firebaseDatabaseUrl+"sitemanager/"+dateKey);

    }


    // Formats a duration in milliseconds as minutes, or as hours from 60 minutes on
    private String formatTimeSpent(long timeSpent) {
        // Each conversion truncates, so 5,400,000 ms gives hours 1, min 90 and sec 5400.
        long hours = TimeUnit.MILLISECONDS.toHours(timeSpent);
        long min = TimeUnit.MILLISECONDS.toMinutes(timeSpent);
        long sec = TimeUnit.MILLISECONDS.toSeconds(timeSpent);

        System.out.format("%d Milliseconds = %d minutes\n", timeSpent, min);
        System.out.println("Or");
        System.out.format("%d Milliseconds = %d seconds", timeSpent, sec);
        Log.d(TAG,"Minituesx "+min);
        String formattedTime;
        // Under 60 minutes shows minutes, e.g. 45 min; from 60 on only whole hours show, so 90
        // minutes becomes 1hr and 119 minutes also becomes 1hr.
        if(min<60) {
            formattedTime = min + " min";
        }
        else if(min>59) {
            formattedTime = hours + "hr";
        }
        else {
            formattedTime = min + " min";
        }
        return formattedTime;
    }

    @Override
    public void add(CustomerItem customerItem) {
        // Adds to both the static list and the base adapter's storage; getCount and getItem use
        // only the static list.
        customers.add(customerItem);
        super.add(customerItem);
    }

    public void clearCustomers() {
        // Empties only the static list that getCount and getItem read, which makes the count zero.
        customers.clear();
    }

    @Override
    public CustomerItem getItem(int i) {
        return customers.get(i);
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View row, ViewGroup viewGroup) {
        CustomerViewHolder viewHolder;
        // A row is inflated only when none is handed in for reuse; its child views are looked up
        // once and kept in the holder tag.
        if (row == null) {
            // The context must be an Activity, or this cast throws ClassCastException, which the
            // catch below does not cover.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutRes, viewGroup, false);
            viewHolder = new CustomerViewHolder();
            viewHolder.nameView = row.findViewById(R.id.tv_custname);
            viewHolder.dateView = row.findViewById(R.id.tv_date);
            viewHolder.timeView = row.findViewById(R.id.textViewTime);
            viewHolder.mobileView = row.findViewById(R.id.tv_cust_mobilenumber);
            viewHolder.cardView = row.findViewById(R.id.card_view);
            row.setTag(viewHolder);
        } else {
            viewHolder = (CustomerViewHolder) row.getTag();
        }
        try {
            CustomerItem item = getItem(i);
            Log.e(TAG,"Customer Token Id => "+item.getName());
            viewHolder.nameView.setText(item.getName());
            viewHolder.dateView.setText(item.getDate());
            viewHolder.mobileView.setText(item.getMobile());
            // The lambda captures this position's item, so a reused row gets a new listener bound
            // to its current customer.
            viewHolder.cardView.setOnClickListener((v) -> openCustomerDetails(item,v));
            // Cleared first, so a reused row never keeps an earlier customer's time when the parse
            // below fails.
            viewHolder.timeView.setText("");
            // timeSpent holds milliseconds as a string. A null or non-numeric value throws and is
            // caught below, leaving the time text empty.
            viewHolder.timeView.setText("Time Spent:"+formatTimeSpent(Long.valueOf(item.getTimeSpent())));

        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }

        return row;
    }

    /**
     * Extras carry the item's tokenId, GIndex and date, fixed type and from values, and the saved
     * project name, which is empty if none was saved.
     */
    private void openCustomerDetails(CustomerItem item, View v) {
        Intent intent = new Intent(context, FullCustomerDetailsActivity.class);
        intent.putExtra("tokenId",item.getTokenId());
        intent.putExtra("GIndex",item.getGIndex());
        intent.putExtra("date", item.getDate());
        intent.putExtra("type", "all");
        intent.putExtra("from", "normal");
        intent.putExtra("project", prefs.getString(AppConstants.projectNameKey, ""));
        context.startActivity(intent);
    }

    public static class CustomerViewHolder {
        TextView nameView;
        TextView dateView;
        TextView timeView;
        TextView mobileView;
        CardView cardView;
    }
}
