/*
 * Home screen of the app. Four buttons each pass one action constant to
 * MainActivity.checkPermission, which checks permissions and starts the matching screen, and an
 * underlined Privacy Policy label opens a web page. Every call casts the host, so it must be
 * MainActivity.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.SweetSelfie.R;

public class HomeFrag extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home, container, false);
        ButterKnife.bind(this, view);
        ((MainActivity) getActivity()).showAdView();
        TextView privacy = view.findViewById(R.id.privacy);

        String html = "<u>Privacy Policy</u>";
        // Html.fromHtml turns the u tag into an underline, so the label reads as a link.
        privacy.setText(Html.fromHtml(html));

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri webpage = Uri.parse("https://privacy.example/privacy-policy/");
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                // The page is started only when some app can handle the view intent, which avoids
                // ActivityNotFoundException when none is installed.
                if (webIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(webIntent); }

            }
        });
        return view;
    }

    /**
     * ButterKnife wires this one method to all four buttons, and it switches on the view id. The
     * action that checkPermission stores is also what onActivityResult later routes the result by.
     */
    @OnClick({R.id.btnSelfie, R.id.btnEdit, R.id.btnCollage, R.id.btnFolder})
    void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnSelfie:
                ((MainActivity) getActivity()).checkPermission(MainActivity.ACTION_CAMERA);

                break;

            case R.id.btnEdit:
                ((MainActivity) getActivity()).checkPermission(MainActivity.ACTION_EDIT);
                break;

            case R.id.btnCollage:
                ((MainActivity) getActivity()).checkPermission(MainActivity.ACTION_COLLAGE);
                break;

            case R.id.btnFolder:
                ((MainActivity) getActivity()).checkPermission(MainActivity.ACTION_FOLDER);
                break;
        }
    }
}
