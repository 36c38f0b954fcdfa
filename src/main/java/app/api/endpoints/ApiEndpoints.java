/*
 * Holds the server addresses and storage folder names the app uses, as shared constants with no
 * behaviour of their own. Most entries add a route path onto indexBaseUrl, which itself extends
 * baseUrl, so moving the server means editing baseUrl. A few entries are absolute literals or bare
 * relative paths that do not follow it. Every String here except sampleKey is a compile-time
 * constant, so the compiler copies its value into each calling class, and reading it never
 * initializes the interface. Reading sampleKey does initialize the interface, and that asks
 * AppPreferences for the current user.
 */
package app.api.endpoints;

import app.animation.AppPreferences;

import java.util.Calendar;

/**
 * Interface fields are implicitly public, static and final, so each entry is one process-wide
 * value that callers reach as ApiEndpoints.name, with no instance needed.
 */
public interface ApiEndpoints {

    /**
     * Root of nearly every address below; it ends in a slash so index.php/ appends directly.
     * Constant values are copied into callers at compile time, so a class compiled against an
     * older value keeps it until that class is recompiled too.
     */
    String baseUrl = "https://learnapp.example/";

    /**
     * Prefix for the routed endpoints: appending a path such as data_model/book/user_cart_list
     * yields baseUrl followed by index.php/data_model/book/user_cart_list, which is exactly how
     * getUserCartListUrl is formed.
     */
    String indexBaseUrl = baseUrl + "index.php/";
    /**
     * Evaluates to the same string as indexBaseUrl, but it is a separate constant, so editing one
     * leaves the other and everything built on it unchanged.
     */
    String indexBaseAltUrl = baseUrl + "index.php/";
    String registrationUrl = indexBaseUrl + "data_model/user/registration";
    /**
     * Same resulting string as registrationUrl; callers may read either name, so a change meant
     * for both must be made in both.
     */
    String registrationAltUrl = indexBaseUrl + "data_model/user/registration";
    /**
     * Absolute literal not built from baseUrl, so it stays where it is when baseUrl changes; the
     * trailing slash lets callers append a method name directly.
     */
    String registrationBaseUrl = "http://203.0.113.10/portal/index.php/data_model/user/Registration/";
    String updateDeviceInfoUrl = indexBaseUrl + "data_model/user/registration/update_device_info";
    /**
     * Ends in a slash so callers append a further segment, typically an identifier. URL paths are
     * compared case-sensitively unless a server chooses otherwise, so keep the capital R exactly
     * as written rather than matching the lowercase registration used nearby.
     */
    String getActiveUserUrl = indexBaseUrl + "data_model/user/Registration/get_active_user/";
    String setMentorUrl = indexBaseUrl + "data_model/user/registration/set_mentor";
    String allowTaggingUrl = indexBaseUrl + "data_model/user/registration/allow_tagging";

    String partnerAuthUrl = indexBaseUrl + "data_model/user/registration/partner_auth";

    /**
     * This entry and the privacy entry sit under web_panel rather than data_model, unlike the
     * surrounding routes, so they do not share the data_model path prefix.
     */
    String termsAndConditionsUrl = indexBaseUrl + "web_panel/Home/tnc";
    String privacyPolicyUrl = indexBaseUrl + "web_panel/home/privacy_app";

    String loginAuthenticationUrl = indexBaseUrl + "data_model/user/registration/login_authentication";
    String streamRegistrationUrl = indexBaseUrl + "data_model/user/registration/stream_registration";
    String completeCourseTransactionUrl = indexBaseUrl + "data_model/courses/Course/complete_course_transaction_new";
    String updateTransactionInfoUrl = indexBaseUrl + "data_model/courses/course/trans_info_update";
    String freeCourseTransactionUrl = indexBaseUrl + "data_model/courses/Course/free_course_transaction";
    String updatePartnerIdUserUrl = indexBaseUrl + "data_model/user/registration/update_partner_id_user";
    String getVersionUrl = indexBaseUrl + "data_model/version/version/get_version";
    String getUserVideoViewDataUrl = indexBaseUrl + "data_model/courses/course/user_video_view_data";
    String updateVideoViewTimeUrl = indexBaseUrl + "data_model/courses/course/update_video_view_time";
    String userVerificationUrl = indexBaseUrl + "data_model/user/partner_user_verification/user_verification";
    String removeBookFromCartUrl = indexBaseUrl + "data_model/book/remove_book_from_cart";
    String addBookToCartUrl = indexBaseUrl + "data_model/book/add_book_to_cart";
    String addSingleBookToCartUrl = indexBaseUrl + "data_model/book/add_single_book_to_cart";
    String getUserCartListUrl = indexBaseUrl + "data_model/book/user_cart_list";
    String getOrderListUrl = indexBaseUrl + "data_model/book/get_order_list";
    String getOrderListDetailsUrl = indexBaseUrl + "data_model/book/get_order_list_details";
    String addUserAddressUrl = indexBaseUrl + "data_model/book/add_user_address";
    String completeBookTransactionUrl = indexBaseUrl + "data_model/book/complete_book_transaction";

