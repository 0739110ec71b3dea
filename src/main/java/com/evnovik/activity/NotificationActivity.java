/*
 * Lists the notifications stored in the Firebase Realtime Database under "notifications" for the
 * login id kept in prefs, and lets the user open one, delete one or delete all of them. onCreate
 * points the shared dbRef at "notifications" and calls loadNotifications, whose lasting listener
 * rebuilds the adapter on every change and marks this user's "notification_status" entries as
 * read. Deletions remove nodes from "notifications" and then remove the "notification_status"
 * entries whose notification_id matches; the live listener then redraws the list. Several methods
 * repoint dbRef before using it, and onDestroy detaches the listener.
 */
package com.evnovik.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.base.BaseActivity;
import com.evnovik.model.NotificationItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class NotificationActivity extends BaseActivity {
    private static final String TAG = NotificationActivity.class.getSimpleName();
    /**
     * Created once in onCreate; the live listener clears and refills it on each change.
     */
    NotificationAdapter adapter;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.lv_notification)
    ListView lvNotification;

    @BindView(R.id.tv_no_result)
    TextView tvNoResult;

    /**
     * Only a temporary for the item built in the listener loop.
     */
    NotificationItem notification;

    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    /**
     * Shared by deleteAllNotifications, removeNotificationStatus and markNotificationsAsRead,
     * which each repoint it. loadNotifications reads it as onCreate left it, so it must run before
     * any of those repoint it.
     */
    DatabaseReference dbRef;
    /**
     * Both the query and its listener are kept so onDestroy can detach exactly this pair.
     */
    private Query notificationQuery;
    private ValueEventListener notificationListener;
    /**
     * Filled with the removed keys during delete-all, and cleared only when the read returns at
     * least one child.
     */
    List<String> notificationIds = new ArrayList<>();

    /**
     * Reads this user's notifications once. Each child is removed and its key recorded, and the
     * matching status entries are removed afterwards. An empty result shows the empty state and
     * the info toast instead.
     */
    private void deleteAllNotifications() {
        dbRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "notifications");
        dbRef.keepSynced(true);
        dbRef.orderByChild(AppConstants.loginIdKey).equalTo(prefs.getString(AppConstants.loginIdKey, "")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getChildrenCount returns a long that goes through a string and back to int (3
                // becomes "3", then 3), so only zero children reaches the else branch.
                if (Integer.parseInt(String.valueOf(dataSnapshot.getChildrenCount())) != 0) {
                    notificationIds.clear();
                    tvNoResult.setVisibility(View.GONE);
                    lvNotification.setVisibility(View.VISIBLE);
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        Log.d(TAG, "Notification Data " + data.getValue());
                        Log.d(TAG, "Notification Id --> " + data.getKey());
                        notificationIds.add(String.valueOf(data.getKey()));
                        // These removals run while dbRef still points at "notifications". The
                        // removeNotificationStatus calls below repoint it to
                        // "notification_status", which is why every removal happens in this loop
                        // first.
                        dbRef.child(String.valueOf(data.getKey())).removeValue();
                    }
                } else {
                    tvNoResult.setVisibility(View.VISIBLE);
                    lvNotification.setVisibility(View.GONE);
                    ivDelete.setVisibility(View.GONE);
                    AppUtils.showInfoToast(NotificationActivity.this, "All notification deleted Successfully");
                }

                // Runs after either branch, and each call makes its own full read of
                // "notification_status".
                for (String notificationId : notificationIds) {
                    Log.d(TAG, "NotificationId to Delete Status " + notificationId);
                    removeNotificationStatus(notificationId);
                }
            }

            // A cancelled read is ignored, so nothing is deleted and no message appears.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * Reads the whole "notification_status" node once, not a filtered query. Each child whose
     * notification_id matches the given id, ignoring case, is set to null, which deletes it.
     */
    private void removeNotificationStatus(final String notificationId) {
        dbRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "notification_status");
        dbRef.keepSynced(true);

        dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG, "Notification Status Values ---> " + dataSnapshot.getValue());
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    // A child without notification_id yields the text "null" from String.valueOf,
                    // so it never matches an ordinary key.
                    if (notificationId.equalsIgnoreCase(String.valueOf(data.child("notification_id").getValue()))) {
                        Log.d(TAG, "Notification Index " + data.getKey());
                        dbRef.child(String.valueOf(data.getKey())).setValue(null);
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Attaches a lasting listener to dbRef, which onCreate has just pointed at "notifications",
     * filtered to children whose loginIdKey equals the stored login id. Each change delivers the
     * full matching set, so the adapter is cleared and rebuilt rather than patched.
     */
    private void loadNotifications() {
        Log.d(TAG, "Login Id --> " + prefs.getString(AppConstants.loginIdKey, ""));
        // With no stored id the query uses "" and matches only children whose login id is an empty
        // string.
        notificationQuery = dbRef.orderByChild(AppConstants.loginIdKey).equalTo(prefs.getString(AppConstants.loginIdKey, ""));
        notificationListener = notificationQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Zero matching children shows the no-result text and hides both the list and the
                // delete-all icon.
                if (Integer.parseInt(String.valueOf(dataSnapshot.getChildrenCount())) != 0) {
                    adapter.items.clear();
                    tvNoResult.setVisibility(View.GONE);
                    lvNotification.setVisibility(View.VISIBLE);
                    ivDelete.setVisibility(View.VISIBLE);
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        Log.d(TAG, "Notification Data " + data.getValue());
                        Log.d(TAG, "Notification Type ----> " + prefs.getString("type", ""));
                        // Text fields go through String.valueOf, so a missing child shows as
                        // "null". The timestamp goes through Long.parseLong, which throws
                        // NumberFormatException if it is missing or not a whole number.
                        notification = new NotificationItem(data.getKey(), String.valueOf(data.child(AppConstants.customerNameKey).getValue()), String.valueOf(data.child(AppConstants.tokenIdKey).getValue()), Long.parseLong(String.valueOf(data.child(AppConstants.timestampKey).getValue())),
                                String.valueOf(data.child(AppConstants.managerNameKey).getValue()), String.valueOf(data.child(AppConstants.serviceKey).getValue()), String.valueOf(data.child(AppConstants.messageKey).getValue()));
                        adapter.add(notification);
                        // Setting the same adapter again makes the ListView read it anew after
                        // each add.
                        lvNotification.setAdapter(adapter);
                        // Runs once for each delivered item. Each call re-reads
                        // "notification_status" for this login, sets any "0" read status to "1",
                        // and repoints dbRef.
                        markNotificationsAsRead();
                    }
                    // Reverses the order in which the query delivered the items. Only the
                    // adapter's own list changes, and getItem and getCount read from that list.
                    Collections.reverse(adapter.items);
                } else {
                    tvNoResult.setVisibility(View.VISIBLE);
                    lvNotification.setVisibility(View.GONE);
                    ivDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * Builds a titleless, cancelable dialog from custom_notification_dialog and fills it with the
     * given values. The timestamp is epoch milliseconds and is unboxed, so a null value would
     * throw.
     */
    private void showNotificationDialog(String managerName, String customerName, String service, String message, Long timestamp) {
        Log.d(TAG, "Manager Name " + managerName
                + "\nCustomer Name " + customerName
                + "\nService " + service
                + "\nMessage " + message
                + "\nTimestamp " + timestamp);

        final Dialog dialog = new Dialog(this, R.style.NotificationDialogTheme);
        dialog.requestWindowFeature(1);  // no title
        dialog.setContentView(R.layout.custom_notification_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout lnService;
        TextView tvManagerName, tvCustomerName, tvService, tvMessage, tvTime;

        lnService = dialog.findViewById(R.id.ll_service);
        tvManagerName = dialog.findViewById(R.id.tv_managername);
        tvCustomerName = dialog.findViewById(R.id.tv_customername);
        tvService = dialog.findViewById(R.id.tv_servicerequested);
        tvMessage = dialog.findViewById(R.id.tv_message);
        tvTime = dialog.findViewById(R.id.tv_time);

        long longTs = timestamp;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(longTs);
        // Day, short month name and year, then 12-hour time with an AM/PM marker, in the device's
        // default locale and time zone.
        DateFormat dateFormat = new SimpleDateFormat("dd MMM,yyyy hh:mm aa");

        tvManagerName.setText(managerName);
        tvCustomerName.setText(customerName);
        tvMessage.setText(message);
        tvTime.setText(dateFormat.format(calendar.getTime()));

        // A service of "0" hides the whole service row. Any other value, including null, is passed
        // on to tvService.
        if (service != null && service.equalsIgnoreCase("0"))
            lnService.setVisibility(View.GONE);
        else
            tvService.setText(service);

        dialog.show();  //Showing the dialog here
    }

    // Marking Notifications as read
    private void markNotificationsAsRead() {
        dbRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "notification_status");
        dbRef.keepSynced(true);

        // One-time read of this user's status entries. Only entries whose read status is the text
        // "0" get written (to "1"), so entries already read cause no writes. The outcome of each
        // write is only logged.
        dbRef.orderByChild(AppConstants.loginIdKey).equalTo(prefs.getString(AppConstants.loginIdKey, "")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    Log.d(TAG, "Updating Notifiaction " + data.getValue());
                    if (String.valueOf(data.child(AppConstants.readStatusKey).getValue()).equalsIgnoreCase("0")) {
                        dbRef.child(String.valueOf(data.getKey())).child(AppConstants.readStatusKey).setValue("1")
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        if (task.isSuccessful())
                                            Log.d(TAG, "Notification Read Status Updated Successfully");
                                        else
                                            Log.e(TAG, "Error Updating Read status!!!");
                                    }
                                });
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Order matters: views are bound first, then dbRef is pointed at "notifications" and the
     * adapter is created, before loadNotifications builds a listener that uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);
        setupStatusBar(getWindow());

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(new SpannableString("Notification"));
        setupToolbar(mToolbar);

        // The toolbar's navigation icon runs the back handling and then finishes the activity.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        dbRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "notifications");
        dbRef.keepSynced(true);

        adapter = new NotificationAdapter(this, R.layout.custom_notification_item_layout);
        lvNotification.setAdapter(adapter);

        loadNotifications();

        // The delete-all icon asks for confirmation, and only "Yes" starts deleteAllNotifications.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NotificationActivity.this);
                builder.setMessage("Are you sure you want to delete all the notification");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAllNotifications();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Detaching stops snapshots from arriving after the views are gone. The null check covers a
     * destroy that happens before loadNotifications has run.
     */
    @Override
    protected void onDestroy() {
        if (notificationQuery != null && notificationListener != null) {
            notificationQuery.removeEventListener(notificationListener);
        }
        super.onDestroy();
    }

    /**
     * Keeps its own items list alongside ArrayAdapter's. getItem and getCount read only that list,
     * so clearing or reversing items changes what the ListView shows. Has its own dbRef, separate
     * from the activity's field.
     */
    class NotificationAdapter extends ArrayAdapter<NotificationItem> {
        final String TAG = NotificationAdapter.class.getSimpleName();
        Context context;
        DateFormat dateFormat;
        List<NotificationItem> items;
        private int layoutId;
        DatabaseReference dbRef;

        NotificationAdapter(Context context, int resourceId) {
            super(context, resourceId);
            this.context = context;
            this.layoutId = resourceId;
            items = new ArrayList<>();
            // Row timestamps show day-month-year digits and 12-hour time with an AM/PM marker.
            dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
        }

        /**
         * Same matching and deletion as the activity's removeNotificationStatus, but it repoints
         * only the adapter's own dbRef.
         */
        final void removeNotificationStatus(final String notificationId) {
            dbRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "notification_status");
            dbRef.keepSynced(true);

            dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d(TAG, "Notification Status Values ---> " + dataSnapshot.getValue());
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        if (notificationId.equalsIgnoreCase(String.valueOf(data.child("notification_id").getValue()))) {
                            Log.d(TAG, "Notification Index " + data.getKey());
                            dbRef.child(String.valueOf(data.getKey())).setValue(null);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }

        @Override
        public void add(NotificationItem item) {
            items.add(item);
            super.add(item);
        }

        @Override
        public NotificationItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            View row = contentView;
            final ViewHolder holder;

            // A new row is inflated and its views are looked up once and stored in the row's tag.
            // A recycled row gets its holder back from the tag.
            if (contentView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutId, parent, false);
                holder = new ViewHolder();

                LinearLayout layout;

                layout = row.findViewById(R.id.ll_text_layout);
                holder.layout = row.findViewById(R.id.rl_fulllayout);
                holder.customerName = row.findViewById(R.id.tvCustomerName);
                holder.tokenNo = row.findViewById(R.id.tv_tokenno);
                holder.timestamp = row.findViewById(R.id.tv_timestamp);
                holder.text = row.findViewById(R.id.tv_text);
                holder.deleteIcon = row.findViewById(R.id.iv_delete);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            final NotificationItem item = getItem(position);

            // The "type" value from prefs, compared ignoring case, decides what fills the row. For
            // example, "sales_manager" shows the customer name and "Token no is " followed by the
            // token. Any other or missing type falls through to the last branch, "need help".
            if (prefs.getString("type", "").equalsIgnoreCase("site_manager")) {
                holder.customerName.setText(item.getManagerName());
                holder.text.setText("is requesting");
                holder.tokenNo.setText(item.getTokenNo());
            } else if (prefs.getString("type", "").equalsIgnoreCase("sales_manager")) {
                holder.customerName.setText(item.getCustomerName());
                holder.tokenNo.setText("Token no is "+item.getTokenNo());
            } else if (prefs.getString("type", "").equalsIgnoreCase("sitehead")){
                holder.customerName.setText(item.getMessage());
                holder.tokenNo.setText(item.getTokenNo());
                holder.text.setVisibility(View.GONE);
            } else{
                holder.customerName.setText(item.getManagerName());
                holder.text.setText("need help");
                holder.tokenNo.setText(item.getTokenNo());
            }

            long messageTs = item.getTimestamp();
            Log.d(TAG, "MilliSeocns " + messageTs);

            Calendar calendar = Calendar.getInstance();
            // The stored timestamp is read as epoch milliseconds.
            calendar.setTimeInMillis(messageTs);
            Log.d(TAG, "Timestamp " + dateFormat.format(calendar.getTime()));
            holder.timestamp.setText(dateFormat.format(calendar.getTime()));

            // The listener is set again on every bind, so it captures the item for this position.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "Message Id "+ item.getId());
                    // Points the adapter's dbRef at "notifications" before the confirmation, and
                    // the "Yes" handler uses it.
                    dbRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "notifications");
                    dbRef.keepSynced(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure you want to delete the notification");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The status cleanup and toast run only when task.isSuccessful() is
                            // true.
                            dbRef.child(item.getId()).setValue(null).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        removeNotificationStatus(item.getId());
                                        AppUtils.showWarningToast(context, "Deleted Successfully");
                                    }
                                }
                            });
                            // Runs as soon as the delete starts, not when it finishes. The removal
                            // reaches the list through the live listener in loadNotifications,
                            // which rebuilds the adapter or shows the empty state.
                            notifyDataSetChanged();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });

            // The switch compares exactly, with case, so only "site_manager" and "sitehead" open
            // the details dialog; other types do nothing. The item is looked up by position at
            // click time.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotificationItem item1;

                    switch (prefs.getString("type", "")) {
                        case "site_manager":
                        case "sitehead":
                            item1 = getItem(position);
                            showNotificationDialog(item1.getManagerName(), item1.getCustomerName(), item1.getService(), item1.getMessage(), item1.getTimestamp());
                            break;
                    }
                }
            });
            return row;
        }

        class ViewHolder {
            RelativeLayout layout;
            TextView customerName, tokenNo, text ,timestamp;
            ImageView deleteIcon;
        }
    }
}
