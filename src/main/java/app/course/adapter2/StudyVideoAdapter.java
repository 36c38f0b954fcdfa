/*
 * Shows a list of course videos in a RecyclerView. A tap on a row leads to direct playback, the
 * LiveStreamingYoutube screen, a purchase screen or a signed-link request. bind fills each row and
 * picks its lock look from the "single_study" preference and AppConstants.currentUserName, and
 * onClick makes its own choice with separate tests to decide what opens. Signed links go through
 * ApiCaller with this adapter as the callback: onClick stores the row in requestedVideo and its
 * file URL in video_url, createCall puts video_url into the request, and onSuccess signs the
 * returned link with the row's token and plays it. A second request, keyed by quiz_id, returns a
 * quiz that onSuccess shows in a full-screen dialog, where showLanguageMenu sets languageId before
 * the quiz starts.
 */
package app.course.adapter2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.CustomViews.QuizWebView;
import com.LorriZa.main.app.Model.Courses.ExamPrepItem;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.Courses.quiz.QuizModel;
import com.LorriZa.main.app.Model.Courses.quiz.Quiz_Basic_Info;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Activity.LiveStreamingYoutube;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.UrlSigner;
import app.api.endpoints.ApiCaller;
import app.course.item.LoadingDialog;
import app.course.purchase.ExamPrepFragment;
import app.media.info.CloudFrontCredentials;
import app.ui.AppConstants;

import androidx.appcompat.widget.PopupMenu;

import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.UrlEncodedBuilder;
import common.ApiUtils;

/**
 * Acts as both the adapter and the ApiCaller callback. The same instance is handed to every
 * ApiCaller it creates, so createCall and onSuccess read this adapter's fields (video_url,
 * quiz_id, requestedVideo, languageId), and those must hold the right values when a request is
 * built or answered.
 */
public class StudyVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiCaller.ApiCallback {

    public ExamPrepItem examPrepItem;

    public ExamPrepFragment studyRepository;
    public ArrayList<Quiz_Basic_Info> quizInfos;
    /**
     * Quiz language chosen in showLanguageMenu: 1 or 2, and 0 until a menu item matching one of
     * the two language strings is picked. It is sent as the "id" extra when a quiz starts.
     */
    public int languageId;


    /**
     * Context for inflation, Ion loads, toasts and every startActivity call in this adapter.
     */
    public Activity activity;

    /**
     * Rows shown, one per position. The whole list is also sent as the "video_list" extra when a
     * screen opens for a row.
     */
    public ArrayList<Video> videos;
    public LoadingDialog studyDataHelper;
    /**
     * Passed to the purchase screen as the "single_study" extra when a locked row is tapped.
     */
    public SinglestudyModel singlestudyModel;
    /**
     * Body parameter "name" of the video-link request. onClick assigns it from the row's file URL
     * before calling the API, and createCall reads it.
     */
    public String video_url = "";
    /**
     * Sent as "test_series_id" in the test-series request built by createCall.
     */
    public String quiz_id;

    /**
     * Last row bound or clicked. The click handlers themselves read bind's own parameter, not this
     * field.
     */
    public Video video;

    /**
     * The row whose link request is pending; onSuccess takes the signing token from it. A second
     * tap before the reply arrives replaces it, and the reply is then signed with the later row's
     * token.
     */
    private Video requestedVideo;

