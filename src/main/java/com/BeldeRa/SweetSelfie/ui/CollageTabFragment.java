/*
 * Hosts the collage screen's controls and swaps between a grid collage fragment and a free collage
 * fragment in the activity's frame container. onViewCreated wires both seek bars and then calls
 * onClick with one of the two mode tabs, so the first collage fragment is built through the same
 * path as a user tap. The style, background and edit tabs forward their action to whichever
 * collage fragment is found by its class-name tag. The seek bars forward margin and radius only to
 * a visible grid fragment. Three panels slide vertically: showView brings one to translation zero
 * and pushes the other two down by their own height, and closeOpenView reads those translations to
 * decide what a close action does.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;

public class CollageTabFragment extends Fragment {
    /**
     * Holds the border seek bars. Only the effects tab shows it, and the style, background and
     * free collage tabs hide it.
     */
    @BindView(R.id.sbCont)
    View sbCont;

    @BindView(R.id.contBottomBar)
    View contBottomBar;

    @BindView(R.id.contRvFrame)
    View contRvFrame;

    @BindView(R.id.bottomBarEditImage)
    View bottomBarEditImage;

    @BindView(R.id.styles)
    TextView txtStyles;

    @BindView(R.id.effects)
    TextView txtEffects;

    @BindView(R.id.background)
    TextView txtBackgrond;

    @BindView(R.id.gridCollage)
    TextView gridCollage;

    @BindView(R.id.freeCollage)
    TextView freeCollage;

    @BindView(R.id.sbBorderMargin)
    SeekBar sbBorderMargin;

    @BindView(R.id.sbBorderRadius)
    SeekBar sbBorderRadius;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.frag_tab_collage, container, false);
        // Binding has to come before any bound field is touched, including the calls made from
        // onViewCreated.
        ButterKnife.bind(this, rootView);
        ((SubActivity) getActivity()).showAdView();
        ((BaseActivity)getActivity()).showMenuDone(true);
        ((BaseActivity)getActivity()).showMenuDelete(false);
        ((BaseActivity)getActivity()).showMenuReset(false);
        ((BaseActivity)getActivity()).getSupportActionBar().setTitle(R.string.collage);
        ((BaseActivity)getActivity()).getSupportActionBar().show();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both bars share one listener, which tells them apart by comparing the SeekBar reference.
        sbBorderMargin.setOnSeekBarChangeListener(seekBarChangeListener);
        sbBorderRadius.setOnSeekBarChangeListener(seekBarChangeListener);
        // Opens the grid collage by default, or the free collage when one is already there, as
        // after a rotation. The check in onClick skips the swap when that fragment is visible.
        onClick(getFragmentManager().findFragmentByTag(PhotoFreeCollageFrag.class.getName()) != null ? freeCollage : gridCollage);
    }

    @OnClick({R.id.styles, R.id.effects, R.id.background, R.id.btnStyle,
            R.id.gridCollage, R.id.freeCollage, R.id.bEdit,R.id.btnClose})
    protected void onClick(View view) {
        switch (view.getId()) {
            // Shows the frame list and hides the seek bars. If a free collage fragment is found by
            // tag, it is used whether or not it is visible, and the grid fragment is used only
            // when no free one exists.
            case R.id.styles:
                rvFrames.setVisibility(View.VISIBLE);
                sbCont.setVisibility(View.GONE);
                setStyleBarSelector(txtStyles);
                PhotoFreeCollageFrag photoFreeCollageFrag = (PhotoFreeCollageFrag) getFragmentManager().findFragmentByTag(PhotoFreeCollageFrag.class.getName());
                PhotoGridFrag photoGridFrag = (PhotoGridFrag) getFragmentManager().findFragmentByTag(PhotoGridFrag.class.getName());
                if (photoFreeCollageFrag != null) {
                    photoFreeCollageFrag.setLayoutDefList();
                } else if (photoGridFrag != null) {
                    photoGridFrag.setLayoutDefList();
                }

                break;
            case R.id.effects:
                setStyleBarSelector(txtEffects);
                rvFrames.setVisibility(View.GONE);
                sbCont.setVisibility(View.VISIBLE);
                break;
            // Unlike the styles tab, this forwards only to a collage fragment that is both found
            // and visible. If neither qualifies, only the panels and tab colours change.
            case R.id.background:
                rvFrames.setVisibility(View.VISIBLE);
                sbCont.setVisibility(View.GONE);
                setStyleBarSelector(txtBackgrond);
                photoFreeCollageFrag = (PhotoFreeCollageFrag) getFragmentManager().findFragmentByTag(PhotoFreeCollageFrag.class.getName());
                photoGridFrag = (PhotoGridFrag) getFragmentManager().findFragmentByTag(PhotoGridFrag.class.getName());
                if (photoFreeCollageFrag != null && photoFreeCollageFrag.isVisible()) {
                    photoFreeCollageFrag.setBgList();
                } else if (photoGridFrag != null && photoGridFrag.isVisible()) {
                    photoGridFrag.setBgList();
                }
                break;
            // Slides the frame list container up and pushes the bottom bar and the image edit bar
            // down.
            case R.id.btnStyle:
                showView(contRvFrame);
                break;
            // The visibility check makes a second tap on the active grid mode do nothing, so the
            // current grid is not rebuilt.
            case R.id.gridCollage:
                photoGridFrag = (PhotoGridFrag) getFragmentManager().findFragmentByTag(PhotoGridFrag.class.getName());
                if (photoGridFrag == null || !photoGridFrag.isVisible()) {
                    setBottomBarSelector(gridCollage);
                    txtEffects.setVisibility(View.VISIBLE);
                    // Each switch to grid mode resets the bars to margin 5 and radius 0. The
                    // listener passes these values on only if a grid fragment is found and visible
                    // at that moment.
                    sbBorderMargin.setProgress(5);
                    sbBorderRadius.setProgress(0);
                    // Hands this fragment's own arguments to the new collage fragment. A null
                    // back-stack name keeps the mode switch off the back stack.
                    replaceFragment(PhotoGridFrag.class.getName(), null, getArguments());
                }
                break;
            case R.id.freeCollage:
                photoFreeCollageFrag = (PhotoFreeCollageFrag) getFragmentManager().findFragmentByTag(PhotoFreeCollageFrag.class.getName());
                if (photoFreeCollageFrag == null || !photoFreeCollageFrag.isVisible()) {
                    setBottomBarSelector(freeCollage);
                    // Hides the effects tab and the seek bars in free mode, because the seek bar
                    // listener only drives a grid fragment.
                    txtEffects.setVisibility(View.GONE);
                    sbCont.setVisibility(View.GONE);
                    replaceFragment(PhotoFreeCollageFrag.class.getName(), null, getArguments());
                }
                break;
            // Opens the edit action on the visible collage fragment, checking the free one first.
            // If neither is visible, nothing happens.
            case R.id.bEdit:
                photoFreeCollageFrag = (PhotoFreeCollageFrag) getFragmentManager().findFragmentByTag(PhotoFreeCollageFrag.class.getName());
                photoGridFrag = (PhotoGridFrag) getFragmentManager().findFragmentByTag(PhotoGridFrag.class.getName());
                if (photoFreeCollageFrag != null && photoFreeCollageFrag.isVisible()) {
                    photoFreeCollageFrag.goToEdit(PhotoEditFrag.ACTION_EDIT);
                }
                else if (photoGridFrag != null && photoGridFrag.isVisible()) {
                    photoGridFrag.goToEdit(PhotoEditFrag.ACTION_EDIT);
                }
                break;
            // Slides the bottom bar back up and pushes the frame list and the image edit bar down.
            case R.id.btnClose:
                showView(contBottomBar);
                break;
        }
    }

    @BindView(R.id.rvFrames)
    protected RecyclerView rvFrames;

    /**
     * Removes the other collage fragment and any existing one with the same tag,
     * then shows a new instance in the frame container.
     *
     * @param tag           class name of the fragment, also used as its tag
     * @param whichFragment back stack name, or null to skip the back stack
     * @param bundle        arguments for the new fragment
     */
    public void replaceFragment(String tag, String whichFragment, Bundle bundle) {
        // First removes the collage fragment of the other mode, so at most one of the two stays in
        // the activity's fragment manager.
        if (tag.equals(PhotoFreeCollageFrag.class.getName())) {
            Fragment photoGridFrag = getActivity().getSupportFragmentManager().findFragmentByTag(PhotoGridFrag.class.getName());
            if (photoGridFrag != null)
                getActivity().getSupportFragmentManager().beginTransaction().remove(photoGridFrag).commitAllowingStateLoss();
        } else if (tag.equals(PhotoGridFrag.class.getName())) {
            Fragment photoFreeCollageFrag = getActivity().getSupportFragmentManager().findFragmentByTag(PhotoFreeCollageFrag.class.getName());
            if (photoFreeCollageFrag != null)
                getActivity().getSupportFragmentManager().beginTransaction().remove(photoFreeCollageFrag).commitAllowingStateLoss();
        }
        // Also removes an older instance carrying the same tag before a fresh one is created.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        // Fragment.instantiate builds the fragment from its class name, so tag must be a fully
        // qualified Fragment subclass name that has a public no-argument constructor.
        fragment = Fragment.instantiate(getActivity(), tag, bundle);
        if (whichFragment != null) {
            // commitAllowingStateLoss lets the change go through even after the activity saved its
            // state, but the change may then be lost on restore. All of these commits run
            // asynchronously, so a findFragmentByTag call made right after this method returns may
            // not yet see the new fragment.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, fragment, tag).addToBackStack(whichFragment).
                    commitAllowingStateLoss();
        } else {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, fragment, tag).
                    commitAllowingStateLoss();
        }
    }

    /**
     * onProgressChanged ignores fromUser, so programmatic setProgress calls, such as the resets in
     * onClick, reach a visible grid fragment just like user drags. The progress value is passed on
     * unchanged as the margin or the radius.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            PhotoGridFrag photoGridFrag = (PhotoGridFrag) getFragmentManager().findFragmentByTag(PhotoGridFrag.class.getName());
            if (photoGridFrag != null && photoGridFrag.isVisible()) {
                if (seekBar == sbBorderMargin)
                    photoGridFrag.setMargin(progress);
                else if (seekBar == sbBorderRadius)
                    photoGridFrag.setRadius(progress);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Clears the selection only in a visible grid fragment, then shows the bottom bar, which
     * pushes the image edit bar down.
     */
    private void closeEditViewAndDeselectSelectedImage() {
        PhotoGridFrag photoGridFrag = (PhotoGridFrag) getFragmentManager().findFragmentByTag(PhotoGridFrag.class.getName());
        if (photoGridFrag != null && photoGridFrag.isVisible()) {
            photoGridFrag.deselectFrame();
        }
        showView(contBottomBar);
    }

    /**
     * A translation equal to the view's height means it already sits fully below its resting
     * place. The check avoids restarting the slide-down animation, and the next two methods use
     * the same rule.
     */
    private void hideBottomBar() {
        if (contBottomBar.getTranslationY() != contBottomBar.getHeight())
            contBottomBar.animate().translationY(contBottomBar.getHeight());
    }

    private void hideRvFrames() {
        if (contRvFrame.getTranslationY() != contRvFrame.getHeight())
            contRvFrame.animate().translationY(contRvFrame.getHeight());
    }

    private void hideBottomBarImageEdit() {
        if (bottomBarEditImage.getTranslationY() != bottomBarEditImage.getHeight())
            bottomBarEditImage.animate().translationY(bottomBarEditImage.getHeight());
    }

    /**
     * For any view other than the three panels, the other panels are left alone and only the
     * visibility and slide steps below apply.
     */
    public void showView(View viewToShow) {
        if (viewToShow == bottomBarEditImage) {
            hideRvFrames();
            hideBottomBar();
        } else if (viewToShow == contBottomBar) {
            hideRvFrames();
            hideBottomBarImageEdit();
        } else if (viewToShow == contRvFrame) {
            hideBottomBar();
            hideBottomBarImageEdit();
        }
        // Panels stay VISIBLE while hidden and are only moved off by translation, so this matters
        // only for a view that starts as invisible or gone.
        if (viewToShow.getVisibility() != View.VISIBLE)
            viewToShow.setVisibility(View.VISIBLE);
        if (viewToShow.getTranslationY() != 0)
            viewToShow.animate().translationY(0);
    }

    int colorPosition = 0;

    /**
     * Dims all three tabs and then highlights v. Passing any other TextView just dims all three
     * tabs.
     */
    private void setStyleBarSelector(TextView v) {
        txtStyles.setTextColor(getResources().getColor(R.color.white_alpha));
        txtEffects.setTextColor(getResources().getColor(R.color.white_alpha));
        txtBackgrond.setTextColor(getResources().getColor(R.color.white_alpha));
        v.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Highlights the chosen mode tab and swaps both icons to match. A view that is neither mode
     * tab leaves both unchanged.
     */
    private void setBottomBarSelector(TextView v) {
        if (v == gridCollage) {
            gridCollage.setTextColor(getResources().getColor(R.color.white));
            gridCollage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.grid, 0, 0, 0);
            freeCollage.setTextColor(getResources().getColor(R.color.white_alpha));
            freeCollage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.free3, 0, 0, 0);
        } else if (v == freeCollage) {
            gridCollage.setTextColor(getResources().getColor(R.color.white_alpha));
            gridCollage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.grid1, 0, 0, 0);
            freeCollage.setTextColor(getResources().getColor(R.color.white));
            freeCollage.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.free2, 0, 0, 0);

        }
    }

    /**
     * Close the open edit view, e.g. the frame list or the image edit bar;
     * if none is open, finish the activity.
     */
    public void closeOpenView() {
        // The frame list is checked before the image edit bar. For example, with the frame list at
        // translation 0, showView(contBottomBar) slides it down, and the next close then checks
        // the edit bar. The activity is finished only once both panels sit at their full height.
        if (contRvFrame.getTranslationY() != contRvFrame.getHeight()) {
            showView(contBottomBar);
        } else if (bottomBarEditImage.getTranslationY() != bottomBarEditImage.getHeight()) {
            closeEditViewAndDeselectSelectedImage();
        } else {
            getActivity().supportFinishAfterTransition();

        }
    }


    OperationListener operationListener;

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface OperationListener {
        void onClick();
    }

}
