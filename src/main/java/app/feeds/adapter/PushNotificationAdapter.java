/*
 * Lists push notifications in a RecyclerView and, when a row is tapped, opens the screen its
 * notification type points to. The target is read from the JSON held in the notification's extra
 * string. Course, feed and URL types each parse their own key from that JSON and start an activity
 * directly. The video-channel type first fetches the video's details over Retrofit and then picks
 * how to play it from the video type; types that need a fresh link go through a Volley POST whose
 * reply is signed and played. The courseId field is written by the video-channel branch and later
 * read by createCall, so the two share state on the adapter.
 */
package app.feeds.adapter;

import com.LorriZa.main.app.Utils.Network.retrofit.ServerSetting;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.CustomViews.ShowImageActivity;
import com.LorriZa.main.app.CustomViews.WebViewActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PushNotification;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.LorriZa.main.app.video.Activity.LiveStreamingYoutube;
import com.LorriZa.main.app.video.Activity.Video_Detail_IBT;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.UrlEncodedBuilder;

import app.animation.AppPreferences;
import app.animation.UrlSigner;
import app.api.endpoints.ApiCaller;
import app.notes.retrofit.AuthErrorHandler;
import app.animation.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

public class PushNotificationAdapter extends RecyclerView.Adapter<PushNotificationAdapter.PushNotificationViewHolder> {

        public Activity activity;
        public Context context;
        /**
         * Holds the raw course_id from the last tapped video-channel notification. createCall
         * drops its first and last character, so it needs at least two characters, which means a
         * video-channel tap must have set it before that call runs.
         */
        public String courseId = "";
        /**
         * Reused between loads: loadVideoDetails clears and refills it, and the live-stream branch
         * passes the whole list on to the next screen.
         */
        public ArrayList<Video> videoList;
        /**
         * After a load this is the last entry of the reply's list, or null when that list was
         * empty.
         */
        public Video currentVideo;
        public ArrayList<PushNotification> pushNotificationArrayList;
        /**
         * Static, so one queue serves every adapter instance; it is built from the application
         * context, so it does not hold on to an activity.
         */
        private static RequestQueue requestQueue;

        /**
         * Stores the caller's list by reference, so rows reflect later edits to it once the
         * adapter is notified.
         */
        public PushNotificationAdapter(Activity activity, ArrayList<PushNotification> pushNotificationArrayList, Context context) {
            this.activity = activity;
            this.context = context;
            this.pushNotificationArrayList = pushNotificationArrayList;
        }

        @Override
        public int getItemCount() {
            return pushNotificationArrayList.size();
        }

