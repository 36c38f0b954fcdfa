package com.LorriZa.main.app.tour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Feeds.Activity.ProfileActivity;
import com.LorriZa.main.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import app.feeds.common.FeedsFragment;
import standin.server.StandInServer;

/**
 * Screenshots of the home shell with each tab, the post sheet, notifications, a profile, a post
 * with its comments and a new post, drawn at a phone's 1080x1920 under target/screens/home-*.png.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeTour {

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        server = AppHost.server();
        AppHost.physicalPhone();
        AppHost.signedIn(server, "1");
        AppHost.preferredStreams(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return AppHost.start(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
    }

    private static void shoot(Activity screen, String name) throws IOException {
        AppHost.advance(Duration.ofSeconds(3));
        AppHost.screenshot(screen, "home-" + name);
    }

    /** Draws a dialog's window as a user sees it over the screen. */
    private static void shoot(Dialog dialog, String name) throws IOException {
        AppHost.advance(Duration.ofSeconds(1));
        AppHost.screenshot(dialog.getWindow(), "home-" + name);
    }

    private static FeedsActivity home() {
        FeedsActivity home = open(FeedsActivity.class, new Intent().putExtra("frag_type", "Feeds"));
        AppHost.waitFor(() -> {
            Fragment feed = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return feed instanceof FeedsFragment && ((FeedsFragment) feed).feedPosts.size() > 1;
        });
        return home;
    }

    @Test
    public void homeTabs() throws IOException {
        FeedsActivity home = home();
        shoot(home, "feeds");
        View[] tabs = {home.videosLayout, home.practiceLayout, home.coursesLayout, home.booksLayout, home.saveNotesLayout};
        String[] names = {"videos", "courses", "study", "books", "dailydose"};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].performClick();
            AppHost.advance(Duration.ofSeconds(2));
            shoot(home, "tab-" + names[i]);
        }
    }

    @Test
    public void postSheet() throws IOException {
        FeedsActivity home = home();
        home.postFab.performClick();
        shoot(ShadowDialog.getLatestDialog(), "post-sheet");
    }

    @Test
    public void notifications() throws IOException {
        PostActivity screen = open(PostActivity.class, new Intent().putExtra("frag_type", "notification"));
        shoot(screen, "notifications");
    }

    @Test
    public void profile() throws IOException {
        ProfileActivity mine = open(ProfileActivity.class, new Intent().putExtra("id", "1").putExtra("PROFILE", true));
        AppHost.waitFor(() -> mine.user != null);
        shoot(mine, "profile");
        mine.mAppBarLayout.setExpanded(false, false);
        View page = mine.findViewById(R.id.parent_layout);
        ((View) page.getParent()).scrollTo(0, page.getHeight());
        shoot(mine, "profile-menu-end");
        mine.nameTextView.performClick();
        shoot(ShadowDialog.getLatestDialog(), "profile-edit");
        ProfileActivity other = open(ProfileActivity.class, new Intent().putExtra("id", "2").putExtra("PROFILE", false));
        AppHost.waitFor(() -> other.user != null);
        shoot(other, "profile-other");
    }

    @Test
    public void postWithComments() throws IOException {
        String postId = server.store().list("posts").get(0).getAsJsonObject().get("id").getAsString();
        PostActivity screen = open(PostActivity.class, new Intent().putExtra("frag_type", "comment").putExtra("post_id", postId));
        shoot(screen, "post-comments");
    }

    @Test
    public void newPost() throws IOException {
        PostActivity screen = open(PostActivity.class, new Intent().putExtra("frag_type", "post_frag").putExtra("new_post_type", 1));
        shoot(screen, "new-post");
    }
}
