/*
 * Shows category names in row_sticker_category cells and keeps one selection as an index,
 * selectedPosition, which the constructor sets and taps move. A tap on a different row updates the
 * index, rebinds only the old and new rows, and then passes that row's StickerCategory to the
 * callback. A tap on the row already marked does nothing. The index is not tied to the items, so
 * if the list changes from outside it can end up pointing at another category.
 */
package com.BeldeRa.SweetSelfie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.model.StickerCategory;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

/**
 * Strip of sticker category names with the selected one marked. A tap on another category
 * selects it and reports it.
 */
public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.ViewHolder> {

    protected ArrayList<StickerCategory> categories;
    protected Context mContext;
    protected ICallBack callBack;
    /**
     * Index into categories of the marked row. A value outside 0 to size-1, such as -1, marks no
     * row, because bind compares positions for equality.
     */
    private int selectedPosition;

    public StickerCategoryAdapter(Context mContext, ArrayList<StickerCategory> categories, int selectedPosition, ICallBack callBack) {
        this.mContext = mContext;
        this.categories = categories;
        this.selectedPosition = selectedPosition;
        this.callBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textView.setText(categories.get(position).catName);
        // Set on every bind, with 0 clearing it, so a recycled holder does not keep an old mark.
        holder.textView.setBackgroundResource(position == selectedPosition ? R.color.colorAccent : 0);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text)
        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.text)
        protected void onClick(View v) {
            int position = getAdapterPosition();
            // Tapping the row that is already marked reports nothing and rebinds nothing.
            if (position == RecyclerView.NO_POSITION || position == selectedPosition)
                return;
            // For example, with 2 selected, a tap on row 5 sets selectedPosition to 5 and rebinds
            // rows 2 and 5, so row 2 loses the accent and row 5 gains it. The index changes first
            // because those rebinds read it.
            int oldPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(oldPosition);
            notifyItemChanged(position);
            if (callBack != null)
                callBack.onComplete(categories.get(position));
        }
    }
}
