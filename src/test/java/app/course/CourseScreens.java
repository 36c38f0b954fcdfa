package app.course;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.AppHost;
import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * What the course tests share: the catalogue's rows as the server holds them, a purchase made
 * through the store (the only way a course becomes bought in a test), opening CourseActivity with
 * the extras its senders put, and reading and tapping what the screens show.
 */
public final class CourseScreens {

    private CourseScreens() {
    }

    /** The purchase state the app starts with, read before a course screen sets it (a test class runs in its own JVM). */
    private static final String START_PURCHASE_STATE = app.ui.AppConstants.currentUserName;

    /**
     * Clears what the course screens keep in static fields between runs (a process holds it): the
     * double-tap guard's last tap and the purchase state the last course screen set.
     */
    public static void freshProcess() {
        app.ui.AppConstants.lastSyncTime = 0;
        app.ui.AppConstants.currentUserName = START_PURCHASE_STATE;
    }

    /** The user bought the course: the purchase row the payment's completion writes. */
    public static void buy(StandInServer server, String userId, String courseId) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("user_id", userId);
        purchase.addProperty("course_id", courseId);
        purchase.addProperty("status", "complete");
        server.store().list("purchases").add(purchase);
    }

    /** A row of a seeded section by id. */
    public static JsonObject row(StandInServer server, String section, String id) {
        return server.store().find(section, "id", id);
    }

    /** A seeded row read as the app's model, as Gson reads the server's reply. */
    public static <T> T model(JsonElement row, Class<T> type) {
        return new Gson().fromJson(row, type);
    }

    /** Rows of a seeded section whose field has the value. */
    public static JsonArray rows(StandInServer server, String section, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : server.store().list(section)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    public static Intent courseIntent(String fragType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class);
        intent.putExtra("frag_type", fragType);
        return intent;
    }

    public static CourseActivity open(Intent intent) {
        return AppHost.start(CourseActivity.class, intent);
    }

    /** The course's page as a course list row opens it, then the screen that link on it opens. */
    public static Fragment fromCoursePage(StandInServer server, String courseId,
            java.util.function.Function<app.course.curriculum.SingleCourseFragment, View> link) {
        Intent intent = courseIntent("singel_course");
        intent.putExtra("Courses", new Gson().fromJson(server.store().find("purchase_courses", "id", courseId), com.LorriZa.main.app.Model.Courses.Course.class));
        CourseActivity coursePage = open(intent);
        app.course.curriculum.SingleCourseFragment page = (app.course.curriculum.SingleCourseFragment) shown(coursePage);
        AppHost.waitFor(() -> page.courseData != null);
        link.apply(page).performClick();
        return shown(open(shadowOf(coursePage).getNextStartedActivity()));
    }

    public static Fragment shown(CourseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The intent the activity started last, or an error naming the activity. */
    public static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return next;
    }

    public static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Waits until the list has an adapter and has laid out at least one row. */
    public static RecyclerView filled(Activity activity, int listId) {
        AppHost.waitFor(() -> {
            RecyclerView list = activity.findViewById(listId);
            return list != null && list.getAdapter() != null && layout(list).getChildCount() > 0;
        });
        return activity.findViewById(listId);
    }

    /** Waits until a list inside the view has rows. */
    public static RecyclerView filled(View root, int listId) {
        AppHost.waitFor(() -> {
            RecyclerView list = root.findViewById(listId);
            return list != null && list.getAdapter() != null && layout(list).getChildCount() > 0;
        });
        return root.findViewById(listId);
    }

    /** The texts of the visible text views under a view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Lays the list out on a phone-sized screen, as a frame would after its data changed. */
    public static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1920));
        return list;
    }

    /** The laid-out row of a list whose texts include the text. */
    public static View rowWith(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows \"" + text + "\" in " + texts(list));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets a second pass, so a tap is not taken for a repeat of the last (AppConstants.lastSyncTime). */
    public static void afterDebounce() {
        AppHost.advance(java.time.Duration.ofMillis(1100));
    }

    /** A course's home (its first tile shown), as a catalogue tile opens it. */
    public static app.course.purchase.SingleStudyFragment3 courseHome(String courseId) {
        app.animation.AppPreferences.getInstance().setString("id", courseId);
        CourseActivity activity = open(courseIntent("single_study"));
        app.course.purchase.SingleStudyFragment3 home = (app.course.purchase.SingleStudyFragment3) shown(activity);
        AppHost.waitFor(() -> home.studyAdapter != null && layout(home.courseRecycler).getChildCount() > 1);
        return home;
    }

    /** Taps the home's tile of this name and waits for its content (of this kind). */
    public static void tapTile(app.course.purchase.SingleStudyFragment3 home, String tileName, String kind) {
        Object shownBefore = home.examPrepItem;
        ViewGroup panel = home.courseRecycler.getChildAt(0).findViewById(R.id.coursePanelLL);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (texts(panel.getChildAt(i)).contains(tileName)) {
                panel.getChildAt(i).performClick();
            }
        }
        AppHost.waitFor(() -> kind.equals(home.studyAdapter.contentType) && home.examPrepItem != shownBefore
                && layout(home.courseRecycler).getChildCount() > 1);
    }

    /** Course 201's home, the tile, then the subject's row: the intent of the subject's screen. */
    public static Intent subjectIntent(String tileName, String kind, String subject) {
        app.course.purchase.SingleStudyFragment3 home = courseHome("201");
        tapTile(home, tileName, kind);
        rowWith(home.courseRecycler, subject).findViewById(R.id.study_single_itemLL).performClick();
        return started(home.getActivity());
    }

    /** The subject's screen, then the topic's row: the intent of the topic's content screen. */
    public static Intent topicIntent(String tileName, String kind, String subject, String topic) {
        CourseActivity activity = open(subjectIntent(tileName, kind, subject));
        app.course.purchase.ExamPrepFragment screen = (app.course.purchase.ExamPrepFragment) shown(activity);
        AppHost.waitFor(() -> screen.examPrepLayerRV.getAdapter() != null && layout(screen.examPrepLayerRV).getChildCount() > 0);
        rowWith(screen.examPrepLayerRV, topic).findViewById(R.id.study_single_itemLL).performClick();
        return started(activity);
    }
}
