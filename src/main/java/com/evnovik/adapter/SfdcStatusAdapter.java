/*
 * Shows one row per contact with its token and two status labels, Pending, Error or Done, worked
 * out from the opportunity and task ids. New contacts come in through addItem, which stores each
 * one in a full backing list and puts it on screen only if it passes the test for the contact's
 * own filter status. filterAndSort later rebuilds the shown list from that backing list and orders
 * it by GIndex. Each row binds click handlers that read the shown list by position: the token
 * opens a details screen and an Error label passes its reason to the error callback.
 */
package com.evnovik.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnovik.R;
import com.evnovik.activity.FullCustomerDetailsActivity;
import com.evnovik.callback.StringCallback;
import com.evnovik.model.ContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SfdcStatusAdapter extends RecyclerView.Adapter<SfdcStatusAdapter.ItemViewHolder> {
    public static final String TAG = "SfdcStatusAdapter";
    private Context context;
    /**
     * Called with true each time a contact enters the shown list, and once per match during a
     * rebuild; the adapter never passes false.
     */
    public interface OnItemsChangedListener {
        void onItemsChanged(boolean newItemsAdded);
    }
    /**
     * Holds every contact passed to addItem, including ones hidden by the current filter;
     * filterAndSort reads only this list, so contacts that were in the constructor's list but
     * never went through addItem are gone after the first rebuild.
     */
    private List<ContactInfo> allItems = new ArrayList<>();          // hidden original data
    private List<ContactInfo> visibleItems;                   // be filtered
    StringCallback errorListener;
    OnItemsChangedListener changeListener;
    public SfdcStatusAdapter(StringCallback errorListener, OnItemsChangedListener changeListener, Context context, List<ContactInfo> lead_items) {
        this.context = context;
       // The caller's list itself is kept, not a copy, so the adapter's adds, clears and sorts
       // change the caller's list too, and getVisibleItems hands back the same object.
       this. visibleItems = lead_items;
        this.errorListener = errorListener;
        this.changeListener = changeListener;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_token_number)
        TextView tv_token_number;
        @BindView(R.id.tv_opportunity_id_status)
        TextView tv_opportunity_id_status;
        @BindView(R.id.tv_task_id_status)
        TextView tv_task_id_status;

        ItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }

    /**
     * With sort order "desc" in any case the item goes to the front of the backing list, otherwise
     * to the end, and a matching item goes to the front of the shown list in both cases. The
     * contact's own filter status, compared case-sensitively, picks the test; a status other than
     * All, Done, Pending and Error stores the item without showing it, and a null status throws
     * from the switch.
     */
    public void addItem(ContactInfo contactInfo){
        if (contactInfo.getSortOrder().equalsIgnoreCase("desc")){
            switch (contactInfo.getFilterStatus()) {
                case "All":
                    visibleItems.add(0, contactInfo);
                    changeListener.onItemsChanged(true);

                    break;
                case "Done":
                    // Done means at least one id is non-empty and none of "0", "error",
                    // "ERROR_OCCURRED" or "null", ignoring case. Example: opportunity "0" with
                    // task "T-7" passes on the task id alone, and it also passes the Pending test,
                    // so one contact can count under more than one filter.
                    if ((!contactInfo.getOpportunityId().isEmpty() && !contactInfo.getOpportunityId().equalsIgnoreCase("0")
                            && !contactInfo.getOpportunityId().equalsIgnoreCase("error")
                            && !contactInfo.getOpportunityId().equalsIgnoreCase("ERROR_OCCURRED")
                            && !contactInfo.getOpportunityId().equalsIgnoreCase("null"))
                            ||
                            (!contactInfo.getTaskId().isEmpty() && !contactInfo.getTaskId().equalsIgnoreCase("0")
                                    && !contactInfo.getTaskId().equalsIgnoreCase("error")
                                    && !contactInfo.getTaskId().equalsIgnoreCase("ERROR_OCCURRED")
                                    && !contactInfo.getTaskId().equalsIgnoreCase("null"))) {
                        visibleItems.add(0, contactInfo);
                        changeListener.onItemsChanged(true);
                    }
                    break;
                case "Pending":
                    // Pending needs either id to equal "0" ignoring case; an id of "null" does not
                    // count here.
                    if (contactInfo.getOpportunityId().equalsIgnoreCase("0")
                            || contactInfo.getTaskId().equalsIgnoreCase("0")) {
                        visibleItems.add(0, contactInfo);
                        changeListener.onItemsChanged(true);
                    }
                    break;
                case "Error":
                    // Error means either id is "error", "ERROR_OCCURRED" or empty. A contact whose
                    // two ids are both "null" fails this test, Pending and Done, so it appears
                    // only under All.
                    if (contactInfo.getOpportunityId().equalsIgnoreCase("error")
                            || contactInfo.getTaskId().equalsIgnoreCase("Error")
                            || contactInfo.getOpportunityId().equalsIgnoreCase("ERROR_OCCURRED")
                            || contactInfo.getTaskId().equalsIgnoreCase("ERROR_OCCURRED")
                            || contactInfo.getOpportunityId().isEmpty() || contactInfo.getTaskId().isEmpty()) {
                        visibleItems.add(0,contactInfo);
                        changeListener.onItemsChanged(true);

                    }
                    break;
            }
            // In this branch the backing list is kept newest first.
            allItems.add(0,contactInfo);
        }
        else {
            // Appended, so in this branch the backing list keeps arrival order; the shown-list
            // handling below repeats the desc branch.
            allItems.add(contactInfo);

            switch (contactInfo.getFilterStatus()) {
                case "All":
                    visibleItems.add(0, contactInfo);
                    changeListener.onItemsChanged(true);

                    break;
                case "Done":
                    if ((!contactInfo.getOpportunityId().isEmpty() && !contactInfo.getOpportunityId().equalsIgnoreCase("0")
                            && !contactInfo.getOpportunityId().equalsIgnoreCase("error")
                            && !contactInfo.getOpportunityId().equalsIgnoreCase("ERROR_OCCURRED")
                            && !contactInfo.getOpportunityId().equalsIgnoreCase("null"))
                            ||
                            (!contactInfo.getTaskId().isEmpty() && !contactInfo.getTaskId().equalsIgnoreCase("0")
                                    && !contactInfo.getTaskId().equalsIgnoreCase("error")
                                    && !contactInfo.getTaskId().equalsIgnoreCase("ERROR_OCCURRED")
                                    && !contactInfo.getTaskId().equalsIgnoreCase("null"))) {
                        visibleItems.add(0, contactInfo);
                        changeListener.onItemsChanged(true);
                    }
                    break;
                case "Pending":
                    if (contactInfo.getOpportunityId().equalsIgnoreCase("0")
                            || contactInfo.getTaskId().equalsIgnoreCase("0")) {
                        visibleItems.add(0, contactInfo);
                        changeListener.onItemsChanged(true);
                    }
                    break;
                case "Error":
                    if (contactInfo.getOpportunityId().equalsIgnoreCase("error")
                            || contactInfo.getTaskId().equalsIgnoreCase("Error")
                            || contactInfo.getOpportunityId().equalsIgnoreCase("ERROR_OCCURRED")
                            || contactInfo.getTaskId().equalsIgnoreCase("ERROR_OCCURRED")
                            || contactInfo.getOpportunityId().isEmpty() || contactInfo.getTaskId().isEmpty()) {
                        visibleItems.add(0,contactInfo);
                        changeListener.onItemsChanged(true);

                    }
                    break;
            }
        }
        // One full refresh per call, whether or not the item was shown.
        notifyDataSetChanged();
    }

    /**
     * Also empties the caller's list that was passed to the constructor, since the shown list is
     * that same object.
     */
    public void clearItems(){
        visibleItems.clear();
        allItems.clear();
        notifyDataSetChanged();
    }
    /**
     * Rebuilds the shown list from the backing list. filterType must be exactly All, Done, Pending
     * or Error (case matters), and any other value leaves the list empty; sortType "desc" in any
     * case orders by GIndex from high to low, and anything else from low to high. Example: backing
     * GIndex values 3, 1, 2 with "All" and "desc" show 3, 2, 1.
     */
    public void filterAndSort(String filterType, String sortType) {
        visibleItems.clear();
        if (filterType.equals("All")){
            visibleItems.addAll(allItems);
            // Reported even when the backing list is empty.
            changeListener.onItemsChanged(true);
            notifyDataSetChanged();
        }
        else if (filterType.equals("Done")){
            for (ContactInfo contactInfo:allItems){
                // Logs every contact checked, matched or not, at error level.
                Log.e(TAG, "-------------TOKEN "+contactInfo.getTokenId()+"-------------------");
                if ((!contactInfo.getOpportunityId().isEmpty() && !contactInfo.getOpportunityId().equalsIgnoreCase("0")
                        && !contactInfo.getOpportunityId().equalsIgnoreCase("error")
                        && !contactInfo.getOpportunityId().equalsIgnoreCase("ERROR_OCCURRED")
                        && !contactInfo.getOpportunityId().equalsIgnoreCase("null"))
                        ||
                        (!contactInfo.getTaskId().isEmpty() && !contactInfo.getTaskId().equalsIgnoreCase("0")
                                && !contactInfo.getTaskId().equalsIgnoreCase("error")
                                && !contactInfo.getTaskId().equalsIgnoreCase("ERROR_OCCURRED")
                                && !contactInfo.getTaskId().equalsIgnoreCase("null"))) {
                    visibleItems.add(contactInfo);
                    changeListener.onItemsChanged(true);
                }
                // Refreshes once per contact in the loop; the refresh after sorting is the one
                // that shows the final order.
                notifyDataSetChanged();
            }
        }
        else if (filterType.equals("Error")){
            for (ContactInfo contactInfo:allItems){
                if (contactInfo.getOpportunityId().equalsIgnoreCase("error")
                        || contactInfo.getTaskId().equalsIgnoreCase("Error")
                        || contactInfo.getOpportunityId().equalsIgnoreCase("ERROR_OCCURRED")
                        || contactInfo.getTaskId().equalsIgnoreCase("ERROR_OCCURRED")
                        || contactInfo.getOpportunityId().isEmpty() || contactInfo.getTaskId().isEmpty()) {
                    visibleItems.add(contactInfo);
                    changeListener.onItemsChanged(true);

                }
                notifyDataSetChanged();
            }
        }
        else if (filterType.equals("Pending")){
            for (ContactInfo contactInfo:allItems){
                if (contactInfo.getOpportunityId().equalsIgnoreCase("0")
                        || contactInfo.getTaskId().equalsIgnoreCase("0")) {
                    visibleItems.add(contactInfo );
                    changeListener.onItemsChanged(true);
                }
                notifyDataSetChanged();
            }
        }
        if (sortType.equalsIgnoreCase("desc")) {
            // Both orders rely on GIndex's own compareTo; swapping e1 and e2 reverses the order.
            Collections.sort(visibleItems, (e1, e2) -> e2.getGIndex().compareTo(e1.getGIndex()));
        }
        else {
            Collections.sort(visibleItems, (e1, e2) -> e1.getGIndex().compareTo(e2.getGIndex()));
        }
        notifyDataSetChanged();
    }


    public List<ContactInfo> getVisibleItems() {
        return visibleItems;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        ContactInfo item = visibleItems.get(position);
        holder.tv_token_number.setText(item.getTokenId());
        // Each id's label is chosen in the order Pending, Error, Done, so the first test that
        // holds wins: an id of "0" shows Pending even when the error flag is "1". Example:
        // opportunity id "OPP-1" with error flag "1" and opportunity error reason "0" shows Error;
        // with any other reason it shows Done.
        if (item.getOpportunityId().equalsIgnoreCase("0") || item.getOpportunityId().equalsIgnoreCase("null"))
            holder.tv_opportunity_id_status.setText(context.getResources().getString(R.string.pending));
        else if (item.getOpportunityId().equalsIgnoreCase("error") || item.getOpportunityId().equalsIgnoreCase("ERROR_OCCURRED") ||
                item.getOpportunityId().isEmpty() || (item.getErrorFlag().equalsIgnoreCase("1") && item.getOpportunityErrorReason().equalsIgnoreCase("0")))
            holder.tv_opportunity_id_status.setText(context.getResources().getString(R.string.error));
        else
            holder.tv_opportunity_id_status.setText(context.getResources().getString(R.string.done));
        // Same rules for the task id, using the task error reason.
        if (item.getTaskId().equalsIgnoreCase("0") || item.getTaskId().equalsIgnoreCase("null"))
            holder.tv_task_id_status.setText(context.getResources().getString(R.string.pending));
        else if (item.getTaskId().equalsIgnoreCase("error") ||
                item.getTaskId().equalsIgnoreCase("ERROR_OCCURRED") || item.getTaskId().isEmpty()
                || (item.getErrorFlag().equalsIgnoreCase("1") && item.getTaskErrorReason().equalsIgnoreCase("0")))
            holder.tv_task_id_status.setText(context.getResources().getString(R.string.error));
        else
            holder.tv_task_id_status.setText(context.getResources().getString(R.string.done));

        // Listeners capture the position at bind time and are set again on every bind, so a reused
        // holder does not keep an earlier row's handlers.
        holder.tv_task_id_status.setOnClickListener(v -> onTaskStatusClick(position, holder, v));
        holder.tv_opportunity_id_status.setOnClickListener(v -> onOpportunityStatusClick(position, holder, v));
        holder.tv_token_number.setOnClickListener(v -> onTokenClick(position, v));
    }

    /**
     * Acts only when the label reads "Error" ignoring case, so it depends on the text
     * R.string.error resolves to; otherwise the click does nothing. The contact is looked up again
     * by position in the shown list.
     */
    private void onTaskStatusClick(int position, ItemViewHolder holder, View v) {
        ContactInfo contactInfo = visibleItems.get(position);
        if (holder.tv_task_id_status.getText().toString().equalsIgnoreCase("Error")){
            errorListener.onResult(contactInfo.getTaskErrorReason());

        }

    }

    /**
     * Works like the task handler but reports the opportunity error reason, and logs the position,
     * token and reason at debug level.
     */
    private void onOpportunityStatusClick(int position, ItemViewHolder holder, View v) {
        ContactInfo contactInfo = visibleItems.get(position);
        Log.d(TAG, "Clicked Position " + position+" == Token "+contactInfo.getTokenId());
        if (holder.tv_opportunity_id_status.getText().toString().equalsIgnoreCase("Error")){
            Log.d(TAG, "Error Reason " + contactInfo.getOpportunityErrorReason());
            errorListener.onResult(contactInfo.getOpportunityErrorReason());
        }
    }

    /**
     * Opens the details screen for the contact at this position, passing its GIndex, token, date
     * and project, with "type" fixed to "all" and "from" to "normal"; the adapter's context starts
     * the activity.
     */
    private void onTokenClick(int position, View v) {
        ContactInfo contactInfo = visibleItems.get(position);
        Intent fullCustomerIntent= new Intent(context, FullCustomerDetailsActivity.class);
        fullCustomerIntent.putExtra("GIndex",contactInfo.getGIndex());
        fullCustomerIntent.putExtra("tokenId",contactInfo.getTokenId());
        fullCustomerIntent.putExtra("date",contactInfo.getDate());
        fullCustomerIntent.putExtra("type","all");
        fullCustomerIntent.putExtra("project",contactInfo.getProject());
        fullCustomerIntent.putExtra("from","normal");
        context.startActivity(fullCustomerIntent);
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches rows itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_sfdc_status_list_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(v);
        return itemViewHolder;
    }

}
