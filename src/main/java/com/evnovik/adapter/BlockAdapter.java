/*
 * Lists block names and opens ModelFlatMainActivity for the tapped block, passing its name under
 * the "block_name" extra. Rows come from a static list shared by every instance, which add appends
 * to and getCount and getItem read, so blocks added through one adapter show in any other.
 */
package com.evnovik.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnovik.R;
import com.evnovik.activity.ModelFlatMainActivity;
import com.evnovik.model.NameHolder;

import java.util.ArrayList;
import java.util.List;

public class BlockAdapter extends ArrayAdapter<NameHolder> {

    /**
     * Static, so it outlives each adapter; nothing in this class clears it, so adding the same
     * blocks again on a new adapter lists them twice.
     */
    public static List<NameHolder> blocks = new ArrayList<>();

    private Context context;
    private int layoutResId;

    public BlockAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public void add(NameHolder block) {

        blocks.add(block);

        super.add(block);
    }

    @Override
    public NameHolder getItem(int position) {
        return blocks.get(position);
    }

    @Override
    public int getCount() {
        return blocks.size();
    }

    /**
     * The context must be an Activity because of the cast; the click listener is set anew on each
     * bind and captures this position's block.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        BlockViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new BlockViewHolder();

            holder.blockName = row.findViewById(R.id.tv_blockname);

            row.setTag(holder);

        } else {
            row = convertView;
            holder = (BlockViewHolder) row.getTag();
        }

        final NameHolder block = getItem(position);
        holder.blockName.setText(block.getName());

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ModelFlatMainActivity.class);
                intent.putExtra("block_name", block.getName());
                context.startActivity(intent);
            }
        });

        return row;
    }

    public static class BlockViewHolder {
        TextView blockName;
    }
}
