/*
 * Declares, for Retrofit, the backend calls the app makes: each abstract method describes one HTTP
 * request, and calling it only builds a Call that is sent later when the caller executes or
 * enqueues it. Most methods are form-encoded POSTs whose String arguments become body fields under
 * the keys named in their @Field annotations. Six are GETs, and several methods take their whole
 * target URL from the caller through @Url. Every URL written in an annotation is absolute, so it
 * replaces the base URL of the Retrofit instance that builds this service. Many paths are declared
 * several times, as overloads or as numbered variants that send different field sets. Because
 * almost every parameter is a String, Java tells overloads apart only by argument count, and a
 * swapped argument compiles silently and reaches the server under the wrong key.
 */
package com.LorriZa.main.app.Utils.Network.retrofit;

import com.LorriZa.main.app.Model.Spinner;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface WebInterface {

    /**
     * Takes no arguments, so every call builds the same GET to this fixed registration path.
     * Nothing in the request depends on the user or on any earlier call.
     */
    @GET("https://api.example/index.php/data_model/user/registration/get_all_category_db")
    public Call<JsonObject> API_GET_MASTER_REGISTRATION_HIT();

    /**
     * The caller passes the complete URL, including any query string, and Retrofit uses it in
     * place of the base URL. A null url fails when the request is built, not at compile time.
     */
    @GET
    public Call<JsonObject> API_GET_USER(@Url String url);

    /**
     * One-argument form that sends only mobile. The two-argument overload to the same path adds
     * c_code. Both take only Strings, so Java picks between them purely by how many arguments are
     * passed.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/Mobile_auth/send_otp_for_change_password")
    public Call<JsonObject> API_CHANGE_PASSWORD_OTP(@Field("mobile") String mobile);

    /**
     * Twelve-field registration form ending in device_id and profile_picture. It shares its path
     * with the thirteen-argument overload below and with API_REGISTER_USER1, and each sends a
     * different key set. Passing null for a field drops that key from the body rather than sending
     * an empty value.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/registration")
    public Call<JsonObject> API_REGISTER_USER(@Field("name") String name,
                                              @Field("email") String email,
                                              @Field("password") String password,
                                              @Field("mobile") String mobile,
                                              @Field("c_code") String c_code,
                                              @Field("is_social") String isSocial,
                                              @Field("social_type") String socialType,
                                              @Field("social_tokken") String socialTokken,
                                              @Field("device_type") String deviceType,
                                              @Field("device_tokken") String deviceTokken,
                                              @Field("device_id") String device_id,
                                              @Field("profile_picture") String profile_picture);

    /**
     * Thirteen-argument overload. It sends no device_id but adds location and refer_code. Here
     * profile_picture sits before location and refer_code, while in the twelve-argument form it
     * comes last, so a positional caller must follow this signature's own order.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/registration")
    public Call<JsonObject> API_REGISTER_USER(@Field("name") String name,
                                               @Field("email") String email,
                                               @Field("password") String password,
                                               @Field("mobile") String mobile,
                                               @Field("c_code") String c_code,
                                               @Field("is_social") String isSocial,
                                               @Field("social_type") String socialType,
                                               @Field("social_tokken") String socialTokken,
                                               @Field("device_type") String deviceType,
                                               @Field("device_tokken") String deviceTokken,
                                               @Field("profile_picture") String profile_picture,
                                               @Field("location") String location,
                                               @Field("refer_code") String refer_code);

    /**
     * Same registration path under a separate name with sixteen fields. It keeps the shared
     * account, social and device keys, adds user_tokken, user_type, state, city, device_id and
     * build_version, and sends no profile_picture. Its distinct name keeps it out of
     * API_REGISTER_USER overload resolution.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/registration")
    public Call<JsonObject> API_REGISTER_USER1(@Field("name") String name,
                                               @Field("email") String email,
                                               @Field("password") String password,
                                               @Field("mobile") String mobile,
                                               @Field("c_code") String c_code,
                                               @Field("is_social") String isSocial,
                                               @Field("social_type") String socialType,
                                               @Field("social_tokken") String socialTokken,
                                               @Field("device_type") String deviceType,
                                               @Field("device_tokken") String deviceTokken,
                                               @Field("user_tokken") String user_tokken,
                                               @Field("user_type") String user_type,
                                               @Field("state") String state,
                                               @Field("city") String  city,
                                               @Field("device_id") String device_id,
                                               @Field("build_version") String build_version);

    /**
     * Two-argument overload with c_code first and mobile second. API_OTP and
     * API_OTP_FOR_MOBILE_CHANGE put mobile before c_code, so check the position when switching
     * between these calls.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/Mobile_auth/send_otp_for_change_password")
    public Call<JsonObject> API_CHANGE_PASSWORD_OTP(@Field("c_code") String c_code,
                                                     @Field("mobile") String mobile);

    /**
     * Sends c_code, otp, mobile and password together in one form. The otp value comes from the
     * caller, so in a reset flow this request follows one of the send-OTP calls in this interface.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/registration/update_password_via_otp")
    public Call<JsonObject> API_UPDATE_PASSWORD_WITH_OTP(@Field("c_code") String c_code,
                                                          @Field("otp") String otp,
                                                          @Field("mobile") String mobile,
                                                          @Field("password") String password);

    /**
     * Three-argument send_otp request, with fields in the order mobile, c_code, email. The
     * ten-argument overload posts to the same path but puts email first, so the same three values
     * sit in different positions depending on the overload.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/mobile_auth/send_otp")
    public Call<JsonObject> API_OTP(@Field("mobile") String mobile,
                                     @Field("c_code") String c_code,
                                     @Field("email") String email);

    /**
     * Ten-argument send_otp overload. Besides the contact fields it sends name, password and the
     * social and device fields, and email leads here. Passing ten Strings selects this form and
     * passing three selects the form above; no other argument count compiles for this name.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/mobile_auth/send_otp")
    public Call<JsonObject> API_OTP(@Field("email") String email,
                                     @Field("mobile") String mobile,
                                     @Field("c_code") String c_code,
                                     @Field("name") String name,
                                     @Field("password") String password,
                                     @Field("is_social") String isSocial,
                                     @Field("social_type") String socialType,
                                     @Field("social_tokken") String socialTokken,
                                     @Field("device_type") String deviceType,
                                     @Field("device_tokken") String deviceTokken);

    /**
     * Posts mobile and otp to verify_otp under the lowercase mobile_auth segment.
     * API_OTP_FORGOT_VERIFY below sends the same two keys to send_verification_otp under
     * Mobile_auth, so only the path tells the two apart.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/mobile_auth/verify_otp")
    public Call<JsonObject> API_OTP_VERIFY(@Field("mobile") String mobile,
                                            @Field("otp") String otp);

    /**
     * URL paths are case-sensitive in general, and this one uses Mobile_auth with a capital M
     * while several neighbouring paths use mobile_auth. Keep each path spelled exactly as written
     * when editing.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/Mobile_auth/send_verification_otp")
    public Call<JsonObject> API_OTP_FORGOT_VERIFY(@Field("mobile") String mobile,
                                            @Field("otp") String otp);

    /**
     * API_CHANGE_PASSWORD_OTP0 and API_CHANGE_PASSWORD_OTP1 share the same path, the same single
     * key and the same signature. They need different names because two methods with one name and
     * identical parameter types would not compile.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/Mobile_auth/send_verification_otp")
    public Call<JsonObject> API_CHANGE_PASSWORD_OTP0(@Field("mobile") String mobile);

    /**
     * Builds the same request as API_CHANGE_PASSWORD_OTP0. Each method call returns a fresh Call,
     * and a Call can run only once, so a resend needs a new method call or clone().
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/Mobile_auth/send_verification_otp")
    public Call<JsonObject> API_CHANGE_PASSWORD_OTP1(@Field("mobile") String mobile);

    /**
     * Sends user_id, mobile and c_code, in that order. API_UPDATE_MOBILE_NUMBER below takes the
     * same three keys with c_code before mobile.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/mobile_auth/send_otp_for_mobile_change")
    public Call<JsonObject> API_OTP_FOR_MOBILE_CHANGE(@Field("user_id") String user_id,
                                                       @Field("mobile") String mobile,
                                                       @Field("c_code") String c_code);

    /**
     * The order here is user_id, c_code, mobile. All three are Strings, so passing them in the
     * order used by API_OTP_FOR_MOBILE_CHANGE would compile but send the country code as the
     * mobile number.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/User_mobile_change/update_mobile_number")
    public Call<JsonObject> API_UPDATE_MOBILE_NUMBER(@Field("user_id") String user_id,
                                                      @Field("c_code") String c_code,
                                                      @Field("mobile") String mobile);

    /**
     * Seven-field login form. The thirteen-argument overload below begins with these same seven
     * keys in the same order, then adds device details.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/registration/login_authentication")
    public Call<JsonObject> API_USER_LOGIN_AUTHENTICATION(@Field("email") String email,
                                                           @Field("password") String password,
                                                           @Field("is_social") String isSocial,
                                                           @Field("social_type") String socialType,
                                                           @Field("social_tokken") String socialTokken,
                                                           @Field("device_type") String deviceType,
                                                           @Field("device_tokken") String deviceTokken);

    /**
     * Thirteen-argument overload. Its first seven parameters match the short form in name and
     * order, so moving a caller to it means appending manufacturer, model, version, ip, device_id
     * and build_version.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/registration/login_authentication")
    public Call<JsonObject> API_USER_LOGIN_AUTHENTICATION(@Field("email") String email,
                                                           @Field("password") String password,
                                                           @Field("is_social") String isSocial,
                                                           @Field("social_type") String socialType,
                                                           @Field("social_tokken") String socialTokken,
                                                           @Field("device_type") String deviceType,
                                                           @Field("device_tokken") String deviceTokken,
                                                           @Field("manufacturer") String manufacturer,
                                                           @Field("model") String model,
                                                           @Field("version") String version,
                                                           @Field("ip") String ip,
                                                           @Field("device_id") String device_id,
                                                           @Field("build_version") String build_version);

    /**
     * Sends dams_username and dams_password with is_social, device_type, device_tokken and
     * refer_code to dams_auth. No email or password keys are sent, so this is a separate route
     * from login_authentication.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/registration/dams_auth")
    public Call<JsonObject> API_USER_DAMS_LOGIN_AUTHENTICATION(@Field("dams_username") String dams_username,
                                                           @Field("dams_password") String dams_password,
                                                           @Field("is_social") String isSocial,
                                                           @Field("device_type") String deviceType,
                                                           @Field("device_tokken") String deviceTokken,
                                                           @Field("refer_code") String refer_code);

    /**
     * Takes no arguments and is not form-encoded, so the POST carries no fields. Retrofit still
     * sends an empty body because POST requires one.
     */
    @POST("https://api.example/index.php/data_model/user/dams_user_verification/user_verification")
    public Call<JsonObject> API_USER_DAMS_VERIFICATION();

    /**
     * Targets a different host from every other endpoint here. Because the URL is absolute,
     * changing the Retrofit base URL does not move this call. It sends user_tokken with the social
     * and device fields, but no email or password.
     */
    @FormUrlEncoded
    @POST("https://www.partner.example/portal/index.php/data_model/user/Registration/partner_login")
    public Call<JsonObject> API_NIMBUS_USER_LOGIN_AUTHENTICATION(@Field("user_tokken") String user_tokken,
                                                           @Field("is_social") String isSocial,
                                                           @Field("social_type") String socialType,
                                                           @Field("social_tokken") String socialTokken,
                                                           @Field("device_type") String deviceType,
                                                           @Field("device_tokken") String deviceTokken);

    /**
     * GET with no arguments, so every call builds the same request. This method passes nothing
     * that identifies a user.
     */
    @GET("https://api.example/index.php/data_model/user/user_profile/user_profile_with_token")
    public Call<JsonObject> API_USER_PROFILE_WITH_TOKEN();

    /**
     * One-field form that sends only user_id. The two-argument overload adds sub_cat, and
     * API_GET_MASTER_HIT_IS_EXPERT sends those same two fields plus a fixed query flag.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/fanwall/master_hit/content")
    public Call<JsonObject> API_GET_MASTER_HIT(@Field("user_id") String user_id);

    /**
     * The get_expert_post=1 query is part of the annotated URL, so it travels in the URL while
     * user_id and sub_cat go in the form body. Callers cannot switch the flag off through this
     * method.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/fanwall/master_hit/content?get_expert_post=1")
    public Call<JsonObject> API_GET_MASTER_HIT_IS_EXPERT(@Field("user_id") String user_id,
                                                          @Field("sub_cat") String sub_cat);

    /**
     * Two-argument overload, chosen when a sub_cat is passed. Passing null for sub_cat omits that
     * key, which yields the same body as the one-argument form.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/fanwall/master_hit/content")
    public Call<JsonObject> API_GET_MASTER_HIT(@Field("user_id") String user_id,
                                                @Field("sub_cat") String sub_cat);

    /**
     * Expert feed with get_expert_post=1 fixed in the URL. It posts user_id, last_post_id, tag_id
     * and search_text, the same four keys the review and current-affair feeds below use.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?get_expert_post=1")
    public Call<JsonObject> API_GET_FEEDS_FOR_USER_IS_EXPERT(@Field("user_id") String user_id,
                                                              @Field("last_post_id") String last_post_id,
                                                              @Field("tag_id") String tag_id,
                                                              @Field("search_text") String search_text);

    /**
     * The caller builds the URL, so any feed filter must already be in url's query string. Only
     * user_id is added as a form field.
     */
    @FormUrlEncoded
    @POST
    public Call<JsonObject> API_GET_FEEDS_FOR_USER(@Url String url,
                                                    @Field("user_id") String user_id);

    /**
     * Four-argument overload: url plus user_id, last_post_id and search_text, with no tag_id. The
     * five-argument form below inserts tag_id between last_post_id and search_text.
     */
    @FormUrlEncoded
    @POST
    public Call<JsonObject> API_GET_FEEDS_FOR_USER(@Url String url,
                                                    @Field("user_id") String user_id,
                                                    @Field("last_post_id") String last_post_id,
                                                    @Field("search_text") String search_text);

    /**
     * Five-argument overload. Java resolves API_GET_FEEDS_FOR_USER by argument count alone: url
     * plus four Strings lands here, url plus three lands in the form above, and url plus one lands
     * in the first form.
     */
    @FormUrlEncoded
    @POST
    public Call<JsonObject> API_GET_FEEDS_FOR_USER(@Url String url,
                                                    @Field("user_id") String user_id,
                                                    @Field("last_post_id") String last_post_id,
                                                    @Field("tag_id") String tag_id,
                                                    @Field("search_text") String search_text);

    /**
     * Same parameter shape as the five-argument API_GET_FEEDS_FOR_USER but under its own name. No
     * filter is fixed in an annotation here, so whatever selects the feed must be encoded in the
     * caller's url.
     */
    @FormUrlEncoded
    @POST
    public Call<JsonObject> API_GET_FEEDS_FOR_USER_POSTSEARCHING_POSTVOCAB(@Url String url,
                                                              @Field("user_id") String user_id,
                                                              @Field("last_post_id") String last_post_id,
                                                              @Field("tag_id") String tag_id,
                                                              @Field("search_text") String search_text);

    /**
     * The post_searching=user_post_type_review query is fixed in the annotation, so this method
     * always asks for that filter. Its four body fields match those of the expert feed.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?post_searching=user_post_type_review")
    public Call<JsonObject> API_GET_FEEDS_FOR_USER_POSTREVIEW(@Field("user_id") String user_id,
                                                               @Field("last_post_id") String last_post_id,
                                                               @Field("tag_id") String tag_id,
                                                               @Field("search_text") String search_text);

    /**
     * Caller-supplied url with only user_id and last_post_id. No tag or search fields are sent.
     */
    @FormUrlEncoded
    @POST
    public Call<JsonObject> API_GET_FEEDS_FOR_USER_IS_WATCHER(@Url String url,
                                                               @Field("user_id") String user_id,
                                                               @Field("last_post_id") String last_post_id);

    /**
     * post_searching=user_post_type_current_affair is fixed in the URL. Otherwise this sends the
     * same fields, in the same order, as API_GET_FEEDS_FOR_USER_POSTREVIEW.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?post_searching=user_post_type_current_affair")
    public Call<JsonObject> API_GET_FEEDS_FOR_USER_POSTAFFAIR(@Field("user_id") String user_id,
                                                               @Field("last_post_id") String last_post_id,
                                                               @Field("tag_id") String tag_id,
                                                               @Field("search_text") String search_text);

    /**
     * Quiz feed with post_searching=user_post_type_quiz fixed in the URL. It adds subject_id
     * between tag_id and search_text, giving five body fields.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?post_searching=user_post_type_quiz")
    public Call<JsonObject> API_GET_FEEDS_FOR_USER_POSTSEARCHING_POSTQUIZ(@Field("user_id") String user_id,
                                                                           @Field("last_post_id") String last_post_id,
                                                                           @Field("tag_id") String tag_id,
                                                                           @Field("subject_id") String subject_id,
                                                                           @Field("search_text") String search_text);

    /**
     * Seven-argument overload for the same quiz feed, with dose_id and exam_type placed ahead of
     * the five fields of the shorter form. Five Strings reach the form above and seven reach this
     * one.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/fanwall/fan_wall/get_fan_wall_for_user?post_searching=user_post_type_quiz")
    public Call<JsonObject> API_GET_FEEDS_FOR_USER_POSTSEARCHING_POSTQUIZ(@Field("dose_id") String dose_id,
                                                                           @Field("exam_type") String exam_type,
                                                                    @Field("user_id") String user_id,
                                                                    @Field("last_post_id") String last_post_id,
                                                                    @Field("tag_id") String tag_id,
                                                                    @Field("subject_id") String subject_id,
                                                                    @Field("search_text") String search_text);

    /**
     * Every value, file included, is sent as a plain form string, because the method is
     * form-encoded rather than multipart. lat and lon are Strings too, so the caller decides how
     * coordinates are formatted.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/post_text/add_post")
    public Call<JsonObject> API_POST_NORMAL_VIDEO(@Field("user_id") String user_id,
                                                   @Field("text") String text,
                                                   @Field("post_type") String post_type,
                                                   @Field("post_tag") String post_tag,
                                                   @Field("tag_people") String tag_people,
                                                   @Field("file") String file,
                                                   @Field("sub_cate_id") String sub_cate_id,
                                                   @Field("lat") String lat,
                                                   @Field("lon") String lon,
                                                   @Field("location") String location,
                                                   @Field("subject_id") String subject_id);

    /**
     * Sixteen fields with five answer slots and right_answer. Passing null for an unused answer
     * slot omits that key entirely rather than sending an empty value.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/post_mcq/add_mcq")
    public Call<JsonObject> API_POST_MCQ(@Field("user_id") String user_id,
                                          @Field("question") String question,
                                          @Field("answer_one") String answer_one,
                                          @Field("answer_two") String answer_two,
                                          @Field("answer_three") String answer_three,
                                          @Field("answer_four") String answer_four,
                                          @Field("answer_five") String answer_five,
                                          @Field("right_answer") String right_answer,
                                          @Field("post_tag") String post_tag,
                                          @Field("tag_people") String tag_people,
                                          @Field("file") String file,
                                          @Field("subject_id") String subject_id,
                                          @Field("sub_cate_id") String sub_cate_id,
                                          @Field("lat") String lat,
                                          @Field("lon") String lon,
                                          @Field("location") String location);

    /**
     * Sends user_id and user_for. API_MAKE_AN_EXPERT below sends the same two keys to
     * make_user_expert, so only the path chooses the action.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/user_expert_control/remove_user_expert")
    public Call<JsonObject> API_REMOVE_EXPERT(@Field("user_id") String user_id,
                                               @Field("user_for") String user_for);

    /**
     * Same keys and order as API_REMOVE_EXPERT. A toggle can call either method with identical
     * arguments.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/user_expert_control/make_user_expert")
    public Call<JsonObject> API_MAKE_AN_EXPERT(@Field("user_id") String user_id,
                                                @Field("user_for") String user_for);

    /**
     * API_FOLLOW and API_UNFOLLOW send the same user_id and follower_id pair to different paths.
     * Swapping the two arguments would compile, since both are Strings, but would send each id
     * under the other key.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/user_follow/follow_user")
    public Call<JsonObject> API_FOLLOW(@Field("user_id") String user_id,
                                        @Field("follower_id") String follower_id);

    /**
     * Mirror of API_FOLLOW; only the path segment unfollow_user differs.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/user_follow/unfollow_user")
    public Call<JsonObject> API_UNFOLLOW(@Field("user_id") String user_id,
                                          @Field("follower_id") String follower_id);

    /**
     * Sends only user_id, to the set_mentor path under registration.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/registration/set_mentor")
    public Call<JsonObject> API_GET_MENTOR_DETAIL(@Field("user_id") String user_id);

    /**
     * Posts main_id to the fixed get_subject_by_category path. The overload below sends the same
     * field to a URL chosen by the caller.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/course/get_subject_by_category")
    public Call<JsonObject> API_COURSE_SUBJECT_DATA(@Field("main_id") String main_id);

    /**
     * Overload whose target comes from the caller's url, which must be non-null. main_id is still
     * sent as a form field.
     */
    @FormUrlEncoded
    @POST
    public Call<JsonObject> API_COURSE_SUBJECT_DATA(@Url String url,
                                                          @Field("main_id") String main_id);

    /**
     * rating and text travel as Strings, so the caller decides the number format; for example, 4
     * and 4.0 reach the server as different text.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Course_rating_reviews/add_review_to_course")
    public Call<JsonObject> API_ADD_REVIEW_COURSE(@Field("user_id") String user_id,
                                                        @Field("course_id") String course_id,
                                                        @Field("rating") String rating,
                                                        @Field("text") String text);

    /**
     * Instructor counterpart of API_ADD_REVIEW_COURSE. The keys are the same except that
     * instructor_id replaces course_id, and it posts under course_instructor_reviews.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/course_instructor_reviews/add_review_to_instructor")
    public Call<JsonObject> API_ADD_INSTRUCTOR_REVIEW_COURSE(@Field("user_id") String user_id,
                                                   @Field("instructor_id") String instructor_id,
                                                   @Field("rating") String rating,
                                                   @Field("text") String text);

    /**
     * Sends user_id, course_id and last_review_id. The instructor list below uses the same shape,
     * with instructor_id in the middle position and a different path.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Course_rating_reviews/get_list_of_reviews")
    public Call<JsonObject> API_GET_COURSE_REVIEW_LIST(@Field("user_id") String user_id,
                                                       @Field("course_id") String course_id,
                                                       @Field("last_review_id") String last_review_id);
    /**
     * Same three-field shape as the course review list. Its path segment course_instructor_reviews
     * is lowercase, while the course reviews use Course_rating_reviews.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/course_instructor_reviews/get_list_of_reviews")
    public Call<JsonObject> API_GET_INSTRUCTOR_REVIEW_LIST(@Field("user_id") String user_id,
                                                        @Field("instructor_id") String instructor_id,
                                                        @Field("last_review_id") String last_review_id);

    /**
     * Book-module path, separate from the courses paths below that share the get_all_category_data
     * name. Sends user_id and sub_cat.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/book/get_all_category_data_exam")
    public Call<JsonObject> API_GET_ALL_CATEGORY_BOOK_DATA(@Field("user_id") String user_id,
                                                            @Field("sub_cat") String sub_cat);

    /**
     * API_GET_ALL_CATEGORY_DATA and API_GET_ALL_CATEGORY_DATA1 share a path but differ in their
     * second key: this one sends cat_id. Both take two Strings, so they need distinct names to
     * coexist.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/course/get_all_category_data")
    public Call<JsonObject> API_GET_ALL_CATEGORY_DATA(@Field("user_id") String user_id,
                                                       @Field("cat_id") String cat_id);
    /**
     * Sends sub_cat where the method above sends cat_id. Calling the wrong one puts the value
     * under the wrong key with no compile error.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/course/get_all_category_data")
    public Call<JsonObject> API_GET_ALL_CATEGORY_DATA1(@Field("user_id") String user_id,
                                                       @Field("sub_cat") String sub_cat);

    /**
     * Exam variant with four fields: user_id, course_type, main_cat, sub_cat.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/course/get_all_category_data_exam")
    public Call<JsonObject> API_GET_ALL_CATEGORY_DATA_EXAM(@Field("user_id") String user_id,
                                                       @Field("course_type") String course_type,
                                                            @Field("main_cat") String main_cat,
                                                            @Field("sub_cat") String sub_cat);

    /**
     * Only user_id is sent, so the landing data depends only on which user asks.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/course/get_landing_page_data")
    public Call<JsonObject> API_GET_LANDING_PAGE_DATA(@Field("user_id") String user_id);

    /**
     * The order is user_id, sub_cat, main_cat. The exam landing call below sends main_cat with no
     * sub_cat, so argument positions differ between the two.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/book/get_landing_page_book_data")
    public Call<JsonObject> API_GET_LANDING_PAGE_BOOK_DATA(@Field("user_id") String user_id,
                                                        @Field("sub_cat") String sub_cat,
                                                        @Field("main_cat") String main_cat);

    /**
     * Sends user_id, course_type and main_cat. sub_cat is not part of this request.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/course/get_landing_page_data_exam")
    public Call<JsonObject> API_GET_LANDING_PAGE_DATA_EXAM(@Field("user_id") String user_id,
                                                       @Field("course_type") String course_type,
                                                       @Field("main_cat") String main_cat);

    /**
     * Two-field get_basic_data. The three- and eight-argument overloads hit the same path, and
     * Java picks among them by argument count.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_basic_data")
    public Call<JsonObject> API_GET_BASIC_COURSE(@Field("user_id") String user_id,
                                                  @Field("id") String id);

    /**
     * Adds my_course as a third field. Passing null drops it, which makes the body identical to
     * the two-argument form.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_basic_data")
    public Call<JsonObject> API_GET_BASIC_COURSE(@Field("user_id") String user_id,
                                                  @Field("id") String id,
                                                  @Field("my_course") String my_course);

    /**
     * Eight-argument overload that carries subject, unit, chapter, topic and sub-topic ids plus
     * data_required. Any level passed as null is omitted from the form.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_basic_data")
    public Call<JsonObject> API_GET_BASIC_COURSE(@Field("user_id") String user_id,
                                                  @Field("id") String id,
                                                  @Field("subject_id") String subject_id,
                                                  @Field("unit_id") String unit_id,
                                                  @Field("chapter_id") String chapter_id,
                                                  @Field("topic_id") String topic_id,
                                                  @Field("sub_topic_id") String sub_topic_id,
                                                  @Field("data_required") String data_required);

    /**
     * Sends subject_id and course_id to get_unit_chapter. API_GET_TOPIC_DATA_FIRST narrows the
     * request by also sending unit_id and chapter_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/hierarchy/get_unit_chapter")
    public Call<JsonObject> API_GET_UNIT_DATA_FIRST(@Field("subject_id") String subject_id,
                                                     @Field("course_id") String course_id);

    /**
     * The order is subject_id, unit_id, chapter_id, course_id. course_id comes last here but
     * second in API_GET_UNIT_DATA_FIRST.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/hierarchy/get_topic_subtopic")
    public Call<JsonObject> API_GET_TOPIC_DATA_FIRST(@Field("subject_id") String subject_id,
                                                      @Field("unit_id") String unit_id,
                                                      @Field("chapter_id") String chapter_id,
                                                      @Field("course_id") String course_id);

    /**
     * Three-field get_pdf. The four-argument overload of this name appends subject_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_pdf")
    public Call<JsonObject> API_GET_PDF_DATA_FIRST1(@Field("user_id") String user_id,
                                                     @Field("id") String id,
                                                     @Field("layer") String layer);

    /**
     * Adds subject_id as the fourth field. A caller passing three Strings reaches the form above
     * instead.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_pdf")
    public Call<JsonObject> API_GET_PDF_DATA_FIRST1(@Field("user_id") String user_id,
                                                     @Field("id") String id,
                                                     @Field("layer") String layer,
                                                     @Field("subject_id") String subject_id);

    /**
     * Sends six fields to the same get_pdf path, including main_id, topic_id and test_type. It has
     * its own name, separate from API_GET_PDF_DATA_FIRST1.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_pdf")
    public Call<JsonObject> API_GET_PDF_DATA_FIRST3(@Field("user_id") String user_id,
                                                 @Field("id") String id,
                                                 @Field("layer") String layer,
                                                 @Field("main_id") String main_id,
                                                 @Field("topic_id") String topic_id,
                                                 @Field("test_type") String test_type);

    /**
     * Three-field get_video_data. Overloads with four and eight arguments appear further down the
     * interface.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_video_data")
    public Call<JsonObject> API_GET_VIDEO_DATA_FIRST(@Field("user_id") String user_id,
                                                      @Field("id") String id,
                                                      @Field("layer") String layer);

    /**
     * Five-argument form that adds file_id and topic_id. A four-argument overload of this name
     * further down drops file_id and keeps topic_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_video_data")
    public Call<JsonObject> API_GET_VIDEO_DATA_FIRST1(@Field("user_id") String user_id,
                                                       @Field("id") String id,
                                                       @Field("layer") String layer,
                                                       @Field("file_id") String file_id,
                                                       @Field("topic_id") String topic_id);

    /**
     * Three-field get_practice. This name has overloads with three, four, seven and eight String
     * arguments, so a new overload with one of those counts would not compile.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_practice")
    public Call<JsonObject> API_GET_PRACTICE_DATA_FIRST(@Field("user_id") String user_id,
                                                         @Field("id") String id,
                                                         @Field("layer") String layer);

    /**
     * The fourth field here is topic_id, while the four-argument API_GET_PRACTICE_DATA_FIRST sends
     * subject_id in that slot. Only the method names keep these two apart.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_practice")
    public Call<JsonObject> API_GET_PRACTICE_DATA_FIRST1(@Field("user_id") String user_id,
                                                          @Field("id") String id,
                                                          @Field("layer") String layer,
                                                          @Field("topic_id") String topic_id);

    /**
     * Four-argument overload with subject_id in the fourth slot.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_practice")
    public Call<JsonObject> API_GET_PRACTICE_DATA_FIRST(@Field("user_id") String user_id,
                                                         @Field("id") String id,
                                                         @Field("layer") String layer,
                                                         @Field("subject_id") String subject_id);


    /**
     * Three-field get_test_data. The same name is overloaded for four, six and eight arguments,
     * and the eight-argument form appears near the end of the interface.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_test_data")
    public Call<JsonObject> API_GET_TEST_DATA_FIRST(@Field("user_id") String user_id,
                                                         @Field("id") String id,
                                                         @Field("layer") String layer
                                                     );

    /**
     * Adds main_id as the fourth field.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_test_data")
    public Call<JsonObject> API_GET_TEST_DATA_FIRST(@Field("user_id") String user_id,
                                                     @Field("id") String id,
                                                     @Field("layer") String layer,
                                                     @Field("main_id") String main_id
    );


    /**
     * Six-field form that adds sub_id and test_type after main_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_test_data")
    public Call<JsonObject> API_GET_TEST_DATA_FIRST(@Field("user_id") String user_id,
                                                     @Field("id") String id,
                                                     @Field("layer") String layer,
                                                     @Field("main_id") String main_id,
                                                     @Field("sub_id") String sub_id,
                                                     @Field("test_type") String test_type
    );




    /**
     * Seven-argument overload in which topic_id is third and layer fourth. In the three- and
     * four-argument forms, layer is third.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_practice")
    public Call<JsonObject> API_GET_PRACTICE_DATA_FIRST(@Field("user_id") String user_id,
                                                         @Field("id") String id,
                                                         @Field("topic_id") String topic_id,
                                                         @Field("layer") String layer,
                                                         @Field("main_id") String main_id,
                                                         @Field("sub_id") String sub_id,
                                                         @Field("test_type") String test_type);

    /**
     * Eight-argument overload that carries the full hierarchy, with layer moved to the last
     * position and the subject level sent as sub_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_practice")
    public Call<JsonObject> API_GET_PRACTICE_DATA_FIRST(@Field("user_id") String user_id,
                                                         @Field("id") String id,
                                                         @Field("sub_id") String sub_id,
                                                         @Field("unit_id") String unit_id,
                                                         @Field("chapter_id") String chapter_id,
                                                         @Field("topic_id") String topic_id,
                                                         @Field("sub_topic_id") String sub_topic_id,
                                                         @Field("layer") String layer);

    /**
     * Four-argument video overload that appends subject_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_video_data")
    public Call<JsonObject> API_GET_VIDEO_DATA_FIRST(@Field("user_id") String user_id,
                                                          @Field("id") String id,
                                                          @Field("layer") String layer,
                                                          @Field("subject_id") String subject_id);

    /**
     * Eight-argument video overload using the same order as the eight-argument practice call:
     * sub_id, unit_id, chapter_id, topic_id, sub_topic_id, then layer.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_video_data")
    public Call<JsonObject> API_GET_VIDEO_DATA_FIRST(@Field("user_id") String user_id,
                                                      @Field("id") String id,
                                                      @Field("sub_id") String sub_id,
                                                      @Field("unit_id") String unit_id,
                                                      @Field("chapter_id") String chapter_id,
                                                      @Field("topic_id") String topic_id,
                                                      @Field("sub_topic_id") String sub_topic_id,
                                                      @Field("layer") String layer);

    /**
     * Four fields ending in topic_id. API_GET_CONCEPT_DATA_FIRST1 below has the same signature,
     * path and keys, which is why it needs a separate name.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_concept")
    public Call<JsonObject> API_GET_CONCEPT_DATA_FIRST(@Field("user_id") String user_id,
                                                        @Field("id") String id,
                                                        @Field("layer") String layer,
                                                        @Field("topic_id") String topic_id);

    /**
     * Identical in path, keys and order to the four-argument API_GET_CONCEPT_DATA_FIRST.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_concept")
    public Call<JsonObject> API_GET_CONCEPT_DATA_FIRST1(@Field("user_id") String user_id,
                                                         @Field("id") String id,
                                                         @Field("layer") String layer,
                                                         @Field("topic_id") String topic_id);
    /**
     * The Java parameter is named subject_id, but its key is sub_id, so the value reaches the
     * server as sub_id. The other levels follow the eight-argument hierarchy order, with layer
     * last.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_concept")
    public Call<JsonObject> API_GET_CONCEPT_DATA_FIRST(@Field("user_id") String user_id,
                                                        @Field("id") String id,
                                                        @Field("sub_id") String subject_id,
                                                        @Field("unit_id") String unit_id,
                                                        @Field("chapter_id") String chapter_id,
                                                        @Field("topic_id") String topic_id,
                                                        @Field("sub_topic_id") String sub_topic_id,
                                                        @Field("layer") String layer);

    /**
     * Three-argument overload of API_GET_CONCEPT_DATA_FIRST1, without topic_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_concept")
    public Call<JsonObject> API_GET_CONCEPT_DATA_FIRST1(@Field("user_id") String user_id,
                                                         @Field("id") String id,
                                                         @Field("layer") String layer);

    /**
     * Four-argument overload of API_GET_VIDEO_DATA_FIRST1 with topic_id but no file_id. Passing
     * five Strings reaches the file_id form instead.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_video_data")
    public Call<JsonObject> API_GET_VIDEO_DATA_FIRST1(@Field("user_id") String user_id,
                                                      @Field("id") String id,
                                                      @Field("layer") String layer,
                                                      @Field("topic_id") String topic_id);

    /**
     * Sends subject_id where the four-argument concept calls send topic_id. Its signature matches
     * theirs, so it needs its own name.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_concept")
    public Call<JsonObject> API_GET_CONCEPT_DATA_FIRST_subject(@Field("user_id") String user_id,
                                                         @Field("id") String id,
                                                         @Field("layer") String layer,
                                                         @Field("subject_id") String subject_id);


    /**
     * Posts user_id and course_id to get_single_course_info_raw.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/course/get_single_course_info_raw")
    public Call<JsonObject> API_SINGLE_COURSE_INFO_RAW(@Field("user_id") String user_id,
                                                        @Field("course_id") String course_id);


    /**
     * Sends coupon_code with user_id and course_id. The payment calls below take coupon_applied as
     * their own field, so the caller carries the coupon outcome across from this response.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/course/apply_coupon_code")
    public Call<JsonObject> API_APPLY_COUPON_CODE(@Field("user_id") String user_id,
                                                   @Field("course_id") String course_id,
                                                   @Field("coupon_code") String coupon_code);

    /**
     * Ten-field payment start. Amounts such as course_price, tax, gst, points_rate and points_used
     * are Strings, so the caller formats them; for example, 50 points used is sent as the text 50.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Course/initialize_course_transaction_new")
    public Call<JsonObject> API_INITIALIZE_COURSE_PAYMENT(@Field("user_id") String user_id,
                                                           @Field("course_id") String course_id,
                                                           @Field("points_rate") String points_rate,
                                                           @Field("tax") String tax,
                                                           @Field("points_used") String points_used,
                                                           @Field("coupon_applied") String coupon_applied,
                                                           @Field("course_price") String course_price,
                                                           @Field("gst_include") String gst_include,
                                                           @Field("gst") String gst,
                                                           @Field("pay_via") String pay_via);

    /**
     * Nine-argument overload to the same path. It adds doubt_plan_price_id, payment_for and
     * additional_json, and drops coupon_applied, gst_include, gst and pay_via. additional_json is
     * a single form string, so any JSON in it must be serialized by the caller first.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Course/initialize_course_transaction_new")
    public Call<JsonObject> API_INITIALIZE_COURSE_PAYMENT(@Field("user_id") String user_id,
                                                           @Field("course_id") String course_id,
                                                           @Field("doubt_plan_price_id") String doubt_plan_price_id,
                                                           @Field("payment_for") String payment_for,
                                                           @Field("points_rate") String points_rate,
                                                           @Field("tax") String tax,
                                                           @Field("additional_json") String additional_json,
                                                           @Field("points_used") String points_used,
                                                           @Field("course_price") String course_price);

    /**
     * Sends only order_id, to get_rsa.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/payment_request/get_rsa")
    public Call<JsonObject> API_CCAVENUE_GET_RSA(@Field("order_id") String order_id);

    /**
     * Sends both pre_transaction_id and post_transaction_id with user_id, course_id and location,
     * so the caller needs both ids before calling.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Course/complete_course_transaction_new")
    public Call<JsonObject> API_COMPLETE_COURSE_PAYMENT(@Field("user_id") String user_id,
                                                         @Field("course_id") String course_id,
                                                         @Field("location") String location,
                                                         @Field("pre_transaction_id") String pre_transaction_id,
                                                         @Field("post_transaction_id") String post_transaction_id);

    /**
     * Two-field free_course_transaction. The four-argument overload adds doubt_plan_price_id and
     * payment_for ahead of course_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Course/free_course_transaction")
    public Call<JsonObject> API_MAKE_FREE_COURSE_TRANSACTION(@Field("user_id") String user_id,
                                                         @Field("course_id") String course_id);

    /**
     * course_id is last in this overload but second in the two-argument form, so argument
     * positions differ between the two.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Course/free_course_transaction")
    public Call<JsonObject> API_MAKE_FREE_COURSE_TRANSACTION(@Field("user_id") String user_id,
                                                              @Field("doubt_plan_price_id") String doubt_plan_price_id,
                                                              @Field("payment_for") String payment_for,
                                                              @Field("course_id") String course_id);

    /**
     * Its four String parameters match the count of the four-argument
     * API_MAKE_FREE_COURSE_TRANSACTION, so it needs a separate name. The parameters pts_rate and
     * pts_used are sent as points_rate and points_used.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Course/free_course_transaction")
    public Call<JsonObject> API_MAKE_FREE_COURSE_TRANSACTION1(@Field("user_id") String user_id,
                                                               @Field("course_id") String course_id,
                                                               @Field("points_rate") String pts_rate,
                                                               @Field("points_used") String pts_used);


    /**
     * GET with no arguments, so every call sends the same request.
     */
    @GET("https://api.example/index.php/data_model/version/version/get_version")
    public Call<JsonObject> API_GET_APP_VERSION();


    /**
     * Posts user_id and course_id to get_faq.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Course/get_faq")
    public Call<JsonObject> API_GET_FAQ_DATA(@Field("user_id") String user_id,
                                              @Field("course_id") String course_id);

    /**
     * Posts user_id and instructor_id to get_instructor_profile.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Instructor/get_instructor_profile")
    public Call<JsonObject> API_GET_INSTRUCTOR_DATA(@Field("user_id") String user_id,
                                              @Field("instructor_id") String instructor_id);

    /**
     * Posts user_id and course_id to get_all_file_info.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Course/get_all_file_info")
    public Call<JsonObject> API_GET_FILE_LIST_CURRICULUM(@Field("user_id") String user_id,
                                                   @Field("course_id") String course_id);
    /**
     * test_series_v2 request keyed by user_id, test_id and course_id. The result and instruction
     * calls below take the same three keys in the same order.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/test_series_v2/get_test_data")
    public Call<JsonObject> API_GET_COMPLETE_INFO_TEST_SERIES2(@Field("user_id") String user_id,
                                                               @Field("test_id") String test_id,
                                                               @Field("course_id") String course_id);

    /**
     * Uses the same get_test_result path as getTestResult further down, which sends these three
     * keys plus first_attempt.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/test_series_v2/get_test_result")
    public Call<JsonObject> API_GET_COMPLETE_INFO_TEST_SERIES2_RESULT(@Field("user_id") String user_id,
                                                                @Field("test_id") String test_id,
                                                                @Field("course_id") String course_id);

    /**
     * Same three keys as the other test_series_v2 calls, sent to get_test_instruction_data.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/test_series_v2/get_test_instruction_data")
    public Call<JsonObject> API_GET_TEST_INSTRUCTION_DATA(@Field("user_id") String user_id,
                                                                      @Field("test_id") String test_id,
                                                                      @Field("course_id") String course_id);

    /**
     * Older test_series path, keyed by test_series_id instead of test_id and course_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/test_series/get_test_series_with_id")
    public Call<JsonObject> API_GET_COMPLETE_INFO_TEST_SERIES(@Field("user_id") String user_id,
                                                        @Field("test_series_id") String test_series_id);

    /**
     * Sends only user_id, under Test_series with a capital T.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Test_series/get_user_given_test_series")
    public Call<JsonObject> API_GET_USER_GIVEN_TESTSERIES(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Test_series/get_test_series_result")
    public Call<JsonObject> API_GET_SOLUTION_TESTSERIES(@Field("user_id") String user_idd,
                                                                @Field("user_id") String user_id);


    /**
     * Sends user_id and test_segment_id to get_test_series_basic_result.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Test_series/get_test_series_basic_result")
    public Call<JsonObject> API_GET_USER_LEADERBOARD_RESULT(@Field("user_id") String user_id,
                                                        @Field("test_segment_id") String test_segment_id);

    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/test_series/top_list")
    public Call<JsonObject> API_GET_USER_RESULT(@Field("user_id") String user_id,
                                                                @Field("user_id") String user_id2);

    /**
     * Sends user_id and practice_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Test_series/get_practice_status")
    public Call<JsonObject> API_GET_PRACTICE_STATUS(@Field("user_id") String user_id,
                                                        @Field("practice_id") String practice_id);

    /**
     * Sends both id and video_id along with user_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/video/Video_channel/get_single_video_data")
    public Call<JsonObject> API_GET_SINGLE_VIDEO_DATA(@Field("user_id") String user_id,
                                                        @Field("id") String id,
                                                       @Field("video_id") String video_id);

    /**
     * file_id comes first here, ahead of user_id and course_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/video/Video_channel/get_single_video_course_data")
    public Call<JsonObject> API_GET_VIDEO_DETAILS(@Field("file_id") String file_id,
                                                        @Field("user_id") String user_id,
                                                   @Field("course_id") String course_id);

    /**
     * Six-field tag-list request. The API_GET_SINGLE_CAT_VIDEO_DATA1 overloads below use the same
     * path with five, six or eight fields.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list")
    public Call<JsonObject> API_GET_SINGLE_CAT_VIDEO_DATA(@Field("user_id") String user_id,
                                                           @Field("sub_cat") String sub_cat,
                                                        @Field("last_video_id") String last_video_id,
                                                        @Field("sort_by") String sort_by,
                                                        @Field("page_segment") String page_segment,
                                                         @Field("search_content") String search_content);

    /**
     * Five-argument overload without search_content.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list")
    public Call<JsonObject> API_GET_SINGLE_CAT_VIDEO_DATA1(@Field("user_id") String user_id,
                                                           @Field("sub_cat") String sub_cat,
                                                           @Field("last_video_id") String last_video_id,
                                                           @Field("sort_by") String sort_by,
                                                           @Field("page_segment") String page_segment);

    /**
     * Has exactly the signature and keys of API_GET_SINGLE_CAT_VIDEO_DATA, so the same request can
     * be built under either name.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list")
    public Call<JsonObject> API_GET_SINGLE_CAT_VIDEO_DATA1(@Field("user_id") String user_id,
                                                           @Field("sub_cat") String sub_cat,
                                                           @Field("last_video_id") String last_video_id,
                                                           @Field("sort_by") String sort_by,
                                                           @Field("page_segment") String page_segment,
                                                           @Field("search_content") String search_content);

    /**
     * Eight-argument overload that appends dose_id and main_cat_id after search_content.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/video/Video_channel/get_videos_for_tag_list")
    public Call<JsonObject> API_GET_SINGLE_CAT_VIDEO_DATA1(@Field("user_id") String user_id,
                                                            @Field("sub_cat") String sub_cat,
                                                            @Field("last_video_id") String last_video_id,
                                                            @Field("sort_by") String sort_by,
                                                            @Field("page_segment") String page_segment,
                                                            @Field("search_content") String search_content,
                                                            @Field("dose_id") String dose_id,
                                                            @Field("main_cat_id") String main_cat_id);

    /**
     * main_cat_id comes second here, before sub_cat, while the eight-argument tag-list overload
     * sends it last. favourite is sent as its own field.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/video/Video_channel/get_favourite_video_list")
    public Call<JsonObject> API_GET_FAV_VIDEOS(@Field("user_id") String user_id,
                                                @Field("main_cat_id") String main_cat_id,
                                                @Field("sub_cat") String sub_cat,
                                                         @Field("last_video_id") String last_video_id,
                                                         @Field("sort_by") String sort_by,
                                                @Field("favourite") String favourite,
                                                @Field("page_segment") String page_segment,
                                                @Field("search_content") String search_content);

    /**
     * The fourth parameter, named point1, is sent under main_id. point and main_id are separate
     * keys.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/video_feedback")
    public Call<JsonObject> API_VIDEO_FEEDBACK(@Field("user_id") String user_id,
                                                         @Field("id") String id,
                                                         @Field("point") String point,
                                                         @Field("main_id") String point1);

    /**
     * Nine viewing fields. start_time, end_time, remaining_time and view_time are Strings whose
     * format is whatever the caller writes.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/course/user_video_view_data")
    public Call<JsonObject> API_VIDEO_VIEW_TIME(@Field("user_id") String user_id,
                                                 @Field("type") String type,
                                                @Field("course_id") String course_id,
                                                @Field("video_id") String video_id,
                                                @Field("start_time") String start_time,
                                                @Field("end_time") String end_time,
                                                @Field("platform") String platform,
                                                @Field("remaining_time") String remaining_time,
                                                     @Field("view_time") String view_time);

    /**
     * Unlike user_video_view_data, this sends total_time and view_time only, without start_time,
     * end_time, remaining_time or platform.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/course/update_video_view_time")
    public Call<JsonObject> API_UPDATE_VIDEO_VIEW(@Field("user_id") String user_id,
                                                 @Field("type") String type,
                                                 @Field("course_id") String course_id,
                                                 @Field("video_id") String video_id,
                                                 @Field("total_time") String total_time,
                                                 @Field("view_time") String view_time);

    /**
     * Sends both transaction ids, plus subscription_code and total_paid, to trans_info_update.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/course/trans_info_update")
    public Call<JsonObject> API_UPDATE_TRANSACTION_INFO(@Field("user_id") String user_id,
                                                   @Field("course_id") String course_id,
                                                   @Field("pre_transaction_id") String pre_transaction_id,
                                                   @Field("post_transaction_id") String post_transaction_id,
                                                   @Field("subscription_code") String subscription_code,
                                                   @Field("total_paid") String total_paid);

    /**
     * The form key is for, which is a Java reserved word and cannot be a parameter name, so the
     * parameter is called for_target while the value still goes out under for.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/set_video_bookmark")
    public Call<JsonObject> API_USER_BOOKMARK(@Field("user_id") String user_id,
                                                   @Field("id") String id,
                                                   @Field("video_id") String video_id,
                                                   @Field("time") String time,
                                               @Field("info") String info,
                                               @Field("for") String for_target);

    /**
     * Sends user_id, section_type, segment_id and section_id to complete_element.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/course/complete_element")
    public Call<JsonObject> MAKE_LEARNER(@Field("user_id") String user_id,
                                                 @Field("section_type") String section_type,
                                                 @Field("segment_id") String segment_id,
                                                 @Field("section_id") String section_id);

    /**
     * Nine fields of quiz progress. response, time and points are Strings formatted by the caller.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/live_quiz/save_progress")
    public Call<JsonObject> API_SAVE_LIVE_QUIZ(@Field("user_id") String user_id,
                                                @Field("course_id") String course_id,
                                                @Field("video_id") String video_id,
                                                @Field("quiz_id") String quiz_id,
                                                @Field("response") String response,
                                                @Field("time") String time,
                                                @Field("question_id") String question_id,
                                                @Field("points") String points,
                                                @Field("config_id") String config_id);

    /**
     * Sends roll_no with user_id and campaign_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/submit_roll_no")
    public Call<JsonObject> API_SEND_ROLL_NO_POST(@Field("user_id") String user_id,
                                                   @Field("roll_no") String roll_no,
                                                   @Field("campaign_id") String campaign_id);

    /**
     * The last parameter, named typeValue, is sent as type_id, a key separate from type just
     * before it.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/Cheat_code/cheat_code")
    public Call<JsonObject> API_ADD_MY_NOTES(@Field("user_id") String user_id,
                                          @Field("text") String text,
                                          @Field("name") String name,
                                          @Field("type") String type,
                                          @Field("type_id") String typeValue);

    /**
     * Sends only user_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/Cheat_code/get_cheat_code")
    public Call<JsonObject> API_GET_CHEATNOTE(@Field("user_id") String user_id);

    /**
     * Sends only id; no user_id goes with this delete request.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/Cheat_code/delete_cheat_code")
    public Call<JsonObject> API_DELETE_CHEATENOTE(@Field("id") String id);

    /**
     * Same four keys in the same order as API_ADD_REVIEW_COURSE, to edit_review_to_course.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Course_rating_reviews/edit_review_to_course")
    public Call<JsonObject> API_EDIT_USER_COURSE_REVIEWS(@Field("user_id") String user_id,
                                                          @Field("course_id") String course_id,
                                              @Field("rating") String rating,
                                              @Field("text") String text);

    /**
     * Same keys as API_ADD_INSTRUCTOR_REVIEW_COURSE, to edit_review_to_instructor.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/course_instructor_reviews/edit_review_to_instructor")
    public Call<JsonObject> API_EDIT_USER_INSTRUCTOR_REVIEWS(@Field("user_id") String user_id,
                                                   @Field("instructor_id") String instructor_id,
                                                   @Field("rating") String rating,
                                                   @Field("text") String text);

    /**
     * Sends only user_id and course_id; no rating or text is needed to delete.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Course_rating_reviews/delete_review_from_course")
    public Call<JsonObject> API_DELETE_USER_COURSE_REVIEWS(@Field("user_id") String user_id,
                                                           @Field("course_id") String course_id);

    /**
     * Sends only user_id and instructor_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/course_instructor_reviews/delete_review_from_instructor")
    public Call<JsonObject> API_DELETE_USER_INSTRUCTOR_REVIEWS(@Field("user_id") String user_id,
                                                   @Field("instructor_id") String instructor_id);

    /**
     * This method and getresponseofsubmitquery below are identical in path, keys and order. file
     * is a plain form string.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/user_queries/submit_query")
    public Call<JsonObject> API_SUBMIT_QUERY(@Field("user_id") String user_id,
                                              @Field("title") String title,
                                          @Field("description") String description,
                                          @Field("category") String category,
                                          @Field("file") String file);

    /**
     * Builds the same request as API_SUBMIT_QUERY under another name.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/user_queries/submit_query")
    public Call<JsonObject> getresponseofsubmitquery(@Field("user_id") String user_id,
                                                      @Field("title") String title,
                                                      @Field("description") String description,
                                                      @Field("category") String category,
                                                      @Field("file") String file);

    /**
     * Nine-field stream_registration form. It sends master_id, master_id_level_one and
     * master_id_level_two with optional_text, interested_course and the profile fields name, email
     * and profile_picture.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/registration/stream_registration")
    public Call<JsonObject> API_STREAM_REGISTRATION(@Field("user_id") String user_id,
                                              @Field("master_id") String master_id,
                                                     @Field("master_id_level_one") String master_id_level_one,
                                          @Field("master_id_level_two") String master_id_level_two,
                                          @Field("optional_text") String optional_text,
                                          @Field("interested_course") String interested_course,
                                                     @Field("name") String name,
                                                     @Field("email") String email,
                                                     @Field("profile_picture") String profile_picture);

    /**
     * Same stream_registration path with only user_id, name, user_type, city and state. city comes
     * before state here, while API_REGISTER_USER1 sends state before city.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/registration/stream_registration")
    public Call<JsonObject> API_STREAM_REGISTRATION_PROFILE(@Field("user_id") String user_id,
                                                     @Field("name") String name,
                                                     @Field("user_type") String user_type,
                                                     @Field("city") String city,
                                                     @Field("state") String state);

    /**
     * Declared without public, which changes nothing because interface methods are implicitly
     * public.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/slider/get_slider")
    Call<JsonObject> API_STUDY_SLIDER_IMAGES(@Field("user_id") String user_id,
                                              @Field("slider_id") String slider_id);

    /**
     * Eight-argument overload of API_GET_TEST_DATA_FIRST, using the hierarchy order of the
     * eight-argument practice and video calls with layer last.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/exam/get_test_data")
    Call<JsonObject> API_GET_TEST_DATA_FIRST(@Field("user_id") String user_id,
                                              @Field("id") String id,
                                              @Field("sub_id") String sub_id,
                                              @Field("unit_id") String unit_id,
                                              @Field("chapter_id") String chapter_id,
                                              @Field("topic_id") String topic_id,
                                              @Field("sub_topic_id") String sub_topic_id,
                                              @Field("layer") String layer);

    /**
     * Compared with API_POST_NORMAL_VIDEO, this adds post_id, remove_tag_people and delete_meta,
     * and omits lat, lon and location.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/post_text/edit_post")
    public Call<JsonObject> API_EDIT_NORMAL_POST(@Field("user_id") String user_id,
                                                   @Field("post_id") String post_id,
                                                   @Field("text") String text,
                                                   @Field("post_type") String post_type,
                                                   @Field("post_tag") String post_tag,
                                                   @Field("tag_people") String tag_people,
                                                   @Field("remove_tag_people") String remove_tag_people,
                                                   @Field("file") String file,
                                                   @Field("delete_meta") String delete_meta,
                                                   @Field("sub_cate_id") String sub_cate_id,
                                                   @Field("subject_id") String subject_id);

    /**
     * Sends the fields of API_POST_MCQ plus post_id, remove_tag_people and delete_meta, minus lat,
     * lon and location. As in API_POST_MCQ, subject_id precedes sub_cate_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/post_mcq/edit_mcq")
    public Call<JsonObject> API_EDIT_MCQ_POST(@Field("user_id") String user_id,
                                                   @Field("post_id") String post_id,
                                                   @Field("question") String question,
                                                   @Field("answer_one") String answer_one,
                                                   @Field("answer_two") String answer_two,
                                                   @Field("answer_three") String answer_three,
                                                   @Field("answer_four") String answer_four,
                                                   @Field("answer_five") String answer_five,
                                                   @Field("right_answer") String right_answer,
                                                   @Field("post_tag") String post_tag,
                                                   @Field("tag_people") String tag_people,
                                                   @Field("remove_tag_people") String remove_tag_people,
                                                   @Field("file") String file,
                                                   @Field("delete_meta") String delete_meta,
                                                   @Field("subject_id") String subject_id,
                                                   @Field("sub_cate_id") String sub_cate_id);

    /**
     * Changes one setting per request, sent as an option and option_value pair with user_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/registration/edit_user_notification")
    public Call<JsonObject> API_EDIT_NOTIFICATION_SETTING(@Field("user_id") String user_id,
                                                   @Field("option") String option,
                                                   @Field("option_value") String option_value);

    /**
     * Sends only user_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/registration/user_notification_settings")
    public Call<JsonObject> API_GET_NOTIFICATION_SETTING(@Field("user_id") String user_id);

    /**
     * Sends only user_id. Keep the path segment get_prefrences spelled exactly as written.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/registration/get_prefrences")
    public Call<JsonObject> API_GET_PREFERENCES(@Field("user_id") String user_id);

    /**
     * Sends user_id and last_activity_id. The push variant below takes the same two keys.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/notification_genrator/activity_logger/get_user_activities")
    public Call<JsonObject> API_GET_USER_NOTIFICATIONS(@Field("user_id") String user_id,
                                                         @Field("last_activity_id") String last_activity_id);

    /**
     * Same keys as API_GET_USER_NOTIFICATIONS, to get_user_push_notification.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/notification_genrator/activity_logger/get_user_push_notification")
    public Call<JsonObject> API_GET_USER_PUSH_NOTIFICATIONS(@Field("user_id") String user_id,
                                                              @Field("last_activity_id") String last_activity_id);

    /**
     * Sends only user_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/notification_genrator/activity_logger/all_notification_counter")
    public Call<JsonObject> API_GET_NOTIFICATION_COUNT(@Field("user_id") String user_id);

    /**
     * Activity_logger is capitalized in this path but lowercase in the three notification paths
     * above.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/notification_genrator/Activity_logger/set_all_read")
    public Call<JsonObject> API_ALL_NOTIFICATION_READ(@Field("user_id") String user_id);

    /**
     * API_ADD_BOOKMARK and API_REMOVE_BOOKMARK send the same user_id, post_id and area trio to
     * different paths.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/post_bookmarks/add_to_bookmarks")
    public Call<JsonObject> API_ADD_BOOKMARK(@Field("user_id") String user_id,
                                              @Field("post_id") String post_id,
                                              @Field("area") String area);

    /**
     * Mirror of API_ADD_BOOKMARK; only the path differs.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/post_bookmarks/remove_from_bookmarks")
    public Call<JsonObject> API_REMOVE_BOOKMARK(@Field("user_id") String user_id,
                                              @Field("post_id") String post_id,
                                              @Field("area") String area);

    /**
     * Sends only user_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/user_reward/get_user_rewards")
    public Call<JsonObject> API_GET_REWARD_POINTS(@Field("user_id") String user_id);

    /**
     * Sends user_id and last_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/user_reward/get_reward_transaction")
    public Call<JsonObject> API_GET_REWARD_TRANSACTION(@Field("user_id") String user_id,
                                                      @Field("last_id") String last_id);

    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/Profile_picture/update_profile_picture")
    public Call<JsonObject> API_UPDATE_PROFILE_PICTURE(@Field("user_id") String user_id,
                                                       @Field("url") String url,
                                                        @Field("via") String via);

    /**
     * Sends dams_username and dams_password with user_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/registration/update_dams_id_user")
    public Call<JsonObject> API_UPDATE_DAMS_TOKEN(@Field("user_id") String user_id,
                                                   @Field("dams_username") String dams_username,
                                                        @Field("dams_password") String dams_password);

    /**
     * prefrences is one form string, so several preferences must be combined by the caller before
     * sending.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/registration/update_user_prefrences")
    public Call<JsonObject> SAVE_EXAM_PREFERENCE(@Field("user_id") String user_id,
                                                        @Field("prefrences") String prefrences);

    /**
     * Sends user_id and post_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/fanwall/fan_wall/get_single_post_data_for_user")
    public Call<JsonObject> API_SINGLE_POST_FOR_USER(@Field("user_id") String user_id,
                                                               @Field("post_id") String post_id);

    /**
     * Sends only comment_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/post_comment/get_single_comment_data")
    public Call<JsonObject> API_SINGLE_COMMENT_DATA(@Field("comment_id") String comment_id);


    /**
     * Two-argument comment list. The three-argument overload inserts parent_id between post_id and
     * last_comment_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/post_comment/get_post_comment")
    public Call<JsonObject> API_GET_COMMENT_LIST(@Field("post_id") String post_id,
                                                  @Field("last_comment_id") String last_comment_id);

    /**
     * Passing null for parent_id omits it, which produces the same body as the two-argument form.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/post_comment/get_post_comment")
    public Call<JsonObject> API_GET_COMMENT_LIST(@Field("post_id") String post_id,
                                                  @Field("parent_id") String parent_id,
                                                  @Field("last_comment_id") String last_comment_id);

    /**
     * Four-argument add_comment: user_id, post_id, comment and file.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/post_comment/add_comment")
    public Call<JsonObject> API_ADD_COMMENT(@Field("user_id") String user_id,
                                             @Field("post_id") String post_id,
                                             @Field("comment") String comment,
                                             @Field("file") String file);

    /**
     * Five-argument overload in which parent_id comes first and tag_people takes the place of
     * file, so no file field is sent.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/post_comment/add_comment")
    public Call<JsonObject> API_ADD_COMMENT(@Field("parent_id") String parent_id,
                                             @Field("user_id") String user_id,
                                             @Field("post_id") String post_id,
                                             @Field("comment") String comment,
                                             @Field("tag_people") String tag_people);

    /**
     * Caller-supplied url with post_id and last_id.
     */
    @FormUrlEncoded
    @POST
    public Call<JsonObject> API_LIKES_COUNT_LIST(@Url String url,
                                                              @Field("post_id") String post_id,
                                                              @Field("last_id") String last_id);

    /**
     * API_FOLLOWERS_LIST and the three-argument API_FOLLOWING_LIST send the same two keys, so only
     * the caller's url tells them apart.
     */
    @FormUrlEncoded
    @POST
    public Call<JsonObject> API_FOLLOWERS_LIST(@Url String url,
                                                              @Field("user_id") String user_id,
                                                              @Field("last_follow_id") String last_follow_id);

    /**
     * Same keys as API_FOLLOWERS_LIST. The two-argument overload below omits last_follow_id.
     */
    @FormUrlEncoded
    @POST
    public Call<JsonObject> API_FOLLOWING_LIST(@Url String url,
                                                              @Field("user_id") String user_id,
                                                              @Field("last_follow_id") String last_follow_id);

    /**
     * Two-argument overload that sends only user_id to the caller's url.
     */
    @FormUrlEncoded
    @POST
    public Call<JsonObject> API_FOLLOWING_LIST(@Url String url,
                                                @Field("user_id") String user_id);

    /**
     * Caller-supplied url with user_id, user_type and last_id.
     */
    @FormUrlEncoded
    @POST
    public Call<JsonObject> API_GET_USER_LIST_BASED_CATEGORY(@Url String url,
                                                              @Field("user_id") String user_id,
                                                              @Field("user_type") String user_type,
                                                              @Field("last_id") String last_id);

    /**
     * Upper-case keys are sent exactly as written. The parameter user_id fills CUST_ID and
     * merchant_id fills MID, and the target url comes from the caller.
     */
    @FormUrlEncoded
    @POST
    public Call<JsonObject> API_GET_CHECKSUM_FOR_PAYTM(@Url String url,
                                                        @Field("MID") String merchant_id,
                                                        @Field("ORDER_ID") String order_id,
                                                        @Field("INDUSTRY_TYPE_ID") String industry_type_id,
                                                        @Field("CUST_ID") String user_id,
                                                        @Field("CHANNEL_ID") String channel_id,
                                                        @Field("TXN_AMOUNT") String txn_amount,
                                                        @Field("WEBSITE") String website,
                                                        @Field("CALLBACK_URL") String callback_url);

    /**
     * GET to a caller-supplied url with no other parameters, so every value the request needs must
     * already be in the url's query string.
     */
    @GET
    public Call<JsonObject> API_FINAL_TRANSACTION_FOR_PAYTM(@Url String url);

    /**
     * Returns Call<Spinner> instead of JsonObject, so the converter on the Retrofit instance must
     * be able to map this response onto the Spinner model.
     */
    @GET("https://api.example/index.php/data_model/user_type")
    public Call<Spinner> GET_SPINNER_DATA();

    /**
     * The first argument, though named user_id, is sent as master_id, and the second, named
     * user_idd, is sent as user_id. Callers must follow the keys, not the parameter names.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/fanwall/master_hit/daily_dose_menu")
    public Call<JsonObject> API_DAILY_DOSE(@Field("master_id") String user_id,
                                                              @Field("user_id") String user_idd);

    /**
     * Sends only user_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/doubt_plan/get_plans")
    public Call<JsonObject> API_DOUBTS_PLAN_POST(@Field("user_id") String user_id);

    /**
     * Sends user_id and status.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/user/registration/allow_tagging")
    public Call<JsonObject> API_EDIT_ALLOW_TAGGING(@Field("user_id") String user_id,
                                                    @Field("status") String status);

    /**
     * Sends user_id and id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/book/get_book_basic_data")
    public Call<JsonObject> API_GET_BOOK_BASIC_DATA(@Field("user_id") String user_id,
                                               @Field("id") String id);



    /**
     * question_dump is one form string, so the caller serializes all answers into it. It posts to
     * the older Test_series save_test path.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Test_series/save_test")
    public Call<JsonObject> API_COMPLETE_INFO_TESTSERIES(@Field("user_id") String user_id,
                                                          @Field("test_series_id") String test_series_id,
                                                          @Field("time_spent") String time_spent,
                                                          @Field("question_dump") String question_dump);

    @POST("https://api.example/index.php/data_model/courses/test_series_v2/save_test")
    @FormUrlEncoded
    public Call<JsonObject> submitTestSeries(
            @FieldMap HashMap<String,String> body);
    /**
     * Same get_test_result path and first three keys as API_GET_COMPLETE_INFO_TEST_SERIES2_RESULT,
     * with first_attempt added as a fourth field.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/test_series_v2/get_test_result")
    public Call<JsonObject> getTestResult(@Field("user_id") String user_id,
                                                          @Field("test_id") String test_id,
                                                          @Field("course_id") String course_id,
                                                          @Field("first_attempt") String first_attempt);

    /**
     * The parameter str_video_link is sent under the key name.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link")
    public Call<JsonObject> API_REQUEST_VIDEO_LINK(@Field("name") String str_video_link);

    /**
     * Sends only user_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/my_courses/get_list_of_my_courses")
    public Call<JsonObject> API_GET_MY_COURSE_DATA(@Field("user_id") String user_id);

    /**
     * Sends only user_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/fanwall/live_stream/top_video_stream")
    public Call<JsonObject> API_GET_LIVE_STREAM(@Field("user_id") String user_id);

    /**
     * Book search that pages with last_book_id. The course searches below use last_course_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/book/search_book_exam")
    public Call<JsonObject> API_SEARCH_BOOK_EXAM(@Field("user_id") String user_id,
                                                  @Field("search_content") String search_content,
                                                  @Field("last_book_id") String last_book_id);

    /**
     * Sends user_id, search_content and last_course_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Course/search_course")
    public Call<JsonObject> API_SEARCH_COURSE(@Field("user_id") String user_id,
                                               @Field("search_content") String search_content,
                                               @Field("last_course_id") String last_course_id);

    /**
     * Same keys as API_SEARCH_COURSE, to search_course_exam.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Course/search_course_exam")
    public Call<JsonObject> API_SEARCH_COURSE_EXAM(@Field("user_id") String user_id,
                                               @Field("search_content") String search_content,
                                               @Field("last_course_id") String last_course_id);


    /**
     * Sends user_id, id and number to add_book_to_cart. API_ADD_BOOK_TO_CART below sends no number
     * and targets add_single_book_to_cart.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/book/add_book_to_cart")
    public Call<JsonObject> API_BOOK_From_CART(@Field("user_id") String user_id,
                                              @Field("id") String id,
                                              @Field("number") String number);

    /**
     * Sends only user_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/book/user_cart_list")
    public Call<JsonObject> API_GET_USER_CART_LIST(@Field("user_id") String user_id);

    /**
     * Sends user_id and id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/book/remove_book_from_cart")
    public Call<JsonObject> API_REMOVE_BOOK_FROM_CART(@Field("user_id") String user_id,
                                                 @Field("id") String id);


    /**
     * Sends user_id and id, with no quantity field.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/book/add_single_book_to_cart")
    public Call<JsonObject> API_ADD_BOOK_TO_CART(@Field("user_id") String user_id,
                                                 @Field("id") String id);

    /**
     * The whole address is one form string.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/book/add_user_address")
    public Call<JsonObject> SAVE_CART_ADDRESS(@Field("user_id") String user_id,
                                                  @Field("address") String address);

    /**
     * Sixteen-field book payment start. Prices and counts are Strings, and the individual address
     * fields are sent alongside address_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/book/initialize_book_transaction")
    public Call<JsonObject> INITIALIZE_BOOK_PAYMENT(@Field("user_id") String user_id,
                                               @Field("book_id") String book_id,
                                               @Field("number") String number,
                                               @Field("course_price") String course_price,
                                               @Field("shipping_charge") String shipping_charge,
                                               @Field("tax") String tax,
                                               @Field("total_price") String total_price,
                                               @Field("pay_via") String pay_via,
                                               @Field("name") String name,
                                               @Field("mobile") String mobile,
                                               @Field("pin") String pin,
                                               @Field("address") String address,
                                               @Field("locality") String locality,
                                               @Field("city") String city,
                                               @Field("state") String state,
                                               @Field("address_id") String address_id);

    /**
     * Sends user_id, id and creation_time.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/book/get_order_list_details")
    public Call<JsonObject> API_ORDER_LIST_DETAILS(@Field("user_id") String user_id,
                                              @Field("id") String id,
                                              @Field("creation_time") String creation_time);

    /**
     * Sends book_id with both transaction ids.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/book/complete_book_transaction")
    public Call<JsonObject> COMPLETE_BOOK_PAYMENT(@Field("user_id") String user_id,
                                                         @Field("book_id") String book_id,
                                                         @Field("pre_transaction_id") String pre_transaction_id,
                                                         @Field("post_transaction_id") String post_transaction_id);

    /**
     * Sends only user_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/book/get_order_list")
    public Call<JsonObject> BOOK_ORDR_LIST(@Field("user_id") String user_id);

    /**
     * Declared without public. Sends string_to_match and cat_id with user_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/fanwall/Fan_wall/suggested_post")
    Call<JsonObject> API_SUGGESTED_POST(@Field("user_id") String user_id,
                                                    @Field("string_to_match") String string_to_match,
                                                    @Field("cat_id") String cat_id);

    /**
     * The second parameter, named point, is sent as question_id.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/fanwall/fan_wall/remove_bookmark")
    Call<JsonObject> removeBookmark(@Field("user_id") String user_id,
                                   @Field("question_id") String point);

    /**
     * Sends question_id with test_series_id. API_GET_COMPLETE_INFO_TEST_SERIES uses the same path
     * but spells it test_series in lowercase, while this one uses Test_series.
     */
    @FormUrlEncoded
    @POST("https://api.example/index.php/data_model/courses/Test_series/get_test_series_with_id")
    Call<JsonObject> bookmarkTestSeries(@Field("user_id") String user_id,
                                         @Field("question_id") String question_id,
                                     @Field("test_series_id") String test_series_id);

}
