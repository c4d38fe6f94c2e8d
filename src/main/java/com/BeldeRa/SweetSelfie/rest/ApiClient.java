/*
 * Lazily builds and caches two Retrofit clients for the same ApiInterface, one for the frames
 * service and one for the sticker service. A system property can replace each base URL. Both
 * clients use 30-second connect and read timeouts and Gson for JSON. Callers choose the host by
 * which getter they call.
 */
package com.BeldeRa.SweetSelfie.rest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {


    /**
     * Null until the first getClient call, then reused for every later call.
     */
    private static ApiInterface apiInterface;
    private static ApiInterface apiInterfaceSticker;


    public static ApiInterface getClient() {


        if (apiInterface == null) {
            // The frames.api.url property overrides the built-in address. Retrofit requires a base
            // URL ending in a slash before it resolves the relative paths in ApiInterface.
            Retrofit.Builder builder =
                    new Retrofit.Builder()
                            .baseUrl(System.getProperty("frames.api.url", ApiInterface.BASE_URL));

            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);

            OkHttpClient client = okHttpBuilder.build();

            builder.client(client);

            builder.addConverterFactory(
                    GsonConverterFactory.create());

            Retrofit retrofit = builder.build();

            apiInterface = retrofit.create(ApiInterface.class);
        }
        return apiInterface;
    }


    /**
     * Built the same way as getClient, but against the sticker address, which can be overridden
     * with sticker.api.url.
     */
    public static ApiInterface getStickerClient() {

        if (apiInterfaceSticker == null) {
            Retrofit.Builder builder =
                    new Retrofit.Builder()
                            .baseUrl(System.getProperty("sticker.api.url", ApiInterface.BASE_URL_STICKER));

            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);

            OkHttpClient client = okHttpBuilder.build();

            builder.client(client);

            builder.addConverterFactory(
                    GsonConverterFactory.create());

            Retrofit retrofit = builder.build();

            apiInterfaceSticker = retrofit.create(ApiInterface.class);
        }
        return apiInterfaceSticker;
    }

}
