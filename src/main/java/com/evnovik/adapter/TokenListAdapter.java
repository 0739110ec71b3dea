/*
 * Lists customer token records as rows showing token number, name, visit date, model-flat
 * progress, and an allotment and discussion status decoded from the discussion-over code. Records
 * arrive through add, which feeds a private list used by getCount and getItem as well as the base
 * adapter's list. Tapping a row passes the record's token id, visit date and customer info to the
 * listener given at construction. Tapping the allotment status shows the drop-out reason when
 * there is one.
 */
package com.evnovik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evnovik.R;
import com.evnovik.model.CustomerRecord;

import java.util.ArrayList;
import java.util.List;

public class TokenListAdapter extends ArrayAdapter<CustomerRecord> {
    private String logTag = TokenListAdapter.class.getSimpleName();

    private Context context;
    private int layoutId;
    private OnTokenSelectedListener listener;

    /**
     * The private list that getCount and getItem read; the base ArrayAdapter keeps its own copy
     * through add.
     */
    private List<CustomerRecord> items = new ArrayList<>();

    public TokenListAdapter(OnTokenSelectedListener token, final Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
        this.layoutId = layoutId;
        this.listener = token;

    }

    @Override
    public void add(CustomerRecord object) {
        items.add(object);
        super.add(object);
    }

    /**
     * Empties only the private list. getCount drops to zero while the base ArrayAdapter's own list
     * keeps its entries.
     */
    public void clearItems() {
        items.clear();
    }

    @Override
    public CustomerRecord getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        TokenViewHolder holderView;
        // If holder not exist then locate all view from UI file.
        if (convertView == null) {
            // inflate UI from XML file
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(layoutId, parent, false);
            // get all UI view
            holderView = new TokenViewHolder();
            holderView.tokenNumberView = rowView.findViewById(R.id.tv_token_number);
            holderView.customerNameView = rowView.findViewById(R.id.tv_customer_name);
            holderView.atModelFlatView = rowView.findViewById(R.id.tv_at_model_flat);
            holderView.dateOfVisitView = rowView.findViewById(R.id.tv_date_of_visit);
            holderView.discussionStatusView = rowView.findViewById(R.id.tv_discussion_status);
            // Captures the layout's original text colours once per inflated row so every bind can
            // restore them. This matters because case "3" turns the text orange on a view that may
            // be recycled.
            holderView.defaultDiscussionColors = holderView.discussionStatusView.getTextColors();
            holderView.allotmentStatusView = rowView.findViewById(R.id.tv_allotment_status);
            // set tag for holder
            rowView.setTag(holderView);
        } else {
            rowView = convertView;
            // if holder created, get tag from row
            holderView = (TokenViewHolder) rowView.getTag();
        }

        try {
            CustomerRecord wit = getItem(position);
            // Model-flat status "1" with an empty over-flag shows "Ongoing", "1" with "1" shows
            // "Completed", and anything else shows "---". A null field throws into the catch
            // below.
            if (wit.getModelFlatStatus().equalsIgnoreCase("1") && wit.getModelFlatOver().equalsIgnoreCase(""))
                holderView.atModelFlatView.setText("Ongoing");
            else if (wit.getModelFlatStatus().equalsIgnoreCase("1") && wit.getModelFlatOver().equalsIgnoreCase("1"))
                holderView.atModelFlatView.setText("Completed");
            else
                holderView.atModelFlatView.setText("---");

            Log.w(logTag, "Discussion Over=> " + wit.getDiscussionOver());
            // Restores the default colour before the switch, so only a record in state "3" ends up
            // orange.
            holderView.discussionStatusView.setTextColor(holderView.defaultDiscussionColors);
            // Codes 0 to 5 map to fixed allotment and discussion texts. Any other code sets no
            // text, leaving what a recycled row last showed. A null code throws
            // NullPointerException into the catch.
            switch (wit.getDiscussionOver()) {
                case "0":
                    holderView.allotmentStatusView.setText("Pending");
                    holderView.discussionStatusView.setText("---");
                    break;
                case "1":
                    holderView.allotmentStatusView.setText("Done");
                    holderView.discussionStatusView.setText("Allocated");
                    break;
                case "2":
                    holderView.allotmentStatusView.setText("Done");
                    holderView.discussionStatusView.setText("Ongoing");
                    break;
                case "3":
                    holderView.allotmentStatusView.setText("Done");
                    holderView.discussionStatusView.setText("Completed");
                    holderView.discussionStatusView.setTextColor(context.getResources().getColor(R.color.orange));
                    break;
                case "4":
                    holderView.allotmentStatusView.setText("Drop out");
                    holderView.discussionStatusView.setText("---");
                    break;
                case "5":
                    holderView.allotmentStatusView.setText("Waiting");
                    holderView.discussionStatusView.setText("---");
                    break;
                default:
                    break;
            }
            holderView.tokenNumberView.setText(wit.getTokenId());
            holderView.customerNameView.setText(wit.getCustomerName());
            holderView.dateOfVisitView.setText(wit.getDateOfVisit());
            // Both click listeners are set again on every bind, so a recycled row reports its
            // current position.
            holderView.allotmentStatusView.setOnClickListener(v -> showDropOutReason(position, v));
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record is looked up again at click time by the position captured when
                    // the row was bound.
                    CustomerRecord record = getItem(position);
                    listener.onTokenSelected(record.getTokenId(), record.getDateOfVisit(), record.getCustomerInfo());
                }
            });
        } catch (NullPointerException |
                IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return rowView;
    }

    /**
     * Opens only when the record has a non-empty drop-out reason. It reuses a shared dialog layout
     * as a read-only display: the cancel button is hidden, the description is disabled, and the
     * submit button is relabelled Close and dismisses the dialog.
     */
    private void showDropOutReason(int pos, View v) {
        CustomerRecord wit = getItem(pos);
        if (!wit.getDropOutReason().isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            View dialogLayout = layoutInflater.inflate(R.layout.dialog_sos_pos_layout, null);
            TextView title = dialogLayout.findViewById(R.id.tv_title);
            EditText descET = dialogLayout.findViewById(R.id.et_description);
            Button submitBtn = dialogLayout.findViewById(R.id.btn_submit);
            Button cancelBtn = dialogLayout.findViewById(R.id.btn_cancel);
            cancelBtn.setVisibility(View.GONE);
            title.setText("Reason for Token Drop Out");
            descET.setEnabled(false);
            descET.setText(wit.getDropOutReason());
            descET.setTextColor(Color.BLACK);
            submitBtn.setText("Close");

            builder.setView(dialogLayout);

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Implemented by the screen that owns the list and called once per row tap with that row's
     * token id, visit date and customer info.
     */
    public interface OnTokenSelectedListener {
        public void onTokenSelected(String tokenId, String visitDate, String customerInfo);

    }

    /**
     * Caches a row's views and its default discussion colours, stored as the row's tag.
     */
    public static class TokenViewHolder {
        TextView tokenNumberView;
        TextView customerNameView;
        TextView atModelFlatView;
        TextView dateOfVisitView;
        TextView discussionStatusView;
        TextView allotmentStatusView;
        ColorStateList defaultDiscussionColors;
    }
}
