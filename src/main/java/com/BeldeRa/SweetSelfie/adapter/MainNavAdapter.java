/*
 * Shows a row of drawable icons from a list of resource ids and keeps one highlighted with a white
 * background, starting at position 0. Tapping an unselected row moves the highlight: the old row
 * is rebound through notifyItemChanged, the tapped row is painted directly, and the optional
 * OperationListener receives the new position. Tapping the already selected row does nothing.
 */
package com.BeldeRa.SweetSelfie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.BeldeRa.SweetSelfie.R;

import java.util.List;

public class MainNavAdapter extends RecyclerView.Adapter<MainNavAdapter.ViewHolder> {

    Context mContext;

    List<Integer> images;

    OperationListener operationListener;

    /**
     * Position of the highlighted row; it starts at 0, so the first item is highlighted before any
     * tap.
     */
    int selectedposition = 0;

    public MainNavAdapter(Context context, List<Integer> values){

        this.mContext = context;
        this.images = values;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rowItem = LayoutInflater.from(mContext).inflate(R.layout.items, viewGroup, false);
        return new ViewHolder(rowItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int rowPos) {


        viewHolder.image.setImageResource(images.get(rowPos));
        if (selectedposition == rowPos ){
            viewHolder.relative.setBackgroundResource(R.color.white);
        }
        else {
            // A resource id of 0 removes the background, which recycled views need when they still
            // carry white from another row.
            viewHolder.relative.setBackgroundResource(0);
        }

        // A new listener is set on each bind and keeps the rowPos of that bind.
        viewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedposition != rowPos) {
                    int oldpos = selectedposition;
                    selectedposition = rowPos;
                    // Rebinding the old row clears its white background, while the new row is
                    // painted here directly rather than rebound.
                    notifyItemChanged(oldpos);
                    viewHolder.relative.setBackgroundResource(R.color.white);
                    if (operationListener != null) {
                        operationListener.onClick(MainNavAdapter.this, rowPos);
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View back;
        RelativeLayout relative;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            back = itemView;
            // relative is looked up by R.id.back, while back is the whole row view that receives
            // the click.
            relative = itemView.findViewById(R.id.back);
            image = itemView.findViewById(R.id.item_name);
        }
    }

    public interface OperationListener {
        void onClick(MainNavAdapter adapter, int position);
    }

    /**
     * The listener is optional; without it, taps only move the highlight.
     */
    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

}
