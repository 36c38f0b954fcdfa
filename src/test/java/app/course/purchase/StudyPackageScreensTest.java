/*
 * Opens each package screen other than the course home by starting CourseActivity with a frag_type
 * extra and the extras that screen reads. setUp sets course 202 and subject 101 as preferences for
 * every test. screen builds the bare intent, and open starts it and returns the fragment in
 * R.id.fragment_container under the caller's expected type. Units and topics are joined from the
 * store's flat tables into nested JSON and mapped by Gson into the model lists passed as extras.
 * Most tests wait for a field such as adapter or singleStudy to become non-null before checking
 * the price and the list.
 */
package app.course.purchase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.FileMeta;
import com.LorriZa.main.app.Practice.Modal.TopicData;
import com.LorriZa.main.app.Practice.Modal.UnitData;
import com.LorriZa.main.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.animation.AppPreferences;
import app.course.CourseScreens;
import standin.server.StandInServer;

/** The package screens other than the course home: subjects, intro, units, topics and a topic's content. */
@RunWith(RobolectricTestRunner.class)
public class StudyPackageScreensTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.signedIn(server, "1");
        // Every test runs as course 202 and subject 101 through these preferences; none of the
        // intents below carries a course id.
        AppPreferences.getInstance().setString("id", "202");
        AppPreferences.getInstance().setString("subject_id", "101");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The fragment is cast unchecked to the caller's type, so a mismatch surfaces as a
     * ClassCastException at the caller's assignment.
     */
    private <T> T open(Intent intent) {
        CourseActivity activity = AppHost.start(CourseActivity.class, intent);
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment;
    }

    private static Intent screen(String fragType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class);
        intent.putExtra("frag_type", fragType);
        return intent;
    }

    /** The units of the package's subject with their chapters, as the hierarchy call returns them. */
    private ArrayList<UnitData> units() {
        // Each course_units record is deep-copied, so adding the "chapter" key leaves the store
        // unchanged; chapter objects are added as stored.
        JsonArray units = new JsonArray();
        for (JsonElement e : server.store().list("course_units")) {
            JsonObject unit = e.getAsJsonObject().deepCopy();
            JsonArray chapters = new JsonArray();
            for (JsonElement c : server.store().list("course_chapters")) {
                // JsonElement.equals compares JSON values by type, so a unit_id stored as a number
                // would not match an id stored as the string of the same digits.
                if (c.getAsJsonObject().get("unit_id").equals(unit.get("id"))) {
                    chapters.add(c);
                }
            }
            unit.add("chapter", chapters);
            units.add(unit);
        }
        // The anonymous TypeToken subclass keeps the generic ArrayList<UnitData> type for Gson,
        // which a plain class literal would lose.
        return new Gson().fromJson(units, new TypeToken<ArrayList<UnitData>>() { }.getType());
    }

    @Test
    public void multipleStudyPackageListsItsSubjectsWithThePrice() {
        Intent intent = screen("multiple_study");
        // skip_unit and skip_chapter "0" keep both levels, and the image extra is passed empty.
        intent.putExtra("skip_unit", "0");
        intent.putExtra("skip_chapter", "0");
        intent.putExtra("image", "");
        SingleStudyFragment study = open(intent);
        AppHost.waitFor(() -> study.adapter != null);

        assertEquals("\u20B9 1499/-", study.priceText.getText().toString());
        // The package lists one subject.
        assertEquals(1, study.adapter.getItemCount());
        assertEquals(View.VISIBLE, study.buttonLayout.getVisibility());
    }

    @Test
    public void introShowsThePackageDescription() {
        // The intro model is built by hand: course 201's record as "basic", is_purchased "0" and
        // its tiles, converted with Gson into the SinglestudyModel carried as intro_data.
        JsonObject data = new JsonObject();
        JsonObject course = server.store().find("courses", "id", "201");
        data.add("basic", course.deepCopy());
        data.addProperty("is_purchased", "0");
        data.add("tiles", course.get("tiles"));
        Intent intent = screen("multiple_study_intro");
        intent.putExtra("intro_data", new Gson().fromJson(data, SinglestudyModel.class));
        SingleStudyFragment2 intro = open(intent);

        // The description is read back from the last loadDataWithBaseURL call recorded on the
        // WebView's shadow.
        assertEquals("<p>Lectures, tests, practice and notes for JEE Main.</p>", shadowOf(intro.descriptionWebView).getLastLoadDataWithBaseURL().data);
        assertEquals("\u20B9 2999/-", intro.priceText.getText().toString());
        assertEquals(View.VISIBLE, intro.bottomPanel.getVisibility());
    }

    @Test
    public void unitScreenListsTheUnitsWithThePrice() {
        Intent intent = screen("unit_chepter");
        intent.putExtra("unit_data", units());
        intent.putExtra("title", "Physics");
        intent.putExtra("skip_unit", "0");
        intent.putExtra("skip_chapter", "0");
        UnitPurchaseFragment units = open(intent);
        AppHost.waitFor(() -> units.singleStudy != null);

        // With both levels kept, navList's adapter counts one unit.
        assertEquals(1, units.navList.getAdapter().getCount());
        assertEquals("\u20B9 1499/-", units.priceView.getText().toString());
    }

    @Test
    public void aChapterOfTheFlatChapterListOpensItsTopics() {
        // units skipped: their chapters in one list, each asking for its topics with an empty unit_id
        Intent intent = screen("unit_chepter");
        intent.putExtra("unit_data", units());
        intent.putExtra("title", "Physics");
        // skip_unit "1" puts the chapters straight into navList, two of them here.
        intent.putExtra("skip_unit", "1");
        intent.putExtra("skip_chapter", "0");
        UnitPurchaseFragment chapters = open(intent);
        AppHost.waitFor(() -> chapters.singleStudy != null);
        assertEquals(2, chapters.navList.getChildCount());

        // Tapping RL1 only records an intent; the wait makes sure it exists before it is taken and
        // replayed into the topic screen.
        chapters.navList.getChildAt(0).findViewById(R.id.RL1).performClick();
        AppHost.waitFor(() -> shadowOf(chapters.getActivity()).peekNextStartedActivity() != null);
        TopicPurchaseFragment topics = open(shadowOf(chapters.getActivity()).getNextStartedActivity());
        assertEquals("Kinematics", topics.title);
        assertEquals("Motion in One Dimension", ((TopicData) topics.navList.getAdapter().getItem(0)).getName());
    }

    @Test
    public void topicScreenListsTheChaptersTopicsWithThePrice() {
        // The same join as units(), one level down: each topic gets its course_sub_topics under
        // "subTopic".
        JsonArray topics = new JsonArray();
        for (JsonElement e : server.store().list("course_chapter_topics")) {
            JsonObject topic = e.getAsJsonObject().deepCopy();
            JsonArray subTopics = new JsonArray();
            for (JsonElement s : server.store().list("course_sub_topics")) {
                if (s.getAsJsonObject().get("topic_id").equals(topic.get("id"))) {
                    subTopics.add(s);
                }
            }
            topic.add("subTopic", subTopics);
            topics.add(topic);
        }
        Intent intent = screen("topic_subtopic");
        // The cast fixes the type of fromJson's generic result, so putExtra receives an ArrayList.
        intent.putExtra("topic_data", (ArrayList<TopicData>) new Gson().fromJson(topics, new TypeToken<ArrayList<TopicData>>() { }.getType()));
        // Unit 901 and chapter 911 are the same ids that topicDetail uses for topic 921.
        intent.putExtra("unit_id", "901");
        intent.putExtra("chapter_id", "911");
        intent.putExtra("title", "Kinematics");
        TopicPurchaseFragment topicScreen = open(intent);
        AppHost.waitFor(() -> topicScreen.singleStudy != null);

        assertEquals(1, topicScreen.navList.getAdapter().getCount());
        assertEquals("\u20B9 1499/-", topicScreen.priceView.getText().toString());
    }

    /** The detail screen of topic 921, its tiles built. */
    private CourseDetailFragment topicDetail() {
        Intent intent = screen("course_detail");
        intent.putExtra("unit_id", "901");
        intent.putExtra("chapter_id", "911");
        intent.putExtra("topic_id", "921");
        intent.putExtra("sub_topic_id", "");
        intent.putExtra("title", "Motion in One Dimension");
        CourseDetailFragment detail = open(intent);
        AppHost.waitFor(() -> detail.adapter != null);
        return detail;
    }

    @Test
    public void topicDetailListsTheTopicsContentByTile() {
        CourseDetailFragment detail = topicDetail();

        // Topic 921 has one item in each of the four tile lists.
        assertEquals(1, detail.videos.size());
        assertEquals(1, detail.quizzes.size());
        assertEquals(1, detail.files.size());
        assertEquals(1, detail.practices.size());
        assertEquals("\u20B9 1499/-", detail.priceText.getText().toString());
        assertEquals(View.VISIBLE, detail.buttonLayout.getVisibility());
    }

    @Test
    public void aConceptTappedTwiceOpensWithThatConceptOnce() {
        CourseScreens.freshProcess();
        CourseDetailFragment detail = topicDetail();
        RecyclerView concepts = CourseScreens.filled(CourseScreens.rowWith(detail.navRecycler, "Concepts"), R.id.examPrepLayerRV);

        // Both taps are preceded by CourseScreens.afterDebounce(); the assertions then require the
        // started screen's study_concept list to hold only the topic's first file, so repeated
        // taps must not add the concept twice.
        for (int tap = 0; tap < 2; tap++) {
            CourseScreens.afterDebounce();
            concepts.getChildAt(0).findViewById(R.id.study_single_itemLL).performClick();
        }
        ArrayList<?> opened = (ArrayList<?>) CourseScreens.started(detail.getActivity()).getSerializableExtra("study_concept");
        assertEquals(1, opened.size());
        assertEquals(detail.files.get(0).getId(), ((FileMeta) opened.get(0)).getId());
    }
}
