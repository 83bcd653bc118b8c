package com.brilevik.makermglpub.retrofitclass;

import com.brilevik.makermglpub.bgImagemodellass.BEICM_BGImageRequest;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit access to online content. Callers pass the address of each call; a relative one is
 * resolved against the server named by the system property "makermglpub.server"
 * (default http://127.0.0.1:8080/), an absolute one is used as it is.
 */
public class RequestAPI {

    /**
     * Builds the service for the server that the setting names at the time of the call.
     */
    public static RequestInterface getrequextinterface() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("makermglpub.server", "http://127.0.0.1:8080/"))
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RequestInterface.class);
    }

    /**
     * The calls; each takes its address from the caller.
     */
    public interface RequestInterface {

        /**
         * Fetches and parses the online background list.
         */
        @GET
        Call<BEICM_BGImageRequest> getBgimagejson(@Url String url);

        /**
         * Fetches a file without buffering it, for the caller to write to disk.
         */
        @Streaming
        @GET
        Call<ResponseBody> downloadfile(@Url String url);
    }
}
