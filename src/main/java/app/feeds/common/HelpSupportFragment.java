/*
 * Lets a signed-in user file a help query with a category, a title, a description and at most one
 * optional image. The category comes from radio buttons built when the view is created, and the
 * image is picked through ImagePickerDialog, which calls back into onImageSelected. Submitting
 * checks the text fields and fills a HelpQuery. Without an image it posts at once; with one, it
 * uploads the image first and onUploadFinished stores the returned file in postFile before
 * posting. On a "true" status the form is cleared and the host activity switches to the feeds
 * screen. The hasImage and mediaFile fields carry the picked image between picking, deleting and
 * submitting.
 */
package app.feeds.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Model.HelpQuery;
import com.LorriZa.main.app.Model.MediaFile;
import com.LorriZa.main.app.Model.PostFile;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.course.item.ImagePickerDialog;
import app.ui.BaseFragment;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.animation.upload.S3Uploader;
import app.animation.upload.UploadCallback;

import com.google.gson.Gson;
import com.google.gson.JsonObject;


import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

public class HelpSupportFragment extends BaseFragment implements ImagePickerDialog.ImagePickerListener, UploadCallback {
    public EditText titleEditText;
    public EditText descriptionEditText;
    public LinearLayout addimageLL;
    public Bitmap imageBitmap;
    public Button submitButton;
    /**
     * Text of the chosen category. populateOptions sets it to the last option, and
     * validateAndSubmit overwrites it with the text of whichever button is checked.
     */
    public String selectedCategory = "";
    public String title;
    public String description;
    public HelpQuery query;
    public ImagePickerDialog takeImageClass;
    public ImageView imageView;
    /**
     * Set to true only after a picked file decodes into a bitmap, and set back to false by the
     * delete icon. validateAndSubmit reads it to decide between uploading first and submitting
     * directly.
     */
    public boolean hasImage = false;
    public S3Uploader uploadTask;
    public MediaFile mediaFile;
    public LinearLayout optionLayout;
    public RadioGroup optionGroup;
    /**
     * Category labels, shown as radio buttons in this order; the last entry is the one checked by
     * default.
     */
    public String[] options = {"General", "Installation", "LMS issue", "Others", "None"};
    /**
     * Captured in onCreate and used as the Context for views, the picker, toasts and the network
     * check.
     */
    public Activity activity;
    /**
     * Source of the link sent with the query. It is replaced with a new PostFile for each uploaded
     * file in onUploadFinished.
     */
    public PostFile postFile;
    public RelativeLayout imageLayout;
    public ArrayList<RadioButton> optionButtons;
    public ImageView deleteImageView;

    public HelpSupportFragment() {
    }


