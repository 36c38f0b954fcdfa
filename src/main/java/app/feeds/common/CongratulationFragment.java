/*
 * Shows the screen that follows a new post: the coins it earned, the post text, the user's name
 * and picture, and a prompt that depends on the post type. onCreate copies the arguments into
 * fields, which onViewCreated and the click handler then read, so the arguments must be in place
 * before the view is built. One click listener serves three views. Share builds a short link for
 * the post and hands it to AppUtils.shareText, Later goes home through AppUtils.navigateToHome,
 * and OK hides the thanks card.
 */
package app.feeds.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.ui.BaseFragment;

public class CongratulationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The activity captured in onCreate; the share and later actions use it rather than calling
     * getActivity at click time.
     */
    public Activity host;
    public Button laterButton;
    public Button shareButton;
    public TextView okText;
    public TextView coinsText;
    public CardView thanksCard;
    public ImageView profileImage;
    public TextView postText;
    public TextView nameText;
    public TextView timeText;
    public CardView cardView;
    public String fragType;
    public Course_subject_master subject;
    public StreamResponse stream;
    /**
     * Chooses the prompt under the post; it is 0 when the argument is absent, which falls to the
     * default prompt.
     */
    public int newPostType;
    public PostResponse post;
    public TextView askQueryText;


    /**
     * This is the instance to show. The share button dereferences post, so it must be non-null.
     */
    public static CongratulationFragment newInstance(StreamResponse stream, Course_subject_master courseSubjectMaster, int newPostType, PostResponse postResponse) {
        CongratulationFragment congratulationFragment = new CongratulationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("stream", stream);
        bundle.putSerializable("subject", courseSubjectMaster);
        bundle.putInt("new_post_type", newPostType);
        bundle.putSerializable("post", postResponse);
        congratulationFragment.setArguments(bundle);

        return congratulationFragment;
    }

    /**
     * Sets only "frag_type". stream, subject and post stay null and newPostType stays 0, so
     * onViewCreated leaves the coin text unset.
     */
    public static CongratulationFragment newInstance(String fragType) {
        CongratulationFragment congratulationFragment = new CongratulationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("frag_type", fragType);
        congratulationFragment.setArguments(bundle);

        return congratulationFragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_congratulation_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        laterButton = (Button) view.findViewById(R.id.laterBtn);
        shareButton = (Button) view.findViewById(R.id.shareBtn);
        okText = (TextView) view.findViewById(R.id.okTV);
        coinsText = (TextView) view.findViewById(R.id.earnedCoinsValue);
        thanksCard = (CardView) view.findViewById(R.id.thanksCV);
        profileImage = (ImageView) view.findViewById(R.id.profilepicIVText);
        postText = (TextView) view.findViewById(R.id.postTV);
        nameText = (TextView) view.findViewById(R.id.nameTV);
        timeText = (TextView)view.findViewById(R.id.timeTV);
        askQueryText = (TextView)view.findViewById(R.id.askQueryTV);

        if (post != null) {
            // The earned_coins resource is used as a format string, with the post's coin count as
            // its argument.
            coinsText.setText(String.format(getString(R.string.earned_coins),post.getCoins_for_post()));
        }
        // The post text comes from the preferences entry "text", not from the post argument.
        postText.setText(AppPreferences.getInstance().getString("text"));
        nameText.setText(AppPreferences.getInstance().getUser().getName());
        // Loads the profile picture asynchronously; when no bitmap arrives, for instance after a
        // failed load, the callback shows default_pic instead.
        Ion.with(profileImage.getContext())
                .load(AppPreferences.getInstance().getUser().getProfile_picture())
                .asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                       @Override
                       public void onCompleted(Exception exception, Bitmap result) {
                           ImageView imageView = profileImage;
                           if (result!=null){
                               imageView.setImageBitmap(result);
                           }else {
                               imageView.setImageResource(R.mipmap.default_pic);
                           }
                       }
                   }
                );

        // Type 1 asks for an MCQ, 3 for an experience and 5 for information; any other value, such
        // as 2 or the 0 of the frag_type factory, gets the ask-a-query text.
        switch (newPostType){

            case 1:
                askQueryText.setText(getString(R.string.create_mcq));
                break;
            case 3:
                askQueryText.setText(getString(R.string.shareexperience));
                break;
            case 5:
                askQueryText.setText(getString(R.string.shareinfo));
                break;
            default:
                askQueryText.setText(getString(R.string.askaqueryfriends));
                break;
        }

        // All three views share this fragment as their listener and are told apart by id in
        // onClick.
        okText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
    }

    /**
     * Builds a link carrying postId and shares it through AppUtils.shareText, or shows a toast
     * in the other branch of the callback.
     */
    public void shareLink(String postId, final Activity activity) {

        // Building the short link is asynchronous. Because the listener is registered with the
        // activity, it is removed when that activity stops, so no share or toast happens after
        // that.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://portal.example/?postId="+postId))
                .setDomainUriPrefix("links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder()
                        .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(Task<ShortDynamicLink> task) {
                if (task.isSuccessful()) {
                    Uri shortLink = task.getResult().getShortLink();
                    // The same message is built twice, as HTML and as plain text, each with the
                    // post owner's name taken from the post field rather than from postId,
                    // followed by the short link.
                    String html = String.format(
                            "<p>Let's refer the post by %s on StudyHub App." +
                                    "<a href=\"%s\">Click Here</a>!</p>", post.getPost_owner_info().getName(), shortLink.toString());
                    String text = new StringBuilder("Let's refer the post by ").append(post.getPost_owner_info().getName()).append(" on StudyHub App. Click on Link : ").append(shortLink.toString()).toString();
                    AppUtils.shareText(activity, "StudyHub Post Reference", text, html);
                } else {
                    // On failure the user only sees a toast and can tap Share again to retry.
                    Toast.makeText( activity, "Link could not be generated please try again!", Toast.LENGTH_SHORT ).show();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, which relies on these fields; absent keys leave null objects
        // and a newPostType of 0.
        host = getActivity();
        if (getArguments() != null) {
            stream = (StreamResponse) getArguments().getSerializable("stream");
            subject = (Course_subject_master) getArguments().getSerializable("subject");
            newPostType = getArguments().getInt("new_post_type");
            post = (PostResponse) getArguments().getSerializable("post");
            fragType = getArguments().getString("frag_type");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.shareBtn:
                // Uses the post id and the activity captured in onCreate.
                shareLink(post.getId(),host);
                break;

            case R.id.laterBtn:
                AppUtils.navigateToHome((Context) host);
                break;

            case R.id.okTV:
                // OK only hides the thanks card; the fragment itself stays on screen.
                thanksCard.setVisibility(View.GONE);
                break;
        }
    }
}
