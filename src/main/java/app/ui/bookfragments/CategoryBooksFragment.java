/*
 * Shows the books of one sub-category fetched from the server, under a toolbar titled with the
 * category name. newInstance packs the position, category, sub-category and Book_Data into
 * arguments. onViewCreated reconfigures the host BaseABNavActivity's toolbar, reads the arguments
 * and calls loadBooks. loadBooks requests the sub-category's books, parses the "data" array with
 * Gson into bookListArrayList and attaches a CourseListAdapter over that list, and onDestroy hides
 * the host toolbar again.
 */
package app.ui.bookfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Common.BaseABNavActivity;
import com.LorriZa.main.app.Model.BookList;
import com.LorriZa.main.app.Model.Book_Data;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.animation.AppUtils;
import app.course.adapter.CourseListAdapter;
import app.notes.retrofit.AuthErrorHandler;
import app.ui.BaseFragment;

import common.ApiUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryBooksFragment extends BaseFragment {
    public ArrayList<BookList> bookListArrayList;
    public RecyclerView courseListView;
    public String category;
    public String position, subCategory;
    public CourseListAdapter adapter;
    public Book_Data bookData;

    /**
     * Every value is stored with putSerializable, and readArguments reads the Strings back with
     * getString, which works because the stored objects are Strings.
     */
    public static CategoryBooksFragment newInstance(final String position, final String category, final String subCat, final Book_Data books) {

        final Bundle args = new Bundle();
        args.putSerializable("category", category);
        args.putSerializable("position", position);
        args.putSerializable("sub_cat", subCat);
        args.putSerializable("Books", books);

        final CategoryBooksFragment categoryBooksFragment = new CategoryBooksFragment();
        categoryBooksFragment.setArguments(args);

        return categoryBooksFragment;

    }

    /**
     * Called from onViewCreated only when arguments exist. When there is no "Books" entry,
     * bookData keeps its previous value, which is null on a fresh fragment.
     */
    private void readArguments(@NonNull final Bundle args) {

        category = args.getString("category");
        subCategory = args.getString("sub_cat");
        position = args.getString("position");
        if (args.containsKey("Books")) {
            bookData = (Book_Data) args.getSerializable("Books");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_all_book, container, false);
    }

    /**
     * Hides the shared host toolbar when this fragment is destroyed, since onViewCreated
     * reconfigured it for this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseABNavActivity) activity).toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        // The host's toolbar is switched to a back-arrow layout: the subtitle, title block, down
        // arrow and filter icon are hidden, the view-all label is shown, and the navigation icon
        // is routed to onBackPressed.
        super.onViewCreated(view, savedInstanceState);
        ((BaseABNavActivity) activity).downArrowIV.setVisibility(View.GONE);
        ((BaseABNavActivity) activity).toolbarSubtitle.setVisibility(View.GONE);
        ((BaseABNavActivity) activity).titleLayout.setVisibility(View.GONE);
        ((BaseABNavActivity) activity).viewAllText.setVisibility(View.VISIBLE);
        ((BaseABNavActivity) activity).filterCircleImage.setVisibility(View.GONE);
        ((BaseABNavActivity) activity).toolbar.setNavigationIcon(R.drawable.ibt_back);
        ((BaseABNavActivity) activity).toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        ((BaseABNavActivity) activity).setupActionBar();
        // Creating a new list on each view creation stops books from an earlier load being shown
        // twice when the view is rebuilt.
        bookListArrayList = new ArrayList<>();
        courseListView = view.findViewById(R.id.courseListRV);
        courseListView.setLayoutManager(new LinearLayoutManager(activity));
        // The lines after this dereference bookData, so the arguments must carry a "Books" entry
        // with non-null category info, or view creation throws NullPointerException.
        if (getArguments() != null) {
            readArguments(getArguments());
        }
        ((BaseABNavActivity) activity).toolbarTitle.setVisibility(View.VISIBLE);
        ((BaseABNavActivity) activity).toolbarTitle.setText(bookData.getCategory_info().getName());
        ((BaseABNavActivity) activity).viewAllText.setText(bookData.getCategory_info().getName());
        loadBooks();
    }

    private void loadBooks() {
        // With no network the request is skipped and a retry toast is shown; the list stays empty
        // and no adapter is attached.
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            // The request is keyed by the stored user id and the sub-category from the arguments.
            // Retrofit's enqueue runs it off the main thread and delivers the callback on the main
            // thread.
            final Call<JsonObject> callable = CareerPoint.createService(WebInterface.class).API_GET_ALL_CATEGORY_BOOK_DATA(ApiUtils.getUserId(), subCategory);
            callable.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The progress indicator is dismissed first on every response. A null body, as
                    // with a non-2xx HTTP status, shows nothing further.
                    dismissProgress();
                    final Gson jsonParser = new Gson();
                    if (response.body() != null) {
                        final JsonElement apiResponse = response.body();
                        apiResponse.toString();
                        try {
                            JSONObject main = new JSONObject(apiResponse.toString());
                            String status = main.optString("status");
                            // Only the exact string "true" counts as success. optString returns an
                            // empty string when status is missing, which falls into the error
                            // branch.
                            if (status.equals("true")) {
                                JSONArray array = main.optJSONArray("data");
                                // A missing or non-array "data" makes optJSONArray return null,
                                // which the loop guard treats as zero items, so an empty adapter
                                // is still attached.
                                for (int i = 0; array != null && i < array.length(); i++) {
                                    final BookList bookN_Data = jsonParser.fromJson(array.get(i).toString(), BookList.class);
                                    // Each element is turned back into a JSON string and mapped to
                                    // a BookList by Gson before being appended to
                                    // bookListArrayList.
                                    getBookList(CategoryBooksFragment.this).add(bookN_Data);
                                }
                                adapter = new CourseListAdapter(activity, getBookList(CategoryBooksFragment.this), true);
                                courseListView.setAdapter(adapter);
                            } else {
                                // On a failure status the auth_code is passed to the auth error
                                // handler, and then the server message is handed to showMessage.
                                AuthErrorHandler.handleAuthError(activity, main.optString("auth_code"));
                                showMessage(main.optString("message"),
                                        "https://api.example/index.php/data_model/courses/course/get_all_category_data_exam");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the fragment's own list instance, so anything added through it lands in
     * bookListArrayList.
     */
    public static ArrayList getBookList(CategoryBooksFragment fragment) {
        return fragment.bookListArrayList;
    }

    public void showMessage(String msg, String badUrl) {
    }
}