    String applyCouponCodeUrl = indexBaseUrl + "data_model/courses/course/apply_coupon_code";
    String updateCommentUrl = indexBaseUrl + "data_model/user/post_comment/update_comment";

    /**
     * Controller segments here mix capitalised forms such as Post_delete with lowercase ones such
     * as post_comment. Each string is kept exactly as written, since changing the case yields a
     * different path.
     */
    String deletePostUrl = indexBaseUrl + "data_model/user/Post_delete/delete_post";
    String getPostCommentUrl = indexBaseUrl + "data_model/user/post_comment/get_post_comment";
    String dislikePostUrl = indexBaseUrl + "data_model/user/post_like/dislike_post";
    String likePostUrl = indexBaseUrl + "data_model/user/post_like/like_post";
    String addCommentUrl = indexBaseUrl + "data_model/user/post_comment/add_comment";
    String sharePostUrl = indexBaseUrl + "data_model/user/post_share/share_post";
    String deleteCommentUrl = indexBaseUrl + "data_model/user/post_comment/delete_comment";
    String getAllReportReasonsUrl = indexBaseUrl + "data_model/user/Post_report_abuse/get_all_report_reasons";
    String reportPostUrl = indexBaseUrl + "data_model/user/Post_report_abuse/report";
    /**
     * Uses Post_pinning while pinPostUrl uses post_pinning; the two strings differ only in that
     * letter's case and both spellings should be kept verbatim.
     */
    String unpinPostUrl = indexBaseUrl + "data_model/user/Post_pinning/pin_a_post_remove";
    String pinPostUrl = indexBaseUrl + "data_model/user/post_pinning/pin_a_post";
    String addPostUrl = indexBaseUrl + "data_model/user/post_text/add_post";
    String editPostUrl = indexBaseUrl + "data_model/user/post_text/edit_post";
    String hidePostUrl = indexBaseUrl + "data_model/user/Post_hide/hide_post";
    String addMcqUrl = indexBaseUrl + "data_model/user/post_mcq/add_mcq";
    String editMcqUrl = indexBaseUrl + "data_model/user/post_mcq/edit_mcq";
    String answerPostMcqUrl = indexBaseUrl + "data_model/user/post_mcq/answer_post_mcq";

    String getUserRewardsUrl = indexBaseUrl + "data_model/user/user_reward/get_user_rewards";
    String getUserProfileWithTokenUrl = indexBaseUrl + "data_model/user/user_profile/user_profile_with_token";
    String getRewardTransactionUrl = indexBaseUrl + "data_model/user/user_reward/get_reward_transaction";
    /**
     * The segment update_prefrences is kept verbatim; correcting the spelling would produce a
     * different address from the one currently sent.
     */
    String updateUserPreferencesUrl = indexBaseUrl + "data_model/user/registration/update_user_prefrences";
    String sendVerificationOtpUrl = indexBaseUrl + "data_model/user/Mobile_auth/send_verification_otp";
    String verifyOtpUrl = indexBaseUrl + "data_model/user/mobile_auth/verify_otp";
    String sendOtpUrl = indexBaseUrl + "data_model/user/mobile_auth/send_otp";
    String sendOtpForPasswordChangeUrl = indexBaseUrl + "data_model/user/Mobile_auth/send_otp_for_change_password";
    String updatePasswordViaOtpUrl = indexBaseUrl + "data_model/user/registration/update_password_via_otp";
    String sendOtpForMobileChangeUrl = indexBaseUrl + "data_model/user/mobile_auth/send_otp_for_mobile_change";
    String updateMobileNumberUrl = indexBaseUrl + "data_model/user/User_mobile_change/update_mobile_number";

