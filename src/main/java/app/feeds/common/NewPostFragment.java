/*
 * Lets a user write a new feed post or edit an existing one. A post can be plain text, text
 * holding a YouTube link, a multiple-choice question with two to five options, or text with one
 * image, video or document attached, and it can tag people. onCreate reads the arguments,
 * onViewCreated wires the views and, when editing, populateEditingPost fills them from the post.
 * The toolbar's next button validates the input and opens the category chooser. That chooser's
 * result stores the stream and subject and clicks the post button, which runs submitPost.
 * submitPost either uploads the attachments with S3Uploader, whose result comes back to
 * onUploadFinished, or goes straight to one of four Retrofit requests; for questions it first
 * fills the PostMCQ singleton that those requests read back.
 */
package app.feeds.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.Gravity;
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

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Feeds.Activity.ChooseCatToPost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Feeds.Activity.TagSelection;
import com.LorriZa.main.app.Model.Course_subject_master;
import com.LorriZa.main.app.Model.MediaFile;
import com.LorriZa.main.app.Model.Mentor;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.Model.PostFile;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.Model.User;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nex3z.flowlayout.FlowLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.LocationHelper;
import app.animation.PermissionUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.animation.upload.S3Uploader;
import app.animation.upload.UploadCallback;
import app.feeds.adapter.NewPostMediaAdapter;
import app.course.item.ImagePickerDialog;
import app.ui.BaseFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

/**
 * The class is its own click listener for every control, the upload callback and the image-picker
 * listener. The host activity must be a PostActivity: nearly every handler casts hostActivity to
 * it to read or set the hasImageMedia, hasVideoMedia, hasDocumentMedia and hasYoutubeMedia flags
 * and to read its request codes.
 */
