/*
 * Drives ProfileActivity under Robolectric against a StandInServer whose store holds users, posts,
 * follow rows, version data and uploads, and checks each action against both the views and the
 * store. Each test starts from a fresh install and server, signs a user in, then opens the screen
 * through profile(), which sets the id and PROFILE extras and blocks until the user and name are
 * loaded. The helpers user, follows and follow read store rows back, so some expected values are
 * computed rather than fixed. Dialog clicks are flushed with idle() before their effects are
 * asserted, and the server is stopped after every test.
 */
package com.LorriZa.main.app.Feeds.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Login.Activity.LoginCatActivity;
import com.LorriZa.main.app.Login.Activity.SplashScreen;
import com.LorriZa.main.app.MyProfile.MyNotes;
import com.LorriZa.main.app.Profile.RewardPoints.RewardPointsActivity;
import com.LorriZa.main.app.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Created anew in setUp from AppHost.server() and stopped in tearDown; every store lookup in
     * the tests reads this instance.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The runtime comes first, then a wiped install, then the server; signing in is left to
        // each test because the signed-in id differs between them (1 or 62).
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
    }

    @After
    public void tearDown() {
        // @After runs even when a test's assertion fails, so the server is stopped on every path.
        server.stop();
    }

    /** Opens a profile with the extras AppUtils.openUserProfile gives it, and waits for it to load. */
    private ProfileActivity profile(String id, boolean mine) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        intent.putExtra("id", id);
        // PROFILE true selects the own-profile layout; a test below shows that false with the
        // signed-in id still gives the visitor layout.
        intent.putExtra("PROFILE", mine);
        ProfileActivity activity = AppHost.start(ProfileActivity.class, intent);
        // Both conditions are needed: the user object can be set before the name view is filled,
        // and callers assert on visible fields right after this returns.
        AppHost.waitFor(() -> activity.user != null && activity.nameTextView.getText().length() > 0);
        return activity;
    }

    private JsonObject user(String id) {
        // The returned row is the one the server serves, so a property added to it before opening
        // a profile shows up in that profile (the speciality test relies on this).
        return server.store().find("users", "id", id);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Runs what the app has queued on the main thread (dialog button clicks go through it). */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** How many follow rows the server holds with the user in this field. */
    private int follows(String field, String userId) {
        // Counts rows by exact string match on one column; e.g. rows (user_id 61, follower_id 1)
        // and (61, 5) give follows("user_id", "61") = 2 and follows("follower_id", "1") = 1.
        int count = 0;
        for (com.google.gson.JsonElement e : server.store().list("profile_follows")) {
            count += e.getAsJsonObject().get(field).getAsString().equals(userId) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void ownProfileShowsTheSignedInUserWithTheirMenu() {
        AppHost.signedIn(server, "1");
        ProfileActivity activity = profile("1", true);

        assertEquals("Asha Verma", text(activity.nameTextView));
        assertEquals("asha@example.com", text(activity.emailTextView));
        // myLL is the own-profile menu; on one's own profile the follow and expert buttons are
        // hidden.
        assertEquals(View.VISIBLE, activity.myLL.getVisibility());
        assertEquals(View.GONE, activity.followButton.getVisibility());
        assertEquals(View.GONE, activity.expertButton.getVisibility());
        // Followers are rows whose user_id is 1 and following are rows whose follower_id is 1,
        // counted from the store so the check holds whatever the fixture contains.
        assertEquals(String.valueOf(follows("user_id", "1")), text(activity.followersCountTextView));
        assertEquals(String.valueOf(follows("follower_id", "1")), text(activity.followingCountTextView));
        assertEquals(activity.getString(R.string.my_profile), text(activity.toolbarTitle));
    }

    @Test
    public void anotherUsersProfileIsFollowedAndUnfollowed() {
        AppHost.signedIn(server, "1");
        // User 1 already follows 61 in the fixture, so the button starts as Following with 2
        // followers.
        ProfileActivity activity = profile("61", false);

        assertEquals(View.VISIBLE, activity.followButton.getVisibility());
        assertEquals(View.GONE, activity.myLL.getVisibility());
        assertEquals(View.GONE, activity.expertButton.getVisibility());
        assertEquals(activity.getString(R.string.following), text(activity.followButton));
        assertEquals("2", text(activity.followersCountTextView));

        // A click toggles the state: from Following it removes the (61, 1) row and the count drops
        // from 2 to 1; the wait is on the label because the request completes asynchronously.
        activity.followButton.performClick();
        AppHost.waitFor(() -> text(activity.followButton).equals(activity.getString(R.string.follow)));
        assertNull(follow("61", "1"));
        assertEquals("1", text(activity.followersCountTextView));

        // A second click creates the row again and restores the count to 2.
        activity.followButton.performClick();
        AppHost.waitFor(() -> text(activity.followButton).equals(activity.getString(R.string.following)));
        assertNotNull(follow("61", "1"));
        assertEquals("2", text(activity.followersCountTextView));
    }

    @Test
    public void anotherUsersProfileListsTheirPostsAndSpeciality() {
        AppHost.signedIn(server, "1");
        // The author of the newest post someone else wrote.
        String author = null;
        // Ids are strings, so they are parsed before comparing; e.g. ids "9" and "12" pick 12,
        // where a string comparison would pick "9".
        int newest = -1;
        for (com.google.gson.JsonElement e : server.store().list("posts")) {
            JsonObject post = e.getAsJsonObject();
            int id = Integer.parseInt(post.get("id").getAsString());
            if (!"1".equals(post.get("user_id").getAsString()) && id > newest) {
                newest = id;
                author = post.get("user_id").getAsString();
            }
        }
        // Every post id by that author, the full set the profile may draw its first page from.
        java.util.List<String> theirs = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement e : server.store().list("posts")) {
            if (author.equals(e.getAsJsonObject().get("user_id").getAsString())) {
                theirs.add(e.getAsJsonObject().get("id").getAsString());
            }
        }
        // Set before opening so the profile load reads the speciality from this row.
        user(author).addProperty("speciality", "Organic chemistry");
        ProfileActivity activity = profile(author, false);
        // The post list arrives after the user, so the adapter is waited for separately.
        AppHost.waitFor(() -> activity.feedsAdapter != null);

        java.util.List<String> shown = new java.util.ArrayList<>();
        for (com.LorriZa.main.app.Response.PostResponse post : activity.postList) {
            shown.add(post.getId());
        }
        // Only one page is loaded: all shown posts are the author's and there are at most 10 of
        // them; e.g. 4 posts show 4, 14 posts show 10.
        assertTrue(theirs.containsAll(shown));
        assertEquals(Math.min(10, theirs.size()), shown.size());
        // The count view holds the author's total, not the page size, followed by a newline and
        // the post label.
        assertEquals(String.valueOf(theirs.size()) + "\n" + activity.getString(R.string.post), text(activity.postCountTextView));
        AppHost.waitFor(() -> "Organic chemistry".equals(text(activity.specialisationTextView)));
        assertEquals(View.VISIBLE, activity.specialisationLayout.getVisibility());

        // The posts tab shows them; the info tab shows the details.
        activity.feedsTabTextView.performClick();
        // The feeds tab shows the list; the info tab shows infoCardView and hides the list again.
        assertEquals(View.VISIBLE, activity.feedsRecyclerView.getVisibility());
        activity.infoTabTextView.performClick();
        assertEquals(View.VISIBLE, activity.infoCardView.getVisibility());
        assertEquals(View.GONE, activity.feedsRecyclerView.getVisibility());
    }

    @Test
    public void anotherUsersPostsPageInAsTheyScrollAndTheirPostCountOpensThem() {
        AppHost.signedIn(server, "1");
        JsonObject template = null;
        int theirs = 0;
        // Counts user 21's posts and keeps the last one seen as the template for copies.
        for (com.google.gson.JsonElement e : server.store().list("posts")) {
            if ("21".equals(e.getAsJsonObject().get("user_id").getAsString())) {
                template = e.getAsJsonObject();
                theirs++;
            }
        }
        // Tops user 21 up to 14 posts, so a first page of 10 leaves 4 for the second page.
        for (; theirs < 14; theirs++) {
            JsonObject post = template.deepCopy();
            // Each copy gets a new store id written to the row and to both ids inside post_data,
            // so the app treats it as a distinct post.
            String id = server.store().newId();
            post.addProperty("id", id);
            post.getAsJsonObject("post_data").addProperty("id", id);
            post.getAsJsonObject("post_data").addProperty("post_id", id);
            server.store().list("posts").add(post);
        }
        ProfileActivity activity = profile("21", false);
        AppHost.waitFor(() -> activity.feedsAdapter != null);
        assertEquals(10, activity.postList.size());

        activity.feedsTabTextView.performClick();
        // The list at a phone's size (the stand-in layout leaves it no height).
        androidx.recyclerview.widget.RecyclerView feeds = activity.feedsRecyclerView;
        // Measured and laid out by hand so the list has a height and rows; a scroll far past the
        // end then reaches the last row and asks for the next page.
        feeds.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        feeds.layout(0, 0, 1080, 1920);
        feeds.scrollBy(0, 20000);
        // 10 from the first page plus 4 from the second makes 14.
        AppHost.waitFor(() -> activity.postList.size() == 14);
        assertEquals(14, activity.feedsRecyclerView.getAdapter().getItemCount());

        // The post count links to the full post list screen for the viewed user.
        activity.postCountTextView.performClick();
        Intent posts = shadowOf(activity).getNextStartedActivity();
        assertEquals(IBTFollowers.class.getName(), posts.getComponent().getClassName());
        assertEquals(3, posts.getIntExtra("AdapterType", 0));
        assertEquals("21", posts.getStringExtra("user_id"));
    }

    /**
     * Returns the first row where userId is followed by followerId, or null when there is none;
     * used to see the row appear and disappear around a follow toggle.
     */
    private JsonObject follow(String userId, String followerId) {
        for (com.google.gson.JsonElement e : server.store().list("profile_follows")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("user_id").getAsString().equals(userId) && row.get("follower_id").getAsString().equals(followerId)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void moderatorMakesAndRemovesAnExpert() {
        // User 62 has the expert button on user 63's profile, and 63 starts as not an expert.
        AppHost.signedIn(server, "62");
        ProfileActivity activity = profile("63", false);

        assertEquals(View.VISIBLE, activity.expertButton.getVisibility());
        assertEquals("Make an Expert", text(activity.expertButton));
        activity.expertButton.performClick();
        AppHost.waitFor(() -> text(activity.expertButton).equals("Remove as Expert"));
        // The flag is stored as the string "1" or "0" and each click flips it.
        assertEquals("1", user("63").get("is_expert").getAsString());

        activity.expertButton.performClick();
        AppHost.waitFor(() -> text(activity.expertButton).equals("Make an Expert"));
        assertEquals("0", user("63").get("is_expert").getAsString());
    }

    @Test
    public void onlyModeratorsSeeTheExpertButtonAndNobodyOnTheirOwnProfile() {
        AppHost.signedIn(server, "1");
        // Signed in as user 1, another user's profile shows no expert button.
        assertEquals(View.GONE, profile("63", false).expertButton.getVisibility());

        // The install is reset before signing in as 62 so nothing from user 1's session carries
        // over.
        AppHost.freshInstall();
        AppHost.signedIn(server, "62");
        assertEquals(View.GONE, profile("62", true).expertButton.getVisibility());
        // The signed-in user's own id without the PROFILE flag shows the other-user layout, without
        // the follow button.
        ProfileActivity ownAsVisitor = profile("62", false);
        assertEquals(View.GONE, ownAsVisitor.followButton.getVisibility());
        assertEquals(View.GONE, ownAsVisitor.myLL.getVisibility());
        assertEquals(View.GONE, ownAsVisitor.expertButton.getVisibility());
    }

    @Test
    public void ownNameTypeCityAndStateAreEdited() {
        AppHost.signedIn(server, "1");
        ProfileActivity activity = profile("1", true);

        // Tapping the name opens the edit sheet, whose category spinner is filled from the server
        // with three rows.
        activity.nameTextView.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Spinner spinner = sheet.findViewById(R.id.spinner_category);
        AppHost.waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
        // A pick goes through the spinner's own selection, which reports the picked row once laid out.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        spinner.setSelection(1);
        // Advancing the clock lets the spinner's posted selection callback run; it sets
        // selectedCategoryId to the picked row's id, "2" for row 1.
        AppHost.advance(java.time.Duration.ofMillis(100));
        AppHost.waitFor(() -> "2".equals(activity.selectedCategoryId));
        ((EditText) sheet.findViewById(R.id.nameTV)).setText("Asha Verma Rao");
        ((EditText) sheet.findViewById(R.id.et_city)).setText("Ajmer ");
        ((EditText) sheet.findViewById(R.id.et_State)).setText("Rajasthan");
        // Update sends the edited fields; the sheet closes once the save has returned.
        sheet.findViewById(R.id.updateBtn).performClick();
        AppHost.waitFor(() -> !sheet.isShowing());

        JsonObject row = user("1");
        assertEquals("Asha Verma Rao", row.get("name").getAsString());
        assertEquals("2", row.get("user_type").getAsString());
        // The saved city is trimmed ("Ajmer " is stored as "Ajmer") and the state lowercased
        // ("Rajasthan" as "rajasthan").
        assertEquals("Ajmer", row.get("city").getAsString());
        assertEquals("rajasthan", row.get("state").getAsString());
        assertEquals("Asha Verma Rao", text(activity.nameTextView));
        // The cached user in AppPreferences is updated too, not just the view and the server row.
        assertEquals("Ajmer", AppPreferences.getInstance().getUser().getCity());
    }

    @Test
    public void ownPhotoIsPickedCroppedUploadedAndSaved() throws Exception {
        AppHost.signedIn(server, "1");
        ProfileActivity activity = profile("1", true);
        java.io.File picked = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A real 40 by 30 PNG in the cache directory gives the crop step an image it can decode.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picked);

        // A first pick asks for the permissions; the user allows them and chooses the gallery.
        activity.editPhotoImage.performClick();
        // The first tap only requests permissions; the result is replayed with an all-zero grant
        // array, where 0 is PERMISSION_GRANTED for each entry, so the picker opens.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(activity.REQUEST_CODE_PERMISSION_MULTIPLE, asked, new int[asked.length]);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the picker is the gallery; idle lets the click handler start the pick.
        shadowOf(picker.getListView()).performItemClick(1);
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery pick uses request code 20000; the camera uses 10000 in the next test.
        assertEquals(20000, gallery.requestCode);
        // The file URI is handed back as the picked image.
        shadowOf(activity).receiveResult(gallery.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));

        // The crop screen hands back the picked image; the app uploads it and saves its address.
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // A successful pick goes straight on to the crop screen.
        assertEquals(com.theartofdev.edmodo.cropper.CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        // The crop activity is really started with its intent, so its own result code and data are
        // what the profile receives.
        android.app.Activity cropScreen = AppHost.start(com.theartofdev.edmodo.cropper.CropImageActivity.class, crop.intent);
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        // Upload and save are asynchronous; waiting on the cached user's picture means both have
        // finished.
        AppHost.waitFor(() -> !android.text.TextUtils.isEmpty(AppPreferences.getInstance().getUser().getProfile_picture()));

        String url = user("1").get("profile_picture").getAsString();
        // The URL holds user id 1 and a numeric part; the message argument prints the URL if the
        // match fails.
        assertTrue(url, url.matches("https://s3\\.ap-south-1\\.amazonaws\\.com/lorriza/profile_images/1_\\d+_image\\.jpg"));
        boolean uploaded = false;
        // Some upload path must be the tail of the saved URL, showing the URL points at a file the
        // server received.
        for (com.google.gson.JsonElement e : server.store().list("uploads")) {
            uploaded |= url.endsWith(e.getAsJsonObject().get("path").getAsString());
        }
        assertTrue(uploaded);
        assertEquals(url, AppPreferences.getInstance().getUser().getProfile_picture());
        // The is_profile_pic flag is set alongside the picture.
        assertTrue(AppPreferences.getInstance().getBoolean("is_profile_pic"));
    }

    @Test
    public void ownPhotoTakenWithTheCameraIsCroppedUploadedAndSaved() throws Exception {
        AppHost.signedIn(server, "1");
        ProfileActivity activity = profile("1", true);
        // Holding the permissions beforehand skips the permission round, so the tap opens the
        // picker at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // With the permissions held the picker opens at once; the user takes a photo.
        activity.editPhotoImage.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 0 of the picker is the camera.
        shadowOf(picker.getListView()).performItemClick(0);
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, camera.requestCode);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo destination is a content URI under the app's provider authority, ending in
        // temp_image.jpg.
        android.net.Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.LorriZa.main.app.provider", output.getAuthority());
        assertTrue(output.getPath(), output.getPath().endsWith("/temp_image.jpg"));

        // The camera app writes the photo to the file behind the address it was given and returns no data.
        java.io.File taken = new java.io.File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "temp_image.jpg");
        // The file must exist and decode before the result comes back, because the crop reads it
        // from that address.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", taken);
        // RESULT_OK with null data: the app has to use the EXTRA_OUTPUT address, as the result
        // carries no image.
        shadowOf(activity).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);

        // The photo goes to the crop screen from the same address; the crop is uploaded and saved.
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(com.theartofdev.edmodo.cropper.CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        android.app.Activity cropScreen = AppHost.start(com.theartofdev.edmodo.cropper.CropImageActivity.class, crop.intent);
        // The crop's result URI is the same address the camera wrote to.
        assertEquals(output, com.theartofdev.edmodo.cropper.CropImage.getActivityResult(shadowOf(cropScreen).getResultIntent()).getUri());
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        AppHost.waitFor(() -> !android.text.TextUtils.isEmpty(AppPreferences.getInstance().getUser().getProfile_picture()));

        String url = user("1").get("profile_picture").getAsString();
        assertTrue(url, url.matches("https://s3\\.ap-south-1\\.amazonaws\\.com/lorriza/profile_images/1_\\d+_image\\.jpg"));
        assertEquals(url, AppPreferences.getInstance().getUser().getProfile_picture());
    }

    @Test
    public void updateCheckSaysUpToDateOrOffersThePlayStore() {
        AppHost.signedIn(server, "1");
        ProfileActivity activity = profile("1", true);

        // The store's version is not ahead at first, so the check shows the up-to-date message in
        // the error container.
        activity.updateAppLayout.performClick();
        TextView message = activity.errorLayoutContainer.findViewById(R.id.errorMessageTV);
        AppHost.waitFor(() -> activity.errorLayoutContainer.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_update_app_msg), text(message));

        // Raising the store's android version to "7" makes the next check report an update.
        server.store().section("version").getAsJsonObject().addProperty("android", "7");
        activity.onBackPressed();
        activity.updateAppLayout.performClick();
        AppHost.waitFor(() -> text(message).equals(activity.getString(R.string.update_avail_msg)));
        // In the update state tryAgainBtn opens the store page for this package.
        Button update = activity.errorLayoutContainer.findViewById(R.id.tryAgainBtn);
        update.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + activity.getPackageName()));

        // Rating the app also opens a view intent.
        activity.rateAppLayout.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void changingTheLanguageRestartsThroughTheSplashScreen() {
        AppHost.signedIn(server, "1");
        // Starting in English at language 1 makes the pick of row 1 a real change.
        AppPreferences.getInstance().setString("app_lang", "en");
        AppPreferences.getInstance().setInt("language", 1);
        ProfileActivity activity = profile("1", true);

        activity.changeLanguageTextView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 is picked, then the positive button; idle runs the queued click.
        shadowOf(dialog.getListView()).performItemClick(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The choice is saved as "bn" and 2, and the screen restarts through SplashScreen with
        // Change_language set, finishing itself.
        assertEquals("bn", AppPreferences.getInstance().getString("app_lang"));
        assertEquals(2, AppPreferences.getInstance().getInt("language"));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("Change_language", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAfterConfirming() {
        AppHost.signedIn(server, "1");
        ProfileActivity activity = profile("1", true);

        activity.logoutButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button of the confirmation ends the session; idle runs its queued
        // click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The logged-in flag is cleared and the jwt emptied before the login screen opens.
        assertFalse(AppPreferences.getInstance().getBoolean("is_user_logged_in"));
        assertEquals("", AppPreferences.getInstance().getString("jwt"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginCatActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void profileMenuOpensItsDestinations() {
        AppHost.signedIn(server, "1");
        ProfileActivity activity = profile("1", true);

        // Each row holds the view to tap, the activity that must start and its frag_type extra;
        // null means no extra, which getStringExtra also reports as null.
        Object[][] rows = {
                {R.id.myCourse_cv, CourseActivity.class, "My Courses"},
                {R.id.profile_cheatNotes_LL, CourseActivity.class, "CHEATNOTE"},
                {R.id.policy_LL, CourseActivity.class, "privacy_policy"},
                {R.id.Order_LL, com.LorriZa.main.app.Cart.Activity.MyOrderList.class, null},
                {R.id.Cart_LL, com.LorriZa.main.app.Cart.Activity.CartActivity.class, null},
                {R.id.profile_exam_selection_LL, com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity.class, null},
                {R.id.profile_mme_money_cv, RewardPointsActivity.class, null},
                {R.id.profile_app_setting_LL, AppSettingsActivity.class, null},
                {R.id.help_LL, HelpActivity.class, null},
                {R.id.feedback_LL, Help.class, null},
                {R.id.share_app_layout, ShareEarn.class, null},
                {R.id.myNotes_cv, MyNotes.class, null},
                {R.id.profile_reset_password, LoginCatActivity.class, "forgetpassword"},
                {R.id.profile_chat_LL, com.LorriZa.main.app.Profile.ChatSupport.MainActivityStartChat.class, null},
        };
        for (Object[] row : rows) {
            activity.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity takes each started intent off the queue, so every row sees
            // only the start its own click caused.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            assertEquals(row[2], next.getStringExtra("frag_type"));
        }
        // The My Courses tap also stores my_course as "1" in preferences.
        assertEquals("1", AppPreferences.getInstance().getString("my_course"));
    }

    @Test
    public void aFollowTapWhileOfflineCanBeTriedAgain() {
        AppHost.signedIn(server, "1");
        ProfileActivity activity = profile("61", false);
        // Clearing the active network makes the app see no connection.
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        activity.followButton.performClick();
        // An offline tap shows the retry toast and leaves the button enabled, so the user can tap
        // again.
        assertEquals(activity.getString(R.string.Retry_with_Internet_connection), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(activity.followButton.isEnabled());
    }
}
