/*
 * Checks the course home opened with frag_type "single_study", per course. It covers the price
 * lines and first tile of a package for sale, the buy button's invoice launch, and the direct add
 * of a free package. It also covers the bar hidden after a purchase and a roll-number dialog that
 * must not come back once its answer is saved. open sets the "id" preference and returns the
 * fragment in R.id.fragment_container, and tests wait on fields such as studyAdapter or
 * singleStudy before reading the screen. Records in the server's store drive each case, written
 * before the screen opens or read after it acts.
 */
package app.course.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.animation.AppPreferences;
import app.ui.AppConstants;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SingleStudyFragment3Test {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A course card's tap: the course id in the "id" preference, then "single_study". */
    private SingleStudyFragment3 open(String courseId) {
        // The intent carries only frag_type, so this preference, written before the activity
        // starts, is how the course reaches the screen.
        AppPreferences.getInstance().setString("id", courseId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class);
        intent.putExtra("frag_type", "single_study");
        CourseActivity activity = AppHost.start(CourseActivity.class, intent);
        return (SingleStudyFragment3) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void packageShowsItsPriceAndFirstTileForSale() {
        SingleStudyFragment3 study = open("201");
        AppHost.waitFor(() -> study.studyAdapter != null);

        assertEquals("\u20B9 2999/-", study.priceText.getText().toString());
        assertEquals("\u20B9 4999 /-", study.mrpText.getText().toString());
        assertEquals("Validity 365 Days", study.validityText.getText().toString());
        assertEquals("video", study.studyAdapter.contentType);
        assertEquals("Physics", study.examPrepItem.getList().get(0).getTitle());
        assertEquals(View.VISIBLE, study.buttonLayout.getVisibility());
        // AppConstants.currentUserName holds "1" after this unpurchased package loads, and "0"
        // after the purchased one in purchasedPackageHasNoBuyBar.
        assertEquals("1", AppConstants.currentUserName);

        study.buyNowButton.performClick();
        // Buying starts CourseActivity again with frag_type "course_invoice" and the package
        // serialised under "single_study".
        Intent invoice = shadowOf(study.getActivity()).getNextStartedActivity();
        assertEquals("course_invoice", invoice.getStringExtra("frag_type"));
        assertNotNull(invoice.getSerializableExtra("single_study"));
    }

    @Test
    public void rollNumberIsAskedOnceAndSaved() {
        SingleStudyFragment3 study = open("703");
        // Course 703's screen raises a dialog that is found by its writeCouponET field, which is
        // used here for the roll number.
        AppHost.waitFor(() -> study.singleStudy != null && rollNumberDialog() != null);

        Dialog dialog = rollNumberDialog();
        ((EditText) dialog.findViewById(R.id.writeCouponET)).setText("NEET-2031");
        dialog.findViewById(R.id.btn_submit).performClick();
        AppHost.waitFor(() -> "Roll number saved.".equals(ShadowToast.getTextOfLatestToast()));
        // The saved roll number is read back from the store's roll_numbers record for user 1.
        assertEquals("NEET-2031", server.store().find("roll_numbers", "user_id", "1").get("roll_no").getAsString());

        // Clearing the shown-dialog list means the later null check sees only dialogs raised after
        // the re-attach, not the one already answered.
        ShadowDialog.reset();
        // Detaching and then attaching with commitNow tears down and rebuilds the fragment's view
        // synchronously, rerunning its load.
        study.getActivity().getSupportFragmentManager().beginTransaction().detach(study).commitNow();
        study.getActivity().getSupportFragmentManager().beginTransaction().attach(study).commitNow();
        AppHost.waitFor(() -> study.singleStudy != null);
        // Advancing one second lets any dialog posted with a delay of up to a second show before
        // asserting that none is showing.
        AppHost.advance(java.time.Duration.ofSeconds(1));
        assertNull(rollNumberDialog());
    }

    /**
     * Scans every dialog shown since the last reset for one that is still showing and has a
     * writeCouponET view; returns null if there is none.
     */
    private static Dialog rollNumberDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.writeCouponET) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void freePackageIsAddedWithoutTheInvoice() {
        SingleStudyFragment3 study = open("204");
        AppHost.waitFor(() -> study.studyAdapter != null);
        // Course 204 is free: the price reads "Free" and the button offers adding to my courses
        // instead of buying.
        assertEquals("Free", study.priceText.getText().toString());
        assertEquals("Add my courses", study.buyNowButton.getText().toString());

        study.buyNowButton.performClick();
        // The bar hides once the add completes; the store then holds a purchase of 204 marked via
        // "FREE", and no invoice was started.
        AppHost.waitFor(() -> study.buttonLayout.getVisibility() == View.GONE);

        assertEquals("FREE", server.store().find("purchases", "course_id", "204").get("via").getAsString());
        assertNull(shadowOf(study.getActivity()).getNextStartedActivity());
    }

    @Test
    public void purchasedPackageHasNoBuyBar() {
        // A complete purchase of course 201 by user 1 is stored before opening, so the screen
        // loads as owned.
        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", "1");
        purchase.addProperty("course_id", "201");
        purchase.addProperty("status", "complete");
        server.store().list("purchases").add(purchase);
        SingleStudyFragment3 study = open("201");
        AppHost.waitFor(() -> study.studyAdapter != null);

        assertEquals(View.GONE, study.buttonLayout.getVisibility());
        assertEquals("0", AppConstants.currentUserName);
        // The "single_study" boolean preference is true after an owned package loads.
        assertTrue(AppPreferences.getInstance().getBoolean("single_study"));
    }
}
