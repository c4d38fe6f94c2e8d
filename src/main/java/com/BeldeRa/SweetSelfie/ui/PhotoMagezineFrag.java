/*
 * A fragment that builds a photo collage from a saved layout definition and lets the user filter
 * single frames and edit captions. onViewCreated loads the categories for the current image count
 * and picks a category and layout from the arguments or the previous selection. setLayoutDef then
 * rebuilds the canvas: it places image views filled with randomly chosen photos, which may be
 * blurred and masked, plus text views. Tapping a plain frame opens a filter popup whose listener
 * re-decodes that frame and runs the MagicEngine filter. Tapping a text opens a reusable edit
 * dialog. The handler created in onCreate carries every delayed or cross-thread step, so it must
 * exist before onViewCreated runs.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.baseclass.ApiActivity;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.component.BlurBuilder;
import com.BeldeRa.SweetSelfie.component.TouchImageView;
import com.BeldeRa.SweetSelfie.model.Frame;
import com.BeldeRa.SweetSelfie.model.LayoutDefMain;
import com.BeldeRa.SweetSelfie.model.LayoutDefinition;
import com.BeldeRa.SweetSelfie.model.LayoutDefinitionCategory;
import com.BeldeRa.SweetSelfie.model.SaveSerializableFile;
import com.BeldeRa.SweetSelfie.model.TextStyle;
import com.BeldeRa.magic.adapter.FilterAdapter;
import com.BeldeRa.magic.helper.FilterTypeHelper;
import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.filter.helper.MagicFilterFactory;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.utils.ICallBack;
import com.seu.magicfilter.widget.MagicImageView;

import java.util.ArrayList;

public class PhotoMagezineFrag extends BaseCollageFragment {

    /**
     * Argument keys: LAYOUT_CATEGORY is matched against each category's catName, while
     * LAYOUT_DEFN_ID is a layoutID that is searched for in every category.
     */
    public static final String LAYOUT_CATEGORY = "LAYOUT_CATEGORY", LAYOUT_DEFN_ID = "LAYOUT_DEFN_ID";
    @BindView(R.id.rvFramesCategory)
    protected RecyclerView rvFramesCategory;
    @BindView(R.id.contCat)
    View contCat;
    @BindView(R.id.rvFramesCont)
    View rvFramesCont;
    @BindView(R.id.magicImageView)
    MagicImageView magicImageView;
    /**
     * Category name taken from the arguments; it is also passed on when opening the server frames
     * list.
     */
    private String selectedCategory;
    /**
     * The frame whose filter popup was opened last; the filter listener always acts on this frame.
     */
    private Frame selectedFrame;
    /**
     * The frame filtered last. Together with the engine's current filter type, it lets a repeated
     * pick of the same filter on the same frame be skipped.
     */
    private Frame oldSelectedFrame;
    /**
     * When true, taps on the collage slide the frames list away, and btnClose toggles the list.
     */
    private boolean hideRvFrames;
    private PopupWindow popupMessage;
    private Handler handler;
    private EditText editText;
    private Dialog dialog;
    /**
     * The text whose edit dialog is open; the dialog's OK button writes into it.
     */
    private TextStyle selectedText;
    private ArrayList<LayoutDefinitionCategory> layoutDefinitionCategories;
    private FilterAdapter.onFilterChangeListener filterChangeListener = new FilterAdapter.onFilterChangeListener() {
        @Override
        public void onFilterChanged(MagicFilterType filterType) {
            // Work is skipped only when the same filter is picked again for the same frame.
            // Picking that filter for another frame still re-decodes that frame and filters it.
            if (MagicFilterFactory.getCurrentFilterType() != filterType || selectedFrame != oldSelectedFrame) {
                if (selectedFrame.bitmap != null && !selectedFrame.bitmap.isRecycled())
                    selectedFrame.bitmap.recycle();
                // The filter always starts from a freshly decoded image at the frame's requested
                // size, so filters do not stack on an already filtered bitmap; the old bitmap is
                // recycled first to free its memory, and the frame shows the new one at once.
                selectedFrame.bitmap = imageUtility.checkExifAndManageRotation(selectedFrame.imagePath, selectedFrame.reqWidth, selectedFrame.reqHeight);
                selectedFrame.imageView.setImageBitmap(selectedFrame.bitmap);
                magicImageView.setImageBitmap(selectedFrame.bitmap);

                // The engine filter is set before applyFilter runs, and oldSelectedFrame is
                // updated at once, so a second identical pick made while filtering is still
                // running is ignored.
                MagicEngine.getInstance().setFilter(filterType);
                oldSelectedFrame = selectedFrame;
                final Frame filteredFrame = selectedFrame;
                magicImageView.applyFilter(new ICallBack() {
                    @Override
                    public void onComplete(Object bitmap) {
                        // The callback may arrive off the UI thread, and after another frame was
                        // tapped, so only the filtered frame's field is set here and the ImageView
                        // update is posted to the UI thread.
                        filteredFrame.bitmap = (Bitmap) bitmap;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                filteredFrame.imageView.setImageBitmap(filteredFrame.bitmap);
                            }
                        });
                    }
                });
            }
        }
    };
    private FilterAdapter adapter;

    @Override
    public void onDestroyView() {
        // The popup is anchored to an image view inside this view tree, so it is dismissed before
        // the views are torn down.
        hidePopup();
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideRvFrames = true;
        // The fragment must be created with arguments; getArguments() is read here without a null
        // check.
        if (getArguments().containsKey(LAYOUT_CATEGORY)) {
            selectedCategory = getArguments().getString(LAYOUT_CATEGORY);
            hideRvFrames = false;
        }
        hideRvFrames = false;
        // checkresult is a base-class field filled from the "result" argument, which defaults to
        // false.
        checkresult=getArguments().getBoolean("result",false);
        ((ApiActivity) getActivity()).getFrames(imagesPaths.size(), null, null);
        // Created on the main thread in onCreate, before any view work. The scroll,
        // text-background, keyboard and filter-result runnables are all posted through it.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        // Pending delayed runnables are removed so that they do not touch text views or the
        // keyboard after the fragment is destroyed.
        handler.removeCallbacks(showKeyboard);
        handler.removeCallbacks(hideTextBackgrounds);
        ((ApiActivity) getActivity()).deleteFramesList();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((BaseActivity) getActivity()).showMenuDone(true);

        // ButterKnife binds the annotated views to this layout; rvFramesCategory, contCat,
        // rvFramesCont and magicImageView are unusable before this call.
        View view = inflater.inflate(R.layout.frag_photo_magezine, container, false);
        ButterKnife.bind(this, view);
        ((SubActivity) getActivity()).showAdView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The saved frame list is keyed by the image count, so each collage size has its own set
        // of categories.
        LayoutDefMain layoutDefMain = SaveSerializableFile.getInstance().getFrameList(getActivity(), imagesPaths.size());
        layoutDefinitionCategories = layoutDefMain.categories;
        // initPopup must run before setLayoutDef below, because setLayoutDef calls
        // adapter.setSelected and the adapter is created in initPopup.
        initPopup();
        rvFramesCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        if (layoutDefinitionCategories.size() == 0) {
            appUtilityMethods.showSnakeBar(rvFramesCont, "todo: add frames");
        } else {
            // With no category or layout requested, the first layout of the first category is
            // shown.
            int categorySelectedPosition = 0, frameSelectedPosition = 0;
            contCat.setVisibility(View.GONE);
            if (selectedCategory != null) {
                contCat.setVisibility(View.GONE);
                // There is no break, so if two categories share a name the later index wins. For
                // example, a match at 1 and at 3 selects 3.
                for (int i = 0; i < layoutDefinitionCategories.size(); i++) {
                    String catName = layoutDefinitionCategories.get(i).catName;
                    if (catName != null && catName.equals(selectedCategory)) {
                        categorySelectedPosition = i;
                    }
                }
            }
            ArrayList<LayoutDefinition> layoutDefinitions = layoutDefinitionCategories.get(categorySelectedPosition).layoutDefinitions;
            int id = 0;
            // The layout ID comes from the arguments only on the first build. When the view is
            // recreated, the previously shown layout's ID is used, so the same layout comes back.
            if (oldSelectedLayoutDefinition == null) {
                if (getArguments() != null && getArguments().containsKey(LAYOUT_DEFN_ID))
                    id = getArguments().getInt(LAYOUT_DEFN_ID);
            } else {
                id = oldSelectedLayoutDefinition.layoutID;
            }
            // An ID of 0 means nothing was requested. On a match, layoutDefinitions becomes the
            // list of the category holding the layout, and frameSelectedPosition becomes its index
            // there.
            if (id != 0) {
                boolean found = false;
                for (int i = 0; i < layoutDefinitionCategories.size(); i++) {
                    layoutDefinitions = layoutDefinitionCategories.get(i).layoutDefinitions;
                    for (int a = 0; a < layoutDefinitions.size(); a++) {
                        LayoutDefinition definition = layoutDefinitions.get(a);
                        if (definition.layoutID == id) {
                            frameSelectedPosition = a;
                            oldSelectedLayoutDefinition = definition;
                            found = true;
                            break;
                        }
                    }
                    if (found) break;
                }
            }
            setLayoutDefList(layoutDefinitions, frameSelectedPosition);
            final int finalFrameSelectedPosition = frameSelectedPosition;
            // The 100 ms delay gives the list a chance to lay out its items before scrolling to
            // the selected layout.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rvFrames.scrollToPosition(finalFrameSelectedPosition);
                }
            }, 100);
            // A restored definition is passed with forceApply true, because it is the same object
            // as oldSelectedLayoutDefinition and would otherwise be skipped.
            if (oldSelectedLayoutDefinition == null)
                setLayoutDef(layoutDefinitions.get(frameSelectedPosition), false);
            else setLayoutDef(oldSelectedLayoutDefinition, true);
        }
    }

    private void initMagicPreview() {
        // Binds the engine to magicImageView; the filter listener relies on
        // MagicEngine.getInstance() being set up by this call.
        MagicEngine.Builder builder = new MagicEngine.Builder();
        builder.build(magicImageView);
    }

    private void initPopup() {
        initMagicPreview();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_filters, null);
        RecyclerView rvFilters = ButterKnife.findById(view, R.id.recyclerView);
        rvFilters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new FilterAdapter(getActivity(), FilterTypeHelper.types);
        adapter.reApplyFilter = true;
        rvFilters.setAdapter(adapter);
        adapter.setOnFilterChangeListener(filterChangeListener);
        // The popup is about three quarters of the screen width. For example, 1080 px / 1.3 =
        // 830.77, which rounds to 831 px.
        popupMessage = new PopupWindow(view, Math.round(metrics.widthPixels / 1.3f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void hidePopup() {
        if (popupMessage != null && popupMessage.isShowing())
            popupMessage.dismiss();
    }

    @Override
    protected void setLayoutDef(final LayoutDefinition selectedLayoutDefinition, boolean forceApply) {
        // Choosing the already shown layout does nothing unless forceApply is set.
        if (selectedLayoutDefinition != oldSelectedLayoutDefinition || forceApply) {
            // Resets the filter list to its first entry and the engine to NONE, so the new frames
            // start unfiltered.
            adapter.setSelected(0);
            MagicEngine.getInstance().setFilter(MagicFilterType.NONE);
            handler.removeCallbacks(hideTextBackgrounds);
            // Bitmaps of the previous layout are freed before the new frames decode theirs.
            destroyBitmaps();
            hidePopup();
            oldSelectedLayoutDefinition = selectedLayoutDefinition;
            // Everything is cleared, including text views, which are added straight to frameLayout
            // rather than to the child.
            frameLayout.removeAllViews();
            RelativeLayout.LayoutParams params = setLayoutParams(selectedLayoutDefinition);
            frameLayoutChild = new FrameLayout(getActivity());
            ViewGroup.LayoutParams childParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayoutChild.setLayoutParams(childParams);
            // The foreground is drawn over the child's image views, so the layout's artwork covers
            // the photos' edges.
            Drawable drawable = selectedLayoutDefinition.getForegroundDrawable(getResources());
            if (drawable != null)
                frameLayoutChild.setForeground(drawable);
            frameLayout.addView(frameLayoutChild);
            // The scale factors map the definition's coordinate space onto the on-screen size
            // chosen by setLayoutParams.
            float scaleX = params.width / selectedLayoutDefinition.width;
            float scaleY = params.height / selectedLayoutDefinition.height;
            for (int i = 0; i < selectedLayoutDefinition.frames.size(); i++) {
                Frame frame = selectedLayoutDefinition.frames.get(i);
                // Each frame gets a random photo from the chosen paths, so photos can repeat.
                // imagesPaths must not be empty, because the upper bound is size - 1. For example,
                // with 3 images the bounds are 0 and 2.
                int randInt = appUtilityMethods.randInt(0, imagesPaths.size() - 1);
                String imagePath = imagesPaths.get(randInt);
                addImageView(frame, scaleX, scaleY, imagePath, frameLayoutChild);
            }
            if (selectedLayoutDefinition.texts != null) {
                for (int i = 0; i < selectedLayoutDefinition.texts.size(); i++) {
                    final TextStyle textStyle = selectedLayoutDefinition.texts.get(i);
                    // A dashed background marks each editable text until hideTextBackgrounds
                    // clears it, which is posted 1 s later below.
                    addTextView(textStyle, scaleX);
                    textStyle.textView.setBackgroundResource(R.drawable.dashes);
                }
            }

            // Tapping empty canvas closes the filter popup and, when enabled, slides the frames
            // list away.
            frameLayoutChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hidePopup();
                    if (hideRvFrames) hideRvFrames();
                }
            });
            handler.postDelayed(hideTextBackgrounds, 1000);
        }
    }

    private void addTextView(final TextStyle textStyle, float ratio) {
        TextView textView = new TextView(getActivity());
        textStyle.applyStyleOnText(textView, getResources(), ratio, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopup();
                selectedText = textStyle;
                showDialog();
            }
        });
        // Added to frameLayout after frameLayoutChild, so the text draws above the child and its
        // foreground artwork.
        frameLayout.addView(textView);
    }

    private void addImageView(final Frame frame, float scaleX, float scaleY, String imagePath, FrameLayout frameLayout) {
        ImageView imageView;
        // Frame size in screen pixels. For example, a frame width of 200 with scaleX 1.5 gives 300
        // px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (frame.width * scaleX), (int) (frame.height * scaleY));
        // Blurred frames are plain ImageViews with no click listener, so they cannot be zoomed or
        // filtered.
        if (frame.isBlur) {
            imageView = new ImageView(getActivity());
            Bitmap bitmap = imageUtility.checkExifAndManageRotation(imagePath, params.width, params.height);
            Bitmap blur = BlurBuilder.blur(getActivity(), bitmap);
            if (frame.maskImagePath != null) {
                // Scales the blur to cover the frame and centres it. For example, a 400x300 blur
                // in a 300x300 frame gives h = 300 and w = 400, so left = -50 and top = 0.
                float imgRatio = (float) blur.getWidth() / (float) blur.getHeight();
                float w, h;
                if (blur.getWidth() > blur.getHeight()) {
                    h = params.height;
                    w = h * imgRatio;
                    if (w < params.width) {
                        w = params.width;
                        h = w / imgRatio;
                    }
                } else {
                    w = params.width;
                    h = w / imgRatio;
                    if (h < params.height) {
                        h = params.height;
                        w = h * imgRatio;
                    }
                }
                float left = (params.width - w) / 2, top = (params.height - h) / 2;
                blur = Bitmap.createScaledBitmap(blur, (int) w, (int) h, true);
                Bitmap mask = frame.getMaskBitmap(getResources());
                mask = Bitmap.createScaledBitmap(mask, params.width, params.height, true);
                // The mask is copied as a mutable bitmap. SRC_IN then keeps the blurred pixels
                // only where the mask is opaque, and takes their alpha from the mask.
                Bitmap result = mask.copy(mask.getConfig(), true);
                Canvas canvas = new Canvas(result);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(blur, left, top, paint);
                // The scaled blur is no longer needed once it is drawn; the masked result is what
                // the frame shows.
                blur.recycle();
                blur = result;
            }
            imageView.setImageBitmap(blur);
            frame.setDetails(imagePath, imageView);
            frame.bitmap = blur;
        } else {
            imageView = new TouchImageView(getActivity());
            // reqWidth and reqHeight are stored for the filter listener, which re-decodes the
            // image at this size.
            frame.reqWidth = (int) (oldSelectedLayoutDefinition.width * scaleX);
            frame.reqHeight = (int) (oldSelectedLayoutDefinition.height * scaleY);
            frame.bitmap = imageUtility.checkExifAndManageRotation(imagePath, params.width, params.height);
            imageView.setImageBitmap(frame.bitmap);
            frame.setDetails(imagePath, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hideRvFrames) hideRvFrames();
                    // A tap toggles the popup. When opening it, the tapped frame becomes
                    // selectedFrame, and the popup is shifted left by half the frame's width and
                    // up by half its height from the usual drop-down spot.
                    if (popupMessage.isShowing()) {
                        hidePopup();
                    } else {
                        selectedFrame = frame;
                        popupMessage.showAsDropDown(imageView, -(imageView.getWidth() / 2), -(imageView.getHeight() / 2));
                    }
                }
            });
        }
        // Positions are set in the same scaled coordinates as the sizes.
        imageView.setX(frame.x * scaleX);
        imageView.setY(frame.y * scaleY);
        imageView.setLayoutParams(params);
        frameLayout.addView(imageView);
    }

    private void hideRvFrames() {
        // Hidden means translated down by its own height; showRvFrames brings the list back to 0
        // and makes it visible.
        if (rvFramesCont.getTranslationY() != rvFramesCont.getHeight())
            rvFramesCont.animate().translationY(rvFramesCont.getHeight());
    }

    private void showRvFrames() {
        if (rvFramesCont.getVisibility() != View.VISIBLE)
            rvFramesCont.setVisibility(View.VISIBLE);
        if (rvFramesCont.getTranslationY() != 0) rvFramesCont.animate().translationY(0);
    }

    @OnClick({R.id.btnClose, R.id.btnServerFrames})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                // The toggle works only while hideRvFrames is true; otherwise btnClose does
                // nothing.
                if (hideRvFrames) {
                    if (rvFramesCont.getTranslationY() == 0) hideRvFrames();
                    else showRvFrames();
                }
                break;

            case R.id.btnServerFrames:
                ((BaseActivity) getActivity()).replaceFragment(FramesListFromServerFrag.class.getName(), getTag(), FramesListFromServerFrag.getBundle(imagesPaths.size(), selectedCategory));
                break;
        }
    }

    private Runnable showKeyboard = new Runnable() {
        @Override
        public void run() {
            // The runnable runs 300 ms after being posted, by which time the fragment may already
            // be detached.
            if (getActivity() != null)
                appUtilityMethods.showKeyboard(getActivity(), editText);
        }
    };
    private Runnable hideTextBackgrounds = new Runnable() {
        @Override
        public void run() {
            // Clears the dashed markers set in setLayoutDef by making the text backgrounds
            // transparent.
            if (getActivity() != null && oldSelectedLayoutDefinition.texts != null)
                for (int i = 0; i < oldSelectedLayoutDefinition.texts.size(); i++) {
                    TextStyle textStyle = oldSelectedLayoutDefinition.texts.get(i);
                    textStyle.textView.setBackgroundResource(R.color.transparent);
                }
        }
    };

    private void showDialog() {
        // The dialog and its EditText are built once and reused. Because the OK button reads
        // selectedText when pressed, it always edits the text tapped last.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            editText = new EditText(getActivity());
            int dp = appUtilityMethods.dipToPixels(getActivity(), 10);
            editText.setPadding(dp, dp, dp, dp);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            editText.setLayoutParams(params);
            editText.setSingleLine(true);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            builder.setView(editText);
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Input is trimmed and kept in newText, so the next time the dialog opens it
                    // shows the edited text rather than the original.
                    selectedText.newText = editText.getText().toString().trim();
                    selectedText.textView.setText(selectedText.newText);
                }
            });
            // builder.show() already displays the dialog, so the isShowing check below skips a
            // second show on this first call.
            dialog = builder.show();
            handler.postDelayed(showKeyboard, 300);
        }
        // An edited text is preferred over the original one. If both give an empty string, the
        // field keeps whatever it held from the previous edit.
        String text = (selectedText.newText != null) ? selectedText.newText : selectedText.text;
        if (text.length() > 0) {
            editText.setText(text);
            // Everything is selected, so typing replaces the whole caption.
            editText.setSelection(0, text.length());
        }
        if (!dialog.isShowing()) {
            dialog.show();
            // The keyboard is opened after a 300 ms delay, once the reopened dialog is on screen.
            handler.postDelayed(showKeyboard, 300);
        }
    }
}
