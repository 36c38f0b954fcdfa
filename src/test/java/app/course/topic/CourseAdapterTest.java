/*
 * Checks how the course lists format prices by comparing each row's text with the server's stored
 * course record, found by its title. Each test gets a fresh runtime, install and course-screen
 * process and a new server, which is stopped afterwards. One test gives user 1 a partner token and
 * checks the first course of the first category, both on the All Courses screen and on that
 * category's see-all list. The other signs in without a token and checks every course row laid out
 * on All Courses. A struck price must show the rupee sign, the MRP and then the chosen price, with
 * exactly one strikethrough span.
 */
package app.course.topic;

import static app.course.CourseScreens.courseIntent;
import static app.course.CourseScreens.filled;
import static app.course.CourseScreens.open;
import static app.course.CourseScreens.rowWith;
import static app.course.CourseScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * The course lists' prices: the partner price when the user signed in with a partner (their
 * token, "dams_tokken"), else the regular price, after the MRP struck through.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseAdapterTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        // The server is taken only after the runtime, the install and the course-screen process
        // are set up.
        app.course.CourseScreens.freshProcess();
        server = AppHost.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A course of the landing page as the server holds it. */
    private JsonObject course(String title) {
        // Looks in purchase_courses before courses and returns the first title match. A title
        // present in both sections therefore resolves to its purchase_courses record. An unknown
        // title fails the test with that title in the message.
        for (String section : new String[]{"purchase_courses", "courses"}) {
            for (JsonElement e : server.store().list(section)) {
                if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no course " + title);
    }

    private static String field(JsonObject course, String name) {
        return course.get(name).getAsString();
    }

    /** The first landing-page category's courses, as the All Courses screen shows them. */
    private RecyclerView firstCategory(CourseActivity activity) {
        // The first child of the category list is the first category's row, and its own list holds
        // that category's course rows.
        RecyclerView categories = filled(activity, R.id.courseListRV);
        return filled(categories.getChildAt(0), R.id.ibt_practice_single_RV);
    }

    private static TextView price(View row, int id) {
        return row.findViewById(id);
    }

    private static boolean struck(TextView price) {
        // A plain String never counts as struck. For example, "₹ 1000 800" with one
        // StrikethroughSpan returns true, while the same text with no span, or with two spans,
        // returns false.
        return price.getText() instanceof Spanned
                && ((Spanned) price.getText()).getSpans(0, price.getText().length(), StrikethroughSpan.class).length == 1;
    }

    @Test
    public void partnerUserSeesThePartnerPriceAfterTheStruckMrpInTheListsAndTheCategoryList() {
        // The token is written into user 1's record before signing in, so the sign-in reads a user
        // who already has it.
        server.store().find("users", "id", "1").addProperty("dams_tokken", "PARTNER-7781");
        AppHost.signedIn(server, "1");

        CourseActivity activity = open(courseIntent("All Courses"));
        RecyclerView courses = firstCategory(activity);
        // The course is taken from whichever row comes first, and its expected prices are then
        // looked up by that title.
        String title = ((TextView) courses.getChildAt(0).findViewById(R.id.nameTV)).getText().toString();
        JsonObject course = course(title);
        TextView price = price(rowWith(courses, title), R.id.priceTV);
        // With an mrp of "1000" and a for_dams of "800", the expected text is "₹ 1000 800".
        assertEquals("\u20B9 " + field(course, "mrp") + " " + field(course, "for_dams"), price.getText().toString());
        assertTrue(struck(price));

        RecyclerView categories = activity.findViewById(R.id.courseListRV);
        categories.getChildAt(0).findViewById(R.id.viewAllTV).performClick();
        Intent seeAll = started(activity);
        assertEquals("seeall_course_list", seeAll.getStringExtra("frag_type"));
        CourseActivity category = open(seeAll);
        RecyclerView list = filled(category, R.id.courseListRV);
        // In the see-all list, the price is shown in the view with id ibt_single_vd_tv_likes
        // rather than in priceTV.
        TextView listed = price(rowWith(list, title), R.id.ibt_single_vd_tv_likes);
        assertEquals("\u20B9 " + field(course, "mrp") + " " + field(course, "for_dams"), listed.getText().toString());
        assertTrue(struck(listed));
    }

    @Test
    public void withoutAPartnerTokenTheRegularPriceShowsAndAPriceEqualToTheMrpIsNotStruck() {
        AppHost.signedIn(server, "1");

        CourseActivity activity = open(courseIntent("All Courses"));
        RecyclerView categories = filled(activity, R.id.courseListRV);
        // Only the category rows and course rows that are laid out are visited.
        for (int row = 0; row < categories.getChildCount(); row++) {
            RecyclerView courses = filled(categories.getChildAt(row), R.id.ibt_practice_single_RV);
            for (int i = 0; i < courses.getChildCount(); i++) {
                String title = ((TextView) courses.getChildAt(i).findViewById(R.id.nameTV)).getText().toString();
                JsonObject course = course(title);
                TextView price = price(courses.getChildAt(i), R.id.priceTV);
                String mrp = field(course, "mrp");
                String regular = field(course, "non_dams");
                // There are three cases, compared as strings. An mrp of exactly "0" shows "Free".
                // A non_dams equal to the mrp, for example both "500", shows "₹ 500" with no
                // strike. Any other pair shows both prices, with the strike.
                if (mrp.equals("0")) {
                    assertEquals(title, "Free", price.getText().toString());
                } else if (regular.equals(mrp)) {
                    assertEquals(title, "\u20B9 " + mrp, price.getText().toString());
                    assertTrue(title, !struck(price));
                } else {
                    assertEquals(title, "\u20B9 " + mrp + " " + regular, price.getText().toString());
                    assertTrue(title, struck(price));
                }
            }
        }
    }
}
