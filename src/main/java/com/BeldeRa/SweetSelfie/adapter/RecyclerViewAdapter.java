/*
 * Shows a list of drawable resource ids as thumbnails in row_frame_thumb cells, loaded by Glide
 * from each Integer id. There is no callback in the constructor: the listener is set afterwards
 * with setOnItemClickListener, and taps are ignored until then. A tap passes the holder and its
 * current adapter position, so the listener has to look up the id in its own reference to the
 * list.
 */
package com.BeldeRa.SweetSelfie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.SweetSelfie.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Strip of the editor's frame thumbnails, given as drawable ids. A tap reports its position.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemHolder> {

    /**
     * Each entry is a drawable resource id, which Glide treats as a resource when given as an
     * Integer.
     */
    protected List<Integer> images;
    protected Context mContext;
    private OnItemClickListener onItemClickListener;

    public RecyclerViewAdapter(Context mContext, List<Integer> images) {
        this.mContext = mContext;
        this.images = images;
    }

    /**
     * Can be replaced or set to null at any time, because the click handler reads the field afresh
     * on each tap.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_frame_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Glide.with(mContext)
                .load(images.get(position))
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * The position, not the holder, is what indexes images at the moment of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(ItemHolder item, int position);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.imageView)
        protected void onClick(View v) {
            int position = getAdapterPosition();
            // A tap on a row with no adapter position, or one made before a listener is set, is
            // dropped.
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION)
                onItemClickListener.onItemClick(this, position);
        }
    }
}
