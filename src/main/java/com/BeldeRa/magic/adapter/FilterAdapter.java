/*
 * Binds an array of filter types to rows whose thumbnail, name and colour come from
 * FilterTypeHelper. The adapter keeps one selected index. A row's click handler moves that index,
 * redraws the old and new rows and reports the new filter to the listener. setSelected moves the
 * mark from outside without reporting anything, so a caller can show a filter that is already
 * applied.
 */
package com.BeldeRa.magic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.magic.helper.FilterTypeHelper;
import com.basillee.ediatimage.R;
import com.seu.magicfilter.filter.helper.MagicFilterType;

/**
 * Filter list: each filter by its thumbnail and its name on its family colour, the selected one
 * marked. A tap selects a filter and reports its type; a tap on the selected one reports it again
 * only when reApplyFilter is set.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    /**
     * Read on every tap. When set, tapping the selected row reports its filter again.
     */
    public boolean reApplyFilter;
    protected MagicFilterType[] filters;
    protected Context mContext;
    /**
     * Starts at 0, so the first filter is marked before any tap.
     */
    private int selected = 0;
    private onFilterChangeListener listener;

    public FilterAdapter(Context mContext, MagicFilterType[] filters) {
        this.mContext = mContext;
        this.filters = filters;
    }

    /**
     * Marks the filter at this position without reporting it.
     */
    public void setSelected(int position) {
        selected = position;
        // Rebinds every row, since the previously marked row is not redrawn separately here.
        notifyDataSetChanged();
    }

    public void setOnFilterChangeListener(onFilterChangeListener onFilterChangeListener) {
        this.listener = onFilterChangeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MagicFilterType type = filters[position];
        holder.thumbImage.setImageResource(FilterTypeHelper.FilterType2Thumb(type));
        holder.filterName.setText(FilterTypeHelper.FilterType2Name(type));
        holder.filterName.setBackgroundResource(FilterTypeHelper.FilterType2Color(type));
        holder.thumbSelected.setVisibility(position == selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null array shows an empty list.
        return filters == null ? 0 : filters.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.filter_thumb_image)
        ImageView thumbImage;
        @BindView(R.id.filter_thumb_name)
        TextView filterName;
        @BindView(R.id.filter_thumb_selected)
        View thumbSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.filter_root)
        protected void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the row has no place in the adapter, for example while it is being
            // removed, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION || (position == selected && !reApplyFilter))
                return;
            int oldSelected = selected;
            selected = position;
            // Both rows are redrawn so the mark moves. For example, with 2 selected, a tap on 5
            // redraws rows 2 and 5.
            notifyItemChanged(oldSelected);
            notifyItemChanged(position);
            // With no listener the selection still moves, but nothing is reported.
            if (listener != null)
                listener.onFilterChanged(filters[position]);
        }
    }

    public interface onFilterChangeListener {
        void onFilterChanged(MagicFilterType filterType);
    }
}
