/*
 * Hosts many course, study, exam-prep, review and policy screens in one activity: setupContent
 * copies the launching intent's extras into public fields, and createDefaultFragment picks one
 * fragment by the frag_type string and hands it the matching fields. When frag_type is
 * "notification", a delayed fetchVideoData asks the server for one video by the file_id and
 * topic_id extras. The reply then decides whether a live-stream screen opens, the player starts on
 * the raw file URL, or requestVideoLink first fetches a link and signs it. onActivityResult passes
 * results on only when the visible fragment is a CourseInvoiceFragment.
 */
package com.LorriZa.main.app.Courses.Activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.Common.BaseABNoNavActivity;
import com.LorriZa.main.app.Model.SearchBookList;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.Courses.CourseCategory;
import com.LorriZa.main.app.Model.Courses.ExamPrepItem;
import com.LorriZa.main.app.Model.Courses.Lists;
import com.LorriZa.main.app.Model.Courses.Reviews;
import com.LorriZa.main.app.Model.Courses.SingleCourseData;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.Courses.Total;
import com.LorriZa.main.app.Model.FileMeta;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.Practice.Modal.TopicData;
import com.LorriZa.main.app.Practice.Modal.UnitData;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.LorriZa.main.app.video.Activity.LiveStreamingYoutube;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.course.curriculum.CourseInvoiceFragment;
import app.course.curriculum.CourseListFragment;
import app.course.curriculum.CourseReviewsFragment;
import app.course.curriculum.CurriculumFragment;
import app.course.curriculum.InstructorFragment;
import app.course.curriculum.SingleCourseFragment;
import app.pdf.viewer.PdfViewerFragment;
import app.media.info.CloudFrontCredentials;
import app.course.purchase.CheatNoteFragment;
import app.course.purchase.ConceptListFragment;
import app.course.purchase.CourseDetailFragment;
import app.course.purchase.ExamPrepFragment;
import app.course.purchase.YouTubePlayer;
import app.course.purchase.SingleStudyFragment;
import app.course.purchase.SingleStudyFragment2;
import app.course.purchase.SingleStudyFragment3;
import app.course.purchase.TopicPurchaseFragment;
import app.course.purchase.UnitPurchaseFragment;
import app.course.purchase.VideoFeedbackFragment;
import app.ui.AppConstants;
import app.ui.WebViewFragment;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.UrlSigner;
import app.notes.retrofit.AuthErrorHandler;
import common.ApiUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on mainToolbar, searchView, setToolbarTitle and pendingTitle, which are inherited from
 * BaseABNoNavActivity rather than declared here; the public fields below are filled once in
 * setupContent and then read by createDefaultFragment and the video callbacks.
 */
public class CourseActivity extends BaseABNoNavActivity {
    /**
     * Course categories and details
     */
    public CourseCategory courseCategory;
    public ExamPrepItem examPrepItem;
    public SearchBookList courseList;
    public Lists lists;

