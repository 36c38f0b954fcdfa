/*
 * Shows one video from a list passed in through arguments, with its title, description and
 * thumbnail, alongside a list of all the videos, and collects a rating for it. newInstance packs
 * the list and index into the arguments and onCreate unpacks them. onCreateView binds the main
 * views, and onViewCreated wires up the adapter, the click handlers and the video tag. A single
 * onClick serves both the main screen and a bottom-sheet dialog whose views are bound only when
 * the feedback row is tapped, so rating and submit clicks rely on that dialog having been built
 * first. Submitting posts the rating through Retrofit and closes the dialog on success.
 */
package app.course.purchase;

import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import com.google.gson.Gson;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.CustomViews.Vimeo.VimeoPlayer;
import com.LorriZa.main.app.Feeds.Activity.YouTubeVideoPlayer;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import de.hdodenhof.circleimageview.CircleImageView;

import common.ApiUtils;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.course.adapter2.VideoAdapter;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.BaseFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoFeedbackFragment extends BaseFragment implements View.OnClickListener
{
    public RecyclerView recyclerView;
    public Activity activity;
    public ArrayList<Video> videos;
    public VideoAdapter adapter;
    public ImageView backImage;
    public TextView titleText, subtitleText;
    public ImageView videoImage;
    public RelativeLayout videoPlayerLayout;
    public LinearLayout feedbackLayout;
    public LinearLayout badLayout, goodLayout, greatLayout;
    public EditText feedbackEditText;
    /**
     * Index into videos of the video being shown; it stays 0 when the arguments carry no position.
     */
    public int position;
    /**
     * Value sent to the server: 1 for bad, 2 for good and 3 for great.
     */
    public int selectedRating;
    public Button submitButton;
    /**
     * A new dialog is built on every tap of the feedback row, and the dialog-owned view fields
     * below are reassigned from it each time.
     */
    public BottomSheetDialog feedbackDialog;
    public TextView messageText;
    public CircleImageView goodImage, greatImage, badImage;
    public ImageView crossImage;


    /**
     * Stores the list under "data" and the index under "position"; onCreate reads back the same
     * keys, so the two must stay in step.
     */
    public static VideoFeedbackFragment newInstance(ArrayList<Video> videos, int position)
    {
        Bundle args = new Bundle();
        VideoFeedbackFragment fragment = new VideoFeedbackFragment();
        args.putSerializable("data", videos);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Starts from an empty list so that videos is non-null even when the fragment has no
        // arguments.
        videos = new ArrayList<>();
        if (getArguments() != null)
        {
            videos = (ArrayList<Video>) getArguments().getSerializable("data");
            // getInt yields 0 if the key is absent.
            position = getArguments().getInt("position");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_video_exam_prep, container, false);
        // Binds only the main screen's views; the rating dialog's views are looked up later, when
        // the dialog is opened.
        bindViews(view);
        return view;
    }

    // Highlights the border of the chosen rating icon (0 = bad, 1 = good, 2 = great)
    private void highlightRating(int position)
    {
        // Cases 0 and 1 break and reach the lines after the switch, which clear the great border,
        // while case 2 returns first so its green border survives. For example, highlightRating(1)
        // turns the good icon green, clears bad, then clears great.
        switch (position)
        {
            case 0:
                badImage.setBorderColor(getResources().getColor(R.color.ibt_green));
                badImage.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.dp1));
                goodImage.setBorderColor(getResources().getColor(android.R.color.transparent));
                goodImage.setBorderWidth(0);
                break;
            case 1:
                badImage.setBorderColor(getResources().getColor(android.R.color.transparent));
                badImage.setBorderWidth(0);
                goodImage.setBorderColor(getResources().getColor(R.color.ibt_green));
                goodImage.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.dp1));
                break;
            case 2:
                badImage.setBorderColor(getResources().getColor(android.R.color.transparent));
                badImage.setBorderWidth(0);
                goodImage.setBorderColor(getResources().getColor(android.R.color.transparent));
                goodImage.setBorderWidth(0);
                greatImage.setBorderColor(getResources().getColor(R.color.ibt_green));
                greatImage.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.dp1));
                return;
            // Any other index leaves every border unchanged.
            default:
                return;
        }
        greatImage.setBorderColor(getResources().getColor(android.R.color.transparent));
        greatImage.setBorderWidth(0);
    }

    private void bindViews(View view)
    {
        recyclerView = view.findViewById(R.id.ibt_frag_watch_RV);
        feedbackLayout = view.findViewById(R.id.feedbackRL);
        titleText = view.findViewById(R.id.ibt_frag_watch_title);
        backImage = view.findViewById(R.id.backIV);
        subtitleText = view.findViewById(R.id.ibt_frag_watch_subtitle);
        videoImage = view.findViewById(R.id.video_image);
        videoPlayerLayout = view.findViewById(R.id.videoplayerRL);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ((CourseActivity) activity).mainToolbar.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets the current index and the activity's contentType along with the list.
        adapter = new VideoAdapter(activity, videos, ((CourseActivity) activity).contentType, position);
        recyclerView.setAdapter(adapter);
        // position must be a valid index into videos, or get throws IndexOutOfBoundsException here
        // and in showVideo.
        showVideo(position);
        backImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((CourseActivity) activity).onBackPressed();
            }
        });
        // Both rows are routed to this fragment's onClick, which tells them apart by view id.
        videoPlayerLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        // Stores the current Video on the player row so that the videoplayerRL case can read it
        // back with getTag.
        videoPlayerLayout.setTag(videos.get(position));
    }

    /**
     * Fills in the title and description from the video at the given index, then loads its
     * thumbnail asynchronously with Ion using a placeholder drawable for loading and error.
     */
    public void showVideo(int position)
    {
        titleText.setText(videos.get(position).getTitle());
        subtitleText.setText(videos.get(position).getDescription());
        // With a null or empty thumbnail URL no load starts, and videoImage keeps whatever it
        // already shows.
        if (!TextUtils.isEmpty(videos.get(position).getThumbnail_url()))
        {
            ((Builders.Any.BF) ((Builders.Any.BF) Ion.with(activity).load(videos.get(position).getThumbnail_url()).withBitmap()
                    .error(R.drawable.landscape_placeholder)).placeholder(R.drawable.landscape_placeholder)).asBitmap()
                    .setCallback(new FutureCallback<Bitmap>()
                    {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmap)
                        {
                            // Only a load that finished with no exception and a non-null bitmap is
                            // applied to the image.
                            if (e == null && bitmap != null)
                                videoImage.setImageBitmap(bitmap);
                        }
                    });
        }
    }

    // Intentionally empty
    public void showMessage(String message, String url)
    {
    }

    @Override
    public void onClick(View v)
    {
        // The dialog ids (greatRL, goodRL, badRL, btn_submit) only reach this switch after the
        // feedbackRL case has bound those views and set this listener on them.
        switch (v.getId())
        {

            // Each rating case disables the other two rating rows, reveals the text box, submit
            // button and message, and records the rating; the chosen row itself stays clickable.
            case R.id.greatRL:
                goodLayout.setClickable(false);
                badLayout.setClickable(false);

                feedbackEditText.setVisibility(View.VISIBLE);

                // Great is sent as 3 but highlighted with index 2, since highlightRating counts
                // from 0.
                selectedRating = 3;
                submitButton.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(getResources().getString(R.string.greatText));
                highlightRating(2);
                break;
            case R.id.goodRL:
                badLayout.setClickable(false);
                greatLayout.setClickable(false);

                feedbackEditText.setVisibility(View.VISIBLE);

                selectedRating = 2;
                submitButton.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(getResources().getString(R.string.goodText));
                highlightRating(1);

                break;
            case R.id.badRL:
                goodLayout.setClickable(false);
                greatLayout.setClickable(false);

                selectedRating = 1;
                feedbackEditText.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);


                messageText.setVisibility(View.VISIBLE);
                messageText.setText(getResources().getString(R.string.badText));
                highlightRating(0);

                break;

            case R.id.btn_submit:
                // Text made only of whitespace counts as empty because of trim, so it gets the
                // toast and no request is made.
                if (TextUtils.isEmpty(feedbackEditText.getText().toString().trim()))
                {
                    Toast.makeText(activity, "Please provide the feedback", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    submitFeedback();
                }
                break;
            case R.id.feedbackRL:
                // Each tap builds a fresh dialog and rebinds every dialog field, so rows disabled
                // in an earlier dialog do not carry over.
                feedbackDialog = new BottomSheetDialog(activity);
                feedbackDialog.setContentView(R.layout.dialog_video_feedback);
                // Outside taps do not close the sheet; the cross icon and a successful submit
                // dismiss it.
                feedbackDialog.setCanceledOnTouchOutside(false);
                messageText = feedbackDialog.findViewById(R.id.messageTV);
                badImage = feedbackDialog.findViewById(R.id.badIV);
                goodImage = feedbackDialog.findViewById(R.id.goodIV);
                greatImage = feedbackDialog.findViewById(R.id.greatIV);
                crossImage = feedbackDialog.findViewById(R.id.crossimageIV);
                badLayout = feedbackDialog.findViewById(R.id.badRL);
                goodLayout = feedbackDialog.findViewById(R.id.goodRL);
                greatLayout = feedbackDialog.findViewById(R.id.greatRL);
                submitButton = feedbackDialog.findViewById(R.id.btn_submit);
                feedbackEditText = feedbackDialog.findViewById(R.id.feedbackVideoET);
                greatLayout.setOnClickListener(this);
                goodLayout.setOnClickListener(this);
                badLayout.setOnClickListener(this);
                submitButton.setOnClickListener(this);
                crossImage.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        feedbackDialog.dismiss();
                    }
                });
                feedbackDialog.show();
                break;
            case R.id.videoplayerRL:
                // Reads back the Video stored as the tag in onViewCreated; its video_type selects
                // the player.
                Video video = (Video) v.getTag();
                if (video.getVideo_type().equals("0"))
                {
                    // Type "0" plays the file URL as a stream and matches none of the checks that
                    // follow.
                    AppUtils.playVideo(activity, video.getFile_url(), "stream");
                }
                if (video.getVideo_type().equals("1"))
                {
                    // Type "1" opens the YouTube player with the id extracted from the file URL.
                    Intent i = new Intent(activity, YouTubeVideoPlayer.class);
                    i.putExtra("youtube_id", AppUtils.extractYoutubeId(video.getFile_url()));
                    startActivity(i);
                }
                else if (video.getVideo_type().equals("2") || video.getVideo_type().equals("3"))
                {
                    Intent i = new Intent(activity, VimeoPlayer.class);

                    i.putExtra("vimeo_id", video.getFile_url().split("/")[3]);

                    startActivity(i);
                }
                break;
            default:
                break;
        }
    }

    // Sends the selected rating for the current video
    private void submitFeedback()
    {
        // Without a network connection, only a long toast is shown and nothing is sent.
        if(AppUtils.isNetworkAvailable(activity))
        {
            PostMCQ.getInstance();
            WebInterface apiService = CareerPoint.createService(WebInterface.class);
            // The request carries the user id, the current video's id, the rating as a string and
            // the stored "main_id" preference.
            Call<JsonObject> call = apiService.API_VIDEO_FEEDBACK(ApiUtils.getUserId(),
                    videos.get(position).getId(),
                    String.valueOf(selectedRating),
                    AppPreferences.getInstance().getString("main_id"));
            // Retrofit runs the call asynchronously and delivers these callbacks later, on the
            // main thread, after the click has returned.
            call.enqueue(new Callback<JsonObject>()
            {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                {
                    // A null body, as Retrofit gives for an error status code, leads to no action.
                    if (response.body() != null)
                    {

                        JsonElement apiResponse = response.body();
                        try
                        {
                            // Re-parses the Gson tree as org.json to read fields; optString gives
                            // an empty string for a missing status, which takes the failure
                            // branch.
                            JSONObject object = new JSONObject(apiResponse.toString());
                            new Gson();
                            object.toString();

                            if (object.optString("status").equals("true"))
                            {

                                Toast.makeText(activity, object.optString("message"), Toast.LENGTH_SHORT).show();
                                // Closes the dialog built in the feedbackRL case; in this
                                // callback, only success closes it.
                                feedbackDialog.dismiss();


                            }
                            else
                            {
                                // Passes auth_code, which is empty if absent, to AuthErrorHandler
                                // before the message goes to showMessage.
                                AuthErrorHandler.handleAuthError(
                                        activity,
                                        object.optString("auth_code"));
                                // Unlike optString, getString throws JSONException when "message"
                                // is absent, and the catch below then prints the stack trace.
                                showMessage( object.getString("message"), "https://learning-portal.example/index.php/data_model/courses/exam/video_feedback");

                            }

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();

                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t)
                {

                    // Network and conversion failures go to ApiUtils.handleError with this
                    // activity and code 0.
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        }
        else
        {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }
}