    /**
     * Keeps the given activity, list and model. The list is read by position in bind and onClick,
     * so it must not be null.
     */
    public StudyVideoAdapter(Activity activity, ArrayList<Video> videos, SinglestudyModel singlestudyModel) {
        this.activity = activity;
        this.videos = videos;
        this.singlestudyModel = singlestudyModel;
        Gson gson = new Gson();
        gson.toJson(videos);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses detail_single_item and a single view type, which lets onBindViewHolder
        // cast any holder to VideoViewHolder.
        View detail_single_item = LayoutInflater.from(activity).inflate(R.layout.detail_single_item, parent, false);
        return new VideoViewHolder(detail_single_item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because onCreateViewHolder only returns VideoViewHolder.
        VideoViewHolder vvh = (VideoViewHolder) holder;
        vvh.bind(videos.get(position), position);
        // This field follows scrolling: after a fling it names whichever row was bound most
        // recently, not the visible or selected one.
        video = videos.get(position);
    }


    @Override
    public int getItemCount() {
        // The count follows the list directly. After changing videos, the owner must notify the
        // adapter so the rows match the list.
        return videos.size();
    }

    /**
     * Builds the request for one of two endpoint URLs. Any other url matches no case and returns
     * null. The strings must match, character for character, the ones onClick passes to callApi
     * and the ones onSuccess switches on.
     */
    @Override
    public Builders.Any.B createCall(String url) {
        Builders.Any.B call = null;
        switch (url) {
            case "https://learning-portal.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link":
                call = Ion.with(activity).load("https://learning-portal.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link");
                // The video-link request carries only the file URL, under "name". video_url must
                // already be set, which onClick does before calling callApi.
                call = (Builders.Any.B) call.setBodyParameter("name", video_url);
                break;
            case "https://learning-portal.example/index.php/data_model/courses/test_series/get_test_series_with_id":

                Builders.Any.B request = Ion.with(activity)
                        .load("https://learning-portal.example/index.php/data_model/courses/test_series/get_test_series_with_id");
                // The timeout is 12000 ms, that is 12 seconds. The request is passed through
                // ApiUtils.addUserParam with "user_id" before the test-series id is added.
                UrlEncodedBuilder formRequest = ApiUtils.addUserParam(request.setTimeout(12000), "user_id");
                call  = (Builders.Any.B) formRequest.setBodyParameter("test_series_id", quiz_id);
        }
        return call;
    }

    /**
     * Dispatches on the same url strings as createCall. Each case treats the reply as a success
     * only when its "status" string equals "true" exactly; anything else goes to onError with the
     * reply's message.
     */
    @Override
    public void onSuccess(JSONObject response, String url) throws JSONException {

        Gson jsonParser = new Gson();
        switch (url) {
            case "https://learning-portal.example/index.php/data_model/courses/test_series/get_test_series_with_id":
                String result = response.optString("status");
                // optString gives "" for a missing status, so a reply without one takes the error
                // path instead of throwing.
                if (result.equals("true")) {

                    // getJSONObject throws JSONException when "data" is missing. This case has no
                    // catch, so that exception leaves onSuccess to its caller.
                    JSONObject data = response.getJSONObject("data");

                    String headr = data.toString();
                    // Gson maps the data object onto QuizModel, which drives both the dialog and
                    // the direct launch below.
                    QuizModel model = jsonParser.fromJson(data.toString(), QuizModel.class);

                    showQuizDialog(model);

                    // When AppConstants.apiKey is "one", the quiz screen also starts at once. It
                    // gets the quiz id under "quiz_status", false under "status" and languageId
                    // under "id", the same extras the dialog's start button sends.
                    if (AppConstants.apiKey.equals("one")) {
                        Intent intent = new Intent(activity, QuizWebView.class);
                        intent.putExtra("quiz_status", model.getBasic_info().getId());
                        intent.putExtra("status", false);
                        intent.putExtra("id", !TextUtils.isEmpty(String.valueOf(languageId)) ? languageId : "");
                        activity.startActivity(intent);
                    }
                } else {
                    // optString gives "" when the reply has no message, so the toast can be blank.
                    onError(response.optString("message"), url);
                }

                break;
            case "https://learning-portal.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link":
                try {
                    // Uses the clicked row rather than the video field, because onBindViewHolder
                    // overwrites that field while the request is pending.
                    Video video = requestedVideo;
                    String tag = activity.getLocalClassName();
                    String data1 = "URL ACTIVE LINK : " + response.toString();
                    if (response.optString("status").equals("true")) {
                        // The data object may be absent. The null result from optJSONObject then
                        // throws on the call after it, and the catch below prints the
                        // exception and shows a short message, so nothing opens.
                        String keyPairId = response.optJSONObject("data").optString("CloudFront-Key-Pair-Id");
                        String signature = response.optJSONObject("data").optString("CloudFront-Signature");
                        String expires = response.optJSONObject("data").optString("CloudFront-Expires");
                        String originalDataurl = response.optJSONObject("data").optString("link");
                        CloudFrontCredentials creds = new CloudFrontCredentials();
                        creds.setKeyPairId(keyPairId);
                        creds.setSignature(signature);
                        creds.setExpires(expires);
                        // The playable URL is the reply's "link" plus the key and signature that
                        // UrlSigner derives from the row's token, not from the reply's own
                        // credential fields.
                        String streamURL = UrlSigner.signUrl(originalDataurl,
                                UrlSigner.getKey(video.getToken()), UrlSigner.getSignature(video.getToken()));

                        // Passes the row as well as the URL. The unsigned path in onClick calls
                        // playVideo with only the file URL and "stream".
                        AppUtils.playVideo(activity, streamURL,
                                video, "stream");
                    } else {
                        // getString throws if the reply has no "message". The catch below then
                        // shows "Unable to play this video" instead of the server text.
                        onError(response.getString("message"), url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Unable to play this video", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onError(String errorBody, String url) {
        Toast.makeText(activity, errorBody, Toast.LENGTH_SHORT).show();
    }


    /**
     * Holds the views of one detail_single_item row. bind reads the adapter's videos list and
     * activity, which is why this is an inner, non-static class.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * The tag on this view records which Video it is showing, so late image loads can tell
         * whether the holder was rebound.
         */
        public final ImageView thumbnailImage;
        public TextView titleText, subTitleText;
        public CardView cardView;

        public LinearLayout itemLayout;
        public LinearLayout attemptLayout;
        public RelativeLayout imageLayout;

        public ImageView forwardImage;
        public ImageView liveImage;
        public ImageView lockImage;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            forwardImage = itemView.findViewById(R.id.forwardIV);
            liveImage = itemView.findViewById(R.id.liveIV);
            thumbnailImage = itemView.findViewById(R.id.ibt_single_sub_vd_iv);
            lockImage = itemView.findViewById(R.id.locIV);
            cardView = (CardView) itemView.findViewById(R.id.ibt_single_sub_vd_RL);
            titleText = (TextView) itemView.findViewById(R.id.study_item_titleTV);
            subTitleText = (TextView) itemView.findViewById(R.id.studySubTitleTV);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.ImageRL);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.study_single_itemLL);
            attemptLayout = (LinearLayout) itemView.findViewById(R.id.attemptLL);
        }

        /**
         * Fills the row at position, picks the lock look, starts an async thumbnail load and sets
         * the click handler. video is the same object as videos.get(position) when called from
         * onBindViewHolder, and the click handler captures both.
         */
        public void bind(final Video video, final int position) {

            subTitleText.setText(videos.get(position).getDescription());
            titleText.setText(videos.get(position).getTitle());
            // The tag is set before any load starts, so every callback below can compare against
            // it. Alpha is reset because a locked row dims to 0.8 and this holder may be reused
            // for an unlocked one.
            thumbnailImage.setTag(video);
            thumbnailImage.setAlpha(1f);

            // The live badge shows only when is_live is exactly "1"; null or any other value hides
            // it. Both branches set visibility because the holder is reused.
            if (video.getIs_live()!=null && video.getIs_live().equals("1")){
                liveImage.setVisibility(View.VISIBLE);
            }else {
                liveImage.setVisibility(View.GONE);
            }

            // There are three lock looks. With the "single_study" preference set, no row is
            // locked. Otherwise, when AppConstants.currentUserName is "1", rows with is_locked "1"
            // get the lock icon and a dimmed thumbnail. Any other user value shows every row
            // unlocked.
            if (AppPreferences.getInstance().getBoolean( "single_study")){
                lockImage.setVisibility(View.GONE);
                thumbnailImage.setVisibility(View.VISIBLE);
                imageLayout.setBackground(null);

                ((Builders.Any.BF) ((Builders.Any.BF) Ion.with(activity).load(Uri.parse(video.getThumbnail_url()).toString()).withBitmap().error(R.drawable.landscape_placeholder)).placeholder(R.drawable.landscape_placeholder)).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception exception, Bitmap bitmap) {
                        // This is an identity check, not equals. If the holder was bound to
                        // another row while the load ran, the tag now points to that row and this
                        // bitmap is dropped, so it cannot appear on the wrong item.
                        if (thumbnailImage.getTag() != video)
                            return;
                        thumbnailImage.setImageBitmap(bitmap);
                    }
                });
            }else {
                if (AppConstants.currentUserName.equals("1")) {
                    // Only exactly "1" locks. The lock icon shows at once, and the thumbnail dims
                    // when it arrives.
                    if (video.getIs_locked().equals("1")) {
                        lockImage.setVisibility(View.VISIBLE);

                        ((Builders.Any.BF) ((Builders.Any.BF) Ion.with(activity).load(Uri.parse(video.getThumbnail_url()).toString()).withBitmap().error(R.drawable.landscape_placeholder)).placeholder(R.drawable.landscape_placeholder)).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception exception, Bitmap bitmap) {
                                if (thumbnailImage.getTag() != video)
                                    return;
                                thumbnailImage.setImageBitmap(bitmap);
                                // Dimmed inside the callback, after the bitmap is set. The reset
                                // to 1f at the top of bind undoes this when the holder is reused.
                                thumbnailImage.setAlpha(((float) 0.8));
                            }
                        });

                    } else {
                        // Unlocked look: the lock is hidden, the thumbnail is visible and the
                        // image frame's background is cleared.
                        lockImage.setVisibility(View.GONE);
                        thumbnailImage.setVisibility(View.VISIBLE);
                        imageLayout.setBackground(null);

                        ((Builders.Any.BF) ((Builders.Any.BF) Ion.with(activity).load(Uri.parse(video.getThumbnail_url()).toString()).withBitmap().error(R.drawable.landscape_placeholder)).placeholder(R.drawable.landscape_placeholder)).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                            @Override
                            public void onCompleted(Exception exception, Bitmap bitmap) {
                                if (thumbnailImage.getTag() != video)
                                    return;
                                thumbnailImage.setImageBitmap(bitmap);
                            }
                        });

                    }
                } else {
                    // Users other than "1" never see a lock in the list, whatever is_locked holds.
                    lockImage.setVisibility(View.GONE);
                    thumbnailImage.setVisibility(View.VISIBLE);
                    imageLayout.setBackground(null);

                    ((Builders.Any.BF) ((Builders.Any.BF) Ion.with(activity).load(Uri.parse(video.getThumbnail_url()).toString()).withBitmap().error(R.drawable.landscape_placeholder)).placeholder(R.drawable.landscape_placeholder)).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception exception, Bitmap bitmap) {
                            if (thumbnailImage.getTag() != video)
                                return;
                            thumbnailImage.setImageBitmap(bitmap);
                        }
                    });
                }

            }


            // A new listener is set on every bind, which keeps it tied to the row and position of
            // the current binding.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The signed-link response in onSuccess reads requestedVideo for the token, so it
                    // must name the clicked item before any link request below. It cannot be left
                    // to onBindViewHolder, which sets it to whichever row was bound last.
                    StudyVideoAdapter.this.video = videos.get(position);
                    // position is the one captured at bind time. The list must not shrink or
                    // reorder without notifying the adapter, or a click would read a different row
                    // or go out of range.
                    requestedVideo = videos.get(position);

                    // intent stays null on every path that toasts, plays directly or sends a link
                    // request. Only paths that need another screen fill it, and the null checks
                    // before each group of putExtra calls return early, so startActivity is not
                    // reached with null.
                    Intent intent = null;
                    Toast toast;
                    // The same type dispatch appears three times: under "single_study", for user
                    // "0", and for unlocked rows of any other user. Only the last checks is_locked
                    // first.
                    if (AppPreferences.getInstance().getBoolean( "single_study")) {
                        // Type "4": live_status "0" shows a not-started toast, "1" or "2" opens
                        // LiveStreamingYoutube, and null or any other value does nothing.
                        if (video.getVideo_type().equals("4")) {
                            if (video.getLive_status() != null) {
                                if (video.getLive_status().equals("0")) {
                                    toast = Toast.makeText(activity, "Live Streaming not  yet started", Toast.LENGTH_SHORT);
                                    toast.show();
                                } else if (video.getLive_status().equals("1") || video.getLive_status().equals("2")) {
                                    intent = new Intent(activity, LiveStreamingYoutube.class);
                                }
                            }
                        } else if (video.getVideo_type().equals("5")) {
                            if (video.getIs_live() == null) {

                            } else {
                                if (!video.getIs_live().equals("1")) {
                                    toast = Toast.makeText(activity, "Live Streaming not  yet started", Toast.LENGTH_SHORT);
                                    toast.show();
                                } else {
                                    if (AppUtils.extractYoutubeId(video.getFile_url()) == null) {
                                        // Set before callApi so that createCall can send it as
                                        // "name".
                                        video_url = video.getFile_url();
                                        new ApiCaller(StudyVideoAdapter.this, activity).callApi("https://learning-portal.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);
                                        video_url = video.getFile_url();
                                    } else {
                                        toast = Toast.makeText(activity, "Video url invalid", Toast.LENGTH_SHORT);
                                        toast.show();
                                    }

                                }
                            }
                        } else if (video.getVideo_type().equals("1") || video.getVideo_type().equals("2") || video.getVideo_type().equals("2")) {
                            intent = new Intent(activity, LiveStreamingYoutube.class);

                        } else if (video.getVideo_type().equals("0")) {
                            if (video.getIs_vod().equals("0")) {
                                AppUtils.playVideo(activity, video.getFile_url(), "stream");
                            } else {
                                video_url = video.getFile_url();
                                new ApiCaller(StudyVideoAdapter.this, activity).callApi("https://learning-portal.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);
                            }
                        }
                        // nothing to open in this app for the other cases
                        if (intent == null) {
                            return;
                        }
                        // Extras for LiveStreamingYoutube: the whole list, the tapped row and the
                        // literal "video".
                        intent.putExtra("video_list", videos);
                        intent.putExtra("data", video);
                        intent.putExtra("type", "video");
                    } else {
                        // User "0" gets the same dispatch with no lock check, even for rows whose
                        // is_locked is "1".
                        if ("0".equals(AppConstants.currentUserName)) {
                            if (video.getVideo_type().equals("4")) {
                                if (video.getLive_status() != null) {
                                    if (video.getLive_status().equals("0")) {
                                        toast = Toast.makeText(activity, "Live Streaming not  yet started", Toast.LENGTH_SHORT);
                                        toast.show();
                                    } else if (video.getLive_status().equals("1") || video.getLive_status().equals("2")) {
                                        intent = new Intent(activity, LiveStreamingYoutube.class);
                                    }
                                }
                            } else if (video.getVideo_type().equals("5")) {
                                if (video.getIs_live() == null) {

                                } else {
                                    if (!video.getIs_live().equals("1")) {
                                        toast = Toast.makeText(activity, "Live Streaming not  yet started", Toast.LENGTH_SHORT);
                                        toast.show();
                                    } else {
                                        if (AppUtils.extractYoutubeId(video.getFile_url()) != null) {
                                            toast = Toast.makeText(activity, "Video url invalid", Toast.LENGTH_SHORT);
                                            toast.show();
                                        } else {
                                            video_url = video.getFile_url();
                                            new ApiCaller(StudyVideoAdapter.this, activity).callApi("https://learning-portal.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);
                                        }

                                    }
                                }
                            } else if (video.getVideo_type().equals("1") || video.getVideo_type().equals("2") || video.getVideo_type().equals("2")) {
                                intent = new Intent(activity, LiveStreamingYoutube.class);

                            } else if (video.getVideo_type().equals("0")) {
                                if (video.getIs_vod().equals("0")) {
                                    AppUtils.playVideo(activity, video.getFile_url(), "stream");
                                } else {
                                    video_url = video.getFile_url();
                                    new ApiCaller(StudyVideoAdapter.this, activity).callApi("https://learning-portal.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);
                                }
                            }
                            if (intent == null) {
                                return;
                            }
                            intent.putExtra("video_list", videos);
                            intent.putExtra("data", video);
                            intent.putExtra("type", "video");
                        } else {
                            // Any other user with a row whose is_locked is "1", in any letter
                            // case, is sent to the purchase screen with a toast, whatever the
                            // video type.
                            if (video.getIs_locked().equalsIgnoreCase("1")) {
                                Toast.makeText(activity, "Please buy this course or add to my course", Toast.LENGTH_SHORT).show();
                                // CourseActivity opens with frag_type "course_invoice" and the
                                // adapter's singlestudyModel. This intent is non-null, so flow
                                // reaches startActivity below.
                                intent = new Intent(activity, CourseActivity.class);
                                intent.putExtra("frag_type", "course_invoice");
                                intent.putExtra("single_study", singlestudyModel);
                            } else {
                                if (video.getVideo_type().equals("4")) {
                                    if (video.getLive_status() != null) {
                                        if (video.getLive_status().equals("0")) {
                                            toast = Toast.makeText(activity, "Live Streaming not  yet started", Toast.LENGTH_SHORT);
                                            toast.show();
                                        } else if (video.getLive_status().equals("1") || video.getLive_status().equals("2")) {
                                            intent = new Intent(activity, LiveStreamingYoutube.class);
                                        }
                                    }
                                } else if (video.getVideo_type().equals("5")) {
                                    if (video.getIs_live() == null) {

                                    } else {
                                        if (!video.getIs_live().equals("1")) {
                                            toast = Toast.makeText(activity, "Live Streaming not  yet started", Toast.LENGTH_SHORT);
                                            toast.show();
                                        } else {
                                            if (AppUtils.extractYoutubeId(video.getFile_url()) != null) {
                                                toast = Toast.makeText(activity, "Video url invalid", Toast.LENGTH_SHORT);
                                                toast.show();
                                            } else {
                                                video_url = video.getFile_url();
                                                new ApiCaller(StudyVideoAdapter.this, activity).callApi("https://learning-portal.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);
                                            }

                                        }
                                    }
                                } else if (video.getVideo_type().equals("1") || video.getVideo_type().equals("2") || video.getVideo_type().equals("2")) {
                                    intent = new Intent(activity, LiveStreamingYoutube.class);

                                } else if (!video.getIs_locked().equals("1") && video.getVideo_type().equals("0")) {
                                    if (video.getIs_vod().equals("0")) {
                                        AppUtils.playVideo(activity, video.getFile_url(), "stream");
                                    } else {
                                        video_url = video.getFile_url();
                                        new ApiCaller(StudyVideoAdapter.this, activity).callApi("https://learning-portal.example/index.php/data_model/fanwall/fan_wall/on_request_create_video_link", true);
                                    }
                                }
                                if (intent == null) {
                                    return;
                                }
                                intent.putExtra("video_list", videos);
                                intent.putExtra("data", video);
                                intent.putExtra("type", "video");
                            }
                        }
                    }

                    // Reached only with a non-null intent, because every path that leaves it null
                    // returns earlier.
                    activity.startActivity(intent);
                }
            });

        }
    }

    /**
     * Builds a full-screen, untitled dialog from popup_basicinfo_quiz for a fetched quiz, fills
     * its fields from basic_info, and wires the language picker and the start button. The dialog
     * is shown before its views are filled; every lookup goes through popup, the view set as its
     * content.
     */
    private void showQuizDialog(final QuizModel quizModel) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popup = inflater.inflate(R.layout.popup_basicinfo_quiz, null, false);
        //Dialog
        final Dialog dialog = new Dialog(activity, R.style.MyDialogTheme);
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(popup);
        // The layout is set after setContentView, so the window fills the screen in both
        // directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //Dialog View
        dialog.show();
        final Quiz_Basic_Info basic_info = quizModel.getBasic_info();
        RelativeLayout lay = (RelativeLayout) popup.findViewById(R.id.basicInfoDialogLL);
        TextView quizTitleTV = (TextView) popup.findViewById(R.id.quizTitleTV);
        ImageView quizImageIV = (ImageView) popup.findViewById(R.id.quizImageIV);
        TextView marksCorrectValueTV = (TextView) popup.findViewById(R.id.marksCorrectValueTV);
        TextView marksWrongValueTV = (TextView) popup.findViewById(R.id.marksWrongValueTV);
        TextView marksTextValueTV = (TextView) popup.findViewById(R.id.marksTextValueTV);
        TextView numQuesValueTV = (TextView) popup.findViewById(R.id.numQuesValueTV);
        TextView sectionValueTV = (TextView) popup.findViewById(R.id.sectionValueTV);
        final TextView languageSpinnerTV = (TextView) popup.findViewById(R.id.languageSpinnerTV);
        TextView quizTimeValueTV = (TextView) popup.findViewById(R.id.quizTimeValueTV);
        TextView remarksTV = (TextView) popup.findViewById(R.id.remarksTV);
        Button startQuizBtn = (Button) popup.findViewById(R.id.startQuizBtn);

        // The remarks line is made visible only when the "re_attempt" preference is true;
        // otherwise it keeps its layout visibility.
        if (AppPreferences.getInstance().getBoolean("re_attempt")) {
            remarksTV.setVisibility(View.VISIBLE);
        }

        languageSpinnerTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore taps within a second of the previous one
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000)
                    return;
                // AppConstants.lastSyncTime is a shared static field. This one-second guard
                // therefore also counts taps on the start button, which writes the same field.
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                showLanguageMenu(languageSpinnerTV, quizModel);
            }
        });

        // The label shows the first entry of the comma-separated lang_id. "1" takes entry 0 of
        // dialog_choose_language_array, "2" takes entry 1, and any other value leaves the layout's
        // text. For example, "2,1" splits to ["2","1"], so entry 1 is shown. languageId is not
        // changed here.
        if (quizModel.getBasic_info().getLang_id().split(",")[0].equals("1")) {
            String language = activity.getResources().getStringArray(R.array.dialog_choose_language_array)[0];
            languageSpinnerTV.setText(language);
        } else if (quizModel.getBasic_info().getLang_id().split(",")[0].equals("2")) {
            String language = activity.getResources().getStringArray(R.array.dialog_choose_language_array)[1];
            languageSpinnerTV.setText(language);
        }

        //Setting Data in views
        quizTitleTV.setText(basic_info.getTest_series_name());
        marksCorrectValueTV.setText(basic_info.getMarks_per_question());
        marksWrongValueTV.setText(basic_info.getNegative_marking());
        numQuesValueTV.setText(basic_info.getTotal_questions());
        marksTextValueTV.setText(basic_info.getTotal_marks());
        quizTimeValueTV.setText(basic_info.getTime_in_mins());
        sectionValueTV.setText(basic_info.getNo_of_subjects());

        startQuizBtn.setTag(quizModel);
        startQuizBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same one-second guard and shared timestamp as the language label.
                if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000)
                    return;
                AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                // QuizWebView gets the quiz id as "quiz_status", false as "status" and languageId
                // as "id". languageId stays 0 unless the menu has set it.
                Intent intent = new Intent(activity, QuizWebView.class);
                intent.putExtra("quiz_status", quizModel.getBasic_info().getId());
                intent.putExtra("status", false);
                intent.putExtra("id", !TextUtils.isEmpty(String.valueOf(languageId)) ? languageId : "1");
                activity.startActivity(intent);
                AppConstants.sessionId= "true";
                dialog.dismiss();
            }
        });
    }


    /**
     * Offers the languages listed in lang_id as a popup under anchor, which must be a TextView
     * because the click handler casts it. Picking an item writes the item's title into the anchor
     * and sets languageId from that title, and the start button then sends that value.
     */
    public void showLanguageMenu(View anchor, QuizModel quizModel) {
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((TextView) anchor).setText(item.getTitle().toString());
                // languageId changes only if the title equals R.string.hindi (2) or
                // R.string.english (1). A title equal to neither relabels the anchor but keeps the
                // old value. The menu titles come from dialog_choose_language_array, so a match
                // depends on those resources holding the same text.
                if (item.getTitle().toString().equals(activity.getString(R.string.hindi))) {
                    languageId = 2;
                } else if (item.getTitle().toString().equals(activity.getString(R.string.english))) {
                    languageId = 1;
                }
                String language = String.valueOf(languageId);

                return false;
            }
        });

        // Adds one item per lang_id entry, in order: "1" adds entry 0 of the array, "2" adds entry
        // 1, and any other value adds nothing. "1,2" gives two items, "1,1" gives the same label
        // twice, and a list with neither gives an empty menu.
        for (int s = 0; s < quizModel.getBasic_info().getLang_id().split(",").length; s++) {
            if (quizModel.getBasic_info().getLang_id().split(",")[s].equals("1")) {
                String language = activity.getResources().getStringArray(R.array.dialog_choose_language_array)[0];
                popupMenu.getMenu().add(language);
            } else if (quizModel.getBasic_info().getLang_id().split(",")[s].equals("2")) {
                String language = activity.getResources().getStringArray(R.array.dialog_choose_language_array)[1];
                popupMenu.getMenu().add(language);
            }

        }
        popupMenu.show();
    }
}
