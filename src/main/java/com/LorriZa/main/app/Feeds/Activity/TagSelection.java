/*
 * Lets the user pick people to tag from three categories (1, 2 and 3, tied to the expert, mentor
 * and following radio buttons) and hands the picks back to the calling activity. onCreate seeds
 * taggedPeople from the "already_tagged_people" extra, builds the views and loads the first page
 * for category 1. fetchUsers requests a page keyed by lastPersonId and appends the result to that
 * category's list, which is also published to static lists on PostActivity. A scroll listener
 * moves lastPersonId to the last loaded person and asks for the next page. Row taps go through
 * updateTagged, and onClick finishes with RESULT_OK plus the list, or with RESULT_CANCELED.
 */
package com.LorriZa.main.app.Feeds.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.People;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.course.item.LoadingDialog;
import app.course.item.VerticalSpaceItemDecoration;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import common.ApiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TagSelection extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    // Declaration
    private static final String API_USER_LIST = "https://api.example/index.php/data_model/user/User_follow/users_list",
            API_USERS_URL = "https://api.example/index.php/data_model/user/User_follow/users_list?allow_tag=0";
    public LinearLayoutManager layoutManager;
    public LoadingDialog progressDialog;
    public RecyclerView usersList;
    public TextView errorText, titleText, nextButton;
    public AppCompatRadioButton mentorRadio, expertRadio, followingRadio;
    public RadioGroup categoryGroup;
    public ImageView backButton;
    public PeopleAdapter adapter;
    /**
     * One list per category, each replaced wholesale on a first-page load or by filtering;
     * taggedPeople holds the selection across all categories.
     */
    public ArrayList<People> followingPeople, taggedPeople,
            expertPeople, mentorPeople;
    /**
     * 1, 2 or 3; the response callback compares it with the category captured at request time.
     */
    public int category;
    /**
     * Empty means the next request is for the first page; otherwise it is the id of the last
     * loaded person, sent as the paging cursor. It also decides whether the callback restarts the
     * list and calls setAdapter or appends and calls swapAdapter.
     */
    public String lastPersonId = "";
    /**
     * Set to 1 by the scroll listener while a next-page request is in flight; every response and
     * failure path puts it back to 0.
     */
    public int requestFlag = 0;
    /**
     * The next page is requested once the last visible row is within 2 items of the end.
     */
    public int visibleThreshold = 2;
    public int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Stays true after a request until the item count grows past previousTotal, so one page
     * triggers one request.
     */
    public boolean loading = true;
    public int previousTotal;
    /**
     * Used with true for the first page of a category and with false for the next page at the
     * current cursor.
     */
    private void refreshUsers(boolean clear) {
        // A cleared load starts again from the category's first page.
        if (clear) {
            lastPersonId = "";
            previousTotal = 0;
            loading = true;
        }
        fetchUsers();
    }
    /**
     * Returns early with a toast when there is no network, so the progress dialog is never shown
     * in that case.
     */
    private void fetchUsers() {
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(TagSelection.this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
            return;
        }
        progressDialog.show();
        Call<JsonObject> call = null;

        int apiCategory;
        // Captured so the callback can tell whether the user switched tabs while the request was
        // running.
        final int requestCategory = category;


        WebInterface webInterface = CareerPoint.createService(WebInterface.class);

        if (category == 1) {
            String userId = ApiUtils.getUserId();
            apiCategory = R.string.expert;
            call = webInterface.API_GET_USER_LIST_BASED_CATEGORY(API_USERS_URL, userId, getString(apiCategory),lastPersonId );
        } else if (category == 2) {
            String userId = ApiUtils.getUserId();
            apiCategory=R.string.mentor;
            call = webInterface.
                    API_GET_USER_LIST_BASED_CATEGORY(API_USERS_URL, userId, getString(apiCategory),lastPersonId);
        } else if (category == 3) {
            String userId = ApiUtils.getUserId();
            call = webInterface.
                    API_GET_USER_LIST_BASED_CATEGORY(API_USERS_URL, userId, "normal",lastPersonId);

        }


        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progressDialog.dismiss();
                // A response for a tab the user has left is dropped without touching lists or
                // adapter; only requestFlag is cleared.
                if (requestCategory != category) {
                    requestFlag = 0;
                    return;
                }
                Gson jsonParser = new Gson();
                if (response.body() != null) {
                    JsonElement apiResponse = response.body();
                    JSONObject jsonResponse = null;
                    try {
                        // The Gson body is re-parsed as org.json so the opt... lookups with
                        // defaults can be used below.
                        jsonResponse = new JSONObject(apiResponse.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    requestFlag = 0;
                    // status is compared as the string "true".
                    if (jsonResponse.optString("status").equals("true")) {
                        JSONArray array = jsonResponse.optJSONArray("data");
                        if (errorText.getVisibility() == View.VISIBLE)
                            errorText.setVisibility(View.GONE);
                        // A first-page load starts the category from a fresh list so a reload does
                        // not duplicate rows; later pages append to the existing one.
                        if (TextUtils.isEmpty(lastPersonId)) {
                            if (category == 1)
                                expertPeople = new ArrayList<>();
                            else if (category == 2)
                                mentorPeople = new ArrayList<>();
                            else if (category == 3)
                                followingPeople = new ArrayList<>();
                        }

                        // An empty data array leaves the list and adapter as they were.
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                // Each entry is mapped to People with Gson and stamped with the
                                // category it was loaded for.
                                People person = jsonParser.fromJson(array.optJSONObject(i).toString(), People.class);
                                person.setCategory(category);

                                switch (category) {
                                    case 1:
                                        expertPeople.add(person);
                                        break;
                                    case 2:
                                        mentorPeople.add(person);
                                        break;
                                    case 3:
                                        followingPeople.add(person);
                                        break;
                                }
                            }
                            // The unfiltered list object is shared with PostActivity before
                            // getUsersForCategory swaps the field for a copy without
                            // already-tagged people, which the adapter then shows.
                            if (category == 1) {
                                PostActivity.peopleListC = expertPeople;
                                adapter = new PeopleAdapter(TagSelection.this, getUsersForCategory(1), 1);
                            }
                            else if (category == 2) {
                                PostActivity.peopleListB = mentorPeople;
                                adapter = new PeopleAdapter(TagSelection.this, getUsersForCategory(2), 1);
                            }
                            else if (category == 3) {
                                PostActivity.peopleListA = followingPeople;
                                adapter = new PeopleAdapter(TagSelection.this, getUsersForCategory(3), 1);
                            }
                            // The first page installs the adapter; later pages use swapAdapter
                            // with false, which does not remove and recycle the existing views.
                            if (TextUtils.isEmpty(lastPersonId))
                                usersList.setAdapter(adapter);
                            else
                                usersList.swapAdapter(adapter, false);

                        }
                    } else {
                        // A status other than "true" passes the auth code to AuthErrorHandler,
                        // then shows the server message, or a default, in errorText through
                        // showError.
                        AuthErrorHandler.handleAuthError(TagSelection.this, jsonResponse.optString("auth_code"));
                        showError(jsonResponse.optString("message", getString(R.string.exception_api_error_message)), API_USER_LIST);
                    }
                } else {
                    // A null body clears both flags so a later scroll can try the page again.
                    requestFlag = 0;
                    loading = false;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                // Clearing both flags lets the next scroll retry the same cursor.
                requestFlag = 0;
                loading = false;
                Toast.makeText(TagSelection.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Must run before the first fetch, since fetchUsers and its callback use these views and
     * category.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.title);
        errorText = (TextView) findViewById(R.id.errorTV);
        nextButton = (TextView) findViewById(R.id.ibt_toolbar_next);
        expertRadio = (AppCompatRadioButton) findViewById(R.id.mmeExpertRB);
        mentorRadio = (AppCompatRadioButton) findViewById(R.id.mentorRB);
        followingRadio = (AppCompatRadioButton) findViewById(R.id.followingRB);
        categoryGroup = (RadioGroup) findViewById(R.id.usersCategoryRG);
        usersList = (RecyclerView) findViewById(R.id.usersListRV);
        backButton = (ImageView) findViewById(R.id.ibt_toolbar_back);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        usersList.setLayoutManager(layoutManager);
        usersList.addItemDecoration(new VerticalSpaceItemDecoration(2));

        titleText.setText(getString(R.string.tag_your_friends));
        // Checked before the listener is attached, so this does not fire onCheckedChanged;
        // category is set by hand to match.
        expertRadio.setChecked(true);
        category = 1;
        categoryGroup.setOnCheckedChangeListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Returns the category's list minus anyone whose id matches a tagged person, and stores the
     * filtered copy back in the field so the scroll listener's indexing matches the adapter.
     * Example: expert list [a, b, c] with [b] tagged gives [a, c]. With taggedPeople null the list
     * itself comes back unchanged; any other category number returns null.
     */
    public ArrayList<People> getUsersForCategory(int category) {
        ArrayList<People> finalList = new ArrayList<>();
        ArrayList<People> myTaggedPeople = taggedPeople;

        if (category == 2) {
            if (myTaggedPeople == null) return mentorPeople;
            finalList.addAll(mentorPeople);
            for (People folTaggedPerson : myTaggedPeople)
                for (People mentorPerson : mentorPeople)
                    if (folTaggedPerson.getId().equals(mentorPerson.getId()))
                        finalList.remove(mentorPerson);
            mentorPeople = finalList;
            return mentorPeople;
        } else if (category == 1) {
            if (myTaggedPeople == null) return expertPeople;

            finalList.addAll(expertPeople);

            for (People folTaggedPerson : myTaggedPeople)
                for (People expertPerson : expertPeople)
                    if (folTaggedPerson.getId().equals(expertPerson.getId()))
                        finalList.remove(expertPerson);
            expertPeople = finalList;
            return expertPeople;
        } else if (category == 3) {
            if (myTaggedPeople == null) return followingPeople;
            finalList.addAll(followingPeople);
            for (People folTaggedPerson : myTaggedPeople)
                for (People followPerson : followingPeople)
                    if (folTaggedPerson.getId().equals(followPerson.getId()))
                        finalList.remove(followPerson);
            followingPeople = finalList;
            return followingPeople;
        }
        return null;
    }

    /**
     * The list is created on first use. contains keeps a person from being added twice, and the
     * done button is shown while at least one person is tagged.
     */
    public void updateTagged(People person, boolean isChecked) {
        if (taggedPeople == null)
            taggedPeople = new ArrayList<>();

        if (isChecked) {
            if (!taggedPeople.contains(person))
                taggedPeople.add(person);
        } else {
            taggedPeople.remove(person);
        }

        if (taggedPeople.size() >= 1)
            updateNextButton(true);
        else
            updateNextButton(false);
    }
    /**
     * Only the user-list key shows errorText and clears requestFlag; every call ends in a toast.
     */
    public void showError(String error, String endUrl) {
        switch (endUrl) {
            case API_USER_LIST:
                requestFlag = 0;
                errorText.setText(error);
                errorText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        Toast.makeText(TagSelection.this, error, Toast.LENGTH_SHORT).show();
    }

    public void updateNextButton(boolean show) {
        // The label is set to done on every call, whether the button is being shown or hidden.
        nextButton.setText(getString(R.string.done));
        nextButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the toolbar back button, so it also cancels and
        // finishes.
        backButton.performClick();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int resId) {
        // Switching tabs shows the category's current list unfiltered. A fetch is made only when
        // that list exists but is empty. Paging restarts from the shown list.
        lastPersonId = "";
        previousTotal = 0;
        loading = true;
        switch (resId) {
            case R.id.mmeExpertRB:
                category = 1;
                if (expertPeople != null && expertPeople.size() == 0)
                    refreshUsers(true);
                // The adapter wraps the field as it stands; if a fetch was just started, its
                // callback installs a new adapter once the data arrives.
                adapter = new PeopleAdapter(this, expertPeople, 1);
                if (errorText.getVisibility() == View.VISIBLE)
                    errorText.setVisibility(View.GONE);
                break;
            case R.id.mentorRB:
                category = 2;
                if (mentorPeople != null && mentorPeople.size() == 0)
                    refreshUsers(true);
                adapter = new PeopleAdapter(this, mentorPeople, 1);
                if (errorText.getVisibility() == View.VISIBLE)
                    errorText.setVisibility(View.GONE);
                break;
            case R.id.followingRB:
                category = 3;
                if (followingPeople != null && followingPeople.size() == 0)
                    refreshUsers(true);
                adapter = new PeopleAdapter(this, followingPeople, 1);
                if (errorText.getVisibility() == View.VISIBLE)
                    errorText.setVisibility(View.GONE);
                break;
            default:
                // Unknown ids return before the adapter is touched, though the paging state above
                // is already reset.
                return;
        }
        usersList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibt_toolbar_back:
                setResult(RESULT_CANCELED);
                break;
            case R.id.ibt_toolbar_next:
                if (taggedPeople != null && taggedPeople.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("already_tagged_people", taggedPeople);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
                break;
            default:
                return;
        }
        finish();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_selection);
        progressDialog = new LoadingDialog(this);
        followingPeople = new ArrayList<>();
        expertPeople = new ArrayList<>();
        mentorPeople = new ArrayList<>();
        // Seeding from the caller keeps earlier picks selected and lets getUsersForCategory hide
        // them from the lists.
        taggedPeople = (getIntent() != null && getIntent().hasExtra("already_tagged_people")) ?
                (ArrayList<People>) getIntent().getExtras().getSerializable("already_tagged_people") :
                new ArrayList<People>();

        initViews();
        // The first page is fetched only after initViews has set category 1 and bound the views.
        refreshUsers(true);
        usersList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Paging only starts once more than 10 items are loaded.
                if (totalItemCount > 10) {
                    if (loading) {
                        // The previous page counts as arrived once the count rises. Example:
                        // previousTotal 0 and 12 items clears loading and sets previousTotal to
                        // 12.
                        if (totalItemCount > previousTotal) {
                            loading = false;
                            previousTotal = totalItemCount;
                        }
                    }
                    if(!loading){
                        // Example: 12 items, 8 visible and the first visible at 3 gives 12 - 8 =
                        // 4, which is at most 3 + 2 = 5, so the next page is requested.
                        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                            if (category == 1) {
                                // The cursor is the id of the last item in the adapter, which
                                // matches the category list because the adapter is built from that
                                // list.
                                lastPersonId = expertPeople.get(totalItemCount - 1).getId();
                            } else if (category == 2) {
                                lastPersonId = mentorPeople.get(totalItemCount - 1).getId();
                            } else if (category == 3) {
                                lastPersonId = followingPeople.get(totalItemCount - 1).getId();
                            }
                            // requestFlag blocks overlapping requests. loading is set again
                            // afterwards so no new request fires until the count grows.
                            if (requestFlag == 0 && AppUtils.isNetworkAvailable(TagSelection.this)) {
                                refreshUsers(false);
                                loading = true;
                                requestFlag = 1;
                            }
                        }
                    }

                }
            }
        });


    }

    public interface OnPeopleChangeListener {
        public void onPeopleChanged(People person);
    }

    /**
     * Holds the given list by reference, so the rows read and change the same People objects the
     * activity keeps.
     */
    public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.PersonViewHolder> {
        public ArrayList<People> people;
        public Activity context;
        public int category;

        public PeopleAdapter(Activity context, ArrayList<People> people, int category) {
            this.context = context;
            this.people = people;
            this.category = category;
        }

        @Override
        public int getItemCount() {
            return people.size();
        }

        @Override
        public PersonViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
            View view = ApiUtils.inflate(parent,
                    R.layout.single_row_tag_list,
                    parent,
                    false);
            return new PersonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PersonViewHolder holder, int position) {
            holder.bind(people.get(position));
        }

        public class PersonViewHolder extends RecyclerView.ViewHolder {
            public AppCompatCheckedTextView nameText;
            public ImageView photoImage, initialsImage;
            public People person;

            public PersonViewHolder(View itemView) {
                super(itemView);
                nameText = (AppCompatCheckedTextView) itemView.findViewById(R.id.nameTV);
                photoImage = (ImageView) itemView.findViewById(R.id.imageIV);
                initialsImage = (ImageView) itemView.findViewById(R.id.imageIVText);

                // A tap flips the tagged flag on the person at the holder's current adapter
                // position, reports it to updateTagged and swaps the check mark directly, without
                // rebinding the row.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        People tempPerson = PeopleAdapter.this.people.get(getAdapterPosition());
                        if (!tempPerson.isTagged()) {
                            PeopleAdapter.this.people.get(getAdapterPosition()).setTagged(true);
                            ((TagSelection) PeopleAdapter.this.context).updateTagged(PeopleAdapter.this.people.get(getAdapterPosition()),
                                    PeopleAdapter.this.people.get(getAdapterPosition()).isTagged());
                            nameText.setCheckMarkDrawable(R.drawable.check_on);
                        } else {
                            PeopleAdapter.this.people.get(getAdapterPosition()).setTagged(false);
                            ((TagSelection) PeopleAdapter.this.context).updateTagged(PeopleAdapter.this.people.get(getAdapterPosition()),
                                    PeopleAdapter.this.people.get(getAdapterPosition()).isTagged());
                            nameText.setCheckMarkDrawable(R.drawable.check_off);
                        }
                    }
                });
            }

            public void bind(final People person) {
                this.person = person;
                // The formatted name is written back into the model, so the stored name changes on
                // each bind.
                person.setName(AppUtils.formatName(person.getName()));
                nameText.setText(person.getName());

                // With a picture URL the photo is loaded through Ion. Without one, an avatar
                // generated from the name and id is shown in the second image view.
                if (!TextUtils.isEmpty(person.getProfile_picture())) {
                    photoImage.setVisibility(View.VISIBLE);
                    initialsImage.setVisibility(View.GONE);

                    Ion.with(photoImage.getContext())
                            .load(person.getProfile_picture())
                            .asBitmap()
                            .setCallback(new FutureCallback<Bitmap>() {
                                @Override
                                public void onCompleted(Exception e, Bitmap object) {
                                    // The holder may have been rebound to another person since the
                                    // load started, in which case the result is not shown.
                                    if (PersonViewHolder.this.person != person) {
                                        return;
                                    }
                                    ImageView imageView = photoImage;
                                    if (object != null)
                                        imageView.setImageBitmap(object);
                                    else imageView.setImageResource(R.mipmap.default_pic);
                                }
                            });
                } else {
                    photoImage.setVisibility(View.GONE);
                    initialsImage.setVisibility(View.VISIBLE);
                    initialsImage.setImageDrawable(AppUtils.createAvatar(person.getName(), TagSelection.this, person.getId()));
                }

                // The check mark is set from the model's flag on each bind, so recycled rows show
                // the right state.
                if (person.isTagged())
                    nameText.setCheckMarkDrawable(R.drawable.check_on);
                else nameText.setCheckMarkDrawable(R.drawable.check_off);
            }
        }
    }

}
