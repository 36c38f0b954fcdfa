/*
 * Lets a signed-in user send a help or feedback query with a title, a description, one category
 * and an optional photo. On submit the form is validated and a HelpQuery is filled. With a photo
 * attached, S3Uploader uploads it first, and onUploadFinished then stores the returned link in
 * postFile and makes the same API call that a submit without a photo makes directly. ApiCaller
 * asks createCall for the Ion request and reports back through onSuccess or onError. Adding a
 * photo goes from a permission check to a source dialog, then camera or gallery, then the crop
 * screen, a JPEG save and finally onImageSelected, with pendingRequest carrying the source between
 * those activity results.
 */
package com.LorriZa.main.app.Feeds.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.LorriZa.main.app.Model.HelpQuery;
import com.LorriZa.main.app.Model.MediaFile;
import com.LorriZa.main.app.Model.PostFile;
import com.LorriZa.main.app.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.util.LocaleContextWrapper;
import app.course.item.ImagePickerDialog;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.PermissionUtils;
import app.animation.PermissionUtils.PermissionType;
import app.api.endpoints.ApiCaller;
import app.animation.upload.UploadCallback;
import app.animation.upload.S3Uploader;
import com.google.gson.Gson;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.appcompat.app.AlertDialog;
import com.theartofdev.edmodo.cropper.CropImage;

/**
 * Acts as its own picker listener, upload callback and API callback, so every step of the submit
 * flow comes back into this activity's fields.
 */
