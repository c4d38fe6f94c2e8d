package com.BeldeRa.SweetSelfie.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BeldeRa.SweetSelfie.R;

/**
 * Binds the holder's frame, image and close button, routing frame taps to onClick.
 */
public class CustomImageSelectSelectedAdapter$ViewHolder_ViewBinding<T extends CustomImageSelectSelectedAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View view2131755287;

  @UiThread
  public CustomImageSelectSelectedAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.frame, "field 'frame' and method 'onClick'");
    // castView throws if the frame id is not a FrameLayout, matching the field's type.
    target.frame = Utils.castView(view, R.id.frame, "field 'frame'", FrameLayout.class);
    view2131755287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view_image_select, "field 'imageView'", ImageView.class);
    target.btnClose = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.frame = null;
    target.imageView = null;
    target.btnClose = null;

    // Detaching the listener drops its reference to the holder.
    view2131755287.setOnClickListener(null);
    view2131755287 = null;

    this.target = null;
  }
}
