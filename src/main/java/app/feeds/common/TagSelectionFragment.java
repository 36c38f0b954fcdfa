/*
 * Lets the user pick one person to tag from the people they follow, with a search query that
 * filters by name. onCreate reads the already-tagged list from the "already_tagged_people"
 * argument and reuses any following list cached on the host PostActivity. onViewReady fills the
 * adapter from that list, or fetches it when it is empty. The fetch turns each FollowResponse into
 * a People with the viewed user's name and picture and the follow record's user id, caches the
 * full list on the activity, and hands the filtered result to PeopleAdapter. Clicking a row
 * reports the person to the host listener and dismisses the dialog.
 */
package app.feeds.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.course.item.DisplayListAdapter;
import app.course.item.LoadingDialog;

import com.LorriZa.main.app.Feeds.Activity.PostActivity;
import com.LorriZa.main.app.Feeds.Activity.TagSelection;
import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.FollowResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the people the user follows, minus anyone already tagged, so one can be picked for
 * tagging. The host must implement TagSelection.OnPeopleChangeListener and also be a PostActivity,
 * because it is cast to one.
 */
public class TagSelectionFragment extends BaseSearchListFragment {

    /**
     * Created in createAdapter, which the base list fragment calls; the fetch callback and
     * onViewReady add items to it.
     */
    public PeopleAdapter mAdapter;
    /**
     * Null when there are no arguments or the key is missing, in which case filterAlreadyTagged
     * returns followingList unchanged.
     */
    public ArrayList<People> alreadyTaggedPeople;
    /**
     * Set to an empty list in onAttach, so it is never null afterwards. It may share its reference
     * with PostActivity.peopleList, but filtering swaps in a new list, so the activity keeps the
     * unfiltered one.
     */
    public ArrayList<People> followingList;
    public TagSelection.OnPeopleChangeListener selectionListener;
    public LoadingDialog listHelper;

