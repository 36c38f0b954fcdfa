package com.LorriZa.main.app.Utils.Network.retrofit;

import com.LorriZa.main.app.Login.Pojo.NimbusLogin;
import com.LorriZa.main.app.video.Model.VideoRes;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

import t.b.c_2;
import t.b.d_2;
import t.b.l_2;

public interface NimbusRetrofitApi {


    @d_2   @l_2("nimbus_user_verification")
    Call<NimbusLogin> signinWithNimbus(@c_2 HashMap<String, String> map);


    @d_2   @l_2("data_model/video/Video_channel/get_single_video_data")
    Call<List<VideoRes>> getVideoResponse(@c_2 HashMap<String, String> map);

}
