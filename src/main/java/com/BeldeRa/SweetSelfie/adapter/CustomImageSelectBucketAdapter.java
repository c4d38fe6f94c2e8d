/*
 * Shows one square grid cell per GalleryBucket, with its preview image, folder name and item
 * count, and hands the tapped bucket to an ICallBack. The constructor derives a cell size from the
 * screen width, and each ViewHolder constructor applies it, so size and paddind must be set before
 * any holder is created. onBindViewHolder stores the bucket and its position as tags on the frame
 * view, and the click handler reads them back from there. animate uses lastPosition so that only
 * rows below any already shown slide in.
 */
package com.BeldeRa.SweetSelfie.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.model.GalleryBucket;
import com.BeldeRa.SweetSelfie.utility.AppUtilityMethods;
import com.bumptech.glide.Glide;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

public class CustomImageSelectBucketAdapter extends RecyclerView.Adapter<CustomImageSelectBucketAdapter.ViewHolder> {

    public ArrayList<GalleryBucket> galleryBuckets;
    protected int size;
    protected Context mContext;
    protected ICallBack callBack;
    /**
     * Highest position animated so far; -1 means none yet, so position 0 animates on its first
     * bind.
     */
    private int lastPosition = -1;
    private AppUtilityMethods appUtilityMethods;
    /**
     * Margin around each cell, in pixels from dipToPixels for 5.0.
     */
    private int paddind;

    public CustomImageSelectBucketAdapter(Context mContext, ArrayList<GalleryBucket> galleryBuckets, ICallBack callBack) {
        this.mContext = mContext;
        this.callBack = callBack;
        this.appUtilityMethods = AppUtilityMethods.getInstance();
        DisplayMetrics displayMetrics = appUtilityMethods.getDisplayMatrics(mContext);
        this.paddind = appUtilityMethods.dipToPixels(this.mContext, 5.0F);
        // Half the screen width minus the margin on both sides: on a 1080 px wide screen with
        // paddind 15, size is 540 - 30 = 510 px.
        this.size = displayMetrics.widthPixels / 2;
        size -= paddind * 2;
        this.galleryBuckets = galleryBuckets;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_select, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GalleryBucket bucket = galleryBuckets.get(position);

        animate(holder, position);

        Glide.with(mContext)
                .load(bucket.previewPath)
                .placeholder(R.color.black)
                .into(holder.imageView);

        holder.textView.setText(bucket.folderName);
        // For example, a countItem of 12 shows " (12)".
        holder.textCount.setText(" (" + bucket.countItem + ")");
        // The bucket goes under the default tag and the position under the
        // R.string.action_settings key; onClick reads both back from the clicked frame.
        holder.frame.setTag(bucket);
        holder.frame.setTag(R.string.action_settings, position);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        if (holder instanceof ViewHolder) {
            // Stops any running slide-in when the row leaves the window, so a recycled view does
            // not carry an unfinished animation.
            holder.clearAnimation();
        }
    }

    private void animate(RecyclerView.ViewHolder holder, int position) {
       // Only positions greater than any already animated slide in, so scrolling back up does not
       // replay the animation.
       if(position > lastPosition){
           Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
           holder.itemView.startAnimation(animation);
           lastPosition = position;
       }

        // Binding row initialPos (1 if there is more than one bucket, else 0) resets lastPosition
        // to it. In a 10-bucket list, with rows 0 to 5 already animated, rebinding row 1 sets
        // lastPosition to 1, so rows 2 to 5 animate again when they are rebound.
        int initialPos = 0;
        if (galleryBuckets.size() > 1)
            initialPos = 1;
        if (position == initialPos)
            lastPosition = position;
    }

    @Override
    public int getItemCount() {
        return galleryBuckets.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text)
        TextView textView;
        @BindView(R.id.textCount)
        TextView textCount;
        @BindView(R.id.frame)
        View frame;
        @BindView(R.id.image_view_image_select)
        ImageView imageView;
        @BindView(R.id.view_alpha)
        View viewAlpha;
        @BindView(R.id.rippleView)
        View rippleView;
        @BindView(R.id.nameCont)
        LinearLayout nameCont;

        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
            // The frame is a square of side size, and the ripple view is larger by paddind on each
            // side so it also covers the margins.
            frame.getLayoutParams().height = size;
            frame.getLayoutParams().width = size;

            rippleView.getLayoutParams().height = size + paddind * 2;
            rippleView.getLayoutParams().width = size + paddind * 2;

            nameCont.setVisibility(View.VISIBLE);
            //For Lollipop above only
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //Setting frame margins for Lollipop above
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frame.getLayoutParams();
                // Margins are applied only from API 21 on; the cast requires frame's parent to be
                // a FrameLayout, otherwise it throws ClassCastException.
                layoutParams.setMargins(paddind, paddind, paddind, paddind);
            }
        }

        void clearAnimation() {
            itemView.clearAnimation();
        }

        @OnClick(R.id.frame)
        protected void onClick(View v) {
            // Taps are ignored when no callback was given, and only the bucket is passed on.
            if (callBack != null) {
                GalleryBucket bucket = (GalleryBucket) v.getTag();
                int pos = (int) v.getTag((R.string.action_settings));
                callBack.onComplete(bucket);
            }
        }
    }
}
