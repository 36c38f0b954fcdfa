/*
 * Shows the signed-in user how their activity compares with the targets for becoming a mentor.
 * Tapping the check button fetches the user's mentor detail from the server. On a "true" status,
 * the data object is parsed into a Mentor, the table is shown, both error views are hidden, and
 * the rows are rebuilt, each pairing an achieved value with its required value. Any other status
 * goes to AuthErrorHandler, and without a connection the button only shows a retry toast.
 */
package app.feeds.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.LorriZa.main.app.Model.Mentor;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.ui.BaseFragment;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;


import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import common.ApiUtils;

public class MentorEligibilityFragment extends BaseFragment implements View.OnClickListener {
    public LinearLayout table;
    public RelativeLayout errorLayout;
    public Button checkEligibilityButton;
    public CardView errorCard;
    /**
     * Captured in onCreate and used as the Context for inflating rows, for toasts and for the
     * network check.
     */
    public Activity activity;
    /**
     * Made visible only after a successful fetch, at the same time as both error views are hidden.
     */
    public LinearLayout tableParent;

    public MentorEligibilityFragment() {
    }


    public static MentorEligibilityFragment newInstance() {
        MentorEligibilityFragment fragment = new MentorEligibilityFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mentor_eligibility, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        table = view.findViewById(R.id.tableLL);
        tableParent = view.findViewById(R.id.tableParentLL);
        errorLayout = view.findViewById(R.id.mentorErrorRL);
        checkEligibilityButton = view.findViewById(R.id.checkEligibilityBtn);
        errorCard = view.findViewById(R.id.mentorErrorCV);
        // The fragment is its own click listener; onClick dispatches by view id.
        checkEligibilityButton.setOnClickListener(this);
    }

    /**
     * Replaces the table's rows with exactly four, one per metric handled in createRow, so a
     * repeated check shows each metric once.
     */
    private void populateTable(Mentor mentor) {
        table.removeAllViews();
        for (int i = 0; i < 4; i++) {
            RelativeLayout tableRow = createRow(mentor, i);
            table.addView(tableRow);
        }
    }

    /**
     * Inflates one row and fills its title, achieved and required text by index: 0 is followers, 1
     * is likes on posts, 2 is queries answered and 3 is comments. For example, index 2 shows
     * getGet_queries() as achieved and getGet_queries_target() as required. An index outside 0 to
     * 3 returns the row with the layout's own text.
     */
    private RelativeLayout createRow(Mentor mentor, int i) {
        // Inflated without a parent, so the row is attached only when populateTable adds it to the
        // table.
        RelativeLayout tableRow = (RelativeLayout) RelativeLayout.inflate(activity, R.layout.table_mentor_view, null);
        TextView title = (TextView) tableRow.findViewById(R.id.title);
        TextView achievedTV = (TextView) tableRow.findViewById(R.id.achievedTV);
        TextView requiredTV = (TextView) tableRow.findViewById(R.id.requiredTV);
        switch (i) {
            case 0:
                title.setText(R.string.number_of_followers);
                achievedTV.setText(mentor.getGet_follow());
                requiredTV.setText(mentor.getGet_follow_target());
                break;
            case 1:
                title.setText(R.string.like_on_your_post);
                achievedTV.setText(mentor.getGet_like());
                requiredTV.setText(mentor.getGet_like_target());
                break;
            case 2:
                title.setText(R.string.number_of_queries_doubts_answered);
                achievedTV.setText(mentor.getGet_queries());
                requiredTV.setText(mentor.getGet_queries_target());
                break;
            case 3:
                title.setText(R.string.comment_on_your_comments);
                achievedTV.setText(mentor.getGet_comment());
                requiredTV.setText(mentor.getGet_comment_target());
                break;
        }
        return tableRow;
    }

    @Override
    public void onClick(View v) {
        // Only the check button is handled; clicks from any other id do nothing.
        switch (v.getId()) {
            case R.id.checkEligibilityBtn:
                fetchMentorDetail();
                break;
        }

    }

    private void fetchMentorDetail() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            // The request is keyed by the id of the user stored in AppPreferences.
            CareerPoint.createService(WebInterface.class).API_GET_MENTOR_DETAIL(AppPreferences.getInstance().getUser().getId()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();

                    ApiUtils.handleError(t, activity, Toast.LENGTH_SHORT);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson parser = new Gson();
                    // A null body only dismisses progress and leaves every view as it was.
                    if (response.body() != null) {
                        String jsonResponse = response.body().toString();
                        try {
                            JSONObject index = new JSONObject(jsonResponse);
                            // The status is compared as the string "true". On success, data must
                            // be a JSON object; otherwise getJSONObject throws, the exception is
                            // only logged, and the views stay unchanged.
                            if (index.optString("status").equals("true")) {
                                JSONObject data = index.getJSONObject("data");

                                Mentor mentor = parser.fromJson(data.toString(), Mentor.class);
                                tableParent.setVisibility(View.VISIBLE);
                                errorCard.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.GONE);
                                populateTable(mentor);

                            } else {
                                AuthErrorHandler.handleAuthError(activity, index.optString("auth_code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    public void showMessage(String message, String tag) {
    }
}
