/*
 * Activity that, on creation, fires one getAddress request and only logs the outcome. It sets no
 * layout. The response body or the failure message goes to the debug log.
 */
package com.jalberix.callerid.apis;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Response;

public class RetroTest extends AppCompatActivity {
    private final static String API_KEY = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonElement> call = apiService.getAddress("5550100000");

        // enqueue runs the request off the main thread and delivers the callbacks back on
        // Android's main thread.
        call.enqueue(new retrofit2.Callback<JsonElement>() {

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

                Log.d("YYYYYY", "Failed: " + t.getMessage());

            }


            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // body() is null for non-2xx responses, which is logged as the text "null".
                Log.d("YYYYYY", "YYYYYY" + response.body());
            }
        });
    }
}
