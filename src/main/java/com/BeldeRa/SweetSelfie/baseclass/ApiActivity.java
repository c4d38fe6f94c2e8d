/*
 * Loads layout definitions and stickers through the REST client and keeps them in fields that
 * subclasses share. The no-argument getFrames fills the static layoutDefinitionsAll cache. The
 * image-count getFrames filters that cache locally when it exists; otherwise it asks the server
 * for that count alone and stores the result in the per-instance list, which deleteFramesList
 * clears. getStickers fills the static sticker list that BaseActivity later patches in place.
 * Every network call runs only when appUtilityMethods reports the device online, shows the
 * optional progress bar while the request is pending, and reports back through the optional
 * callback.
 */
package com.BeldeRa.SweetSelfie.baseclass;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.model.LayoutDefinition;
import com.BeldeRa.SweetSelfie.model.Sticker;
import com.BeldeRa.SweetSelfie.rest.ApiClient;
import com.BeldeRa.SweetSelfie.rest.ApiInterface;
import com.BeldeRa.SweetSelfie.utility.AppUtilityMethods;
import com.BeldeRa.SweetSelfie.utility.ICallbackResult;
import com.seu.magicfilter.utils.ICallBack;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiActivity extends AppCompatActivity {


    /**
     * Set in onCreate, so none of the loading methods may be called before super.onCreate has run.
     */
    protected AppUtilityMethods appUtilityMethods;

    /**
     * Result of the last image-count query; it belongs to one activity instance, unlike the two
     * static lists below.
     */
    public ArrayList<LayoutDefinition> layoutDefinitionsForImageCount;

    /**
     * Static, so one fetch serves every activity for the life of the process; only the no-argument
     * getFrames assigns it.
     */
    public static ArrayList<LayoutDefinition> layoutDefinitionsAll;

    public static ArrayList<Sticker> stickersAll;

    /**
     * Anchor view for the error snackbars; it is filled only when ButterKnife binding is run for
     * this activity.
     */
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appUtilityMethods = AppUtilityMethods.getInstance();
    }

    public void getFrames(final int imageCount, final ProgressBar progressBar, final ICallBack callBack) {
        // With the full list cached, no request is made and the callback fires synchronously; e.g.
        // cached framesCount values 2, 3, 2 with imageCount 2 yield a two-item list.
        if (layoutDefinitionsAll != null) {
            layoutDefinitionsForImageCount = new ArrayList<>();

            for (LayoutDefinition ld : layoutDefinitionsAll) {
                if (ld.framesCount == imageCount)
                    layoutDefinitionsForImageCount.add(ld);
            }

            if (callBack != null)
                callBack.onComplete(layoutDefinitionsForImageCount);
        } else {

            // When offline with nothing cached, the method returns without calling the callback or
            // showing anything.
            if (appUtilityMethods.isNetworkOnline(this)) {

                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);

                ApiInterface apiService = ApiClient.getClient();
                Call<ArrayList<LayoutDefinition>> call = apiService.getFrames(imageCount);

                call.enqueue(new Callback<ArrayList<LayoutDefinition>>() {
                    @Override
                    public void onResponse(Call<ArrayList<LayoutDefinition>> call, Response<ArrayList<LayoutDefinition>> response) {

                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);

                        // Retrofit gives a null body for a non-success HTTP status, so the stored
                        // list and the value passed to the callback can be null.
                        layoutDefinitionsForImageCount = response.body();

                        if (callBack != null)
                            callBack.onComplete(layoutDefinitionsForImageCount);
                    }

                    @Override
                    public void onFailure(Call<ArrayList<LayoutDefinition>> call, Throwable t) {
                        // Failure is shown only as a snackbar; this overload's callback has no
                        // failure path, so onComplete is simply not called.
                        appUtilityMethods.showSnakeBar(toolbar, getString(R.string.something_went_wrong));
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        // Log error here since request failed
                        t.printStackTrace();
                    }
                });

            }
        }
    }

    public void getFrames(final ProgressBar progressBar, final ICallbackResult callBack) {

        if (appUtilityMethods.isNetworkOnline(this)) {

            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);

            ApiInterface apiService = ApiClient.getClient();
            Call<ArrayList<LayoutDefinition>> call = apiService.getFrames();

            call.enqueue(new Callback<ArrayList<LayoutDefinition>>() {
                @Override
                public void onResponse(Call<ArrayList<LayoutDefinition>> call, Response<ArrayList<LayoutDefinition>> response) {

                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);

                    // Replacing the static cache here is what lets later image-count queries skip
                    // the network.
                    layoutDefinitionsAll = response.body();

                    if (callBack != null)
                        callBack.onSuccess(layoutDefinitionsAll);
                }

                @Override
                public void onFailure(Call<ArrayList<LayoutDefinition>> call, Throwable t) {
                    appUtilityMethods.showSnakeBar(toolbar, getString(R.string.something_went_wrong));
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);

                    // Only the throwable's message is passed on, and it may be null.
                    if (callBack != null)
                        callBack.onFailure(t.getMessage());

                    // Log error here since request failed
                    t.printStackTrace();
                }
            });

        }
    }

    /**
     * Clears only the per-instance query result; the static layoutDefinitionsAll cache is kept.
     */
    public void deleteFramesList() {
        layoutDefinitionsForImageCount = null;
    }

    public void getStickers(final ProgressBar progressBar, final ICallbackResult callBack) {

        if (appUtilityMethods.isNetworkOnline(this)) {

            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);

            // Stickers come from a different client than frames.
            ApiInterface apiService = ApiClient.getStickerClient();
            Call<ArrayList<Sticker>> call = apiService.getStickers();

            call.enqueue(new Callback<ArrayList<Sticker>>() {
                @Override
                public void onResponse(Call<ArrayList<Sticker>> call, Response<ArrayList<Sticker>> response) {

                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);

                    // This static list is the one BaseActivity.updateList edits in place when
                    // progress broadcasts arrive.
                    stickersAll = response.body();

                    if (callBack != null)
                        callBack.onSuccess(stickersAll);
                }

                @Override
                public void onFailure(Call<ArrayList<Sticker>> call, Throwable t) {
                    appUtilityMethods.showSnakeBar(toolbar, getString(R.string.something_went_wrong));
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);

                    if (callBack != null)
                        callBack.onFailure(t.getMessage());

                    // Log error here since request failed
                    t.printStackTrace();
                }
            });

        }
    }

}
