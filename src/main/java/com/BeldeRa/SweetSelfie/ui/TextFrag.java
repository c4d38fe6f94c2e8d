/*
 * Lets the user lay a movable, styled text label over the image held in the shared selectedFrame
 * and bake it into that image. onCreate reads the bitmap, so selectedFrame must be set before this
 * fragment is created. onViewCreated sizes the canvas to fit the screen and wires the font grid,
 * shadow slider and colour bar to the label. The bottom area switches between the main tool bar
 * and a single tool panel with cancel and done buttons. Both back and onDoneClick first close an
 * open panel; a second press either finishes with no result or renders the canvas into
 * selectedFrame and finishes with RESULT_OK.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.adapter.FontListAdapter;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.component.MultiTouchListenerText;
import com.BeldeRa.SweetSelfie.model.SaveSerializableFile;
import com.BeldeRa.SweetSelfie.utility.AppUtilityMethods;
import com.BeldeRa.SweetSelfie.utility.ImageUtility;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

public class TextFrag extends Fragment {

    @BindView(R.id.mainlayout)
    View mainLayout;
    @BindView(R.id.textlayout)
    View textlayout;
    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.styeltext)
    TextView textView;
    @BindView(R.id.textSelected)
    EditText textSelected;
    @BindView(R.id.rvFonts)
    RecyclerView rvFonts;
    @BindView(R.id.sbShadow)
    SeekBar sbShadow;
    @BindView(R.id.colorSlider)
    ColorSeekBar mColorSeekBar;
    @BindView(R.id.bottomlayout)
    View bottomLayout;
    @BindView(R.id.bottomActionButtons)
    View bottomActionButtons;
    @BindView(R.id.cancel)
    ImageView btnCancel;
    @BindView(R.id.done)
    ImageView btnDone;

    /**
     * Background image, also used for the aspect ratio that sizes the canvas.
     */
    private Bitmap bitmap;
    private AppUtilityMethods appUtilityMethods;
    private ImageUtility imageUtility;
    /**
     * Last colour applied to the label, reused as the shadow colour when the slider moves.
     */
    private int selectedTextColor;
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar == sbShadow) {
                // Radius equals progress (0 to 20, from setMax), offset 2 pixels right and down; a
                // radius of 0 removes the shadow layer, so progress 0 turns it off.
                textView.setShadowLayer(progress, 2, 2, selectedTextColor);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmap = BaseActivity.selectedFrame.bitmap;
        appUtilityMethods = AppUtilityMethods.getInstance();
        imageUtility = ImageUtility.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_text, container, false);
        ButterKnife.bind(this, view);
        ((SubActivity) getActivity()).showAdView();
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The container and the image get the same size so that the snapshot taken of mainLayout
        // in onDoneClick matches the image area.
        Point point = getWidthHeight(getActivity(), bitmap.getWidth(), bitmap.getHeight());
        ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
        layoutParams.height = point.y;
        layoutParams.width = point.x;
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        imageParams.height = point.y;
        imageParams.width = point.x;
        mainLayout.setLayoutParams(layoutParams);
        imageView.setLayoutParams(imageParams);
        final MultiTouchListenerText multiTouchListenerText = new MultiTouchListenerText();
        multiTouchListenerText.setOperationListener(new MultiTouchListenerText.OperationListener() {
            @Override
            public void onEdit(MultiTouchListenerText multiTouchListenerText) {
            }

            @Override
            public void onClick(MultiTouchListenerText multiTouchListenerText) {

            }
        });
        // The touch listener lets the user drag the label; its edit and click callbacks do
        // nothing.
        textlayout.setOnTouchListener(multiTouchListenerText);
        ArrayList<String> fonts = SaveSerializableFile.getInstance().getFonts();
        // Three rows scrolling sideways.
        rvFonts.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.HORIZONTAL, false));
        FontListAdapter fontListAdapter = new FontListAdapter(getActivity(), fonts, new ICallBack() {
            @Override
            public void onComplete(Object data) {
                // The adapter reports the chosen font as an asset path string.
                setTypeFace((String) data);
            }
        });
        rvFonts.setAdapter(fontListAdapter);
        // Shadow range 0 to 20, starting with no shadow.
        sbShadow.setMax(20);
        sbShadow.setProgress(0);
        sbShadow.setOnSeekBarChangeListener(seekBarChangeListener);
        mColorSeekBar.setMaxPosition(100);
        mColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                setTextColor(mColorSeekBar.getColor());
            }
        });
        imageView.setImageBitmap(bitmap);
        textView.setText(R.string.app_name);
        // The first font is the default, so the font list must not be empty. The label starts with
        // the app name, which showBottomView treats as placeholder text.
        setTypeFace(fonts.get(0));
        setTextColor(0xffcc366d);
    }

    private void setTypeFace(String typeFace) {
        // Loads the font file from the app assets on every selection.
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), typeFace);
        textView.setTypeface(type);
    }

    private void setTextColor(int color) {
        selectedTextColor = color;
        textView.setTextColor(selectedTextColor);
    }

    /**
     * Fits the width first, then caps the height at the screen height minus three toolbar heights
     * and the ad height, scaling the width to keep the aspect ratio. Example: screen 1080x1920,
     * toolbar 168, ad 150, bitmap 1000x2000 gives aspect 0.5 and height 2160. That exceeds
     * 1920-504-150=1266, so the result is 633x1266.
     */
    public Point getWidthHeight(Context context, float bitmapWidth, float bitmapHeight) {
        AppUtilityMethods appUtilityMethods = AppUtilityMethods.getInstance();
        DisplayMetrics displayMetrics = appUtilityMethods.getDisplayMatrics(context);
        int toolBarHeight = appUtilityMethods.getActionBarHeight(context);
        float aspectRatio = bitmapWidth / bitmapHeight;
        float height = displayMetrics.widthPixels / aspectRatio;
        float width = displayMetrics.widthPixels;
        if (height > displayMetrics.heightPixels - (toolBarHeight * 3) - BaseActivity.adViewHeight) {
            height = displayMetrics.heightPixels - (toolBarHeight * 3) - BaseActivity.adViewHeight;
            width = height * aspectRatio;
        }
        return new Point((int) width, (int) height);
    }

    /**
     * If a panel is open, it is only closed, with isDone false, so edited text is not applied
     * here. Otherwise mainLayout, holding image and label, is rendered to a bitmap. The bitmap
     * replaces selectedFrame's image only when rendering succeeded, but RESULT_OK is returned
     * either way.
     */
    public void onDoneClick() {
        appUtilityMethods.hideKeyboard(getActivity(), textSelected);
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            showMainBottomLayout(false);
        } else {
            Bitmap loadbitmap = imageUtility.loadBitmapFromView(mainLayout);
            if (loadbitmap != null) {
                BaseActivity.selectedFrame.bitmap = loadbitmap;
            }
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().supportFinishAfterTransition();
        }
    }

    /**
     * Tool buttons open their panel; cancel closes the open panel, and done closes it while
     * applying edited text.
     */
    @OnClick({R.id.text, R.id.color, R.id.font, R.id.shadow, R.id.cancel, R.id.done})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.text:
                showBottomView(textView);
                break;
            case R.id.color:
                showBottomView(mColorSeekBar);
                break;
            case R.id.font:
                showBottomView(rvFonts);
                break;
            case R.id.shadow:
                showBottomView(sbShadow);
                break;
            case R.id.cancel:
                showMainBottomLayout(false);
                break;
            case R.id.done:
                showMainBottomLayout(true);
                break;
        }
    }

    private void showBottomView(View view) {
        if (view == textView) {
            // The edit box is prefilled only when the label differs from the app-name placeholder,
            // and all of it is selected so typing replaces it.
            if (textView.getText() != null && !textView.getText().equals(getString(R.string.app_name))) {
                textSelected.setText(textView.getText());
                textSelected.setSelection(0, textView.getText().length());
            }
            // Only the text panel shows a done button; the other panels hide done, since their
            // changes apply live, and they first hide every other tool panel.
            textSelected.setVisibility(View.VISIBLE);
            btnDone.setVisibility(View.VISIBLE);
            btnCancel.setImageResource(R.mipmap.close);
        } else {
            mColorSeekBar.setVisibility(View.GONE);
            sbShadow.setVisibility(View.GONE);
            btnDone.setVisibility(View.GONE);
            rvFonts.setVisibility(View.GONE);
            btnCancel.setImageResource(R.drawable.btn_layout_filters_bar_close);
        }
        view.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the main bar's space in the layout while the panel and its action
        // buttons are shown.
        bottomLayout.setVisibility(View.INVISIBLE);
        bottomActionButtons.setVisibility(View.VISIBLE);
    }

    private void showMainBottomLayout(boolean isDone) {
        // Panels are checked in this order and only the first visible one is closed. Only the text
        // panel commits, and only when isDone is set; the text is trimmed first, so input of only
        // spaces leaves the label empty.
        if (textSelected.getVisibility() == View.VISIBLE) {
            if (isDone) {
                String val = textSelected.getText().toString().trim();
                textView.setText(val);
            }
            textSelected.setVisibility(View.GONE);
        } else if (mColorSeekBar.getVisibility() == View.VISIBLE) {
            mColorSeekBar.setVisibility(View.GONE);
        } else if (sbShadow.getVisibility() == View.VISIBLE) {
            sbShadow.setVisibility(View.GONE);
        } else if (rvFonts.getVisibility() == View.VISIBLE) {
            rvFonts.setVisibility(View.GONE);
        }
        bottomLayout.setVisibility(View.VISIBLE);
        bottomActionButtons.setVisibility(View.GONE);
    }

    /**
     * If a panel is open it is closed without applying anything; otherwise the activity finishes
     * without setting a result, so selectedFrame's image is left as it was.
     */
    public void onBackPressed() {
        appUtilityMethods.hideKeyboard(getActivity(), textSelected);
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            showMainBottomLayout(false);
        } else {
            getActivity().supportFinishAfterTransition();
        }
    }
}