    String followUserUrl = indexBaseUrl + "data_model/user/user_follow/follow_user";
    String getUsersListUrl = indexBaseUrl + "data_model/user/User_follow/users_list";
    String unfollowUserUrl = indexBaseUrl + "data_model/user/user_follow/unfollow_user";
    String getFollowingListUrl = indexBaseUrl + "data_model/user/user_follow/following_list";
    String getMentorListUrl = indexBaseUrl + "data_model/user/user_follow/mme_mentor_list";
    String getExpertListUrl = indexBaseUrl + "data_model/user/user_follow/mme_expert_list";
    String getFollowersListUrl = indexBaseUrl + "data_model/user/user_follow/followers_list";

    String makeUserExpertUrl = indexBaseUrl + "data_model/user/user_expert_control/make_user_expert";
    String removeUserExpertUrl = indexBaseUrl + "data_model/user/user_expert_control/remove_user_expert";

    String getLandingPageDataUrl = indexBaseUrl + "data_model/courses/course/get_landing_page_data";
    String getLandingPageDataExamUrl = indexBaseUrl + "data_model/courses/course/get_landing_page_data_exam";
    String getSubjectByCategoryUrl = indexBaseUrl + "data_model/courses/course/get_subject_by_category";
    String getExamBasicDataUrl = indexBaseUrl + "data_model/courses/exam/get_basic_data";
    String getUnitChapterUrl = indexBaseUrl + "data_model/hierarchy/get_unit_chapter";
    String getConceptUrl = indexBaseUrl + "data_model/courses/exam/get_concept";
    String getPracticeUrl = indexBaseUrl + "data_model/courses/exam/get_practice";
    String getExamVideoDataUrl = indexBaseUrl + "data_model/courses/exam/get_video_data";
    String videoFeedbackUrl = indexBaseUrl + "data_model/courses/exam/video_feedback";
    String searchCourseExamUrl = indexBaseUrl + "data_model/courses/Course/search_course_exam";
    String getPracticeStatusUrl = indexBaseUrl + "data_model/courses/Test_series/get_practice_status";
    String getExamTestDataUrl = indexBaseUrl + "data_model/courses/exam/get_test_data";
    String getLandingPageBookDataUrl = indexBaseUrl + "data_model/book/get_landing_page_book_data";
    String getAllCategoryDataExamUrl = indexBaseUrl + "data_model/courses/course/get_all_category_data_exam";
    String submitRollNoUrl = indexBaseUrl + "data_model/courses/exam/submit_roll_no";
    String cheatCodeUrl = indexBaseUrl + "data_model/Cheat_code/cheat_code";
    String getCheatCodeUrl = indexBaseUrl + "data_model/Cheat_code/get_cheat_code";
    String deleteCheatCodeUrl = indexBaseUrl + "data_model/Cheat_code/delete_cheat_code";

    String getTopicSubtopicUrl = indexBaseUrl + "data_model/hierarchy/get_topic_subtopic";
    String getAllCategoryDataExamBookUrl = indexBaseUrl + "data_model/book/get_all_category_data_exam";
    String searchBookExamUrl = indexBaseUrl + "data_model/book/search_book_exam";

    String getPreferencesUrl = indexBaseUrl + "data_model/user/registration/get_prefrences";

    String getInstructorProfileUrl = indexBaseUrl + "data_model/courses/Instructor/get_instructor_profile";
    String getPostLikeUsersUrl = indexBaseUrl + "data_model/user/post_like/get_post_like_users";

