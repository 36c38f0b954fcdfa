/*
 * Fetches the signed-in user's cheat notes from the server and lists them in a RecyclerView
 * through ConceptsAdapter. onCreate caches the host activity. onCreateView inflates the layout,
 * starts the request through refresh and binds the views, and onViewCreated hides the host's
 * header and wires the back button. The Retrofit callback parses the JSON reply and builds the
 * adapter on success; otherwise it swaps the main layout for the error layout. The host must be a
 * CourseActivity, because the fragment casts its activity to that type.
 */
package app.course.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.CheatModle;
import com.LorriZa.main.app.Model.FileMeta;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.ui.BaseFragment;
import app.ui.adapter.ConceptsAdapter;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import common.ApiUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CheatNoteFragment extends BaseFragment {



    /**
     * Created anew on every successful load from the parsed notes, so a reload replaces the whole
     * list rather than appending to it.
     */
    public ConceptsAdapter adapter;
    public RecyclerView conceptsRecycler;
    public ImageView backButton;
    /**
     * Host activity cached in onCreate and used as the context for the network check, toasts, the
     * adapter and auth error handling.
     */
    public Activity activity;
    public ArrayList<FileMeta> files;
    public LinearLayout mainLayout;

    public CheatNoteFragment() {
    }

    /**
     * Returns a fragment with no arguments, because the notes are fetched for the stored user
     * rather than passed in.
     */
    public static CheatNoteFragment newInstance() {
        Bundle args = new Bundle();
        CheatNoteFragment fragment = new CheatNoteFragment();
        return fragment;
    }

    /**
     * The response handler and onViewCreated use these fields, so they must be assigned from the
     * inflated view before either of them runs.
     */
    private void bindViews(View view){

        conceptsRecycler = (RecyclerView)view.findViewById(R.id.conceptsRV);
        backButton = (ImageView)view.findViewById(R.id.backIV);
        mainLayout=view.findViewById(R.id.main_layout);
        errorLayout=view.findViewById(R.id.errorLL);
    }



    private void refresh(){
        loadCheatNotes();
    }


    /**
     * Without a connection it only shows a retry toast and touches no views. Otherwise it shows
     * progress and enqueues a request keyed by the stored user id, and the callback dismisses
     * progress first on both success and failure.
     */
    private void loadCheatNotes() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            PostMCQ.getInstance();
            final WebInterface apiInterface = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = apiInterface.API_GET_CHEATNOTE(AppPreferences.getInstance().getUser().getId());
            call.enqueue(new Callback<JsonObject>() {
                public void onFailure(Call<JsonObject> call, Throwable th) {
                    dismissProgress();
                    ApiUtils.handleError(th, activity, 0);
                }

                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    // A null body, which Retrofit gives for a non-2xx HTTP status, is ignored, so
                    // the screen keeps whatever it showed before.
                    if (response.body() != null) {
                        JsonElement postResponse = response.body();
                        try {
                            JSONObject jObj = new JSONObject(postResponse.toString());
                            Gson jsonParser = new Gson();
                            jObj.toString();
                            // optString turns both the string "true" and a JSON boolean true into
                            // "true"; a missing status gives an empty string and falls to the
                            // error branch.
                            if (jObj.optString("status").equals("true")) {
                                JSONArray jArray = jObj.optJSONArray("data");

                                // Covers both a missing data key and an empty array, so an empty
                                // list is never shown; the error layout appears instead.
                                if (jArray != null && jArray.length() > 0) {

                                    ArrayList<CheatModle> CheatNotes = new ArrayList<>();
                                    for (int i = 0; i < jArray.length(); i++) {
                                        // Each element is turned back into text and mapped by Gson
                                        // onto CheatModle, keeping server order: a three-element
                                        // data array gives a three-row list.
                                        CheatModle cheat = jsonParser.fromJson(jArray.get(i).toString(), CheatModle.class);
                                        CheatNotes.add(cheat);


                                    }
                                    conceptsRecycler.setLayoutManager(new LinearLayoutManager(activity));

                                    adapter=new ConceptsAdapter(activity,CheatNotes);
                                    conceptsRecycler.setAdapter(adapter);
                                }else {
                                    errorLayout.setVisibility(View.VISIBLE);
                                    mainLayout.setVisibility(View.GONE);
                                }

                            } else {
                                // Any non-true status shows the error layout and passes auth_code
                                // on, so an auth failure and an ordinary failure look the same on
                                // this screen.
                                errorLayout.setVisibility(View.VISIBLE);
                                mainLayout.setVisibility(View.GONE);
                                AuthErrorHandler.handleAuthError(activity, jObj.optString("auth_code"));

                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged; progress is already dismissed and
                            // neither layout changes.
                            e.printStackTrace();
                        }
                    }
                }
            });
            return;
        }
        Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
    }
    public LinearLayout errorLayout;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ibt_fragment_study_concept, container, false);
        // This only enqueues the request; Retrofit delivers the callback on the main thread after
        // onCreateView returns, and by then bindViews below has set the view fields.
        refresh();
        bindViews(v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((CourseActivity)activity).headerLayout.setVisibility(View.GONE);


        conceptsRecycler.setLayoutManager(new LinearLayoutManager(activity));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CourseActivity)activity).onBackPressed();
            }
        });

    }
}
