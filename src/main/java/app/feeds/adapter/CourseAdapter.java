/*
 * Backs a ListView of course rows that expand into nested lists, in one of two modes fixed at
 * construction: topics with their sub-topics, or units with their chapters. getView inflates a
 * fresh row for each position, fills a numbered badge and a title, and attaches a RecyclerView
 * driven by a TopicAdapter for the children. A row's open state lives in its item's isSetExpanded
 * flag. A tap flips that flag, collapses every other item and redraws through
 * notifyDataSetChanged. Tapping a row with no children leaves the list instead: a topic opens
 * CourseActivity directly, while a unit first fetches its topics from the server in fetchTopicData
 * and hands them to CourseActivity.
 */
package app.feeds.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Practice.Modal.TopicData;
import com.LorriZa.main.app.Practice.Modal.UnitData;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.animation.ColorPalette;
import app.animation.ViewAnimations;
import app.notes.retrofit.AuthErrorHandler;
import app.course.topic.TopicAdapter;
import app.course.item.LoadingDialog;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.ui.AppConstants;

public class CourseAdapter extends BaseAdapter {
    /**
     * Only the list that matches topicMode is read; the unit constructor leaves topicData null and
     * the topic constructor leaves unitData null.
     */
    public List<UnitData> unitData;
    public List<TopicData> topicData;
    /**
     * Chooses the list used by getCount, getItem and getView; the unit constructor leaves it
     * false.
     */
    public boolean topicMode = false;
    public ArrayList<String> expandedKeys;
    public Context context;
    public TagAdapter dataCallback;
    public List<View> viewList;
    public TopicAdapter subTopicAdapter;
    /**
     * Passed unchanged into every sub-topic TopicAdapter and into the course_detail intent; the
     * unit constructor leaves both ids null.
     */
    public String unit_id;
    public String chapter_id;
    public RecyclerView navRecycler;
    public LoadingDialog loadingDialog;
    /**
     * Topics from the latest successful fetch, replaced by each response; also reachable through
     * getTopicData1 and setTopicData1.
     */
    public List<TopicData> topicData1;
    public NestedScrollView scrollView;
    public boolean expandable = true;
    /**
     * When true, getView shows each row's child list with an up arrow as soon as the row is built,
     * before the item's own flag is applied at the end of getView.
     */
    public boolean initiallyExpanded = false;

    /**
     * Topic mode applies only when mode is true; unit_id and chapter_id are carried to the child
     * adapters and to the intents.
     */
    public CourseAdapter(Context context, String unit_id, String chapter_id, ArrayList<TopicData> topicData, boolean mode) {
        this.context = context;
        this.topicData = topicData;
        this.topicMode = mode;
        this.unit_id = unit_id;
        this.chapter_id = chapter_id;
        viewList = new ArrayList<>();

    }

    /**
     * Index into unitData that fetchTopicData requests; the unit click handler sets it just before
     * fetching, and loadUnitTopics uses whatever value it holds.
     */
    public int selectedPosition = 0;

    /**
     * Unit mode: topicMode keeps its default false, so all counts and rows come from unitData.
     */
    public CourseAdapter(Context context, ArrayList<UnitData> unitData) {
        this.context = context;
        this.unitData = unitData;
        viewList = new ArrayList<>();

    }

