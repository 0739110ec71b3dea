/*
 * Shows the tokens allocated for today as list rows and colours each row's elapsed-time badge by
 * how long the token has waited or been in discussion. From a row the user can release a token or
 * start a discussion on it. The constructor fixes today's date and the project, and builds the
 * Firebase references that the later dialogs write to. getView binds rows from tokenList, which
 * add keeps growing alongside the base ArrayAdapter's own list. A tap on the release label goes
 * through showTokenActions, then either showReleaseDialog and releaseToken, or
 * startManagerDiscussion. A tap on the token number opens customer details, and releaseToken
 * recomputes the manager's status from the list once both of its writes succeed.
 */
package com.evnovik.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.activity.AllocationTokenListActivity;
import com.evnovik.activity.FullCustomerDetailsActivity;
import com.evnovik.model.TreeNode;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Binds allocated tokens to rows with elapsed-time colours. Its release and discussion actions act
 * on the sitemanager and users entries for the adapter's date and project.
 */
public class AllocationTokenAdapter extends ArrayAdapter<TreeNode> {
    public final String logTag = AllocationTokenAdapter.class.getSimpleName();
    private Context context;
    private int layoutId;
    /**
     * Backing list read by getCount, getItem and releaseToken's status count. add appends here as
     * well as to the base adapter's list, and nothing in this class removes entries.
     */
    public List<TreeNode> tokenList = new ArrayList<>();
    /**
     * The pattern gives a two-digit day, a two-digit month and a four-digit year, joined by
     * hyphens. The result is used both as a Firebase path segment and as the date extra for
     * customer details.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Set only inside releaseToken's counting loop, to the token being examined.
     */
    private TreeNode currentToken;
    /**
     * These counters are fields rather than locals. Each releaseToken call resets them, and its
     * completion callback increments them.
     */
    private int discussionCount = 0;
    private int allocationCount = 0;
    /**
     * dateString is taken once in the constructor and then stays fixed for the adapter's lifetime.
     * project comes from the intent extras or the stored preferences.
     */
    String dateString, project;
    SharedPreferences prefs;
    /**
     * Both references point at sitemanager/<date>. siteManagerRef takes the discussion and release
     * writes, and siteManagerStatusRef takes the status written after a release.
     */
    private DatabaseReference siteManagerRef, siteManagerStatusRef;
    /**
     * Per-user entries for today's date and the project, with a child per token keyed by its
     * GIndex.
     */
    private DatabaseReference usersRef;
    Date today;
    Calendar calendar;