    String likeVideoUrl = indexBaseUrl + "data_model/video/Video_like/like_video";
    String addVideoCommentUrl = indexBaseUrl + "data_model/video/video_comment/add_comment";
    String updateVideoCommentUrl = indexBaseUrl + "data_model/video/video_comment/update_comment";
    String deleteVideoCommentUrl = indexBaseUrl + "data_model/video/video_comment/delete_comment";
    String dislikeVideoUrl = indexBaseUrl + "data_model/video/Video_like/dislike_video";
    String getVideoCommentV2Url = indexBaseUrl + "data_model/video/video_comment/get_video_comment";
    String addFavouriteVideoUrl = indexBaseUrl + "data_model/video/Video_channel/add_favourite_video";
    String removeFavouriteVideoUrl = indexBaseUrl + "data_model/video/Video_channel/remove_favourite_video";
    String addVideoCounterUrl = indexBaseUrl + "data_model/video/Video_channel/add_video_counter";
    String getSingleVideoDataUrl = indexBaseUrl + "data_model/video/Video_channel/get_single_video_data";
    /**
     * A relative route with no base. It has to be joined to a base that ends in a slash:
     * indexBaseUrl plus this string gives exactly the value of getSingleVideoDataUrl above.
     */
    String getSingleVideoDataPathUrl = "data_model/video/Video_channel/get_single_video_data";
    /**
     * Resolves to the same string as getVideoCommentV2Url, so both names currently reach one
     * route.
     */
    String getVideoCommentUrl = indexBaseUrl + "data_model/video/video_comment/get_video_comment";
    String getFavouriteVideoListUrl = indexBaseUrl + "data_model/video/Video_channel/get_favourite_video_list";
    String getVideosForTagListUrl = indexBaseUrl + "data_model/video/Video_channel/get_videos_for_tag_list";
    String getSingleVideoCourseDataUrl = indexBaseUrl + "data_model/video/Video_channel/get_single_video_course_data";
    String setVideoBookmarkUrl = indexBaseUrl + "data_model/courses/exam/set_video_bookmark";

    String getSuggestedPostUrl = indexBaseUrl + "data_model/fanwall/Fan_wall/suggested_post";
    String addToBookmarksUrl = indexBaseUrl + "data_model/user/post_bookmarks/add_to_bookmarks";
    String removeFromBookmarksUrl = indexBaseUrl + "data_model/user/post_bookmarks/remove_from_bookmarks";
    String getPeopleYouMayKnowUrl = indexBaseUrl + "data_model/fanwall/people_you_may_know/get_list";
    String createFanWallVideoLinkUrl = indexBaseUrl + "data_model/fanwall/fan_wall/on_request_create_video_link";
    String getFanWallForUserUrl = indexBaseUrl + "data_model/fanwall/fan_wall/get_fan_wall_for_user";
    String getSinglePostDataForUserUrl = indexBaseUrl + "data_model/fanwall/fan_wall/get_single_post_data_for_user";
    String getFanWallBannerUrl = indexBaseUrl + "data_model/fanwall/Fan_wall_banner/get_fan_wall_banner";

    /**
     * The trailing slash means callers append an extra segment; concatenating without one would
     * merge it into get_list_tags.
     */
    String getTagsListUrl = indexBaseUrl + "data_model/user/post_meta_tags/get_list_tags/";

    String addToMyNotesUrl = indexBaseUrl + "data_model/user/post_bookmarks/add_to_mynotes";
    /**
     * The segment notification_genrator is spelled as written in all the notification entries
     * here, and every one of them must keep that exact spelling.
     */
    String markActivityViewedUrl = indexBaseUrl + "data_model/notification_genrator/activity_logger/make_activity_viewed";
    String getAllNotificationCounterUrl = indexBaseUrl + "data_model/notification_genrator/activity_logger/all_notification_counter";
    String getUserPushNotificationUrl = indexBaseUrl + "data_model/notification_genrator/activity_logger/get_user_push_notification";
    String getUserActivitiesUrl = indexBaseUrl + "data_model/notification_genrator/activity_logger/get_user_activities";
    String setAllNotificationsReadUrl = indexBaseUrl + "data_model/notification_genrator/Activity_logger/set_all_read";

    String getTopVideoStreamUrl = indexBaseUrl + "data_model/fanwall/live_stream/top_video_stream";
    String getCategoryBasicUrl = indexBaseUrl + "data_model/user/User_category_handling/get_category_basic";
    String getCategoryBasicLevelOneUrl = indexBaseUrl + "data_model/user/User_category_handling/get_category_basic_level_one";
    String getInterestedCoursesUrl = indexBaseUrl + "data_model/user/User_category_handling/get_intersted_courses";
    String getCategoryBasicLevelTwoUrl = indexBaseUrl + "data_model/user/User_category_handling/get_category_basic_level_two";

    String saveQuizProgressUrl = indexBaseUrl + "data_model/live_quiz/save_progress";

