/*
 * Shows sales-manager rows in a list, each coloured and labelled by a string status code, and
 * opens a token list screen when a row is tapped. Records go into a master list through
 * addAllocatedManager, and filterByStatus copies a subset of them into the filtered list, sorts it
 * by name and refreshes; add puts a record straight into the filtered list instead. getCount,
 * getItem and getView read only the filtered list, so records given only to addAllocatedManager
 * appear after filterByStatus runs. getView recycles rows through ViewHolder and resets the status
 * text colour on each bind.
 */
package com.evnovik.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.base.AppUtils;
import com.evnovik.activity.AllocationTokenListActivity;
import com.evnovik.model.StringRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AllocationManagerAdapter extends ArrayAdapter<StringRecord> {

    private String tag = AllocationManagerAdapter.class.getSimpleName();

    /**
     * Used to inflate rows, load background drawables, show toasts and start the token list
     * screen; getView casts it to Activity, so the adapter must be built with one.
     */
    private Context context;
    private int layoutResId;
    /**
     * Rows currently shown; getCount and getItem read this list, not ArrayAdapter's own list.
     */
    private List<StringRecord> filteredManagers = new ArrayList<StringRecord>();
    /**
     * Master list that filterByStatus draws from; within this class only addAllocatedManager adds
     * to it and only clearAll empties it.
     */
    private List<StringRecord> allManagers = new ArrayList<StringRecord>();

    public AllocationManagerAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.context = context;
        layoutResId = layoutResourceId;
    }

    /**
     * Turns a millisecond span into whole minutes and hours for the elapsed-time label: under 60
     * minutes gives "N min", exactly 60 gives "1hr", and above that the hours plus leftover
     * minutes, so 135 minutes (8,100,000 ms) gives hours 2, minutes 135 and "2hr 15 min". Seconds
     * are only printed, not returned.
     */
    private String formatDuration(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        System.out.format("%d Milliseconds = %d minutes\n", millis, minutes);
        System.out.println("Or");
        System.out.format("%d Milliseconds = %d seconds", millis, seconds);

        Log.d(tag, "Minituesx " + minutes);

        if (minutes < 60) {
            return minutes + " min";
        } else if (minutes == 60) {
            return hours + "hr";
        } else {
            // Leftover minutes are total minutes less whole hours: 90 gives 90 - 60 * 1 = 30 and
            // "1hr 30 min", and 120 gives "2hr 0 min".
            return hours + "hr " + (minutes - 60 * hours) + " min";
        }
    }

    /**
     * Appends to the filtered list so the row shows at once, and to ArrayAdapter's own list, whose
     * add also refreshes by default. The master list is not touched, so a later filterByStatus
     * drops this record unless it was also passed to addAllocatedManager.
     */
    @Override
    public void add(StringRecord object) {

        filteredManagers.add(object);

        super.add(object);
    }

    /**
     * Stores the record in the master list only, without refreshing; call filterByStatus
     * afterwards to show it.
     */
    public void addAllocatedManager(StringRecord object) {
        allManagers.add(object);
    }

    /**
     * Empties the shown list without calling notifyDataSetChanged, so the list view is redrawn
     * only by a later refresh.
     */
    public void clearFiltered() {
        filteredManagers.clear();
    }

    /**
     * Rebuilds the shown list from the master list by filter code: "0" keeps all, "1" keeps status
     * "0", "2" and "4" keep status "2", and "3" keeps status "1" or "3"; any other code leaves it
     * empty. For statuses 0, 1, 3, 2 and filter "3", the records with 1 and 3 stay. A null filter
     * throws at the switch, and a record with a null status throws under filters "1" to "4".
     */
    public void filterByStatus(String status) {
        Log.w(tag, "allAllocatedManagerList Size => " + allManagers.size());
        filteredManagers.clear();

        switch (status) {

            case "0": {
                filteredManagers.addAll(allManagers);
                notifyDataSetChanged();
                break;
            }

            case "1": {

                for (StringRecord model : allManagers) {
                    if (model.getStatus().equalsIgnoreCase("0")) {
                        filteredManagers.add(model);
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }
                }
                break;
            }

            case "2": {

                for (StringRecord model : allManagers) {
                    if (model.getStatus().equalsIgnoreCase("2")) {
                        filteredManagers.add(model);
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }
                }

                break;
            }

            case "3": {
                for (StringRecord model : allManagers) {
                    if (model.getStatus().equalsIgnoreCase("1") || model.getStatus().equalsIgnoreCase("3")) {
                        filteredManagers.add(model);
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }
                }
                break;
            }

            // Same test as case "2"; as the last case it needs no break.
            case "4": {
                for (StringRecord model : allManagers) {
                    if (model.getStatus().equalsIgnoreCase("2")) {
                        filteredManagers.add(model);
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();
                    }
                }
            }

        }

        // Sorts the shown list in place by name with String.compareTo, which is case-sensitive, so
        // "Zoe" comes before "adam"; a null name throws.
        Collections.sort(getFilteredManagers(), new Comparator<StringRecord>() {
            @Override
            public int compare(StringRecord lhs, StringRecord rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        notifyDataSetChanged();

    }

    /**
     * Size of the master list, not of what is shown.
     */
    public int getAllocatedCount() {
        return allManagers.size();
    }

    /**
     * Counts the filtered list so the row count matches what getItem can return.
     */
    @Override
    public int getCount() {
        return filteredManagers.size();
    }


    /**
     * Inflates or reuses a row, fills it from the filtered record at position, styles it by status
     * code and sets a tap handler.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = null;
        final ViewHolder holder;

        try {
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResId, parent, false);
                holder = new ViewHolder();

                holder.salesManagerName = row.findViewById(R.id.tv_salesmanager_name);
                holder.status = row.findViewById(R.id.tv_status);
                holder.elapsedTime = row.findViewById(R.id.tv_elapsed_time);
                holder.salesManagerLayout = row.findViewById(R.id.ll_sales_manager);
                holder.titleLayout = row.findViewById(R.id.rl_title);
                holder.tokenCount = row.findViewById(R.id.tv_token_count);
                // Saved once per inflated row so each bind can undo the white status text an
                // earlier status "3" bind may have left on a recycled row.
                holder.defaultStatusColors = holder.status.getTextColors();

                row.setTag(holder);

            } else {
                row = convertView;
                holder = (ViewHolder) row.getTag();
            }

            final StringRecord allocationManagerModel = getItem(position);
            holder.salesManagerName.setText(allocationManagerModel.getName());
            holder.status.setTextColor(holder.defaultStatusColors);

            // Row appearance depends on the manager's status code
            switch (allocationManagerModel.getStatus()) {

                // Codes other than "0", "1", "2", "3" and "5" match no case, so a reused row keeps
                // the visibility, text and background from its previous record.
                case "0": {

                    holder.status.setVisibility(View.VISIBLE);
                    holder.elapsedTime.setVisibility(View.GONE);
                    holder.status.setText("Available");
                    holder.tokenCount.setVisibility(View.GONE);

                    holder.titleLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_green));

                    break;
                }

                case "3": {

                    holder.status.setVisibility(View.VISIBLE);
                    holder.elapsedTime.setVisibility(View.GONE);
                    holder.tokenCount.setVisibility(View.GONE);

                    holder.status.setText("Allocated (" + allocationManagerModel.getTokenCount() + ")");

                    // Orange while under 5 allocated minutes, otherwise black with white text; a
                    // non-numeric value throws NumberFormatException, which the catch below does
                    // not handle.
                    if (Integer.parseInt(allocationManagerModel.getAllocatedMinutes()) < 5) {
                        holder.titleLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_orange));
                    } else {
                        holder.titleLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_black));
                        holder.status.setTextColor(Color.WHITE);
                        holder.tokenCount.setTextColor(Color.WHITE);
                    }
                    break;
                }

                case "1": {

                    holder.status.setVisibility(View.GONE);
                    holder.elapsedTime.setVisibility(View.VISIBLE);
                    holder.tokenCount.setVisibility(View.VISIBLE);
                    holder.tokenCount.setText("(" + allocationManagerModel.getTokenCount() + ")");

                    // Elapsed minutes become milliseconds only for formatDuration to turn back
                    // into minutes: 75 becomes 4,500,000 ms and the label "DT : 1hr 15 min".
                    long millis = TimeUnit.MINUTES.toMillis(Long.parseLong(allocationManagerModel.getElapsedMinutes()));

                    String hms = formatDuration(millis);

                    holder.elapsedTime.setText("DT : " + hms);

                    Log.e(tag, "allocationManagerModel.getAllocatedMinutes() => " + allocationManagerModel.getAllocatedMinutes());
                    Log.e(tag, "allocationManagerModel.getElapsedMinutes() => " + allocationManagerModel.getElapsedMinutes());

                    // Checks run in order, so 5 or more allocated minutes wins over any elapsed
                    // time: allocated 2 with elapsed 50 gives red, with elapsed 12 blue, and with
                    // elapsed 3 yellow with black text.
                    if (Integer.parseInt(allocationManagerModel.getAllocatedMinutes()) >= 5) {
                        holder.titleLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_black));
                        holder.elapsedTime.setTextColor(Color.WHITE);
                        holder.tokenCount.setTextColor(Color.WHITE);
                    } else if (Integer.parseInt(allocationManagerModel.getElapsedMinutes()) >= 45) {
                        holder.titleLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_red));
                        holder.elapsedTime.setTextColor(Color.WHITE);
                        holder.tokenCount.setTextColor(Color.WHITE);
                    } else if (Integer.parseInt(allocationManagerModel.getElapsedMinutes()) >= 10) {
                        holder.titleLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_blue));
                        holder.elapsedTime.setTextColor(Color.WHITE);
                        holder.tokenCount.setTextColor(Color.WHITE);
                    } else if (Integer.parseInt(allocationManagerModel.getElapsedMinutes()) < 10) {
                        holder.titleLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_yellow));
                        holder.elapsedTime.setTextColor(Color.BLACK);
                        holder.tokenCount.setTextColor(Color.BLACK);
                    }


                    break;
                }

                case "2": {

                    holder.status.setVisibility(View.VISIBLE);
                    holder.elapsedTime.setVisibility(View.GONE);
                    holder.status.setText("Break");
                    holder.tokenCount.setVisibility(View.GONE);

                    holder.titleLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_gray));

                    break;
                }

                case "5": {

                    holder.status.setVisibility(View.VISIBLE);
                    holder.elapsedTime.setVisibility(View.GONE);
                    holder.tokenCount.setVisibility(View.GONE);
                    holder.status.setText("On Hold");
                    holder.titleLayout.setBackground(context.getResources().getDrawable(R.drawable.rounded_light_blue));

                    break;
                }

            }

            // Set anew on each bind. It reads the item at position when tapped, so it sees the
            // filtered list as it is then; a manager on break only gets a toast, any other status
            // opens AllocationTokenListActivity with the record's fields as extras.
            holder.salesManagerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final StringRecord allocationManagerModel = getItem(position);

                    if (allocationManagerModel.getStatus().equalsIgnoreCase("2")) {
                        AppUtils.showInfoToast(context, "Manager has gone for Break..");
                        return;
                    } else {

                        Log.w(tag, "allocationManagerModel.getActivityFrom() => " + allocationManagerModel.getActivityFrom());

                        Intent intent = new Intent(context, AllocationTokenListActivity.class);
                        intent.putExtra(AppConstants.managerIndexKey, allocationManagerModel.getManagerIndex());
                        intent.putExtra(AppConstants.managerNameKey, allocationManagerModel.getName());
                        intent.putExtra(AppConstants.managerIdKey, allocationManagerModel.getManagerId());
                        intent.putExtra(AppConstants.managerEmailKey, allocationManagerModel.getManagerEmail());
                        intent.putExtra(AppConstants.mobileNumberAltKey, allocationManagerModel.getMobileNumberAlt());
                        intent.putExtra(AppConstants.statusKey, allocationManagerModel.getStatus());
                        intent.putExtra(AppConstants.fromActivityKey,allocationManagerModel.getActivityFrom());
                        intent.putExtra(AppConstants.sfdcManagerNameKey,allocationManagerModel.getSfdcManagerName());
                        intent.putExtra(AppConstants.languageSpokenKey,allocationManagerModel.getLanguageSpoken());
                        context.startActivity(intent);
                    }

                }
            });

        } catch (IndexOutOfBoundsException | NullPointerException e) {
            // Only these two exceptions are caught; the row is still returned, filled up to the
            // step that failed.
            e.printStackTrace();
        }

        return row;
    }

    /**
     * Returns the live master list, so caller changes alter what the adapter holds without a
     * refresh.
     */
    public List<StringRecord> getAllManagers() {
        return this.allManagers;
    }

    /**
     * Reads the filtered list, so positions count shown rows only; an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    @Override
    public StringRecord getItem(int position) {
        return filteredManagers.get(position);
    }

    /**
     * Returns the live filtered list; filterByStatus sorts this same list in place.
     */
    public List<StringRecord> getFilteredManagers() {
        return this.filteredManagers;
    }

    /**
     * Empties both lists and refreshes; ArrayAdapter's own list filled by add is left as is.
     */
    public void clearAll() {
        filteredManagers.clear();
        allManagers.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches a row's views in the row's tag, plus the status text's original colours for resetting
     * on rebind.
     */
    public static class ViewHolder {

        TextView salesManagerName;
        TextView status;
        TextView elapsedTime;
        TextView tokenCount;
        ColorStateList defaultStatusColors;

        LinearLayout salesManagerLayout;
        RelativeLayout titleLayout;

    }

}
