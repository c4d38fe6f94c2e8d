/*
 * Collage base fragment that, like the plain variant, lists layout definitions, sizes the frame
 * and captures it to a bitmap on done, and also lets the user place image stickers on the frame.
 * Stickers are added to both frameLayout and mStickerViews, and mCurrentView1 holds the one
 * sticker in edit mode, which addStickerView and the onEdit callback switch. onDoneClick first
 * takes the current sticker out of edit mode so the capture shows it in its normal state. After
 * saving, it opens ProEdit with the saved path under the same "selected_images" key that onCreate
 * reads, or, when checkresult is true, it returns the bitmap through BaseActivity.selectedFrame.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.adapter.LayoutDefAdapter;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.component.BubbleInputDialog;
import com.BeldeRa.SweetSelfie.component.StickerView1;
import com.BeldeRa.SweetSelfie.model.LayoutDefinition;
import com.BeldeRa.SweetSelfie.model.StickerView;
import com.BeldeRa.SweetSelfie.utility.AppUtilityMethods;
import com.BeldeRa.SweetSelfie.utility.ImageUtility;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

public class BaseCollageFragment1 extends Fragment {
    @Nullable
    @BindView(R.id.rvFrames)
    protected RecyclerView rvFrames;
    @Nullable
    @BindView(R.id.frame)
    protected FrameLayout frameLayout;
    @Nullable
    @BindView(R.id.progressBar)
    protected ProgressBar progressBar;
    public LayoutDefinition selectedDefinitionInAdapter;
    protected FrameLayout frameLayoutChild;
    protected DisplayMetrics metrics;
    protected ArrayList<String> imagesPaths;
    /**
     * Must be set by a subclass before onDoneClick, which resizes the frame from it.
     */
    protected LayoutDefinition oldSelectedLayoutDefinition;
    protected AppUtilityMethods appUtilityMethods;
    protected ImageUtility imageUtility;
    /**
     * True sends the bitmap back to the calling activity; false saves it and opens the editor.
     */
    public boolean checkresult = false;
    protected BubbleInputDialog mBubbleInputDialog;
    protected StickerView mCurrentView;
    /**
     * Stickers in stacking order as this class tracks it; onTop moves a sticker to the end and
     * onDeleteClick removes it.
     */
    protected ArrayList<View> mStickerViews;
    protected ArrayList<View> mViews;
    /**
     * The sticker currently in edit mode; the switch logic keeps it to at most one at a time.
     */
    protected StickerView1 mCurrentView1;
    int typefaceposition = 0;
    private LayoutDefAdapter defAdapter;
    private TextView selectedTextView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("selected_images")) {
            imagesPaths = getArguments().getStringArrayList("selected_images");
        }
        appUtilityMethods = AppUtilityMethods.getInstance();
        imageUtility = ImageUtility.getInstance();
        // The lists are made here so sticker methods and onDoneClick can use them before any
        // sticker is added.
        mStickerViews = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).showMenuDone(false);
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        destroyBitmaps();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        super.onViewCreated(view, savedInstanceState);
        metrics = appUtilityMethods.getDisplayMatrics(getActivity());
        if (rvFrames != null) {
            rvFrames.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    protected void setLayoutDefList(ArrayList<LayoutDefinition> layoutDefinitions) {
        setLayoutDefList(layoutDefinitions, 0);
    }

    protected void setLayoutDefList(ArrayList<LayoutDefinition> layoutDefinitions, int selectedPosition) {
        // Compared by reference, so passing the same list instance again keeps the existing
        // adapter.
        if (defAdapter == null || layoutDefinitions != defAdapter.layoutDefinitions) {
            // For three definitions and position 0, item 0 is marked selected; an out-of-range
            // position marks none.
            if (selectedPosition >= 0 && layoutDefinitions.size() > selectedPosition)
                layoutDefinitions.get(selectedPosition).isSelected = true;
            defAdapter = new LayoutDefAdapter(getActivity(),
                    true, layoutDefinitions, this,
                    new ICallBack() {
                        @Override
                        public void onComplete(Object parameter) {
                            // Each pick in the list is forwarded to the subclass hook with
                            // forceApply false.
                            setLayoutDef((LayoutDefinition) parameter, false);
                        }
                    });
        }
        // Skips setAdapter when the list already shows this adapter, avoiding a rebind.
        if (rvFrames.getAdapter() != defAdapter)
            rvFrames.setAdapter(defAdapter);
    }

    protected void setLayoutDef(LayoutDefinition layoutDef, boolean forceApply) {

    }

    protected void destroyBitmaps() {
        if (oldSelectedLayoutDefinition != null)
            oldSelectedLayoutDefinition.destroyItems();
    }

    /**
     * Gives the frame the definition's scaled size and margins and returns the params that were
     * applied.
     */
    protected RelativeLayout.LayoutParams setLayoutParams(LayoutDefinition selectedLayoutDefinition) {
        Point scaledSize = selectedLayoutDefinition.getWidthHeight(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scaledSize.x, scaledSize.y);
        selectedLayoutDefinition.setMargin(getActivity(), layoutParams);
        frameLayout.setLayoutParams(layoutParams);
        return layoutParams;
    }

    public void onDoneClick() {
        // Edit mode is switched off only when a sticker exists, so the capture below shows the
        // sticker outside its edit state.
        if (mCurrentView1 != null && mStickerViews.size() > 0) {
            mCurrentView1.setInEdit(false);
        }
        Bitmap bitmap = imageUtility.loadBitmapFromView(frameLayout);
        // The frame is resized from oldSelectedLayoutDefinition only after the bitmap has been
        // taken.
        setLayoutParams(oldSelectedLayoutDefinition);
        if (bitmap != null) {
            if (checkresult) {
                // The old shared bitmap is recycled before the new one replaces it.
                if (BaseActivity.selectedFrame != null && BaseActivity.selectedFrame.bitmap != null && !BaseActivity.selectedFrame.bitmap.isRecycled()) {
                    BaseActivity.selectedFrame.bitmap.recycle();
                }
                BaseActivity.selectedFrame.bitmap = bitmap;
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().supportFinishAfterTransition();
            } else {
                String path = imageUtility.saveBitmap(bitmap, null);
                imageUtility.updateGallery(getActivity(), path);
                // No editor is opened when saving gave no path.
                if (path != null) {
                    // A one-item list holding just the saved image, stored under the key this
                    // class reads in onCreate.
                    Bundle bundle = new Bundle();
                    ArrayList<String> imagePaths = new ArrayList<>();
                    imagePaths.add(path);
                    bundle.putStringArrayList("selected_images", imagePaths);
                    ((BaseActivity) getActivity()).launchSubActivity(ProEdit.class.getName(), bundle);
                }
            }
        }
    }

    public void addTextView(String text) {

    }

    /**
     * Creates a sticker from a drawable resource, adds it over the whole frame and makes it the
     * sticker being edited.
     */
    public void addStickerView(int drawableId) {
        final StickerView1 stickerView1 = new StickerView1(getActivity());
        stickerView1.setImageResource(drawableId);
        stickerView1.setOperationListener(new StickerView1.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting drops the sticker from both the list and the frame, so the two stay in
                // step.
                mStickerViews.remove(stickerView1);
                frameLayout.removeView(stickerView1);
            }

            @Override
            public void onEdit(StickerView1 stickerView1) {
                // Turning off the previous sticker first keeps only one sticker in edit mode.
                if (mCurrentView1 != null) {
                    mCurrentView1.setInEdit(false);
                }
                mCurrentView1 = stickerView1;
                mCurrentView1.setInEdit(true);
            }

            @Override
            public void onTop(StickerView1 stickerView1) {
                // move the sticker to the end of the list unless it is already last
                int position = mStickerViews.indexOf(stickerView1);
                // With three stickers and this one at index 1, it is removed and appended, ending
                // at index 2; at index 2 it returns unchanged, and only the list order changes,
                // not the frame's child order.
                if (position == mStickerViews.size() - 1) {
                    return;
                }
                View sticker = mStickerViews.remove(position);
                mStickerViews.add(mStickerViews.size(), sticker);
            }
        });
        // MATCH_PARENT lets the sticker view cover the whole frame.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(stickerView1, params);
        mStickerViews.add(stickerView1);
        // A newly added sticker always becomes the one in edit mode.
        setCurrentEdit(stickerView1);
    }

    /**
     * Same switch as onEdit: clears edit mode on the old sticker, then sets it on the given one.
     */
    private void setCurrentEdit(StickerView1 stickerView1) {
        if (mCurrentView1 != null) {
            mCurrentView1.setInEdit(false);
        }
        mCurrentView1 = stickerView1;
        stickerView1.setInEdit(true);
    }
}
