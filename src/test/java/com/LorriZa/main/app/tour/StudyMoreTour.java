package com.LorriZa.main.app.tour;

import android.app.Activity;
import android.content.Intent;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Model.FileMeta;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import app.course.CourseScreens;
import app.course.purchase.CheatNoteFragment;
import app.course.purchase.ExamPrepFragment;
import app.nordenix.fragment.NordeNixFragment;
import standin.server.StandInServer;

/**
 * The daily dose tab and the study, test and order screens' lists as the app opens them, against
 * the stand-in server, each saved as target/screens/studymore-*.png at a phone's 1080x1920.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StudyMoreTour {

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        CourseScreens.freshProcess();
        server = AppHost.server();
        AppHost.physicalPhone();
        AppHost.signedIn(server, "1");
        AppHost.preferredStreams(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void shoot(Activity screen, String name) throws IOException {
        AppHost.advance(Duration.ofSeconds(2));
        AppHost.screenshot(screen, "studymore-" + name);
    }

    @Test
    public void dailyDose() throws IOException {
        FeedsActivity home = AppHost.start(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class).putExtra("frag_type", "Feeds"));
        home.saveNotesLayout.performClick();
        AppHost.waitFor(() -> home.currentFragment instanceof NordeNixFragment
                && ((NordeNixFragment) home.currentFragment).nordeNixRV.getAdapter() != null);
        shoot(home, "dailydose");
    }

    @Test
    public void cheatNotes() throws IOException {
        CourseActivity activity = CourseScreens.open(CourseScreens.courseIntent("CHEATNOTE"));
        CheatNoteFragment notes = (CheatNoteFragment) CourseScreens.shown(activity);
        AppHost.waitFor(() -> notes.adapter != null && notes.conceptsRecycler.findViewHolderForAdapterPosition(1) != null);
        notes.conceptsRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.upperLL).performClick();
        shoot(activity, "cheatnotes");
    }

    @Test
    public void concepts() throws IOException {
        JsonArray concepts = new JsonArray();
        for (JsonElement element : server.store().list("course_concepts")) {
            JsonObject concept = element.getAsJsonObject();
            if (concept.get("topic_id").getAsString().startsWith("31")) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"id", "title", "description", "file_url", "thumbnail_url"}) {
                    row.add(field, concept.get(field));
                }
                row.addProperty("is_bookmarked", "0");
                row.addProperty("is_locked", "0");
                concepts.add(row);
            }
        }
        ArrayList<FileMeta> files = new Gson().fromJson(concepts, new TypeToken<ArrayList<FileMeta>>() { }.getType());
        CourseActivity activity = CourseScreens.open(CourseScreens.courseIntent("concepts").putExtra("study_concept", files));
        shoot(activity, "concepts");
    }

    @Test
    public void subjectConcepts() throws IOException {
        subject("Concepts", "concept", "subject-concepts");
    }

    @Test
    public void subjectVideos() throws IOException {
        subject("Videos", "video", "subject-videos");
    }

    private static void subject(String tile, String kind, String name) throws IOException {
        CourseActivity activity = CourseScreens.open(CourseScreens.subjectIntent(tile, kind, "Physics"));
        ExamPrepFragment subject = (ExamPrepFragment) CourseScreens.shown(activity);
        AppHost.waitFor(() -> subject.examPrepLayerRV.getAdapter() != null
                && CourseScreens.layout(subject.examPrepLayerRV).getChildCount() > 0);
        shoot(activity, name);
    }

    @Test
    public void subTopicContent() throws IOException {
        app.animation.AppPreferences.getInstance().setString("id", "202");
        CourseActivity activity = CourseScreens.open(CourseScreens.courseIntent("course_detail").putExtra("title", "Uniform Motion")
                .putExtra("topic_id", "921").putExtra("sub_topic_id", "931").putExtra("unit_id", "901").putExtra("chapter_id", "911"));
        shoot(activity, "subtopic-content");
    }
}