public class NewPostFragment extends BaseFragment
         implements View.OnClickListener, UploadCallback, ImagePickerDialog.ImagePickerListener {
    /**
     * Static, so it outlives this fragment. It is set to the path of the JPEG written after a
     * crop, just before that path is handed to onImageSelected.
     */
    public static String lastSavedImagePath;
    public Uri imageUri;
    /**
     * submitPost captures the trimmed post text and option texts here. They are read again in
     * onUploadFinished after an upload finishes, so they must still hold the submitted values when
     * that callback runs.
     */
    public String postText, answerOne, answerTwo, answerThree, answerFour, answerFive;
    public EditText postEditText;
    public ImageView profileImageView, removeOptionButton;
    public ImageView profileImageTextView;
    public TextView addOptionTextView, questionTextView, nameTextView;
    public Button postButton;
    public User currentUser;
    public ImageView backButton;
    public TextView nextTextView;
    public TextView title;
    public TextView tagTextView;
    public NewPostMediaAdapter mediaAdapter;
    public LinearLayout answer_option_icon_layout;
    public RelativeLayout toolbarLayout;
    public ImagePickerDialog takeImageClass;
    /**
     * Holds the letter ("A" to "E") of the option icon marked as the right answer. removeIV clears
     * it, together with rightAnswer, when that option's row is removed.
     */
    public String selectedAnswer;
    public Gson jsonParser;
    public ArrayList<PostResponse> suggestedPosts;
    public LinearLayout answerOptionsLayout, mcqLayout, addImageLayout, addImageLayout2, addQuestionLayout, addTagLayout, keynoteLayout, attachLayout, attachLayout2, optionsLL, optionsLL2, addUserTagLayout, addUserTagLayout2;
    /**
     * Two parallel lists: index i in both is option i, with A at index 0. The removeIV handler and
     * submitPost rely on that order, so rows must only be added through addAnswerOption and
     * removed from both lists at the same index.
     */
    public List<View> answerViews, answerIconViews;
    /**
     * taggedPeopleViews, the children of taggedPeopleLayout and taggedPeople are kept in the same
     * order. The chip delete handlers remove the same index from each.
     */
    public List<View> taggedPeopleViews;
    public FlowLayout taggedPeopleLayout;
    public ArrayList<People> taggedPeople;
    /**
     * In edit mode these are the ids tagged when the post was loaded. submitPost compares them
     * with selectedPeopleIds to find who was added and who was removed.
     */
    public ArrayList<String> taggedPeopleIds;
    /**
     * Only filled when editing (postType is not 0). It mirrors the ids in taggedPeople, entry for
     * entry.
     */
    public ArrayList<String> selectedPeopleIds;
    public RecyclerView mediaRecyclerView;
    public Activity hostActivity;
    public S3Uploader uploadTask;
    /**
     * The server-side file list, sent to every post request as Gson JSON. It is rebuilt by
     * onUploadFinished, copied from the edited post by populateEditingPost, and reset to empty
     * after each response.
     */
    public ArrayList<PostFile> postFiles;
    /**
     * The local attachments shown in the horizontal media list. refreshMediaView derives the
     * host's media flags from the type of its first entry.
     */
    public ArrayList<MediaFile> mediaFiles;
    /**
     * Scratch list used in edit mode to keep only attachments that have no server id yet.
     */
    public ArrayList<MediaFile> newMediaFiles;
    public File cameraFile;
    /**
     * Both stay null until fetchLocation's callback receives a location. They are only sent when
     * the "location" preference is on.
     */
    public Double longitude;
    public Double latitude;
    /**
     * Comma-joined user ids, rebuilt on each submit. taggedUserIds holds ids to tag;
     * secondaryTaggedIds is only filled when editing and holds ids that were untagged.
     */
    public String taggedUserIds, secondaryTaggedIds;
    public String currentUserId, currentUserName, profile_url;
    /**
     * Both come from the category chooser's result in onActivityResult. The submit and edit
     * requests call getId() on them, so the chooser must have returned before any request is sent.
     */
    public SubStreamResponse subPrefs;
    public Course_subject_master selectedSubject;
    /**
     * One request code is shared by the location and storage permission requests; PERMISSION_TYPE
     * tells onRequestPermissionsResult which follow-up to run.
     */
    public final int REQUEST_CODE_PERMISSION_MULTIPLE = 123;
    public ArrayList<PermissionUtils.PermissionType> myPermissionConstantsArrayList;
    /**
     * Records whether the pending crop came from the camera or the gallery, so the crop-result
     * branch (request code 203) knows which source it is finishing.
     */
    public String pendingRequestTag = "";
    /**
     * Chooses what handleStorageChoice opens once permission is held: 1 shows the photo source
     * dialog, 2 opens the video picker, 3 opens the document picker.
     */
    public int STORAGE_PERMISSION_TYPE;
    /**
     * 1 means the last permission request was for location, so fetchLocation follows; 2 means
     * storage, so handleStorageChoice follows.
     */
    public int PERMISSION_TYPE;
    public boolean isMcqMode = false;
    /**
     * Number of option rows, which is also the 1-based position of the last row. Create mode keeps
     * it between 2 and 5; addIV and removeIV move it by one.
     */
    public int currentAnswerCount;
    /**
     * Matched in onActivityResult; that branch reads cameraFile's path, so cameraFile must be set
     * before a result with this code arrives.
     */
    public int cameraRequestCode = 12;
    public String rightAnswer;
    /**
     * The post being edited, or null when creating. populateEditingPost and the edit requests
     * dereference it.
     */
    public PostResponse editingPost;
    /**
     * postType: 0 creates, 1 edits a question, 2 edits a normal post; it is set only by
     * populateEditingPost. newPostType comes from the arguments and stays -1 without them. Its
     * values change the UI: 1 question, 2 doubt, 3 and 5 hints, 4 keynote, 6 hides the second tag
     * control.
     */
    public int postType = 0, newPostType = -1;
    /**
     * Counts permission prompts that came back with a denial. It is never reset, so denials from
     * location and storage requests add up.
     */
    public int multiplePermissionCounter;
    /**
     * Tag id of the edited post, taken from the post when it has a tag label.
     */
    public String postTagId;

    public NewPostFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with only the "post" argument. newPostType therefore stays -1, and a
     * null post means a fresh post rather than an edit.
     */
    public static NewPostFragment newInstance(PostResponse param1) {
        NewPostFragment fragment = new NewPostFragment();
        Bundle b = new Bundle();
        b.putSerializable("post", param1);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Like the one-argument factory, but also stores "new_post_type", which onCreate reads into
     * newPostType to pick the question, doubt, keynote or other layout.
     */
    public static NewPostFragment newInstance(PostResponse param1, int type) {
        NewPostFragment fragment = new NewPostFragment();
        Bundle b = new Bundle();
        b.putSerializable("post", param1);
        b.putInt("new_post_type", type);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Runs before onViewCreated, which depends on editingPost, newPostType, currentUser and the
     * empty mediaFiles list set up here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaFiles = new ArrayList<>();
        selectedDocuments = new ArrayList<>();
        hostActivity = getActivity();
        currentUser = AppPreferences.getInstance().getUser();
        if (getArguments() != null) {
            editingPost = (PostResponse) getArguments().getSerializable("post");
            if (getArguments().containsKey("new_post_type"))
                newPostType = getArguments().getInt("new_post_type");
        }
        // The picker is given this fragment as its listener, so a picked image path arrives in
        // onImageSelected.
        takeImageClass = new ImagePickerDialog(hostActivity, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ibt_fragment_new_post, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Views are looked up first because populateEditingPost, called further down, writes into
     * them. The request-code handlers in onActivityResult also assume this has run.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        postFiles = new ArrayList<>();
        jsonParser = new Gson();
        progressBar = rootView.findViewById(R.id.newpostprogress);
        postButton = rootView.findViewById(R.id.postBtn);
        addOptionTextView = rootView.findViewById(R.id.addIV);
        removeOptionButton = rootView.findViewById(R.id.removeIV);
        toolbarLayout = rootView.findViewById(R.id.ibt_new_post_toolbar);
        nextTextView = toolbarLayout.findViewById(R.id.ibt_toolbar_next);
        nextTextView.setVisibility(View.VISIBLE);
        backButton = toolbarLayout.findViewById(R.id.ibt_toolbar_back);
        title = (TextView) toolbarLayout.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.new_post));
        profileImageView = (ImageView) rootView.findViewById(R.id.profileImageIV);
        profileImageTextView = rootView.findViewById(R.id.profileImageIVText);
        optionsLL = rootView.findViewById(R.id.optionsLL1);
        optionsLL2 = rootView.findViewById(R.id.optionsLL2);
        postEditText = rootView.findViewById(R.id.writepostET);

        // Types 3 and 5 get their own hints; every other type, including -1, gets the default
        // new-post hint.
        AppUtils.setupKeyboardBehavior(hostActivity);
        if (newPostType == 3) {
            postEditText.setHint(R.string.post_any_query_examexp);
        } else if (newPostType == 5) {
            postEditText.setHint(R.string.share_info_text);
        } else {
            postEditText.setHint(R.string.new_post_hint);
        }
        // Location is only gathered when the user has enabled it in preferences. If the permission
        // is already held this calls fetchLocation directly; otherwise the permission result does.
        if (AppPreferences.getInstance().getBoolean("location")) {
            requestLocationPermission();
        }
        answer_option_icon_layout = rootView.findViewById(R.id.answer_option_icon_layout);
        // The watcher turns a YouTube link typed into the text into a thumbnail attachment, and
        // capitalizes a lone first letter. It refuses a link when other media or question mode is
        // active.
        postEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A link found while an image, video, document or question is present only gets a
                // toast. The text keeps the link, but no YouTube attachment is added.
                if ((((PostActivity) hostActivity).hasImageMedia || ((PostActivity) hostActivity).hasVideoMedia || ((PostActivity) hostActivity).hasDocumentMedia || isMcqMode) && AppUtils.extractYoutubeId(editable.toString()) != null) {
                    Toast.makeText(getContext(), "Media already attached", Toast.LENGTH_SHORT).show();
                } else {
                    if (!((PostActivity) hostActivity).hasYoutubeMedia) {

                        String b = editable.toString();
                        String videoId = AppUtils.extractYoutubeId(b);
                        if (videoId != null) {
                            videoId = "" + videoId;
                            // The thumbnail URL is built from the extracted video id and stored as
                            // the attachment's file by addYoutubeVideo.
                            String url = "http://img.youtube.com/vi/" + videoId + "/0.jpg"; //it is the url of the video thumbnail.
                            addYoutubeVideo(url);
                        } else if (!b.equals(b.toUpperCase()) && b.length() == 1) {
                            b = b.toUpperCase();
                            postEditText.setText(b);
                            postEditText.setSelection(b.length());
                        }
                    } else if (((PostActivity) hostActivity).hasYoutubeMedia) {
                        // With a YouTube attachment already shown, every edit first drops it and
                        // refreshes, which clears all four media flags. The link is then detected
                        // again, so deleting the link from the text removes the preview.
                        mediaFiles = new ArrayList<>();
                        refreshMediaView();
                        String b = editable.toString();
                        String videoId = AppUtils.extractYoutubeId(b);
                        if (videoId != null) {
                            videoId = "" + videoId;
                            String url = "http://img.youtube.com/vi/" + videoId + "/0.jpg"; //it is the url of the video thumbnail.
                            addYoutubeVideo(url);
                        } else if (!b.equals(b.toUpperCase()) && b.length() == 1) {
                            b = b.toUpperCase();
                            postEditText.setText(b);
                            postEditText.setSelection(b.length());
                        }
                    }

                }
            }
        });
        mediaRecyclerView = rootView.findViewById(R.id.multiImageRV);
        // Despite its name, the layout manager is horizontal, so attachment previews scroll
        // sideways.
        RecyclerView.LayoutManager verticalLayoutManager
                = new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false);
        mediaRecyclerView.setLayoutManager(verticalLayoutManager);
        answerOptionsLayout = rootView.findViewById(R.id.answerlayoutLL);
        taggedPeopleLayout = rootView.findViewById(R.id.taggedpeopleFL);
        attachLayout = rootView.findViewById(R.id.attachLL);
        attachLayout2 = rootView.findViewById(R.id.attachLL2);
        keynoteLayout = rootView.findViewById(R.id.keynoteLL);
        addQuestionLayout = rootView.findViewById(R.id.addquestionLL);
        mcqLayout = rootView.findViewById(R.id.mcqlayout_LL);
        addImageLayout = rootView.findViewById(R.id.addimageLL);
        addImageLayout2 = rootView.findViewById(R.id.addimageLL2);
        addTagLayout = rootView.findViewById(R.id.addtagLL);
        addUserTagLayout = rootView.findViewById(R.id.addusertagLL);
        addUserTagLayout2 = rootView.findViewById(R.id.addusertagLL2);
        questionTextView = addQuestionLayout.findViewById(R.id.questiontextTV);
        nameTextView = rootView.findViewById(R.id.nameTV);
        tagTextView = rootView.findViewById(R.id.tagTV);
        answerViews = new ArrayList<>();
        taggedPeopleViews = new ArrayList<>();
        answerIconViews = new ArrayList<>();

        postButton.setOnClickListener(this);
        attachLayout.setOnClickListener(this);
        attachLayout2.setOnClickListener(this);
        addQuestionLayout.setOnClickListener(this);
        addOptionTextView.setOnClickListener(this);
        removeOptionButton.setOnClickListener(this);
        addImageLayout.setOnClickListener(this);
        addImageLayout2.setOnClickListener(this);
        addTagLayout.setOnClickListener(this);
        addUserTagLayout.setOnClickListener(this);
        addUserTagLayout2.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        progressBar.setScaleY(1f);
        progressBar.setVisibility(View.GONE);
        // When editing, the header shows the post's owner rather than the signed-in user, and
        // those ids and names feed the avatar below.
        if (editingPost != null) {
            currentUserId = editingPost.getPost_owner_info().getId();
            currentUserName = editingPost.getPost_owner_info().getName();
            profile_url = editingPost.getPost_owner_info().getProfile_picture();
            populateEditingPost();
        } else {
            currentUserId = currentUser.getId();
            currentUserName = currentUser.getName();
            profile_url = currentUser.getProfile_picture();
        }
        currentUserName = AppUtils.formatName(currentUserName);
        // A profile URL is loaded asynchronously with Ion, and the default picture is used when no
        // bitmap comes back.
        if (!TextUtils.isEmpty(profile_url)) {
            profileImageView.setVisibility(View.VISIBLE);
            profileImageTextView.setVisibility(View.GONE);
            Ion.with(hostActivity).load(
                    profile_url).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception error, Bitmap result) {
                    if (result != null) {
                        profileImageView.setImageBitmap(result);
                    } else {
                        profileImageView.setImageResource(R.mipmap.default_pic);
                    }
                }
            });
        } else {
            // Without a URL, an avatar drawable is generated from the name and user id in a
            // separate image view. The default picture is used when no drawable is produced.
            Drawable builder = AppUtils.createAvatar(currentUserName, hostActivity, currentUserId);
            if (builder != null) {
                profileImageView.setVisibility(View.GONE);
                profileImageTextView.setVisibility(View.VISIBLE);
                profileImageTextView.setImageDrawable(builder);
            } else {
                profileImageView.setVisibility(View.VISIBLE);
                profileImageTextView.setVisibility(View.GONE);
                profileImageView.setImageResource(R.mipmap.default_pic);
            }
        }
        nameTextView.setText(currentUserName);
        // Type 4 shows the keynote section. The same type also changes what happens after a
        // successful submit in the response handlers.
        if (newPostType == 4) {
            keynoteLayout.setVisibility(View.VISIBLE);
        }
        // A question cannot start while media is attached; the flags are read from the host
        // activity, so media chosen before this screen also counts.
        if (newPostType == 1 && getArguments().containsKey("new_post_type")) {
            if (((PostActivity) hostActivity).hasImageMedia || ((PostActivity) hostActivity).hasVideoMedia || ((PostActivity) hostActivity).hasDocumentMedia || ((PostActivity) hostActivity).hasYoutubeMedia) {
                Toast.makeText(hostActivity, R.string.no_question_with_media, Toast.LENGTH_SHORT).show();
            } else {
                optionsLL2.setVisibility(View.GONE);
                postEditText.setMinHeight(getResources().getDimensionPixelSize(R.dimen.dp100));
                keynoteLayout.setVisibility(View.GONE);
                // isMcqMode is still false here, so this call enters question mode and creates
                // rows A and B.
                setMcqMode(isMcqMode);
            }
        }
        // Doubt mode hides most controls and goes straight to the storage permission and then the
        // video picker (STORAGE_PERMISSION_TYPE 2).
        if (newPostType == 2 && getArguments().containsKey("new_post_type")) {
            setDoubtMode(true);
        }
        // Type 6 also makes submitTextPost send the doubt post type.
        if (newPostType == 6) {
            addUserTagLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * The parameter is the opposite of the mode it produces. True leaves question mode: it clears
     * isMcqMode and brings back the image and attach controls. False enters question mode: it
     * hides the image, attach, tag and question controls and, when no option rows exist yet,
     * appends rows A and B and sets currentAnswerCount to 2. The last three lines apply the same flag to the enabled state and
     * the question layout in both cases.
     */
    public void setMcqMode(boolean editMode) {
        if (editMode) {
            isMcqMode = false;
            postEditText.setHint(getString(R.string.write_your_post_here));
            addImageLayout.setVisibility(View.VISIBLE);
            attachLayout.setVisibility(View.VISIBLE);
            mcqLayout.setVisibility(View.GONE);
        } else {
            isMcqMode = true;
            postEditText.setHint(getString(R.string.write_your_question_here));
            addImageLayout.setVisibility(View.GONE);
            attachLayout.setVisibility(View.GONE);
            addUserTagLayout.setVisibility(View.GONE);
            addTagLayout.setVisibility(View.GONE);
            mcqLayout.setVisibility(View.VISIBLE);
            addQuestionLayout.setVisibility(View.GONE);
            // An edited question already has its answer rows, so the two empty rows are only
            // added when there are none.
            if (answerViews.isEmpty()) {
                addAnswerOption(1);
                addAnswerOption(2);
                currentAnswerCount = 2;
            }
        }
        addImageLayout.setEnabled(editMode);
        attachLayout.setEnabled(editMode);
        mcqLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Each option is two views: an editable row added to answerOptionsLayout and a tappable letter
     * icon added to answer_option_icon_layout. Positions 1 to 5 map to letters A to E; any other
     * position leaves the letter text as the layout's default.
     */
    public void addAnswerOption(int position) {
        final View view = View.inflate(hostActivity, R.layout.single_row_option_layout, null);
        final View view_ibt = View.inflate(hostActivity, R.layout.ibt_single_options, null);
        final LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are raw pixel values, not density-scaled.
        param1.setMargins(7, 10, 7, 10);
        view.setLayoutParams(param1);

        TextView optiontextview = view.findViewById(R.id.optionTV);
        final TextView ibt_option_text = view_ibt.findViewById(R.id.ibt_correctAnswer);
        final EditText editText = view.findViewById(R.id.answerET);
        if (position == 1) {
            String answerText = "A";
            optiontextview.setText(answerText);
            ibt_option_text.setText(answerText);
        } else if (position == 2) {
            String answerText = "B";
            optiontextview.setText(answerText);
            ibt_option_text.setText(answerText);
        } else if (position == 3) {
            String answerText = "C";
            optiontextview.setText(answerText);
            ibt_option_text.setText(answerText);
        } else if (position == 4) {
            String answerText = "D";
            optiontextview.setText(answerText);
            ibt_option_text.setText(answerText);
        } else if (position == 5) {
            String answerText = "E";
            optiontextview.setText(answerText);
            ibt_option_text.setText(answerText);
        }
        // Both views are tagged with the letter. The icon click listener finds the tapped option
        // by comparing these tags with equals, and removeIV compares selectedAnswer with the
        // icon's tag.
        view.setTag(optiontextview.getText());
        view_ibt.setTag(ibt_option_text.getText());
        AppUtils.setupEditText(editText);
        //adding the view to layout
        setAnswerStyle(ibt_option_text,2);
        view_ibt.setOnClickListener(onClickListener);
        answerOptionsLayout.addView(view);
        answerViews.add(view);
        answer_option_icon_layout.addView(view_ibt);
        answerIconViews.add(view_ibt);
        // The remove button appears once a third row exists; removeIV hides it again when the
        // count falls back to 2.
        if (position == 3) {
            removeOptionButton.setVisibility(View.VISIBLE);
        }
    }

    // Marks the tapped option icon as the right answer and clears the others.
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every icon is restyled on each tap: the icon whose tag matches the tapped one is
            // filled, all others are emptied, so at most one answer stays marked.
            if (answerIconViews.size() > 0) {
                RelativeLayout rl;
                TextView tv, tv1;
                for (View view : answerIconViews) {
                    if (view.getTag().equals(v.getTag())) {
                        tv1 = view.findViewById(R.id.ibt_correctAnswer);
                        tv = setAnswerStyle(tv1, 1);
                        selectedAnswer = (String) tv.getText();

                        // Maps the letter to the server field name. Tapping "C", for example, sets
                        // rightAnswer to "answer_three", which the question requests send as the
                        // right answer.
                        if (selectedAnswer.contains("A")) {
                            rightAnswer = "answer_one";
                        } else if (selectedAnswer.contains("B")) {

                            rightAnswer = "answer_two";
                        } else if (selectedAnswer.contains("C")) {
                            rightAnswer = "answer_three";
                        } else if (selectedAnswer.contains("D")) {
                            rightAnswer = "answer_four";
                        } else if (selectedAnswer.contains("E")) {
                            rightAnswer = "answer_five";
                        }
                    } else {
                        // The unselected branch assumes the icon's root is a RelativeLayout whose
                        // first child is the letter text view.
                        rl = (RelativeLayout) view;
                        tv = (TextView) rl.getChildAt(0);
                        setAnswerStyle(tv, 2);
                    }
                }
                v.getTag();

            }
        }
    };

    public TextView setAnswerStyle(TextView tv, int style) {
        //Style:1 - filled; 2 - empty
        tv.setBackgroundResource(R.drawable.bg_imagebtn_transparent);
        // The background is set again on every call before the cast, so the drawable resource must
        // be a shape that inflates to a GradientDrawable. Style 1 fills it blue; any other value
        // makes it transparent.
        GradientDrawable gradientDrawable = (GradientDrawable) tv.getBackground();
        int bgColor = style == 1 ? getResources().getColor(R.color.blue) : getResources().getColor(R.color.transparent);
        gradientDrawable.setColor(bgColor);
        return tv;
    }

    //image picker dialog

    public void showMediaDialog(final Activity activity, String title, String message) {
        // A two-button chooser: "Images" opens the ImagePickerDialog, and "Videos" opens the video
        // picker unless an image is already attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final AlertDialog dialog;
        builder.setTitle(title).setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Images", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        takeImageClass.showPicker(hostActivity, getString(R.string.app_name), getString(R.string.choose_image));
                    }

                })
                .setNegativeButton("Videos",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (((PostActivity) hostActivity).hasImageMedia && mediaFiles.size() > 0) {
                                    Toast.makeText(hostActivity, "You cannot add other Media", Toast.LENGTH_SHORT).show();
                                } else {
                                    openVideoPicker();
                                }
                            }
                        });

        dialog = builder.create();
        dialog.show();
        // The platform's dialog title view is looked up by its resource name after show(), because
        // the view only exists once the dialog is shown; the title is then centered.
        int dividerId = activity.getResources().getIdentifier(
                "alertTitle", "id", "android");
        TextView title_main = dialog.findViewById(dividerId);
        title_main.setGravity(Gravity.CENTER);
        title_main.setGravity(Gravity.CENTER);
    }

    /*
    *
    * addTaggedPerson() => Add a person into the tagged view
    *
    * */

    public void addTaggedPerson(People ppl) {
        // In edit mode the id also goes into selectedPeopleIds, keeping it the same length and
        // order as taggedPeople.
        if (postType != 0) {
            if (selectedPeopleIds == null)
                selectedPeopleIds = new ArrayList<>();
            selectedPeopleIds.add(ppl.getId());
        }
        // Each person becomes a chip; the person object is stored as the tag of both the chip and
        // its delete icon.
        if (taggedPeople == null) taggedPeople = new ArrayList<>();
        taggedPeople.add(ppl);
            /*
            * Single person tagged view
            * - Name text view
            * - Delete TV
            * */
        View peopleLayout = View.inflate(hostActivity, R.layout.single_textview_people_tag, null);
        TextView personTV = peopleLayout.findViewById(R.id.nameTV);
        ImageView deleteTV = peopleLayout.findViewById(R.id.deleteIV);
        personTV.setText(ppl.getName());
        peopleLayout.setTag(ppl);
        deleteTV.setTag(ppl);

        // Remove the person on cross press

        deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                People mPeople = (People) v.getTag();
                // The index is taken before the person is removed, then used to remove the chip
                // and, when editing, the id at that position. This only holds while the lists stay
                // in the same order.
                int pos = taggedPeople.indexOf(mPeople);
                taggedPeople.remove(mPeople);
                taggedPeopleLayout.removeViewAt(pos);
                taggedPeopleViews.remove(pos);
                if (postType != 0)
                    selectedPeopleIds.remove(pos);
            }
        });
        taggedPeopleLayout.addView(peopleLayout);
        taggedPeopleViews.add(peopleLayout);
    }

    @Override
    public void onClick(View view) {
        String snack_err;
        // Each control is identified by its view id.
        switch (view.getId()) {
            case R.id.postBtn:
                // Before submitting, the post button records a "first_post" flag and the trimmed
                // text in preferences. This runs on every click, including the programmatic clicks
                // from onActivityResult and fetchSuggestedPosts.
                AppPreferences.getInstance().setBoolean("first_post", true);
                AppPreferences.getInstance().setString("text", AppUtils.getTrimmedText(postEditText));
                submitPost();
                break;

            case R.id.addIV:
                // Option rows are capped at five. With 3 rows, a tap raises the count to 4 and
                // adds row D.
                if (currentAnswerCount < 5) {
                    currentAnswerCount++;
                    addAnswerOption(currentAnswerCount);
                } else {
                    Toast.makeText(hostActivity, R.string.you_cannot_add_more_opt, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.removeIV:
                // The count is decremented first so it equals the zero-based index of the last
                // row. With 4 rows it becomes 3, and index 3 (row D) is removed from both layouts
                // and both lists.
                if (currentAnswerCount > 2) {
                    currentAnswerCount--;
                    answerOptionsLayout.removeViewAt(currentAnswerCount);
                    answer_option_icon_layout.removeViewAt(currentAnswerCount);
                    answerViews.remove(currentAnswerCount);
                    // The icon's tag is read before the icon leaves answerIconViews. If the
                    // removed letter was the marked answer, both the letter and the server field
                    // are cleared.
                    if (!TextUtils.isEmpty(selectedAnswer) && TextUtils.equals(selectedAnswer, (CharSequence) answerIconViews.get(currentAnswerCount).getTag())) {
                        selectedAnswer = "";
                        rightAnswer = "";
                    }
                    answerIconViews.remove(currentAnswerCount);
                    // At two rows there is nothing left to remove, so the button hides.
                    if (currentAnswerCount == 2) {
                        removeOptionButton.setVisibility(View.GONE);
                    } else {
                        removeOptionButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(hostActivity, R.string.no_more_opt_to_remov, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.attachLL:
            case R.id.attachLL2:
                // Another attachment in the list blocks this. Otherwise the list is reset and
                // storage permission is requested with type 2, which ends in the video picker;
                // both branches do the same when the list is empty.
                if (((PostActivity) hostActivity).hasVideoMedia || ((PostActivity) hostActivity).hasImageMedia || ((PostActivity) hostActivity).hasYoutubeMedia) {
                    if (mediaFiles.size() > 0) {
                        Toast.makeText(hostActivity, R.string.you_cannot_add_more_media, Toast.LENGTH_SHORT).show();
                    } else {
                        mediaFiles = new ArrayList<>();
                        STORAGE_PERMISSION_TYPE = 2;
                        requestStoragePermission();
                    }
                } else {
                    mediaFiles = new ArrayList<>();
                    STORAGE_PERMISSION_TYPE = 2;
                    requestStoragePermission();
                }
                break;
            case R.id.addquestionLL:
                // The question control also leads to the video picker (type 2), unless an image is
                // already attached.
                if (((PostActivity) hostActivity).hasImageMedia && mediaFiles.size() > 0) {
                    Toast.makeText(hostActivity, R.string.you_cannot_add_more_media, Toast.LENGTH_SHORT).show();
                } else {
                    STORAGE_PERMISSION_TYPE = 2;
                    requestStoragePermission();
                }
                break;
            case R.id.addimageLL:
            case R.id.addimageLL2:
                // Images are limited to one. Any existing attachment, of any kind, makes the tap
                // show a toast instead of opening the photo source dialog (type 1).
                if (mediaFiles == null) {
                    mediaFiles = new ArrayList<>();
                }
                if (((PostActivity) hostActivity).hasVideoMedia || ((PostActivity) hostActivity).hasDocumentMedia || ((PostActivity) hostActivity).hasYoutubeMedia) {
                    if (mediaFiles.size() > 0) {
                        Toast.makeText(hostActivity, R.string.you_cannot_add_more_media, Toast.LENGTH_SHORT).show();
                    } else {
                        STORAGE_PERMISSION_TYPE = 1;
                        requestStoragePermission();
                    }
                } else {
                    if (mediaFiles.size() < 1) {
                        STORAGE_PERMISSION_TYPE = 1;
                        requestStoragePermission();
                    } else
                        Toast.makeText(hostActivity, R.string.you_cannot_add_more_images, Toast.LENGTH_SHORT).show();
                }
                break;
            // The tag selection dialog is created by class name and shown on the host activity's
            // fragment manager.
            case R.id.addtagLL:
                ((TagSelectionDialog) Fragment.instantiate(hostActivity, TagSelectionDialog.class.getName()))
                        .show(((PostActivity) hostActivity).getSupportFragmentManager(), "dialog");
                break;
            case R.id.addusertagLL:
            case R.id.addusertagLL2:
                // The current tagged list is passed along so the tag screen can show it. The
                // result comes back under the host's tagSelectionRequestCode, which
                // onActivityResult hands to setTaggedPeople.
                Intent intent = new Intent(hostActivity, TagSelection.class);
                intent.putExtra("already_tagged_people", taggedPeople);
                hostActivity.startActivityForResult(intent, ((PostActivity) hostActivity).tagSelectionRequestCode);
                break;
            case R.id.ibt_toolbar_back:
                hostActivity.onBackPressed();
                break;
            case R.id.ibt_toolbar_next:
                // Question posts need at least 5 characters of text, a marked right answer and
                // non-empty first two options. Other posts need only the 5 characters. Both checks
                // count untrimmed characters.
                if (newPostType == 1) {
                    // Options A and B always exist in question mode, because setMcqMode or
                    // populateEditingPost creates them, so indexes 0 and 1 are read directly.
                    if (postEditText.getText().length() < 5 || TextUtils.isEmpty(rightAnswer) || TextUtils.isEmpty(AppUtils.getTrimmedText((EditText) answerViews.get(0).findViewById(R.id.answerET))) || TextUtils.isEmpty(AppUtils.getTrimmedText((EditText) answerViews.get(1).findViewById(R.id.answerET)))) {
                        snack_err = this.getResources().getString(R.string.new_post_text_mcq_err);
                        Snackbar.make(view, snack_err, Snackbar.LENGTH_SHORT)
                                .show();
                    } else {
                        Intent chooseCat = new Intent(hostActivity, ChooseCatToPost.class);
                        getActivity().startActivityForResult(chooseCat, ((PostActivity) hostActivity).chooseCategoryRequestCode);
                    }
                } else {
                    // When validation passes, the category chooser is started from the activity.
                    // Its result sets subPrefs and selectedSubject and then clicks the post
                    // button.
                    if (postEditText.getText().length() < 5) {
                        snack_err = this.getResources().getString(R.string.new_post_text_err);
                        Snackbar.make(view, snack_err, Snackbar.LENGTH_SHORT)
                                .show();
                    } else {
                        Intent chooseCat = new Intent(hostActivity, ChooseCatToPost.class);
                        getActivity().startActivityForResult(chooseCat, ((PostActivity) hostActivity).chooseCategoryRequestCode);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Validates the input, works out the tag id lists, then uploads attachments or sends the
     * request directly. Which request is sent depends on isMcqMode and postType.
     */
    public void submitPost() {
        boolean submit = false;
        // Only as many option texts are read as there are rows; fields for missing rows keep
        // whatever they held before.
        int answer_size = answerViews.size();
        postText = AppUtils.getTrimmedText(postEditText);
        if (isMcqMode) {
            if (answer_size >= 1)
                answerOne = AppUtils.getTrimmedText((EditText) answerViews.get(0).findViewById(R.id.answerET));
            if (answer_size >= 2)
                answerTwo = AppUtils.getTrimmedText((EditText) answerViews.get(1).findViewById(R.id.answerET));
            if (answer_size >= 3)
                answerThree = AppUtils.getTrimmedText((EditText) answerViews.get(2).findViewById(R.id.answerET));
            if (answer_size >= 4)
                answerFour = AppUtils.getTrimmedText((EditText) answerViews.get(3).findViewById(R.id.answerET));
            if (answer_size >= 5)
                answerFive = AppUtils.getTrimmedText((EditText) answerViews.get(4).findViewById(R.id.answerET));
        }
        //Check if question has been asked
        if (isMcqMode) {
            // The first empty option, checked in order A to E, is passed to validateRequired, and
            // its return value decides submit. An empty question is passed to validateRequired
            // instead.
            if (!TextUtils.isEmpty(postText)) {
                if (answer_size >= 1 && TextUtils.isEmpty(answerOne)) {
                    submit = AppUtils.validateRequired((EditText) answerViews.get(0).findViewById(R.id.answerET));
                } else if (answer_size >= 2 && TextUtils.isEmpty(answerTwo)) {
                    submit = AppUtils.validateRequired((EditText) answerViews.get(1).findViewById(R.id.answerET));
                } else if (answer_size >= 3 && TextUtils.isEmpty(answerThree)) {
                    submit = AppUtils.validateRequired((EditText) answerViews.get(2).findViewById(R.id.answerET));
                } else if (answer_size >= 4 && TextUtils.isEmpty(answerFour)) {
                    submit = AppUtils.validateRequired((EditText) answerViews.get(3).findViewById(R.id.answerET));
                } else if (answer_size >= 5 && TextUtils.isEmpty(answerFive)) {
                    submit = AppUtils.validateRequired((EditText) answerViews.get(4).findViewById(R.id.answerET));
                } else {
                    // Fewer than two rows is refused with a toast even when every existing row is
                    // filled.
                    if (answer_size < 2) {
                        submit = false;
                        Toast.makeText(hostActivity, "Kindly provide atleast 2 options", Toast.LENGTH_LONG).show();
                    } else {
                        submit = true;
                    }
                }
            } else {
                submit = AppUtils.validateRequired(postEditText);
            }
        } else {
            // A text post may have empty text when an image, video or document is attached;
            // otherwise the text must not be empty.
            if ((((PostActivity) hostActivity).hasImageMedia || ((PostActivity) hostActivity).hasVideoMedia || ((PostActivity) hostActivity).hasDocumentMedia) && mediaFiles.size() > 0) {
                submit = true;
            } else if (!TextUtils.isEmpty(postText)) {
                submit = true;
            } else {
                submit = AppUtils.validateRequired(postEditText);
            }
        }
        if (submit) {
            // When editing, attachments that already have a server id are dropped so only new ones
            // upload. If none are new, mediaFiles becomes null and postFiles is emptied, so the
            // request is sent with an empty file list.
            if (postType != 0) {
                newMediaFiles = new ArrayList<>();
                if (mediaFiles == null) {
                    mediaFiles = new ArrayList<>();
                }

                for (MediaFile media : mediaFiles) { // keep only media that has not been uploaded yet
                    if (TextUtils.isEmpty(media.getId())) {
                        newMediaFiles.add(media);
                    }
                }
                String sizeCOunt_total = "imageArrayList size total: " + mediaFiles.size();
                mediaFiles.clear();
                mediaFiles.addAll(newMediaFiles);
                String newSizeCount = "newimageArrayList size newtag files: " + mediaFiles.size();

                // A null mediaFiles skips the upload branch below and goes straight to the request
                // methods.
                if (mediaFiles.size() == 0) {
                    mediaFiles = null;
                    postFiles.clear();
                }
            }
            // Both id strings are reset on each submit so a repeated submit does not append the
            // same ids twice.
            taggedUserIds = null;
            secondaryTaggedIds = null;
            // A new post tags everyone in the list, so ids 7 and 9 become "7,9".
            if (postType == 0) { // If post type is create post single page
                if (taggedPeople != null && taggedPeople.size() > 0) {
                    for (People ppl : taggedPeople) {
                        taggedUserIds = TextUtils.isEmpty(taggedUserIds) ? ppl.getId() : taggedUserIds + "," + ppl.getId();
                    }
                }
            } else {
                // For edits, the two lists are compared. With original ids [1,2] and current ids
                // [2,3], taggedUserIds becomes "3" and secondaryTaggedIds becomes "1".
                if (selectedPeopleIds != null && selectedPeopleIds.size() > 0) { // people newly tagged on an existing post
                    for (String pplId : selectedPeopleIds) {
                        if (!taggedPeopleIds.contains(pplId)) {
                            taggedUserIds = TextUtils.isEmpty(taggedUserIds) ? pplId : taggedUserIds + "," + pplId;
                        }
                    }
                }
                if (taggedPeopleIds != null && taggedPeopleIds.size() > 0) { // people no longer tagged on an existing post
                    for (String pplId : taggedPeopleIds) {
                        if (!selectedPeopleIds.contains(pplId)) {
                            secondaryTaggedIds = TextUtils.isEmpty(secondaryTaggedIds) ? pplId : secondaryTaggedIds + "," + pplId;
                        }
                    }
                }
            }

            // A YouTube post has nothing to upload, because the link travels in the text. Its
            // attachment list and file list are dropped here.
            if (((PostActivity) hostActivity).hasYoutubeMedia) {
                mediaFiles = null;
                postFiles.clear();
            }
            // The upload folder depends on the first attachment's type. The uploader is given this
            // fragment as its callback, and onUploadFinished then builds postFiles and sends the
            // same request this method would otherwise send.
            if (mediaFiles != null && mediaFiles.size() > 0) {
                if (mediaFiles.get(0).getFile_type().equals("image")) {
                    uploadTask = new S3Uploader("lorriza/fanwall_images", hostActivity, this, progressBar);
                    uploadTask.execute(mediaFiles);

                }
                if (mediaFiles.get(0).getFile_type().equals("pdf") || mediaFiles.get(0).getFile_type().equals("doc") || mediaFiles.get(0).getFile_type().equals("xls")) {
                    uploadTask = new S3Uploader("lorriza/doc_folder", hostActivity, this, progressBar);
                    uploadTask.execute(mediaFiles);

                }
                if (mediaFiles.get(0).getFile_type().equals("video")) {
                    uploadTask = new S3Uploader("lorriza/ibt_fanwall_videos", hostActivity, this, progressBar);
                    uploadTask.execute(mediaFiles);
                }

            } else {
                // PostMCQ.newInstance fills the shared object first because submitMcqPost and
                // editMcqPost read it back through getInstance; reversing the order would send
                // stale values.
                if (isMcqMode) {
                    PostMCQ postMcq = PostMCQ.newInstance();
                    // New questions use the signed-in user's id; edits keep the original owner's
                    // id from the post.
                    postMcq.setUser_id(postType == 0 ? ApiUtils.getUserId() : editingPost.getUser_id());
                    postMcq.setQuestion(postText);
                    postMcq.setAnswer_one(answerOne);
                    postMcq.setAnswer_two(answerTwo);
                    postMcq.setAnswer_three(answerThree);
                    postMcq.setAnswer_four(answerFour);
                    postMcq.setAnswer_five(answerFive);
                    postMcq.setRight_answer(rightAnswer);

                    if (postType == 0) {
                        submitMcqPost();
                    } else if (postType == 1) {
                        editMcqPost();
                    }
                } else {
                    // A new text post uses postType 0 and an edited one uses 2; postType 1 with
                    // isMcqMode false sends nothing.
                    if (postType == 0) {
                        submitTextPost();
                    } else if (postType == 2) {
                        editTextPost();
                    }
                }
            }
        }
    }

    private void submitMcqPost() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            // Send the new MCQ post to the server
            PostMCQ postMCQ = PostMCQ.getInstance();
            // Builds the add-question request from the shared PostMCQ object. Empty fields are
            // sent as "" rather than null, and the current postFiles list is sent as JSON.
            WebInterface request = CareerPoint.createService(WebInterface.class);
            // The last three fields are latitude, longitude and the second comma-separated field
            // of "last_known_location", sent only when the "location" preference is on.
            // fetchLocation stores that value as address,lat,long,ip, so an address "X" at
            // latitude 12.5 gives "12.5".
            Call<JsonObject> tagUserCall = request.API_POST_MCQ(
                    postMCQ.getUser_id(),
                    TextUtils.isEmpty(postMCQ.getQuestion()) ? "" : postMCQ.getQuestion(),
                    TextUtils.isEmpty(postMCQ.getAnswer_one()) ? "" : postMCQ.getAnswer_one(),
                    TextUtils.isEmpty(postMCQ.getAnswer_two()) ? "" : postMCQ.getAnswer_two(),
                    TextUtils.isEmpty(postMCQ.getAnswer_three()) ? "" : postMCQ.getAnswer_three(),
                    TextUtils.isEmpty(postMCQ.getAnswer_four()) ? "" : postMCQ.getAnswer_four(),
                    TextUtils.isEmpty(postMCQ.getAnswer_five()) ? "" : postMCQ.getAnswer_five(),
                    postMCQ.getRight_answer(),
                    " ",
                    TextUtils.isEmpty(taggedUserIds) ? "" : taggedUserIds,
                    jsonParser.toJson(postFiles),
                    TextUtils.isEmpty(selectedSubject.getId()) ? "" : selectedSubject.getId(), subPrefs.getId()
                    , AppPreferences.getInstance().getBoolean("location") ? String.valueOf(latitude) : ""
                    , AppPreferences.getInstance().getBoolean("location") ? String.valueOf(longitude) : ""
                    , AppPreferences.getInstance().getBoolean("location") ? TextUtils.isEmpty(AppPreferences.getInstance().getString("last_known_location")) ? "" : AppPreferences.getInstance().getString("last_known_location").split(",")[1] : "");
            // A null body is ignored apart from hiding the progress indicator. Otherwise postFiles
            // is reset and the status field decides between the success path and showPostError.
            tagUserCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    final Gson jsonParser = new Gson();
                    final JsonObject apiResponse;
                    if (response.body() != null) {
                        apiResponse = response.body();
                        JSONObject jObject;
                        try {
                            jObject = new JSONObject(apiResponse.toString());
                            postFiles = new ArrayList<>();
                            // optBoolean also accepts the string "true", so the error-state call
                            // here runs for the same responses the next check treats as success.
                            if (jObject.optBoolean("status")) { //true
                                AppUtils.showErrorState("https://api.example/index.php/data_model/user/post_mcq/add_mcq", hostActivity, 0, 0);
                            }
                            PostResponse post;
                            String status = apiResponse.toString();
                            if (jObject.optString("status").equals("true")) {
                                Toast.makeText(hostActivity, jObject.getString("message"), Toast.LENGTH_SHORT).show();
                                // Keynote posts (type 4) that have not gone through the
                                // congratulations path reload the feed and close the screen. Every
                                // other success opens PostActivity with the congratulations
                                // fragment, passing the new post, stream, subject and type.
                                if (AppPreferences.getInstance().getBoolean("congratulations") == false && (newPostType == 4)) {
                                    FeedsActivity.reloadFeed = true;
                                    mediaFiles = new ArrayList<>();
                                    showPostError(jObject.getString("message"), "https://api.example/index.php/data_model/user/post_mcq/add_mcq");
                                    hostActivity.finish();
                                } else {
                                    post = jsonParser.fromJson(jObject.getJSONObject("data").toString(), PostResponse.class);
                                    Intent intent = new Intent(hostActivity, PostActivity.class);
                                    intent.putExtra("frag_type", "congratulations");
                                    intent.putExtra("stream", subPrefs);
                                    intent.putExtra("post", post);
                                    intent.putExtra("subject", selectedSubject);
                                    intent.putExtra("new_post_type", newPostType);
                                    startActivity(intent);
                                    hostActivity.finish();
                                }
                            } else {
                                // On failure the server message goes to showPostError, and the
                                // auth code is handed to AuthErrorHandler.
                                String message = jObject.getString("message");
                                showPostError(message, "https://api.example/index.php/data_model/user/post_mcq/add_mcq");
                                AuthErrorHandler.handleAuthError(hostActivity, jObject.optString("auth_code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Network or parsing failures from Retrofit are passed to ApiUtils.handleError
                    // after the progress indicator is hidden.
                    dismissProgress();
                    ApiUtils.handleError(t, hostActivity, 0);
                }
            });
        } else {
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void submitTextPost() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            // Send the new text post to the server
            PostMCQ postMcq = PostMCQ.getInstance();
            WebInterface request = CareerPoint.createService(WebInterface.class);
            // The post type sent is chosen in order: type 6 sends the doubt type, an attached
            // YouTube link sends "youtube_text", and everything else sends "text". Unlike the
            // question request, the subject id goes last.
            Call<JsonObject> addPostCall = request.API_POST_NORMAL_VIDEO(
                    ApiUtils.getUserId(),
                    postText,
                    newPostType == 6 ? "user_post_type_doubt" : ((PostActivity) hostActivity).hasYoutubeMedia ? "youtube_text" : "text", " ",
                    TextUtils.isEmpty(taggedUserIds) ? "" : taggedUserIds,
                    jsonParser.toJson(postFiles),
                    subPrefs.getId(),
                    AppPreferences.getInstance().getBoolean("location") ? String.valueOf(latitude) : ""
                    , AppPreferences.getInstance().getBoolean("location") ? String.valueOf(longitude) : ""
                    , AppPreferences.getInstance().getBoolean("location") ? TextUtils.isEmpty(AppPreferences.getInstance().getString("last_known_location")) ? "" : AppPreferences.getInstance().getString("last_known_location").split(",")[1] : "",
                    TextUtils.isEmpty(selectedSubject.getId()) ? "" : selectedSubject.getId()
            );
            addPostCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    final Gson jsonParser = new Gson();
                    final JsonObject apiResponse;
                    if (response.body() != null) {
                        apiResponse = response.body();
                        JSONObject jObject;
                        try {
                            jObject = new JSONObject(apiResponse.toString());
                            postFiles = new ArrayList<>();
                            if (jObject.optBoolean("status")) { //true
                                AppUtils.showErrorState("https://api.example/index.php/data_model/user/post_text/add_post", hostActivity, 0, 0);
                            }
                            PostResponse post;
                            String status = apiResponse.toString();
                            // Success and failure are handled the same way as in submitMcqPost,
                            // only with the add-post tag string.
                            if (jObject.optString("status").equals("true")) {
                                Toast.makeText(hostActivity, jObject.getString("message"), Toast.LENGTH_SHORT).show();
                                if (AppPreferences.getInstance().getBoolean("congratulations") == false && (newPostType == 4)) {
                                    FeedsActivity.reloadFeed = true;
                                    mediaFiles = new ArrayList<>();
                                    showPostError(jObject.getString("message"), "https://api.example/index.php/data_model/user/post_text/add_post");
                                    hostActivity.finish();
                                } else {
                                    post = jsonParser.fromJson(jObject.getJSONObject("data").toString(), PostResponse.class);
                                    Intent intent = new Intent(hostActivity, PostActivity.class);
                                    intent.putExtra("frag_type", "congratulations");
                                    intent.putExtra("stream", subPrefs);
                                    intent.putExtra("post", post);
                                    intent.putExtra("subject", selectedSubject);
                                    intent.putExtra("new_post_type", newPostType);
                                    startActivity(intent);
                                    hostActivity.finish();
                                }

                            } else {
                                String message = jObject.getString("message");
                                showPostError(message, "https://api.example/index.php/data_model/user/post_text/add_post");
                                AuthErrorHandler.handleAuthError(hostActivity, jObject.optString("auth_code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, hostActivity, 0);
                }
            });
        } else {
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Also called after successful responses with the server's message. It shows an error state
     * only when that message equals the internet-error string (mode 1,1) or contains "Something
     * went wrong" (mode 1,2), and it always resets postFiles.
     */
    public void showPostError(String message, String tag) {
        String error = message;
        postFiles = new ArrayList<>();
        if (error.equalsIgnoreCase(getResources().getString(R.string.internet_error_message))) {
            AppUtils.showErrorState(tag, hostActivity, 1, 1);
        }
        if (error.contains("Something went wrong")) {
            AppUtils.showErrorState(tag, hostActivity, 1, 2);
        }
    }

    /*
    *
    * fetchSuggestedPosts() => fetch a list of suggested posts for the current
    * submitted post
    *
    * */

    private void fetchSuggestedPosts() {
        // Asks the server for existing posts similar to the current text in the selected stream.
        // selectActionByUrl is the only caller shown.
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            final PostMCQ postMcq = PostMCQ.getInstance();
            WebInterface request = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> relatedCall = request.API_SUGGESTED_POST(
                    currentUser.getId(),
                    AppUtils.getTrimmedText(postEditText),
                    TextUtils.isEmpty(subPrefs.getId()) ? "" : subPrefs.getId()
            );

            relatedCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    final Gson jsonParser = new Gson();
                    final JsonObject apiResponse;
                    if (response.body() != null) {
                        apiResponse = response.body();
                        JSONObject jObject;
                        try {
                            jObject = new JSONObject(apiResponse.toString());
                            postFiles = new ArrayList<>();
                            if (jObject.optBoolean("status")) { //true
                                AppUtils.showErrorState("https://api.example/index.php/data_model/user/post_mcq/add_mcq", hostActivity, 0, 0);
                            }
                            // On success, the trimmed text is saved and the data array is parsed
                            // into suggestedPosts; "post_check" is then set to false.
                            if (jObject.optString("status").equals("true")) {
                                JSONArray dataArray = jObject.getJSONArray("data");
                                AppPreferences.getInstance().setString("text", AppUtils.getTrimmedText(postEditText));
                                suggestedPosts = new ArrayList<>();
                                for (int i = 0; i < dataArray.length(); i++) {
                                    PostResponse post = jsonParser.fromJson(dataArray.getJSONObject(i).toString(), PostResponse.class);
                                    suggestedPosts.add(post);
                                }
                                AppPreferences.getInstance().setBoolean("post_check", false);
                                // With no suggestions, "congratulations" is set and the post
                                // button is clicked again, which reruns submitPost. With
                                // suggestions, the suggestion screen opens, and its OK result does
                                // the same from onActivityResult.
                                if (suggestedPosts.size() == 0) {
                                    AppPreferences.getInstance().setBoolean("congratulations", true);
                                    postButton.performClick();
                                } else {
                                    Intent intent = new Intent(hostActivity, PostActivity.class);
                                    intent.putExtra("frag_type", "suggested_post");
                                    intent.putExtra("suggested_arraylist", suggestedPosts);
                                    getActivity().startActivityForResult(intent, ((PostActivity) hostActivity).suggestedPostRequestCode);
                                }
                            } else {
                                AuthErrorHandler.handleAuthError(hostActivity, jObject.optString("auth_code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ApiUtils.handleError(t, hostActivity, 0);
                }
            });
        } else {
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /*
    *
    * Submit mcq edited post
    *
    * */


    private void editMcqPost() {
        // Sends the edited question: the post id, newly tagged and untagged ids, postFiles JSON
        // and the host's selectedIds. A null editingPost sends "" as the id.
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            // Send the edited MCQ post to the server
            final PostMCQ postMcq = PostMCQ.getInstance();
            WebInterface request = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> editPostCall = request.API_EDIT_MCQ_POST(
                    postMcq.getUser_id(),
                    editingPost == null ? "" : editingPost.getId(),
                    TextUtils.isEmpty(postMcq.getQuestion()) ? "" : postMcq.getQuestion(),
                    TextUtils.isEmpty(postMcq.getAnswer_one()) ? "" : postMcq.getAnswer_one(),
                    TextUtils.isEmpty(postMcq.getAnswer_two()) ? "" : postMcq.getAnswer_two(),
                    TextUtils.isEmpty(postMcq.getAnswer_three()) ? "" : postMcq.getAnswer_three(),
                    TextUtils.isEmpty(postMcq.getAnswer_four()) ? "" : postMcq.getAnswer_four(),
                    TextUtils.isEmpty(postMcq.getAnswer_five()) ? "" : postMcq.getAnswer_five(),
                    postMcq.getRight_answer(),
                    " ",
                    TextUtils.isEmpty(taggedUserIds) ? "" : taggedUserIds, // newly tagged user ids
                    TextUtils.isEmpty(secondaryTaggedIds) ? "" : secondaryTaggedIds, // user ids no longer tagged
                    jsonParser.toJson(postFiles),
                    ((PostActivity) hostActivity).selectedIds,
                    TextUtils.isEmpty(selectedSubject.getId()) ? "" : selectedSubject.getId(), subPrefs.getId()
            );
            editPostCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    final Gson jsonParser = new Gson();
                    final JsonObject apiResponse;
                    if (response.body() != null) {
                        apiResponse = response.body();
                        JSONObject jObject;
                        try {
                            jObject = new JSONObject(apiResponse.toString());
                            postFiles = new ArrayList<>();
                            if (jObject.optBoolean("status")) { //true
                                AppUtils.showErrorState("https://api.example/index.php/data_model/user/post_mcq/add_mcq", hostActivity, 0, 0);
                            }
                            String status = apiResponse.toString();
                            // On success, only likes, comments, post data, tags and tag label from
                            // the response are copied into editingPost. The post is saved through
                            // AppPreferences.setPost, FeedsActivity.pendingThirdTab is raised and
                            // the screen closes.
                            if (jObject.optString("status").equals("true")) {
                                PostResponse postResponse = jsonParser.fromJson(jObject.getJSONObject("data").toString(), PostResponse.class);
                                editingPost.setLikes(postResponse.getLikes());
                                editingPost.setComments(postResponse.getComments());
                                editingPost.setPost_data(postResponse.getPost_data());
                                editingPost.setTagged_people(postResponse.getTagged_people());
                                editingPost.setPost_tag(postResponse.getPost_tag());
                                editingPost.setPost_tag_id(postResponse.getPost_tag_id());
                                AppPreferences.getInstance().setPost(editingPost);
                                FeedsActivity.pendingThirdTab = true;
                                mediaFiles = new ArrayList<>();
                                showPostError(jObject.getString("message"), "https://api.example/index.php/data_model/user/post_mcq/edit_mcq");
                                hostActivity.finish();
                            } else {
                                String message = jObject.getString("message");
                                showPostError(message, "https://api.example/index.php/data_model/user/post_mcq/edit_mcq");
                                AuthErrorHandler.handleAuthError(hostActivity, jObject.optString("auth_code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, hostActivity, 0);
                }
            });
        } else {
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void editTextPost() {
        // editTextPost is only reached with postType 2, which populateEditingPost sets, so
        // editingPost is present. Its user id is read directly, while the following argument still
        // checks it for null.
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            // Send the edited text post to the server
            PostMCQ postMcq = PostMCQ.getInstance();
            WebInterface request = CareerPoint.createService(WebInterface.class);
            // The post type is "youtube_text" when a YouTube link is attached and "text"
            // otherwise; there is no doubt type for edits.
            Call<JsonObject> editPostCall = request.API_EDIT_NORMAL_POST(
                    editingPost.getUser_id(),
                    editingPost == null ? "" : editingPost.getId(),
                    postText,
                    ((PostActivity) hostActivity).hasYoutubeMedia ? "youtube_text" : "text",
                    " ",
                    TextUtils.isEmpty(taggedUserIds) ? "" : taggedUserIds,
                    TextUtils.isEmpty(secondaryTaggedIds) ? "" : secondaryTaggedIds,
                    jsonParser.toJson(postFiles),
                    ((PostActivity) hostActivity).selectedIds,
                    subPrefs.getId(),
                    TextUtils.isEmpty(selectedSubject.getId()) ? "" : selectedSubject.getId()
            );
            editPostCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    final Gson jsonParser = new Gson();
                    final JsonObject apiResponse;
                    if (response.body() != null) {
                        apiResponse = response.body();
                        JSONObject jObject;
                        try {
                            jObject = new JSONObject(apiResponse.toString());
                            postFiles = new ArrayList<>();
                            if (jObject.optBoolean("status")) { //true
                                AppUtils.showErrorState("https://api.example/index.php/data_model/user/post_text/edit_post", hostActivity, 0, 0);
                            }
                            String status = apiResponse.toString();
                            // Success updates editingPost the same way as editMcqPost, only with
                            // the edit-post tag string.
                            if (jObject.optString("status").equals("true")) {
                                PostResponse postResponse = jsonParser.fromJson(jObject.getJSONObject("data").toString(), PostResponse.class);
                                editingPost.setLikes(postResponse.getLikes());
                                editingPost.setComments(postResponse.getComments());
                                editingPost.setPost_data(postResponse.getPost_data());
                                editingPost.setTagged_people(postResponse.getTagged_people());
                                editingPost.setPost_tag(postResponse.getPost_tag());
                                editingPost.setPost_tag_id(postResponse.getPost_tag_id());
                                AppPreferences.getInstance().setPost(editingPost);
                                FeedsActivity.pendingThirdTab = true;
                                mediaFiles = new ArrayList<>();
                                showPostError(jObject.getString("message"), "https://api.example/index.php/data_model/user/post_text/edit_post");
                                hostActivity.finish();
                            } else {
                                String message = jObject.getString("message");
                                showPostError(message, "https://api.example/index.php/data_model/user/post_text/edit_post");
                                AuthErrorHandler.handleAuthError(hostActivity, jObject.optString("auth_code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, hostActivity, 0);
                }
            });
        } else {
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // The storage and location requests share one code. The outcome is routed by
        // PERMISSION_TYPE, which the request method set just before asking.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_MULTIPLE:
                boolean notGranted = false;
                // The scan stops at the first denied permission and counts one denial per result,
                // however many permissions were refused.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        multiplePermissionCounter++;
                        notGranted = true;
                        break;
                    }
                }
                if (notGranted) {
                    // After the first denial the same list is requested again; from the second
                    // denial on, the app settings screen opens instead. For example: deny, counter
                    // 1, asked again; deny again, counter 2, settings.
                    if (multiplePermissionCounter >= 2) {
                        AppUtils.openAppSettings(hostActivity);

                    } else {
                        PermissionUtils.checkAndRequestPermissions(hostActivity, myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE);
                    }
                } else {
                    // When everything is granted, the action that was waiting runs: location fetch
                    // for type 1, the storage choice for type 2.
                    if (PERMISSION_TYPE == 1) {
                        fetchLocation();
                    } else if (PERMISSION_TYPE == 2) {
                        handleStorageChoice();
                    }
                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private void requestStoragePermission() {
        // Runtime permissions only exist from API 23 (M). Below that, the method goes straight to
        // handleStorageChoice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            myPermissionConstantsArrayList = new ArrayList<>();
            PERMISSION_TYPE = 2;
            myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_READ_EXTERNAL_STORAGE);
            myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_WRITE_EXTERNAL_STORAGE);
            // The camera permission is added for types 1 and 2, so the video picker path also asks
            // for it.
            if (STORAGE_PERMISSION_TYPE == 1 || STORAGE_PERMISSION_TYPE == 2) {
                myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_CAMERA);
            }
            // A false return means a prompt was shown; the method then waits for
            // onRequestPermissionsResult rather than running the choice now.
            if (!PermissionUtils.checkAndRequestPermissions(hostActivity,
                    myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE))
                return;

        }
        handleStorageChoice();
    }

    private void handleStorageChoice() {
        if (STORAGE_PERMISSION_TYPE == 1) {
            showMediaSourceDialog();
        } else if (STORAGE_PERMISSION_TYPE == 2) {
            openVideoPicker();
        } else if (STORAGE_PERMISSION_TYPE == 3) {
            // Type 3 opens a document picker limited to one file with the listed suffixes. Its
            // result arrives under request code 23, and addDocumentFile then accepts only the pdf,
            // doc and xls extensions.
            Intent intent = new Intent(hostActivity, FilePickerActivity.class);
            intent.putExtra("CONFIGS", new Configurations.Builder()
                    .setCheckPermission(true)
                    .setMaxSelection(1)
                    .setShowFiles(true)
                    .setSuffixes("txt", "pdf", "doc", "docx", "ppt", "pptx")
                    .setShowImages(false)
                    .setShowVideos(false)
                    .build()
            );
            hostActivity.startActivityForResult(intent, 23);
        }
    }

    /**
     * The camera and gallery choices both end in the crop screen. pendingRequestTag records which
     * one started it, so the crop-result branch knows its source.
     */
    private void showMediaSourceDialog() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(hostActivity);
        builder.setTitle("Add Photo!");
        builder.setItems(options, (dialog, which) -> {
            // Options are matched by their label text, so the labels and these comparisons must
            // change together.
            if (options[which].equals("Take Photo")) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(hostActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_image.jpg");
                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(hostActivity, "com.LorriZa.main.app.provider", file)
                            : Uri.fromFile(file);
                    // The camera writes to temp_image.jpg in the app's pictures folder. The 10000
                    // branch of onActivityResult finds that file by name and crops it.
                    pendingRequestTag = "PhotoCameraRequest";
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, 10000);
                } catch (Exception e) {
                }
            } else if (options[which].equals("Choose from Gallery")) {
                // The gallery pick is started from the fragment with code 20000, and that branch
                // crops the returned data URI.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                File file = new File(hostActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_gallery.jpg");
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(hostActivity, "com.LorriZa.main.app.provider", file)
                        : Uri.fromFile(file);
                pendingRequestTag = "PhotoGalleryRequest";
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 20000);
            } else if (options[which].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void openVideoPicker() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Started on the host activity with code 2221. The picked video's URI is turned into a
        // file path in onActivityResult and passed to addVideoFile.
        hostActivity.startActivityForResult(Intent.createChooser(intent, "Select Videos"), 2221);
    }

    public void openAlbumSelector(ArrayList<MediaFile> mediaFiles) {
        // The album selector may return as many images as fit into one; with no attachments the
        // limit is 1 - 0 = 1.
        int limit = 1 - mediaFiles.size();
        Intent intent = new Intent(hostActivity, AlbumSelectActivity.class);
        intent.putExtra("limit", limit); // set limit for image selection
        startActivityForResult(intent, 2222);
    }

    /* for getting the results of the activities above*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result passes through this chain. Its branches are checked in order, and anything
        // thrown inside is caught and only printed.
        try {
            // Album images are converted to attachments in bulk by addGalleryItems.
            if (((requestCode == 2222) && resultCode == Activity.RESULT_OK) && data != null) {
                ArrayList<Image> mImageList = data.getParcelableArrayListExtra("images");
                String message = "images : " + mImageList.size();
                addGalleryItems(mImageList);
            } else if ((requestCode == 2221 && resultCode == Activity.RESULT_OK) && data != null) {
                // A video is identified by its content URI and resolved to a path, which
                // addVideoFile uses for its thumbnail.
                Uri videoFileUri = data.getData();
                String videoPath = AppUtils.getFilePath(hostActivity, videoFileUri);
                addVideoFile(videoPath);
            } else if ((requestCode == 23 && resultCode == Activity.RESULT_OK) && data != null) { /*for document*/
                // Only the first picked document is used.
                selectedDocuments = data.getParcelableArrayListExtra("MEDIA_FILES");
                if (selectedDocuments != null && selectedDocuments.size() != 0) {
                    addDocumentFile(selectedDocuments.get(0));
                }
            } else if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {
                // A camera result from cameraRequestCode is wrapped as a single Image and added
                // the same way as gallery images.
                Image m = new Image(101, "camera", cameraFile.getPath(), false);
                ArrayList<Image> s = new ArrayList<>();
                s.add(m);
                addGalleryItems(s);
            } else if (((PostActivity) hostActivity).chooseCategoryRequestCode == (0xFFFF & requestCode)) {
                // Only the low 16 bits of the request code are compared, so a code that comes back
                // with extra high bits still matches the host's category code. On OK, the stream
                // and subject are stored and the post button submits.
                if (resultCode == Activity.RESULT_OK && data != null) { /* select sub cat*/
                    subPrefs = (SubStreamResponse) data.getExtras().getSerializable("subCatsPrefs");
                    selectedSubject = (Course_subject_master) data.getExtras().getSerializable("subject");
                    AppPreferences.getInstance().setBoolean("post_check", true);
                    postButton.performClick();
                }
            } else if (((PostActivity) hostActivity).suggestedPostRequestCode == requestCode) {
                // An OK result from the suggestion screen means the user chose to post anyway; the
                // post button is clicked again with "congratulations" set.
                if (resultCode == Activity.RESULT_OK) {
                    AppPreferences.getInstance().setBoolean("congratulations", true);
                    postButton.performClick();
                }
            } else if (((PostActivity) hostActivity).tagSelectionRequestCode == requestCode) {
                // The tag screen returns the full tagged list under the same key it was sent with,
                // and setTaggedPeople rebuilds everything from it.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    setTaggedPeople((ArrayList<People>) data.getExtras().getSerializable("already_tagged_people"));
                }
            } else {

                // The loop replaces dir with temp_image.jpg when it finds it; the crop screen is
                // then started on the host activity.
                if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
                    try {
                        File dir = new File(String.valueOf(hostActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)));
                        for (File temp : dir.listFiles()) {
                            if (temp.getName().equals("temp_image.jpg")) {
                                dir = temp;
                                break;
                            }
                        }
                        Uri contentUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            contentUri = FileProvider.getUriForFile(hostActivity, "com.LorriZa.main.app.provider", dir);
                        } else {
                            contentUri = Uri.fromFile(dir);
                        }
                        CropImage.activity(contentUri)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(hostActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 20000 && resultCode == Activity.RESULT_OK) {
                    try {
                        // A gallery result already carries a content URI, so it is cropped
                        // directly.
                        CropImage.activity(data.getData())
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(hostActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // This check is separate from the 10000 and 20000 branches above and handles the
                // crop screen's own result.
                if (requestCode == 203) {
                    if (resultCode == Activity.RESULT_OK) {
                        if (pendingRequestTag.equalsIgnoreCase("PhotoCameraRequest")) {
                            Uri resultUri = CropImage.getActivityResult(data).getUri();
                            try {
                                // The cropped image is decoded, then saved as a JPEG at quality 60
                                // in a ProfileImage subfolder of the app's pictures folder.
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(hostActivity.getContentResolver(), resultUri);
                                File myDir = new File(hostActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/yuva/ProfileImage/");
                                if (!myDir.exists()) {
                                    myDir.mkdirs();
                                }
                                // File names are the user's id and the current time in
                                // milliseconds, such as "42_1700000000000.jpg", so successive
                                // crops do not overwrite each other.
                                String fname = AppPreferences.getInstance().getUser().getId() + "_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
                                File file = new File(myDir + File.separator + fname);
                                FileOutputStream out = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                                out.flush();
                                out.close();
                                lastSavedImagePath = file.getPath();
                                onImageSelected(file.getPath());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (pendingRequestTag.equalsIgnoreCase("PhotoGalleryRequest")) {
                            // The gallery path is the same as the camera path, except that only
                            // IOException is caught here.
                            Uri resultUri = CropImage.getActivityResult(data).getUri();
                            try {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(hostActivity.getContentResolver(), resultUri);
                                File myDir = new File(hostActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/yuva/ProfileImage/");
                                if (!myDir.exists()) {
                                    myDir.mkdirs();
                                }
                                String fname = AppPreferences.getInstance().getUser().getId() + "_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
                                File file = new File(myDir + File.separator + fname);
                                FileOutputStream out = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                                out.flush();
                                out.close();
                                lastSavedImagePath = file.getPath();
                                onImageSelected(file.getPath());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the image, attach, question and tag controls, then goes through the storage permission
     * straight to the video picker.
     */
    public void setDoubtMode(boolean isDoubtMode) {
        if (isDoubtMode) {
            postEditText.setHint(getString(R.string.write_your_post_here));
            addImageLayout.setVisibility(View.GONE);
            attachLayout.setVisibility(View.GONE);
            mcqLayout.setVisibility(View.GONE);
            addUserTagLayout.setVisibility(View.GONE);
            addTagLayout.setVisibility(View.GONE);
            STORAGE_PERMISSION_TYPE = 2;
            requestStoragePermission();
        }
    }

    /**
     * The type comes from whichever extension string the path contains, checked in the order pdf,
     * doc, xls. A matching type also gets its own icon as the preview bitmap.
     */
    public void addDocumentFile(com.jaiselrahman.filepicker.model.MediaFile item) {
        MediaFile mediaFile = new MediaFile();
        String mediaPath = item.getPath();
        // A non-empty path containing none of the three extensions is refused with a toast. An
        // empty path skips this check.
        if (!TextUtils.isEmpty(mediaPath) && !(mediaPath.contains(getString(R.string.pdf_extension))) && !(mediaPath.contains(getString(R.string.doc_extension))) && !(mediaPath.contains(getString(R.string.xls_extension)))) {
            Toast.makeText(hostActivity, R.string.file_format_error, Toast.LENGTH_SHORT).show();
        } else {
            if (mediaPath.contains(getString(R.string.pdf_extension))) {
                mediaFile.setImage(BitmapFactory.decodeResource(hostActivity.getResources(), R.mipmap.pdf));
                mediaFile.setFile_type("pdf");
            } else if (mediaPath.contains(getString(R.string.doc_extension))) {
                mediaFile.setImage(BitmapFactory.decodeResource(hostActivity.getResources(), R.mipmap.doc));
                mediaFile.setFile_type("doc");
            } else if (mediaPath.contains(getString(R.string.xls_extension))) {
                mediaFile.setImage(BitmapFactory.decodeResource(hostActivity.getResources(), R.mipmap.xls));
                mediaFile.setFile_type("xls");
            }
            // The stored name is the last path segment, including its extension.
            String[] mSplituri = mediaPath.split("/");
            String fileNameWithOutExt = mSplituri[mSplituri.length - 1];
            mediaFile.setFile_name(fileNameWithOutExt);
            mediaFile.setFile(mediaPath);
            mediaFiles.add(mediaFile);

            refreshMediaView();
        }

    }

    public void addVideoFile(String videoPath) {
        MediaFile mediaFile = new MediaFile();
        // The small MICRO_KIND thumbnail is enough for the preview list.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
        mediaFile.setImage(bitmap);
        mediaFile.setFile_type("video");
        mediaFile.setFile(videoPath);
        mediaFiles.add(mediaFile);

        refreshMediaView();
    }

    /**
     * The list is replaced, not appended, so at most one YouTube attachment exists; its file field
     * holds the thumbnail URL.
     */
    public void addYoutubeVideo(String youtubeUrl) {
        MediaFile mediaFile = new MediaFile();
        mediaFile.setFile_type("youtube_video");
        mediaFile.setFile(youtubeUrl);
        mediaFiles = new ArrayList<>();
        mediaFiles.add(mediaFile);
        refreshMediaView();
    }

    /**
     * Called with a picked image path, both from ImagePickerDialog and after a crop is saved; the
     * path is wrapped as one Image and added like a gallery pick.
     */
    @Override
    public void onImageSelected(String imgPath) {
        Image m = new Image(101, "camera", imgPath, false);
        ArrayList<Image> s = new ArrayList<>();
        s.add(m);
        addGalleryItems(s);
    }

    /**
     * Each image becomes a 200 by 200 thumbnail attachment of type "image"; the preview list is
     * rebuilt once after the loop.
     */
    public void addGalleryItems(ArrayList<Image> galleryItems) {
        for (Image galleryItem : galleryItems) {
            MediaFile mediaFile = new MediaFile();
            mediaFile.setImage(AppUtils.createThumbnail(galleryItem.path, 200, 200));
            mediaFile.setFile_type("image");
            mediaFiles.add(mediaFile);
        }
        refreshMediaView();
    }

    public static Uri getFileUri(Context context, File file) {
        // The authority string must match a provider declared in the manifest, or FileProvider
        // throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //last param must match with provider authority specified in manifest
            try {
                context.getPackageName();
                return FileProvider.getUriForFile(context, "com.makemyexam.app.Utils.IBTFileProvider", file);
            } catch (IllegalArgumentException e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    throw new SecurityException();
                }
                return Uri.fromFile(file);
            }
        } else {
            return Uri.fromFile(file);
        }
    }

    public void refreshMediaView() {
        // A non-empty list sets the flag matching its first entry's type and rebuilds the adapter.
        // An empty list clears all four flags. The watcher, the attach and image handlers, and
        // submitPost all read these flags.
        if (mediaFiles.size() > 0) {
            if (mediaFiles.get(0).getFile_type().equals("image")) {
                ((PostActivity) hostActivity).hasImageMedia = true;
            } else if (mediaFiles.get(0).getFile_type().equals("video")) {
                ((PostActivity) hostActivity).hasVideoMedia = true;
            } else if (mediaFiles.get(0).getFile_type().equals("pdf") || mediaFiles.get(0).getFile_type().equals("doc") || mediaFiles.get(0).getFile_type().equals("xls")) {
                ((PostActivity) hostActivity).hasDocumentMedia = true;
            } else if (mediaFiles.get(0).getFile_type().equals("youtube_video")) {
                ((PostActivity) hostActivity).hasYoutubeMedia = true;
            }
            // A new adapter is created on each refresh rather than notifying the old one.
            mediaAdapter = new NewPostMediaAdapter(hostActivity, mediaFiles);
            mediaRecyclerView.setAdapter(mediaAdapter);
            mediaRecyclerView.setVisibility(View.VISIBLE);
        } else {
            ((PostActivity) hostActivity).hasImageMedia = false;
            ((PostActivity) hostActivity).hasVideoMedia = false;
            ((PostActivity) hostActivity).hasDocumentMedia = false;
            ((PostActivity) hostActivity).hasYoutubeMedia = false;
            // The empty branch reuses the existing adapter, so at least one non-empty refresh must
            // have happened first.
            mediaAdapter.clearItems();
            mediaRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * This replaces the tagged list with the tag screen's result and rebuilds every chip. For
     * edits, selectedPeopleIds is rebuilt from the new list.
     */
    private void setTaggedPeople(ArrayList<People> taggedList) {
        if (taggedPeople == null) {
            taggedPeople = new ArrayList<>();
        }
        if (taggedPeople.size() > 0) {
            taggedPeople.clear();
        }
        taggedPeople.addAll(taggedList);
        if (taggedPeopleLayout.getChildCount() > 0) {
            taggedPeopleLayout.removeAllViews();
        }
        taggedPeopleViews.clear();
        // Cleared before the loop so that, when editing, it ends up holding exactly the new list's
        // ids in the same order.
        if (selectedPeopleIds != null) {
            selectedPeopleIds.clear();
        }
        for (int i = 0; i < taggedPeople.size(); i++) {
            People ppl = taggedPeople.get(i);
            if (postType != 0) {
                if (selectedPeopleIds == null)
                    selectedPeopleIds = new ArrayList<>();
                selectedPeopleIds.add(ppl.getId());
            }
            View peopleLayout = View.inflate(hostActivity, R.layout.single_textview_people_tag, null);
            TextView personTV = peopleLayout.findViewById(R.id.nameTV);
            ImageView deleteTV = peopleLayout.findViewById(R.id.deleteIV);
            personTV.setText(ppl.getName());
            peopleLayout.setTag(ppl);
            deleteTV.setTag(ppl);
            deleteTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    People mPeople = (People) v.getTag();
                    // The same index-based removal as in addTaggedPerson; it relies on chip i,
                    // person i and id i staying in line.
                    int pos = taggedPeople.indexOf(mPeople);
                    taggedPeople.remove(mPeople);
                    taggedPeopleLayout.removeViewAt(pos);
                    taggedPeopleViews.remove(pos);
                    if (postType != 0)
                        selectedPeopleIds.remove(pos);
                }
            });
            taggedPeopleLayout.addView(peopleLayout);
            taggedPeopleViews.add(peopleLayout);
        }
    }

    /**
     * Filled by the document picker's result (request code 23); only its first entry is used.
     */
    public ArrayList<com.jaiselrahman.filepicker.model.MediaFile> selectedDocuments;

    public void fetchLocation() {
        // The Wi-Fi IP address is saved as "ip_address" and later appended to the stored location
        // string.
        WifiManager wm = (WifiManager) hostActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        AppPreferences.getInstance().setString("ip_address", ip);
        LocationManager lm = (LocationManager) hostActivity.getSystemService(Context.LOCATION_SERVICE);
        // With both GPS and network location turned off, the location settings screen opens and
        // nothing is stored.
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            AppUtils.openLocationSettings(hostActivity);
        } else {
            // The callback stores latitude and longitude. Only when an address line is found does
            // it save "last_known_location" as address,latitude,longitude,ip, which the new-post
            // requests split on commas.
            final LocationHelper.LocationCallback callback = new LocationHelper.LocationCallback() { // receives the location result
                @Override
                public void onLocationResult(Location location) {
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        String addressLine = AppUtils.getAddressFromLocation(location, hostActivity);
                        if (!TextUtils.isEmpty(addressLine)) {
                            String currentLocation = new StringBuilder().append(addressLine).append(",")
                                    .append(latitude)
                                    .append(",")
                                    .append(longitude)
                                    .append(",")
                                    .append(ip).toString();
                            AppPreferences.getInstance().setString("last_known_location", currentLocation);
                        }
                    }
                }
            };
            LocationHelper myLocation = new LocationHelper();
            myLocation.requestLocation(hostActivity, callback);
        }
    }

    /**
     * Sets PERMISSION_TYPE to 1 before asking, so the permission result routes to fetchLocation.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            myPermissionConstantsArrayList = new ArrayList<>();
            PERMISSION_TYPE = 1;
            myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_ACCESS_COARSE_LOCATION);
            myPermissionConstantsArrayList.add(PermissionUtils.PermissionType.PERMISSION_ACCESS_FINE_LOCATION);
            // As with storage, a shown prompt defers the fetch to onRequestPermissionsResult.
            if (!PermissionUtils.checkAndRequestPermissions(hostActivity,
                    myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE))
                return;
        }
        fetchLocation();

    }

    /**
     * Shows the first options row and hides the second.
     */
    public void showOptions() {
        optionsLL.setVisibility(View.VISIBLE);
        optionsLL2.setVisibility(View.GONE);

    }

    /**
     * Reruns a request named by its tag string, such as the one passed to showErrorState or
     * showPostError. The strings must match exactly; an unknown tag does nothing.
     */
    public void selectActionByUrl(String urlTag) {
        int id = -1;
        switch (urlTag) {
            case "https://api.example/index.php/data_model/user/post_mcq/add_mcq":
                id = 0;
                break;
            case "https://api.example/index.php/data_model/user/post_mcq/edit_mcq":
                id = 1;
                break;
            case "https://api.example/index.php/data_model/user/post_text/add_post":
                id = 2;
                break;
            case "https://api.example/index.php/data_model/user/post_text/edit_post":
                id = 3;
                break;
            case "https://api.example/index.php/data_model/user/registration/set_mentor":
                id = 4;
                break;
            case "https://api.example/index.php/data_model/fanwall/Fan_wall/suggested_post":
                id = 5;
                break;
            default:
                break;
        }
        // 0 to 3 are the add and edit requests, 4 the mentor lookup and 5 the suggested-post
        // search.
        switch (id) {
            case 0:
                submitMcqPost();
                break;
            case 1:
                editMcqPost();
                break;
            case 2:
                submitTextPost();
                break;
            case 3:
                editTextPost();
                break;
            case 4:
                fetchMentorDetail();
                break;
            case 5:
                fetchSuggestedPosts();
                break;
            default:
                break;
        }
    }

    // Fetch mentor details

    private void fetchMentorDetail() {
        // Requests the signed-in user's mentor details and parses a successful response's data
        // into a Mentor object.
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            PostMCQ postMcq = PostMCQ.getInstance();
            WebInterface request = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> addPostCall = request.API_GET_MENTOR_DETAIL(
                    currentUser.getId()
            );
            addPostCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    final Gson jsonParser = new Gson();
                    final JsonObject apiResponse;
                    if (response.body() != null) {
                        apiResponse = response.body();
                        JSONObject jObject;
                        try {
                            jObject = new JSONObject(apiResponse.toString());
                            postFiles = new ArrayList<>();
                            if (jObject.optBoolean("status")) { //true
                                AppUtils.showErrorState("https://api.example/index.php/data_model/user/post_mcq/add_mcq", hostActivity, 0, 0);
                            }
                            // The parsed Mentor object is not used further in this method.
                            if (jObject.optString("status").equals("true")) {
                                Mentor mentor = jsonParser.fromJson(jObject.getJSONObject("data").toString(), Mentor.class);

                            } else {
                                AuthErrorHandler.handleAuthError(hostActivity, jObject.optString("auth_code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, hostActivity, 0);
                }
            });
        } else {
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds postFiles from the uploaded list, then sends the same request that submitPost would
     * send without an upload. An empty list sends nothing.
     */
    @Override
    public void onUploadFinished(ArrayList<MediaFile> mediaList) {
        if (mediaList.size() > 0) {
            postFiles = new ArrayList<>();
            // Images become one PostFile each, with name, type and link taken from the uploaded
            // item.
            if (mediaList.get(0).getFile_type().equals("image")) {
                for (MediaFile mediaItem : mediaList) {
                    PostFile postFile = new PostFile();
                    postFile.setFile_info(mediaItem.getFile_name());
                    postFile.setFile_type(mediaItem.getFile_type());
                    postFile.setLink(mediaItem.getFile());
                    postFiles.add(postFile);
                }

            } else if (mediaList.get(0).getFile_type().equals("video")) {
                // A video becomes a single PostFile whose info and link are both the name plus
                // ".mp4", so an upload named "abc" is sent as "abc.mp4".
                PostFile postFile = new PostFile();
                postFile.setFile_info(mediaList.get(0).getFile_name() + ".mp4");
                postFile.setLink(postFile.getFile_info());
                postFile.setFile_type("video");
                postFiles.add(postFile);
            } else if (mediaList.get(0).getFile_type().equals("pdf") || mediaList.get(0).getFile_type().equals("doc") || mediaList.get(0).getFile_type().equals("xls")) {
                // A document becomes a single PostFile carrying its name, link and type.
                PostFile postFile = new PostFile();
                postFile.setFile_info(mediaList.get(0).getFile_name());
                postFile.setLink(mediaList.get(0).getFile());
                postFile.setFile_type(mediaList.get(0).getFile_type());
                postFiles.add(postFile);
            }
            // The same dispatch as in submitPost's no-upload branch; PostMCQ is filled first
            // because the request methods read it back.
            if (isMcqMode) {
                PostMCQ postMcq = PostMCQ.newInstance();
                postMcq.setUser_id(postType == 0 ? ApiUtils.getUserId() : editingPost.getUser_id());
                postMcq.setQuestion(postText);
                postMcq.setAnswer_one(answerOne);
                postMcq.setAnswer_two(answerTwo);
                postMcq.setAnswer_three(answerThree);
                postMcq.setAnswer_four(answerFour);
                postMcq.setAnswer_five(answerFive);
                postMcq.setRight_answer(rightAnswer);

                if (postType == 0) {
                    submitMcqPost();
                } else if (postType == 1) {
                    editMcqPost();
                }
            } else {
                if (postType == 0) {
                    submitTextPost();
                } else if (postType == 2) {
                    editTextPost();
                }
            }
        }
    }

    /**
     * Fills the screen from editingPost and sets postType to 1 for questions or 2 for normal
     * posts. Any other post type keeps postType 0.
     */
    public void populateEditingPost() {
        // Without a tag label, the tag view hides and postTagId stays unset.
        if (TextUtils.isEmpty(editingPost.getPost_tag())) {
            tagTextView.setVisibility(View.GONE);
        } else {
            postTagId = editingPost.getPost_tag_id();
            tagTextView.setVisibility(View.VISIBLE);
            tagTextView.setText(editingPost.getPost_tag());
        }
        // Question posts rebuild their rows from scratch. The count starts at 0 and rises by one
        // for each non-empty answer, which is added at that position.
        if (editingPost.getPost_type().equals("user_post_type_mcq")) {
            isMcqMode = true;
            postType = 1;
            currentAnswerCount = 0;
            attachLayout.setVisibility(View.GONE);
            taggedPeopleLayout.removeAllViews();
            addImageLayout.setVisibility(View.GONE);
            addQuestionLayout.setVisibility(View.GONE);
            answerOptionsLayout.removeAllViews();
            mcqLayout.setVisibility(View.VISIBLE);
            postEditText.setText("" + editingPost.getPost_data().getQuestion());

            // Each answer fills a fixed row index. With answers one, two and three set, rows A, B
            // and C are created and the count ends at 3.
            if (!TextUtils.isEmpty(editingPost.getPost_data().getAnswer_one())) {
                currentAnswerCount++;
                addAnswerOption(currentAnswerCount);
                EditText answerView = answerViews.get(0).findViewById(R.id.answerET);
                answerView.setText(editingPost.getPost_data().getAnswer_one());
            }

            if (!TextUtils.isEmpty(editingPost.getPost_data().getAnswer_two())) {
                currentAnswerCount++;
                addAnswerOption(currentAnswerCount);
                EditText answerView = answerViews.get(1).findViewById(R.id.answerET);
                answerView.setText(editingPost.getPost_data().getAnswer_two());
            }
            if (!TextUtils.isEmpty(editingPost.getPost_data().getAnswer_three())) {
                currentAnswerCount++;
                addAnswerOption(currentAnswerCount);
                EditText answerView = answerViews.get(2).findViewById(R.id.answerET);
                answerView.setText(editingPost.getPost_data().getAnswer_three());
            }

            if (!TextUtils.isEmpty(editingPost.getPost_data().getAnswer_four())) {
                currentAnswerCount++;
                addAnswerOption(currentAnswerCount);
                EditText answerView = answerViews.get(3).findViewById(R.id.answerET);
                answerView.setText(editingPost.getPost_data().getAnswer_four());
            }
            if (!TextUtils.isEmpty(editingPost.getPost_data().getAnswer_five())) {
                currentAnswerCount++;
                addAnswerOption(currentAnswerCount);
                EditText answerView = answerViews.get(4).findViewById(R.id.answerET);
                answerView.setText(editingPost.getPost_data().getAnswer_five());
            }
            // isMcqMode is true at this point, so the expression passes false and setMcqMode
            // enters question mode. The rows already exist, so no empty A and B rows are added.
            setMcqMode(true ? !isMcqMode : isMcqMode);
        } else if (editingPost.getPost_type().equals("user_post_type_normal")) {
            // Normal posts only need the text; the question controls stay hidden.
            addQuestionLayout.setVisibility(View.GONE);
            postType = 2;
            isMcqMode = false;
            mcqLayout.setVisibility(View.GONE);
            postEditText.setText(editingPost.getPost_data().getText());
        }
        // All lists start empty. postFiles may then be replaced by the post's own file list below.
        postFiles = new ArrayList<>();
        mediaFiles = new ArrayList<>();
        taggedPeople = new ArrayList<>();
        // Each original tag is recorded here, and addTaggedPerson also adds it to
        // selectedPeopleIds. Both lists start equal, so submitting without changes sends no added
        // or removed ids.
        taggedPeopleIds = new ArrayList<>();
        if (editingPost.getTagged_people().size() > 0) {
            if (taggedPeopleIds == null) {
                taggedPeopleIds = new ArrayList<>();
            }
            for (People ppl : editingPost.getTagged_people()) {
                taggedPeopleIds.add(ppl.getId());
                addTaggedPerson(ppl);
            }
        }
        // Server files become attachments that keep their server id. submitPost can then recognise
        // them as already uploaded and skip them.
        if (editingPost.getPost_data().getPost_file().size() > 0) {
            postFiles = editingPost.getPost_data().getPost_file();
            if (postFiles.get(0).getFile_type().equals("image")) {
                for (PostFile media : postFiles) {
                    MediaFile mediaItem = new MediaFile();
                    mediaItem.setId(media.getId());
                    mediaItem.setFile_name(media.getFile_info());
                    mediaItem.setFile_type(media.getFile_type());
                    mediaItem.setFile(media.getLink());
                    mediaFiles.add(mediaItem);

                }
            } else if (postFiles.get(0).getFile_type().equals("video")) {
                MediaFile mediaItem = new MediaFile();
                mediaItem.setId(postFiles.get(0).getId());
                mediaItem.setFile_name(postFiles.get(0).getFile_info());
                mediaItem.setFile(postFiles.get(0).getLink());
                mediaItem.setFile_type("video");
                mediaFiles.add(mediaItem);
            } else if (postFiles.get(0).getFile_type().equals("pdf") || postFiles.get(0).getFile_type().equals("doc") || postFiles.get(0).getFile_type().equals("xls")) {
                // For documents, the type is worked out again from the link's extension, and the
                // matching icon is used as the preview.
                MediaFile mediaFile = new MediaFile();
                mediaFile.setId(postFiles.get(0).getId());
                mediaFile.setFile_name(postFiles.get(0).getFile_info());
                mediaFile.setFile(postFiles.get(0).getLink());
                if (mediaFile.getFile().contains(getString(R.string.pdf_extension))) {
                    mediaFile.setImage(BitmapFactory.decodeResource(hostActivity.getResources(), R.mipmap.pdf));
                    mediaFile.setFile_type("pdf");
                } else if (mediaFile.getFile().contains(getString(R.string.doc_extension))) {
                    mediaFile.setImage(BitmapFactory.decodeResource(hostActivity.getResources(), R.mipmap.doc));
                    mediaFile.setFile_type("doc");
                } else if (mediaFile.getFile().contains(getString(R.string.xls_extension))) {
                    mediaFile.setImage(BitmapFactory.decodeResource(hostActivity.getResources(), R.mipmap.xls));
                    mediaFile.setFile_type("xls");
                }
                mediaFiles.add(mediaFile);
            }
            // Refreshing here sets the host's media flags, so the attach, image and question
            // controls see the existing attachment.
            refreshMediaView();
        }
    }
}
