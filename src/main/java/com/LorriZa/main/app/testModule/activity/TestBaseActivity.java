/*
 * Runs a timed multiple-question test screen. onCreate binds the views, reads the test id, name,
 * attempt flag and language from the intent extras, then loadTestSeries fetches the test as JSON
 * and parses it with Gson into TestseriesBase. setupTestContent restores the saved answers from
 * the question dump and builds one fragment per question for the view pager. It also sets up a
 * grid or list question pad, a horizontal number strip and a section popup, and then the countdown
 * timer starts. Navigation goes through the buttons, the pads (via IndexListener) and the section
 * popup, and the answer counts are recomputed from each question's flags. Submitting, from a
 * dialog or when the timer ends, serialises one Answers entry per question and posts it; a
 * successful final submit either opens QuizActivity's result screen or shows a result-date
 * message.
 */
package com.LorriZa.main.app.testModule.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.CustomViews.CustomViewPager;
import com.LorriZa.main.app.Model.Courses.quiz.Quiz_Basic_Info;
import com.LorriZa.main.app.Model.Courses.quiz.ResultTestSeries;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.LinearLayoutManagerWithSmoothScroller;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.LorriZa.main.app.testModule.Model.Answers;
import com.LorriZa.main.app.testModule.Model.Data;
import com.LorriZa.main.app.testModule.Model.Question;
import com.LorriZa.main.app.testModule.Model.QuestionDump;
import com.LorriZa.main.app.testModule.Model.Social;
import com.LorriZa.main.app.testModule.Model.TestBasic;
import com.LorriZa.main.app.testModule.Model.TestSection;
import com.LorriZa.main.app.testModule.Model.TestseriesBase;

