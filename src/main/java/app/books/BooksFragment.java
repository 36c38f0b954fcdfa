/*
 * Shows the books of the user's chosen stream, grouped by category, and lets the user switch
 * stream or search. onCreate and onCreateView set up the activity reference, the stream list and
 * the views; onViewCreated then calls initCategories, which reads the saved stream map, picks the
 * current stream and its cat_id, wires the toolbar subtitle to a stream popup, and loads books for
 * that cat_id. Each landing page response refills booksDataArrayList, and showBooksList rebuilds
 * both adapters from it. Taps on a category or book go through onCategoryClick and onBookSelected
 * to CategoryBooksFragment. Search results go through search and searchBooks to
 * BookSearchFragment. All these steps share cat_id, streamResponse, mainCategory and the saved
 * "subtitle" preference.
 */
package app.books;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.widget.PopupMenu;

import app.ui.BaseFragment;
import app.ui.bookcallbacks.BookSelectListener;
import app.course.adapter.BookListAdapter;
import app.course.adapter.CategoryAdapter;
import app.course.purchase.CategoryExamFragment;
import app.ui.bookfragments.BookSearchFragment;
import app.ui.bookfragments.CategoryBooksFragment;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Login.Activity.ChooseCoursesActivity;
import com.LorriZa.main.app.Model.Book_Data;
import com.LorriZa.main.app.Model.SearchBookList;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Response.Registration.StreamResponse;
import com.LorriZa.main.app.Response.Registration.SubStreamResponse;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

/**
 * Acts as the callback for both adapters (BookSelectListener) and for the stream popup menu, so
 * every selection comes back into this fragment.
 */