    public static HelpSupportFragment newInstance() {
        HelpSupportFragment fragment = new HelpSupportFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help_support, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleEditText = view.findViewById(R.id.addtitleET);
        descriptionEditText = view.findViewById(R.id.adddescriptionET);
        addimageLL = view.findViewById(R.id.addimageLL);
        submitButton = view.findViewById(R.id.submitBtn);
        imageView = view.findViewById(R.id.imageIV);
        deleteImageView = view.findViewById(R.id.deleteIV);
        AppUtils.setupEditText(titleEditText);
        AppUtils.setupEditText(descriptionEditText);
        optionLayout = view.findViewById(R.id.selectionoptionLL);
        imageLayout = view.findViewById(R.id.imageRL);
        optionGroup = (RadioGroup) view.findViewById(R.id.optionRG);
        // Created up front so that submitQuery has a non-null postFile to read a link from even
        // when no image was uploaded.
        postFile = new PostFile();
        mediaFile = new MediaFile();

        // Must run after optionGroup is looked up, because it fills that group.
        populateOptions();
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the image only resets state and hides the preview; imageView keeps the
                // old bitmap until the next showImage call replaces it.
                mediaFile = new MediaFile();
                hasImage = false;
                imageLayout.setVisibility(View.GONE);
            }
        });
        // The picker delivers its result to this fragment through onImageSelected.
        takeImageClass = new ImagePickerDialog(activity, HelpSupportFragment.this);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
        addimageLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeImageClass.showPicker(activity, "Upload Profile Picture", getString(R.string.choose_image));
            }
        });

    }

    @Override
    public void onImageSelected(String path) {
        // A null path, or a file BitmapFactory cannot decode, leaves the previous image and
        // hasImage unchanged.
        if (path != null) {
            imageBitmap = BitmapFactory.decodeFile(path);
            if (imageBitmap != null) {
                hasImage = true;
                mediaFile = new MediaFile();
                mediaFile.setFile_type("image");
                mediaFile.setImage(imageBitmap);
                // The file path goes with the bitmap into the upload list that validateAndSubmit
                // builds; the bitmap itself feeds the preview.
                mediaFile.setFile(path);
                showImage(mediaFile);
            }
        }
    }

    public void showImage(MediaFile file) {
        imageView.setImageBitmap(file.getImage());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLayout.setVisibility(View.VISIBLE);

    }

    public void validateAndSubmit() {
        // The category is read back as the text of the checked radio button.
        int selectedId = optionGroup.getCheckedRadioButtonId();
        RadioButton radioButton = (RadioButton) optionGroup.findViewById(selectedId);
        selectedCategory = (String) radioButton.getText();
        title = AppUtils.getTrimmedText(titleEditText);
        description = AppUtils.getTrimmedText(descriptionEditText);
        // Only the first empty field is flagged, and isValid takes validateRequired's result for
        // that field. For example, title "Login" with an empty description skips the first branch
        // and checks the description.
        boolean isValid = false;
        if (TextUtils.isEmpty(title)) {
            isValid = AppUtils.validateRequired(titleEditText);
        } else if (TextUtils.isEmpty(description)) {
            isValid = AppUtils.validateRequired(descriptionEditText);
        } else
            isValid = true;

        if (isValid) {
            // An empty category stops submission and shows a toast asking the user to pick an
            // option.
            if (!selectedCategory.equals("")) {

                query = HelpQuery.newInstance();
                query.setUser_id(AppPreferences.getInstance().getUser().getId());
                query.setCategory(selectedCategory);
                query.setTitle(title);
                query.setDescription(description);
                // with an image attached, the query is submitted once the upload has finished
                if (hasImage) {
                    ArrayList<MediaFile> mediaFiles = new ArrayList<>();
                    mediaFiles.add(mediaFile);
                    // The uploader takes a list, so the single picked file is wrapped in one. This
                    // fragment is passed as the callback, so the upload result arrives in
                    // onUploadFinished.
                    uploadTask = new S3Uploader("lorriza/feedback_images", activity, this, null);
                    uploadTask.execute(mediaFiles);
                } else
                    submitQuery();
            } else {
                Toast.makeText(activity, "Kindly select any on option above", Toast.LENGTH_SHORT).show();
            }


        }


    }

    /**
     * Clears the text fields and cached strings, hides the preview and restores the placeholder
     * image. It then relabels the host's toolbar and replaces the fragment container with
     * FeedsFragment, adding the change to the back stack. The casts require the host activity to
     * be a BaseABNavActivity.
     */
    public void resetForm() {
        titleEditText.setText("");
        descriptionEditText.setText("");
        description = "";
        title = "";
        selectedCategory = "";
        imageLayout.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.landscape_placeholder);
        ((BaseABNavActivity) activity).toolbarTitle.setText(getString(R.string.app_name));
        ((BaseABNavActivity) activity).setSelectedSection("Specialities");
        ((BaseABNavActivity) activity).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FeedsFragment.newInstance()).addToBackStack("Feeds").commit();

    }


    /**
     * Forwarded so the picker can turn its result into a path for onImageSelected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        takeImageClass.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * For each uploaded file, builds a new postFile whose link is that file's getFile() value,
     * then calls submitQuery. An empty list submits nothing.
     */
    @Override
    public void onUploadFinished(ArrayList<MediaFile> list) {
        if (list.size() > 0) {
            for (MediaFile mediaFile : list) {
                postFile = new PostFile();
                postFile.setLink(mediaFile.getFile());
                Gson parser = new Gson();
                String postData = parser.toJson(postFile);

                submitQuery();
            }
        }
    }


    /**
     * Without a network connection it shows a retry toast and sends nothing. Otherwise it shows
     * progress and sends the user id, title, description and category read from
     * HelpQuery.getInstance(), plus postFile's link. Progress is dismissed on both success and
     * failure.
     */
    private void submitQuery() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            query = HelpQuery.getInstance();
            CareerPoint.createService(WebInterface.class).API_SUBMIT_QUERY(query.getUser_id(), query.getTitle(), query.getDescription(), query.getCategory(), postFile.getLink()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();

                    ApiUtils.handleError(t, activity, Toast.LENGTH_SHORT);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson parser = new Gson();
                    // A null body only dismisses progress; the form is left as it was.
                    if (response.body() != null) {
                        String jsonResponse = response.body().toString();
                        try {
                            JSONObject index = new JSONObject(jsonResponse);
                            if (index.optBoolean("status")) {
                                AppUtils.showErrorState(null, activity, Toast.LENGTH_SHORT, 0);
                            }

                            // Success is the string "true" in status. Any other value is passed to
                            // AuthErrorHandler along with the response's auth_code.
                            if (index.optString("status").equals("true")) {
                                showMessage(index.optString("message"), "https://portal.example/index.php/data_model/user/user_queries/submit_query");
                                resetForm();

                            } else {
                                AuthErrorHandler.handleAuthError(activity, index.optString("auth_code"));
                            }
                            showMessage(index.optString("message"), "https://portal.example/index.php/data_model/user/user_queries/submit_query");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else  {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns a server message into an error state: an exact case-insensitive match of the internet
     * error string gives state 1, and text containing "Something went wrong" gives state 2. Both
     * checks run, so a message matching both shows both states, and any other message shows
     * nothing.
     */
    public void showMessage(String message, String tag) {
        if (message.equalsIgnoreCase(getResources().getString(R.string.internet_error_message)))
            AppUtils.showErrorState(tag, activity, Toast.LENGTH_LONG, 1);
        if (message.contains("Something went wrong"))
            AppUtils.showErrorState(tag, activity, Toast.LENGTH_LONG, 2);
    }

    /**
     * Rebuilds the radio group from options, removing old children first so that repeated calls do
     * not duplicate buttons. With five options, index 4 is the last, so "None" is checked and
     * becomes selectedCategory.
     */
    public void populateOptions() {
        optionButtons = new ArrayList<>();
        optionGroup.removeAllViews();
        String noOfOptions = String.valueOf(optionGroup.getChildCount());

        for (int i = 0; i < options.length; i++) {
            final RadioButton radioButton = new RadioButton(activity);
            radioButton.setText(options[i]);
            radioButton.setTag(options[i]);
            optionGroup.addView(radioButton);
            optionButtons.add(radioButton);
            // the last option is checked by default
            if ((i + 1) == options.length) {
                radioButton.setChecked(true);
                selectedCategory = (String) radioButton.getText();
            }


        }


    }
}
