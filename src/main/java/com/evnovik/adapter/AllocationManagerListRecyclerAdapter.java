/*
 * Shows sales managers as list rows with a colored status badge, and lets the screen narrow the
 * rows by name or by status. The adapter keeps two lists: allocatedList is the source and
 * filteredList is what the RecyclerView draws. getItemCount, onBindViewHolder and the row click
 * handler all read filteredList by position. filterByName and filterByStatus clear filteredList,
 * refill it from allocatedList and notify the view. Tapping a row opens the token list screen for
 * that manager unless the manager is on break.
 */
package com.evnovik.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.activity.AllocationTokenListActivity;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.model.StringRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AllocationManagerListRecyclerAdapter extends RecyclerView.Adapter<AllocationManagerListRecyclerAdapter.ItemViewHolder> {

    public static final String TAG = "AllocationManagerListRecyclerAdapter";
    Context context;
    /**
     * The source that both filters copy from. The constructor replaces this empty list with the
     * caller's list object itself, so it holds that reference rather than a copy.
     */
    private List<StringRecord> allocatedList = new ArrayList<>();
    /**
     * Rows currently drawn; adapter positions index into this list.
     */
    private List<StringRecord> filteredList = new ArrayList<>();

    /**
     * The third argument becomes the drawn list directly, so the rows shown before any filter runs
     * are exactly what the caller passes there.
     */
    public AllocationManagerListRecyclerAdapter(Context context, List<StringRecord> allAllocatedManagerList, List<StringRecord> allManagersList) {
        this.context = context;
        allocatedList = allAllocatedManagerList;
        filteredList = allManagersList;
    }

    public List<StringRecord> getAllocatedList() {
        return allocatedList;
    }

    public List<StringRecord> getFilteredList() {
        return filteredList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.manager_grid_item_layout, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AllocationManagerListRecyclerAdapter.ItemViewHolder holder, int position) {

        try {

            StringRecord manager = filteredList.get(position);
            holder.tvSalesManagerName.setText(manager.getManagerName());

            /*
             STATUS OPTIONS>
             ======================
              0 : Available
              1 : Elapsed time shown
              2 : Break
              3 : Allocated
              5 : On Hold
             */

            holder.tvManagerStatus.setTextColor(holder.defaultStatusColors);

            // Rows are recycled, so the reset just above restores the status text color captured
            // when the holder was built; branches that make the text white would otherwise carry
            // over to the next manager bound there. A status not listed here leaves visibility and
            // badge as the previous binding set them. A null status makes the switch throw
            // NullPointerException, which the catch at the end absorbs.
            switch (manager.getStatus()) {

                case "0":
                    //Available
                    holder.tvManagerStatus.setVisibility(View.VISIBLE);
                    holder.tvElapsedTime.setVisibility(View.GONE);
                    holder.tvManagerStatus.setText("Available");
                    holder.tvTokenCount.setVisibility(View.GONE);
                    holder.rlStatus.setBackground(context.getResources().getDrawable(R.drawable.rounded_green));
                    break;

                case "3":
                    //Allocated
                    holder.tvManagerStatus.setVisibility(View.VISIBLE);
                    holder.tvElapsedTime.setVisibility(View.GONE);
                    holder.tvTokenCount.setVisibility(View.GONE);
                    holder.tvManagerStatus.setText("Allocated " + "(" + manager.getTokenCount() + ")");

                    // Fewer than five allocations gives an orange badge, and five or more gives a
                    // black badge with white text; for example, a count of "7" gives black. A
                    // non-numeric count throws NumberFormatException, which the catch below does
                    // not cover.
                    if(Integer.parseInt(manager.getAllocationCount())<5){
                        holder.rlStatus.setBackground(context.getResources().getDrawable(R.drawable.rounded_orange));
                    }
                    else{
                        holder.rlStatus.setBackground(context.getResources().getDrawable(R.drawable.rounded_black));
                        holder.tvManagerStatus.setTextColor(Color.WHITE);
                        holder.tvTokenCount.setTextColor(Color.WHITE);
                    }

                    break;

                case "2"://Break
                    holder.tvManagerStatus.setVisibility(View.VISIBLE);
                    holder.tvElapsedTime.setVisibility(View.GONE);
                    holder.tvManagerStatus.setText("Break");
                    holder.tvTokenCount.setVisibility(View.GONE);
                    holder.rlStatus.setBackground(context.getResources().getDrawable(R.drawable.rounded_gray));
                    break;

                case "1":
                    //Elapsed time shown
                    holder.tvManagerStatus.setVisibility(View.GONE);
                    holder.tvElapsedTime.setVisibility(View.VISIBLE);
                    holder.tvTokenCount.setVisibility(View.VISIBLE);
                    holder.tvTokenCount.setText("(" + manager.getTokenCount() + ")");
                    // The minutes are turned into milliseconds and formatted back. For example,
                    // "75" becomes 4,500,000 ms and then the text "DT : 1hr 15 min".
                    String timeDiff = formatElapsed(TimeUnit.MINUTES.toMillis(Long.parseLong(manager.getElapsedMinutes())));
                    holder.tvElapsedTime.setText("DT : " + timeDiff);

                    // The badge is chosen in order: five or more allocations wins over time, then
                    // 45 or more minutes gives red, 10 to 44 gives blue, and under 10 gives yellow
                    // with black text. With 3 allocations, 50 minutes gives red and 12 minutes
                    // gives blue.
                    if (Integer.parseInt(manager.getAllocationCount()) >= 5) {

                        holder.rlStatus.setBackground(context.getResources().getDrawable(R.drawable.rounded_black));
                        holder.tvElapsedTime.setTextColor(Color.WHITE);
                        holder.tvTokenCount.setTextColor(Color.WHITE);
                    } else if (Integer.parseInt(manager.getElapsedMinutes()) >= 45) {

                        holder.rlStatus.setBackground(context.getResources().getDrawable(R.drawable.rounded_red));
                        holder.tvElapsedTime.setTextColor(Color.WHITE);
                        holder.tvTokenCount.setTextColor(Color.WHITE);

                    }
                    else if (Integer.parseInt(manager.getElapsedMinutes()) >= 10) {
                        holder.rlStatus.setBackground(context.getResources().getDrawable(R.drawable.rounded_blue));
                        holder.tvElapsedTime.setTextColor(Color.WHITE);
                        holder.tvTokenCount.setTextColor(Color.WHITE);
                    }
                    else if (Integer.parseInt(manager.getElapsedMinutes()) < 10) {

                        holder.rlStatus.setBackground(context.getResources().getDrawable(R.drawable.rounded_yellow));
                        holder.tvElapsedTime.setTextColor(Color.BLACK);
                        holder.tvTokenCount.setTextColor(Color.BLACK);

                    }

                    break;

                case "5":
                    //On Hold
                    holder.tvManagerStatus.setVisibility(View.VISIBLE);
                    holder.tvElapsedTime.setVisibility(View.GONE);
                    holder.tvTokenCount.setVisibility(View.GONE);
                    holder.tvManagerStatus.setText("On Hold");
                    holder.rlStatus.setBackground(context.getResources().getDrawable(R.drawable.rounded_light_blue));
                    break;

            }

            // The lambda captures this bind's position, and openTokenList re-reads filteredList at
            // that index on tap. The manager opened is whoever sits at that position when the tap
            // happens.
            holder.llSalesManagerDetails.setOnClickListener(v -> {
                openTokenList(position, v);
            });

        } catch (IndexOutOfBoundsException | NullPointerException e) {
            // Only index and null errors are caught, and the row keeps whatever was set before the
            // failure.
            e.printStackTrace();
        }

    }

    /**
     * A manager with status "2" (break) gets a toast instead of navigation. Any other status
     * launches the token list screen, passing the manager's details as intent extras under the
     * AppConstants keys.
     */
    private void openTokenList(int position, View view) {

        StringRecord manager = filteredList.get(position);

        if ((manager.getStatus().equalsIgnoreCase("2"))) {
            AppUtils.showInfoToast(context, "Manager has gone for Break..");
        } else {

            Intent tokenListIntent = new Intent(context, AllocationTokenListActivity.class);
            tokenListIntent.putExtra(AppConstants.managerIndexKey, manager.getManagerIndex());
            tokenListIntent.putExtra(AppConstants.managerNameKey, manager.getManagerName());
            tokenListIntent.putExtra(AppConstants.managerIdKey, manager.getManagerId());
            tokenListIntent.putExtra(AppConstants.managerEmailKey, manager.getManagerEmail());
            tokenListIntent.putExtra(AppConstants.mobileNumberAltKey, manager.getMobileNumberAlt());
            tokenListIntent.putExtra(AppConstants.statusKey, manager.getStatus());
            tokenListIntent.putExtra(AppConstants.fromActivityKey, manager.getFromActivity());
            tokenListIntent.putExtra(AppConstants.sfdcManagerNameKey, manager.getSfdcManagerName());
            tokenListIntent.putExtra(AppConstants.languageSpokenKey, manager.getLanguageSpoken());
            // Android requires a new-task flag when starting an activity from a non-Activity
            // context. None is set here, so context needs to be an Activity.
            context.startActivity(tokenListIntent);
        }

    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    public int getAllocatedCount() {
        return allocatedList.size();
    }

    /**
     * An empty query restores every manager. Otherwise names match case-insensitively as
     * substrings, so "ra" matches both "Rahul" and "Kiran". A null query throws
     * NullPointerException at the length check.
     */
    public void filterByName(String charText) {

        filteredList.clear();

        if (charText.length() == 0) {
            filteredList.addAll(allocatedList);
            notifyDataSetChanged();
        } else {
            Log.d(TAG, "Inside Else ");
            filteredList.clear();
            for (StringRecord manager : allocatedList) {
                if (manager.getManagerName().toLowerCase().contains(charText.toLowerCase())) {
                    filteredList.add(manager);
                }
                notifyDataSetChanged();
            }
        }

        // This reorders allocatedList, the source, by name using case-sensitive compareTo, so
        // names with uppercase initials come before lowercase ones. Later filter passes copy rows
        // in that order.
        Collections.sort(getAllocatedList(), new Comparator<StringRecord>() {

            public int compare(StringRecord s1, StringRecord s2) {
                return s1.getManagerName().compareTo(s2.getManagerName());
            }
        });

        notifyDataSetChanged();

    }

    /**
     * Maps a filter code to manager statuses: "0" shows all, "1" shows available managers (status
     * 0), "2" and "4" show those on break (status 2), and "3" shows busy managers (status 1 or 3).
     * Any other code leaves the list empty.
     */
    public void filterByStatus(String charText) {

        Log.w(TAG, "allAllocatedManagerList Size => " + allocatedList.size());

        filteredList.clear();

        switch (charText) {
            case "0":

                filteredList.addAll(allocatedList);
                notifyDataSetChanged();
                break;

            case "1"://Available
                for (StringRecord manager : allocatedList) {
                    if (manager.getStatus().equalsIgnoreCase("0")) {
                        filteredList.add(manager);
                    }
                    notifyDataSetChanged();
                }


                break;

            case "2":
            case "4"://Break

                for (StringRecord manager : allocatedList) {
                    if (manager.getStatus().equalsIgnoreCase("2")) {
                        filteredList.add(manager);
                    }
                    notifyDataSetChanged();
                }
                break;

            case "3"://Busy

                for (StringRecord manager : allocatedList) {
                    if ((manager.getStatus().equalsIgnoreCase("1") || (manager.getStatus().equalsIgnoreCase("3")))) {
                        filteredList.add(manager);
                    }
                    notifyDataSetChanged();
                }
                break;

        }


        // The filtered rows are then sorted by name, so each filter result appears alphabetically,
        // with uppercase initials first.
        Collections.sort(getFilteredList(), new Comparator<StringRecord>() {

            public int compare(StringRecord s1, StringRecord s2) {
                return s1.getManagerName().compareTo(s2.getManagerName());
            }
        });

        notifyDataSetChanged();

    }


    /**
     * Builds a short label from a duration: under 60 minutes gives "N min", exactly 60 gives
     * "1hr", and longer durations give hours plus the leftover minutes. For 135 minutes, hours is
     * 2 and 135 - 120 leaves 15, giving "2hr 15 min".
     */
    private String formatElapsed(long timeInMillis) {

        String timeElapsedStr = "";

        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        long hours = timeUnit.toHours(timeInMillis);
        long minutes = timeUnit.toMinutes(timeInMillis);
        long seconds = timeUnit.toSeconds(timeInMillis);

        System.out.format("%d Milliseconds = %d minutes\n", timeInMillis, minutes);
        System.out.println("Or");
        System.out.format("%d Milliseconds = %d seconds", timeInMillis, seconds);

        Log.d(TAG, "Minituesx " + minutes);

        if (minutes < 60) {
            timeElapsedStr = minutes + " min";
        } else if (minutes == 60) {
            timeElapsedStr = hours + "hr";
        } else if (hours >= 1) {
            timeElapsedStr = hours + "hr " + (minutes - (hours * 60)) + " min";
        }
        return timeElapsedStr;
    }

    /**
     * Empties both lists and redraws, leaving zero rows.
     */
    public void clearAll() {
        filteredList.clear();
        allocatedList.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views plus the status text colors read at creation, which onBindViewHolder
     * uses to reset the status text before each bind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_salesmanager_name)
        TextView tvSalesManagerName;
        @BindView(R.id.tv_status)
        TextView tvManagerStatus;
        @BindView(R.id.tv_elapsed_time)
        TextView tvElapsedTime;
        @BindView(R.id.ll_sales_manager)
        LinearLayout llSalesManagerDetails;
        @BindView(R.id.rl_title)
        RelativeLayout rlStatus;
        @BindView(R.id.tv_token_count)
        TextView tvTokenCount;
        ColorStateList defaultStatusColors;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Read right after binding, while the text still has the layout's own color.
            defaultStatusColors = tvManagerStatus.getTextColors();
        }

    }

}
