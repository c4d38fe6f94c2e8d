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
import com.BeldeRa.SweetSelfie.model.Sticker;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

/**
 * Strip of stickers by their pictures. A tap reports the sticker.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    /**
     * Public and held by reference, so its contents can be changed from outside, each change
     * followed by a notify call.
     */
    public ArrayList<Sticker> stickers;
    protected Context mContext;
    protected ICallBack callBack;

    /**
     * Every caller asks for square cells, which row_sticker gives.
     */
    public StickerAdapter(Context mContext, boolean square, ArrayList<Sticker> stickers, ICallBack callBack) {
        this.mContext = mContext;
        this.stickers = stickers;
        this.callBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Sticker sticker = stickers.get(position);
        // loadImage is package-private and static in LayoutDefAdapter, and this class can reach it
        // because both classes sit in the same package.
        LayoutDefAdapter.loadImage(mContext, sticker.path, holder.imageView);
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.frame)
        View frame;
        @BindView(R.id.imageView)
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.frame)
        protected void onClick(View v) {
            int position = getAdapterPosition();
            // Taps on rows without an adapter position are ignored, so stickers.get never receives
            // -1.
            if (callBack != null && position != RecyclerView.NO_POSITION)
                callBack.onComplete(stickers.get(position));
        }
    }
}
