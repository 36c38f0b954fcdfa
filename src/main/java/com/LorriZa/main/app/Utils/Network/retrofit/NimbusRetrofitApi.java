/*
 * Retrofit interface for two form-encoded POST calls whose map entries are sent as form fields;
 * the paths are relative to the base URL of whichever Retrofit instance creates it.
 */
package com.LorriZa.main.app.Utils.Network.retrofit;

import com.LorriZa.main.app.Login.Pojo.NimbusLogin;
import com.LorriZa.main.app.video.Model.VideoRes;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NimbusRetrofitApi {


    @FormUrlEncoded   @POST("nimbus_user_verification")
    Call<NimbusLogin> signinWithNimbus(@FieldMap HashMap<String, String> map);


    /**
     * The response body must be a JSON array, parsed into a list of VideoRes.
     */
    @FormUrlEncoded   @POST("data_model/video/Video_channel/get_single_video_data")
    Call<List<VideoRes>> getVideoResponse(@FieldMap HashMap<String, String> map);

}
