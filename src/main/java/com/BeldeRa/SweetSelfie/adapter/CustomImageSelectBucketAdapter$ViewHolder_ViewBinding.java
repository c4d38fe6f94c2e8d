package com.BeldeRa.SweetSelfie.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BeldeRa.SweetSelfie.R;

/**
 * Binds the holder's fields to views in the row layout and routes taps on the frame to onClick.
 */
public class CustomImageSelectBucketAdapter$ViewHolder_ViewBinding<T extends CustomImageSelectBucketAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View view2131755287;

  @UiThread
  public CustomImageSelectBucketAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted field name if the layout lacks that id.
    target.rippleView = Utils.findRequiredView(source, R.id.rippleView, "field 'rippleView'");
    view = Utils.findRequiredView(source, R.id.frame, "field 'frame' and method 'onClick'");
    target.frame = view;
    view2131755287 = view;
    // The debouncing listener drops a second tap arriving in the same frame, so onClick runs once
    // per quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view_image_select, "field 'imageView'", ImageView.class);
    target.viewAlpha = Utils.findRequiredView(source, R.id.view_alpha, "field 'viewAlpha'");
    target.nameCont = Utils.findRequiredViewAsType(source, R.id.nameCont, "field 'nameCont'", LinearLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    target.textCount = Utils.findRequiredViewAsType(source, R.id.textCount, "field 'textCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may be called only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rippleView = null;
    target.frame = null;
    target.imageView = null;
    target.viewAlpha = null;
    target.nameCont = null;
    target.textView = null;
    target.textCount = null;

    // The listener is removed so the view no longer holds the holder after unbinding.
    view2131755287.setOnClickListener(null);
    view2131755287 = null;

    this.target = null;
  }
}
