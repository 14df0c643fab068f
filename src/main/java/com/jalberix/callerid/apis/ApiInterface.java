/*
 * Retrofit endpoint declarations. Every call returns Call<JsonElement>, so callers receive the raw
 * JSON tree and parse it themselves. Paths are relative to the base URL of the Retrofit client
 * that creates the interface. Methods marked FormUrlEncoded send their Field parameters as a form
 * body of the POST.
 */
package com.jalberix.callerid.apis;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiInterface {
   @GET("services/version_check.php")
   Call<JsonElement> getBuildVersion();

    @GET ("services/sampleservice.php")
    Call<JsonElement> getTopRatedMovies();

    /**
     * Registration sends nine form fields; the longitude parameter goes out under the key "long",
     * and the doubles are converted to strings by Retrofit.
     */
    @FormUrlEncoded
    @POST("app/api/v1/registration")
    Call<JsonElement> getRegisterUser(@Field("country") String country,
                                      @Field("mobile") String mobile,
                                      @Field("name") String name,
                                      @Field("mobile_network") String mobile_network,
                                      @Field("lat") double lat,
                                      @Field("long") double lng,
                                      @Field("time") String time,
                                      @Field("network_country") String network_country,
                                      @Field("terms_and_con") String terms_and_con);
    @FormUrlEncoded
    @POST("services/profile_update.php")
    Call<JsonElement> getUpdatedProfile(@Field("userid") String userid ,
                                        @Field("updated_name") String updated_name);

    @FormUrlEncoded
    @POST("app/api/v1/user-location-privacy-check")
    Call<JsonElement> getUpdatedPrivacy(@Field("userid") String userid ,
                                        @Field("privacy") String privacy);

    /**
     * Looks up a user by mobile number only; CallReceiver expects the reply to hold a "details"
     * array.
     */
    @FormUrlEncoded
    @POST("app/api/v1/user-location-finder")
    Call<JsonElement> getAddress(@Field("mobile") String mobile);

    /**
     * This endpoint uses the keys latitude and longitude, unlike registration's lat and long.
     */
    @FormUrlEncoded
    @POST("app/api/v1/update-user-location")
    Call<JsonElement> getUpdatedLocation(@Field("userid") String userid ,
                                        @Field("latitude") double latitude ,
                                        @Field("longitude") double longitude);
}
