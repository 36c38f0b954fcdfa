/*
 * Turns a video link passed in the Intent into playback. It asks the server for the video's
 * details through a Retrofit call, then hands off by video type and finishes itself. onCreate
 * reads the "url" and "course_key" extras and the stored user id and calls fetchVideoDetails; the
 * response fills videoList, and the last entry decides the route. Type "1" plays a signed file URL
 * directly, types "0" and "5" first fetch a stream link with requestStreamLink over Volley, and
 * type "4" opens the YouTube live screen when the live status is "1" or "2". Both Volley requests
 * share one static request queue built on first use and send the stored jwt as a header.
 */
package com.LorriZa.main.app.video.Activity;

import com.LorriZa.main.app.Utils.Network.retrofit.ServerSetting;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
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
import com.google.gson.JsonObject;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.UrlSigner;
import app.notes.retrofit.AuthErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Video_channel extends AppCompatActivity {

    public ProgressBar progressBar;
    public Video video;
    public String videoUrl;
    public String userId, courseKey;
    public ArrayList<Video> videoList;
    /**
     * Set by playYoutubeVideo before the player is ready, so the onReady callback can load it.
     */
    public String youtubeVideoId = null;
    /**
     * Static, so it outlives each activity instance; it is built with the application context, not
     * the activity.
     */
    private static RequestQueue requestQueue;


    /**
     * Raw "data" text from the last requestVideoDetails response.
     */
    public String videoData;

    public static String extractYoutubeId(String ytUrl) {
        String[] parts = null;
        if (ytUrl.contains("?")) {
            ytUrl = ytUrl.replace("?", "~");
            ytUrl = ytUrl.split("~")[0];
        } else {
            ytUrl = ytUrl;
        }
        ytUrl = ytUrl.trim();
        parts = ytUrl.split("\\s+");
        String firstPart = parts[0];
        ytUrl = ytUrl.substring(parts[0].length() - 11);
        return ytUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanced) {
        super.onCreate(savedInstanced);
        setContentView(R.layout.activity_video_channel);
        AppUtils.setupWindow(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_dialog);
        // videoList is still null on a fresh instance, so this creates it; the clear branch covers
        // a list that already exists.
        if (videoList == null) {
            videoList = new ArrayList<>();
        } else {
            videoList.clear();
        }
        // Missing extras or no stored user leave these fields null, and the fetch below still runs
        // with them.
        try {
            videoUrl = getIntent().getExtras().getString("url");
            courseKey = getIntent().getExtras().getString("course_key");
            userId = AppPreferences.getInstance().getUser().getId();
        } catch (Exception e) {
        }

        fetchVideoDetails(videoUrl, userId, courseKey);
    }

    /**
     * Sends the URL, user id and course key to the video-details endpoint and routes on the
     * answer; without a network it only shows a retry toast.
     */
    private void fetchVideoDetails(String videoUrl, String userId, String courseKey) {
        if (AppUtils.isNetworkAvailable(this)) {

            Call<JsonObject> call;
            PostMCQ postMCQ = PostMCQ.getInstance();

            call = CareerPoint.createService(WebInterface.class)
                    .API_GET_VIDEO_DETAILS(videoUrl, userId, courseKey);

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A null body, which is what Retrofit gives for a non-2xx reply, is ignored,
                    // and the activity stays open.
                    if (response.body() != null) {
                        JsonObject apiResponse = response.body();
                        try {
                            // The Gson JsonObject is parsed again as org.json so status and data
                            // can be read with optString and getJSONObject.
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());
                            Gson parser = new Gson();
                            jsonObject.toString();
                            // status must be the string "true"; any other value, or a missing key,
                            // goes to the error branch.
                            if (jsonObject.optString("status").equals("true")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Each entry becomes a Video in videoList. The last entry stays in
                                // video and drives the routing. An empty or missing "list" leaves
                                // the activity open.
                                for (int i = 0; data.optJSONArray("list") != null && i < data.optJSONArray("list").length(); i++) {
                                    video = parser.fromJson(data.optJSONArray("list").get(i).toString(), Video.class);
                                    videoList.add(video);
                                }
                                if (video == null) {
                                    return;
                                }
                                // Type "1": the file URL is signed with the key and signature
                                // derived from the video's token and played directly, then this
                                // screen closes.
                                if (video.getVideo_type().equals("1")) {
                                    String playerVideoUrl = UrlSigner.signUrl(video.getFile_url(), UrlSigner.getKey(video.getToken()), UrlSigner.getSignature(video.getToken()));
                                    AppUtils.playVideo(Video_channel.this, playerVideoUrl, video);
                                    finish();
                                } else if (video.getVideo_type().equals("0") || video.getVideo_type().equals("5")) {

                                    // Types "0" and "5" need a fresh stream link, so the activity
                                    // stays open until requestStreamLink answers.
                                    requestStreamLink(video.getToken(), video);

                                } else if (video.getVideo_type().equals("4")) {

                                    // Type "4" is a YouTube live. Status "1" or "2" opens
                                    // LiveStreamingYoutube with the list and the chosen video, "0"
                                    // only shows a toast, and any other or null status does
                                    // nothing.
                                    if (video.getLive_status() != null) {
                                        if (video.getLive_status().equals("1") || video.getLive_status().equals("2")) {
                                            Intent intent = new Intent(Video_channel.this, LiveStreamingYoutube.class);
                                            intent.putExtra("video_list", videoList);
                                            intent.putExtra("data", video);
                                            intent.putExtra("type", "video");
                                            startActivity(intent);
                                            finish();
                                        } else if (video.getLive_status() != null) {
                                            if (video.getLive_status().equals("0")) {
                                                Toast.makeText(Video_channel.this, "Live Streaming not  yet started", Toast.LENGTH_SHORT).show();

                                            }
                                        }
                                    }
                                }
                            } else {

                                // On a non-true status the auth code goes to AuthErrorHandler
                                // first; getString("message") throws when the key is absent, which
                                // lands in the catch below.
                                AuthErrorHandler.handleAuthError(Video_channel.this.getApplicationContext(), jsonObject.optString("auth_code"));
                                String title = jsonObject.getString("message");
                                notifyVideoChanged(title, "https://api.example/index.php/data_model/video/Video_channel/get_single_video_course_data");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A network or conversion failure shows the throwable's message, and the
                    // activity stays open.
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });

        } else {
            Toast.makeText(getApplicationContext(), R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows the text in an alert whose OK button closes the activity, so every error shown here
     * ends this screen.
     */
    public void showErrorDialog(String error) {
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
        alertDialog.setTitle("Error!!!");
        // The regex matches a newline, so line breaks are removed: "No\nresponse" becomes
        // "Noresponse".
        String text = error.contains("\n") ? error.replaceAll("\\\n", "") : error;
        alertDialog.setMessage(text);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        });

        alertDialog.show();
    }

    /**
     * POSTs the video's token as "name" along with the course key. On a "true" status it signs the
     * returned "link" with the key and signature from the token, plays it as a stream and
     * finishes.
     */
    public void requestStreamLink(final String token, final Video video) {

        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", new Listener<String>() {

            @Override
            public void onResponse(final String response) {

                // The spinner is hidden on every outcome, success or error.
                progressBar.setVisibility(View.GONE);
                if (response == null || response.equals("")) {
                    final String error = "No response";
                    showErrorDialog(error);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final String status = jsonObject.getString("status");
                        // data is read as text and parsed again as an object; this works whether
                        // the server sends an object or a JSON-encoded string.
                        final String data = jsonObject.getString("data");

                        if (status.equals("true")) {
                            JSONObject streamLinks = new JSONObject(data);
                            final String liveDashUrl = streamLinks.getString("link");
                            if (liveDashUrl != null) {
                                String manifestUrl = UrlSigner.signUrl(liveDashUrl, UrlSigner.getKey(video.getToken()), UrlSigner.getSignature(video.getToken()));
                                AppUtils.playVideo(Video_channel.this, manifestUrl, video, "stream");

                                finish();

                            }

                        } else {
                            // A non-true status shows a toast and leaves the activity open.
                            Toast.makeText(Video_channel.this, "Video Not Found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error only hides the spinner; no message is shown and the activity
                // stays open.
                progressBar.setVisibility(View.GONE);

            }
        }) {
            // The header map marks the body as form data and adds the stored jwt under "Jwt".
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Jwt", AppPreferences.getInstance().getString("jwt"));
                return headers;
            }

            // Volley form-encodes these params into the POST body.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", token);
                params.put("course_id", courseKey);
                return params;
            }
        };

        // A 30-second timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // One request queue is created on first use and shared by all calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext(), ServerSetting.volleyStack());
        }
        requestQueue.add(request);
    }

    public void notifyVideoChanged(String title, String videoUrl) {

    }

    /**
     * POSTs the file, user and course ids to the single-video endpoint and reads the returned
     * "data" object field by field. An error marker in the data text opens the error dialog, which
     * closes the screen.
     */
    public void requestVideoDetails(final String videoId, final String userId, final String courseId) {

        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/index.php/data_model/video/Video_channel/get_single_video_course_data", new Listener<String>() {

            @Override
            public void onResponse(final String response) {

                progressBar.setVisibility(View.GONE);
                if (response == null || response.equals("")) {
                    final String error = "No response";
                    showErrorDialog(error);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Stored on the field so the check after the try still sees it when
                        // reading the fields fails.
                        videoData = jsonObject.getString("data");

                        if (videoData != null) {
                            JSONObject rootNode = new JSONObject(videoData);
                            // Each getString here throws when its key is missing, which jumps to
                            // the catch and skips the remaining fields.
                            final String id = rootNode.getString("id");
                            final String videoUrl = rootNode.getString("file_url");
                            final String token = rootNode.getString("token");
                            final String isVod = rootNode.getString("is_vod");
                            final String encodeVideoUrls = rootNode.getString("encrypted_urls");
                            final String thumbnailImage = rootNode.getString("thumbnail_url");
                            final String title = rootNode.getString("title");
                            final String description = rootNode.getString("description");
                            final String ext = rootNode.getString("file_type");
                            final String videoType = rootNode.getString("video_type");
                            final String liveDashUrl = rootNode.getString("decrypt_video_url");
                            final String isLock = rootNode.getString("is_locked");
                            final String isLive = rootNode.getString("is_live");
                            final String chatNode = rootNode.getString("chat_node");
                            final String live_status = rootNode.getString("live_status");
                            final String playTime = rootNode.getString("playtime");
                            final String remainingTime = rootNode.getString("remaining_time");
                            if (videoType.equals("1")) {
                            } else if (videoType.equals("0")) {
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try, so data containing "!ERROR!" still opens the dialog even
                    // when field parsing failed.
                    if (videoData != null && videoData.contains("!ERROR!")) {
                        showErrorDialog(videoData);
                    }

                }

            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                progressBar.setVisibility(View.GONE);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Jwt", AppPreferences.getInstance().getString("jwt"));
                return headers;
            }

            // Sent as file_id, user_id and course_id in the form body.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("file_id", videoId);
                params.put("user_id", userId);
                params.put("course_id", courseId);
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Uses the same shared queue as requestStreamLink.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext(), ServerSetting.volleyStack());
        }
        requestQueue.add(request);
    }

    /**
     * Shows the player and description views, takes the 11-character id from the link with
     * extractYoutubeId, and loads that id once the player is ready.
     */
    public void playYoutubeVideo(String videoId, String desc) {
        youtubeVideoId = extractYoutubeId(videoId);
        YouTubePlayerView youtubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player_view1);
        TextView textView = (TextView) findViewById(R.id.txt_desc1);
        youtubePlayerView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(desc);
        // Adding the view as a lifecycle observer lets the player receive this activity's
        // lifecycle events.
        getLifecycle().addObserver(youtubePlayerView);
        youtubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                youTubePlayer.loadVideo(youtubeVideoId, 0.0F);

            }
        });
    }

}