public class Help extends AppCompatActivity implements ImagePickerDialog.ImagePickerListener, UploadCallback,
        ApiCaller.ApiCallback {

    public RadioGroup optionRadioGroup;
    public S3Uploader uploadTask;
    /**
     * pendingRequest holds "PhotoCameraRequest" or "PhotoGalleryRequest" so the crop result knows
     * which branch to take; selectedCategory is set from the checked radio button and is empty
     * after resetForm.
     */
    public String titleText, descriptionText, selectedCategory = "", pendingRequest = "";
    public EditText titleEditText, descriptionEditText;
    public String[] categories;
    public ArrayList<RadioButton> radioButtons;
    public TextView titleTextView;
    public ImageView backImageView, imageView, deleteImageView;
    public Button submitButton;
    public LinearLayout selectionOptionLayout, addimageLL;
    public RelativeLayout imageLayout;
    /**
     * True only after onImageSelected decodes a bitmap, and false again after the delete button is
     * tapped; submitQuery uses it to choose between uploading first and calling the API directly.
     */
    public boolean hasImage = false;

    /**
     * Request code shared by every permission request here, so onRequestPermissionsResult can
     * recognise them.
     */
    public final int REQUEST_CODE_PERMISSION_MULTIPLE = 123;
    public ArrayList<PermissionType> myPermissionConstantsArrayList;
    /**
     * Counts the permission responses that had a denial; no shown code sets it back to zero, so
     * the count builds up while the activity lives.
     */
    public int multiplePermissionCounter = 0;
    public ImagePickerDialog takeImageClass;
    /**
     * Set by the add-image click; it decides what a permission grant does in
     * onRequestPermissionsResult.
     */
    public boolean imagePickRequested = false;

    /**
     * Holds the uploaded image link that createCall sends as the "file" parameter; a null link is
     * sent as an empty string.
     */
    public PostFile postFile;
    /**
     * The picked image that submitQuery hands to the uploader when hasImage is true.
     */
    public MediaFile mediaFile;
    public Bitmap selectedBitmap;
    public HelpQuery helpQuery;
    public ApiCaller queryRequester;


    /**
     * Builds the Ion POST for the submit-query endpoint from the HelpQuery that submitQuery filled
     * and from postFile's link. The timeout is 15000 * 3 = 45000 ms. Any other API name falls
     * through the switch and gets null.
     */
    @Override
    public Builders.Any.B createCall(String apiName) {
        switch (apiName) {
            case "https://api.example/index.php/data_model/user/user_queries/submit_query":
                helpQuery = HelpQuery.getInstance();
                return (Builders.Any.B) Ion.with(this).load("https://api.example/index.php/data_model/user/user_queries/submit_query")
                        .setTimeout(15000 * 3)
                        .setBodyParameter("user_id", helpQuery.getUser_id())
                        .setBodyParameter("title", helpQuery.getTitle())
                        .setBodyParameter("description", helpQuery.getDescription())
                        .setBodyParameter("category", helpQuery.getCategory())
                        .setBodyParameter("file", postFile.getLink() != null ? postFile.getLink() : "");

        }


        return null;
    }

    /**
     * A static entry point that only forwards to the private permission check, so the add-image
     * click handler can start the flow.
     */
    public static void openImagePicker(Help baseHelpActivity) {
        baseHelpActivity.checkPermissionsAndPickImage();
    }

    /**
     * Called when S3Uploader finishes. For each uploaded file it replaces postFile with one
     * holding that file's link and then submits the query. submitQuery passes a one-item list, so
     * one request goes out; an empty list sends nothing.
     */
    @Override
    public void onUploadFinished(ArrayList<MediaFile> uploadedMedia) {
        if (uploadedMedia.size() > 0) {
            for (MediaFile media : uploadedMedia) {

                this.postFile = new PostFile();

                this.postFile.setLink(media.getFile());
                new Gson().toJson(postFile);

                queryRequester.callApi("https://api.example/index.php/data_model/user/user_queries/submit_query", true);

            }
        }
    }

    /**
     * Puts the bitmap in the preview and makes the preview container visible; the delete button
     * hides it again.
     */
    public void showSelectedImage(MediaFile image) {

        imageView.setImageBitmap(image.getImage());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLayout.setVisibility(View.VISIBLE);

    }


    /**
     * The title is checked before the description, so only one field goes to
     * AppUtils.validateRequired per tap, and that call's result decides whether submission goes
     * on. For example, with an empty title and an empty description, only the title field is
     * passed.
     */
    public void submitQuery() {
        int selectedId = optionRadioGroup.getCheckedRadioButtonId();
        RadioButton radioButton = optionRadioGroup.findViewById(selectedId);

        // The category is taken from the button's label, which populateCategoryOptions set to the
        // category string.
        selectedCategory = (String) radioButton.getText();

        titleText = AppUtils.getTrimmedText(titleEditText);
        descriptionText = AppUtils.getTrimmedText(descriptionEditText);
        boolean validationResult = true;
        if (TextUtils.isEmpty(titleText)) {
            validationResult = AppUtils.validateRequired(titleEditText);
        } else if (TextUtils.isEmpty(descriptionText)) {
            validationResult = AppUtils.validateRequired(descriptionEditText);
        }

        if (validationResult) {
            if (!selectedCategory.equals("")) {

                // Fields are set here, and createCall reads them back later through
                // HelpQuery.getInstance().
                helpQuery = HelpQuery.newInstance();

                helpQuery.setUser_id(AppPreferences.getInstance().getUser().getId());
                helpQuery.setCategory(selectedCategory);
                helpQuery.setTitle(titleText);
                helpQuery.setDescription(descriptionText);

                if (hasImage) {
                    ArrayList<MediaFile> uploadList = new ArrayList<>();
                    uploadList.add(mediaFile);
                    // The upload runs in the background; the API call is made later from
                    // onUploadFinished rather than here.
                    uploadTask = new S3Uploader("lorriza/feedback_images", this, this, null);
                    uploadTask.execute(uploadList);
                } else {
                    queryRequester.callApi("https://api.example/index.php/data_model/user/user_queries/submit_query", true);
                }
            } else {
                Toast.makeText(this, "Kindly select any on option above", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds the category radio buttons from the categories array, so that array must be filled
     * first, as onCreate does. Clearing the group first means a repeated call does not duplicate
     * buttons. With the seven categories from onCreate, the button at i = 6 is checked and
     * selectedCategory becomes the "others" string.
     */
    public void populateCategoryOptions() {
        radioButtons = new ArrayList<>();
        optionRadioGroup.removeAllViews();
        String jj = String.valueOf(optionRadioGroup.getChildCount());

        for (int i = 0; i < categories.length; i++) {

            RadioButton rb = new RadioButton(this);
            rb.setText(categories[i]);
            // The tag holds the same string as the label.
            rb.setTag(categories[i]);
            optionRadioGroup.addView(rb);
            radioButtons.add(rb);
            // the last category is selected by default
            if ((i + 1) == categories.length) {
                rb.setChecked(true);
                selectedCategory = (String) rb.getText();
            }
        }
    }

    /**
     * On API 23 and above the three permissions are requested at run time. When
     * checkAndRequestPermissions returns false the method stops here, and the flow continues in
     * onRequestPermissionsResult. Below API 23 the source dialog opens at once.
     */
    private void checkPermissionsAndPickImage() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            myPermissionConstantsArrayList = new ArrayList<PermissionType>();
            myPermissionConstantsArrayList.add(PermissionType.PERMISSION_READ_EXTERNAL_STORAGE);
            myPermissionConstantsArrayList.add(PermissionType.PERMISSION_WRITE_EXTERNAL_STORAGE);
            myPermissionConstantsArrayList.add(PermissionType.PERMISSION_CAMERA);

            if (!PermissionUtils.checkAndRequestPermissions(this, myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE)) {
                return;
            }
        }
        showImagePickerDialog();
    }

    /**
     * Offers camera, gallery or cancel. Request code 10000 means camera and 20000 means gallery,
     * and onActivityResult matches these exact values. Each choice also records its source in
     * pendingRequest.
     */
    private void showImagePickerDialog() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(Help.this);
        builder.setTitle("Add Photo!");

        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals("Take Photo")) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its full-size photo to this fixed file in the app's
                    // Pictures directory, and onActivityResult looks it up again by this same
                    // name.
                    File f = new File(Help.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_image.jpg");
                    Uri photoURI;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoURI = FileProvider.getUriForFile(Help.this, "com.LorriZa.main.app.provider", f);
                    } else {
                        photoURI = Uri.fromFile(f);
                    }
                    pendingRequest = "PhotoCameraRequest";
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(intent, 10000);

                } catch (Exception ignored) {
                    Toast.makeText(Help.this, "Unable to open the camera", Toast.LENGTH_SHORT).show();
                }
            } else if (options[item].equals("Choose from Gallery")) {
                // For the gallery, onActivityResult reads the chosen image from the returned
                // intent's data URI, not from temp_gallery.jpg.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                File f = new File(Help.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_gallery.jpg");
                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(Help.this, "com.LorriZa.main.app.provider", f);
                } else {
                    photoURI = Uri.fromFile(f);
                }
                pendingRequest = "PhotoGalleryRequest";
                pickPhoto.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(pickPhoto, 20000);
            } else if (options[item].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Only the first denial in a response is counted, because of the break. The first denied
     * response asks again; from the second on, the app settings screen opens. An empty
     * grantResults array, as when the request is interrupted, skips the loop and is treated as
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_MULTIPLE:
                boolean permissionNotGranted = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        multiplePermissionCounter++;
                        permissionNotGranted = true;
                        break;
                    }
                }
                if (permissionNotGranted) {
                    if (multiplePermissionCounter >= 2) {
                        AppUtils.openAppSettings(this);
                    } else {
                        PermissionUtils.checkAndRequestPermissions(this, myPermissionConstantsArrayList, REQUEST_CODE_PERMISSION_MULTIPLE);
                    }
                } else {
                    // imagePickRequested is set by the add-image click. A grant after that click
                    // opens the image picker; any other grant asks the feed to reload.
                    if (imagePickRequested) {
                        takeImageClass.showPicker(this, getString(R.string.app_name), getString(R.string.choose_image));
                    } else {
                        FeedsActivity.reloadFeed = true;
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Clears the text fields and category and hides the preview, putting the placeholder back;
     * onSuccess calls it just before finish().
     */
    public void resetForm() {
        titleEditText.setText("");
        descriptionEditText.setText("");
        descriptionText = "";
        titleText = "";
        selectedCategory = "";
        imageLayout.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.landscape_placeholder);
    }


    /**
     * The order matters: the radio group must be found before populateCategoryOptions fills it,
     * and postFile and mediaFile are created so that createCall and the delete button always have
     * objects to work on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setupWindow(this);
        setContentView(R.layout.activity_help);
        // ApiCaller gets this activity both as the context and as the callback, so responses come
        // back to onSuccess and onError.
        queryRequester = new ApiCaller(this, this);

        categories = new String[]{getResources().getString(R.string.general),
                getResources().getString(R.string.instalation),
                getResources().getString(R.string.feeds),
                getResources().getString(R.string.nordeNix),
                getResources().getString(R.string.study),
                getResources().getString(R.string.testandquiz),
                getResources().getString(R.string.others)};

        titleTextView = (TextView) findViewById(R.id.title);
        backImageView = (ImageView) findViewById(R.id.ibt_toolbar_back);
        titleEditText = (EditText) findViewById(R.id.addtitleET);
        descriptionEditText = (EditText) findViewById(R.id.adddescriptionET);
        addimageLL = (LinearLayout) findViewById(R.id.addimageLL);
        submitButton = (Button) findViewById(R.id.submitBtn);
        imageView = (ImageView) findViewById(R.id.imageIV);
        deleteImageView = (ImageView) findViewById(R.id.deleteIV);

        AppUtils.setupEditText(titleEditText);
        AppUtils.setupEditText(descriptionEditText);

        selectionOptionLayout = (LinearLayout) findViewById(R.id.selectionoptionLL);
        imageLayout = (RelativeLayout) findViewById(R.id.imageRL);

        optionRadioGroup = (RadioGroup) findViewById(R.id.optionRG);

        postFile = new PostFile();
        mediaFile = new MediaFile();

        populateCategoryOptions();

        titleTextView.setText(getString(R.string.feedback));
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fresh objects drop the picked image and any uploaded link, so the next submit
                // goes straight to the API without a file.
                mediaFile = new MediaFile();
                postFile = new PostFile();
                hasImage = false;
                imageLayout.setVisibility(View.GONE);
            }
        });

        // This picker is used only after a permission grant that follows the add-image click; a
        // click with permissions already granted opens showImagePickerDialog instead.
        takeImageClass = new ImagePickerDialog(Help.this, this);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitQuery();
            }
        });

        addimageLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagePickRequested = true;
                openImagePicker(Help.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Handles three kinds of result: the camera, the gallery and the crop screen. The first two
     * only start the crop screen, whose result comes back into this same method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            File file;

            if (requestCode == 10000 && resultCode == RESULT_OK) {

                // Starts from the Pictures directory; the loop then swaps it for the
                // temp_image.jpg entry the camera wrote.
                file = new File(String.valueOf(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)));

                for (File temp : file.listFiles()) {
                    if (temp.getName().equals("temp_image.jpg")) {
                        file = temp;
                        break;
                    }
                }

                Uri imageUri = null;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(
                            Help.this.getApplicationContext(),
                            "com.LorriZa.main.app.provider",
                            file);
                } else {
                    imageUri = Uri.fromFile(file);
                }

                // The crop result picks its branch by the source, which the picker shown after a
                // permission grant does not record.
                pendingRequest = "PhotoCameraRequest";
                CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);

            } else if (requestCode == 20000 && resultCode == RESULT_OK) {

                pendingRequest = "PhotoGalleryRequest";
                // The gallery returns the chosen image's content URI in data, and that URI goes
                // straight to the crop screen.
                CropImage.activity(data.getData())
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);

            }
        } catch (Exception e) {
            // The crop check below sits outside this try, so it still runs after an exception
            // here.
            e.printStackTrace();
        }

        // 203 is the result of the crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            if (pendingRequest.equalsIgnoreCase("PhotoCameraRequest")) {

                Uri resultUri = CropImage.getActivityResult(data).getUri();
                try {

                    Bitmap myBitmap = MediaStore.Images.Media.getBitmap(
                            getContentResolver(), resultUri
                    );

                    // Both crop branches save the cropped image the same way, as JPEG at quality
                    // 60 under Pictures/media/ProfileImage/. The name is the user id and the
                    // current milliseconds, so for user 42 at 5000 ms it is 42_5000.jpg.
                    String root = Help.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            + "/media/ProfileImage/";
                    File myDir = new File(root);
                    myDir.mkdirs();
                    String fname = AppPreferences.getInstance().getUser().getId() + "_"
                            + Calendar.getInstance().getTimeInMillis() + ".jpg";
                    File file = new File(myDir + File.separator + fname);

                    FileOutputStream out = new FileOutputStream(file);
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                    out.flush();
                    out.close();

                    // Passes the saved file, not the crop URI, so the image that gets uploaded is
                    // the recompressed copy.
                    onImageSelected(file.getPath());


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (pendingRequest.equalsIgnoreCase("PhotoGalleryRequest")) {
                Uri resultUri = CropImage.getActivityResult(data).getUri();
                try {

                    Bitmap myBitmap = MediaStore.Images.Media.getBitmap(
                            getContentResolver(),
                            resultUri
                    );

                    String root = Help.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            + "/media/ProfileImage/";
                    File myDir = new File(root);
                    myDir.mkdirs();
                    String fname = AppPreferences.getInstance().getUser().getId() + "_"
                            + Calendar.getInstance().getTimeInMillis() + ".jpg";
                    File file = new File(myDir + File.separator + fname);

                    FileOutputStream out = new FileOutputStream(file);
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                    out.flush();
                    out.close();

                    onImageSelected(file.getPath());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Decodes the file at the given path. A null path, or a file that does not decode, leaves
     * hasImage, mediaFile and the preview unchanged. On success it builds the MediaFile that
     * submitQuery will upload.
     */
    @Override
    public void onImageSelected(String path) {
        if (path != null) {
            selectedBitmap = BitmapFactory.decodeFile(path);
            if (selectedBitmap != null) {
                hasImage = true;
                mediaFile = new MediaFile();
                mediaFile.setFile_type("image");
                mediaFile.setImage(selectedBitmap);
                mediaFile.setFile(path);
                showSelectedImage(mediaFile);
            }
        }
    }

    /**
     * The server reports success as the string "true" in "status"; a missing status reads as ""
     * and so counts as failure. The server message is shown through onError in both cases, and
     * only on success is the form cleared and the screen closed.
     */
    @Override
    public void onSuccess(JSONObject response, String apiName) throws JSONException {

        switch (apiName) {
            case "https://api.example/index.php/data_model/user/user_queries/submit_query":
                boolean success = response.optString("status").equals("true");
                onError(response.optString("message"), apiName);
                if (success)
                {
                    resetForm();
                    finish();
                }
                break;
        }

    }

    /**
     * Only shows the message as a short toast; nothing is retried or reset.
     */
    @Override
    public void onError(String errorMessage, String apiName) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }


    /**
     * Runs before onCreate, so the resources read there already use the chosen locale. Any stored
     * language other than 2 gives "en", and the context is wrapped only on API 26 and above.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        String appLang = "en";
        // stored language 2 means Bengali
        if (AppPreferences.getInstance().getInt("language") == 2)
            appLang = "bn";
        if (Build.VERSION.SDK_INT > 25)
            newBase = LocaleContextWrapper.createLocalizedContext(newBase, appLang);
        super.attachBaseContext(newBase);
    }
}
