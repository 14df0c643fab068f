/*
 * Builds the Retrofit instance lazily and hands the same one to every caller, with Gson converting
 * the bodies.
 */
package com.jalberix.callerid.apis;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * The server's address. The stand-in in stubs/server listens here by default (ApiServer.DEFAULT_PORT).
     */
    public static final String BASE_URL = "http://localhost:8089/";
    /**
     * Created on the first getClient call and kept for the rest of the process, so BASE_URL is
     * read only once.
     */
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
