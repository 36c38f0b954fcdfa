package com.LorriZa.main.app.Response;

import g.l.c.o_2;

import retrofit2.Call;

import t.b.b;
import t.b.d_2;
import t.b.e_2;
import t.b.l_2;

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
    @d_2
    @l_2("data_model/fanwall/master_hit/content")
    Call<o_2> getMasterFeedForUser(@b("user_id") String userId,
                                   @b("user_info") String userInfo
    );

    /**
     * Gets master registration response.
     *
     * @return the master registration response
     */
    @e_2("data_model/user/registration/get_all_category_db")
    Call<o_2> getMasterRegistrationResponse();

    /**
     * Get app version call.
     *
     * @return the call
     */
    @e_2("data_model/version/version/get_version")
    Call<o_2> getAppVersion();

    /**
     * Gets trending search.
     *
     * @param user_id the user id
     * @return the trending search
     */
    @d_2
    @l_2("data_model/courses/course/get_trending")
    Call<o_2> getTrendingSearch(@b("user_id") String user_id);
}
