/*
 * Retrofit endpoints that fetch layout definitions and stickers as JSON arrays by GET. The paths
 * are relative to whichever base URL ApiClient built the client with.
 */
package com.BeldeRa.SweetSelfie.rest;

import com.BeldeRa.SweetSelfie.model.LayoutDefinition;
import com.BeldeRa.SweetSelfie.model.Sticker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiInterface {

    static final String BASE_URL = "https://frames-api.example/";
    static final String BASE_URL_STICKER = "https://sticker-api.example/";

    @GET("api/fotorus")
    Call<ArrayList<LayoutDefinition>> getFrames();

    /**
     * Builds the same URL as getCategoryFrames for the same number; for example, 5 gives
     * api/fotorus/5.
     */
    @GET("api/fotorus/{count}")
    Call<ArrayList<LayoutDefinition>> getFrames(@Path("count") int count);

    @GET("api/fotorus/{catId}")
    Call<ArrayList<LayoutDefinition>> getCategoryFrames(@Path("catId") int catId);

    @GET("api/sticker")
    Call<ArrayList<Sticker>> getStickers();

}
