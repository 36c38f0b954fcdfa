package com.LorriZa.main.app.tour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.ChooseCatToPost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Practice.Modal.UnitData;
import com.LorriZa.main.app.R;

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
import java.util.List;

import app.feeds.common.ChapterFilterFragment;
import app.feeds.common.CoursesInterestedFragment;
import app.feeds.common.FeedsFragment;
import app.feeds.common.RegistrationFragment;
import app.feeds.common.SpecializationFragment;
import app.feeds.common.SubStreamFragment;
import app.feeds.common.SubjectFilterDialog;
import standin.server.StandInServer;

/**
 * The registration steps (stream, sub stream, specialization, exams interested), a post's category
 * pickers and the feed's subject and chapter filters, opened as the app opens them and drawn at a
 * phone's 1080x1920 into target/screens/register-*.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RegisterTour {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.physicalPhone();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void shoot(Activity screen, String name) throws IOException {
        AppHost.advance(Duration.ofSeconds(1));
        AppHost.screenshot(screen, "register-" + name);
    }

    /** Draws a dialog's window as a user sees it. */
    private static void shoot(Dialog dialog, String name) throws IOException {
        AppHost.advance(Duration.ofSeconds(1));
        AppHost.screenshot(dialog.getWindow(), "register-" + name);
    }

    private static Fragment shown(PostActivity screen) {
        AppHost.advance(Duration.ofMillis(10));
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void pick(LinearLayout rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.optionTextTV)).getText().toString().equals(name)) {
                rows.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void registrationSteps() throws IOException {
        // The profile's edit entry (AppUtils.openRegistration).
        PostActivity screen = AppHost.start(PostActivity.class, new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("frag_type", "registration").putExtra("type", "PROFILE"));
        RegistrationFragment form = (RegistrationFragment) shown(screen);
        AppHost.waitFor(() -> form.optionsLayout.getChildCount() > 0);
        pick(form.optionsLayout, "Engineering");
        shoot(screen, "stream");

        form.subStreamRow.performClick();
        SubStreamFragment subStream = (SubStreamFragment) shown(screen);
        pick(subStream.optionsLayout, "JEE Advanced");
        shoot(screen, "substream");
        subStream.nextButton.performClick();

        form.specializationRow.performClick();
        SpecializationFragment specialization = (SpecializationFragment) shown(screen);
        pick(specialization.optionsLayout, "Physics olympiad track");
        shoot(screen, "specialization");
        specialization.nextButton.performClick();

        form.interestedRow.performClick();
        CoursesInterestedFragment exams = (CoursesInterestedFragment) shown(screen);
        exams.checkBoxes.get(1).performClick();
        shoot(screen, "exams");
        exams.nextButton.performClick();
        shown(screen);
        shoot(screen, "stream-filled");
    }

    @Test
    public void postCategoryStreams() throws IOException {
        // Two streams: the picker lists them first.
        server.store().find("users", "id", "1").addProperty("prefrences", "11,21");
        AppHost.preferredStreams(server, "1");
        shoot(AppHost.start(ChooseCatToPost.class, new Intent(RuntimeEnvironment.getApplication(), ChooseCatToPost.class)), "post-streams");
    }

    @Test
    public void postCategoryExamsAndSubjects() throws IOException {
        AppHost.preferredStreams(server, "1");
        ChooseCatToPost picker = AppHost.start(ChooseCatToPost.class, new Intent(RuntimeEnvironment.getApplication(), ChooseCatToPost.class));
        shoot(picker, "post-exams");
        View rows = picker.getSupportFragmentManager().findFragmentById(R.id.container_fragment_FL).getView().findViewById(R.id.ibt_frag_choose_sub_exam_LL);
        ((LinearLayout) rows).getChildAt(0).findViewById(R.id.examsCategoryMainLL).performClick();
        shoot(picker, "post-subjects");
    }

    @Test
    public void feedFilters() throws IOException {
        AppHost.preferredStreams(server, "1");
        FeedsActivity home = AppHost.start(FeedsActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class)
                .putExtra("frag_type", "Feeds"));
        AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FeedsFragment
                && ((FeedsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).feedPosts.size() > 1);
        FeedsFragment feed = (FeedsFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // No control calls it yet; it is the app's own way to open the subject filter.
        feed.showFeedTypeDialog();
        AppHost.advance(Duration.ofMillis(100));
        SubjectFilterDialog subjects = (SubjectFilterDialog) feed.feedTypeDialog;
        shoot(subjects.getDialog(), "subject-filter");
        subjects.dismiss();
        // SubjectAdapter.showChapterDialog builds it so, but then dismisses the subject dialog, whose back stack
        // entry takes the new dialog with it; and nothing in the app loads the units yet: two stand in.
        ArrayList<UnitData> units = new ArrayList<>(List.of(
                new UnitData("1", "Mechanics", "", "1", new ArrayList<>()),
                new UnitData("2", "Optics", "", "1", new ArrayList<>())));
        Bundle data = new Bundle();
        data.putBoolean("notAlertDialog", true);
        data.putSerializable("unit_data", units);
        DialogFragment chapters = new ChapterFilterFragment();
        chapters.setArguments(data);
        chapters.show(home.getSupportFragmentManager(), "Chapterdialog");
        AppHost.advance(Duration.ofMillis(100));
        shoot(chapters.getDialog(), "chapter-filter");
    }
}