    private void fetchFollowingList() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            PostMCQ.getInstance();
            WebInterface apiService = CareerPoint.createService(WebInterface.class);
            // The watcher id is placed in the query string of the full URL passed to the call, and
            // the same id is also passed as a separate argument.
            String url = "https://api.example/index.php/data_model/user/user_follow/following_list?is_watcher=" +
                    AppPreferences.getInstance().getUser().getId();
            retrofit2.Call<JsonObject> call = apiService.API_FOLLOWING_LIST(url, AppPreferences.getInstance().getUser().getId());

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    Gson parser = new Gson();
                    // getActivity is checked because the activity is cast to PostActivity below; a
                    // detached fragment just drops the reply.
                    if (response.body() == null || getActivity() == null) {
                        return;
                    }
                    JsonObject model = response.body();
                    try {
                        JSONObject js = new JSONObject(model.toString());
                        // optString turns a boolean true into "true", so both a boolean and a
                        // string status pass this check.
                        if (js.optString("status").equals("true")) {
                            // The list is replaced even when "data" is empty. In that case nothing
                            // is cached or shown, so the next onViewReady fetches again.
                            followingList = new ArrayList<>();

                            // A missing or non-array "data" throws and lands in the catch, leaving
                            // the list empty.
                            JSONArray array = js.getJSONArray("data");
                            if (array.length() > 0) {
                                People person;
                                for (int i = 0; i < array.length(); i++) {
                                    FollowResponse followResponse = parser.fromJson(array.getJSONObject(i).toString(), FollowResponse.class);
                                    person = new People();
                                    person.setName(followResponse.getViewable_user().getName());
                                    person.setProfile_picture(followResponse.getViewable_user().getProfile_picture());
                                    person.setId(followResponse.getUser_id());
                                    followingList.add(person);
                                }

                                ((PostActivity) getActivity()).peopleList = followingList;
                                mAdapter.addItems(filterAlreadyTagged());
                            }
                        } else {
                            AuthErrorHandler.handleAuthError(getActivity(), js.optString("auth_code"));
                            // When the reply has no message, the generic API error string is shown
                            // instead.
                            showMessage(js.optString("message", getActivity().getString(R.string.exception_api_error_message)), "https://api.example/index.php/data_model/user/user_follow/following_list");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull retrofit2.Call<JsonObject> call, @NonNull Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    // A failed call only shows the throwable's message; the list stays empty until
                    // the view is ready again.
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(getActivity(), R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        mAdapter = new PeopleAdapter();
        return mAdapter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tag_selection;
    }

    @Override
    public void onViewReady() {
        // A non-empty list here can only have come from the activity cache picked up in onCreate.
        if (followingList.size() > 0) {
            mAdapter.addItems(filterAlreadyTagged());
        } else {
            fetchFollowingList();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Initialised before anything else so that onViewReady can read its size even when the
        // activity has no cached list. A host that does not implement OnPeopleChangeListener fails
        // right here with IllegalArgumentException.
        followingList = new ArrayList<>();
        super.onAttach(activity);
        if (!(activity instanceof TagSelection.OnPeopleChangeListener)) {
            throw new IllegalArgumentException(activity.getLocalClassName() + " must implement OnPeopleChangeListener");
        }
        selectionListener = (TagSelection.OnPeopleChangeListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity has no list until the first fetch stores one, so the empty list from
        // onAttach is kept until then.
        if (((PostActivity) getActivity()).peopleList != null) {
            followingList = ((PostActivity) getActivity()).peopleList;
        }
        // The argument is read as a serialized ArrayList of People; any other type under that key
        // would fail the cast.
        if (getArguments() != null) {
            alreadyTaggedPeople = (ArrayList<People>) getArguments().getSerializable("already_tagged_people");

        }

    }

    /**
     * Returns the following list minus everyone whose id matches a tagged person. For example,
     * following A, B, C with B tagged gives A, C. The copy is pruned by removing the same objects
     * found in followingList, and the result is stored back so later calls start from the pruned
     * list.
     */
    public ArrayList<People> filterAlreadyTagged() {
        ArrayList<People> arrayList = new ArrayList<>();
        if (alreadyTaggedPeople == null)
            return followingList;
        arrayList.addAll(followingList);
        for (People taggedPeople : alreadyTaggedPeople) {
            for (People person : followingList) {
                if (taggedPeople.getId().equals(person.getId())) {
                    arrayList.remove(person);
                }
            }
        }
        followingList = arrayList;
        return followingList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on the fragment being shown as a dialog, because getDialog supplies the window
        // whose title is set.
        getDialog().setTitle("Choose People To Tag");
    }

    public class PeopleAdapter extends DisplayListAdapter<People> {

        /**
         * A null or blank query returns allItems itself rather than a copy. Otherwise names are
         * kept when they contain the query in any letter case, so "an" matches "DANA".
         */
        @Override
        public List<People> loadItems(String query) {
            ArrayList<People> filteredList = new ArrayList<>();
            if (query == null || query.trim().length() == 0) {
                filteredList = allItems;
            } else {
                int len = allItems.size();
                for (int i = 0; i < len; i++) {
                    if (allItems.get(i).getName().toLowerCase().contains(query.toLowerCase())) {
                        filteredList.add(allItems.get(i));
                    }
                }
            }
            return filteredList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_people_tag, parent, false);
            return new PersonViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            People person = getItem(position);
            ((PersonViewHolder) holder).bind(person);
        }


        /**
         * Binds one person row. The person field records who the row currently shows, for the
         * click handler and for stale image loads.
         */
        public class PersonViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public ImageView photoView;
            public ImageView initialsView;
            public People person;

            public PersonViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.nameTV);
                photoView = (ImageView) itemView.findViewById(R.id.imageIV);
                initialsView = (ImageView) itemView.findViewById(R.id.imageIVText);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks on a holder that has not been bound yet have no person and are
                        // ignored. The picker is dismissed either way.
                        if (selectionListener != null && person != null) {
                            selectionListener.onPeopleChanged(person);
                        }
                        dismiss();
                    }
                });
            }

            public void bind(final People person) {
                this.person = person;
                // The formatted name is written back into the shared People object, so search
                // matching and later binds see the formatted form.
                person.setName(AppUtils.formatName(person.getName()));
                // Highlight the part of the name that matches the search query
                if (PeopleAdapter.this.query != null && PeopleAdapter.this.query.trim().length() > 0) {
                    SpannableString spannableName = new SpannableString(person.getName());
                    // Matching is case-insensitive and the span length follows the query. For
                    // example, name "Maria" with query "RI" gives start 2 and highlights
                    // characters 2 to 4.
                    int start = person.getName().toLowerCase().indexOf(PeopleAdapter.this.query.toLowerCase());
                    if (start >= 0) {
                        spannableName.setSpan(
                                new ForegroundColorSpan(Color.BLUE),
                                start, start + PeopleAdapter.this.query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableName.setSpan(
                                new StyleSpan(Typeface.BOLD),
                                start, start + PeopleAdapter.this.query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                    nameView.setText(spannableName);
                } else {
                    nameView.setText(person.getName());
                }
                // A picture URL shows the photo view and loads it with Ion; without one, an avatar
                // built from the name and id is shown in the initials view instead.
                if (!TextUtils.isEmpty(person.getProfile_picture())) {
                    photoView.setVisibility(View.VISIBLE);
                    initialsView.setVisibility(View.GONE);
                    Builders.Any.B requestBuilder = Ion.with(photoView.getContext())
                            .load(person.getProfile_picture());
                    requestBuilder.asBitmap()
                            .setCallback(new FutureCallback<Bitmap>() {
                                @Override
                                public void onCompleted(Exception e, Bitmap source) {
                                    // The holder may have been rebound to another person since the
                                    // load started, in which case the result is not shown.
                                    if (PersonViewHolder.this.person != person) {
                                        return;
                                    }
                                    // A null bitmap means the load failed, so the default picture
                                    // is shown.
                                    if (source != null) {
                                        photoView.setImageBitmap(source);
                                    } else {
                                        photoView.setImageResource(R.mipmap.default_pic);
                                    }
                                }
                            });
                } else {
                    photoView.setVisibility(View.GONE);
                    initialsView.setVisibility(View.VISIBLE);
                    initialsView.setImageDrawable(AppUtils.createAvatar(person.getName(), TagSelectionFragment.this.getContext(), person.getId()));
                }
            }


        }
    }

    /**
     * Only the message is shown, as a short toast; the url argument is not used.
     */
    public void showMessage(String message, String url) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