        @Override
        public PushNotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = ApiUtils.inflate(parent, R.layout.custom_push_notification, parent, false);
            return new PushNotificationViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PushNotificationViewHolder holder, int position) {
            // Passes the position as well, because bind reads the title, date and notification
            // type back out of the list by that index.
            holder.bind(pushNotificationArrayList.get(position), position);
        }

    /**
     * Acts as the ApiCallback for its own ApiCaller, so createCall, onSuccess and onError below
     * are the hooks handed to that helper.
     */
    public class PushNotificationViewHolder extends RecyclerView.ViewHolder implements ApiCaller.ApiCallback {
        public TextView titleTV;
        public TextView dateTV;
        public TextView detailTV;
        public ApiCaller actionHelper;
        public RelativeLayout container;

        public PushNotificationViewHolder(View itemView) {
            super(itemView);
            // Built once per holder rather than per bind, so a recycled row keeps the same helper.
            actionHelper = new ApiCaller(this, activity);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            dateTV = (TextView) itemView.findViewById(R.id.date);
            container = (RelativeLayout)itemView.findViewById(R.id.relative_layout);

        }

        /**
         * The click handler captures the position passed here, so a tap acts on whatever entry
         * sits at that index in the list at the moment of the tap.
         */
        public void bind(final PushNotification pushNotification, int position) {

            titleTV.setText(pushNotificationArrayList.get(position).getText());
            dateTV.setText(pushNotificationArrayList.get(position).getCreated_on());


            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //get extra data from push notification

                    if (pushNotificationArrayList.get(position).getNotification_type().equals("CUSTOM") || pushNotificationArrayList.get(position).getNotification_type().equals("open")) {

                        // These two types are compared case-sensitively, while the branches below
                        // ignore case, so a type of custom in lower case matches no branch at all.
                        String data = pushNotificationArrayList.get(position).getExtra();

                    } else if (pushNotificationArrayList.get(position).getNotification_type().equals("course_section")) {

                        String data = pushNotificationArrayList.get(position).getExtra();
                        JSONObject json;
                        try {
                            // A malformed extra or a missing course_id throws JSONException, which
                            // is caught below, so the tap only logs a stack trace and opens
                            // nothing; the same holds for each branch below.
                            json = new JSONObject(data);
                            String id = json.getString("course_id");
                            Course course = new com.LorriZa.main.app.Model.Courses.Course();
                            course.setId(id);

                            Intent courseIntent = new Intent(activity, CourseActivity.class);
                            courseIntent.putExtra("frag_type", "single_study");
                            // CourseActivity gets the course id through the shared preference key
                            // id, not through the intent, so the value is written before the
                            // launch.
                            AppPreferences.getInstance().setString("id", id);

                            activity.startActivity(courseIntent);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (pushNotificationArrayList.get(position).getNotification_type().equalsIgnoreCase("feed_section")) {
                        String data = pushNotificationArrayList.get(position).getExtra();

                        JSONObject json = null;
                        try {
                            json = new JSONObject(data);
                            String post_id = json.getString("post_id");
                            Intent intent = new Intent(activity, PostActivity.class);
                            intent.putExtra("frag_type", "comment");
                            intent.putExtra("post_id", post_id);
                            activity.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if (pushNotificationArrayList.get(position).getNotification_type().equalsIgnoreCase("url")) {
                        String data = pushNotificationArrayList.get(position).getExtra();

                        JSONObject json = null;
                        Intent intent = null;
                        String url = "";
                        try {
                            json = new JSONObject(data);
                            url = json.getString("url");
                            // Picks the viewer by substring, not by true extension: a url ending
                            // banner.jpg?x=1 contains .jpg and opens the image screen, while
                            // photo.jpeg contains neither .jpg nor .png and opens the web view.
                            if (url != null && (url.contains(".png") || url.contains(".jpg"))) {
                                intent = new Intent(activity, ShowImageActivity.class);
                            } else {
                                intent = new Intent(activity, WebViewActivity.class);
                            }

                            intent.putExtra("url", url);

                            activity.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if (pushNotificationArrayList.get(position).getNotification_type().equalsIgnoreCase("video_channel")) {
                        String data = pushNotificationArrayList.get(position).getExtra();

                        JSONObject json = null;
                        try {

                            json = new JSONObject(data);
                            // Kept in the courseId field rather than in a local, because
                            // createCall reads it later.
                            courseId = json.getString("course_id");
                            String file_id = json.getString("file_id");
                            String topic_id = json.getString("topic_id");
                            String image = json.getString("image");
                            // substring(1, length-1) drops the first and last character, so a
                            // course_id of x17y is sent as 17; a value shorter than two characters
                            // makes substring throw.
                            loadVideoDetails(file_id,AppPreferences.getInstance().getUser().getId(),courseId.substring(1,courseId.length()-1));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        /**
         * Asks the server for a playable link to a video, signs that link and plays it as a
         * stream. When called from loadVideoDetails, name carries the video token and courseId
         * carries the already stripped course id.
         */
        public void requestVideoLink(final String name, final Video video, final String courseId) {
            Request<String> stringRequest = new StringRequest(Request.Method.POST,
                    "https://learning.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link",
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A null or empty body gets the same No response toast as a network
                            // error.
                            if (response != null && !response.equals("")) {
                                try {

                                    JSONObject jo = new JSONObject(response);
                                    String status = jo.getString("status");
                                    String data = jo.getString("data");
                                    // status is compared as text; a JSON boolean true also passes,
                                    // because getString turns it into the text true.
                                    if (status.equals("true")) {
                                        // data arrives as nested JSON text and is parsed a second
                                        // time to read link; a missing link key throws and is
                                        // caught below.
                                        JSONObject jodata = new JSONObject(data);
                                        String video_link = jodata.getString("link");

                                        if (video_link != null) {
                                            // Key and signature both come from this video's token,
                                            // not from the reply.
                                            String signed_url = UrlSigner.signUrl(video_link,
                                                    UrlSigner.getKey(video.getToken()), UrlSigner.getSignature(video.getToken()));

                                            AppUtils.playVideo(activity, signed_url, video, "stream");
                                        }
                                    } else {
                                        Toast.makeText(activity, "Video Not Found", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Toast.makeText(activity, "No response", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(activity, "No response", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    params.put("Jwt", AppPreferences.getInstance().getString("jwt"));
                    return params;
                }

                @Override
                public Map<String, String> getParams() {
                    // Form body with two fields, which Volley encodes as the POST body.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", name);
                    params.put("course_id", courseId);
                    return params;
                }
            };

            // 30000 ms initial timeout, 1 retry, backoff multiplier 1.0. Volley grows the timeout
            // by timeout × multiplier on each retry, so the second attempt waits up to 60000 ms.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                    1, 1.0F));
            // One request queue is created on first use and shared by all calls.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(activity.getApplicationContext(), ServerSetting.volleyStack());
            }
            requestQueue.add(stringRequest);
        }

        /**
         * Fetches details for one file through Retrofit. Depending on the type of the last video
         * returned, it plays that video directly, requests a stream link, or opens the live
         * screen. Without a network it shows a retry toast and sends nothing.
         */
        private void loadVideoDetails(String file_id,String userId,String courseId) {
            if (AppUtils.isNetworkAvailable(activity)) {
                // Created on the first load and cleared on later ones, so entries from an earlier
                // tap do not mix with this reply.
                if (videoList == null) {
                    videoList = new ArrayList<>();
                } else {
                    videoList.clear();
                }

                PostMCQ.getInstance();
               Call<JsonObject> videoBydateCall = CareerPoint.createService(WebInterface.class).API_GET_VIDEO_DETAILS(file_id,userId,courseId);
                videoBydateCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        // A null body, as Retrofit gives for an HTTP error status, ends the
                        // callback without any message.
                        if(response.body()!=null) {
                            JsonElement apiResponse = response.body();

                            try {
                                JSONObject jo = new JSONObject(apiResponse.toString());
                                Gson jsonParser = new Gson();
                                String message = jo.toString();
                                String status = jo.optString("status");
                                // Read with optString, so a missing status key gives empty text
                                // and takes the error branch.
                                if (status.equals("true")) {
                                    JSONObject data = jo.getJSONObject("data");
                                    JSONArray jsonArray = data.optJSONArray("list");
                                    currentVideo = null;
                                    // Every entry is parsed and added to videoList, but only the
                                    // last one stays in currentVideo and decides what happens
                                    // next; with two entries, the second one is played.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        currentVideo = jsonParser.fromJson(data.optJSONArray("list").get(i).toString(), Video.class);
                                        videoList.add(currentVideo);
                                    }
                                    // currentVideo is null here when the list was present but
                                    // empty.
                                    if (currentVideo == null) {
                                        Toast.makeText(activity, "Video Not Found", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Type 1 carries its own file URL, which is signed locally and
                                    // played without a second request.
                                    if (currentVideo.getVideo_type().equals("1")) {
                                        String signed_url = UrlSigner.signUrl(currentVideo.getFile_url(),
                                                UrlSigner.getKey(currentVideo.getToken()), UrlSigner.getSignature(currentVideo.getToken()));

                                        AppUtils.playVideo(activity, signed_url, currentVideo);
                                    } else if (currentVideo.getVideo_type().equals("0") || currentVideo.getVideo_type().equals("5")) {

                                        // Types 0 and 5 need a link from the server first; the
                                        // token goes as the name field and the stripped course id
                                        // as course_id.
                                        requestVideoLink(currentVideo.getToken(), currentVideo, courseId);
                                    } else if (currentVideo.getVideo_type().equals("4")) {
                                        // Type 4 is live: status 1 or 2 opens the live screen with
                                        // the full list and the chosen video, status 0 shows a
                                        // not-started toast, and any other status, null included,
                                        // does nothing.
                                        if (currentVideo.getLive_status() != null) {
                                            if (currentVideo.getLive_status().equals("1") || currentVideo.getLive_status().equals("2")) {
                                                Intent intent = new Intent(activity, LiveStreamingYoutube.class);
                                                intent.putExtra("video_list", videoList);
                                                intent.putExtra("data", currentVideo);
                                                intent.putExtra("type", "video");
                                                activity.startActivity(intent);
                                            } else if (currentVideo.getLive_status().equals("0")) {
                                                Toast.makeText(activity, "Live Streaming not  yet started", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                } else {
                                    // On a false status the auth code goes to AuthErrorHandler
                                    // first, and then the message goes to onError, tagged with the
                                    // endpoint address.
                                    AuthErrorHandler.handleAuthError(activity, jo.optString("auth_code"));
                                    String api = "https://learning.example/index.php/data_model/video/Video_channel/get_single_video_course_data";
                                    onError(jo.getString("message"), api);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                        // Transport failures, not error replies, land here and go to the shared
                        // handler.
                        ApiUtils.handleError(t, activity,0);
                    }
                });
        } else {
        Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
        }

        /**
         * Builds the Ion request that the ApiCaller asks for, keyed by URL; only the single-video
         * endpoint is handled, and any other URL returns null.
         */
        @Override
        public Builders.Any.B createCall(String url) {
        Builders.Any.B call = null;
        switch (url) {

        case "https://learning.example/index.php/data_model/video/Video_channel/get_single_video_data":
         UrlEncodedBuilder builder = ApiUtils.addUserParam(Ion.with(activity)
                .load("https://learning.example/index.php/data_model/video/Video_channel/get_single_video_data"), "user_id");
         // video_id is the courseId field with its first and last characters dropped, the same
         // stripping the click handler applies.
         call = (Builders.Any.B) builder.setBodyParameter("video_id",courseId.substring(1,courseId.length()-1));
        break;
        }
        return call;
        }

        @Override
        public void onError(String error, String fromClass) {
        }

        /**
         * For the single-video endpoint with a true status, turns the data object into a Video.
         * For type 1 it opens the video detail screen with PAGE set to feed; other types open
         * nothing.
         */
        @Override
        public void onSuccess(JSONObject jo, String fromClass) throws JSONException {
        Gson jsonParser = new Gson();
        String message = jo.toString();
        switch (fromClass) {
        case "https://learning.example/index.php/data_model/video/Video_channel/get_single_video_data":
            // getBoolean accepts a boolean or the text true or false; anything else throws
            // JSONException out to the caller.
            boolean status = jo.getBoolean("status");
            if (status) {
                Video video = ApiUtils.parseField(jo, "data",
                        new Gson(), Video.class);
                String url = video.getVideo_title();
                if (video.getVideo_type().equals("1")) {
                    Intent intent = new Intent(activity, Video_Detail_IBT.class);
                    intent.putExtra("data", video);
                    intent.putExtra("type", "video");
                    intent.putExtra("PAGE", "feed");
                    activity.startActivity(intent);
                }
                }
                break;

            }
        }
    }




}
