/*
 * Base fragment for collage screens that shows a horizontal list of layout definitions and turns
 * the arranged frame into one bitmap when the user is done. It reads the chosen image paths from
 * its arguments in onCreate and gets its utility singletons there. The adapter built in
 * setLayoutDefList reports each pick back through setLayoutDef, an empty hook that subclasses fill
 * in. onDoneClick captures frameLayout, then either hands the bitmap back through
 * BaseActivity.selectedFrame and finishes with RESULT_OK, or saves it and opens DoneFragment.
 * oldSelectedLayoutDefinition is shared state: onDoneClick resizes the frame from it and onDestroy
 * frees its items.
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

import butterknife.BindView;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.adapter.LayoutDefAdapter;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.model.LayoutDefinition;
import com.BeldeRa.SweetSelfie.utility.AppUtilityMethods;
import com.BeldeRa.SweetSelfie.utility.ImageUtility;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

public class BaseCollageFragment extends Fragment {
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
     * Never assigned in this class, so a subclass must set it before onDoneClick runs, because
     * setLayoutParams calls methods on it directly.
     */
    protected LayoutDefinition oldSelectedLayoutDefinition;
    protected AppUtilityMethods appUtilityMethods;
    protected ImageUtility imageUtility;
    private LayoutDefAdapter defAdapter;
    /**
     * Chooses what onDoneClick does: true returns the bitmap to the calling activity, false saves
     * it and opens the done screen.
     */
    public boolean checkresult = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments or without this key, imagesPaths stays null.
        if (getArguments() != null && getArguments().containsKey("selected_images")) {
            imagesPaths = getArguments().getStringArrayList("selected_images");
        }
        appUtilityMethods = AppUtilityMethods.getInstance();
        imageUtility = ImageUtility.getInstance();
    }

    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).showMenuDone(false);
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        // Frees the items of the last applied definition before the fragment is torn down.
        destroyBitmaps();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        super.onViewCreated(view, savedInstanceState);
        metrics = appUtilityMethods.getDisplayMatrics(getActivity());
        // The views are bound as @Nullable, so a layout without the list simply skips this setup.
        if (rvFrames != null) {
            rvFrames.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    protected void setLayoutDefList(ArrayList<LayoutDefinition> layoutDefinitions) {
        setLayoutDefList(layoutDefinitions, 0);
    }

    protected void setLayoutDefList(ArrayList<LayoutDefinition> layoutDefinitions, int selectedPosition) {
        // The adapter is rebuilt only when a different list instance arrives, compared by
        // reference, so calling again with the same list keeps the current adapter and its
        // selection.
        if (defAdapter == null || layoutDefinitions != defAdapter.layoutDefinitions) {
            // With the default position 0 and three definitions, item 0 gets isSelected; a
            // negative or too large position marks nothing, and other items' flags are never
            // cleared.
            if (selectedPosition >= 0 && layoutDefinitions.size() > selectedPosition)
                layoutDefinitions.get(selectedPosition).isSelected = true;
            defAdapter = new LayoutDefAdapter(getActivity(),
                    layoutDefinitions, this,
                    new ICallBack() {
                        @Override
                        public void onComplete(Object parameter) {
                            // Every pick in the list goes to the subclass hook with forceApply
                            // false.
                            setLayoutDef((LayoutDefinition) parameter, false);
                        }
                    });
        }
        // Setting the adapter only when it changed avoids rebinding the list on repeated calls.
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
     * The frame takes the definition's scaled width and height, then its margins, and the same
     * params object is returned to the caller.
     */
    protected RelativeLayout.LayoutParams setLayoutParams(LayoutDefinition selectedLayoutDefinition) {
        Point scaledSize = selectedLayoutDefinition.getWidthHeight(getActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scaledSize.x, scaledSize.y);
        selectedLayoutDefinition.setMargin(getActivity(), layoutParams);
        frameLayout.setLayoutParams(layoutParams);
        return layoutParams;
    }
    public void onDoneClick(){
        // The capture uses the frame's current layout; only afterwards is the frame resized from
        // oldSelectedLayoutDefinition.
        Bitmap bitmap = imageUtility.loadBitmapFromView(frameLayout);
        setLayoutParams(oldSelectedLayoutDefinition);
        if (bitmap != null) {
            if (checkresult){
                // The previous shared bitmap is recycled before being replaced, so its memory is
                // freed right away.
                if (BaseActivity.selectedFrame!=null&&BaseActivity.selectedFrame.bitmap!=null&&!BaseActivity.selectedFrame.bitmap.isRecycled()) {
                    BaseActivity.selectedFrame.bitmap.recycle();
                }
                BaseActivity.selectedFrame.bitmap= bitmap;
                Intent intent=new Intent();
                getActivity().setResult(Activity.RESULT_OK,intent);
                getActivity().supportFinishAfterTransition();
            }else {
                // If saving yields no path, no screen is launched.
                String path = imageUtility.saveBitmap(bitmap, null);
                imageUtility.updateGallery(getActivity(), path);
                if (path != null) {
                    ((BaseActivity) getActivity()).launchSubActivity(DoneFragment.class.getName(), DoneFragment.getBundle(path));
                }
            }
        }
    }
}