    /**
     * Contains one %s placeholder for String.format, filled with the SERVER value; it is built on
     * baseUrl directly, not on indexBaseUrl, so it has no index.php segment.
     */
    String generatePaytmChecksumUrl = baseUrl + "Paytm/generateChecksum.php?SERVER=%s";
    /**
     * String.format fills the three %s placeholders in order MID, ORDERID, SERVER; for example,
     * the arguments M1, O9 and S give a URL ending in TxnStatus.php?MID=M1&ORDERID=O9&SERVER=S.
     * String.format does not URL-encode the arguments.
     */
    String paytmTxnStatusUrl = baseUrl + "Paytm/TxnStatus.php?MID=%s&ORDERID=%s&SERVER=%s";

    String getSingleCourseInfoUrl = indexBaseUrl + "data_model/courses/course/get_single_course_info_raw";
    String getUserGivenTestSeriesUrl = indexBaseUrl + "data_model/courses/Test_series/get_user_given_test_series";
    /**
     * getTestSeriesWithIdAltUrl differs from this entry only by the capital T in Test_series, so
     * the two are distinct strings for callers to choose between.
     */
    String getTestSeriesWithIdUrl = indexBaseUrl + "data_model/courses/test_series/get_test_series_with_id";
    String getTestSeriesWithIdAltUrl = indexBaseUrl + "data_model/courses/Test_series/get_test_series_with_id";
    /**
     * The test_series_v2 routes here and below (instruction data, test data, save, result) form a
     * separate family from the Test_series routes, and each family keeps its own casing.
     */
    String getTestInstructionDataUrl = indexBaseUrl + "data_model/courses/test_series_v2/get_test_instruction_data";
    String getTestSeriesResultUrl = indexBaseUrl + "data_model/courses/Test_series/get_test_series_result";
    String getTestSeriesTopListUrl = indexBaseUrl + "data_model/courses/test_series/top_list";
    String getSingleCommentDataUrl = indexBaseUrl + "data_model/user/post_comment/get_single_comment_data";
    String searchCourseUrl = indexBaseUrl + "data_model/courses/Course/search_course";
    String getMyCoursesListUrl = indexBaseUrl + "data_model/courses/my_courses/get_list_of_my_courses";
    String initializeCourseTransactionUrl = indexBaseUrl + "data_model/courses/Course/initialize_course_transaction_new";
    String initializeBookTransactionUrl = indexBaseUrl + "data_model/book/initialize_book_transaction";
    String getAllCategoryDataUrl = indexBaseUrl + "data_model/courses/course/get_all_category_data";
    String updateBannerHitCountUrl = indexBaseUrl + "data_model/fanwall/Fan_wall_banner/update_banner_hit_count";
    String detachDeviceUrl = indexBaseUrl + "data_model/user/registration/detach_device";
    String editInstructorReviewUrl = indexBaseUrl + "data_model/courses/course_instructor_reviews/edit_review_to_instructor";
    String deleteInstructorReviewUrl = indexBaseUrl + "data_model/courses/course_instructor_reviews/delete_review_from_instructor";
    String addInstructorReviewUrl = indexBaseUrl + "data_model/courses/course_instructor_reviews/add_review_to_instructor";
    String getInstructorReviewsListUrl = indexBaseUrl + "data_model/courses/course_instructor_reviews/get_list_of_reviews";
    String editUserNotificationUrl = indexBaseUrl + "data_model/user/registration/edit_user_notification";
    String saveTestUrl = indexBaseUrl + "data_model/courses/Test_series/save_test";
    /**
     * Resolves to the same string as getTestResultV2Url further down; changing one does not change
     * the other.
     */
    String getTestResultUrl = indexBaseUrl + "data_model/courses/test_series_v2/get_test_result";
    String removeFanWallBookmarkUrl = indexBaseUrl + "data_model/fanwall/fan_wall/remove_bookmark";
    String deleteCourseReviewUrl = indexBaseUrl + "data_model/courses/Course_rating_reviews/delete_review_from_course";
    String editCourseReviewUrl = indexBaseUrl + "data_model/courses/Course_rating_reviews/edit_review_to_course";
    String getCourseReviewsListUrl = indexBaseUrl + "data_model/courses/Course_rating_reviews/get_list_of_reviews";
    String addCourseReviewUrl = indexBaseUrl + "data_model/courses/Course_rating_reviews/add_review_to_course";
    String getAllFileInfoUrl = indexBaseUrl + "data_model/courses/Course/get_all_file_info";
    String getFaqUrl = indexBaseUrl + "data_model/courses/Course/get_faq";

