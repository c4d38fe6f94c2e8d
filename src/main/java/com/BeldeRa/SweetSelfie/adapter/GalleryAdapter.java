/*
 * Shows saved pictures in row_gallery cells loaded with Glide, and tracks a multi-selection in two
 * places: the isSelected flag on each Gallery item and the public selectedPaths list. A long press
 * flips the flag, adds the item to or removes it from the list so the two agree, redraws that one
 * cell and then tells the callback. A plain tap only reports the item and leaves the selection
 * alone. Cells are drawn from the flags alone, so anything that clears the selection has to reset
 * both.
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
import butterknife.OnLongClick;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.model.Gallery;
import com.BeldeRa.SweetSelfie.utility.ICallBackClick;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * "My works" grid of saved pictures. A tap reports the picture; a long press toggles it in
 * selectedPaths (marked on screen) and reports it.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    /**
     * Filled in long-press order and emptied with ArrayList.remove(Object), which matches entries
     * by equals.
     */
    public ArrayList<Gallery> selectedPaths = new ArrayList<>();
    protected ArrayList<Gallery> galleries;
    protected Context mContext;
    protected ICallBackClick callBack;

    public GalleryAdapter(Context mContext, ArrayList<Gallery> galleries, ICallBackClick callBack) {
        this.mContext = mContext;
        this.galleries = galleries;
        this.callBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Gallery gallery = galleries.get(position);
        Glide.with(mContext)
                .load(gallery.getImgPath())
                .into(holder.imageView);
        // The selection mark comes from the item's own flag, not from selectedPaths.
        holder.viewSelected.setVisibility(gallery.isSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return galleries.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.frame)
        View frame;
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.viewSelected)
        View viewSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.frame)
        protected void onClick(View v) {
            int position = getAdapterPosition();
            if (callBack != null && position != RecyclerView.NO_POSITION)
                callBack.onClick(galleries.get(position));
        }

        @OnLongClick(R.id.frame)
        protected boolean onLongClick(View v) {
            int position = getAdapterPosition();
            // Returning false leaves the long press unhandled, so a row that is being removed is
            // not toggled.
            if (position == RecyclerView.NO_POSITION)
                return false;
            Gallery gallery = galleries.get(position);
            // The first long press on an item sets its flag and appends it to the list, and a
            // second one clears the flag and removes it again.
            gallery.isSelected = !gallery.isSelected;
            if (gallery.isSelected)
                selectedPaths.add(gallery);
            else
                selectedPaths.remove(gallery);
            // Only this cell is rebound, which shows or hides its viewSelected mark.
            notifyItemChanged(position);
            if (callBack != null)
                callBack.onLongClick(gallery);
            // Returning true consumes the long press, so the view's click handler does not also
            // fire for the same touch.
            return true;
        }
    }
}
