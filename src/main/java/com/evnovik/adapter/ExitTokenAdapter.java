/*
 * Shows customer tokens as display-only rows with the customer's name and token number, using the
 * item_model_exit layout. The exit and revert buttons are hidden on every bind and no click
 * handlers are set. The adapter reads the caller's list directly for both the row count and
 * binding.
 */
package com.evnovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnovik.R;
import com.evnovik.base.AppConstants;
import com.evnovik.model.Customer;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class ExitTokenAdapter extends RecyclerView.Adapter<ExitTokenAdapter.ExitViewHolder> {

    private Context context;
    private List<Customer> tokens;

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Looks up the four text views once per inflated row.
     */
    public class ExitViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, tokenNoView, exitButton, revertButton;

        public ExitViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            tokenNoView = itemView.findViewById(R.id.tv_token);
            exitButton = itemView.findViewById(R.id.tv_exit);
            revertButton = itemView.findViewById(R.id.tv_revert);
        }
    }

    /**
     * Keeps a reference to the caller's list; changes to it show once the caller notifies the
     * adapter.
     */
    public ExitTokenAdapter(Context context, List<Customer> tokens) {
        this.context = context;
        this.tokens = tokens;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ExitViewHolder holder, int position) {
        Customer customer = tokens.get(position);
        holder.nameView.setText(customer.getName());
        holder.tokenNoView.setText("Token No:" + customer.getTokenNo());

        SharedPreferences sp = context.getSharedPreferences(AppConstants.userInfoNode, Context.MODE_PRIVATE);
        SharedPreferences preferences = Objects.requireNonNull(sp);

        Date currentDate = Calendar.getInstance().getTime();
        dateFormat.format(currentDate);

        // Hidden on every bind, so recycled rows never show either button.
        holder.exitButton.setVisibility(View.GONE);
        holder.revertButton.setVisibility(View.GONE);

    }

    @Override
    public ExitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_model_exit, parent, false);

        FirebaseDatabase.getInstance().getReferenceFromUrl(AppConstants.firebaseDatabaseUrl + "users");

        return new ExitViewHolder(itemView);
    }

    /**
     * Counts the caller's list as it stands now.
     */
    @Override
    public int getItemCount() {
        return tokens.size();
    }
}
