/*
 * Shows a list of video lectures in a RecyclerView and lets the adapter report favourite toggles
 * back. onAttach stores the context and casts it to the hosting NordeNix activity, and
 * onCreateView finds the RecyclerView. onViewCreated then either binds an adapter over the
 * activity's existing videos list or, when that list is empty, calls loadVideos. loadVideos
 * requests the video data with the user id, parses each entry of the reply's data array into a
 * Video in that shared list, and binds a fresh VideoLectureAdapter. onFavouriteChanged writes the
 * new flag into the same list and redraws.
 */
package app.nordenix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.listener.FavouriteListener;
import app.nordenix.adapter.VideoLectureAdapter;
import app.ui.BaseFragment;
import app.notes.retrofit.AuthErrorHandler;

import com.LorriZa.main.app.NordeNix.Activity.NordeNix;
import com.LorriZa.main.app.Model.Video;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.animation.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

/**
 * The video list lives on the NordeNix activity, so a recreated fragment reuses it instead of
 * requesting again.
 */
public class CurrentAffairFragment extends BaseFragment implements FavouriteListener {

    /**
     * Set in onAttach and used for the layout manager in initViews and by the adapter, so onAttach
     * must run before onCreateView.
     */
    public Context context;
    /**
     * Assigned in initViews from the inflated layout. It stays null until onCreateView has run,
     * and loadVideos' callback writes to it.
     */
    public RecyclerView nordeNixRecyclerView;
    /**
     * Same object as context, cast in onAttach. Its videos list is the shared store that the
     * adapter and onFavouriteChanged index into.
     */
    public NordeNix nordeNixActivity;

    /**
     * Rebuilt on every bind, both in onViewCreated and after a successful load. It stays null if
     * neither has bound one.
     */
    public VideoLectureAdapter adapter;

    /**
     * The arguments bundle is empty and nothing reads it back.
     */
    public static CurrentAffairFragment newInstance() {
        Bundle args = new Bundle();
        CurrentAffairFragment fragment = new CurrentAffairFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private void initViews(View view){
        nordeNixRecyclerView = view.findViewById(R.id.ibt_daily_dose_RV);
        nordeNixRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void loadVideos(){
        // When offline, no request is made and the list is left as it is; only a toast appears.
        if (AppUtils.isNetworkAvailable(nordeNixActivity)) {
            // Both callbacks dismiss this progress first thing, on success or failure.
            showProgress();

            WebInterface service = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = service.API_GET_SINGLE_CAT_VIDEO_DATA(ApiUtils.getUserId(), "0","", "", "", "");
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson gson = new Gson();
                    if (response.body() != null) {

                        JsonElement baseResponse = response.body();
                        JSONObject jsonPostResponse;
                        try {
                            jsonPostResponse = new JSONObject(baseResponse.toString());
                            // optBoolean gives false when status is missing, so a reply without it
                            // goes to the auth-error branch.
                            boolean status = jsonPostResponse.optBoolean("status");
                            if (status) {
                                // getJSONArray throws before the clear below if data is absent or
                                // not an array, so the old list survives that case.
                                JSONArray data = jsonPostResponse.getJSONArray("data");
                                nordeNixActivity.videos.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    // If an entry is not an object, getJSONObject throws and the
                                    // loop stops, leaving the list partly filled and no new
                                    // adapter bound.
                                    JSONObject item = data.getJSONObject(i);
                                    Video video = new Gson().fromJson(item.toString(), Video.class);
                                    // Items are appended to the activity's list. The list is
                                    // cleared before each response fills it, so overlapping
                                    // requests fill it once.
                                    nordeNixActivity.videos.add(video);
                                }
                                // The adapter is built over the activity's list itself, so a
                                // position the adapter reports is the index onFavouriteChanged
                                // uses.
                                adapter = new VideoLectureAdapter(nordeNixActivity, nordeNixActivity.videos, context, CurrentAffairFragment.this);
                                nordeNixRecyclerView.setAdapter(adapter);
                            } else {
                                // optString yields an empty string when auth_code is missing, and
                                // the handler is called either way.
                                String authCode = jsonPostResponse.optString("auth_code");
                                AuthErrorHandler.handleAuthError(nordeNixActivity, authCode);
                            }
                        } catch (JSONException e) {
                            // A parse error is only logged; the progress is already dismissed and
                            // the screen keeps what it showed.
                            e.printStackTrace();
                        }
                    }
                }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    // The failure's own message is shown as is.
                    Toast.makeText(nordeNixActivity, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(nordeNixActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * position indexes nordeNixActivity.videos, the list the adapter was built from. adapter must
     * already be set when this is called.
     */
    @Override
    public void onFavouriteChanged(int position, String status) {
        nordeNixActivity.videos.get(position).setIs_favourite(status);
        adapter.notifyDataSetChanged();
    }

    /**
     * The hosting context must be a NordeNix. Any other host makes this cast throw
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
        nordeNixActivity = (NordeNix) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ibt_fragment_daily_dose_current_affair, null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A non-empty list binds at once with no request. Example: a view recreated after 12
        // videos loaded shows those 12 without a network call. After a reply with an empty data
        // array the list is still empty, so the next view creation requests again.
        if (!nordeNixActivity.videos.isEmpty()) {
            adapter = new VideoLectureAdapter(nordeNixActivity, nordeNixActivity.videos, context, CurrentAffairFragment.this);
            nordeNixRecyclerView.setAdapter(adapter);
            return;
        }
        loadVideos();
    }
}
