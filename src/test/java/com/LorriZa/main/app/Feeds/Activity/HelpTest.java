/*
 * Exercises the Help feedback form against the server returned by AppHost.server(). A filled form
 * writes one row into profile_queries. That row holds the signed-in user's id, the category of the
 * third radio button and an empty file field. A missing title is stopped by a field error, and
 * nothing is sent. A picked image passes through the permission request, the picker dialog, the
 * gallery result and the cropper. The address it is uploaded to is then stored in the query.
 */
package com.LorriZa.main.app.Feeds.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        // User "1" is signed in, which is the id the query assertions expect in user_id.
        AppHost.signedIn(server, "1");
    }

    /**
     * JUnit runs this even when a test fails, so no server outlives its test.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    private Help open() {
        return AppHost.start(Help.class, new Intent(RuntimeEnvironment.getApplication(), Help.class));
    }

    /**
     * This is read again after each submit so that it sees the rows the request added.
     */
    private JsonArray queries() {
        return server.store().list("profile_queries");
    }

    private static void fill(Help activity) {
        activity.titleEditText.setText("Video does not load");
        activity.descriptionEditText.setText("The physics video stops at two minutes.");
        // The radio button at index 2 is the category that feedbackIsSentWithTheChosenCategory
        // expects to match R.string.feeds.
        activity.radioButtons.get(2).performClick();
    }

    @Test
    public void feedbackIsSentWithTheChosenCategory() {
        Help activity = open();
        fill(activity);
        activity.submitButton.performClick();
        // Sending is asynchronous, so the test waits for the activity to finish before it reads
        // the store.
        AppHost.waitFor(activity::isFinishing);

        assertEquals(1, queries().size());
        JsonObject query = queries().get(0).getAsJsonObject();
        assertEquals("1", query.get("user_id").getAsString());
        assertEquals("Video does not load", query.get("title").getAsString());
        assertEquals("The physics video stops at two minutes.", query.get("description").getAsString());
        assertEquals(activity.getString(R.string.feeds), query.get("category").getAsString());
        // When no image was picked, the file field is sent as an empty string.
        assertEquals("", query.get("file").getAsString());
        assertEquals("Your query has been submitted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyTitleIsRefusedBeforeAnythingIsSent() {
        Help activity = open();
        activity.descriptionEditText.setText("No title given");
        activity.submitButton.performClick();
        // Idling the main looper runs any posted work, so the assertion that nothing was sent
        // comes after that work has had its chance.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.titleEditText.getError() != null);
        assertEquals(0, queries().size());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void feedbackCarriesAPickedImage() throws Exception {
        Help activity = open();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screen.png");
        // A real 40 by 30 PNG is written so that the cropper has an image it can decode.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picked);

        activity.addimageLL.performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The grant results array is all zeros, which equals PackageManager.PERMISSION_GRANTED for
        // every requested permission. The activity's request code is used so its handler treats
        // the result as its own request.
        activity.onRequestPermissionsResult(activity.REQUEST_CODE_PERMISSION_MULTIPLE, asked, new int[asked.length]);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the picker dialog is the choice whose started activity the next lines answer
        // as the gallery.
        shadowOf(picker.getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery answers with the file's URI, and the activity then starts the cropper for a
        // result.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The real CropImageActivity is run on the crop intent, and its result code and intent are
        // handed back, as the system would do.
        Activity cropScreen = AppHost.start(CropImageActivity.class, crop.intent);
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        assertTrue(activity.hasImage);
        assertEquals(View.VISIBLE, activity.imageLayout.getVisibility());

        fill(activity);
        activity.submitButton.performClick();
        AppHost.waitFor(activity::isFinishing);

        JsonObject query = queries().get(0).getAsJsonObject();
        String file = query.get("file").getAsString();
        // The stored address must end in a name made of user id 1, an underscore, a run of digits
        // and "_image.png". The address is passed as the failure message.
        assertTrue(file, file.matches("https://s3\\.ap-south-1\\.amazonaws\\.com/lorriza/feedback_images/1_\\d+_image\\.png"));
        // The upload counts as done when any path the server recorded under uploads is a suffix of
        // the stored address.
        boolean uploaded = false;
        for (com.google.gson.JsonElement e : server.store().list("uploads")) {
            uploaded |= file.endsWith(e.getAsJsonObject().get("path").getAsString());
        }
        assertTrue(uploaded);
    }
}
