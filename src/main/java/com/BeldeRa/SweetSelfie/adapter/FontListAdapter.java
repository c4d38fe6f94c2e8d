/*
 * Binds a list of font asset paths to row_font rows. Each row shows a short name written in that
 * font, and a tap passes the full path, unchanged, to the callback. The constructor keeps the
 * caller's list by reference, so changes made to it elsewhere need a notify call on the adapter
 * before they show.
 */
package com.BeldeRa.SweetSelfie.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.SweetSelfie.R;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

/**
 * Font picker: each font's name (its asset file name without folder and extension) written in
 * that font. A tap reports the font's asset path.
 */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.ViewHolder> {

    /**
     * Paths relative to the assets root, in the form the bind step strips down to a display name.
     */
    protected ArrayList<String> fonts;
    protected Context mContext;
    protected ICallBack callBack;

    public FontListAdapter(Context mContext, ArrayList<String> fonts, ICallBack callBack) {
        this.mContext = mContext;
        this.fonts = fonts;
        this.callBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_font, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String font = fonts.get(position);
        // "fonts/Abel-Regular.ttf" shows as "Abel-Regular".
        String name = font.substring(font.lastIndexOf('/') + 1);
        // The > 0 test keeps a name that starts with a dot, such as ".hidden", whole, and a name
        // with no dot (index -1) is also left as it is.
        if (name.lastIndexOf('.') > 0)
            name = name.substring(0, name.lastIndexOf('.'));
        holder.textView.setText(name);
        // A Typeface is built from the asset on every bind, and createFromAsset throws if the path
        // is not in the assets.
        holder.textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), font));
    }

    @Override
    public int getItemCount() {
        return fonts.size();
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
            // getAdapterPosition gives NO_POSITION while the row is being removed or laid out, and
            // the check keeps fonts.get from being called with -1.
            if (callBack != null && position != RecyclerView.NO_POSITION)
                callBack.onComplete(fonts.get(position));
        }
    }
}
