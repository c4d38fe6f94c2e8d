/*
 * Shows a finished image from the path passed in its arguments and offers share targets through
 * AppUtilityMethods. The screen title is set to the share title, the done menu item is hidden, and
 * an interstitial ad is loaded when the view is created. Four of the share buttons show that ad
 * first if it has finished loading. The done button returns to MainActivity, and delete removes
 * the image file and leaves the screen.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.utility.AppUtilityMethods;
import com.BeldeRa.SweetSelfie.utility.ImageUtility;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class DoneFragment extends Fragment {

    private String url;

    private AppUtilityMethods appUtilityMethods;

    @BindView(R.id.imageView)
    ImageView imageView;
    /**
     * This screen's own ad, so a finished screen is not kept reachable through it.
     */
    InterstitialAd interstitial;
    /**
     * Stores the path under the same key that onCreate reads back. The fragment needs arguments
     * built this way, otherwise url ends up null.
     */
    public static Bundle getBundle(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("frameLayout", path);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString("frameLayout");
        appUtilityMethods = AppUtilityMethods.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.share);
        ((BaseActivity) getActivity()).showMenuDone(false);
        View rootView = inflater.inflate(R.layout.frag_done, container, false);
        ButterKnife.bind(this, rootView);
        ((SubActivity) getActivity()).showAdView();
        // A new ad is created each time the view is built, and its load starts at once so it may
        // be ready when a share button is tapped.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.add_idntra));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Glide loads the path asynchronously and shows the placeholder colour until the image is
        // decoded.
        Glide.with(getActivity())
                .load(url)
                .placeholder(R.color.black_alpha)
                .into(imageView);


    }

    @OnClick({R.id.btnDone, R.id.share, R.id.sharewhatsapp, R.id.shareFacebook, R.id.googleplus, R.id.email, R.id.shareInsta, R.id.twitter, R.id.messanger})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDone:
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the
                // activities above it are finished and it is brought to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
                break;
            case R.id.share:
                // The ad appears only if its load has completed, and the share starts right after
                // show() without waiting for the ad to close. The WhatsApp, Google+, Twitter and
                // Messenger buttons never show the ad.
                if(interstitial.isLoaded()){
                    interstitial.show();
                }
                appUtilityMethods.shareImage(getActivity(), url, null);

                break;
            case R.id.shareInsta:
                if(interstitial.isLoaded()){
                    interstitial.show();
                }
                appUtilityMethods.shareImageOnInstagram(getActivity(), url, imageView);
                break;
            case R.id.sharewhatsapp:
                appUtilityMethods.shareImageOnWhatsApp(getActivity(), url, imageView);
                break;
            case R.id.shareFacebook:
                if(interstitial.isLoaded()){
                    interstitial.show();
                }
                appUtilityMethods.shareImageOnFacebook(getActivity(), url, imageView);
                break;
            case R.id.email:
                if(interstitial.isLoaded()){
                    interstitial.show();
                }
                appUtilityMethods.shareImageOnEmail(getActivity(), url, imageView);
                break;
            case R.id.googleplus:
                appUtilityMethods.shareImageOnGooglePlus(getActivity(), url, imageView);
                break;
            case R.id.twitter:
                appUtilityMethods.shareImageOnTwitter(getActivity(), url, imageView);
                break;
            case R.id.messanger:
                appUtilityMethods.shareImageOnMessanger(getActivity(), url, imageView);
                break;
        }
    }

    /**
     * Deletes the file at url, then backs out of this screen through the activity's back handling.
     */
    public void delete() {
        ImageUtility.getInstance().deleteFile(url);
        getActivity().onBackPressed();
    }

}
