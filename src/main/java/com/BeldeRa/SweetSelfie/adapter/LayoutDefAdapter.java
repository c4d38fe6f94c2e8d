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
import com.BeldeRa.SweetSelfie.model.LayoutDefinition;
import com.BeldeRa.SweetSelfie.ui.BaseCollageFragment;
import com.BeldeRa.SweetSelfie.ui.BaseCollageFragment1;
import com.bumptech.glide.Glide;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

/**
 * Strip of layout choices, each shown by its preview image, with the selected one
 * (isSelected) marked. A tap selects it and reports it.
 */
public class LayoutDefAdapter extends RecyclerView.Adapter<LayoutDefAdapter.ViewHolder> {

    /**
     * Public and held by reference, and the selection marks live on these objects, so anything
     * holding the same objects sees the same marks.
     */
    public ArrayList<LayoutDefinition> layoutDefinitions;
    protected Context mContext;
    protected ICallBack callBack;
    private boolean square;

    /**
     * This constructor does not set square, which keeps its default false, so it always gives the
     * non-square sizing.
     */
    public LayoutDefAdapter(Context mContext, ArrayList<LayoutDefinition> layoutDefinitions, BaseCollageFragment fragment, ICallBack callBack) {
        this.mContext = mContext;
        this.layoutDefinitions = layoutDefinitions;
        this.callBack = callBack;
    }

    /**
     * square: every preview gets a square cell; otherwise the preview keeps its own width.
     */
    public LayoutDefAdapter(Context mContext, boolean square, ArrayList<LayoutDefinition> layoutDefinitions, BaseCollageFragment1 fragment, ICallBack callBack) {
        this.mContext = mContext;
        this.square = square;
        this.layoutDefinitions = layoutDefinitions;
        this.callBack = callBack;
    }

    /**
     * "drawable://<id>" names a bundled resource by its id; anything else is a file path or URL.
     */
    static void loadImage(Context context, String path, ImageView imageView) {
        if (path != null && path.startsWith("drawable://")) {
            Glide.with(context).load(Integer.parseInt(path.substring("drawable://".length()))).into(imageView);
        } else {
            Glide.with(context).load(path).into(imageView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_def, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LayoutDefinition definition = layoutDefinitions.get(position);
        loadImage(mContext, definition.previewPath, holder.imageView);
        // A background resource of 0 clears the background, and the accent colour marks the
        // selected cell. Setting it on every bind removes a stale mark from a recycled holder.
        holder.frame.setBackgroundResource(definition.isSelected ? R.color.colorAccent : 0);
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

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // In non-square mode, WRAP_CONTENT together with adjustViewBounds lets the ImageView
            // take its width from the picture's aspect ratio at the height the layout gives it.
            if (!square) {
                imageView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageView.setAdjustViewBounds(true);
            }
        }

        @OnClick(R.id.frame)
        protected void onClick(View v) {
            int position = getAdapterPosition();
            // Ignores a tap on a row that has no adapter position, so no selection change or
            // callback happens for it.
            if (position == RecyclerView.NO_POSITION)
                return;
            LayoutDefinition definition = layoutDefinitions.get(position);
            // Clearing every flag first keeps at most one item selected, even if the list arrived
            // with several flags set.
            for (LayoutDefinition d : layoutDefinitions) {
                d.isSelected = false;
            }
            definition.isSelected = true;
            // A full rebind is needed because the previously selected row's position is not
            // tracked. StickerCategoryAdapter, by contrast, notifies just the old and new rows.
            notifyDataSetChanged();
            if (callBack != null)
                callBack.onComplete(definition);
        }
    }
}