    /**
     * The tag on unit must be the row root; getView sets it on RL1 and iconadd. isExpanded is the
     * current state, so true collapses. On expand, the adapter of this row's own nested list is
     * refreshed.
     */
    public void toggleExpansion(boolean isExpanded, View unit) {

        // The row root, taken from the tag set in getView; the child list and the scroll view are
        // looked up through it rather than through the tapped view.
        View itemMain = (View) unit.getTag();
        TextView textView = itemMain.findViewById(R.id.listTitle);
        // Only views change here; the item's isSetExpanded flag is left as it is, so the next
        // notifyDataSetChanged redraws this row from the flag.
        if (isExpanded) {
            ViewAnimations.collapse(itemMain.findViewById(R.id.navRV));
            ((ImageView) unit.findViewById(R.id.iconadd)).setImageDrawable(context.getResources().getDrawable(R.mipmap.down_arrow));
        } else {
            // Made visible before expandWithCallback runs, in the same order the click handlers in
            // getView use.
            itemMain.findViewById(R.id.navRV).setVisibility(View.VISIBLE);
            ViewAnimations.expandWithCallback(itemMain.findViewById(R.id.navRV), new ViewAnimations.AnimationCallback() {
                @Override
                public void onFinished() {
                    // Runs once the expand has finished, so the scroll target uses the list's full
                    // height.
                    scrollToView((NestedScrollView) itemMain.findViewById(R.id.nested_scroll_view), itemMain.findViewById(R.id.navRV));
                }
            });
            ((ImageView) unit.findViewById(R.id.iconadd)).setImageDrawable(context.getResources().getDrawable(R.mipmap.up_arrow));
            ((TopicAdapter) ((RecyclerView) itemMain.findViewById(R.id.navRV)).getAdapter()).refresh();
        }

    }

