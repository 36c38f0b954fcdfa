package com.LorriZa.main.app.Response;

import com.google.gson.JsonObject;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The interface Base ab nav apis.
 */
public interface BaseAbNavApis {

    /**
     * Gets master feed for user.
     *
     * @param userId   the user id
     * @param userInfo the user info
     * @return the master feed for user
     */
    @FormUrlEncoded
    @POST("data_model/fanwall/master_hit/content")
    Call<JsonObject> getMasterFeedForUser(@Field("user_id") String userId,
                                   @Field("user_info") String userInfo
    );

    /**
     * Gets master registration response.
     *
     * @return the master registration response
     */
    @GET("data_model/user/registration/get_all_category_db")
    Call<JsonObject> getMasterRegistrationResponse();

    /**
     * Get app version call.
     *
     * @return the call
     */
    @GET("data_model/version/version/get_version")
    Call<JsonObject> getAppVersion();

    /**
     * Gets trending search.
     *
     * @param user_id the user id
     * @return the trending search
     */
    @FormUrlEncoded
    @POST("data_model/courses/course/get_trending")
    Call<JsonObject> getTrendingSearch(@Field("user_id") String user_id);
}
