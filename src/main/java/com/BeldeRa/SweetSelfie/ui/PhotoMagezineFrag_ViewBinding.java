package com.BeldeRa.SweetSelfie.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BeldeRa.SweetSelfie.R;
import com.seu.magicfilter.widget.MagicImageView;

/**
 * Binds PhotoMagezineFrag's views and click handlers on top of the bindings of
 * BaseCollageFragment.
 */
public class PhotoMagezineFrag_ViewBinding<T extends PhotoMagezineFrag> extends BaseCollageFragment_ViewBinding<T> {
  private View view2131755290;

  private View view2131755305;

  /**
   * Each findRequired call throws if its view id is absent from the inflated layout, so the layout
   * must contain all of these ids.
   */
  @UiThread
  public PhotoMagezineFrag_ViewBinding(final T target, View source) {
    super(target, source);

    target.rvFramesCategory = Utils.findRequiredViewAsType(source, R.id.rvFramesCategory, "field 'rvFramesCategory'", RecyclerView.class);
    target.contCat = Utils.findRequiredView(source, R.id.contCat, "field 'contCat'");
    target.rvFramesCont = Utils.findRequiredView(source, R.id.rvFramesCont, "field 'rvFramesCont'");
    target.magicImageView = Utils.findRequiredViewAsType(source, R.id.magicImageView, "field 'magicImageView'", MagicImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onClick'");
    view2131755290 = view;
    // The debouncing listener drops a click that comes right after another, so a double tap does
    // not fire onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnServerFrames, "method 'onClick'");
    view2131755305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    // The superclass is unbound first, then this class's fields are cleared. The listeners are
    // detached so the views no longer hold a reference to the fragment.
    super.unbind();

    target.rvFramesCategory = null;
    target.contCat = null;
    target.rvFramesCont = null;
    target.magicImageView = null;

    view2131755290.setOnClickListener(null);
    view2131755290 = null;
    view2131755305.setOnClickListener(null);
    view2131755305 = null;
  }
}
