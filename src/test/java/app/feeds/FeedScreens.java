package app.feeds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Feeds.Activity.FeedsActivity;
import com.LorriZa.main.app.Login.Activity.SplashScreen;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.PostResponse;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.course.item.FeedPostView;
import app.feeds.common.FeedsFragment;
import app.nordenix.adapter.FeedsAdapter;

/**
 * What the feed tests do as a user does: open the app to the feed, find a post's row, tap with
 * the pause the app's double-tap guard wants, and pick an entry of a popup menu.
 */
public final class FeedScreens {

    private FeedScreens() {
    }

    /**
     * Clears what the feed screens keep in static fields between runs (a process holds it): the
     * double-tap guard's last tap and the feed's pending-refresh flags.
     */
    public static void reset() {
        app.ui.AppConstants.lastSyncTime = 0;
        app.ui.AppConstants.sessionId = "false";
        app.ui.AppConstants.selectedIndex = 0;
        FeedsActivity.reloadFeed = false;
        FeedsActivity.pendingFirstTab = false;
        FeedsActivity.pendingSecondTab = false;
        FeedsActivity.pendingThirdTab = false;
    }

    /** The app from its start (splash) to the home feed, once its first page is shown. */
    public static FeedsFragment openFeed() {
        FeedsFragment fragment = openFeedWithoutWaiting();
        AppHost.waitFor(() -> fragment.feedAdapter != null && fragment.feedAdapter.getItemCount() > 1);
        return fragment;
    }

    /** The app from its start (splash) to the home feed, as soon as it is shown. */
    public static FeedsFragment openFeedWithoutWaiting() {
        SplashScreen splash = AppHost.start(SplashScreen.class, new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
        AppHost.advance(Duration.ofSeconds(4));
        Activity feeds = AppHost.follow(splash);
        return (FeedsFragment) ((FeedsActivity) feeds).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Lays a list out on a tall screen so that its rows are bound. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 100000);
    }

    /** The bound row of a list at a position. */
    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The post view of the feed row that shows the post with this id. */
    public static FeedPostView postRow(FeedsFragment feed, String postId) {
        for (int i = 0; i < feed.feedAdapter.posts.size(); i++) {
            PostResponse post = feed.feedAdapter.posts.get(i);
            if (post.getId().equals(postId)) {
                return ((FeedsAdapter.PostHolder) holder(feed.feedRecyclerView, i)).presenter;
            }
        }
        throw new AssertionError("post " + postId + " is not in the feed");
    }

    /**
     * A tap, after the pause the app's double-tap guard (one second) wants. A list the view sits in
     * is laid out first, as the screen would have drawn it, so its rows know their positions.
     */
    public static void tap(View view) {
        AppHost.advance(Duration.ofMillis(1100));
        for (android.view.ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof RecyclerView && ((View) parent).getWidth() > 0) {
                View list = (View) parent;
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            }
        }
        view.performClick();
        AppHost.advance(Duration.ofMillis(10));
    }

    /**
     * Waits for a condition on the stand-in server's data, read while the server, which writes it
     * on its own threads, is not writing.
     */
    public static void waitForServer(standin.server.StandInServer server, java.util.function.BooleanSupplier condition) {
        AppHost.waitFor(() -> {
            synchronized (server.store()) {
                return condition.getAsBoolean();
            }
        });
    }

    /** A tap on a part of a list's row, after the double-tap guard's pause, with the row laid out. */
    public static void tapRow(RecyclerView list, int position, java.util.function.Function<RecyclerView.ViewHolder, View> part) {
        AppHost.advance(Duration.ofMillis(1100));
        part.apply(holder(list, position)).performClick();
        AppHost.advance(Duration.ofMillis(10));
    }

    /** Picks the entry with this title in the popup menu shown last. */
    public static void pickPopupItem(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).equals(title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                AppHost.advance(Duration.ofMillis(10));
                return;
            }
        }
        throw new AssertionError("no popup entry " + title);
    }

    /** The titles of the entries of the popup menu shown last. */
    public static java.util.List<String> popupItems() {
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return titles;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The screen an activity started last, as Android would open it. */
    public static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
