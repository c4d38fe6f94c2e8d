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
import com.seu.magicfilter.utils.ICallBack;

/**
 * Strip of collage backgrounds: the default picture, then plain colours. Each id is one the
 * collage screens can set with setBackgroundResource (they try it as a colour first, then as a
 * drawable). A tap reports the chosen resource id as an Integer.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

    private static final int[] BACKGROUNDS = {R.mipmap.bg0s, R.color.bg_white, R.color.bg_black,
            R.color.bg_red, R.color.bg_yellow, R.color.bg_green, R.color.bg_blue};
    protected Context mContext;
    protected ICallBack callBack;
    private boolean square;

    /**
     * square: cells are square, for square or landscape collages; otherwise they are portrait.
     */
    public BackgroundAdapter(Context mContext, boolean square, ICallBack callBack) {
        this.mContext = mContext;
        this.square = square;
        this.callBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_background, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imageView.setImageResource(BACKGROUNDS[position]);
    }

    @Override
    public int getItemCount() {
        return BACKGROUNDS.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if (!square)
                imageView.getLayoutParams().width = imageView.getLayoutParams().height * 3 / 4;
        }

        @OnClick(R.id.imageView)
        protected void onClick(View v) {
            int position = getAdapterPosition();
            if (callBack != null && position != RecyclerView.NO_POSITION)
                callBack.onComplete(BACKGROUNDS[position]);
        }
    }
}