    public Course course;
    /**
     * Starts as "" but setupContent replaces it with the frag_type extra; Bundle.getString yields
     * null when the key is absent, and the switch in createDefaultFragment and the checks in
     * setupContent call methods on it.
     */
    public String frag_type = "";
    /**
     * skipUnit and skipChapter come from skip_unit and skip_chapter and go only to
     * SingleStudyFragment and UnitPurchaseFragment.
     */
    public String skipUnit = "";
    public String skipChapter = "";
    public String image = "";
    /**
     * Read with Bundle.getBoolean, so it is false when the test_third extra is missing.
     */
    public boolean isThirdTest = false;
    public SingleCourseData courseDescription;
    /**
     * Filled from the extra key " Reviews", whose leading space is part of the key, so the sender
     * must use the same string.
     */
    public Reviews[] reviews;
    public SinglestudyModel introData;
    public String mainId;
    public String title;
    /**
     * Only the "pdf" case reads this, as the document path for PdfViewerFragment.
     */
    public String path = "";
    /**
     * Only the "privacy_policy" case reads this, as the page URL for WebViewFragment.
     */
    public String strUrl = "";
    public ArrayList<FileMeta> studyConcepts;
    public ArrayList<UnitData> unitData;
    public ArrayList<TopicData> topicData;
    /**
     * Filled from the "data" extra; it is passed to VideoFeedbackFragment and sent as "video_list"
     * with every LiveStreamingYoutube launch in fetchVideoData.
     */
    public ArrayList<Video> videoList;
    /**
     * At most one of testType and testTypeId gets filled, chosen in setupContent by whether
     * contentType is "test".
     */
    public Total testType;
    public String testTypeId;
    public int pendingIndex;
    public boolean isFlagged;
    /**
     * Read with Bundle.getInt, so it is 0 when the position extra is missing;
     * VideoFeedbackFragment gets it with videoList.
     */
    public int position;
    public SinglestudyModel singleStudy;
    public String contentType;
    /**
     * unitId, chapterId, topicId and subTopicId start as "" but become null after setupContent
     * when their extras are absent, since getString returns null for a missing key.
     */
    public String unitId = "";
    public String chapterId = "";
    public String topicId = "";
    public String subTopicId = "";
    /**
     * The activity's own header (its toolbar); screens that draw their own header hide it.
     */
    public View headerLayout;

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public void setupContent() {
        AppUtils.setupWindow(this);
        headerLayout = mainToolbar;
        //get intent data
        if (getIntent().getExtras() != null) {
            frag_type = getIntent().getExtras().getString("frag_type");
            skipUnit = getIntent().getExtras().getString("skip_unit");
            skipChapter = getIntent().getExtras().getString("skip_chapter");
            image = getIntent().getExtras().getString("image");
            // The key "course_categry" is spelled this way and must match what the caller put in
            // the intent.
            courseCategory = (CourseCategory) getIntent().getExtras().getSerializable("course_categry");
            course = (Course) getIntent().getExtras().getSerializable("Courses");
            introData = (SinglestudyModel) getIntent().getExtras().getSerializable("intro_data");
            isThirdTest = getIntent().getExtras().getBoolean("test_third");
            contentType = getIntent().getExtras().getString("content_type");
            unitId = getIntent().getExtras().getString("unit_id");
            chapterId = getIntent().getExtras().getString("chapter_id");
            topicId = getIntent().getExtras().getString("topic_id");
            subTopicId = getIntent().getExtras().getString("sub_topic_id");
            courseList = (SearchBookList) getIntent().getExtras().getSerializable("courseList");
            lists = (Lists) getIntent().getExtras().getSerializable("list");
            courseDescription = (SingleCourseData) getIntent().getExtras().getSerializable("course_des");
            singleStudy = (SinglestudyModel) getIntent().getExtras().getSerializable("single_study");
            reviews = (Reviews[]) getIntent().getExtras().getSerializable(" Reviews");
            mainId = getIntent().getExtras().getString("main_id");
            title = getIntent().getExtras().getString("title");
            examPrepItem = (ExamPrepItem) getIntent().getExtras().getSerializable("examprep");
            path = getIntent().getExtras().getString("path");
            // These casts are unchecked; a sender that stored another Serializable type under the
            // same key only fails later, when an element is read as the expected class.
            studyConcepts = (ArrayList<FileMeta>) getIntent().getExtras().getSerializable("study_concept");
            unitData = (ArrayList<UnitData>) getIntent().getExtras().getSerializable("unit_data");
            topicData = (ArrayList<TopicData>) getIntent().getExtras().getSerializable("topic_data");
            videoList = (ArrayList<Video>) getIntent().getExtras().getSerializable("data");
            position = getIntent().getExtras().getInt("position");
            strUrl = getIntent().getExtras().getString("http://emedicoz.com/production_dams/privacy_policy.php");
            // pendingTitle carries the file_id extra; fetchVideoData sends it to the server as the
            // file to look up, together with topicId.
            pendingTitle = getIntent().getExtras().getString("file_id");
            topicId = getIntent().getExtras().getString("topic_id");
        }
        // For notification launches the video lookup is posted on a Handler bound to the calling
        // thread's looper and runs 3000 ms later, after setupContent has returned.
        if (frag_type.equalsIgnoreCase("notification")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadVideoData(CourseActivity.this);
                }
            }, 3000);
        }
        // The search bar shows only for the two course list types; every other frag_type hides it.
        if (frag_type.equals("seeall_course_list")  || frag_type.equals("All Courses")){
            searchView.setVisibility(View.VISIBLE);
        } else {
            searchView.setVisibility(View.GONE);
        }

        // For "test" content the test type arrives as a plain id under test_type_id, for any other
        // content type as a serialized Total under test_type; the "exampreplast" case picks the
        // YouTubePlayer factory that takes whichever was filled.
        if (contentType != null || !TextUtils.isEmpty(contentType)) {
            if (contentType.equalsIgnoreCase("test")) {
                testTypeId = getIntent().getExtras().getString("test_type_id");
            } else {
                testType = (Total) getIntent().getExtras().getSerializable("test_type");
            }
        }

    }

    @Override
    public Fragment createDefaultFragment() {

        // A string switch compares with equals, so the cases are case-sensitive and must match the
        // extra exactly, including the leading space in " Reviews" and " Instr_Reviews"; cases
        // that call no setToolbarTitle keep whatever title the toolbar already has.
        switch (frag_type) {
            // Courses Fragment
            case "All Courses":
            case "My Courses":
                setToolbarTitle(getString(R.string.mycourse));
                return CourseListFragment.newInstance(frag_type, courseCategory);

            // ScoreCard Fragment
            case "My Scorecard":
                setToolbarTitle("My Scorecard");
                return CourseListFragment.newInstance(frag_type, courseCategory);
            // Shares CourseListFragment with the cases above but sets no title; this is one of the
            // two types for which setupContent showed the search bar.
            case "seeall_course_list":

                return CourseListFragment.newInstance(frag_type, courseCategory);
            // Unlike the other list cases, the FAQ list gets the Course object rather than the
            // category.
            case "faq":
                setToolbarTitle(getString(R.string.faq_title));
                return CourseListFragment.newInstance(frag_type, course);
            case "singel_course":
                return SingleCourseFragment.newInstance(course);

            // Both review variants use the same fragment and title; the fragment tells them apart
            // by the frag_type it receives.
            case " Reviews":
                setToolbarTitle("All Reviews");
                return CourseReviewsFragment.newInstance(frag_type, courseDescription);
            case " Instr_Reviews":
                setToolbarTitle("All Reviews");
                return CourseReviewsFragment.newInstance(frag_type, courseDescription);
            case "instructor":
                setToolbarTitle(getString(R.string.instructor));
                return InstructorFragment.newInstance(courseDescription);
            case "curriculum":
                setToolbarTitle(getString(R.string.curriculum));
                return CurriculumFragment.newInstance(courseDescription);
            // The pdf viewer receives only the path extra and the type string.
            case "pdf":
                return PdfViewerFragment.newInstance(frag_type, path);

            // This is the only fragment that onActivityResult forwards results to.
            case "course_invoice":
                setToolbarTitle(getString(R.string.Invoice));
                return CourseInvoiceFragment.newInstance(singleStudy);

            // Single Study Fragment
            case "single_study":
                // Unlike the other study fragments, this one is built with no arguments from the
                // activity.
                return SingleStudyFragment3.newInstance();
            case "multiple_study":
                return SingleStudyFragment.newInstance(skipUnit, skipChapter, image);
            case "multiple_study_intro":
                return SingleStudyFragment2.newInstance(introData);
            // The purchase flow steps from unit/chapter lists to topic/subtopic lists and then to
            // a single detail; each step reads the ids and lists filled from its own extras.
            case "unit_chepter":
                return UnitPurchaseFragment.newInstance(unitData, title, skipUnit, skipChapter);
            case "topic_subtopic":
                return TopicPurchaseFragment.newInstance(topicData, unitId, chapterId, title);
            case "course_detail":
                return CourseDetailFragment.newInstance(unitId, chapterId, topicId, subTopicId, title);
            case "examprep":
                return ExamPrepFragment.newInstance(examPrepItem, lists, contentType, title, singleStudy);

            // contentType must be set for this case; "test" (any letter case) uses the factory
            // taking testTypeId and testType, any other value uses the factory taking only
            // testType.
            case "exampreplast":
                if (contentType.equalsIgnoreCase("test")) {
                    return YouTubePlayer.newInstanceWithTestType(examPrepItem, lists, contentType, title, testTypeId, testType, singleStudy);
                } else {
                    return YouTubePlayer.newInstance(examPrepItem, lists, contentType, title, testType, singleStudy);
                }
            case "concepts":
                return ConceptListFragment.newInstance(studyConcepts);
            case "CHEATNOTE":
                return CheatNoteFragment.newInstance();
            case "videoexamprep":
                return VideoFeedbackFragment.newInstance(videoList, position);

            case "privacy_policy":
                setToolbarTitle(getString(R.string.privacy_policy));
                return WebViewFragment.newInstance(strUrl);
            // An unknown or empty frag_type yields null, so no fragment is created by this method.
            default:
                return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String message = "request code " + requestCode + " resultcode " + resultCode;
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (f instanceof CourseInvoiceFragment) {
            mainToolbar.setVisibility(View.GONE);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static entry point so code holding a CourseActivity reference can trigger the private
     * fetchVideoData.
     */
    public static void reloadVideoData(CourseActivity activity) {
        activity.fetchVideoData();
    }

    /**
     * Static entry point to the private requestVideoLink; fetchVideoData uses it for VOD and type
     * "5" videos.
     */
    public static void openVideo(CourseActivity activity, Video video, String videoUrl) {
        activity.requestVideoLink(video, videoUrl);
    }

    /**
     * Asks the server for a playable link for videoUrl and starts the player with a signed URL;
     * the call is asynchronous, so this returns at once and the result arrives in the callback.
     */
    private void requestVideoLink(final Video video, String videoUrl) {
        if (AppUtils.isNetworkAvailable(this)) {
            PostMCQ.getInstance();
            // Builds the Retrofit service from WebInterface and queues the request; Retrofit on
            // Android delivers onResponse and onFailure on the main thread, which is why the
            // callbacks can show toasts and start the player directly.
            Call<JsonObject> call = CareerPoint.createService(WebInterface.class)
                    .API_REQUEST_VIDEO_LINK(videoUrl);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // An unsuccessful HTTP status gives a null body here, and then nothing is
                    // shown.
                    JsonObject jsonResponse = response.body();
                    if (jsonResponse != null) {
                        try {
                            // Re-parses the Gson tree as an org.json object so the opt getters can
                            // be used; they return "" or null for missing fields instead of
                            // throwing.
                            JSONObject jsonObject = new JSONObject(jsonResponse.toString());
                            Gson gson = new Gson();
                            String message = jsonObject.toString();
                            // Status is compared as text: optString turns a JSON boolean true into
                            // "true", so both true and "true" pass, while "1" or "TRUE" do not.
                            if (jsonObject.optString("status").equals("true")) {
                                String link = jsonObject.optJSONObject("data").optString("link");
                                String key = jsonObject.optJSONObject("data").optString("CloudFront-Key-Pair-Id");
                                String signature = jsonObject.optJSONObject("data").optString("CloudFront-Signature");
                                String expire = jsonObject.optJSONObject("data").optString("CloudFront-Expires");

                                // Collects the three CloudFront values from the reply's data
                                // object into one credentials holder.
                                final CloudFrontCredentials mCloudFrontInfo = new CloudFrontCredentials();

                                mCloudFrontInfo.setKeyPairId(key);
                                mCloudFrontInfo.setSignature(signature);
                                mCloudFrontInfo.setExpires(expire);

                                // The URL given to the player is signed with the key pair id and
                                // signature carried by video.getToken(). The server's "link" is
                                // only the base.
                                String url = UrlSigner.signUrl(
                                        link, UrlSigner.getKey(video.getToken()),
                                        UrlSigner.getSignature(video.getToken()));

                                // Plays the signed URL in "stream" mode, passing the Video object
                                // along with it.
                                AppUtils.playVideo(CourseActivity.this, url, video, "stream");

                            } else {
                                // Any status other than "true" hands the reply's auth_code to
                                // AuthErrorHandler, which decides how to react.
                                AuthErrorHandler.handleAuthError(CourseActivity.this, jsonObject.optString("auth_code"));

                            }
                        } catch (JSONException e) {
                            // A reply that cannot be re-parsed is only logged; the user sees no
                            // message.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Network or conversion failures show the throwable's message as a short
                    // toast.
                    Toast.makeText(CourseActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // With no connection the request is never sent; only a long retry toast is shown.
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches one video's data and dispatches it to a player by type: "4" is live by live_status,
     * "5" is live by is_live, "1" and "2" open LiveStreamingYoutube, and "0" plays directly or
     * through requestVideoLink depending on is_vod. Any other type does nothing.
     */
    private void fetchVideoData() {

        if (AppUtils.isNetworkAvailable(this)) {
            PostMCQ.getInstance();
            // Sends the user id, the stored "id" preference, the literal "3", pendingTitle (the
            // file_id extra) and topicId as the lookup arguments.
            Call<JsonObject> call = CareerPoint.createService(WebInterface.class)
                    .API_GET_VIDEO_DATA_FIRST1(ApiUtils.getUserId(), AppPreferences.getInstance().getString("id"), "3", pendingTitle, topicId);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JsonObject jsonResponse = response.body();
                    if (jsonResponse != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResponse.toString());
                            Gson gson = new Gson();
                            String message = jsonObject.toString();
                            if (jsonObject.optString("status").equals("true")) {
                                AppConstants.isDebug = true;
                                // Gson maps the reply's data object onto Video; the string getters
                                // used below hold the server's values as text, such as "0" or "1".
                                Video video = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), Video.class);
                                // When the single_study preference is true, the video plays with
                                // no lock check at all.
                                if (AppPreferences.getInstance().getBoolean("single_study")) {
                                    // Live type "4": live_status "1" or "2" opens the live screen,
                                    // "0" shows a toast, and a null or any other status does
                                    // nothing.
                                    if (video.getVideo_type().equals("4")) {
                                        if (video.getLive_status() != null) {
                                            if ((video.getLive_status().equals("1")) || (video.getLive_status().equals("2"))) {
                                                Intent in = new Intent(CourseActivity.this, LiveStreamingYoutube.class);
                                                in.putExtra("video_list", videoList);
                                                in.putExtra("data", video);
                                                in.putExtra("type", "video");
                                                startActivity(in);

                                            } else if (video.getLive_status().equals("0")) {
                                                Toast.makeText(CourseActivity.this, "Live Streaming not  yet started", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else if (video.getVideo_type().equals("5")) {
                                        // Type "5" plays only when is_live is "1" and
                                        // extractYoutubeId returns null for the file URL; a URL
                                        // from which an id is extracted is reported as invalid.
                                        if (video.getIs_live() != null) {
                                            if (video.getIs_live().equals("1")) {
                                                String urlValidity = AppUtils.extractYoutubeId(video.getFile_url());
                                                if (urlValidity == null) {
                                                    openVideo(CourseActivity.this, video, video.getFile_url());
                                                } else {
                                                    Toast.makeText(CourseActivity.this, "Video url invalid", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(CourseActivity.this, "Live Streaming not  yet started", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else if (video.getVideo_type().equals("1") || video.getVideo_type().equals("2") || video.getVideo_type().equals("2")) {
                                        Intent in = new Intent(CourseActivity.this, LiveStreamingYoutube.class);
                                        in.putExtra("video_list", videoList);
                                        in.putExtra("data", video);
                                        in.putExtra("type", "video");
                                        startActivity(in);
                                    } else if (video.getVideo_type().equals("0")) {
                                        // For type "0", is_vod "0" plays the raw file URL
                                        // directly; any other is_vod value goes through
                                        // requestVideoLink so the URL is signed first, e.g. is_vod
                                        // "1" leads to requestVideoLink, UrlSigner.signUrl and
                                        // then playVideo with the signed URL.
                                        if (video.getIs_vod().equals("0")) {
                                            AppUtils.playVideo(CourseActivity.this, video.getFile_url(), "stream");
                                        } else {
                                            openVideo(CourseActivity.this, video, video.getFile_url());
                                        }
                                    }
                                } else {
                                    // The literal comes first so a null currentUserName fails the
                                    // test and lands in the locked-content branch instead of
                                    // throwing; a name of "0" gets the same dispatch as
                                    // single_study, without the lock check.
                                    if ("0".equals(AppConstants.currentUserName)) {
                                        if (video.getVideo_type().equals("4")) {
                                            if (video.getLive_status() != null) {
                                                if ((video.getLive_status().equals("1")) || (video.getLive_status().equals("2"))) {
                                                    Intent in = new Intent(CourseActivity.this, LiveStreamingYoutube.class);
                                                    in.putExtra("video_list", videoList);
                                                    in.putExtra("data", video);
                                                    in.putExtra("type", "video");
                                                    startActivity(in);
                                                } else if (video.getLive_status().equals("0")) {
                                                    Toast.makeText(CourseActivity.this, "Live Streaming not  yet started", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else if (video.getVideo_type().equals("5")) {
                                            if (video.getIs_live() != null) {
                                                if (video.getIs_live().equals("1")) {
                                                    String urlValidity = AppUtils.extractYoutubeId(video.getFile_url());
                                                    if (urlValidity == null) {
                                                        openVideo(CourseActivity.this, video, video.getFile_url());
                                                    } else {
                                                        Toast.makeText(CourseActivity.this, "Video url invalid", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(CourseActivity.this, "Live Streaming not  yet started", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else if (video.getVideo_type().equals("1") || video.getVideo_type().equals("2") ||
                                                video.getVideo_type().equals("2")) {
                                            Intent in = new Intent(CourseActivity.this, LiveStreamingYoutube.class);
                                            in.putExtra("video_list", videoList);
                                            in.putExtra("data", video);
                                            in.putExtra("type", "video");
                                            startActivity(in);
                                        } else if (video.getVideo_type().equals("0")) {
                                            if (video.getIs_vod().equals("0")) {
                                                AppUtils.playVideo(CourseActivity.this, video.getFile_url(), "stream");
                                            } else {
                                                openVideo(CourseActivity.this, video, video.getFile_url());
                                            }
                                        }
                                    } else {
                                        // Only here is the lock honoured: is_locked "1" (any
                                        // letter case) stops with a purchase toast and nothing
                                        // plays.
                                        if (video.getIs_locked().equalsIgnoreCase("1")) {
                                            Toast.makeText(CourseActivity.this, "Please buy this course or add to my course", Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (video.getVideo_type().equals("4")) {
                                                if (video.getLive_status() != null) {
                                                    if ((video.getLive_status().equals("1")) || (video.getLive_status().equals("2"))) {
                                                        Intent in = new Intent(CourseActivity.this, LiveStreamingYoutube.class);
                                                        in.putExtra("video_list", videoList);
                                                        in.putExtra("data", video);
                                                        in.putExtra("type", "video");
                                                        startActivity(in);
                                                    } else if (video.getLive_status().equals("0")) {
                                                        Toast.makeText(CourseActivity.this, "Live Streaming not  yet started", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            } else if (video.getVideo_type().equals("5")) {
                                                if (video.getIs_live() != null) {
                                                    if (video.getIs_live().equals("1")) {
                                                        String urlValidity = AppUtils.extractYoutubeId(video.getFile_url());
                                                        if (urlValidity == null) {
                                                            openVideo(CourseActivity.this, video, video.getFile_url());
                                                        } else {
                                                            Toast.makeText(CourseActivity.this, "Video url invalid", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        Toast.makeText(CourseActivity.this, "Live Streaming not  yet started", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            } else if (video.getVideo_type().equals("1") || video.getVideo_type().equals("2") ||
                                                    video.getVideo_type().equals("2")) {
                                                Intent in = new Intent(CourseActivity.this, LiveStreamingYoutube.class);
                                                in.putExtra("video_list", videoList);
                                                in.putExtra("data", video);
                                                in.putExtra("type", "video");
                                                startActivity(in);
                                            } else if (!video.getIs_locked().equals("1") && video.getVideo_type().equals("0")) {
                                                if (video.getIs_vod().equals("0")) {
                                                    AppUtils.playVideo(CourseActivity.this, video.getFile_url(), "stream");
                                                } else {
                                                    openVideo(CourseActivity.this, video, video.getFile_url());
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Any non-"true" status goes to AuthErrorHandler with the reply's
                                // auth_code, as in requestVideoLink.
                                AuthErrorHandler.handleAuthError(CourseActivity.this, jsonObject.optString("auth_code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Transport failures show the throwable's message; no retry is scheduled.
                    Toast.makeText(CourseActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Offline, the lookup is skipped and only a long retry toast is shown, so a
            // notification launch then shows no video.
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

}
