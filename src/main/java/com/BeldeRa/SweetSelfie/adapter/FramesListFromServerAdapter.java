/*
 * Shows each LayoutDefinition's preview through Glide, with a progress bar on the same row driven
 * by the definition's isDownloading and progress fields. The adapter only reads those fields, so
 * whatever changes them during a download has to notify the adapter before the bar moves. A tap on
 * the row frame hands the LayoutDefinition object itself to the callback.
 */
package com.BeldeRa.SweetSelfie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.model.LayoutDefinition;
import com.bumptech.glide.Glide;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

/**
 * Grid of the server's layouts, each by its preview; while one downloads its progress is shown.
 * A tap reports the layout.
 */
public class FramesListFromServerAdapter extends RecyclerView.Adapter<FramesListFromServerAdapter.ViewHolder> {

    /**
     * Public and held by reference, so items and their download state can be changed from outside,
     * each change followed by a matching notify call.
     */
    public ArrayList<LayoutDefinition> layoutDefinitions;
    protected Context mContext;
    protected ICallBack callBack;

    public FramesListFromServerAdapter(Context mContext, ArrayList<LayoutDefinition> layoutDefinitions, ICallBack callBack) {
        this.mContext = mContext;
        this.layoutDefinitions = layoutDefinitions;
        this.callBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_frame_server, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LayoutDefinition definition = layoutDefinitions.get(position);
        // A new Glide load into a recycled ImageView replaces the one started for its previous
        // item, so a fast scroll does not leave a stale preview.
        Glide.with(mContext)
                .load(definition.previewPath)
                .into(holder.imageView);
        // Visibility, indeterminate mode and progress are all set on every bind because holders
        // are recycled, and skipping one would leave the previous row's state showing.
        holder.progressBar.setVisibility(definition.isDownloading ? View.VISIBLE : View.GONE);
        // Until a value arrives the bar runs without one.
        holder.progressBar.setIndeterminate(definition.progress == 0);
        // Progress is set even in indeterminate mode: a value of 40 shows a determinate bar at 40
        // of the bar's maximum, while 0 shows the running form.
        holder.progressBar.setProgress(definition.progress);
    }

    @Override
    public int getItemCount() {
        return layoutDefinitions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.frame)
        View frame;
        @BindView(R.id.imageView)
        ImageView imageView;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.frame)
        protected void onClick(View v) {
            int position = getAdapterPosition();
            // Skips taps on rows that have no adapter position, so layoutDefinitions.get is never
            // called with -1.
            if (callBack != null && position != RecyclerView.NO_POSITION)
                callBack.onComplete(layoutDefinitions.get(position));
        }
    }
}
