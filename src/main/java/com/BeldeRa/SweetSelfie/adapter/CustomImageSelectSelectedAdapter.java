/*
 * Shows chosen images (FileImage) as small square thumbnails, each with its close button made
 * visible, and passes the tapped image to an ICallBack. The constructor computes size from the
 * screen width before any holder exists, and each ViewHolder applies that size to both its frame
 * and its image. Binding stores the FileImage and its position as tags on the frame, and the click
 * handler reads them back.
 */
package com.BeldeRa.SweetSelfie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.model.FileImage;
import com.BeldeRa.SweetSelfie.utility.AppUtilityMethods;
import com.bumptech.glide.Glide;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

public class CustomImageSelectSelectedAdapter extends RecyclerView.Adapter<CustomImageSelectSelectedAdapter.ViewHolder> {

    public ArrayList<FileImage> fileInMemories;
    protected int size;
    protected Context mContext;
    protected ICallBack callBack;
    private AppUtilityMethods appUtilityMethods;
    private int paddind;

    public CustomImageSelectSelectedAdapter(Context mContext, ArrayList<FileImage> fileInMemories, ICallBack callBack) {
        this.mContext = mContext;
        this.callBack = callBack;
        this.appUtilityMethods = AppUtilityMethods.getInstance();
        DisplayMetrics displayMetrics = appUtilityMethods.getDisplayMatrics(mContext);
        this.paddind = appUtilityMethods.dipToPixels(this.mContext, 5.0F);
        // Screen width divided by 4.5, truncated, then reduced by the margins on both sides: 1080
        // px gives 240, and with paddind 15 the result is 210 px.
        this.size = (int) (displayMetrics.widthPixels / 4.5f);
        size -= paddind * 2;
        this.fileInMemories = fileInMemories;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        FileImage fileInMemory = fileInMemories.get(position);

        // Thumbnails load from the file path, with a black placeholder shown while decoding.
        Glide.with(mContext)
                .load(fileInMemory.path)
                .placeholder(R.color.black)
                .into(holder.imageView);


        // The tags let onClick recover the item from the clicked view alone.
        holder.frame.setTag(fileInMemory);
        holder.frame.setTag(R.string.action_settings, position);
    }

    @Override
    public int getItemCount() {
        return fileInMemories.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btnClose)
        View btnClose;
        @BindView(R.id.frame)
        FrameLayout frame;
        @BindView(R.id.image_view_image_select)
        ImageView imageView;

        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
            frame.getLayoutParams().height = size;
            frame.getLayoutParams().width = size;

            // The image matches the frame size exactly; CENTER_CROP fills the square and crops the
            // excess.
            imageView.getLayoutParams().height = size;
            imageView.getLayoutParams().width = size;

            btnClose.setVisibility(View.VISIBLE);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //Setting frame margins
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) frame.getLayoutParams();
            // The cast holds only while frame is the inflated row's root attached to the
            // RecyclerView. The right margin is 0, so neighbouring cells are separated by a single
            // paddind.
            layoutParams.setMargins(paddind, paddind, 0, paddind);
        }

        @OnClick(R.id.frame)
        protected void onClick(View v) {
            // When the callback is null, taps do nothing.
            if (callBack != null) {
                FileImage fileInMemory = (FileImage) v.getTag();
                int pos = (int) v.getTag((R.string.action_settings));
                callBack.onComplete(fileInMemory);
            }
        }
    }
}
