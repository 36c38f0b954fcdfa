/*
 * Shows the daily-dose menu grid for one stream chosen from a cached category map, with a toolbar
 * popup for switching streams or opening preference selection. loadStreams fills streams and
 * subStreams from that map and settles currentStreamId and nordeNixTitle, which fetchNordeNix then
 * sends to the daily-dose endpoint. A successful reply refills nordeNixMenus, caches it under
 * "daily_dose_home" with the title under "daily_dose_title", and rebuilds the adapter through
 * setMainCategory. onViewCreated shows the cached menu when there is one and fetches otherwise,
 * and pull to refresh drops the cache and fetches again. After a preference change, onResume
 * clears the stream state and related cache keys and runs the load again.
 */
package app.nordenix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.widget.PopupMenu;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.NordeNix.Activity.NordeNix;
import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.Model.Courses.NordeNixMenu;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.nordenix.adapter.NordeNixMenuAdapter;
import app.ui.BaseFragment;

import common.ApiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NordeNixFragment extends BaseFragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener
{

    public TextView currentAffairsTV, userPostArticleTV, reviewOfDayTV, vocabTV, titleTV, quizTV, noDataTV;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView nordeNixRV;
    /**
     * currentStreamId is the stream sent to the daily-dose endpoint and saved as MAIN_CAT.
     * onResume empties it during a preference reset, and loadStreams then sets it again.
     */
    public String fragType, currentStreamId, cat_id, subtitle;
    public ArrayList<NordeNixMenu> nordeNixMenus;
    /**
     * The stream whose menu is shown. It is cached under "daily_dose_title" with each successful
     * fetch, and loadStreams reads it back.
     */
    public StreamResponse nordeNixTitle;
    public ArrayList<StreamResponse> streams;
    public ArrayList<SubStreamResponse> subStreams;
    /**
     * Maps each stream to its sub-streams and is read from the "category" cache. Because it is a
     * LinkedHashMap, streams follows insertion order and streams.get(0) is the first cached
     * stream.
     */
    public LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>> categoryMap;

    /**
     * Set when the preferences entry opens ChooseCoursesActivity, so the next onResume reloads the
     * streams and fetches again.
     */
    public boolean pendingPrefRefresh = false;
    public String title = "";

    public NordeNixFragment()
    {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of this fragment.
     */

    public static NordeNixFragment newInstance()
    {
        Bundle args = new Bundle();
        NordeNixFragment fragment = new NordeNixFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Lets the callbacks reload the daily dose list
    public static void refreshNordeNix(NordeNixFragment fragment)
    {
        fragment.fetchNordeNix();
    }

    // Lets the callbacks show the menu for the given stream
    public static void applyMainCategory(NordeNixFragment fragment, String stream)
    {
        fragment.setMainCategory(stream);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.ibt_fragment_daily_dose, null);
        // Hides the host's post FAB. The host must be a BaseABNavActivity, or the cast throws.
        if (((BaseABNavActivity) activity).postFabImage.getVisibility() == View.VISIBLE)
        {
            ((BaseABNavActivity) activity).postFabImage.setVisibility(View.GONE);
        }
        // The lists are created here because onViewCreated then runs loadStreams, which appends to
        // them without creating them.
        streams = new ArrayList<>();
        subStreams = new ArrayList<>();
        nordeNixMenus = new ArrayList<>();
        initViews(v);

        return v;
    }

    /**
     * Saves the stream under "MAIN_CAT" and builds a new adapter over the current nordeNixMenus.
     * Call it only after that list has been filled or taken from the cache.
     */
    private void setMainCategory(String stream)
    {
        AppPreferences.getInstance().setString("MAIN_CAT", stream);

        // A new adapter is built on every call instead of notifying the old one, and the stream id
        // is handed to it along with the list.
        NordeNixMenuAdapter adapter = new NordeNixMenuAdapter(activity, nordeNixMenus, stream);
        nordeNixRV.setAdapter(adapter);
    }

    private void initViews(View v)
    {

        nordeNixRV = v.findViewById(R.id.nordeNixRV);
        swipeRefresh = v.findViewById(R.id.frag_studySRL);
        noDataTV = v.findViewById(R.id.noNordeNixFoundTV);
        // The menu grid has three columns.
        nordeNixRV.setLayoutManager(new GridLayoutManager(activity, 3));

    }

    @Override
    public void onClick(View v)
    {
        // Each tile opens NordeNix with a "frag_type" extra that names its section. The title
        // view opens the navigation through the activity's button instead, and any other view is
        // ignored.
        Intent intent;
        String type;
        if (v == currentAffairsTV)
        {
            intent = new Intent(activity, NordeNix.class);
            type = "current_affair";
        }
        else if (v == quizTV)
        {
            intent = new Intent(activity, NordeNix.class);
            type = "quiz";
        }
        else if (v == reviewOfDayTV)
        {
            intent = new Intent(activity, NordeNix.class);
            type = "review_of_day";
        }
        else if (v == titleTV)
        {
            ((BaseABNavActivity) activity).navIconIV.performClick();
            return;
        }
        else if (v == vocabTV)
        {
            intent = new Intent(activity, NordeNix.class);
            type = "vocab";
        }
        else if (v == userPostArticleTV)
        {
            intent = new Intent(activity, NordeNix.class);
            type = "user_post_type_article";
        }
        else
            return;
        intent.putExtra("frag_type", type);
        startActivity(intent);
    }

    /**
     * Sends currentStreamId and the logged-in user's id to the daily-dose endpoint while the
     * refresh spinner shows. Without a network only a toast appears and the spinner never starts.
     * getUser must return a user, or this throws before any call is made.
     */
    private void fetchNordeNix()
    {
        if (AppUtils.isNetworkAvailable(activity))
        {

            swipeRefresh.setRefreshing(true);
            Call<JsonObject> call = CareerPoint.createService(WebInterface.class).API_DAILY_DOSE(currentStreamId, AppPreferences.getInstance().getUser().getId());
            call.enqueue(new Callback<JsonObject>()
            {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                {
                    // The spinner stops on every reply, even one with no body or with unparsable
                    // JSON.
                    swipeRefresh.setRefreshing(false);
                    Gson parser = new Gson();
                    if (response.body() != null)
                    {

                        JsonElement r = response.body();
                        try
                        {
                            JSONObject res = new JSONObject(r.toString());
                            if (res.optString("status").equals("true"))
                            {
                                JSONArray data = res.optJSONArray("data");
                                // The old entries are cleared in place, so the list object held by
                                // the field and the cache stays the same.
                                if (nordeNixMenus.size() > 0)
                                    nordeNixMenus.clear();
                                noDataTV.setVisibility(View.GONE);
                                // Gson maps each array element, serialized again, to a
                                // NordeNixMenu. For example, a data array of three elements gives
                                // three tiles, which fill one row of the grid.
                                for (int i = 0; i < data.length(); i++)
                                {
                                    NordeNixMenu nordeNixMenu = parser.fromJson(data.opt(i).toString(), NordeNixMenu.class);
                                    nordeNixMenus.add(nordeNixMenu);
                                }
                                // Both cache entries are written before the adapter is rebuilt.
                                // onViewCreated later shows the menu cache instead of fetching.
                                AppUtils.getPreferences(activity).put("daily_dose_home", nordeNixMenus);
                                AppUtils.getPreferences(activity).put("daily_dose_title", nordeNixTitle);
                                // The adapter gets the stream id that was sent, not one taken from
                                // the reply.
                                applyMainCategory(NordeNixFragment.this, currentStreamId);
                            }
                            else if (res.optString("status").equals("false"))
                            {
                                // Only a literal "false" status shows the empty message, and any
                                // other value, or no status, leaves the screen unchanged.
                                AuthErrorHandler.handleAuthError(activity, res.optString("auth_code"));
                                noDataTV.setVisibility(View.VISIBLE);
                                noDataTV.setText(getResources().getString(R.string.no_daily_dose));


                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t)
                {
                    swipeRefresh.setRefreshing(false);
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        }
        else
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }

    /**
     * Without a cached "category" map nothing is set, so streams stays empty and currentStreamId
     * keeps its value. With a map, every stream key and all of its sub-streams are appended.
     * streams must therefore be empty first, as it is after onCreateView or after the reset in
     * onResume.
     */
    private void loadStreams()
    {
        categoryMap = (LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>>) AppUtils.getPreferences(activity).get("category");

        if (categoryMap != null)
        {
            for (StreamResponse stream : categoryMap.keySet())
            {
                streams.add(stream);
                // categoryMap.get(stream) must not be null, because addAll throws
                // NullPointerException on a null collection.
                subStreams.addAll(categoryMap.get(stream));
            }
            // With a saved subtitle, a cached title wins, and otherwise the stream whose name
            // equals the subtitle is used. For example, subtitle "B", streams A and B, and no
            // cached title give B's id and B as the title.
            if (!AppPreferences.getInstance().getString("subtitle").isEmpty())
            {
                nordeNixTitle = (StreamResponse) AppUtils.getPreferences(activity).get("daily_dose_title");
                if (nordeNixTitle != null)
                    currentStreamId = nordeNixTitle.getId();
                for (int i = 0; i < streams.size(); i++)
                {
                    if (AppPreferences.getInstance().getString("subtitle").equals(streams.get(i).getText_name()))
                    {
                        currentStreamId = streams.get(i).getId();
                        if (nordeNixTitle == null)
                            nordeNixTitle = streams.get(i);
                        break;
                    }
                }

            }
            else
            {

                // Without a saved subtitle the first stream is taken, so the map needs at least
                // one stream.
                currentStreamId = streams.get(0).getId();
                nordeNixTitle = streams.get(0);
            }

            // The final id always comes from nordeNixTitle when it is non-null, otherwise from
            // the first stream. The saved subtitle is what later loads match by name.
            if (nordeNixTitle != null)
            {
                ((BaseABNavActivity) activity).toolbarSubtitle.setText(nordeNixTitle.getText_name());
                AppPreferences.getInstance().setString("subtitle", String.format("%s", nordeNixTitle.getText_name()));
                currentStreamId = nordeNixTitle.getId();

            }
            else
            {
                ((BaseABNavActivity) activity).toolbarSubtitle.setText(streams.get(0).getText_name());
                // This branch runs only when a saved subtitle matched no stream name and no title
                // was cached. The first stream then replaces the saved subtitle.
                AppPreferences.getInstance().setString("subtitle", String.format("%s", streams.get(0).getText_name()));
                currentStreamId = streams.get(0).getId();
            }

        }


    }



    /**
     * Items are matched by title text. The preferences entry sets pendingPrefRefresh and opens
     * ChooseCoursesActivity. Any other title is compared with every stream name, and each match
     * updates the subtitle, the current stream and the title, then starts a fetch. If two streams
     * share a name, both start a fetch and the last match stays current. The result of
     * onOptionsItemSelected is returned.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item)
    {

        if (!item.getTitle().equals(getResources().getString(R.string.my_preferences)))
        {
            if (!streams.isEmpty())
            {

                for (int i = 0; i < streams.size(); i++)
                {
                    if (item.getTitle().equals(streams.get(i).getText_name()))
                    {
                        ((BaseABNavActivity) activity).toolbarSubtitle.setVisibility(View.VISIBLE);
                        ((BaseABNavActivity) activity).toolbarSubtitle.setText(String.format("%s", item.getTitle()));
                        currentStreamId = streams.get(i).getId();
                        nordeNixTitle = streams.get(i);
                        fetchNordeNix();
                    }
                }
            }
        }
        else
        {
            pendingPrefRefresh = true;
            startActivity(new Intent(activity, ChooseCoursesActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((BaseABNavActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseABNavActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((BaseABNavActivity) activity).toolbar.setNavigationIcon(null);
        ((BaseABNavActivity) activity).toolbar.setTitle("Study");
        ((BaseABNavActivity) activity).toolbar.setVisibility(View.VISIBLE);

        // The reset runs when this screen has a pending preference change or when the stored
        // "is_pref" flag is set. Both are cleared first, so the reset runs once per change.
        if (pendingPrefRefresh || AppPreferences.getInstance().getBoolean("is_pref"))
        {
            AppPreferences.getInstance().setBoolean("is_pref", false);
            // The stream state and the cached menu, title and related keys are dropped.
            // loadStreams then picks the stream again from the saved subtitle, and fetchNordeNix
            // gets a fresh menu.
            currentStreamId = "";
            nordeNixTitle = null;
            pendingPrefRefresh = false;
            // streams is emptied because loadStreams appends to it.
            if (streams.size() > 0)
                streams.clear();
            AppUtils.getPreferences(this.activity).remove("daily_dose_title");
            AppUtils.getPreferences(this.activity).remove("daily_dose_home");
            AppUtils.getPreferences(this.activity).remove("study_title");
            AppUtils.getPreferences(this.activity).remove("slider");
            AppUtils.getPreferences(this.activity).remove("study");
            loadStreams();
            fetchNordeNix();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        ((BaseABNavActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseABNavActivity) activity).toolbar.setTitle("Daily Dose");
        ((BaseABNavActivity) activity).toolbar.setVisibility(View.VISIBLE);

        // loadStreams runs first so the subtitle and popup below have streams, and currentStreamId
        // is ready for setMainCategory or fetchNordeNix. onResume runs after this and sets the
        // toolbar title to "Study", which replaces the title set above.
        loadStreams();
        if (!streams.isEmpty())
        {
            ((BaseABNavActivity) activity).downArrowIV.setVisibility(View.VISIBLE);
            ((BaseABNavActivity) activity).toolbarSubtitle.setVisibility(View.VISIBLE);
            if (AppPreferences.getInstance().getString("subtitle").isEmpty())
                ((BaseABNavActivity) activity).toolbarSubtitle.setText(streams.get(0).getText_name());
            else
                ((BaseABNavActivity) activity).toolbarSubtitle.setText(AppPreferences.getInstance().getString("subtitle"));
            ((BaseABNavActivity) activity).titleLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The popup is rebuilt from the current streams on each tap. Its last item is
                    // the preferences entry, which onMenuItemClick recognizes by its title.
                    PopupMenu popupMenu = new PopupMenu(activity, ((BaseABNavActivity) activity).toolbarSubtitle, Gravity.LEFT);
                    for (int i = 0; i < streams.size(); i++)
                    {
                        popupMenu.getMenu().add(streams.get(i).getText_name());
                    }
                    popupMenu.getMenu().add(getResources().getString(R.string.my_preferences));
                    popupMenu.setOnMenuItemClickListener(NordeNixFragment.this);
                    popupMenu.show();


                }
            });

        }
        // A cached menu is shown without a network call, together with the stream id that
        // loadStreams chose.
        if (AppUtils.getPreferences(activity).get("daily_dose_home") != null)
        {
            nordeNixMenus = (ArrayList<NordeNixMenu>) AppUtils.getPreferences(activity).get("daily_dose_home");
            setMainCategory(currentStreamId);
        }
        else
            fetchNordeNix();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The cache is removed before the fetch, so if this refresh fails, the next view
                // creation fetches again.
                AppUtils.getPreferences(activity).remove("daily_dose_home");
                refreshNordeNix(NordeNixFragment.this);
            }
        });

    }
}
