/*
 * Edits one collage photo in a sub-activity: rotating or flipping it in place, or cropping it with
 * a CropImageView. The photo comes from the static BaseActivity.selectedFrame, which is copied
 * into a local Frame when the fragment is created. Each rotate or flip produces a new bitmap that
 * replaces the working one through updateImage. On done, the crop is taken first if the crop view
 * is showing. exitActivity then either publishes the edited bitmap back to
 * BaseActivity.selectedFrame with RESULT_OK, or falls back to close(), which recycles both bitmaps
 * and finishes with RESULT_CANCELED.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.model.Frame;
import com.bumptech.glide.Glide;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;

public class PhotoEditFrag extends BaseCollageFragment1 {

    public static final String ACTION_FILTER = "ACTION_FILTER";
    public static final String ACTION_EDIT = "ACTION_EDIT";
    private Frame selectedFrame;

    @BindView(R.id.cropImageView)
    CropImageView mCropView;

    @BindView(R.id.btnRotate)
    View btnRotate;
    @BindView(R.id.btnCrop)
    View btnCrop;
    @BindView(R.id.rotationBar)
    View rotationBar;
    @BindView(R.id.cropBar)
    View cropBar;
    @BindView(R.id.img)
    ImageView imageView;

    @BindView(R.id.contEdit)
    View contEdit;
    @BindView(R.id.contFilter)
    View contFilter;

    private String action;

    /**
     * Packs the action under the "action" key that onCreate reads back; callers pass ACTION_FILTER
     * or ACTION_EDIT.
     */
    public static Bundle getBundle(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SubActivity) getActivity()).showAdView();
        // Builds the local Frame from the static shared frame, so BaseActivity.selectedFrame must
        // be set before this fragment is launched, as goToEdit in the collage fragment does.
        selectedFrame = new Frame(BaseActivity.selectedFrame);
        // The arguments must come from getBundle, because onViewCreated calls equals on this value
        // and a missing key leaves it null.
        action = getArguments().getString("action");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).showMenuDone(true);
        View view = inflater.inflate(R.layout.frag_photo_edit, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any action other than ACTION_FILTER, including ACTION_EDIT, hides the filter container
        // and keeps the edit controls.
        if (action.equals(ACTION_FILTER)) {
            contEdit.setVisibility(View.GONE);
        } else {
            contFilter.setVisibility(View.GONE);
        }

        selectedFrame.setDetails(BaseActivity.selectedFrame.imagePath, imageView);

        // With no bitmap yet, Glide puts the image on screen while getBitmap decodes the bitmap
        // that the rotate, flip and crop operations work on.
        if (selectedFrame.bitmap == null) {
            Glide.with(getActivity()).
                    load(selectedFrame.imagePath).
                    placeholder(R.color.black).
                    into(selectedFrame.imageView);
            getBitmap();
        } else {
            imageView.setImageBitmap(selectedFrame.bitmap);
        }

        // Simulates a tap on the rotate tab, so the screen always opens on the rotation bar with
        // the plain image view showing and the crop view hidden.
        onClick(btnRotate);
    }

    /**
     * Decodes again whenever the bitmap is null or has been recycled, at the frame's reqWidth by
     * reqHeight through imageUtility.checkExifAndManageRotation.
     */
    private void getBitmap() {
        if (selectedFrame.bitmap == null || selectedFrame.bitmap.isRecycled())
            selectedFrame.bitmap = imageUtility.checkExifAndManageRotation(selectedFrame.imagePath,
                    selectedFrame.reqWidth, selectedFrame.reqHeight);
    }

    /**
     * A single handler serves every bound button and dispatches on the view id; button ids not
     * listed in the switch fall through to the empty default.
     */
    @OnClick({R.id.buttonFree, R.id.button1_1, R.id.button3_4, R.id.button4_3, R.id.button9_16,
            R.id.button16_9, R.id.buttonCustom, R.id.buttonFitImage, R.id.buttonCircle,
            R.id.buttonShowCircleButCropAsSquare, R.id.btnRotate, R.id.btnCrop,
            R.id.btnRotateRight, R.id.btnRotateLeft, R.id.btnFlipH, R.id.btnFlipV,
            R.id.btnClose})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonFree:
                mCropView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case R.id.button1_1:
                mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.button3_4:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.button4_3:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.button9_16:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.button16_9:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;

            case R.id.buttonCustom:
                // Fixes the crop box to a 7:5 width-to-height ratio rather than one of the preset
                // modes.
                mCropView.setCustomRatio(7, 5);
                break;
            case R.id.btnClose:
                close();
                break;
            case R.id.buttonFitImage:
                mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case R.id.buttonCircle:
                mCropView.setCropMode(CropImageView.CropMode.CIRCLE);
                break;
            case R.id.buttonShowCircleButCropAsSquare:
                mCropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                break;

            case R.id.btnRotateRight: {
                // getBitmap runs first so a recycled working bitmap is reloaded before it is
                // transformed; updateImage then swaps the rotated copy in.
                getBitmap();
                Bitmap bmp = imageUtility.rotateBitmap(selectedFrame.bitmap, 90);
                updateImage(bmp);
            }
            break;

            case R.id.btnRotateLeft: {
                getBitmap();
                Bitmap bmp = imageUtility.rotateBitmap(selectedFrame.bitmap, -90);
                updateImage(bmp);
            }
            break;

            case R.id.btnFlipH: {
                getBitmap();
                Bitmap bmp = imageUtility.hFlipBitmap(selectedFrame.bitmap);
                updateImage(bmp);
            }
            break;

            case R.id.btnFlipV: {
                getBitmap();
                Bitmap bmp = imageUtility.vFlipBitmap(selectedFrame.bitmap);
                updateImage(bmp);
            }
            break;

            case R.id.btnRotate:
                showView(rotationBar);
                break;
            case R.id.btnCrop:
                showView(cropBar);
                break;
            default:
                break;
        }
    }

    /**
     * Recycles the temp and working bitmaps, skipping any that are null or already recycled, and
     * then finishes with RESULT_CANCELED, so no edit reaches the shared frame.
     */
    public void close() {
        if (selectedFrame.bitmapTemp != null && !selectedFrame.bitmapTemp.isRecycled())
            selectedFrame.bitmapTemp.recycle();
        if (selectedFrame.bitmap != null && !selectedFrame.bitmap.isRecycled())
            selectedFrame.bitmap.recycle();
        Intent result = new Intent();
        getActivity().setResult(Activity.RESULT_CANCELED, result);
        getActivity().supportFinishAfterTransition();
    }

    private void hideRotationBar() {
        // Slides the bar down by its own height, moving it below its resting position; the
        // animation is skipped when the bar is already there.
        if (rotationBar.getTranslationY() != rotationBar.getHeight()) {
            rotationBar.animate().translationY(rotationBar.getHeight());
        }
    }

    private void hideCropBar() {
        if (cropBar.getTranslationY() != cropBar.getHeight()) {
            cropBar.animate().translationY(cropBar.getHeight());
        }
    }

    /**
     * The crop tab swaps the plain image for the crop view and loads the current working bitmap
     * into it, so cropping starts from any rotation or flip already applied. Either tab also
     * highlights itself and hides the other bar.
     */
    private void showView(View view) {
        if (view == cropBar) {
            imageView.setVisibility(View.GONE);
            mCropView.setVisibility(View.VISIBLE);
            mCropView.setImageBitmap(selectedFrame.bitmap);
            btnRotate.setBackgroundResource(R.color.transparent);
            btnCrop.setBackgroundResource(R.color.grey_alpha);
            hideRotationBar();
        } else if (view == rotationBar) {
            imageView.setVisibility(View.VISIBLE);
            mCropView.setVisibility(View.GONE);
            btnRotate.setBackgroundResource(R.color.grey_alpha);
            btnCrop.setBackgroundResource(R.color.transparent);
            hideCropBar();
        }
        // Makes the chosen bar visible in case it starts out hidden, then slides it back to a
        // translation of zero.
        if (view.getVisibility() != View.VISIBLE)
            view.setVisibility(View.VISIBLE);
        if (view.getTranslationY() != 0)
            view.animate().translationY(0);
    }

    /**
     * Passing null clears the frame's bitmap but leaves the image view showing whatever it had;
     * the existing comment's exception keeps bitmapTemp alive for exitActivity to compare against.
     */
    private void updateImage(Bitmap bmp) {
        // recycle the previous result unless it is the kept temp bitmap
        if (selectedFrame.bitmap != null && !selectedFrame.bitmap.isRecycled()
                && selectedFrame.bitmap != selectedFrame.bitmapTemp) {
            selectedFrame.bitmap.recycle();
        }
        selectedFrame.bitmap = bmp;
        if (bmp != null) {
            imageView.setImageBitmap(selectedFrame.bitmap);
        }
    }

    @Override
    public void onDoneClick() {
        // Cropping only applies while the crop tab is active; from the rotation tab the current
        // bitmap is used as it is.
        if (mCropView.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            mCropView.startCrop(null, new CropCallback() {
                @Override
                public void onSuccess(Bitmap cropped) {
                    progressBar.setVisibility(View.GONE);
                    updateImage(cropped);
                    exitActivity();
                }

                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                    updateImage(null);
                    if (selectedFrame.bitmapTemp != null && !selectedFrame.bitmapTemp.isRecycled())
                        selectedFrame.bitmapTemp.recycle();
                    getActivity().onBackPressed();
                }
            }, null);
        } else {
            exitActivity();
        }
    }

    /**
     * Publishes only when a live bitmapTemp exists and the working bitmap is a different object.
     * For example, after one rotate the bitmap is a new instance, so it replaces the shared
     * bitmap, which is recycled first. When neither condition holds, the call falls to close().
     */
    private void exitActivity() {
        if (selectedFrame.bitmapTemp != null && !selectedFrame.bitmapTemp.isRecycled() &&
                selectedFrame.bitmap != selectedFrame.bitmapTemp) {
            selectedFrame.bitmapTemp.recycle();
            if (BaseActivity.selectedFrame.bitmap != null &&
                    !BaseActivity.selectedFrame.bitmap.isRecycled()) {
                BaseActivity.selectedFrame.bitmap.recycle();
            }
            BaseActivity.selectedFrame.bitmap = selectedFrame.bitmap;
            Intent result = new Intent();
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().supportFinishAfterTransition();
        } else {
            close();
        }
    }
}
