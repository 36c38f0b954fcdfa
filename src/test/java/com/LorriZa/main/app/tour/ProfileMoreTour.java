package com.LorriZa.main.app.tour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.AppSettingsActivity;
import com.LorriZa.main.app.Feeds.Activity.HelpActivity;
import com.LorriZa.main.app.Feeds.Activity.IBTPostIntro;
import com.LorriZa.main.app.Feeds.Activity.ImageViewActivity;
import com.LorriZa.main.app.Feeds.Activity.IBTFollowers;
import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Feeds.Activity.ShareEarn;
import com.LorriZa.main.app.Feeds.Activity.TagSelection;
import com.LorriZa.main.app.Profile.ChatSupport.MainActivityStartChat;
import com.LorriZa.main.app.Profile.RewardPoints.RewardPointsActivity;
import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.Model.PostFile;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Study.Activity.Study_Video_Detail;
import com.LorriZa.main.app.Study.Activity.TotalCoinActivity;
import com.LorriZa.main.app.video.Model.chatPojo;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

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
import java.util.ArrayList;

import app.feeds.FeedScreens;
import app.feeds.adapter.CommentAdapter;
import app.feeds.common.CommonFragment;
import app.feeds.common.FollowExpertFragment;
import app.feeds.common.TagSelectionFragment;
import standin.server.StandInServer;

