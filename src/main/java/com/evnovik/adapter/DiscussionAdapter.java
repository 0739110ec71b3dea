/*
 * Lists today's discussion tokens for a site manager and moves each one through a start, end and
 * feedback cycle stored in the Firebase Realtime Database. Items are added into a static list that
 * getCount, getItem and getView read. getView picks the status button from the item's start and
 * end times: no start shows START, a start without an end shows END, and both show FEEDBACK.
 * onStatusClick branches on that button text. START writes start timestamps (plus a six-digit OTP
 * for obm_reg items), END asks for confirmation, writes an end time and opens a feedback screen,
 * and FEEDBACK opens that screen directly. Tapping the row itself opens a full-screen dialog
 * fragment.
 */
package com.evnovik.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.core.content.ContextCompat;

import com.evnovik.FullscreenDialogFragment;
import com.evnovik.R;
import com.evnovik.activity.OBMManagerFeedback;
import com.evnovik.activity.SMFeedbackActivity;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.model.DiscussionItem;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class DiscussionAdapter extends ArrayAdapter<DiscussionItem> {
    /**
     * Static, so every instance of this adapter shares one list; getCount, getItem and getView all
     * read it.
     */
    public static List<DiscussionItem> discussions = new ArrayList<>();
    private int layoutRes;
    private Context context;
    String logTag = "SMAllAdapter";
    private FirebaseDatabase database;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Date key in dd-MM-yyyy form, fixed at construction; every database path this adapter builds
     * includes it.
     */
    private String dateKey;
    /**
     * Holds the OTP from the latest START click on an obm_reg item; each such click overwrites it.
     */
    String otp;
    private DatabaseReference sitemanagerDateRef;
    private DatabaseReference sitemanagerRef;
    /**
     * Field initializers run before the constructor body, so this format is ready when the
     * constructor builds the date key.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    private DatabaseReference usersRef;
    private DatabaseReference obmUsersRef;
    private DatabaseReference discussionRef;

    public DiscussionAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
        this.context = context;
        this.layoutRes = layoutRes;
        SharedPreferences sp = this.context.getSharedPreferences(AppConstants.userInfoNode, Context.MODE_PRIVATE);
        // Throws NullPointerException at once if no preferences object comes back.
        this.prefs = Objects.requireNonNull(sp);
        // One editor kept for the adapter's lifetime; the END confirmation uses it to clear the
        // saved customer decision.
        this.prefsEditor = prefs.edit();
        Date today = Calendar.getInstance().getTime();
        dateKey = dateFormat.format(today);
        database = FirebaseDatabase.getInstance();
        // The site manager node for today; the start flow writes the OTP under it.
        sitemanagerDateRef = database.getReferenceFromUrl(AppConstants.firebaseDatabaseUrl+"sitemanager/"+ dateKey);
        // The users and obm_users references both end in today's date and the saved project name,
        // which is empty if none was saved.
        usersRef = database.getReferenceFromUrl(AppConstants.firebaseDatabaseUrl+"users/"+dateKey+"/"+prefs.getString(AppConstants.projectNameKey, ""));
        obmUsersRef = database.getReferenceFromUrl(AppConstants.firebaseDatabaseUrl+"obm_users/"+dateKey+"/"+prefs.getString(AppConstants.projectNameKey, ""));

    }

    @Override
    public void add(DiscussionItem customerItem) {
        // Adds to both the static list and the base adapter's storage; the count and the rows come
        // from the static list only.
        discussions.add(customerItem);
        super.add(customerItem);
    }

    @Override
    public int getCount() {
        return discussions.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View row, ViewGroup viewGroup) {
        DiscussionViewHolder viewHolder;
        // A row is inflated and its views looked up only when none is handed in for reuse;
        // otherwise the holder comes back from the row's tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutRes, viewGroup, false);
            viewHolder = new DiscussionViewHolder();
            viewHolder.tokenNumberView = row.findViewById(R.id.tv_token_number);
            viewHolder.nameView = row.findViewById(R.id.tv_customer_name);
            viewHolder.durationView = row.findViewById(R.id.tv_duration);
            viewHolder.statusView = row.findViewById(R.id.tv_status);
            row.setTag(viewHolder);
        } else {
            viewHolder = (DiscussionViewHolder) row.getTag();
        }
        try {
            DiscussionItem item = discussions.get(i);
            viewHolder.tokenNumberView.setText(item.getTokenId());


            // A null or empty customer name shows as "-".
            if (item.getCustomerName() != null && !item.getCustomerName().equalsIgnoreCase("")) {
                viewHolder.nameView.setText(item.getCustomerName());
            } else {
                viewHolder.nameView.setText("-");
            }

            if (item.getTimestamp() != null && !item.getTimestamp().equalsIgnoreCase("")) {

                // Minutes since the item's timestamp, truncated. A timestamp 90,000 ms old gives
                // 1, and one under 60,000 ms old gives 0, which shows as <1 min. A non-numeric
                // timestamp throws NumberFormatException, a kind of IllegalArgumentException, so
                // the catch below takes it.
                String elapsedTime = String.valueOf((TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - Long.parseLong(String.valueOf(item.getTimestamp())))));
                if (elapsedTime.equalsIgnoreCase("0")) {
                    elapsedTime = "<1" + " min";
                } else {
                    elapsedTime = elapsedTime + " min";
                }
                viewHolder.durationView.setText(elapsedTime);
            } else {
                viewHolder.durationView.setText("-");
            }


            // A null start or end time throws NullPointerException here, which is caught; the row
            // then keeps the status text and click listeners from its earlier use.
            if ((item.getStartTime()).equalsIgnoreCase("")) {
                viewHolder.statusView.setText("START");
                viewHolder.statusView.setTextColor(Color.WHITE);
                viewHolder.statusView.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
            } else {
                if (item.getEndTime().equalsIgnoreCase("")) {
                    viewHolder.statusView.setText("END");
                    viewHolder.statusView.setTextColor(Color.WHITE);
                    viewHolder.statusView.setBackgroundColor(ContextCompat.getColor(context, R.color.red));
                } else {
                    viewHolder.statusView.setText("FEEDBACK");
                    viewHolder.statusView.setTextColor(Color.BLACK);
                    viewHolder.statusView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_yellow));
                }
            }

            // viewHolder is assigned in two branches, so it is not effectively final, and the
            // lambda needs this final copy.
            final DiscussionViewHolder finalViewHolder = viewHolder;
            // The handler reads the status text at click time, so it acts on whatever state this
            // row shows then.
            viewHolder.statusView.setOnClickListener((v) -> onStatusClick(finalViewHolder, item, v));
            row.setOnClickListener((v) -> openFullscreenDialog(item, v));

        } catch (NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        return row;
    }

    /**
     * Chooses its action from the text currently shown in the holder's status view, not from the
     * item's fields.
     */
    private void onStatusClick(DiscussionViewHolder holder, DiscussionItem item, View view) {
        // One timestamp is used for every write of this click, so the users entry, the token's
        // start time and the item's local start time all match.
        String timeStamp = String.valueOf(System.currentTimeMillis());

        if (holder.statusView.getText().toString().equalsIgnoreCase("START")) {
            // The users or obm_users entries are written only when the token id is neither "0" nor
            // empty.
            if ((!item.getTokenId().equalsIgnoreCase("0")) && (!item.getTokenId().equalsIgnoreCase(""))) {
                HashMap<String, Object> update = new HashMap<>();
                // generateOtp returns a char array, and String.valueOf(char[]) turns its
                // characters into a string, so six digits become a six-digit string.
                otp =String.valueOf(generateOtp());

                Log.d(logTag, "OTP Generated");

                // For obm_reg items, the obm_users entry gets discussion-over "2", the start time
                // and the OTP, and the same OTP is stored as customer_otp under this site
                // manager's token node.
                if (item.getRegType().equalsIgnoreCase("obm_reg")) {

                    update.put(AppConstants.discussionOverKey, "2");
                    update.put(AppConstants.discussionStartTimeKey, timeStamp);
                    update.put("generated_otp", otp);
                    obmUsersRef.child(item.getGIndex()).updateChildren(update);
                    sitemanagerDateRef.child(prefs.getString(AppConstants.siteManagerIndexKey, ""))
                            .child("tokenId")
                            .child(item.getGIndex())
                            .child("customer_otp")
                            .setValue(otp);

                    String constructedUrl  = "https://www.smsstriker.com/API/sms.php?username=YOUR_USERNAME&password=YOUR_PASSWORD&from=SENDER&to="+item.getMobile()+"&msg= If you are satisfied with the Sales meeting at your place, please give the OTP to the Sales Manager who has come for the meeting with you.\n" +
                            "OTP :"+otp+"&type=1";
                    Log.e(logTag,constructedUrl.replace(otp, "******").replaceAll(" ","%20"));

                } else {

                    update.put(AppConstants.discussionOverKey, "2");
                    update.put(AppConstants.discussionStartTimeKey, timeStamp);
                    // Other items are written only when they have a non-empty GIndex, since it
                    // names the child under users.
                    if(item.getGIndex()!=null && !item.getGIndex().equalsIgnoreCase("")) {
                        usersRef.child(item.getGIndex()).updateChildren(update);
                    }
                }
            }
                // The steps from here on run whether or not the token check above passed.
                sitemanagerRef = database.getReferenceFromUrl(AppConstants.firebaseDatabaseUrl+"sitemanager/"+ dateKey);
                sitemanagerRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The status is set to "1" only if this site manager's index already
                        // exists under today's node, so the write never creates a new manager
                        // entry.
                        if(dataSnapshot.hasChild(prefs.getString(AppConstants.siteManagerIndexKey, ""))  ){
                            sitemanagerRef
                                    .child(prefs.getString(AppConstants.siteManagerIndexKey, ""))
                                    .child(AppConstants.statusKey)
                                    .setValue("1");
                        }
                    }
                });

                discussionRef = database.getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + dateKey + "/" + prefs.getString(AppConstants.siteManagerIndexKey, "") + "/tokenId/");
                // Keeps this location cached locally and kept in sync while the app runs.
                discussionRef.keepSynced(true);
                // Writes the start time under tokenId/<GIndex>; the toast reports whether the
                // write completed.
                discussionRef
                        .child(item.getGIndex())
                        .child(AppConstants.startTimeKey)
                        .setValue(timeStamp).addOnCompleteListener((s) -> {
                    if (s.isSuccessful()) {
                        AppUtils.showSuccessToast(context, "Discussion Started with " + item.getCustomerName());
                    } else {
                        AppUtils.showErrorToast(context, "Unable to start the Discussion");
                    }
                });
                // The start time is set on the item right away, so the redrawn row shows END
                // without waiting for the database.
                item.setStartTime(timeStamp);
                notifyDataSetChanged();



        } else if (holder.statusView.getText().toString().equalsIgnoreCase("END")) {

            // END first asks for confirmation; only Yes writes the end time and opens the feedback
            // screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Are you sure you want the end the discussion now ?");
            builder.setCancelable(true);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String endTime = "" + System.currentTimeMillis();
                    database.getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + dateKey + "/" +
                            prefs.getString(AppConstants.siteManagerIndexKey, "") + "/tokenId/")
                            .child(item.getGIndex())
                            .child(AppConstants.endTimeKey)
                            .setValue(endTime);
                    // Clears the saved customer decision before the feedback screen opens.
                    prefsEditor.putString(AppConstants.customerDecisionKey, "");
                    prefsEditor.apply();
                    // obm_reg items go to OBMManagerFeedback and others to SMFeedbackActivity,
                    // with the same extras. The end time extra is read again from the clock, so it
                    // can differ by a few milliseconds from the value written above.
                    if (item.getRegType().equalsIgnoreCase("obm_reg")) {
                        Intent intent = new Intent(context, OBMManagerFeedback.class);
                        intent.putExtra(AppConstants.customerNameKey, item.getCustomerName());
                        intent.putExtra(AppConstants.tokenIdKey, item.getTokenId());
                        intent.putExtra(AppConstants.startTimeKey, item.getStartTime());
                        intent.putExtra(AppConstants.endTimeKey, System.currentTimeMillis() + "");
                        intent.putExtra(AppConstants.elapsedTimeKey, item.getElapsedTime());
                        intent.putExtra("ChildCnt", item.getChildCount());
                        intent.putExtra(AppConstants.gIndexKey, item.getGIndex());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, SMFeedbackActivity.class);
                        intent.putExtra(AppConstants.customerNameKey, item.getCustomerName());
                        intent.putExtra(AppConstants.tokenIdKey, item.getTokenId());
                        intent.putExtra(AppConstants.startTimeKey, item.getStartTime());
                        intent.putExtra(AppConstants.endTimeKey, System.currentTimeMillis() + "");
                        intent.putExtra(AppConstants.elapsedTimeKey, item.getElapsedTime());
                        intent.putExtra("ChildCnt", item.getChildCount());
                        intent.putExtra(AppConstants.gIndexKey, item.getGIndex());
                        context.startActivity(intent);
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                    dialog.cancel();
                }
            });

            // Create the AlertDialog object and show it
            AlertDialog dialog = builder.create();
            dialog.show();


        } else {
            // FEEDBACK state: opens the same feedback screens as END but writes nothing. The end
            // time extra is the current time, not the stored end time.
            if (item.getRegType().equalsIgnoreCase("obm_reg")) {
                Intent intent = new Intent(context, OBMManagerFeedback.class);
                intent.putExtra(AppConstants.customerNameKey, item.getCustomerName());
                intent.putExtra(AppConstants.tokenIdKey, item.getTokenId());
                intent.putExtra(AppConstants.startTimeKey, item.getStartTime());
                intent.putExtra(AppConstants.endTimeKey, System.currentTimeMillis() + "");
                intent.putExtra(AppConstants.elapsedTimeKey, item.getElapsedTime());
                intent.putExtra("ChildCnt", item.getChildCount());
                intent.putExtra(AppConstants.gIndexKey, item.getGIndex());
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, SMFeedbackActivity.class);
                intent.putExtra(AppConstants.customerNameKey, item.getCustomerName());
                intent.putExtra(AppConstants.tokenIdKey, item.getTokenId());
                intent.putExtra(AppConstants.startTimeKey, item.getStartTime());
                intent.putExtra(AppConstants.endTimeKey, System.currentTimeMillis() + "");
                intent.putExtra(AppConstants.elapsedTimeKey, item.getElapsedTime());
                intent.putExtra("ChildCnt", item.getChildCount());
                intent.putExtra(AppConstants.gIndexKey, item.getGIndex());
                context.startActivity(intent);
            }


        }
    }


    /**
     * Passes today's date key rather than the item's own date, along with the token id, a fixed
     * type, the project name and the reg type.
     */
    private void openFullscreenDialog(DiscussionItem item, View view) {
        Bundle bnd = new Bundle();
        bnd.putString("tokenId", item.getTokenId());
        bnd.putString("date", dateKey);
        bnd.putString("type", AppConstants.salesManagerKey);
        bnd.putString("project", prefs.getString(AppConstants.projectNameKey, ""));
        bnd.putString(AppConstants.regTypeKey, item.getRegType());
        FullscreenDialogFragment newFragment = new FullscreenDialogFragment();
        newFragment.setArguments(bnd);
        // The context must be a FragmentActivity, or this cast throws.
        FragmentManager transaction = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction ft = transaction.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        // Adds the fragment on top of the activity's content view and records it on the back
        // stack, so Back removes it.
        ft.add(android.R.id.content, newFragment).addToBackStack(null).commit();
    }

    @Override
    public DiscussionItem getItem(int i) {
        return discussions.get(i);
    }

    /**
     * Picks each of six characters on its own from the ten digits with SecureRandom, so leading
     * zeros can occur, e.g. "042917".
     */
    private char[] generateOtp(){
        String OTPSTRING    = "0123456789"; // which chars will be in the OTP

        SecureRandom random = new SecureRandom();   // Used to pick random digits

        char[] otp  = new char[6];

        for (int i = 0; i < otp.length; i++)
            otp[i] = OTPSTRING.charAt(random.nextInt(OTPSTRING.length()));  // selects one random char to add.

        return otp; // the OTP
    }

    public static class DiscussionViewHolder {
        TextView nameView;
        TextView tokenNumberView;
        TextView durationView;
        TextView statusView;

    }
}
