/*
 * Shows the intro page of one study course and lets the user either buy it or add it for free.
 * newInstance stores a SinglestudyModel in the arguments and onCreate reads it back. onViewCreated
 * binds the views, then showPrice fills the price, struck MRP and validity from the model's Basic
 * part. applyPurchaseState sets the toolbar title, the button label, the bottom buy panel and the
 * "single_study" preference, then calls bindStudy to fill the title, counts, icon and HTML
 * description. A tap on the buy button either posts a free-course transaction through Retrofit or
 * opens CourseActivity with the model for the invoice step. onResume consumes an "is_payment_done"
 * preference flag to hide the buy panel once after a payment.
 */
package app.course.purchase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Model.Courses.Basic;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import app.ui.AppConstants;
import app.ui.BaseFragment;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import common.ApiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingleStudyFragment2 extends BaseFragment implements View.OnClickListener {

    public TextView videosCountText;
    public TextView testCountText;
    public TextView upperTitleText;
    public ImageView courseIcon;
    public LinearLayout coursePanel, introLayout;
    public TextView priceText, mrpText, validityText, labelText;
    public RelativeLayout bottomPanel;
    public Button buyNowButton;
    public View shareButton, dividerView, separatorView;
    public View introDivider;
    public WebView descriptionWebView;

    /**
     * Read from the arguments in onCreate. onViewCreated dereferences it without a check, so the
     * fragment must be created through newInstance with a non-null model.
     */
    public SinglestudyModel studyModel;

    public SingleStudyFragment2() {
        // Required empty public constructor
    }

    public static SingleStudyFragment2 newInstance(SinglestudyModel studyModel) {
        SingleStudyFragment2 fragment = new SingleStudyFragment2();
        Bundle args = new Bundle();
        args.putSerializable("singlestudyModel", studyModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (getArguments() != null) {
            studyModel = (SinglestudyModel) getArguments().getSerializable("singlestudyModel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multiple_study_intro, container, false);
        return view;
    }

    @Override
    public void onResume() {
        // onResume runs after onViewCreated, so bottomPanel is already bound here. Clearing
        // "is_payment_done" right after acting on it makes the hide happen once per payment rather
        // than on every resume.
        if (AppPreferences.getInstance().getBoolean("is_payment_done")) {
            bottomPanel.setVisibility(View.GONE);
            AppPreferences.getInstance().setBoolean("single_study", true);
            AppPreferences.getInstance().setBoolean("is_payment_done", false);
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Drops any value left over from an earlier screen; applyPurchaseState writes a fresh true
        // or false a few lines below.
        AppPreferences.getInstance().remove("single_study");

        videosCountText = (TextView) view.findViewById(R.id.videosCount);
        testCountText = (TextView) view.findViewById(R.id.testCount);
        upperTitleText = (TextView) view.findViewById(R.id.upperTitle);
        courseIcon = (ImageView) view.findViewById(R.id.courseImageIcon);
        coursePanel = (LinearLayout) view.findViewById(R.id.coursePanelLL);
        introLayout = (LinearLayout) view.findViewById(R.id.introLL);
        descriptionWebView = (WebView) view.findViewById(R.id.webView);
        priceText = (TextView) view.findViewById(R.id.priceTV);
        mrpText = (TextView) view.findViewById(R.id.mrpCutTV);
        validityText = (TextView) view.findViewById(R.id.validityTextTV);
        buyNowButton = (Button) view.findViewById(R.id.buyNowBtn);
        bottomPanel = (RelativeLayout) view.findViewById(R.id.buttonLow);
        buyNowButton.setOnClickListener(this);
        // Order matters: applyPurchaseState may relabel the buy button to the add-to-my-courses
        // text, and onClick later compares that label to choose between the free and paid paths.
        showPrice(studyModel.getBasic());
        applyPurchaseState(studyModel);
    }

    /**
     * Chooses one of four display cases from the selling price (course_sp) and MRP strings, which
     * are compared as text and not as numbers. The validity line always reads "<validity label>
     * <value>". It is made INVISIBLE, keeping its space, only when the value is exactly "0 Days".
     */
    private void showPrice(Basic basic) {
        // Case one: both prices are "0", so the price shows the free label and the MRP line is
        // hidden.
        if (basic.getCourse_sp().equals("0") && basic.getMrp().equals("0")) {
            priceText.setText(getResources().getString(R.string.free));
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("%s %s");
            validityText.setText(String.format(strBuilder.toString(),
                    new Object[]{getResources().getString(R.string.validity), basic.getValidity()}));
            if (!basic.getValidity().equals("0 Days")) {
                validityText.setVisibility(View.VISIBLE);
            } else {
                validityText.setVisibility(View.INVISIBLE);
            }
            mrpText.setVisibility(View.INVISIBLE);
        } else {
            // Case two: the prices are equal as text, such as "499" and "499", so a single price
            // "<rs> 499/-" is shown and there is nothing to strike through.
            if (basic.getCourse_sp().equalsIgnoreCase(basic.getMrp())) {
                mrpText.setVisibility(View.INVISIBLE);
                StringBuilder strBuilder2 = new StringBuilder();
                strBuilder2.append("%s %s");
                validityText.setText(String.format(strBuilder2.toString(),
                        new Object[]{getResources().getString(R.string.validity), basic.getValidity()}));
                if (!basic.getValidity().equals("0 Days")) {
                    validityText.setVisibility(View.VISIBLE);
                } else {
                    validityText.setVisibility(View.INVISIBLE);
                }
                TextView textView = priceText;
                StringBuilder strBuilder3 = new StringBuilder();
                strBuilder3.append(getResources().getString(R.string.rs));
                strBuilder3.append(" ");
                strBuilder3.append(basic.getMrp());
                strBuilder3.append("/-");
                textView.setText(strBuilder3.toString());
            } else {
                // Case three: the selling price is "0" but the MRP is not. The MRP is then shown
                // as the price, with no struck-through line.
                if (basic.getCourse_sp().equals("0")) {
                    mrpText.setVisibility(View.INVISIBLE);
                    StringBuilder strBuilder = new StringBuilder();
                    strBuilder.append("%s %s");
                    validityText.setText(String.format(strBuilder.toString(),
                            new Object[]{getResources().getString(R.string.validity), basic.getValidity()}));
                    if (!basic.getValidity().equals("0 Days")) {
                        validityText.setVisibility(View.VISIBLE);
                    } else {
                        validityText.setVisibility(View.INVISIBLE);
                    }
                    TextView textView2 = priceText;
                    StringBuilder strBuilder4 = new StringBuilder();
                    strBuilder4.append(getResources().getString(R.string.rs));
                    strBuilder4.append(" ");
                    strBuilder4.append(basic.getMrp());
                    strBuilder4.append("/-");
                    textView2.setText(strBuilder4.toString());
                } else {
                    // Case four: a real discount. For selling price "299" and MRP "499", the price
                    // reads "<rs> 299/-" and the MRP line shows "<rs> 499 /-" struck through.
                    TextView textView3 = priceText;
                    StringBuilder strBuilder5 = new StringBuilder();
                    strBuilder5.append(getResources().getString(R.string.rs));
                    strBuilder5.append(" ");
                    strBuilder5.append(basic.getCourse_sp());
                    strBuilder5.append("/-");
                    textView3.setText(strBuilder5.toString());
                    // BufferType.SPANNABLE makes getText() return a Spannable, which the cast a
                    // few lines below relies on to add the strike span in place.
                    mrpText.setText(String.format("%s %s %s", getResources().getString(R.string.rs), basic.getMrp(), "/-"), TextView.BufferType.SPANNABLE);
                    StrikethroughSpan visibility = new StrikethroughSpan();
                    TextView textView4 = mrpText;
                    mrpText.setVisibility(View.VISIBLE);
                    // The span runs from index 2 to MRP length + 2, so it lines up with the MRP
                    // digits only when the rs string is one character followed by the space. For
                    // example, "X 499 /-" gives span 2..5, which covers "499".
                    String strMrp = new String(basic.getMrp());
                    // Strike through the MRP part of the text
                    ((Spannable) textView4.getText()).setSpan(visibility, 2, strMrp.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    StringBuilder strBuilder6 = new StringBuilder();
                    strBuilder6.append("%s %s");

                    validityText.setText(String.format(strBuilder6.toString(),
                            new Object[]{getResources().getString(R.string.validity), basic.getValidity()}));
                    if (!basic.getValidity().equals("0 Days")) {
                        validityText.setVisibility(View.VISIBLE);
                    } else {
                        validityText.setVisibility(View.INVISIBLE);
                    }

                }
            }
        }
    }


    /**
     * The cast requires the host to be CourseActivity. An MRP of "0" switches the button to the
     * add-to-my-courses label, which onClick treats as the free path.
     */
    private void applyPurchaseState(SinglestudyModel study) {
        ((CourseActivity) activity).setToolbarTitle(study.getBasic().getTitle());
        if (study.getBasic().getMrp().equals("0")) {
            buyNowButton.setText(getString(R.string.add_my_courses));
        }
        // Only the exact string "0" counts as not purchased. It shows the buy panel and stores
        // false. Any other value hides the panel and stores true, and AppConstants.index is set to
        // "1" or "0" to match.
        if (study.getIs_purchased().equals("0")) {
            AppConstants.index = "1";
            bottomPanel.setVisibility(View.VISIBLE);
            AppPreferences.getInstance().setBoolean("single_study", false);
        } else {
            AppConstants.index = "0";
            bottomPanel.setVisibility(View.GONE);
            AppPreferences.getInstance().setBoolean("single_study", true);
        }
        // This passes the studyModel field rather than the study parameter; both refer to the same
        // object when called from onViewCreated.
        bindStudy(studyModel);
    }

    /**
     * Both coursePanel and introLayout are always hidden here. Only the title, the two count
     * texts, the icon and the description are filled.
     */
    public void bindStudy(SinglestudyModel studyModel) {
        coursePanel.setVisibility(View.GONE);
        introLayout.setVisibility(View.GONE);
        upperTitleText.setText(studyModel.getBasic().getTitle());
        videosCountText.setText(studyModel.getBasic().getL_text());
        testCountText.setText(studyModel.getBasic().getR_text());
        if (!TextUtils.isEmpty(studyModel.getBasic().getImage_icon())) {
            // Ion loads the icon asynchronously and shows the placeholder while loading. The
            // callback sets the bitmap only when there is no error and the bitmap is non-null, and
            // falls back to the placeholder otherwise.
            Ion.with(activity)
                    .load(studyModel.getBasic().getImage_icon())
                    .withBitmap().placeholder(R.mipmap.thumbnail_placeholder).error(R.mipmap.thumbnail_placeholder).asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap bitmapResult) {
                            if (e == null && bitmapResult != null) {
                                courseIcon.setImageBitmap(bitmapResult);
                            } else {
                                courseIcon.setImageResource(R.mipmap.thumbnail_placeholder);
                            }
                        }
                    });
        } else {
            courseIcon.setImageResource(R.mipmap.thumbnail_placeholder);
        }

        // This window flag lets the activity draw the status and navigation bar backgrounds
        // itself.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        WebSettings webSettings = descriptionWebView.getSettings();
        // JavaScript is turned on so any scripts embedded in the course description HTML run
        // inside the WebView.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setPluginState(WebSettings.PluginState.ON);
        descriptionWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        descriptionWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });

        // The description is a raw HTML string rather than a URL. With a null base URL it loads as
        // about:blank, and the explicit UTF-8 encoding keeps non-ASCII text intact.
        descriptionWebView.loadDataWithBaseURL(null, studyModel.getBasic().getDescription(), "text/html", "UTF-8", null);

    }


    @Override
    public void onClick(View view) {
        // Only the buy button is handled; any other clicked view falls through with no effect.
        switch (view.getId()) {

            case R.id.buyNowBtn:
                if (buyNowButton.getText().equals(getString(R.string.add_my_courses)))
                    requestFreeCourse();
                else {
                    // The paid path goes on only when the model has at least one tile; with null
                    // or empty tiles the tap does nothing. The whole model travels to
                    // CourseActivity as the "single_study" extra, next to the "course_invoice"
                    // fragment type.
                    if (studyModel.getTiles() != null && studyModel.getTiles().size() != 0) {
                        Intent intent = new Intent(activity, CourseActivity.class);
                        intent.putExtra("frag_type", "course_invoice");
                        intent.putExtra("single_study", studyModel);
                        startActivity(intent);
                    }
                }

                break;
        }
    }

    /**
     * Sends the user id and the stored "id" preference to the free-course endpoint. Retrofit on
     * Android delivers both callbacks on the main thread, so they can touch views and show toasts
     * directly. Each callback dismisses the progress shown before the request.
     */
    private void requestFreeCourse() {
        if (AppUtils.isNetworkAvailable(activity)) {
            showProgress();
            CareerPoint.createService(WebInterface.class)
                    .API_MAKE_FREE_COURSE_TRANSACTION(ApiUtils.getUserId(),
                            AppPreferences.getInstance().getString("id"))
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onFailure(Call<JsonObject> call2, Throwable t) {
                            dismissProgress();
                            Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call2, Response<JsonObject> response) {
                            dismissProgress();
                            Gson gson = new Gson();
                            if (response.body() != null) {
                                JsonElement get = response.body();
                                get.toString();
                                try {
                                    JSONObject jSONObject = new JSONObject(get.toString());
                                    // Only a "status" string of exactly "true" counts as success
                                    // and hides the buy panel. optString returns "" for a missing
                                    // key, so a missing status takes the error branch.
                                    if (jSONObject.optString("status").equals("true")) {
                                        bottomPanel.setVisibility(View.GONE);
                                    } else {
                                        // The auth code goes through AuthErrorHandler first. The
                                        // message is then passed on with the endpoint URL, and
                                        // getString throws JSONException when "message" is
                                        // missing; the catch below only prints that exception.
                                        AuthErrorHandler.handleAuthError(activity, jSONObject.optString("auth_code"));
                                        handleApiError(jSONObject.getString("message"), "https://courses.example/index.php/data_model/courses/Course/free_course_transaction");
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
     * Maps a server or network message to an on-screen error state for the given endpoint. An
     * exact, case-insensitive match with the internet-error string gives state arguments 1,1. A
     * message containing "Something went wrong" gives 1,2, and any other message shows nothing.
     */
    public void handleApiError(String message, String callbackUrl) {
        switch (callbackUrl) {
            case "https://courses.example/index.php/data_model/courses/course/get_single_course_info_raw":
                break;
        }
        if (message.equalsIgnoreCase(getResources().getString(R.string.internet_error_message)))
            AppUtils.showErrorState(callbackUrl, activity, 1, 1);
        if (message.contains("Something went wrong"))
            AppUtils.showErrorState(callbackUrl, activity, 1, 2);
    }

}