    /**
     * Absolute literal on a different host, not derived from baseUrl, so moving baseUrl does not
     * move it.
     */
    String academyLoginUrl = "http://www.academy.example/academy/index.php/data_model/user/Registration/academy_login";

    String getBookBasicDataUrl = indexBaseUrl + "data_model/book/get_book_basic_data";
    String getTestDataUrl = indexBaseUrl + "data_model/courses/test_series_v2/get_test_data";
    String saveTestV2Url = indexBaseUrl + "data_model/courses/test_series_v2/save_test";
    String getTestResultV2Url = indexBaseUrl + "data_model/courses/test_series_v2/get_test_result";
    /**
     * A prefix rather than a complete route: it ends in Registration/ so a method name can be
     * appended, e.g. registrationBasePath plus academy_login forms a full route under
     * indexBaseUrl.
     */
    String registrationBasePath = indexBaseUrl + "data_model/user/Registration/";
    String userTypeUrl = indexBaseUrl + "data_model/user_type";

    String getExamPdfUrl = indexBaseUrl + "data_model/courses/exam/get_pdf";
    String completeElementUrl = indexBaseUrl + "data_model/courses/course/complete_element";

    /**
     * Absolute literal outside baseUrl; its value changes only when this line is edited.
     */
    String generateTransactionHashUrl = "http://dev.vendor.example/portal/index.php/data_model/Transaction/hash_generate";
    /**
     * This route and the get_rsa route below share the data_model/payment_request prefix under
     * indexBaseUrl, unlike the hash route above.
     */
    String processPaymentStatusUrl = indexBaseUrl + "data_model/payment_request/process_status";
    String getRsaUrl = indexBaseUrl + "data_model/payment_request/get_rsa";
    String getAllCategoryDbUrl = indexBaseUrl + "data_model/user/registration/get_all_category_db";

    /**
     * These folder names carry no base URL and no trailing slash, so joining a file name needs a
     * separator: profileImagesPath plus a slash plus a.jpg gives learnapp/profile_images/a.jpg.
     */
    String profileImagesPath = "learnapp/profile_images";
    String fanwallImagesPath = "learnapp/fanwall_images";
    String docFolderPath = "learnapp/doc_folder";
    String videoThumbnailsPath = "learnapp/video_thumbnails";
    String feedbackImagesPath = "learnapp/feedback_images";
    String audioPath = "learnapp/audio";
    /**
     * The master_hit routes, this one and the daily_dose_menu entry below, share the
     * data_model/fanwall/master_hit prefix under indexBaseUrl.
     */
    String masterHitContentUrl = indexBaseUrl + "data_model/fanwall/master_hit/content";
    String getTestSeriesBasicResultUrl = indexBaseUrl + "data_model/courses/Test_series/get_test_series_basic_result";
    String updateProfilePictureUrl = indexBaseUrl + "data_model/user/Profile_picture/update_profile_picture";
    String userNotificationSettingsUrl = indexBaseUrl + "data_model/user/registration/user_notification_settings";
    String getSliderUrl = indexBaseUrl + "data_model/slider/get_slider";
    String submitQueryUrl = indexBaseUrl + "data_model/user/user_queries/submit_query";

    /**
     * Produces the same string as createFanWallVideoLinkUrl; both names stay valid and must be
     * updated together to keep them equal.
     */
    String createFanWallVideoLinkAltUrl = indexBaseUrl + "data_model/fanwall/fan_wall/on_request_create_video_link";

    String nordeNixMenuUrl = indexBaseUrl + "data_model/fanwall/master_hit/daily_dose_menu";

    // User id plus the time at which this interface was first loaded
    String sampleKey = AppPreferences.getInstance().getUser().getId() + "_sample_" + Calendar.getInstance().getTimeInMillis();

    /**
     * Although it is declared after sampleKey, this is a constant that callers compile in
     * directly, so using it does not run sampleKey's initializer or touch AppPreferences.
     */
    String getDoubtPlansUrl = indexBaseUrl + "data_model/doubt_plan/get_plans";
}
