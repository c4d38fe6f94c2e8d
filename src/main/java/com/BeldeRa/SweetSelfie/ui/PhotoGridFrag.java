/*
 * Builds a photo collage inside the inherited frameLayout by turning each frame of the chosen
 * layout definition into a scaled, positioned wrapper that holds a TouchImageView for the matching
 * image path. Tapping a frame selects it: the tab fragment's edit bar appears and a red border is
 * drawn. Tapping the selected frame again, or empty space, deselects it. Margin, corner radius and
 * background choice are kept in fields and reapplied to every frame of oldSelectedLayoutDefinition
 * each time a layout is rebuilt. Images are displayed through Glide or ImageLoader, and for local
 * paths a decoded bitmap is also cached on the Frame for editing.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.adapter.BackgroundAdapter;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.component.AnimateFirstDisplayListener;
import com.BeldeRa.SweetSelfie.component.TouchImageView;
import com.BeldeRa.SweetSelfie.model.Frame;
import com.BeldeRa.SweetSelfie.model.LayoutDefMain;
import com.BeldeRa.SweetSelfie.model.LayoutDefinition;
import com.BeldeRa.SweetSelfie.model.SaveSerializableFile;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

public class PhotoGridFrag extends BaseCollageFragment1 {
    private BackgroundAdapter bgAdapter;
    private BackgroundAdapter bgSquareAdapter;

    /**
     * Layouts loaded in onCreate for the current image count; the first entry is applied by
     * default in onViewCreated.
     */
    private ArrayList<LayoutDefinition> gridLayouts;
    private Frame oldSelectedFrame;
    private int bgRes;

    private ImageLoadingListener animateFirstListener;
    private PopupWindow popupMessage;
    private ImageLoader imageLoader;
    private Frame selectedFrame;
    /**
     * Blocks a second edit launch from repeated taps until onResume clears it.
     */
    private boolean editClicked;
    /**
     * Set by goToEdit and consumed by changeImage(Bitmap), which marks the frame as edited only
     * for ACTION_EDIT.
     */
    private String action;
    private CollageTabFragment collageTabFragment;
    /**
     * Multiplies the requested decode size; a 100-unit frame at scale 2 asks for 600 px.
     */
    private final float extraScale = 3.0F;
    /**
     * Holds scaleX of the last applied layout, which setImageParams uses for both request
     * dimensions.
     */
    private float scale = 1.0F;
    /**
     * Margin and radius are stored so a rebuilt layout gets the same values back.
     */
    private int margin = 5;
    private int radius = 0;

    @Override
    public void onDestroyView() {
        hidePopup();
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // imagesPaths must already be filled when this runs, because its size selects which set of
        // layouts is loaded.
        LayoutDefMain layoutDefMain = SaveSerializableFile.getInstance().getFrameList(getActivity(), imagesPaths.size());
        gridLayouts = layoutDefMain.gridLayouts;

        bgRes = R.mipmap.bg0s;

        animateFirstListener = new AnimateFirstDisplayListener();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_photo_collage, container, false);
        ((SubActivity) getActivity()).showAdView();
        ((BaseActivity) getActivity()).showMenuDone(true);
        ((BaseActivity) getActivity()).showMenuDelete(false);
        ((BaseActivity) getActivity()).showMenuReset(false);
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.collage);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
         // The tab fragment is found by its class name, so it must be registered under that tag;
         // if the lookup returns null, the next line throws.
         collageTabFragment = (CollageTabFragment) getActivity().getSupportFragmentManager().findFragmentByTag(CollageTabFragment.class.getName());
        rvFrames=collageTabFragment.rvFrames;
        super.onViewCreated(view, savedInstanceState);
        collageTabFragment.onClick(collageTabFragment.txtStyles);
        // When the view is recreated, the stored layout equals oldSelectedLayoutDefinition, so
        // forceApply is needed or setLayoutDef would skip the rebuild.
        if (oldSelectedLayoutDefinition == null)
            setLayoutDef(gridLayouts.get(0), false);
        else
            setLayoutDef(oldSelectedLayoutDefinition, true);

        frameLayout.setBackgroundResource(bgRes);
    }

    protected void hidePopup() {
    }

    @Override
    protected void setLayoutDef(LayoutDefinition selectedLayoutDefinition, boolean forceApply) {
        // Choosing the layout that is already shown does nothing unless forceApply is true.
        if (selectedLayoutDefinition != oldSelectedLayoutDefinition || forceApply) {
            // Cached bitmaps are released before the old views and frames are replaced.
            destroyBitmaps();
            hidePopup();
            oldSelectedLayoutDefinition = selectedLayoutDefinition;
            frameLayout.removeAllViews();
            RelativeLayout.LayoutParams params = setLayoutParams(selectedLayoutDefinition);

            frameLayoutChild = new FrameLayout(getActivity());
            ViewGroup.LayoutParams childParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayoutChild.setLayoutParams(childParams);

            Drawable drawable = selectedLayoutDefinition.getForegroundDrawable(getResources());
            if (drawable != null)
                frameLayoutChild.setForeground(drawable);

            frameLayout.addView(frameLayoutChild);
            frameLayout.setBackgroundResource(bgRes);
            // Converts layout units to pixels, e.g. params.width 1000 over a definition width of
            // 500 gives scaleX 2, and a frame at x 50 is then placed at 100.
            float scaleX = (float) params.width / selectedLayoutDefinition.width;
            float scaleY = (float) params.height / selectedLayoutDefinition.height;
            scale = scaleX;

            for (int i = 0; i < selectedLayoutDefinition.frames.size(); i++) {

                final Frame frame = selectedLayoutDefinition.frames.get(i);

                // Reuse the first image when there are more frames than images
                String path = imagesPaths.size() - 1 < i ? imagesPaths.get(0) : imagesPaths.get(i);

                addImageView(frame, scaleX, scaleY, path, frameLayoutChild);
            }

            // A tap on the collage area outside the images clears the selection and restores the
            // main bottom bar.
            frameLayoutChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopup();
                    closeEditViewAndDeselectSelectedImage();
                }
            });

            // Runs after every frame has been added, because both setters walk the frames' image
            // views and their parents.
            setMargin(margin);
            setRadius(radius);
        }
    }

    /**
     * Each frame gets three nested views: an outer FrameLayout sized and positioned by the scales,
     * a margin wrapper filling it, and the image view inside that wrapper. setMargin sets the
     * wrapper's layout params, and the border and rounded-corner foregrounds are drawn on the same
     * wrapper.
     */
    private void addImageView(final Frame frame, float scaleX, float scaleY, String imagePath, FrameLayout frameLayoutChild) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (frame.width * scaleX), (int) (frame.height * scaleY));

        FrameLayout frameLayout = new FrameLayout(getActivity());
        ImageView imageView = new TouchImageView(getActivity());
        // setImageParams reads frame.imagePath and frame.imageView, so they are stored on the
        // frame before it runs.
        frame.setDetails(imagePath, imageView);
        FrameLayout.LayoutParams paramsImage = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(paramsImage);

        frameLayout.setX(frame.x * scaleX);
        frameLayout.setY(frame.y * scaleY);

        frameLayout.setLayoutParams(params);

        FrameLayout frameLayoutForMargin = new FrameLayout(getActivity());
        frameLayoutForMargin.setLayoutParams(paramsImage);
        frameLayoutForMargin.addView(imageView);

        frameLayout.addView(frameLayoutForMargin);

        frameLayoutChild.addView(frameLayout);

        setImageParams(frame);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected frame toggles it off. Otherwise the previous border is
                // cleared first, so only one frame shows the red outline at a time.
                if (frame == selectedFrame) {
                    closeEditViewAndDeselectSelectedImage();
                } else {
                    collageTabFragment.showView(collageTabFragment.bottomBarEditImage);

                    deselectFrame();
                    selectedFrame = frame;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable drawable = createShapeDrawable(radius);
                        frameLayoutForMargin.setForeground(drawable);
                    } else
                        showForeground(radius, selectedFrame, true);
                }
            }

        });

    }

    /**
     * A portrait layout (width less than height) uses the non-square adapter; any other layout, or
     * no layout at all, uses the square one. The adapter is only swapped when it differs, and both
     * adapters report picks through setBgCallback.
     */
    public void setBgList() {
        if (bgAdapter == null)
            bgAdapter = new BackgroundAdapter(getActivity(), false, setBgCallback);
        if (bgSquareAdapter == null)
            bgSquareAdapter = new BackgroundAdapter(getActivity(), true, setBgCallback);

        if( oldSelectedLayoutDefinition!=null &&  oldSelectedLayoutDefinition.width<oldSelectedLayoutDefinition.height) {
            if (rvFrames.getAdapter() != bgAdapter)
                rvFrames.setAdapter(bgAdapter);
        }
        else{
            if (rvFrames.getAdapter() != bgSquareAdapter)
                rvFrames.setAdapter(bgSquareAdapter);
        }

    }

    /**
     * A cached, unrecycled bitmap is shown directly. Otherwise the request size is the frame size
     * times scale times extraScale. Paths starting with "http" go to ImageLoader and get no cached
     * bitmap, while other paths are shown by Glide and decoded in the background into
     * frame.bitmap.
     */
    private void setImageParams(final Frame frame) {
        if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
            frame.imageView.setImageBitmap(frame.bitmap);
        } else {
            frame.reqWidth = (int) (frame.width * scale * extraScale);
            frame.reqHeight = (int) (frame.height * scale * extraScale);
            if (frame.imagePath.startsWith("http")) {
                imageLoader.displayImage(frame.imagePath, frame.imageView, animateFirstListener);
            } else {
                Glide.with(getActivity())
                        .load(frame.imagePath)
                        .placeholder(R.color.black)
                        .override(frame.reqWidth, frame.reqHeight)
                        .into(frame.imageView);

                // Keep a decoded bitmap on the frame for later editing
                frame.asyncTask = imageUtility.fetchBitmapInBackground(new ICallBack() {
                    @Override
                    public void onComplete(Object data) {
                        // A result that arrives after the fragment is detached is dropped.
                        if (data != null && getActivity() != null) {
                            frame.bitmap = (Bitmap) data;
                        }
                    }
                }, frame.imagePath, frame.reqWidth, frame.reqHeight);
            }
        }
    }

    /**
     * Requires a selected frame. Recycling the old bitmap and nulling it forces setImageParams to
     * load from the new path. Only the first picked image is used, and only the first matching
     * entry in imagesPaths is replaced, in place, so the order of images stays the same. If no
     * entry matches, the list is left unchanged.
     */
    public void changeImage(ArrayList<String> images) {
        if (selectedFrame.bitmap != null && !selectedFrame.bitmap.isRecycled()) {
            selectedFrame.bitmap.recycle();
            selectedFrame.bitmap = null;
            selectedFrame.isEdited = false;
        }

        for (int i = 0; i < imagesPaths.size(); i++) {
            if (imagesPaths.get(i).equals(selectedFrame.imagePath)) {
                imagesPaths.remove(i);
                imagesPaths.add(i, images.get(0));
                break;
            }
        }
        selectedFrame.imagePath = images.get(0);
        setImageParams(selectedFrame);
    }

    /**
     * The edited bitmap becomes the frame's bitmap, so setImageParams shows it directly without
     * reloading from the path.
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
    public void onResume() {
        super.onResume();
        editClicked = false;
    }

    /**
     * The selected frame is handed to the edit screen through the static BaseActivity field, so it
     * must be set before the launch.
     */
    public void goToEdit(String action) {
        if (!editClicked) {
            editClicked = true;
            this.action = action;
            BaseActivity.selectedFrame = selectedFrame;
            ((BaseActivity) getActivity()).launchSubActivityForResult(PhotoEditFrag.class.getName(), PhotoEditFrag.getBundle(action), SubActivity.PHOTO_EDIT);
        }
    }

    public void setLayoutDefList() {
        setLayoutDefList(gridLayouts);
    }

    @Override
    public void onDoneClick() {
        closeEditViewAndDeselectSelectedImage();
        super.onDoneClick();
    }

    /**
     * Each wrapper gets fresh MATCH_PARENT params with the same margin on all four sides, so a
     * value of 5 insets the image 5 px from each edge of its cell. This needs a layout to have
     * been applied already.
     */
    public void setMargin(int progress) {
        margin = progress;
        for (int i = 0; i < oldSelectedLayoutDefinition.frames.size(); i++) {
            View marginWrapper = (View) oldSelectedLayoutDefinition.frames.get(i).imageView.getParent();
            FrameLayout.LayoutParams paramsImage = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            paramsImage.setMargins(margin, margin, margin, margin);

            marginWrapper.setLayoutParams(paramsImage);
        }
    }

    /**
     * On Lollipop and above, each image view gets the rounded shape as its background and is
     * clipped to its outline. The selected frame's wrapper also gets that shape as its foreground,
     * so its border follows the new radius. Older versions repaint the wrapper foreground instead.
     */
    public void setRadius(int progress) {
        radius = progress;
        for (int i = 0; i < oldSelectedLayoutDefinition.frames.size(); i++) {
            Frame frame = oldSelectedLayoutDefinition.frames.get(i);
            View imageView = oldSelectedLayoutDefinition.frames.get(i).imageView;
            FrameLayout frameLayout = (FrameLayout) imageView.getParent();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                Drawable drawable = createShapeDrawable(progress);

                imageView.setBackground(drawable);
                imageView.setClipToOutline(true);

                if (frame == selectedFrame)
                    frameLayout.setForeground(drawable);
            } else {
                showForeground(progress, frame, false);
            }
        }
    }

    // Pre-Lollipop fallback: draws the rounded corners (and selection border) as a foreground
    private void showForeground(int radius, Frame frame, boolean isSelected) {
        Drawable drawable;
        FrameLayout frameLayout = (FrameLayout) frame.imageView.getParent();
        if (isSelected) {
            // getColor only succeeds when bgRes is a colour resource. For a drawable background it
            // throws, and the catch builds the shape from the drawable instead. A selected frame
            // gets a 5 px red stroke; an unselected one gets a near-zero stroke.
            try {
                int color = ContextCompat.getColor(getActivity(), bgRes);
                drawable = imageUtility.getShapeDrawableForColor(getResources(), radius, color, Color.RED, 5f, (int) frame.width.floatValue(), (int) frame.height.floatValue());
            } catch (Exception e) {
                drawable = imageUtility.getShapeDrawableForDrawables(getResources(), radius, bgRes, Color.RED, 5, (int) frame.width.floatValue(), (int) frame.height.floatValue());
            }
        } else {
            try {
                int color = ContextCompat.getColor(getActivity(), bgRes);
                drawable = imageUtility.getShapeDrawableForColor(getResources(), radius, color, color, 0.01f, (int) frame.width.floatValue(), (int) frame.height.floatValue());
            } catch (Exception e) {
                drawable = imageUtility.getShapeDrawableForDrawables(getResources(), radius, bgRes, Color.TRANSPARENT, 0.01f, (int) frame.width.floatValue(), (int) frame.height.floatValue());
            }
        }
        // A null drawable leaves the previous foreground in place.
        if (drawable != null)
            frameLayout.setForeground(drawable);

    }

    /**
     * Builds a shape with a transparent fill and only a 5 px red stroke at the given corner
     * radius. It serves both as the selection border and as the clipping background in setRadius.
     */
    private Drawable createShapeDrawable(int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setStroke(5, Color.RED);
        return drawable;
    }

    /**
     * selectedFrame is always nulled, even when nothing was selected.
     */
    public void deselectFrame() {
        if (selectedFrame != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                FrameLayout selectedFrameLayout = (FrameLayout) selectedFrame.imageView.getParent();
                selectedFrameLayout.setForeground(null);
            } else {
                showForeground(radius, selectedFrame, false);
            }
        }
        selectedFrame = null;
    }

    private void closeEditViewAndDeselectSelectedImage() {
        deselectFrame();
        collageTabFragment.showView(collageTabFragment.contBottomBar);
    }
    /**
     * Uses the same guard and shared frame as goToEdit but launches no screen.
     */
    @Override
    public void addTextView(String action) {
        if (!editClicked) {
            editClicked = true;
            this.action=action;
            BaseActivity.selectedFrame = selectedFrame;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the frames' bitmaps before the fragment is gone.
        destroyBitmaps();
        super.onDestroy();
    }

    /**
     * data is the chosen resource id. The radius is reapplied afterwards because the pre-Lollipop
     * foregrounds build their corner shapes from bgRes.
     */
    private ICallBack setBgCallback = new ICallBack() {
        @Override
        public void onComplete(Object data) {
            bgRes = (int) data;
            frameLayout.setBackgroundResource(bgRes);
            setRadius(radius);
        }
    };
}