/**
 * Screenshots of the screens a user reaches from the profile menu and the feed (followers,
 * settings, refer and earn, support chat, wallet, help, tagging friends (on a post and in a
 * comment), following experts, a
 * lecture's chat and its quiz, the first post's introduction, a post's images, total coins),
 * drawn at a phone's 1080x1920 under target/screens/more-*.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ProfileMoreTour {

    private StandInServer server;

    @Before
    public void setUp() throws IOException {
        AppHost.androidRuntime();
        AppHost.freshInstall();
        FeedScreens.reset();
        server = AppHost.server();
        AppHost.physicalPhone();
        AppHost.signedIn(server, "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return AppHost.start(screen, intent);
    }

    private static void shoot(Activity screen, String name) throws IOException {
        AppHost.advance(Duration.ofSeconds(3));
        AppHost.screenshot(screen, "more-" + name);
    }

    /** Draws a dialog's window as a user sees it over the screen. */
    private static void shoot(Dialog dialog, String name) throws IOException {
        AppHost.advance(Duration.ofSeconds(1));
        AppHost.screenshot(dialog.getWindow(), "more-" + name);
    }

    @Test
    public void followers() throws IOException {
        IBTFollowers followers = open(IBTFollowers.class, intent(IBTFollowers.class)
                .putExtra("AdapterType", 1).putExtra("type", 0).putExtra("user_id", "1"));
        AppHost.waitFor(() -> followers.peopleFollowRVAdapter != null);
        shoot(followers, "followers");
    }

    @Test
    public void settings() throws IOException {
        AppSettingsActivity settings = open(AppSettingsActivity.class, intent(AppSettingsActivity.class));
        AppHost.waitFor(() -> settings.notificationSwitch.isChecked());
        shoot(settings, "settings");
    }

    @Test
    public void shareAndEarn() throws IOException {
        shoot(open(ShareEarn.class, intent(ShareEarn.class)), "share-earn");
    }

    @Test
    public void supportChat() throws IOException {
        MainActivityStartChat chat = open(MainActivityStartChat.class, intent(MainActivityStartChat.class));
        shoot(chat, "support-chat");
    }

    @Test
    public void walletAndTransactions() throws IOException {
        RewardPointsActivity wallet = open(RewardPointsActivity.class, intent(RewardPointsActivity.class));
        View transactions = wallet.findViewById(R.id.showTransactionBtn);
        AppHost.waitFor(() -> transactions.getVisibility() == View.VISIBLE);
        shoot(wallet, "wallet");
        shoot(open(PostActivity.class, intent(PostActivity.class).putExtra("frag_type", "reward_transaction_fragment")), "reward-transactions");
    }

    @Test
    public void help() throws IOException {
        HelpActivity help = open(HelpActivity.class, intent(HelpActivity.class));
        shoot(help, "help");
        androidx.recyclerview.widget.RecyclerView groups = help.findViewById(R.id.faqRecyclerView);
        FeedScreens.tap(groups.getChildAt(0).findViewById(R.id.iconadd));
        shoot(help, "help-open");
    }

    @Test
    public void tagFriends() throws IOException {
        TagSelection tags = open(TagSelection.class, intent(TagSelection.class).putExtra("already_tagged_people", new ArrayList<>()));
        AppHost.waitFor(() -> tags.adapter != null);
        shoot(tags, "tag-friends");
    }

    @Test
    public void followExperts() throws IOException {
        PostActivity screen = open(PostActivity.class, intent(PostActivity.class).putExtra("frag_type", "follow_the_expert_first"));
        FollowExpertFragment experts = (FollowExpertFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppHost.waitFor(() -> experts.expertAdapter != null);
        shoot(screen, "follow-experts");
    }

    @Test
    public void lectureChatAndQuiz() throws IOException {
        ArrayList<Curriculam.File_meta> videos = new ArrayList<>();
        Curriculam.File_meta lecture = null;
        for (JsonElement e : server.store().find("study_topics", "topic_id", "911").getAsJsonArray("file_meta")) {
            Curriculam.File_meta file = new Gson().fromJson(e, Curriculam.File_meta.class);
            if (file.getFile().equals("video")) {
                videos.add(file);
                if (lecture == null && file.getChat_node() != null && !file.getChat_node().isEmpty()) {
                    lecture = file;
                }
            }
        }
        DatabaseReference chat = FirebaseDatabase.getInstance().getReference().child("lorriza_chat/" + lecture.getChat_node());
        chat.setValue(null);
        Study_Video_Detail page = open(Study_Video_Detail.class, intent(Study_Video_Detail.class)
                .putExtra("video_list", videos).putExtra("data", lecture).putExtra("type", "video"));
        chat.push().setValue(new chatPojo("1", "0", "Is acceleration a vector?", "Asha Verma", "Dec 16, 2026, 10:00:00 AM", "1", "", "user", "text"));
        chat.push().setValue(new chatPojo("61", "1", "Yes, it has a direction.", "Vikram Joshi", "Dec 16, 2026, 10:01:00 AM", "1", "", "user", "text"));
        chat.push().setValue(new chatPojo("62", "0", "https://quiz.example/live/5", "Sunita Menon", "Dec 16, 2026, 10:02:00 AM", "1", "", "admin", "poll"));
        AppHost.waitFor(() -> page.chatMessages.size() == 3);
        shoot(page, "lecture-chat");
        androidx.recyclerview.widget.RecyclerView list = page.chatRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_admin).performClick();
        shoot(ShadowDialog.getLatestDialog(), "lecture-quiz");
        chat.setValue(null);
    }

    @Test
    public void firstPostIntro() throws IOException {
        shoot(open(IBTPostIntro.class, intent(IBTPostIntro.class)), "post-intro");
    }

    @Test
    public void postImages() throws IOException {
        ArrayList<PostFile> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PostFile image = new PostFile();
            image.setLink("https://s3.ap-south-1.amazonaws.com/lorriza/fanwall_images/50" + i + ".jpg");
            images.add(image);
        }
        shoot(open(ImageViewActivity.class, intent(ImageViewActivity.class).putExtra("images", images).putExtra("position", 1)), "post-images");
    }

    @Test
    public void totalCoins() throws IOException {
        shoot(open(TotalCoinActivity.class, intent(TotalCoinActivity.class)), "total-coins");
    }

    @Test
    public void tagInAComment() throws IOException {
        PostActivity screen = open(PostActivity.class, intent(PostActivity.class).putExtra("frag_type", "comment").putExtra("post_id", "501"));
        CommonFragment post = (CommonFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppHost.waitFor(() -> post.commentAdapter != null);
        FeedScreens.layout(post.commentRecyclerView);
        CommentAdapter.CommentViewHolder own = (CommentAdapter.CommentViewHolder) FeedScreens.holder(post.commentRecyclerView, 0);
        FeedScreens.tap(own.moreOptionButton);
        FeedScreens.pickPopupItem("Edit");
        FeedScreens.tap(own.addTagLayout);
        TagSelectionFragment picker = (TagSelectionFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
        AppHost.waitFor(() -> picker.mAdapter.getItemCount() > 0);
        shoot(picker.getDialog(), "comment-tag");
    }
}