    /**
     * getBottom is measured in the view's parent coordinates, so the y target matches the scroll
     * offset only when that parent is the scroll view's content; x is always 500.
     */
    public static void scrollToView(final NestedScrollView scrollView,
                                    final View view) {
        // Post the scroll so it runs after layout, bringing the bottom of the view into sight
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(500, view.getBottom());

            }
        });
    }

    /**
     * Keeps only one topic open: clears isSetExpanded on every topic except the one at except,
     * then notifyDataSetChanged rebuilds all rows and getView opens or closes each list from its
     * flag. With three topics and except 1, items 0 and 2 close and item 1 keeps its state; an
     * except outside the range closes them all.
     */
    public void collapseTopicsExcept(int except) {

        for (int i = 0; i <topicData.size(); i++) {
            if (i != except) {
                topicData.get(i).setSetExpanded(false);
            }
        }

        CourseAdapter.this.notifyDataSetChanged();
    }

    /**
     * Same steps as collapseTopicsExcept, applied to unitData after a unit row toggles.
     */
    public void collapseUnitsExcept(int except) {

        for (int i = 0; i < unitData.size(); i++) {
            if (i != except) {
                unitData.get(i).setSetExpanded(false);
            }
        }

        CourseAdapter.this.notifyDataSetChanged();
    }

    /**
     * Size of the list chosen by topicMode; the other list is not consulted.
     */
    @Override
    public int getCount() {
        if (topicMode) {
            return topicData.size();
        } else {
            return unitData.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if (topicMode) {
            return topicData.get(i);
        } else {
            return unitData.get(i);
        }
    }

    /**
     * Every position reports id 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Fetches the topics of unitData at selectedPosition and opens CourseActivity with them. It
     * needs unit mode and a selectedPosition inside unitData; with no network it only shows a
     * retry toast.
     */
    private void fetchTopicData() {

        if (AppUtils.isNetworkAvailable(context)) {
            // A new dialog on each call, kept in the field; both callbacks dismiss it before doing
            // anything else.
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
            final int requestPosition = selectedPosition;
            // Arguments: the subject id and user id read from AppPreferences, the selected unit's
            // id, and an empty third string.
            CareerPoint.createService(WebInterface.class).API_GET_TOPIC_DATA_FIRST(AppPreferences.getInstance().getString("subject_id"), unitData.get(selectedPosition).getId(), "", AppPreferences.getInstance().getString("id")).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    loadingDialog.dismiss();

                    Gson parser = new Gson();

                    // A null body, which Retrofit returns for a non-2xx response, ends the handler
                    // with only the dialog dismissed.
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        JSONObject jsonarray = null;
                        try {
                            // The Gson tree is serialized again and parsed with org.json so that
                            // its fields can be read with optString and getJSONArray.
                            jsonarray = new JSONObject(baseResponse.toString());
                            jsonarray.toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // status is compared as a string, so only the text true opens the screen;
                        // any other value, or a missing key that optString turns into an empty
                        // string, takes the error branch.
                        if (jsonarray.optString("status").equals("true")) {
                            try {
                                topicData1 = new ArrayList<>();
                                JSONArray topicArray = jsonarray.getJSONArray("data");
                                // Each element is written back to JSON text and mapped to
                                // TopicData by Gson; an empty array still opens CourseActivity,
                                // with an empty list.
                                for (int i = 0; i < topicArray.length(); i++) {

                                    // This local variable hides the unitData field only inside the
                                    // loop; the intent lines after the loop read the field.
                                    TopicData unitData = parser.fromJson(topicArray.get(i).toString(), TopicData.class);
                                    topicData1.add(unitData);
                                }
                                Intent intent = new Intent(getContext(CourseAdapter.this), CourseActivity.class);
                                intent.putExtra("topic_data", (Serializable) topicData1);
                                // The row is copied when the request is sent, so a later tap does
                                // not change which unit's title and id go with these topics.
                                intent.putExtra("title", unitData.get(requestPosition).getName());
                                // frag_type topic_subtopic with an empty chapter_id sets this
                                // launch apart from the course_detail launch in getView.
                                intent.putExtra("frag_type", "topic_subtopic");
                                intent.putExtra("unit_id", unitData.get(requestPosition).getId());
                                intent.putExtra("chapter_id", "");


                                getContext(CourseAdapter.this).startActivity(intent);

                            } catch (Exception e) {
                                // A failure while reading the array or starting the activity is
                                // shown as the exception's text in a short toast.
                                String exc = "" + e;
                                Toast.makeText(getContext(CourseAdapter.this), exc, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Error branch: the server message goes to the onChapterSelected hook
                            // along with an endpoint address, then auth_code goes to
                            // AuthErrorHandler.
                            onChapterSelected(jsonarray.optString("message"), "https://learning.example/index.php/data_model/hierarchy/get_topic_subtopic");
                            AuthErrorHandler.handleAuthError(getContext(CourseAdapter.this), jsonarray.optString("auth_code"));


                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Network or conversion failure: the dialog is closed and the throwable's
                    // message is shown in a toast.
                    loadingDialog.dismiss();
                    Toast.makeText(getContext(CourseAdapter.this), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Empty hook. getView calls it with a sub-topic's id after a sub-topic tap, and with a topic's
     * title after opening course_detail, both times with 0 as the position.
     */
    public void onTopicSelected(String Selected, int position) {

    }

    /**
     * Empty hook; fetchTopicData calls it with the server message when status is not true.
     */
    public void onChapterSelected(String message, String fileName) {
    }


    /**
     * The view passed in is never reused: every call inflates a fresh row, drops the passed-in row
     * from viewList and appends the new one. The fields navRecycler, scrollView and subTopicAdapter are overwritten on each
     * call, so after a layout pass they hold the last row built. Code that reads them later gets
     * that row; the click listeners and expand callbacks below look up their own row's list and
     * scroll view.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final View unit;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        unit = inflater.inflate(R.layout.single_row_list_group, null);
        viewList.remove(view);
        String callMessage = "Call " + position;
        if (topicMode) {
            ImageView liveIV = unit.findViewById(R.id.liveIV);
            // The live badge shows only when is_live is exactly 1; null or any other value hides
            // it.
            if (topicData.get(position).getIs_live() != null && topicData.get(position).getIs_live().equals("1")) {
                liveIV.setVisibility(View.VISIBLE);
            } else {
                liveIV.setVisibility(View.GONE);
            }
            String title = topicData.get(position).getName();

            RelativeLayout RL1 = (RelativeLayout) unit.findViewById(R.id.RL1);
            TextView textView = (TextView) unit.findViewById(R.id.listTitle);
            ImageView Icon = (ImageView) unit.findViewById(R.id.icon);
            ImageView iconadd = (ImageView) unit.findViewById(R.id.iconadd);
            ImageView logoIv = (ImageView) unit.findViewById(R.id.study_item_logoIV);
            scrollView = unit.findViewById(R.id.nested_scroll_view);

            // Round badge numbered from 1, its color cycling through the first five palette
            // entries: position 6 shows 7 on colors[1].
            logoIv.setImageDrawable(TextDrawable.builder()
                    .beginConfig()
                    .textColor(context.getResources().getColor(R.color.white))
                    .endConfig()
                    .buildRound((position + 1) + "", ColorPalette.colors[position % 5]));
            textView.setText(title);

            // The expand arrow appears only when the topic has sub-topics; such rows toggle on
            // tap, and the others open course_detail.
            if (topicData.get(position).getSubTopic().size() > 0) {
                iconadd.setVisibility(View.VISIBLE);

            } else {
                iconadd.setVisibility(View.GONE);

            }
            navRecycler = unit.findViewById(R.id.navRV);


            navRecycler.setLayoutManager(new LinearLayoutManager(context));
            // Hidden to begin with; initiallyExpanded or the item's flag further down may open it.
            navRecycler.setVisibility(View.GONE);
            if (expandedKeys == null) expandedKeys = new ArrayList<>();
            // In topic mode the child adapter receives the sub-topics together with the topic,
            // unit and chapter ids.
            subTopicAdapter = new TopicAdapter(topicData.get(position).getSubTopic(), topicData.get(position).getId(), unit_id, chapter_id, context, true) {

                @Override
                public void onSubTopicClicked(String tagTitle, String unit_id) {
                    // The parameter named unit_id hides the field; its value is what gets saved
                    // under subtitlecourse and handed to onTopicSelected.
                    AppPreferences.getInstance().setString("subtitlecourse", unit_id);
                    onTopicSelected(unit_id, 0);
                }
            };
            // Nested scrolling is off, so the enclosing scroll view does the scrolling while the
            // list sits inside it.
            navRecycler.setNestedScrollingEnabled(false);

            navRecycler.setAdapter(subTopicAdapter);

            if (initiallyExpanded) {
                navRecycler.setVisibility(View.VISIBLE);
                ((ImageView) unit.findViewById(R.id.iconadd)).setImageDrawable(context.getResources().getDrawable(R.mipmap.up_arrow));
            }
            // Both tags point at the row root, which the click handler and toggleExpansion read
            // back.
            RL1.setTag(unit);
            iconadd.setTag(unit);
            RL1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ignore repeated clicks within one second
                    if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000) {
                        return;
                    }
                    // AppConstants.lastSyncTime is shared across all rows and both modes. A click at
                    // 10.0 s therefore blocks a click on any other row until 11.0 s.
                    AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                    // The clicked row's list, reached through the row root on v's tag.
                    RecyclerView navRecycler = ((View) v.getTag()).findViewById(R.id.navRV);
                    if (topicData.get(position).getSubTopic().size() > 0) {
                        // The flag flips together with the animation, so the redraw triggered by
                        // collapseTopicsExcept keeps this row in the state just set.
                        if (topicData.get(position).isSetExpanded()) {
                            ViewAnimations.collapse(navRecycler);
                            iconadd.setImageDrawable(getContext(CourseAdapter.this).getResources().getDrawable(R.mipmap.down_arrow));
                            topicData.get(position).setSetExpanded(false);
                        } else {
                            topicData.get(position).setSetExpanded(true);
                            navRecycler.setVisibility(View.VISIBLE);
                            navRecycler.setVisibility(View.VISIBLE);
                            ViewAnimations.expandWithCallback(navRecycler, new ViewAnimations.AnimationCallback() {
                                @Override
                                public void onFinished() {
                                    scrollToView((NestedScrollView) ((View) v.getTag()).findViewById(R.id.nested_scroll_view), navRecycler);

                                }
                            });
                            iconadd.setImageDrawable(getContext(CourseAdapter.this).getResources().getDrawable(R.mipmap.up_arrow));
                        }

                        // Runs after either toggle and closes every other topic; its
                        // notifyDataSetChanged rebuilds all rows, this one included, from their
                        // flags.
                        collapseTopicsExcept(position);
                    } else {
                        TextView textView = (TextView) ((View) v.getTag()).findViewById(R.id.listTitle);
                        // Only a title equal to Specialities, ignoring case, clears the subtitle
                        // preference before the launch.
                        if (textView.getText().toString().equalsIgnoreCase("Specialities")) {

                            AppPreferences.getInstance().setString("subtitle", null);
                        }
                        // Topic without sub-topics: opens CourseActivity as course_detail for this
                        // topic with an empty sub-topic id, carrying the adapter's unit and
                        // chapter ids.
                        Intent intent = new Intent(getContext(CourseAdapter.this), CourseActivity.class);
                        intent.putExtra("title", topicData.get(position).getName());
                        intent.putExtra("frag_type", "course_detail");
                        intent.putExtra("topic_id", topicData.get(position).getId());
                        intent.putExtra("sub_topic_id", "");
                        intent.putExtra("unit_id", getUnitId(CourseAdapter.this));
                        intent.putExtra("chapter_id", getChapterId(CourseAdapter.this)
                        );


                        getContext(CourseAdapter.this).startActivity(intent);
                        // The hook receives the title shown in the row, after the activity start
                        // has been requested.
                        onTopicSelected(textView.getText().toString(), 0);

                    }

                }
            });
            viewList.add(unit);
            // Applied last on every rebuild: a flagged item animates open and scrolls into view,
            // and any other item is collapsed and shows the down arrow.
            if (topicData.get(position).isSetExpanded()) {
                navRecycler.setVisibility(View.VISIBLE);
                ViewAnimations.expandWithCallback(navRecycler, new ViewAnimations.AnimationCallback() {
                    @Override
                    public void onFinished() {

                        scrollToView((NestedScrollView) unit.findViewById(R.id.nested_scroll_view), unit.findViewById(R.id.navRV));
                    }
                });

                iconadd.setImageDrawable(context.getResources().getDrawable(R.mipmap.up_arrow));
            } else {
                ViewAnimations.collapse(navRecycler);

                iconadd.setImageDrawable(context.getResources().getDrawable(R.mipmap.down_arrow));

            }

        } else {
            ImageView liveIV = unit.findViewById(R.id.liveIV);
            if (unitData.get(position).getIs_live() != null && unitData.get(position).getIs_live().equals("1")) {
                liveIV.setVisibility(View.VISIBLE);
            } else {
                liveIV.setVisibility(View.GONE);
            }
            String title = unitData.get(position).getName();

            RelativeLayout RL1 = (RelativeLayout) unit.findViewById(R.id.RL1);
            TextView textView = (TextView) unit.findViewById(R.id.listTitle);
            ImageView Icon = (ImageView) unit.findViewById(R.id.icon);
            ImageView iconadd = (ImageView) unit.findViewById(R.id.iconadd);
            ImageView logoIv = (ImageView) unit.findViewById(R.id.study_item_logoIV);
            scrollView = unit.findViewById(R.id.nested_scroll_view);
            logoIv.setImageDrawable(TextDrawable.builder()
                    .beginConfig()
                    .textColor(context.getResources().getColor(R.color.white))
                    .endConfig()
                    .buildRound((position + 1) + "", ColorPalette.colors[position % 5]));


            textView.setText(title);
            // Units with chapters get the arrow and toggle on tap; units without chapters fetch
            // their topics instead.
            if (unitData.get(position).getChapter().size() > 0) {
                iconadd.setVisibility(View.VISIBLE);

            } else {
                iconadd.setVisibility(View.GONE);

            }
            navRecycler = unit.findViewById(R.id.navRV);

            navRecycler.setLayoutManager(new LinearLayoutManager(context));

            navRecycler.setVisibility(View.GONE);
            if (expandedKeys == null) expandedKeys = new ArrayList<>();
            // Unit mode builds the child adapter from the unit's chapters and id, with no
            // callbacks overridden.
            subTopicAdapter = new TopicAdapter(unitData.get(position).getChapter(), unitData.get(position).getId(), context) {

            };
            navRecycler.setNestedScrollingEnabled(false);

            navRecycler.setAdapter(subTopicAdapter);

            if (initiallyExpanded) {
                navRecycler.setVisibility(View.VISIBLE);
                ((ImageView) unit.findViewById(R.id.iconadd)).setImageDrawable(context.getResources().getDrawable(R.mipmap.up_arrow));
            }
            RL1.setTag(unit);
            iconadd.setTag(unit);
            RL1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ignore repeated clicks within one second
                    if (SystemClock.elapsedRealtime() - AppConstants.lastSyncTime < 1000) {
                        return;
                    }
                    AppConstants.lastSyncTime = SystemClock.elapsedRealtime();
                    // The clicked row's list, reached through the row root on v's tag.
                    RecyclerView navRecycler = ((View) v.getTag()).findViewById(R.id.navRV);
                    if (unitData.get(position).getChapter().size() > 0) {
                        if (unitData.get(position).isSetExpanded()) {
                            ViewAnimations.collapse(navRecycler);
                            iconadd.setImageDrawable(getContext(CourseAdapter.this).getResources().getDrawable(R.mipmap.down_arrow));
                            unitData.get(position).setSetExpanded(false);
                        } else {
                            unitData.get(position).setSetExpanded(true);
                            navRecycler.setVisibility(View.VISIBLE);
                            navRecycler.setVisibility(View.VISIBLE);
                            ViewAnimations.expandWithCallback(navRecycler, new ViewAnimations.AnimationCallback() {
                                @Override
                                public void onFinished() {
                                    scrollToView((NestedScrollView) ((View) v.getTag()).findViewById(R.id.nested_scroll_view), navRecycler);

                                }
                            });
                            iconadd.setImageDrawable(getContext(CourseAdapter.this).getResources().getDrawable(R.mipmap.up_arrow));
                        }

                        // Closes every other unit and redraws, as collapseTopicsExcept does for
                        // topics.
                        collapseUnitsExcept(position);
                    } else {
                        TextView textView = (TextView) ((View) v.getTag()).findViewById(R.id.listTitle);
                        if (textView.getText().toString().equalsIgnoreCase("Specialities")) {

                            AppPreferences.getInstance().setString("subtitle", null);
                        }
                        // This must be set before the fetch, which reads it for the request.
                        selectedPosition = position;
                        // Asynchronous: the list does not change here, and the response is what
                        // opens CourseActivity.
                        fetchTopicData();


                    }


                }
            });
            viewList.add(unit);
            // As in topic mode, the item's flag decides whether the rebuilt row ends open or
            // closed.
            if (unitData.get(position).isSetExpanded()) {
                navRecycler.setVisibility(View.VISIBLE);
                ViewAnimations.expandWithCallback(navRecycler, new ViewAnimations.AnimationCallback() {
                    @Override
                    public void onFinished() {
                        scrollToView((NestedScrollView) unit.findViewById(R.id.nested_scroll_view), unit.findViewById(R.id.navRV));

                    }
                });
                iconadd.setImageDrawable(context.getResources().getDrawable(R.mipmap.up_arrow));
            } else {
                ViewAnimations.collapse(navRecycler);

                iconadd.setImageDrawable(context.getResources().getDrawable(R.mipmap.down_arrow));

            }
        }

        return unit;

    }

    /**
     * Static accessors for adapter fields, called from the anonymous callbacks above with
     * CourseAdapter.this.
     */
    public static Context getContext(CourseAdapter courseAdapter) {
        return courseAdapter.context;
    }

    public static String getUnitId(CourseAdapter courseAdapter) {
        return courseAdapter.unit_id;
    }

    public static String getChapterId(CourseAdapter courseAdapter) {
        return courseAdapter.chapter_id;
    }

    /**
     * Raw List returns; callers receive the field itself, not a copy.
     */
    public static List getTopicData(CourseAdapter courseAdapter) {
        return courseAdapter.topicData;
    }

    public static List getUnitData(CourseAdapter courseAdapter) {
        return courseAdapter.unitData;
    }

    /**
     * Starts a fetch for whatever selectedPosition currently holds, with the same unit-mode
     * preconditions as fetchTopicData.
     */
    public static void loadUnitTopics(CourseAdapter courseAdapter) {
        courseAdapter.fetchTopicData();
    }

    /**
     * Replaces topicData1 and returns the list just stored; a later response in fetchTopicData
     * replaces it again.
     */
    public static List setTopicData1(CourseAdapter courseAdapter, List currentHistoryNewsFeedData) {
        courseAdapter.topicData1 = currentHistoryNewsFeedData;
        return courseAdapter.topicData1;
    }

    public static List getTopicData1(CourseAdapter courseAdapter) {
        return courseAdapter.topicData1;
    }
}
