/*
 * Builds a free-form collage in which each photo is a draggable, scalable StickerView placed over
 * a background resource. setLayoutDef rebuilds a child FrameLayout for the chosen layout, works
 * out pixels per layout unit, and adds one sticker per frame. Each sticker's bitmap is fetched in
 * the background at extraScale times its on-screen size, then scaled down, moved and rotated into
 * place through the sticker's matrix. Tapping a sticker makes it selectedFrame, which is the frame
 * that changeImage and goToEdit act on. The fragment works with a CollageTabFragment looked up by
 * tag, sharing its rvFrames list and toggling its bottom bars.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.adapter.BackgroundAdapter;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.model.FreeFrame;
import com.BeldeRa.SweetSelfie.model.LayoutDefMain;
import com.BeldeRa.SweetSelfie.model.LayoutDefinition;
import com.BeldeRa.SweetSelfie.model.SaveSerializableFile;
import com.BeldeRa.SweetSelfie.model.StickerView;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

public class PhotoFreeCollageFrag extends BaseCollageFragment1 {

    /**
     * Bitmaps are requested at three times the frame's pixel size and then shown at one third. For
     * example, a frame 2 units wide with scaleX 100 is fetched 600 px wide and drawn 200 px wide.
     */
    private final float extraScale = 3f;
    private int bgRes;
    private BackgroundAdapter bgAdapter, bgSquareAdapter;

    private FreeFrame selectedFrame;
    private ArrayList<LayoutDefinition> freeLayouts;
    private CollageTabFragment collageTabFragment;
    /**
     * Pixels per layout unit, recomputed on every layout rebuild and also used to size the bitmap
     * requests.
     */
    private float scaleX = 1, scaleY = 1;
    private String action;
    /**
     * Blocks repeated goToEdit launches until onResume clears the flag.
     */
    private boolean editClicked;
    /**************************
     * CALL BACKS
     ***************************/
    private ICallBack setBgCallback = new ICallBack() {
        @Override
        public void onComplete(Object object) {
            // The adapter hands back a drawable resource id; storing it in bgRes lets setLayoutDef
            // and onViewCreated apply it again after a rebuild.
            bgRes = (int) object;
            frameLayout.setBackgroundResource(bgRes);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the layout set that matches the number of selected images.
        LayoutDefMain layoutDefMain = SaveSerializableFile.getInstance().getFrameList(getActivity(), imagesPaths.size());
        freeLayouts = layoutDefMain.freeLayouts;
        bgRes = R.mipmap.bg0s;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_photo_collage, container, false);
        ((SubActivity) getActivity()).showAdView();
        ((BaseActivity) getActivity()).showMenuDone(true);
        ((BaseActivity) getActivity()).showMenuDelete(false);
        ((BaseActivity) getActivity()).showMenuReset(false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The CollageTabFragment must already be added under its class name as the tag, or the
        // cast and field reads fail.
        collageTabFragment = (CollageTabFragment) getActivity().getSupportFragmentManager().findFragmentByTag(CollageTabFragment.class.getName());
        rvFrames = collageTabFragment.rvFrames;
        super.onViewCreated(view, savedInstanceState);
        collageTabFragment.onClick(collageTabFragment.txtStyles);
        // The first time, the first free layout is used; a recreated view reapplies the previous
        // layout with forceApply, since the same definition would otherwise be skipped.
        if (oldSelectedLayoutDefinition == null) {
            setLayoutDef(freeLayouts.get(0), false);
        } else {
            setLayoutDef(oldSelectedLayoutDefinition, true);
        }
        frameLayout.setBackgroundResource(bgRes);
    }

    @Override
    protected void setLayoutDef(LayoutDefinition selectedLayoutDefinition, boolean forceApply) {
        // Choosing the current layout again does nothing unless the call forces it.
        if (selectedLayoutDefinition != oldSelectedLayoutDefinition || forceApply) {
            progressBar.setVisibility(View.VISIBLE);
            // Bitmaps from the previous layout are released before their views are removed.
            destroyBitmaps();
            oldSelectedLayoutDefinition = selectedLayoutDefinition;
            frameLayout.removeAllViews();
            ViewGroup.LayoutParams childParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.setBackgroundResource(bgRes);
            RelativeLayout.LayoutParams containerParams = setLayoutParams(selectedLayoutDefinition);
            frameLayoutChild = new FrameLayout(getActivity());
            frameLayoutChild.setLayoutParams(childParams);
            frameLayout.addView(frameLayoutChild);
            // Maps layout units to pixels.
            scaleX = containerParams.width / selectedLayoutDefinition.width;
            // For example, a container 1080 px tall over a layout 10 units tall gives 108 px per
            // unit.
            scaleY = containerParams.height / selectedLayoutDefinition.height;
            boolean isLastFrame = false;
            for (int i = 0; i < selectedLayoutDefinition.frames.size(); i++) {
                FreeFrame frame = (FreeFrame) selectedLayoutDefinition.frames.get(i);
                String path;
                // When there are fewer images than frames, the extra frames reuse the first image;
                // with 2 images and 3 frames, frame index 2 gets imagesPaths.get(0).
                if (imagesPaths.size() - 1 < i)
                    path = imagesPaths.get(0);
                else
                    path = imagesPaths.get(i);
                // Only the last frame's load hides the progress bar, at the moment that frame's
                // fetch completes.
                if (i == selectedLayoutDefinition.frames.size() - 1)
                    isLastFrame = true;
                addImageView(frame, path, frameLayoutChild, isLastFrame);
            }
            // A tap on the empty collage area brings back the main bottom bar.
            frameLayoutChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    collageTabFragment.showView(collageTabFragment.contBottomBar);
                }
            });
        }
    }

    private void addImageView(final FreeFrame frame, String imagePath, final FrameLayout frameLayoutChild, final boolean isLastFrame) {
        final StickerView stickerView = new StickerView(getActivity());
        // Limits user scaling to between 0.04 and 1 of the bitmap's own size.
        stickerView.setMaxScale(1f);
        stickerView.setMinScale(0.04f);
        frame.setDetails(imagePath, stickerView);
        stickerView.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onEdit(StickerView stickerView) {
                // Keeps a single sticker in edit mode and makes the tapped frame the target for
                // image changes and edits.
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
                selectedFrame = frame;
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Toggles bars: if the edit-image bar is fully shown, the tap returns to the main
                // bar, and otherwise the edit-image bar slides in.
                if (collageTabFragment.bottomBarEditImage.getTranslationY() == 0 && collageTabFragment.bottomBarEditImage.getVisibility() == View.VISIBLE)
                    collageTabFragment.showView(collageTabFragment.contBottomBar);
                else
                    collageTabFragment.showView(collageTabFragment.bottomBarEditImage);
            }
        });
        frame.reqWidth = (int) (frame.width * scaleX * extraScale);
        frame.reqHeight = (int) (frame.height * scaleY * extraScale);
        frame.asyncTask = imageUtility.fetchBitmapInBackground(new ICallBack() {
            @Override
            public void onComplete(Object object) {
                // A failed fetch or a detached fragment leaves the sticker unadded.
                if (object != null && getActivity() != null) {
                    frame.bitmap = (Bitmap) object;
                    setImageParams(frame);
                    stickerView.setAdjustViewBounds(true);
                    PointF midPoint = stickerView.midPointToStartPoint();
                    // The order matters: the bitmap first shrinks by 1/3 about its centre, then is
                    // moved so that centre sits on the frame's centre, and only then rotates by
                    // frame.rotation degrees about its new midpoint.
                    stickerView.matrix.postScale(1f / extraScale, 1f / extraScale, midPoint.x, midPoint.y);
                    PointF point = getWidthHeight(frame, scaleX, scaleY);
                    stickerView.matrix.postTranslate(point.x, point.y);
                    midPoint = stickerView.midPointToStartPoint();
                    stickerView.matrix.postRotate(frame.rotation, midPoint.x, midPoint.y);
                    stickerView.setInEdit(false);
                    frameLayoutChild.addView(stickerView);
                    if (isLastFrame)
                        progressBar.setVisibility(View.GONE);
                }
            }
        }, frame.imagePath, frame.reqWidth, frame.reqHeight);
    }

    /**
     * Returns the top-left offset that centres the full-size bitmap on the frame's pixel
     * rectangle. With x 1, width 2 and scale 100, the frame spans 100 to 300 px; a bitmap 600 px
     * wide gives 100 - (600 - 200) / 2 = -100, which puts its centre at 200.
     */
    public PointF getWidthHeight(FreeFrame frame, float scaleX, float scaleY) {
        float newPosX = frame.x * scaleX;
        float newPosY = frame.y * scaleY;
        float bitmapWidth = frame.bitmap.getWidth();
        float bitmapHeight = frame.bitmap.getHeight();
        newPosX -= (bitmapWidth - frame.width * scaleX) / 2;
        newPosY -= (bitmapHeight - frame.height * scaleY) / 2;
        return new PointF(newPosX, newPosY);
    }

    /**
     * If the bitmap is missing or recycled, a fresh one is decoded at exactly reqWidth by
     * reqHeight before it is shown.
     */
    private void setImageParams(FreeFrame frame) {
        FrameLayout.LayoutParams paramsImage = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frame.imageView.setLayoutParams(paramsImage);
        if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
            frame.imageView.setImageBitmap(frame.bitmap);
        } else {
            frame.bitmap = imageUtility.getExactSizeBitmap(frame.imagePath, frame.reqWidth, frame.reqHeight);
            frame.imageView.setImageBitmap(frame.bitmap);
        }
    }

    /**
     * Both adapters are created lazily and share setBgCallback. Layouts taller than wide use
     * bgAdapter; any other layout, or none yet, uses the square one. The adapter is only swapped
     * when it differs from the current one.
     */
    public void setBgList() {
        if (bgAdapter == null)
            bgAdapter = new BackgroundAdapter(getActivity(), false, setBgCallback);
        if (bgSquareAdapter == null)
            bgSquareAdapter = new BackgroundAdapter(getActivity(), true, setBgCallback);
        if (oldSelectedLayoutDefinition != null &&
                oldSelectedLayoutDefinition.width < oldSelectedLayoutDefinition.height) {
            if (rvFrames.getAdapter() != bgAdapter)
                rvFrames.setAdapter(bgAdapter);
        } else {
            if (rvFrames.getAdapter() != bgSquareAdapter)
                rvFrames.setAdapter(bgSquareAdapter);
        }
    }

    /**
     * Replaces the selected frame's photo with the first path. The old bitmap is released, the
     * first matching entry in imagesPaths is overwritten at the same index, and setImageParams
     * decodes the new file because the bitmap is now null. This needs a tapped sticker and a
     * non-empty list.
     */
    public void changeImage(ArrayList<String> paths) {
        if (selectedFrame.bitmap != null && !selectedFrame.bitmap.isRecycled()) {
            selectedFrame.bitmap.recycle();
            selectedFrame.bitmap = null;
            selectedFrame.isEdited = false;
        }
        for (int i = 0; i < imagesPaths.size(); i++) {
            if (imagesPaths.get(i).equals(selectedFrame.imagePath)) {
                imagesPaths.remove(i);
                imagesPaths.add(i, paths.get(0));
                break;
            }
        }
        selectedFrame.imagePath = paths.get(0);
        setImageParams(selectedFrame);
    }

    /**
     * Takes the result returned from the editor; isEdited is set only when the last launch was
     * ACTION_EDIT, and action is cleared so this happens once per launch.
     */
    public void changeImage(Bitmap bitmap) {
        selectedFrame.bitmap = bitmap;
        if (action != null && action.equals(PhotoEditFrag.ACTION_EDIT)) {
            selectedFrame.isEdited = true;
            action = null;
        }
        setImageParams(selectedFrame);
    }


    @Override
    public void onDoneClick() {
        super.onDoneClick();
    }

    public void setLayoutDefList() {
        setLayoutDefList(freeLayouts);
    }

    @Override
    public void onResume() {
        super.onResume();
        editClicked = false;
    }

    /**
     * Hands the frame over through the static BaseActivity.selectedFrame, which PhotoEditFrag
     * copies in its onCreate.
     */
    public void goToEdit(String action) {
        if (!editClicked) {
            editClicked = true;
            this.action = action;
            BaseActivity.selectedFrame = selectedFrame;
            ((BaseActivity) getActivity()).launchSubActivityForResult(PhotoEditFrag.class.getName(),
                    PhotoEditFrag.getBundle(action), SubActivity.PHOTO_EDIT);
        }
    }

    @Override
    public void onDestroy() {
        // Frame bitmaps are released before the base class tears down.
        destroyBitmaps();
        super.onDestroy();
    }
}