    /**
     * The activity argument is used only to read its intent extras. If getExtras() returns null,
     * the getString call throws a NullPointerException and the adapter is never built.
     */
    public AllocationTokenAdapter(AllocationTokenListActivity token, final Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
        this.layoutId = layoutId;
        prefs = context.getSharedPreferences(
                AppConstants.userInfoNode, Context.MODE_PRIVATE);
        // today and dateString are captured here once, so every later read and write uses the date
        // the adapter was created on.
        calendar = Calendar.getInstance();
        today = calendar.getTime();
        dateString = dateFormat.format(today);
        siteManagerRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + dateString);
        // The project is the one the list was opened for, else the stored one, and is empty when
        // no project name is stored.
        project = token.getIntent().getExtras().getString(AppConstants.projectNameKey, prefs.getString(AppConstants.projectNameKey, ""));
        usersRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users/" + dateString + "//" + project);
        siteManagerStatusRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + dateString);
        DatabaseReference removeDiscussionRef = FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "sitemanager/" + dateString + "/"  + prefs.getString(AppConstants.siteManagerIndexKey, "") + "/tokenId/");
    }

    /**
     * With a network, marks a token's discussion as started in two places. The user entry gets
     * discussion-over "2" and a start time. Then a one-time read of sitemanager/<date> checks that
     * the manager index exists before setting that manager's status to "1" and writing the same
     * start time under tokenId/<GIndex>. Without a network it only shows an alert.
     */
    private void startManagerDiscussion(final String mTokenId, final String mGIndex, final String mManagerName,
                                        final String mManagerIndex) {
        if (AppUtils.isNetworkAvailable()) {
            Log.d(logTag, "startManagerDiscussion mTokenId " + mTokenId);
            Log.d(logTag, "startManagerDiscussion mGIndex " + mGIndex);
            Log.d(logTag, "startManagerDiscussion mManagerName " + mManagerName);
            Log.d(logTag, "startManagerDiscussion mManagerIndex " + mManagerIndex);
            // One millisecond timestamp, kept as a string, is shared by the user write and the
            // sitemanager write so both record the same start.
            final String startTimeString = String.valueOf(System.currentTimeMillis());
            // Token ids "0" and "" skip the user-entry writes but still go on to the sitemanager
            // update below.
            if (!mTokenId.equalsIgnoreCase("0") && !mTokenId.equalsIgnoreCase("")) {
                usersRef.child(mGIndex).child(AppConstants.discussionOverKey).setValue("2");
                usersRef.child(mGIndex).child(AppConstants.discussionStartTimeKey).setValue(startTimeString);
            }

            // A single-value listener reads the node once. If the snapshot has no child named by
            // the manager index, nothing is written and no toast appears.
            siteManagerRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.hasChild(mManagerIndex)) {
                        siteManagerRef.child(mManagerIndex).child(AppConstants.statusKey).setValue("1");
                        siteManagerRef.child(mManagerIndex).child("tokenId").child(mGIndex).child(AppConstants.startTimeKey)
                                .setValue(startTimeString).addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                AppUtils.showSuccessToast(context, "Discussion Started with Token" + mTokenId);
                            } else {
                                AppUtils.showErrorToast(context, "Unable to start the Discussion");
                            }
                        });
                    }
                }
            });
        } else {
            // Offline path: the user gets an alert, and no Firebase call is made.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    context);
            alertDialogBuilder
                    .setMessage("Internet not available, Cross check your internet connectivity and try again")
                    .setCancelable(true).setPositiveButton("Ok", (dialog, id) -> dialog.cancel());
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            // getButton returns the button only after show() has run, which is why this line
            // follows it. The cast requires the dialog's button bar to lay its buttons out in a
            // LinearLayout; it then centres the single OK button.
            Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON1);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            btnPositive.setLayoutParams(layoutParams);
        }
    }

    /**
     * Counts tokenList rather than the base adapter's list, so every row must arrive through add.
     */
    @Override
    public int getCount() {
        return tokenList.size();
    }

    @Override
    public TreeNode getItem(int i) {
        return tokenList.get(i);
    }

    /**
     * Appends to both lists, keeping tokenList and the base adapter's list the same length as
     * items are added.
     */
    @Override
    public void add(TreeNode object) {
        tokenList.add(object);
        super.add(object);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View allocationTokenView;
        AllocationViewHolder holderView;
        if (convertView == null) {
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            allocationTokenView = layoutInflater.inflate(layoutId, parent, false);
            holderView = new AllocationViewHolder();
            RelativeLayout fullLayout = allocationTokenView.findViewById(R.id.rl_full_layout);
            holderView.releaseLayout = allocationTokenView.findViewById(R.id.rl_release_token);
            holderView.tokenNumberView = allocationTokenView.findViewById(R.id.tv_token_number);
            holderView.elapsedView = allocationTokenView.findViewById(R.id.tv_elapsed_time);
            holderView.allocatedView = allocationTokenView.findViewById(R.id.tv_allocated_time);
            holderView.notAllowedView = allocationTokenView.findViewById(R.id.tv_not_allowed);
            holderView.releaseView = allocationTokenView.findViewById(R.id.tv_release_token);

            allocationTokenView.setTag(holderView);
        } else {
            allocationTokenView = convertView;
            holderView = (AllocationViewHolder) allocationTokenView.getTag();
        }
        // Despite its name, this holds the discussion's elapsed minutes, not the allocation age.
        // It stays 0 when there is no elapsed time, and 0 selects the yellow badge.
        long mAllocatedMinutes = 0;
        try {
            TreeNode allocationTokenModel = getItem(position);
            Log.w(logTag, "allocationTokenModel.getTokenId() " + allocationTokenModel.getTokenId());
            holderView.tokenNumberView.setText(allocationTokenModel.getTokenId());

            // Allocation age is now minus the stored millisecond timestamp. For example, 7,500,000
            // ms gives 125 minutes and the text "2hr 5 min". A null or non-numeric allocated time
            // throws NumberFormatException into the catch below.
            long allocatedTime = System.currentTimeMillis() - Long.parseLong(allocationTokenModel.getAllocatedTime());
            long allocatedMinutes = TimeUnit.MILLISECONDS.toMinutes(allocatedTime);
            String formattedTime = formatDuration(allocatedTime);
            holderView.allocatedView.setText(formattedTime);

            Log.w(logTag, "allocationTokenModel.getStartTime() " + allocationTokenModel.getStartTime());
            Log.w(logTag, "allocationTokenModel.getAllocatedTime() " + allocationTokenModel.getAllocatedTime());
            Log.w(logTag, "allocationTokenModel.getElapsedTime() " + allocationTokenModel.getElapsedTime());
            Log.w(logTag, "allocationTokenModel.getFromActivity() => " + allocationTokenModel.getFromActivity());

            // SiteHead rows hide the whole release area. Other rows show it and switch between the
            // release label and the not-allowed label. A null from-activity value throws into the
            // catch.
            if (allocationTokenModel.getFromActivity().equalsIgnoreCase("SiteHead")) {
                holderView.releaseLayout.setVisibility(View.GONE);
                // Not started: the badge is orange while the token has waited under 5 minutes
                // since allocation and black from then on. For example, 4 minutes gives orange and
                // 5 gives black.
                if (allocationTokenModel.getStartTime() == null || allocationTokenModel.getStartTime().equalsIgnoreCase("")) {
                    if (allocatedMinutes < 5) {
                        holderView.elapsedView.setTextColor(Color.BLACK);
                        holderView.elapsedView.setBackground(getContext().getResources().getDrawable(R.drawable.rect_orange));
                    } else {
                        holderView.elapsedView.setTextColor(Color.WHITE);
                        holderView.elapsedView.setBackground(getContext().getResources().getDrawable(R.drawable.rect_black));
                    }
                    holderView.elapsedView.setText("Not Started");
                } else {
                    // The stored elapsed time is in milliseconds and is shown as whole minutes,
                    // truncated. For example, 659,000 ms shows "10 mins".
                    if (allocationTokenModel.getElapsedTime() != null && !allocationTokenModel.getElapsedTime().isEmpty()) {
                        long elapsedMinutes = TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(allocationTokenModel.getElapsedTime()));
                        mAllocatedMinutes = elapsedMinutes;
                        holderView.elapsedView.setText(String.valueOf(elapsedMinutes) + " mins");
                    } else
                        holderView.elapsedView.setText("---");

                    // Colour bands on elapsed minutes: 0 to 10 is yellow, 11 to 45 is blue, and
                    // above 45 is red with white text. For example, 10 gives yellow, 30 gives blue
                    // and 46 gives red.
                    if (mAllocatedMinutes > 10) {
                        if (mAllocatedMinutes <= 45) {
                            holderView.elapsedView.setBackground(getContext().getResources().getDrawable(R.drawable.rect_blue));
                            holderView.elapsedView.setTextColor(Color.BLACK);
                        } else {
                            holderView.elapsedView.setBackground(getContext().getResources().getDrawable(R.drawable.rect_red));
                            holderView.elapsedView.setTextColor(context.getResources().getColor(R.color.white));

                        }
                    } else {
                        holderView.elapsedView.setTextColor(Color.BLACK);
                        holderView.elapsedView.setBackground(getContext().getResources().getDrawable(R.drawable.rect_yellow));
                    }
                }
            } else {
                holderView.releaseLayout.setVisibility(View.VISIBLE);
                // Same not-started colours as the SiteHead branch. Here the release label is
                // shown, so the token can still be released or put into discussion.
                if (allocationTokenModel.getStartTime() == null || allocationTokenModel.getStartTime().equalsIgnoreCase("")) {
                    Log.w(logTag, "allocatedMinutes => " + allocatedMinutes);
                    if (allocatedMinutes < 5) {
                        holderView.elapsedView.setTextColor(Color.BLACK);
                        holderView.elapsedView.setBackground(getContext().getResources().getDrawable(R.drawable.rect_orange));
                    } else {
                        holderView.elapsedView.setTextColor(Color.WHITE);
                        holderView.elapsedView.setBackground(getContext().getResources().getDrawable(R.drawable.rect_black));
                    }
                    holderView.elapsedView.setText("Not Started");
                    holderView.releaseView.setVisibility(View.VISIBLE);
                    holderView.notAllowedView.setVisibility(View.GONE);
                } else {
                    // Once a discussion has started, the release label is hidden and the
                    // not-allowed label is shown in its place.
                    holderView.notAllowedView.setVisibility(View.VISIBLE);
                    holderView.releaseView.setVisibility(View.GONE);
                    if (allocationTokenModel.getElapsedTime() != null && !allocationTokenModel.getElapsedTime().isEmpty()) {
                        // A literal "0" is shown as "0 mins" without parsing. It leaves
                        // mAllocatedMinutes at 0, so the badge is yellow.
                        if (allocationTokenModel.getElapsedTime().equalsIgnoreCase("0")) {
                            holderView.elapsedView.setText(allocationTokenModel.getElapsedTime() + " mins");
                        } else {
                            long elapsedMinutes = TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(allocationTokenModel.getElapsedTime()));
                            mAllocatedMinutes = elapsedMinutes;
                            Log.w(logTag, "String.valueOf(elapsedMinutes) => " + String.valueOf(elapsedMinutes));
                            holderView.elapsedView.setText(String.valueOf(elapsedMinutes) + " mins");
                        }
                    } else
                        holderView.elapsedView.setText("---");

                    if (mAllocatedMinutes > 10) {
                        if (mAllocatedMinutes <= 45) {
                            holderView.elapsedView.setBackground(getContext().getResources().getDrawable(R.drawable.rect_blue));
                            holderView.elapsedView.setTextColor(Color.BLACK);
                        } else {
                            holderView.elapsedView.setBackground(getContext().getResources().getDrawable(R.drawable.rect_red));
                            holderView.elapsedView.setTextColor(context.getResources().getColor(R.color.white));
                        }
                    } else {
                        holderView.elapsedView.setTextColor(Color.BLACK);
                        holderView.elapsedView.setBackground(getContext().getResources().getDrawable(R.drawable.rect_yellow));
                    }
                }
            }

            // The position is stored as the view tag because showTokenActions reads the token back
            // from it. Listeners are set again on every bind so a recycled row acts on its current
            // position.
            holderView.releaseView.setTag(position);
            holderView.releaseView.setOnClickListener(view -> showTokenActions(view));
            holderView.tokenNumberView.setOnClickListener(view -> openCustomerDetails(position, view));
        } catch (NumberFormatException | IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
            holderView.allocatedView.setText("");
            holderView.elapsedView.setText("---");
            holderView.releaseView.setTag(position);
            holderView.releaseView.setOnClickListener(view -> showTokenActions(view));
            holderView.tokenNumberView.setOnClickListener(view -> openCustomerDetails(position, view));
        }
        return allocationTokenView;
    }

    /**
     * Dialog callback that hands the chosen token's id, GIndex, manager name and manager index to
     * startManagerDiscussion.
     */
    private void confirmDiscussion(TreeNode allocationTokenModel, DialogInterface dialog, int which) {
        startManagerDiscussion(allocationTokenModel.getTokenId(), allocationTokenModel.getGIndex(), allocationTokenModel.getManagerName(), allocationTokenModel.getManagerIndex());
    }

    /**
     * Dialog callback that hands the same four token fields to showReleaseDialog, which asks for a
     * second confirmation.
     */
    private void confirmRelease(TreeNode allocationTokenModel, DialogInterface dialog, int which) {
        showReleaseDialog(allocationTokenModel.getTokenId(), allocationTokenModel.getGIndex(), allocationTokenModel.getManagerName(), allocationTokenModel.getManagerIndex());
    }

    /**
     * Reads the row position from the tag set in getView and offers three buttons: Release
     * (positive), Start Discussion (negative) and Cancel. Because the dialog is not cancelable, it
     * closes only through one of these buttons.
     */
    private void showTokenActions(View v) {
        try {
            TreeNode allocationTokenModel = getItem((Integer) v.getTag());
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    context);
            alertDialogBuilder
                    .setMessage("Do you want to Release Token/ Start Discussion ?")
                    .setCancelable(false)
                    .setPositiveButton("Release Token", (dialog, which) -> confirmRelease(allocationTokenModel, dialog, which))
                    .setNegativeButton("Start Discussion", (dialog, which) -> confirmDiscussion(allocationTokenModel, dialog, which))
                    .setNeutralButton("Cancel", (dialog, which) -> dialog.cancel());

            alertDialogBuilder.create().show();
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens full customer details for this row, passing the adapter's date and project (empty if
     * none).
     */
    private void openCustomerDetails(int position, View v) {
        try {
            TreeNode allocationTokenModel = getItem(position);

            // The extras carry GIndex, tokenId, date, type, from and project. In this method type
            // is "all" and from is "normal".
            Intent intent = new Intent(context, FullCustomerDetailsActivity.class);
            intent.putExtra("GIndex", allocationTokenModel.getGIndex());
            intent.putExtra("tokenId", allocationTokenModel.getTokenId());
            intent.putExtra("date", dateString);
            intent.putExtra("type", "all");
            intent.putExtra("from", "normal");
            intent.putExtra("project", project);
            context.startActivity(intent);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation naming the token and the manager, and Yes calls releaseToken directly.
     * Network availability is checked when the dialog opens, not when Yes is pressed.
     */
    private void showReleaseDialog(final String tokenid, final String gIndex, final String managerName,
                                   final String managerIndex) {
        if (AppUtils.isNetworkAvailable()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    context);
            alertDialogBuilder
                    .setMessage("Are you sure you want to release this token number " + tokenid + " from Sales Manager " + managerName)
                    .setCancelable(false).setPositiveButton("Yes", (dialog, which) -> releaseToken(gIndex, managerIndex));
            alertDialogBuilder.setNegativeButton("No", (dialog, which) -> dialog.cancel());
            alertDialogBuilder.create().show();
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    context);
            alertDialogBuilder
                    .setMessage("Internet not available, Cross check your internet connectivity and try again")
                    .setCancelable(true).setPositiveButton("Ok", (dialog, id) -> dialog.cancel());
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            // Same button-centring step as the offline alert in startManagerDiscussion, with the
            // same LinearLayout cast.
            Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON1);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            btnPositive.setLayoutParams(layoutParams);
        }
    }

    /**
     * Releases a token in two chained steps. It first deletes
     * sitemanager/<date>/<manager>/tokenId/<GIndex>. Only if that succeeds does it clear the user
     * entry's discussion and manager fields. Only when both succeed does it show a toast and
     * recompute the manager's status; a failure at either step shows nothing.
     */
    private void releaseToken(final String index, final String managerIndex) {
        final DatabaseReference tokenIdRef = siteManagerRef.child(managerIndex).
                child("tokenId").child(index);
        final Map<String, Object> updateFormData = new HashMap<>();
        // Discussion-over "0" is the code TokenListAdapter shows as "Pending". The four manager
        // fields are set to empty strings rather than removed.
        updateFormData.put(AppConstants.discussionOverKey, "0");
        updateFormData.put(AppConstants.salesManagerNameKey, "");
        updateFormData.put(AppConstants.sfdcManagerNameKey, "");
        updateFormData.put(AppConstants.salesManagerIdKey, "");
        updateFormData.put(AppConstants.salesManagerEmailKey, "");

        // Reset before the asynchronous writes start, so counting begins from zero when the
        // callback runs.
        discussionCount = 0;
        allocationCount = 0;

        // Writing null deletes the node in Firebase Realtime Database.
        tokenIdRef.setValue(null).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    usersRef.child(index).updateChildren(updateFormData)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        AppUtils.showSuccessToast(context, "Token Released Successfully");
                                        Log.e(logTag, "allocationTokenModelList.size() => " + tokenList.size());
                                        // The counts run over tokenList as it stands at callback
                                        // time, skipping the released token. This method removes
                                        // nothing from it.
                                        if (tokenList.size() != 0) {
                                            // Every remaining entry in the adapter's list is
                                            // counted, each one into exactly one counter.
                                            for (int i = 0; i < tokenList.size(); i++) {
                                                currentToken = tokenList.get(i);
                                                if (index.equals(currentToken.getGIndex())) {
                                                    continue;
                                                }
                                                String startTime = currentToken.getStartTime() == null ? "" : currentToken.getStartTime();
                                                Log.e(logTag, "allocationTokenModel " + "TokenId=> " + currentToken.getTokenId());
                                                Log.e(logTag, "allocationTokenModel " + "StartTime=> " + startTime.isEmpty());
                                                // Exactly one of these two counters grows per token:
                                                // a non-empty start time counts as a discussion, an
                                                // empty or missing one as an allocation.
                                                if (!startTime.equalsIgnoreCase("")) {
                                                    discussionCount++;
                                                }
                                                if (startTime.isEmpty()) {
                                                    allocationCount++;
                                                }
                                            }
                                            Log.w(logTag, "Discussion Count=> " + discussionCount);
                                            Log.w(logTag, "Allocation Count=> " + allocationCount);
                                            // Status from the counts: any started discussion gives
                                            // "1", allocations with no discussion give "3", and
                                            // neither gives "0". For example, two waiting tokens
                                            // and none started give allocationCount 2 and
                                            // discussionCount 0, so the status is "3".
                                            if (discussionCount >= 1 && allocationCount == 0) {
                                                siteManagerStatusRef.child(managerIndex).child(AppConstants.statusKey).setValue("1");
                                            } else if (discussionCount == 0 && allocationCount == 0) {
                                                siteManagerStatusRef.child(managerIndex).child(
                                                        AppConstants.statusKey).setValue("0");
                                            } else if (allocationCount >= 1 && discussionCount == 0) {
                                                siteManagerStatusRef.child(managerIndex).child(
                                                        AppConstants.statusKey).setValue("3");
                                            } else if (allocationCount >= 1 && discussionCount >= 1) {
                                                siteManagerStatusRef.child(managerIndex).child(AppConstants.statusKey).setValue("1");
                                            }
                                        } else {
                                            // An empty list gives status "0", the same as the case
                                            // where every other token is excluded.
                                            siteManagerStatusRef.child(managerIndex).child(AppConstants.statusKey).setValue("0");
                                        }
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Turns milliseconds into whole minutes under an hour, "Nhr" at exactly 60 minutes, and
     * otherwise hours plus leftover minutes. For example, 59 gives "59 min", 60 gives "1hr", 125
     * gives "2hr 5 min" and 120 gives "2hr 0 min". A negative input, from a timestamp in the
     * future, falls into the first branch.
     */
    private String formatDuration(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long mins = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        // These lines print the conversion to standard output as well as to the log; they do not
        // affect the returned text.
        System.out.format("%d Milliseconds = %d minutes\n", millis, mins);
        System.out.println("Or");
        System.out.format("%d Milliseconds = %d seconds", millis, seconds);
        Log.d(logTag, "Minituesx " + mins);
        if (mins < 60) {
            return mins + " min";
        } else if (mins == 60)
            return hours + "hr";
        else {
            long remainingMins = mins - (hours * 60);
            return hours + "hr " + remainingMins + " min";
        }
    }

    /**
     * Holds a row's views, found once at inflation and stored as the row's tag, so recycled rows
     * skip the findViewById calls.
     */
    public class AllocationViewHolder {
        TextView tokenNumberView;
        TextView elapsedView;
        TextView allocatedView;
        TextView notAllowedView, releaseView;
        RelativeLayout releaseLayout;
    }
}