import app.util.LocaleContextWrapper;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.course.item.LoadingDialog;
import app.test.adapter.NumberPadAdapter;
import app.test.adapter.QuestionPadAdapter;
import app.test.adapter.SectionsPagerAdapter;
import app.test.adapter.TestSectionAdapter;
import app.callback.IndexListener;
import app.db.TestSeriesDbHelper;
import app.test.fragment.FibQuestionFragment;
import app.test.fragment.TestQuestionFragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestBaseActivity extends AppCompatActivity implements View.OnClickListener, IndexListener {
    /**
     * Static fields belong to the class, not to one activity, so their values survive when this
     * screen is closed and opened again in the same process.
     */
    public static int lastSectionIndex;
    public static int lastPageIndex;
    public static int pendingSection = -1;
    public static int pendingPage = -1;
    public static int lastSelectedIndex = -1;
    /**
     * Set in setupTestContent to the section id of the first question in the chosen language list.
     */
    public String currentSectionId;
    public static boolean isSpinnerOpen = false;

    public ImageView dropdownIcon;
    /**
     * Created in the successful load callback, before setupTestContent runs; submitTestSeries2
     * shows it, so it stays null if loading never succeeded.
     */
    public LoadingDialog submitProgressDialog;
    public int saveMarkedCount;
    public Button btn_submit;
    public String lastView;
    /**
     * Shortcut to testseriesBase.getData(), assigned when the load succeeds; startTimer,
     * submitAnswers and onPageSelected read the test's time and question lists through it.
     */
    public Data testData;
    public String pendingMessage;
    /**
     * Per-question state saved on the server: answer, review flag, seconds on screen and guess;
     * setupTestContent copies it onto the matching Question objects by id.
     */
    public List<QuestionDump> questionDumps;
    /**
     * bindViews starts this as an empty list so size checks made before loading see zero.
     * setupTestContent replaces it with the list from testData, and every adapter and count works
     * on that same list.
     */
    public List<Question> questions;
    public IndexListener numberPadOnClick;
    public ArrayList<Answers> answers;
    public String langCode;
    public LoadingDialog progressDialog;
    public PopupWindow partPopupWindow;
    public View markForReviewCountView;
    public boolean isTimerRunning = false;
    public RecyclerView.State scrollState;
    public TextView tvQuestionnumber;
    /**
     * Taken from the "Lang" intent extra: 1 selects testData.getQuestions(), any other value
     * selects getQuestionsHindi(). The raw value is posted back as lang_used.
     */
    public int languageUsed;
    /**
     * The seconds component from the previous formatTime call; a change in it adds one second of
     * on-screen time to the current question.
     */
    public int lastSecond;
    public LinearLayout llMarkForReview, llMarkForReviewCount;
    public TestBasic testBasic;
    public TestseriesBase testseriesBase;
    public ResultTestSeries resultTestSeries;
    /**
     * Zero-based index of the question on screen, set by onPageSelected. It is used for the timer
     * pause flag, time tracking, clearing answers and the posted last_view.
     */
    public int currentPage;
    public TextView tvTime;
    public long secondsRemaining = 0;
    /**
     * The duration the most recent startTimer began with, either the full test length or the
     * remaining time after a pause.
     */
    public long countDownMillis;
    public TextView btnClear;
    public TextView tvmarkForReviewCount;
    public boolean isPaused = false;
    public long timeRemaining = 0;
    public TextView textSpinner;
    public TextView nextTextView;
    public FrameLayout btnNext, btnPrev;
    public FrameLayout btn_finish;
    public TextView tv_savemarkforReview_count;
    public TestSectionAdapter sectionAdapter;
    /**
     * Labels in the form "Name(part)", added in the same order as testSections so index i of both
     * lists refers to the same section; entries are appended and never cleared.
     */
    public List<String> sectionTitles = new ArrayList<>();
    /**
     * Holds one fragment per question, added in question order, so fragment index equals question
     * index; onClick casts the current entry when clearing an answer.
     */
    public ArrayList<Fragment> mFragmentList = new ArrayList<>();
    public SectionsPagerAdapter viewPagerAdapter;
    public CountDownTimer countDownTimer = null;
    public TextView tvanswerCount;
    public TextView tvUnAnswerCount;
    public TextView tvSkipCount;
    /**
     * Four of these counts are recomputed from scratch by updateAnswerCounts and shown in the
     * drawer and the submit dialog.
     */
    public int answeredCount;
    public int unansweredCount;
    public int notVisitedCount;
    public int markedForReviewCount;
    public ConstraintLayout clSpinner;
    public String testSeriesId;
    public String testSeriesName;
    /**
     * "1" marks a final submit, set by the submit dialogs and the timer end; onPause sets "0". It
     * is posted as "state", and submitTestSeries2 moves on to the result only when it equals "1".
     */
    public String submitState;
    public TestSeriesDbHelper testSeriesDbHelper;
    public QuestionPadAdapter rvQuestionAdapter;
    public NumberPadAdapter rvNumberPadAdapter;
    public ImageView imgPause, imgTestBack, imgTestMenu;
    /**
     * Ten drawable resource ids, valid indices 0 to 9.
     */
    public static int[] circleBackgrounds = {R.drawable.circle, R.drawable.circle1, R.drawable.circle2, R.drawable.circle3, R.drawable.circle4, R.drawable.circle5, R.drawable.circle6, R.drawable.circle7, R.drawable.circle8, R.drawable.circle9
    };
    /**
     * Replaced by testData.getTestSections() in setupTestContent; each section's start index is
     * then filled in from indexOfSection.
     */
    public ArrayList<TestSection> testSections = new ArrayList<>();
    public RelativeLayout newRelativeLayout;
    public LinearLayout llDrawerRight;
    public TextView testSeriesNameView, listViewTab, gridViewTab;


    /**
     * Intent extra "first_attempt"; when it equals "1", submitTestSeries2 checks the quiz's result
     * date before opening the result screen.
     */
    public String firstAttempt;
    /**
     * Starts true and is set to false once the user confirms a submit through one of the dialogs.
     */
    public boolean isForceFinish = true;
    public static boolean isResultShown = false;


    public List<Social> socialLinks = new ArrayList();
    public List<Social> socialItems = new ArrayList();
    public boolean canNavigate = true;
    public List<Object> items;
    public Quiz_Basic_Info quizBasicInfo;
    public DrawerLayout drawerLayout;
    public RecyclerView rlQuestionPad, rvNumberpad;

    public PopupWindow partDropdownPopup;
    public CustomViewPager viewPagerTest;

    /**
     * Ten drawable resource ids, parallel in count to circleBackgrounds.
     */
    public static int[] selectedBackgrounds = {
            R.drawable.bg_mcq_selected,
            R.drawable.bg_mcq_selected1,
            R.drawable.bg_mcq_selected2,
            R.drawable.bg_mcq_selected3,
            R.drawable.bg_mcq_selected4,
            R.drawable.bg_mcq_selected5,
            R.drawable.bg_mcq_selected6,
            R.drawable.bg_mcq_selected7,
            R.drawable.bg_mcq_selected8,
            R.drawable.bg_mcq_selected9
    };


    /**
     * On API levels above N_MR1 (25) the base context is replaced by a localized context from
     * LocaleContextWrapper; on older versions newBase is used as is.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        String lang = AppPreferences.getInstance().getInt("language") == 2 ? "" : "";
        super.attachBaseContext(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1 ? LocaleContextWrapper.createLocalizedContext(newBase, lang) : newBase);
    }

    /**
     * Callback from the pad adapters, which receive this activity as their IndexListener.
     * updateSectionSpinner then picks the label from testseriesBase's stored last position, which
     * onPageSelected updates when the page changes.
     */
    @Override
    public void onIndexSelected(int index) {
        viewPagerTest.setCurrentItem(index);
        updateSectionSpinner();
    }

    public void onQuestionSelected(int pos) {

    }

    /**
     * Every question falls into one bucket, checked in this order: saved mark, mark for review,
     * position -1 (not visited), position 0 (unanswered), otherwise answered. For example, a
     * question with answer position 3 that is also marked for review counts as marked, not
     * answered. The four TextViews are written from the results, so bindViews must have run and
     * questions must be non-null.
     */
    public void updateAnswerCounts() {

        unansweredCount = answeredCount = notVisitedCount = markedForReviewCount = saveMarkedCount= 0;
        for (int i = 0; i < questions.size(); i++) {
            int ansPosition = questions.get(i).getAnswerPosttion();
            if (questions.get(i).isIssaveMarkForReview()) {
                saveMarkedCount++;
            } else if (questions.get(i).isMarkForReview()) {
                markedForReviewCount++;
            } else if (ansPosition == -1) {
                notVisitedCount++;
            } else if (ansPosition == 0) {
                unansweredCount++;
            } else if (ansPosition != -1 && ansPosition != 0) {
                answeredCount++;
            }
        }
        tvanswerCount.setText(String.valueOf(answeredCount));
        tvUnAnswerCount.setText(String.valueOf(unansweredCount));
        tvmarkForReviewCount.setText(String.valueOf(markedForReviewCount));
        tv_savemarkforReview_count.setText(String.valueOf(saveMarkedCount));
    }

    /**
     * Linear scan that returns the position of the first question whose section id matches
     * secName, ignoring case, or -1 if none matches. For section ids [A, A, B], "b" returns 2.
     * secName is the receiver of equalsIgnoreCase, so a null section id throws.
     */
    public int indexOfSection(List<Question> allQuestions, String secName) {
        int postion = 0;
        for (Question question : allQuestions) {
            if (secName.equalsIgnoreCase(question.getSectionId()))
                return postion;
            postion++;
        }
        return -1;
    }

    /**
     * Inflates dialog_popup, fills its rows from testSections and shows it centred at once. The
     * window is kept in partPopupWindow, and setupTestContent also keeps it as partDropdownPopup,
     * which onClick later re-shows as a dropdown under the section spinner.
     */
    private PopupWindow showPartPopup() {
        partPopupWindow = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_popup, null);
        patternCategoriesDropdown(view);
        partPopupWindow.setFocusable(true);
        Drawable backgroundDrawable = getResources().getDrawable(R.drawable.background_rectangle);
        partPopupWindow.setBackgroundDrawable(backgroundDrawable);
        partPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        partPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        partPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        partPopupWindow.setContentView(view);
        return partPopupWindow;
    }

    /**
     * The layout has six fixed rows, so sections at index 6 or later get no row. Every row and
     * divider is hidden first, then one is shown per existing section, which leaves the popup
     * empty when there are no sections.
     */
    private void patternCategoriesDropdown(View view) {
        if (testSections != null && testSections.size() > 0) {
            View v1 = view.findViewById(R.id.view1);
            View v2 = view.findViewById(R.id.view2);
            View v3 = view.findViewById(R.id.view3);
            View v4 = view.findViewById(R.id.view4);
            View v5 = view.findViewById(R.id.view5);
            View v6 = view.findViewById(R.id.view6);
            TextView partATV = view.findViewById(R.id.partATV);
            TextView partBTV = view.findViewById(R.id.partBTV);
            TextView partCTV = view.findViewById(R.id.partCTV);
            TextView partDTV = view.findViewById(R.id.partDTV);
            TextView partETV = view.findViewById(R.id.partETV);
            TextView partFTV = view.findViewById(R.id.partFTV);
            partATV.setVisibility(View.GONE);
            partBTV.setVisibility(View.GONE);
            partCTV.setVisibility(View.GONE);
            partDTV.setVisibility(View.GONE);
            partETV.setVisibility(View.GONE);
            partFTV.setVisibility(View.GONE);
            v1.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
            v3.setVisibility(View.GONE);
            v4.setVisibility(View.GONE);
            v5.setVisibility(View.GONE);
            v6.setVisibility(View.GONE);

            // A tap on a row scrolls the number strip and moves the pager to that section's first
            // question index, set in setupTestContent, then updates the spinner label and closes
            // the popup.
            for (int i = 0; i < testSections.size(); i++) {
                switch (i) {
                    case 0:
                        partATV.setText(testSections.get(0).getName() + "(" + testSections.get(0).getSectionPart() + ")");
                        partATV.setVisibility(View.VISIBLE);
                        v1.setVisibility(View.VISIBLE);
                        partATV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rvNumberpad.scrollToPosition(testSections.get(0).getIndexOf());
                                viewPagerTest.setCurrentItem(testSections.get(0).getIndexOf());
                                // Row 0 builds its label inline, while the other rows read
                                // sectionTitles, which setupTestContent fills with the same
                                // "Name(part)" text.
                                textSpinner.setText(testSections.get(0).getName() + "(" + testSections.get(0).getSectionPart() + ")");
                                partPopupWindow.dismiss();
                            }
                        });
                        break;
                    case 1:
                        partBTV.setText(testSections.get(1).getName() + "(" + testSections.get(1).getSectionPart() + ")");
                        partBTV.setVisibility(View.VISIBLE);
                        v2.setVisibility(View.VISIBLE);
                        partBTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rvNumberpad.scrollToPosition(testSections.get(1).getIndexOf());
                                viewPagerTest.setCurrentItem(testSections.get(1).getIndexOf());
                                textSpinner.setText(sectionTitles.get(1));
                                partPopupWindow.dismiss();
                            }
                        });
                        break;
                    case 2:
                        partCTV.setText(testSections.get(2).getName() + "(" + testSections.get(2).getSectionPart() + ")");
                        partCTV.setVisibility(View.VISIBLE);
                        v3.setVisibility(View.VISIBLE);
                        partCTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rvNumberpad.scrollToPosition(testSections.get(2).getIndexOf());
                                viewPagerTest.setCurrentItem(testSections.get(2).getIndexOf());
                                textSpinner.setText(sectionTitles.get(2));
                                partPopupWindow.dismiss();
                            }
                        });
                        break;
                    case 3:
                        partDTV.setText(testSections.get(3).getName() + "(" + testSections.get(3).getSectionPart() + ")");
                        partDTV.setVisibility(View.VISIBLE);
                        v4.setVisibility(View.VISIBLE);
                        partDTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rvNumberpad.scrollToPosition(testSections.get(3).getIndexOf());
                                viewPagerTest.setCurrentItem(testSections.get(3).getIndexOf());
                                textSpinner.setText(sectionTitles.get(3));
                                partPopupWindow.dismiss();
                            }
                        });
                        break;
                    case 4:
                        partETV.setText(testSections.get(4).getName() + "(" + testSections.get(4).getSectionPart() + ")");
                        partETV.setVisibility(View.VISIBLE);
                        v5.setVisibility(View.VISIBLE);
                        partETV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rvNumberpad.scrollToPosition(testSections.get(4).getIndexOf());
                                viewPagerTest.setCurrentItem(testSections.get(4).getIndexOf());
                                textSpinner.setText(sectionTitles.get(4));
                                partPopupWindow.dismiss();
                            }
                        });
                        break;
                    case 5:
                        partFTV.setText(testSections.get(5).getName() + "(" + testSections.get(5).getSectionPart() + ")");
                        partFTV.setVisibility(View.VISIBLE);
                        v5.setVisibility(View.VISIBLE);
                        partFTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rvNumberpad.scrollToPosition(testSections.get(5).getIndexOf());
                                viewPagerTest.setCurrentItem(testSections.get(5).getIndexOf());
                                textSpinner.setText(sectionTitles.get(5));
                                partPopupWindow.dismiss();
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Builds an item-click listener that jumps to a fixed page for list indices 0, 1 and 2 and
     * sets the spinner label from sectionTitles. Any other index leaves the page unchanged and
     * closes the popup.
     */
    private AdapterView.OnItemClickListener buildPartClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                if (index == 0) {
                    rvNumberpad.scrollToPosition(0);
                    viewPagerTest.setCurrentItem(0);
                    textSpinner.setText(sectionTitles.get(0));
                } else if (index == 1) {
                    rvNumberpad.scrollToPosition(100);
                    viewPagerTest.setCurrentItem(100);
                    textSpinner.setText(sectionTitles.get(1));
                } else if (index == 2) {
                    rvNumberpad.scrollToPosition(200);
                    viewPagerTest.setCurrentItem(200);
                    textSpinner.setText(sectionTitles.get(2));
                }
                dismissPartPopup();
            }
        };
    }

    /**
     * Posts the answer payload with a progress dialog showing, and dismisses it on both response
     * and failure. Further action needs a body whose "status" is true while submitState is "1".
     * Then data.result_page "1" leads to the result screen and any other value shows
     * data.result_date in a message dialog. On failure or any other response the test screen stays
     * open.
     */
    private void submitTestSeries2(HashMap<String, String> postParams) {
        submitProgressDialog.show();
        WebInterface objWebInterface = CareerPoint.createService(WebInterface.class);
        Call<JsonObject> apiResponseCall = objWebInterface.submitTestSeries(postParams);
        apiResponseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                submitProgressDialog.dismiss();
                JSONObject jsonResponse = null;
                if (response.body() != null) {
                    // The Gson JsonObject body is converted to an org.json JSONObject through its
                    // string form so that the opt* lookups can be used.
                    JsonElement baseResponse = response.body();
                    try {
                        jsonResponse = new JSONObject(baseResponse.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    new StringBuilder("response").append(jsonResponse.toString()).toString();
                    if (jsonResponse.optBoolean("status") && submitState.equals("1")) {

                        JSONObject json_data = jsonResponse.optJSONObject("data");
                        if (json_data.optString("result_page").equals("1")) {

                            // Current Unix time in seconds, the same unit as the quiz's
                            // result_date.
                            long b = System.currentTimeMillis() / 1000;
                            Intent iResultScreen = null;

                            if (firstAttempt.equalsIgnoreCase("1")) {
                                if (quizBasicInfo != null) {
                                    // An empty or "0" result date means no waiting period, so the
                                    // result screen opens at once.
                                    if (quizBasicInfo.getResult_date().equalsIgnoreCase("") || quizBasicInfo.getResult_date().equalsIgnoreCase("0")) {
                                        iResultScreen = new Intent(TestBaseActivity.this, QuizActivity.class);
                                    } else {
                                        // A result date that has not yet passed (now <=
                                        // result_date) shows a blocking notice instead of the
                                        // result. For example, a result date one hour ahead gives
                                        // the alert.
                                        if (b <= Long.parseLong(quizBasicInfo.getResult_date())) {
                                            // The result date is in seconds, so it is multiplied
                                            // by 1000 to get the milliseconds that Timestamp
                                            // expects.
                                            Timestamp timestamp = new Timestamp(Long.parseLong(quizBasicInfo.getResult_date()) * 1000);
                                            Date finalDate = new Date(timestamp.getTime());
                                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                                            String formattedDate = formatter.format(finalDate);

                                            Date parsedDate = null;
                                            try {
                                                parsedDate = formatter.parse(formatter.format(finalDate));
                                            } catch (ParseException parseException) {
                                                parseException.printStackTrace();
                                            }
                                            String[] formattedChars = formattedDate.split("");
                                            String[] parsedDateChars = String.valueOf(parsedDate).split("");

                                            final String dateVal = parsedDateChars[0] + ", " + parsedDateChars[1] + " " + parsedDateChars[2] + ", " + parsedDateChars[5] + "" + formattedChars[1] + " " + formattedChars[2];
                                            System.out.println("Current time in AM/PM: " + dateVal);
                                            System.out.println("Current time : " + System.currentTimeMillis());
                                            AlertDialog.Builder builder = new AlertDialog.Builder(TestBaseActivity.this);
                                            builder.setTitle("This test Result will be available after " + dateVal);
                                            // The alert cannot be dismissed by touch or back; its
                                            // only button closes the activity.
                                            builder.setCancelable(false);
                                            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    finish();
                                                }
                                            });

                                            AlertDialog alert11 = builder.create();
                                            alert11.show();
                                            // Returning here skips the result intent below, so the
                                            // activity ends only when the user presses Close.
                                            return;

                                        } else {
                                            iResultScreen = new Intent(TestBaseActivity.this, QuizActivity.class);
                                        }
                                    }
                                } else {
                                    iResultScreen = new Intent(TestBaseActivity.this, QuizActivity.class);
                                }
                            } else
                                iResultScreen = new Intent(TestBaseActivity.this, QuizActivity.class);


                            // QuizActivity receives the test series id under the key "status",
                            // together with the name and the attempt flag, and this screen
                            // finishes so it is not on the back stack.
                            iResultScreen.putExtra("frag_type", "resultscreen");
                            iResultScreen.putExtra("status", testSeriesId);
                            iResultScreen.putExtra("name", testSeriesName);
                            iResultScreen.putExtra("first_attempt", firstAttempt);
                            startActivity(iResultScreen);
                            finish();
                        } else {
                            showMessageDialog(json_data.optString("result_date"));
                        }


                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                submitProgressDialog.dismiss();
            }

        });
    }

    /**
     * Shows a non-cancelable dialog with the given text; its only button dismisses it and finishes
     * the activity, so the test screen always closes from here.
     */
    private void showMessageDialog(String message) {
        final View dialogView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.result_date_layout, null, false);
        final Dialog dialogCancel = new Dialog(this);
        dialogCancel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCancel.setCancelable(false);
        dialogCancel.setCanceledOnTouchOutside(false);
        dialogCancel.setContentView(dialogView);
        dialogCancel.show();

        Button btnSubmit = (Button) dialogView.findViewById(R.id.btn_submit);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.message);
        tvMessage.setText(message);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel.dismiss();
                finish();

            }
        });

    }


    /**
     * Looks up every view, makes the clear and mark-for-review controls visible and registers this
     * activity as the click handler. The end drawer is locked closed, which stops swipe opening
     * while openDrawer from the menu icon still works. It also creates the empty questions list
     * and the page change listener, so it must run before loadTestSeries.
     */
    private void bindViews() {
        llDrawerRight = (LinearLayout) this.findViewById(R.id.llDrawerRight);
        drawerLayout = (DrawerLayout) this.findViewById(R.id.drawerLayout);
        imgTestBack = (ImageView) findViewById(R.id.img_testback);
        imgTestMenu = (ImageView) findViewById(R.id.img_testmenu);
        rlQuestionPad = (RecyclerView) findViewById(R.id.rl_questionpad);
        rvNumberpad = (RecyclerView) findViewById(R.id.rvnumberpad);
        viewPagerTest = (CustomViewPager) findViewById(R.id.view_pager_test);
        viewPagerTest.setOffscreenPageLimit(0);
        btnNext = (FrameLayout) findViewById(R.id.btn_next);
        btnPrev = (FrameLayout) findViewById(R.id.btn_prev);
        btnClear = (TextView) findViewById(R.id.btn_clear);
        llMarkForReview = (LinearLayout) findViewById(R.id.llMarkForReview);
        tvTime = (TextView) findViewById(R.id.tv_time);
        clSpinner = (ConstraintLayout) findViewById(R.id.cl_part);
        btn_finish = (FrameLayout) findViewById(R.id.btn_finish);
        llMarkForReviewCount = (LinearLayout) findViewById(R.id.llMarkForReviewCount);
        markForReviewCountView = findViewById(R.id.viewMarkForReviewCount);
        nextTextView = (TextView) findViewById(R.id.nextTV);
        textSpinner = (TextView) findViewById(R.id.text_spinner);
        tvQuestionnumber = (TextView) findViewById(R.id.tv_questionnumber);
        tvanswerCount = (TextView) findViewById(R.id.tv_answer_count);
        tvUnAnswerCount = (TextView) findViewById(R.id.tv_unanswer_count);
        testSeriesNameView = (TextView) findViewById(R.id.testSeriesName);
        dropdownIcon = (ImageView) findViewById(R.id.dropdown_icon);
        tvmarkForReviewCount = (TextView) findViewById(R.id.tv_markforReview_count);
        tv_savemarkforReview_count = findViewById(R.id.tv_savemarkforReview_count);
        btn_submit = findViewById(R.id.btn_submit);
        imgPause = (ImageView) findViewById(R.id.img_pause);
        gridViewTab = findViewById(R.id.gridView);
        listViewTab = findViewById(R.id.listView);

        btnClear.setVisibility(View.VISIBLE);
        tvmarkForReviewCount.setVisibility(View.VISIBLE);
        tv_savemarkforReview_count.setVisibility(View.VISIBLE);
        llMarkForReviewCount.setVisibility(View.VISIBLE);
        markForReviewCountView.setVisibility(View.VISIBLE);
        llMarkForReview.setVisibility(View.VISIBLE);


        clSpinner.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        btnPrev.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        imgPause.setOnClickListener(this);
        dropdownIcon.setOnClickListener(this);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        questions = new ArrayList<Question>();
        imgTestBack.setOnClickListener(this);
        imgTestMenu.setOnClickListener(this);
        // Reused as the state argument when smooth-scrolling the number strip to the selected
        // page.
        scrollState = new RecyclerView.State();
        viewPagerTest.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Runs on every scroll frame and refreshes the section label and the Next/Finish/Prev
            // buttons while the page moves.
            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
                updateSectionSpinner();
                updateNavigationButtons();

            }

            // Keeps the number strip and both pads in step with the pager and records the page as
            // the last answered position, which is posted and used for the section label.
            @Override
            public void onPageSelected(int position) {
                currentPage = position;

                rvNumberpad.scrollToPosition(currentPage);
                RecyclerView.LayoutManager layoutManager = rvNumberpad.getLayoutManager();
                layoutManager.smoothScrollToPosition(rvNumberpad, scrollState, currentPage);
                rvNumberPadAdapter.setSelectedPosition(position);
                // A question reached for the first time moves from not visited (-1) to unanswered
                // (0), so counts and the submitted state change as soon as it is seen.
                if (questions.get(position).getAnswerPosttion() == -1) {
                    questions.get(position).setIsanswer(false, 0);
                }

                // The label uses position + 1, so page 0 of 20 reads "Question 1/20".
                if (testData != null)
                    tvQuestionnumber.setText("Question " + (position + 1) + "/" + questions.size());
                testseriesBase.setLastanswerPosition(currentPage);
                rvQuestionAdapter.setSelectedPosition(position);
            }
        });



        gridViewTab.setOnClickListener(this);
        listViewTab.setOnClickListener(this);


    }


    /**
     * Type "FIB" gets a FibQuestionFragment, and any other type gets a TestQuestionFragment built
     * with that type. Both branches hide the clear button, so it ends up hidden once any question
     * has been added, even though bindViews showed it.
     */
    private void addSectionFragment(int index, String type) {
        switch (type) {
            case "FIB": {
                btnClear.setVisibility(View.GONE);
                mFragmentList.add(FibQuestionFragment.newInstance(index));
                break;
            }

            default: {
                btnClear.setVisibility(View.GONE);
                mFragmentList.add(TestQuestionFragment.newInstance(index, type));
                break;
            }
        }
    }


    /**
     * Needs testseriesBase, testData and the bound views. It selects the question list, restores
     * the saved state onto it, builds the fragments and adapters, restores the page, computes the
     * section start indices and builds the section popup. Exceptions thrown here, such as an empty
     * question list or a non-numeric saved answer, are caught in loadTestSeries and shown as a
     * toast.
     */
    private void setupTestContent() {

        TestBasic testBasic = testseriesBase.getData().getTestBasic();



        // The number strip is shown when display_bubble is missing, empty or "1", and hidden for
        // any other value.
        if (testBasic.getDisplay_bubble() == null || testBasic.getDisplay_bubble().equalsIgnoreCase("") || testBasic.getDisplay_bubble().equalsIgnoreCase("1"))
            rvNumberpad.setVisibility(View.VISIBLE);
        else
            rvNumberpad.setVisibility(View.GONE);
        questionDumps = testData.getQuestionDump();

        if (languageUsed == 1) {
            this.questions = testData.getQuestions();
        } else {
            this.questions = testData.getQuestionsHindi();
        }
        currentSectionId = questions.get(0).getSectionId();


        // Both branches hide the pause icon, so set type does not change what is shown.
        if (testBasic.getSetType().equalsIgnoreCase("1")) {
            imgPause.setVisibility(View.GONE);
        } else {

            imgPause.setVisibility(View.GONE);
        }


        // For each question, the dump entries with the same question id are copied onto it. An
        // answer of "" gives position -1 (not visited), "0" keeps the default position 0
        // (unanswered), and any other value is parsed as the chosen position. For example, "3"
        // becomes setIsanswer(true, 3). The question matching testData's active question id
        // becomes the restored page.
        if (questionDumps != null) {
            /*now iterate questionDump object and set it with questions object accordingly*/
            for (int i = 0; i < questions.size(); i++) {
                if (testData.getActiveQues().equals(questions.get(i).getId()))
                    testseriesBase.setLastanswerPosition(i);
                for (int j = 0; j < questionDumps.size(); j++) {
                    if (questionDumps.get(j).getQuestionId().equals(questions.get(i).getId())) {
                        int ansPosition = 0;
                        boolean ansStatus = false;
                        String tempYetAnsStatus = "";
                        if (questionDumps.get(j).getAnswer().equals("")) {
                            ansPosition = -1;
                            ansStatus = false;

                        }
                        else if (!questionDumps.get(j).getAnswer().equals("0")) {
                            ansPosition = Integer.parseInt(questionDumps.get(j).getAnswer());
                            tempYetAnsStatus = "" + ansPosition;
                            ansStatus = true;
                        }

                        // A review value that is neither "0" nor empty counts as marked for
                        // review.
                        boolean isMarkForReview = !questionDumps.get(j).getReview().equals("0") && (!questionDumps.get(j).getReview().isEmpty());
                        questions.get(i).setMarkForReview(isMarkForReview);

                        questions.get(i).setIsanswer(ansStatus, ansPosition);
                        // On-screen seconds are restored only when present, so time tracking
                        // continues from the saved total.
                        if (!questionDumps.get(j).getOnscreen().equals("")) {
                            questions.get(i).setTotalTimeSpent(Integer.parseInt(questionDumps.get(j).getOnscreen()));
                        }
                        questions.get(i).setIsguess(questionDumps.get(j).getGuess());

                    }
                }


            }
        }

        testSections = testData.getTestSections();

        // One fragment is added per question in list order, which keeps page index equal to
        // question index.
        for (int i = 0; i < questions.size(); i++) {
            addSectionFragment(i, questions.get(i).getQuestionType());
        }

        // A stored position of -1 or 0 shows question 1, and any other stored value is shown as it
        // is. onPageSelected rewrites the label with position + 1 once a page is selected.
        int questionNumber;
        if (testseriesBase.getLastanswerPosition() == -1 || testseriesBase.getLastanswerPosition() == 0)
            questionNumber = 1;
        else {
            questionNumber = testseriesBase.getLastanswerPosition();
        }

        tvQuestionnumber.setText("Question " + questionNumber + "/" + questions.size());

        // The pager and both pads share the same questions list, so refreshAdapters is enough
        // after flags on a question change.
        viewPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), TestBaseActivity.this, mFragmentList, questions.size());
        viewPagerTest.setAdapter(viewPagerAdapter);
        rvQuestionAdapter = new QuestionPadAdapter(questions, this, items, R.layout.single_row_testpad_no, this, "0");
        rvNumberPadAdapter = new NumberPadAdapter(questions, this, items, R.layout.single_row_testpad_no, this);
        rlQuestionPad.setAdapter(rvQuestionAdapter);

        // Six-column grid, matching the default "VIEW" value "0" that onCreate stores.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 6, RecyclerView.VERTICAL, false);
        rlQuestionPad.setLayoutManager(layoutManager);
        rlQuestionPad.setItemAnimator(new DefaultItemAnimator());

        rvNumberpad.setAdapter(rvNumberPadAdapter);
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManagerWithSmoothScroller(this, RecyclerView.HORIZONTAL, false);
        rvNumberpad.setLayoutManager(layoutManager2);
        rvNumberpad.setItemAnimator(new DefaultItemAnimator());


        // Opens the pager on the restored question, or on page 0 when no active question matched.
        viewPagerTest.setCurrentItem(testseriesBase.getLastanswerPosition());


        // Each section's index is its first question's position, or -1 when no question carries
        // its id. updateSectionSpinner expects these starts to rise with the section order.
        for (int i = 0; i < testSections.size(); i++) {
            testSections.get(i).setIndex(indexOfSection(questions, testSections.get(i).getId()));
            String fmaxScore = "" + indexOfSection(questions, testSections.get(i).getId());

            sectionTitles.add(testSections.get(i).getName() + "(" + testSections.get(i).getSectionPart() + ")");
        }

        // The popup is built and shown centred as soon as the content is ready.
        partDropdownPopup = showPartPopup();

        updateSectionSpinner();

    }

    /**
     * Picks section i where start_i <= last position and either i is the last section or the
     * position is below start_(i+1). For starts [0, 25, 50], position 30 selects section 1. If
     * nothing matches, the label is left unchanged.
     */
    private void updateSectionSpinner() {


        for(int i =0;i<testSections.size();i++) {
                if (testseriesBase.getLastanswerPosition() >= testSections.get(i).getIndexOf() && (testSections.size() == i + 1 || testseriesBase.getLastanswerPosition() <= testSections.get(i + 1).getIndexOf() - 1)) {
                    textSpinner.setText(sectionTitles.get(i));
                    break;
                }

        }
    }

    /**
     * Builds the submission entry for question index with the same state order as
     * updateAnswerCounts: "bookmarked", "marked_for_review", "not_visited" for -1, "unanswered"
     * for 0, otherwise "answered". It also copies the config and section ids, the index as text,
     * the question's answers and its on-screen seconds.
     */
    public Answers buildAnswer(int index) {
        String sAnswer = "";

        // sAnswer is the answer position as text only when the answer text has no comma and the
        // position is neither -1 nor 0; otherwise it stays empty.
        if (questions.get(index).getAnswer() != null) {
            if (!questions.get(index).getAnswer().contains(",") && questions.get(index).getAnswerPosttion() != -1 && questions.get(index).getAnswerPosttion() != 0)
                sAnswer = String.valueOf(questions.get(index).getAnswerPosttion());
        } else {
            if (questions.get(index).getAnswerPosttion() != -1 && questions.get(index).getAnswerPosttion() != 0)
                sAnswer = String.valueOf(questions.get(index).getAnswerPosttion());
        }

        String state = questions.get(index).isIssaveMarkForReview() ? "bookmarked" : questions.get(index).isMarkForReview() ? "marked_for_review" : questions.get(index).getAnswerPosttion() == -1 ? "not_visited" : questions.get(index).getAnswerPosttion() == 0 ? "unanswered" : (questions.get(index).getAnswerPosttion() != -1 && questions.get(index).getAnswerPosttion() != 0) ? "answered" : "";
        Answers answer = new Answers();
        answer.setConfig_id(questions.get(index).getConfigId());
        answer.setSection_id(questions.get(index).getSectionId());
        answer.setIndex("" + index);
        answer.setState(state);
        answer.setAnswers(questions.get(index).getAnswers());
        answer.setOn_screen(String.valueOf(questions.get(index).getTotalTimeSpent()));


        return answer;
    }

    /**
     * Cancels any running timer before making a new one so that two timers never tick at once. If
     * the current question was flagged paused by onPause, the countdown resumes from the stored
     * remaining milliseconds; otherwise it runs the full length, for example "30" minutes gives
     * 1,800,000 ms.
     */
    private void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        isTimerRunning = true;
        long totalTimeInMillis = 0;

                if (questions.get(currentPage).isPause()) {
                    totalTimeInMillis = testData.getTestBasic().getTimeRemaining();
                 } else
                    totalTimeInMillis = Integer.parseInt(testData.getTestBasic().getTimeInMins()) * 60 * 1000;

        countDownMillis = totalTimeInMillis;

        countDownTimer = new CountDownTimer(totalTimeInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each one-second tick updates the clock label, charges time to the current
                // question through formatTime, and stores the remaining milliseconds that
                // submitAnswers posts as time_remain.
                secondsRemaining = millisUntilFinished / 1000;
                tvTime.setText(formatTime((int) secondsRemaining));
                testData.getTestBasic().setTimeRemaining(millisUntilFinished);

            }

            @Override
            public void onFinish() {
                isTimerRunning = false;
                tvTime.setText("");
                Toast.makeText(getApplicationContext(), "Test Finished", Toast.LENGTH_SHORT).show();
                questions.get(currentPage).setPause(false);

                submitState = "1";

                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TestBaseActivity.this);
                    builder.setTitle(getResources().getString(R.string.time_out));
                    builder.setMessage(getResources().getString(R.string.time_over_message));
                    builder.setCancelable(false);
                    builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            submitAnswers();
                        }
                    });
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }

            }
        };
        countDownTimer.start();



    }

    /**
     * Requests the full test for the user id, testSeriesId and the stored "id" preference, which
     * submitAnswers also posts as course_id. Without a network connection it only shows a toast,
     * so testseriesBase stays null and onResume never starts the timer.
     */
    private void loadTestSeries() {

        if (AppUtils.isNetworkAvailable(this)) {
            showLoader();
            PostMCQ.getInstance();
            WebInterface objWebInterface = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> apiResponseCall = objWebInterface.API_GET_COMPLETE_INFO_TEST_SERIES2(AppPreferences.getInstance().getUser().getId(), testSeriesId, AppPreferences.getInstance().getString("id"));
            apiResponseCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    hideLoader();
                    newRelativeLayout.setVisibility(View.VISIBLE);
                    if (response.body() != null) {
                        JsonElement baseResponse = response.body();
                        JSONObject json_response = null;
                        try {
                            json_response = new JSONObject(baseResponse.toString());
                            Gson parser = new Gson();

                            // The status is compared as the string "true". Any other value is
                            // passed to AuthErrorHandler together with the response's auth_code.
                            if (json_response.optString("status").equals("true")) {
                                try {
                                    testseriesBase = parser.fromJson(json_response.toString(), TestseriesBase.class);
                                    testData = testseriesBase.getData();
                                    testBasic = testseriesBase.getData().getTestBasic();
                                    testSeriesNameView.setText(testBasic.getTestSeriesName());
                                    // The order matters: the submit dialog and DB helper are
                                    // created first, setupTestContent fills questions and the
                                    // views, startTimer reads the current question's pause flag,
                                    // and updateAnswerCounts needs the filled list.
                                    submitProgressDialog = new LoadingDialog(TestBaseActivity.this);
                                    submitProgressDialog.setCancelable(false);
                                    testSeriesDbHelper = new TestSeriesDbHelper(TestBaseActivity.this);
                                    setupTestContent();
                                    startTimer();
                                    updateAnswerCounts();
                                } catch (Exception e) {
                                    Toast.makeText(TestBaseActivity.this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                AuthErrorHandler.handleAuthError(TestBaseActivity.this, json_response.optString("auth_code"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                // The network call failed, so the loader is hidden and the error message is shown;
                // the layout stays hidden.
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    progressDialog.hide();
                    Toast.makeText(TestBaseActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            Toast.makeText(this, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A new LoadingDialog is created on every call, and hideLoader hides the one created most
     * recently.
     */
    private void showLoader() {
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
    }

    private void hideLoader() {
        progressDialog.hide();
    }

    /**
     * Sets up the window and layout and applies the stored "app_lang" locale when the language
     * preference is 1 or 2; both cases make the same call. It resets the pad view preference to
     * grid, binds the views, then reads the intent extras and starts loading. requireNonNull
     * throws if the activity is started without extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupWindow(this);
        setContentView(R.layout.activity_test_base);
        newRelativeLayout = findViewById(R.id.new_relative);

        int defLanguageUsed = AppPreferences.getInstance().getInt("language");
        if (defLanguageUsed == 1) {
            AppUtils.setLocale(AppPreferences.getInstance().getString("app_lang", ""), TestBaseActivity.this);
        } else if (defLanguageUsed == 2) {
            AppUtils.setLocale(AppPreferences.getInstance().getString("app_lang", ""), TestBaseActivity.this);
        }

        // "VIEW" "0" matches the grid layout that setupTestContent installs first.
        AppPreferences.getInstance().setString("VIEW", "0");

        bindViews();
        quizBasicInfo = (Quiz_Basic_Info) Objects.requireNonNull(getIntent().getExtras()).getSerializable("test_type");
        testSeriesId = getIntent().getExtras().getString("testseriesid");
       testSeriesName = getIntent().getExtras().getString("testseriesname");


        firstAttempt = getIntent().getExtras().getString("first_attempt");
        languageUsed = getIntent().getExtras().getInt("Lang");
        loadTestSeries();


    }

    /**
     * Redraws both pads after a question's answer or review flags change.
     */
    public void refreshAdapters(){
        rvQuestionAdapter.notifyDataSetChanged();
        rvNumberPadAdapter.notifyDataSetChanged();
    }
    /**
     * Handles every registered control. The grid and list tabs store the "VIEW" preference and
     * rebuild the question pad adapter in mode "0" or "1". Next and Prev record the current page
     * before moving. Submit, finish, pause and back open the submit dialog. The menu icon
     * recomputes the counts before opening the drawer.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gridView:
                AppPreferences.getInstance().setString("VIEW", "0");
                RecyclerView.LayoutManager layoutManagerGrid2 = new GridLayoutManager(this, 6, RecyclerView.VERTICAL, false);
                rlQuestionPad.setLayoutManager(layoutManagerGrid2);
                gridViewTab.setTextColor(getResources().getColor(R.color.black));
                gridViewTab.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.grid_view, 0, 0, 0);
                listViewTab.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.list_view_gray, 0, 0, 0);
                listViewTab.setTextColor(getResources().getColor(R.color.colorGray3));
                rvQuestionAdapter = new QuestionPadAdapter(questions, TestBaseActivity.this, items, R.layout.single_row_testpad_no, this, "0");
                rlQuestionPad.setAdapter(rvQuestionAdapter);

                break;
            case R.id.listView:
                AppPreferences.getInstance().setString("VIEW", "1");
                RecyclerView.LayoutManager layoutManagerview = new LinearLayoutManager(this);
                rlQuestionPad.setLayoutManager(layoutManagerview);
                listViewTab.setTextColor(getResources().getColor(R.color.black));
                listViewTab.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.list_view, 0, 0, 0);
                gridViewTab.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.grid_view_gray, 0, 0, 0);
                gridViewTab.setTextColor(getResources().getColor(R.color.colorGray3));
                rvQuestionAdapter = new QuestionPadAdapter(questions, TestBaseActivity.this, items, R.layout.single_row_testpad_no, this, "1");
                rlQuestionPad.setAdapter(rvQuestionAdapter);
                break;
            case R.id.cl_part:
            case R.id.dropdown_icon:
                // Re-shows the section popup built in setupTestContent, anchored under the tapped
                // spinner or icon.
                partDropdownPopup.showAsDropDown(view, 0, 0);
                break;
            case R.id.btn_next:
                testseriesBase.setLastanswerPosition(currentPage);
                viewPagerTest.setCurrentItem(viewPagerTest.getCurrentItem() + 1, true);
                updateSectionSpinner();
                updateNavigationButtons();
                break;
            case R.id.btn_prev:
                testseriesBase.setLastanswerPosition(currentPage);
                viewPagerTest.setCurrentItem(viewPagerTest.getCurrentItem() - 1, true);
                updateSectionSpinner();
                updateNavigationButtons();
                break;
            case R.id.btn_submit:
            case R.id.btn_finish:
                if (!isFinishing())
                    showSubmitDialog();
                break;
            case R.id.img_pause:
            case R.id.img_testback:
                showSubmitDialog();
                break;
            case R.id.img_testmenu:
                updateAnswerCounts();
                drawerLayout.openDrawer(llDrawerRight);
                break;
            case R.id.btn_clear:
                // Clearing removes both review flags from the current question before its fragment
                // resets the chosen answer, so the pads show it as unmarked.
                if (questions.get(currentPage).isIssaveMarkForReview() || questions.get(currentPage).isMarkForReview()) {
                    questions.get(currentPage).setIssaveMarkForReview(false);
                    questions.get(currentPage).setMarkForReview(false);
                }
                ((TestQuestionFragment) mFragmentList.get(currentPage)).resetAnswers();
                refreshAdapters();
                break;
        }
    }

    /**
     * Back does not leave the test directly; it opens the submit dialog.
     */
    @Override
    public void onBackPressed() {
        showSubmitDialog();
    }

    /**
     * On the last question Finish replaces Next; for 10 questions, item 9 gives 9 + 1 == 10. The
     * first page gets a separate Prev background.
     */
    public void updateNavigationButtons() {
        if (viewPagerTest.getCurrentItem() + 1 == questions.size()) {
            btn_finish.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
        } else {
            btn_finish.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
        }
        if (viewPagerTest.getCurrentItem() + 1 == 1) {
            btnPrev.setBackground(getResources().getDrawable(R.drawable.background_bg_prev));
        } else {
            btnPrev.setBackground(getResources().getDrawable(R.drawable.background_bg_next));
        }
    }


    /**
     * A non-cancelable dialog: Cancel only closes it, while Submit stops the timer, records the
     * current page, marks the submit final and sends the answers.
     */
    private void showCancelDialog() {
        final View dialogView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialogbox_test_cancel, null, false);
        final Dialog dialogCancel = new Dialog(this);
        dialogCancel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCancel.setCancelable(false);
        dialogCancel.setCanceledOnTouchOutside(false);
        dialogCancel.setContentView(dialogView);
        dialogCancel.show();

        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        Button btnSubmit = dialogView.findViewById(R.id.btn_submit);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel.dismiss();
                countDownTimer.cancel();
                testseriesBase.setLastanswerPosition(currentPage);
                submitState = "1";
                isForceFinish = false;

                submitAnswers();


            }
        });
    }

    /**
     * Recomputes the counts and shows the answered, unanswered, saved-mark and marked totals. Its
     * submit button marks the submit final and posts the answers. If the window token is no longer
     * valid, Dialog.show throws BadTokenException, which is caught so no dialog appears.
     */
    private void showSubmitDialog() {

        View dialogView;
        try {
            dialogView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialogbox_test_submit, null, false);
            final Dialog dialogSubmit = new Dialog(this);
            dialogSubmit.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSubmit.setCanceledOnTouchOutside(false);
            dialogSubmit.setContentView(dialogView);
            dialogSubmit.show();

            Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
            TextView tvUnattempt_Question = (TextView) dialogView.findViewById(R.id.tv_unattempt_question);
            TextView tvAnsweredCount = dialogView.findViewById(R.id.answeredTV);
            TextView tvunAnsweredCount = dialogView.findViewById(R.id.unansweredTV);
            TextView tvSaveMarkedCount = dialogView.findViewById(R.id.save_markedTV);
            TextView tvMarkedCount = dialogView.findViewById(R.id.markedTV);
            TextView gridTv = dialogView.findViewById(R.id.marked1);
            TextView listTv = dialogView.findViewById(R.id.save_marked1);
            View markedView1 = dialogView.findViewById(R.id.markedView1);
            View markedView2 = dialogView.findViewById(R.id.markedView2);

            tvMarkedCount.setVisibility(View.VISIBLE);
            gridTv.setVisibility(View.VISIBLE);
            listTv.setVisibility(View.VISIBLE);
            markedView1.setVisibility(View.VISIBLE);
            markedView2.setVisibility(View.VISIBLE);

            updateAnswerCounts();

            tvAnsweredCount.setText(String.valueOf(answeredCount));
            tvunAnsweredCount.setText(String.valueOf(unansweredCount));
            tvSaveMarkedCount.setText(String.valueOf(saveMarkedCount));
            tvMarkedCount.setText(String.valueOf(markedForReviewCount));

            Button btnSubmit = (Button) dialogView.findViewById(R.id.btn_submit);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogSubmit.dismiss();
                }
            });
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isForceFinish = false;
                    dialogSubmit.dismiss();
                    submitState = "1";
                    submitAnswers();

                }
            });
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits total seconds into hours, minutes and seconds, each padded to two digits below 10;
     * 3725 gives 1 h, 2 min, 5 s and "01:02:05". As a side effect, each change in the seconds
     * component adds one second to the current question's time spent, so onTick charges about one
     * second per tick.
     */
    public String formatTime(int seconds) {
        int hrs = seconds / 3600;
        seconds = seconds - (hrs * 3600);
        int mins = seconds / 60;
        seconds = seconds - (mins * 60);
        if (seconds != lastSecond) {
            questions.get(currentPage).setTotalTimeSpent(questions.get(currentPage).getTotalTimeSpent() + 1);
        }
        lastSecond = seconds;
        return (hrs < 10 ? "0"+hrs : hrs) + ":" +(mins < 10 ? "0"+mins : mins) + ":" +  (seconds < 10 ? "0"+seconds : seconds);
    }

    /**
     * Builds one Answers entry per question index, serialises them to JSON with Gson and posts
     * them with the user, test, state, last page, language, course id and remaining time. For
     * example, 90,500 ms left is posted as time_remain "90".
     */
    private void submitAnswers() {
        lastView = currentPage + "";
        answers = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {

            answers.add(buildAnswer(i));

        }
        int defLanguageUsed = AppPreferences.getInstance().getInt("language");
        if (defLanguageUsed == 1) {
            langCode = "";
        } else if (defLanguageUsed == 2) {
            langCode = "";
        }

        String answersJson = new Gson().toJson(answers);


        final HashMap<String, String> postParams = new HashMap<>();
        postParams.put("user_id", AppPreferences.getInstance().getUser().getId());
        postParams.put("test_series_id", testSeriesId);
        postParams.put("state", submitState);
        postParams.put("last_view", lastView);
        postParams.put("lang_used", String.valueOf(languageUsed));
        postParams.put("course_id", AppPreferences.getInstance().getString("id"));
        postParams.put("time_remain", String.valueOf(testData.getTestBasic().getTimeRemaining() / 1000));
        postParams.put("question_dump", answersJson);

        String requestLog = "finishTestSeries" + postParams.toString();


        submitTestSeries2(postParams);

    }

    /**
     * Sets the state to non-final and flags the current question as paused, so startTimer
     * continues from the remaining time instead of restarting the full duration. The size check
     * covers the empty list that exists before loading finishes.
     */
    @Override
    public void onPause() {
        super.onPause();
        submitState = "0";
        if (currentPage < questions.size()) {
            questions.get(currentPage).setPause(true);
        }
    }

    /**
     * The timer restarts only after a successful load; the onResume that follows onCreate runs
     * before the response arrives, so the load callback starts the first timer.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (testseriesBase != null)
            startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * Stops the ticking while the screen is hidden; the pause flag set in onPause makes onResume
     * continue from the stored remaining time.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Closes the section popup if it has been built.
     */
    private void dismissPartPopup() {
        if (partPopupWindow != null) {
            partPopupWindow.dismiss();
        }
    }

}