public class BooksFragment extends BaseFragment implements
        BookSelectListener
        , PopupMenu.OnMenuItemClickListener {
    public RecyclerView booksTitleRecyclerView, booksRecyclerView;
    public ArrayList<Book_Data> booksDataArrayList;
    /**
     * bookTitle and bookCategory hold the last selection and the last shown category, and both are
     * passed on by onBookSelected; searchContent holds the current search query.
     */
    public String bookTitle, bookBuyNow, courseName, bookCategory, searchContent;
    public SwipeRefreshLayout swipeRefreshLayout;
    public BookListAdapter booksAdapter;
    public CategoryAdapter booksTitleAdapter;
    /**
     * The keys are the user's streams. mainCategory copies them in the map's iteration order, and
     * that order is the order of the popup entries.
     */
    public LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>> SelectedPrefs;
    public ArrayList<StreamResponse> mainCategory;
    public RelativeLayout bookNotFoundLayout;
    public FrameLayout noContentLayout;
    /**
     * Id of the current stream, sent with the landing page request and handed to BookListAdapter.
     */
    public String cat_id;
    public StreamResponse streamResponse;
    public RelativeLayout mainParentLayout;
    /**
     * Set to true each time the preferences screen is started from the popup.
     */
    public boolean is_preferences = false;
    /**
     * Id of the last result of the previous search, sent with the next search request; search()
     * resets it to empty for a new query.
     */
    public String last_course_id = "";

    /**
     * Picks the current stream. The saved "study_title" stream wins whenever a subtitle is saved
     * and that stream exists. Otherwise the stream whose name equals the saved subtitle is used,
     * and otherwise the first stream. Example: subtitle "A" with a saved study_title B sets cat_id
     * to A's id in the loop, but the block below resets it to B's id and saves "B" as the
     * subtitle.
     */
    private void initCategories() {
        SelectedPrefs = (LinkedHashMap<StreamResponse, ArrayList<SubStreamResponse>>) AppUtils.getPreferences(activity).get("category");
        if (SelectedPrefs != null) {
            // Appends without clearing, so mainCategory must be empty on entry; onCreate and
            // onCreateView both create a new list so popup entries are not duplicated.
            for (StreamResponse i : SelectedPrefs.keySet()) {
                mainCategory.add(i);
            }
            if (!AppPreferences.getInstance().getString("subtitle").isEmpty()) {
                streamResponse = (StreamResponse) AppUtils.getPreferences(activity).get("study_title");
                if (streamResponse != null) {
                    cat_id = streamResponse.getId();
                }
                // Runs even when study_title was found, but then it changes only cat_id, and the
                // streamResponse block below overwrites that value.
                for (int i = 0; i < mainCategory.size(); i++) {
                    if (AppPreferences.getInstance().getString("subtitle").equals(mainCategory.get(i).getText_name())) {
                        cat_id = mainCategory.get(i).getId();
                        if (streamResponse == null) streamResponse = mainCategory.get(i);
                        break;
                    }
                }
            } else {
                streamResponse = mainCategory.get(0);
                cat_id = mainCategory.get(0).getId();
            }
            // Writes the chosen name back as "subtitle", so the same stream is restored the next
            // time this runs.
            if(streamResponse!=null) {
                ((BaseABNavActivity) activity).toolbarSubtitle.setText(streamResponse.getText_name());
                AppPreferences.getInstance().setString("subtitle", String.format("%s", streamResponse.getText_name()));
                cat_id = streamResponse.getId();
            }else{
                ((BaseABNavActivity) activity).toolbarSubtitle.setText(mainCategory.get(0).getText_name());
                AppPreferences.getInstance().setString("subtitle", String.format("%s", mainCategory.get(0).getText_name()));
                cat_id = mainCategory.get(0).getId();
            }
        }
    }

    /**
     * Arguments are left empty; nothing in this fragment reads them.
     */
    public static BooksFragment newInstance() {
        Bundle bundle = new Bundle();
        BooksFragment fragment = new BooksFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Packs the four values under "category", "position", "sub_cat" and "course_data" for
     * CategoryExamFragment; the strings go in through putSerializable.
     */
    public static CategoryExamFragment createCourseBookFragment(String postion, String category, String sub_cat, Book_Data course_data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        bundle.putSerializable("position", postion);
        bundle.putSerializable("sub_cat", sub_cat);
        bundle.putSerializable("course_data", course_data);
        CategoryExamFragment categoryExamFragment = new CategoryExamFragment();
        categoryExamFragment.setArguments(bundle);
        return categoryExamFragment;
    }


    /**
     * The category strip scrolls horizontally and the book list vertically; both need a layout
     * manager before an adapter is set.
     */
    private void bindViews(View view) {

        booksRecyclerView = view.findViewById(R.id.frag_bookRV);
        booksTitleRecyclerView = view.findViewById(R.id.frag_booksTitle);
        noContentLayout =  view.findViewById(R.id.layoutNoContentFound);
        mainParentLayout =  view.findViewById(R.id.mainParentLL);
        booksTitleRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        booksRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        bookNotFoundLayout = view.findViewById(R.id.rl_book_not_found);

        ((BaseABNavActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseABNavActivity) activity).toolbar.setTitle(R.string.Books);
        ((BaseABNavActivity) activity).toolbar.setVisibility(View.VISIBLE);
}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_books, container, false);
        // A fresh list here means that recreating the view, as when returning from the back stack,
        // does not make initCategories add every stream twice.
        mainCategory = new ArrayList<>();
        bindViews(view);
        return view;
    }

    /**
     * The flag is not read; every call goes straight to a landing page fetch for the current
     * cat_id.
     */
    private void reloadBooks(boolean checkBooksCategories) {

            fetchLandingPageBooks();

    }

    /**
     * Asks for landing page books for cat_id. When offline, only a toast is shown and the current
     * list stays. When the body is null, or parsing throws JSONException, only the progress
     * indicator is dismissed. On failure the error is passed to ApiUtils.handleError.
     */
    private void fetchLandingPageBooks() {
        if (AppUtils.isNetworkAvailable(activity)){
            showProgress();
            Call<JsonObject> call = CareerPoint
                    .createService(WebInterface.class)
                    .API_GET_LANDING_PAGE_BOOK_DATA(ApiUtils.getUserId(), "5" ,cat_id);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponseResponse) {
                    dismissProgress();
                    Gson parser =new Gson();
                    if (apiResponseResponse.body() != null) {
                        JsonObject bookPurchasedList = apiResponseResponse.body();
                        bookPurchasedList.toString();
                        // A new list for each response, so books of the previously chosen stream
                        // are not kept when switching.
                        booksDataArrayList = new ArrayList<>();

                        try {
                            // Converts to org.json so optString and optJSONArray can return
                            // defaults instead of throwing on missing keys.
                            JSONObject jObj = new JSONObject(bookPurchasedList.toString());
                            if (jObj.optString("status").equals("true")) {
                                JSONArray jsonArray = jObj.optJSONArray("data");
                                // A reply without a data array counts as no books.
                                if (jsonArray == null) jsonArray = new JSONArray();
                                // Decides between the no-content panel and the main layout before
                                // the list is built; showBooksList then picks a second layout
                                // inside the main one.
                                if ((jsonArray.length() > 0)){
                                    noContentLayout.setVisibility(View.GONE);
                                    mainParentLayout.setVisibility(View.VISIBLE);

                                }else{
                                    noContentLayout.setVisibility(View.VISIBLE);
                                    mainParentLayout.setVisibility(View.GONE);

                                }
                            // Each element is turned back into JSON text and parsed by Gson into a
                            // Book_Data, keeping the server's order.
                            for (int i=0;i<jsonArray.length();i++){
                                Book_Data book_data =parser.fromJson(jsonArray.get(i).toString(),Book_Data.class);
                                booksDataArrayList.add(book_data);
                            }

                                showBooksList();

                            } else {
                                // On a non-true status, the main layout is hidden and the
                                // no-content panel shown, but only when both views exist.
                                if (mainParentLayout!=null){
                                    if (noContentLayout!=null){
                                        mainParentLayout.setVisibility(View.GONE);
                                        noContentLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                String auth_code = jObj.optString("auth_code");
                                AuthErrorHandler.handleAuthError(activity,auth_code);
                                // Drops the cached "study" entry, so nothing stale is reused after
                                // a failed or unauthorised reply.
                                AppUtils.getPreferences(activity).remove("study");
                            showMessage(jObj.optString( "message"),"https://books-portal.example/index.php/data_model/book/get_landing_page_book_data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity,0);
                }
            });
        }else
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();

    }
    /**
     * Runs the query in searchContent, paged by last_course_id. A non-empty result replaces the
     * fragment container with BookSearchFragment and adds it to the back stack, so Back returns
     * here. getString("message") throws when the key is absent; the catch below then only prints
     * the exception.
     */
    private void searchBooks() {
        if (AppUtils.isNetworkAvailable(activity)){
            showProgress();
            PostMCQ mcqNumber = PostMCQ.getInstance();
            Call<JsonObject> call = CareerPoint
                    .createService(WebInterface.class)
                    .API_SEARCH_BOOK_EXAM(ApiUtils.getUserId(), searchContent, last_course_id);

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponseResponse) {
                    dismissProgress();
                    if (apiResponseResponse.body() != null) {
                        JsonObject subjectResponse = apiResponseResponse.body();
                        try {
                            JSONObject jObj = new JSONObject(subjectResponse.toString());
                            ArrayList<SearchBookList> CourseArrayList;
                            Gson parser =new Gson();
                            jObj.toString();
                            if (jObj.optString("status").equals("true")) {
                                JSONArray jsonArray = jObj.optJSONArray("data");
                                if ((jsonArray != null) && (jsonArray.length() > 0)){
                                    CourseArrayList = new ArrayList<>();

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        SearchBookList course = parser.fromJson(jsonArray.get(i).toString(),SearchBookList.class);
                                        CourseArrayList.add(course);
                                    }
                                    // Example: results with ids 11, 12 and 13 leave last_course_id
                                    // as "13" for the next request.
                                    last_course_id = CourseArrayList.get(CourseArrayList.size() -1).getId();
                                    ((BaseABNavActivity)activity).getSupportFragmentManager().beginTransaction()
                                            .replace(R.id.fragment_container, BookSearchFragment.newInstance(CourseArrayList))
                                            .addToBackStack("course_searched_query")
                                            .commit();
                                } else {
                                    showMessage(jObj.getString("message"),"https://books-portal.example/index.php/data_model/book/search_book_exam");
                                }

                            } else {
                                String auth_code = jObj.optString("auth_code");
                                AuthErrorHandler.handleAuthError(activity,auth_code);
                                showMessage(jObj.getString("message"),"https://books-portal.example/index.php/data_model/book/search_book_exam");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity,0);
                }
            });
        }else
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();

    }

    /**
     * Resets the saved "my_course" flag to "0" each time the list is shown. Visibility is decided
     * from the first category's book list only: an empty first list shows the not-found layout.
     * The category strip is refreshed in either case.
     */
    private void showBooksList() {
        AppPreferences.getInstance().setString("my_course", "0");
        if (!booksDataArrayList.isEmpty() && booksDataArrayList.get(0).getList().size() != 0) {
            bookNotFoundLayout.setVisibility(View.GONE);
            booksRecyclerView.setVisibility(View.VISIBLE);
            // The adapter calls back into this fragment through BookSelectListener with the list,
            // cat_id and the same "5" sent in the request.
            booksAdapter = new BookListAdapter(activity, booksDataArrayList, cat_id, "5",BooksFragment.this);
            booksRecyclerView.setAdapter(booksAdapter);
        } else {
            bookNotFoundLayout.setVisibility(View.VISIBLE);
            booksRecyclerView.setVisibility(View.GONE);

        }
        showBookTitles(cat_id);
    }

    /**
     * Records the category that onBookSelected later forwards. The strip adapter receives the
     * whole booksDataArrayList, so its positions match the indexes used by onCategoryClick.
     */
    public void showBookTitles(String cat_id) {
        bookCategory = cat_id;
        booksTitleAdapter = new CategoryAdapter(activity,  booksDataArrayList, BooksFragment.this);
        booksTitleRecyclerView.setAdapter(booksTitleAdapter);
    }

    /**
     * Called with new query text.
     */
    public void search(String text) {
        searchContent = text;
        // A new query starts from its first page.
        last_course_id = "";
        searchBooks();
    }

    @Override
    public void onBookSelected(String selected, String cat_id, Book_Data courseData) {
        bookTitle = selected;
        if(((BaseABNavActivity)activity).searchView.getVisibility()== View.VISIBLE){
            ((BaseABNavActivity)activity).searchView.setVisibility(View.GONE);
        }

        if(((BaseABNavActivity)activity).notificationIV.getVisibility()==View.VISIBLE){
            ((BaseABNavActivity)activity).notificationIV.setVisibility(View.GONE);
        }
        if(((BaseABNavActivity)activity).notificationCountTV.getVisibility()==View.VISIBLE){
            ((BaseABNavActivity)activity).notificationCountTV.setVisibility(View.GONE);
        }

        if(((BaseABNavActivity)activity).mainContentLL.getVisibility()== View.VISIBLE){
            ((BaseABNavActivity)activity).mainContentLL.setVisibility(View.GONE);
        }

        ((BaseABNavActivity)activity).getSupportFragmentManager().beginTransaction()
                .addToBackStack("Books")
                .replace(R.id.fragment_container, CategoryBooksFragment.newInstance(courseName, bookCategory, bookTitle, courseData))
                .commit();
    }

    /**
     * The position indexes booksDataArrayList. A category with no books does nothing; otherwise
     * its own id becomes the selected value and its parent id the category.
     */
    public void onCategoryClick(int position) {
        if (!booksDataArrayList.get(position).getList().isEmpty())
            onBookSelected(booksDataArrayList.get(position).getCategory_info().getId(), booksDataArrayList.get(position).getCategory_info().getParent_id(),booksDataArrayList.get(position));
    }

    // Only errors of the landing page request are shown to the user.
    public void showMessage(String message, String api_url) {
        // Matches the exact request URL string; any other value shows nothing.
        switch (api_url) {
            case "https://books-portal.example/index.php/data_model/book/get_landing_page_book_data":
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Caches the host activity in the BaseFragment field before any view callback casts it to
     * BaseABNavActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        mainCategory = new ArrayList<>();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            if (((String) item.getTitle()).equalsIgnoreCase(getResources().getString(R.string.my_preferences))) {
                is_preferences = true;
                startActivity(new Intent(activity, ChooseCoursesActivity.class));
            } else {
                if (!mainCategory.isEmpty()) {
                    for (int i = 0; i < mainCategory.size(); i++) {
                        if (item.getTitle().equals(mainCategory.get(i).getText_name())) {
                            cat_id = mainCategory.get(i).getId();
                            streamResponse = mainCategory.get(i);
                            AppUtils.getPreferences(activity).remove("slider");
                            AppUtils.getPreferences(activity).remove("study");
                            // The request runs asynchronously, so saving "study_title" after this
                            // call still happens before the response arrives.
                            reloadBooks(true);
                            ((BaseABNavActivity) activity).toolbarSubtitle.setVisibility(View.VISIBLE);
                            ((BaseABNavActivity) activity).toolbarSubtitle.setText(String.format("%s", item.getTitle()));
                            AppUtils.getPreferences(activity).put("study_title", streamResponse);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            is_preferences = true;
            startActivity(new Intent(activity, ChooseCoursesActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
            ((BaseABNavActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseABNavActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((BaseABNavActivity) activity).toolbar.setNavigationIcon(null);
        ((BaseABNavActivity) activity).toolbar.setTitle(R.string.Books);
        ((BaseABNavActivity) activity).toolbar.setVisibility(View.VISIBLE);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((BaseABNavActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseABNavActivity) activity).toolbar.setTitle("Study");
        ((BaseABNavActivity) activity).toolbar.setVisibility(View.VISIBLE);
        initCategories();
        if (!mainCategory.isEmpty()) {
            ((BaseABNavActivity) activity).downArrowIV.setVisibility(View.VISIBLE);
            ((BaseABNavActivity) activity).toolbarSubtitle.setVisibility(View.VISIBLE);
            // Shows the saved subtitle when one exists, otherwise the first stream's name.
            if(AppPreferences.getInstance().getString("subtitle").isEmpty())
                ((BaseABNavActivity) activity).toolbarSubtitle.setText(mainCategory.get(0).getText_name());
            else
                ((BaseABNavActivity) activity).toolbarSubtitle.setText((AppPreferences.getInstance().getString("subtitle")));

            ((BaseABNavActivity) activity).titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Category picker: one entry per stream plus a bold "my preferences" entry
                    PopupMenu popup = new PopupMenu(activity, ((BaseABNavActivity) activity).toolbarSubtitle, Gravity.LEFT);

                    for (int i = 0; i < mainCategory.size(); i++) {
                        popup.getMenu().add(mainCategory.get(i).getText_name());
                    }
                    SpannableString spanString = new SpannableString(getResources().getString(R.string.my_preferences));
                    // Both spans cover the whole string, making the preferences entry bold and in
                    // the primary colour, unlike the plain stream entries.
                    spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 33);
                    spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, spanString.length(), 0);
                    popup.getMenu().add(spanString);
                    // Routes every popup choice, including the preferences entry, to
                    // onMenuItemClick.
                    popup.setOnMenuItemClickListener((PopupMenu.OnMenuItemClickListener) BooksFragment.this);
                    popup.show();
                }
            });
            // The first load, done only once a stream and its cat_id are known.
            reloadBooks(true);
        }
    }
}
