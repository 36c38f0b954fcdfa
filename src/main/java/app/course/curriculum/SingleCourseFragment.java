/*
 * Displays one course's detail screen and handles buying it, free enrollment, and the user's own
 * review of it. onViewCreated binds the views and then starts two independent requests.
 * loadBasicCourse fills the price and validity strip through bindBasicInfo and keeps studyModel
 * for the invoice screen. loadCourseInfo fills courseData and redraws the rest of the screen
 * through bindCourseData. The review calls re-run loadCourseInfo on success, so the form state
 * comes from a fresh courseData. Failed replies pass an endpoint key to showError, and onResume
 * re-fetches when shared preference flags report a payment, a finished quiz or a review change.
 */
package app.course.curriculum;

import com.google.gson.Gson;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.PopupMenu;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import app.course.topic.CourseCallback;
import app.course.topic.CurriculumAdapter;
import app.course.topic.FileTypeAdapter;
import app.ui.AppConstants;
import app.ui.BaseFragment;

import com.LorriZa.main.app.Courses.Activity.CourseActivity;
import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.CustomViews.NonScrollRecyclerView;
import com.LorriZa.main.app.Model.Courses.Basic;
import com.LorriZa.main.app.Model.Courses.Course;
import com.LorriZa.main.app.Model.Courses.CourseLockedManager;
import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.Model.Courses.File_Meta_Type;
import com.LorriZa.main.app.Model.Courses.Reviews;
import com.LorriZa.main.app.Model.Courses.SingleCourseData;
import com.LorriZa.main.app.Model.Courses.SinglestudyModel;
import com.LorriZa.main.app.Model.Courses.quiz.QuizModel;
import com.LorriZa.main.app.Model.Courses.quiz.Quiz_Basic_Info;
import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import common.ApiUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import com.amulyakhare.textdrawable.TextDrawable;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SingleCourseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Most of these view references are looked up once in bindViews. bindCourseData, bindBasicInfo
     * and the click handlers write to them, so they hold real views only after onViewCreated has
     * run.
     */
    public ImageView playIcon, bannerImage, userProfilePic, userProfileText, instructorProfilePic, instructorTextPic, optionsIcon;
    public RatingBar reviewsRatingBar, courseRatingBar;
    public AppCompatRatingBar userRatingBar;
    public TextView bannerName, learnerCount, courseNameText, reviewRatingText,  coursesCount, studentsCount, ratingCountText, instructorName, reviewText, profileName;
    public TextView instructorDescription, descriptionText, priceText, courseRatingText, ratingText, relatedCourseTitle, curriculumTitle, priceText2, mrpCutText, validityText, liveOnText, seeAllCurriculumText;
    public Button viewProfileBtn, readMoreBtn, courseCatSeeAllBtn, seeAllReviewsBtn, submitReviewBtn, buyBtn, cancelReviewBtn, buyNowBtn, faqBtn, mockTestBtn, topBuyBtn, mockTestGetBtn;
    public EditText reviewEditText;
    public NonScrollRecyclerView curriculumRecycler;
    public RelativeLayout bottomPriceLayout, buttonLowLayout;
    public RelativeLayout userReviewsLayout;
    public LinearLayout relatedCoursesLayout, curriculumListLayout, reviewsListLayout, mainLayout, relatedCourseLayout, buyMockOptions;
    public LinearLayout curriculumLayout, reviewControlsLayout, priceLayout, ratingLayout;
    /**
     * The course passed in through newInstance. Its id keys the two loading requests and the lock
     * status written in bindCourseData, and its title is the first choice for the toolbar.
     */
    public Course course;
    /**
     * Captured in onCreate and used as the Context for intents, toasts, dialogs and inflation.
     * loadCourseInfo casts it to CourseActivity, so this fragment must be hosted by that activity.
     */
    public Activity hostActivity;

    public TextView errorText;
    /**
     * Set only when a basic-data reply succeeds. Both invoice intents pass it along, and the
     * dialog's buy-now click returns without doing anything while it is still null.
     */
    public SinglestudyModel studyModel;
    /**
     * fullDescription is reassigned to the truncated text when the description is long. After
     * that, courseData.getDescription() is the only source of the full text.
     */
    public String fragType = "", reviewContent = "", fullDescription = "";
    /**
     * Descriptions longer than this are cut. For example, a 450-character description shows its
     * first 300 characters, then "...", then a clickable "Read More".
     */
    public int maxDescriptionLength = 300;
    public float ratingV;
    public Reviews userReview;
    public SingleCourseData courseData;
    /**
     * Holds a single element, the course's curriculum. bindCourseData clears it before adding, so
     * repeated reloads never stack entries in the adapter's list.
     */
    public ArrayList<Curriculam> curriculumItems;
    public CurriculumAdapter adapter;
    public CourseCallback reviewAdapter;
    /**
     * Each span's click replaces the description text and attaches the other span. They are fields
     * so that each anonymous class can reach its partner.
     */
    public ClickableSpan readMoreSpan, readLessSpan;


    /**
     * Shared by every related-course row. It reads the Course that buildRelatedCourseView stored
     * as the row's tag and opens it in a new CourseActivity.
     */
    public View.OnClickListener courseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Course course = (Course)v.getTag();
            Intent intent = new Intent(hostActivity, CourseActivity.class);
            intent.putExtra("frag_type", "singel_course");
            intent.putExtra("Courses", course);
            hostActivity.startActivity(intent);
        }
    };
    public ImageView viewPackageIcon;
    /**
     * Tracks whether the curriculum list is shown, for the toggle in onClick. It starts true to
     * match bindViews, which makes the recycler visible.
     */
    public boolean isdisplayed = true;

    /**
     * Stores the course as a Serializable under "Courses", the same key onCreate reads back.
     */
    public static SingleCourseFragment newInstance( Course course) {
        SingleCourseFragment fragment = new SingleCourseFragment();
        Bundle args = new Bundle();
        args.putSerializable("Courses", course);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any data arrives, so bindCourseData can always clear and refill it
        // without a null check.
        curriculumItems = new ArrayList<>();
        if (getArguments() != null) {
            fragType = getArguments().getString("frag_type");
            course = (Course)getArguments().getSerializable("Courses");
        }
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_course, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // bindViews must run before either load starts, because both reply callbacks write into
        // the views it looks up. The two requests run concurrently and may finish in either order.
        // bindBasicInfo and bindCourseData write to different views, so neither order overwrites
        // the other's output.
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        loadBasicCourse();
        loadCourseInfo();
    }

    @Override
    public void onResume() {
        // The flags are checked in order, and the first two return early, so at most one reload
        // happens per resume. Each flag is cleared right after its reload so that a later resume
        // does not fetch again. For example, freeCourseTransaction sets "is_payment_done", and
        // coming back from My Courses then reloads once.
        super.onResume();
        if (AppPreferences.getInstance().getBoolean("is_payment_done")) {
            loadCourseInfo();
            AppPreferences.getInstance().setBoolean("is_payment_done", false);
            return;
        }else if (AppPreferences.getInstance().getString("quiz_status").equals("finish")) {
            loadCourseInfo();
            AppPreferences.getInstance().setString("quiz_status", "");
            return;
        }


        if (AppPreferences.getInstance().getBoolean(" Reviews")) {
            loadCourseInfo();
            AppPreferences.getInstance().setBoolean(" Reviews", false);

        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.bannerimageIV:
                AppUtils.playVideo(hostActivity, courseData.getCover_video(), "stream");
                return;
            case R.id.btn_cancel:
                // The submit button's tag records the review state. It is "1" once bindCourseData
                // finds a saved review and "0" after a successful delete. With "0", cancel only
                // clears the form; otherwise it restores the saved review read-only.
                if (submitReviewBtn.getTag().equals("0")) {
                    reviewEditText.setText("");
                    userRatingBar.setRating(0.0F);
                    userRatingBar.setIsIndicator(false);
                    return;
                }
                reviewEditText.setVisibility(View.GONE);
                reviewControlsLayout.setVisibility(View.GONE);
                optionsIcon.setVisibility(View.VISIBLE);
                reviewText.setText(courseData.getReview().getText());
                reviewText.setVisibility(View.VISIBLE);
                userRatingBar.setRating(Float.parseFloat(courseData.getReview().getRating()));
                userRatingBar.setIsIndicator(true);
                return;
            case R.id.btn_submit:
                // Tag "0" sends the form as a new review through addReview, and any other tag
                // sends it as an edit through editReview. Both paths need non-blank text and a
                // nonzero rating. Text of only spaces, or a rating of 0, falls through to the
                // toast below.
                if (submitReviewBtn.getTag().equals("0")) {
                    if (!TextUtils.isEmpty(reviewEditText.getText().toString().trim()) && userRatingBar.getRating() != 0.0) {
                        reviewContent = reviewEditText.getText().toString();
                        ratingV = userRatingBar.getRating();
                        addReview();
                        return;
                    }
                } else if (!TextUtils.isEmpty(reviewEditText.getText().toString().trim()) && userRatingBar.getRating() != 0.0) {
                    reviewContent = reviewEditText.getText().toString();
                    ratingV = userRatingBar.getRating();
                    editReview();
                    return;
                }
                Toast.makeText(hostActivity, "Please enter text to post review", Toast.LENGTH_SHORT).show();
                return;
            case R.id.buyBtn:
            case R.id.topBuyBtn:
                // A purchased course only opens My Courses. Otherwise the course counts as paid
                // only when the mrp, getNon_dams() and getFor_dams() are all non-"0". For example,
                // an mrp of "499" with getNon_dams() "0" goes straight to freeCourseTransaction.
                // The comparison is on strings, so a value such as "0.00" counts as paid.
                if (courseData.getIs_purchased().equals("1")) {
                    intent = new Intent(hostActivity, CourseActivity.class);
                    intent.putExtra("frag_type", "My Courses");
                    startActivity(intent);
                    return;
                }
                if (!courseData.getMrp().equals("0") && !courseData.getNon_dams().equals("0") && !courseData.getFor_dams().equals("0")) {
                    View dialogView = getLayoutInflater().inflate(R.layout.ibt_buy_now_dialog, null);
                    Dialog dialog = new Dialog(hostActivity);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.setContentView(dialogView);
                    TextView buyNowText = (TextView) dialogView.findViewById(R.id.ibt_buy_dialog_tv_buy_now);
                    TextView dialogPriceText = (TextView) dialogView.findViewById(R.id.ibt_dialog_price);
                    // The dialog always shows the mrp, whichever reduced price the screen
                    // displays.
                    dialogPriceText.setText(getResources().getString(R.string.rs) + " " + courseData.getMrp());
                    buyNowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (studyModel == null) return;
                            Intent invoiceIntent = new Intent(hostActivity, CourseActivity.class);
                            invoiceIntent.putExtra("frag_type", "course_invoice");
                            invoiceIntent.putExtra("single_study", studyModel);
                            startActivity(invoiceIntent);
                        }
                    });
                    dialog.show();
                    return;
                }
                freeCourseTransaction();
                return;
            case R.id.buyNowBtn:
                // bindCourseData sets this label when the mrp is "0", so matching the label is how
                // this button tells a free course from a paid one. A paid course needs studyModel
                // with at least one tile before the invoice opens.
                if (buyNowBtn.getText().equals(getString(R.string.add_my_courses))) {
                    freeCourseTransaction();
                    return;
                }
                if (studyModel != null && studyModel.getTiles() != null && studyModel.getTiles().size() != 0) {
                    intent = new Intent(hostActivity, CourseActivity.class);
                    intent.putExtra("frag_type", "course_invoice");
                    intent.putExtra("single_study", studyModel);
                    startActivity(intent);
                }
                return;
            case R.id.faqbtn:
                intent = new Intent(hostActivity, CourseActivity.class);
                intent.putExtra("frag_type", "faq");
                intent.putExtra("Courses", course);
                startActivity(intent);
                return;
            case R.id.mock_test_BTN_get:
                if (courseData.getCurriculam() != null) {
                    new ArrayList<Curriculam>().add(courseData.getCurriculam());
                }
                return;
            case R.id.optionTV:
                showReviewMenu(optionsIcon);
                return;
            case R.id.readMoreBtn:
                intent = new Intent(hostActivity, CourseActivity.class);
                intent.putExtra("frag_type", "course_des");
                intent.putExtra("course_des", courseData);
                startActivity(intent);
                return;
            case R.id.seeAllCurriculumBtn:
                intent = new Intent(hostActivity, CourseActivity.class);
                intent.putExtra("frag_type", "curriculum");
                intent.putExtra("course_des", courseData);
                startActivity(intent);
                return;
            case R.id.seeAllReviewsBtn:
                intent = new Intent(hostActivity, CourseActivity.class);
                intent.putExtra("frag_type", " Reviews");
                intent.putExtra("course_des", courseData);
                startActivity(intent);
                return;
            case R.id.viewProfileBtn:
                intent = new Intent(hostActivity, CourseActivity.class);
                intent.putExtra("frag_type", "instructor");
                intent.putExtra("course_des", courseData);
                startActivity(intent);
                return;
            case R.id.view_package_iv:
                // toggles the curriculum list
                if (isdisplayed) {
                    curriculumRecycler.setVisibility(View.GONE);
                    seeAllCurriculumText.setVisibility(View.GONE);
                    // A rotation of 180 flips the arrow while the list is hidden. The value 360
                    // draws the arrow the same way as 0, restoring it.
                    viewPackageIcon.setRotation(180.0F);
                    isdisplayed = false;
                    return;
                }
                curriculumRecycler.setVisibility(View.VISIBLE);
                seeAllCurriculumText.setVisibility(View.VISIBLE);
                viewPackageIcon.setRotation(360.0F);
                isdisplayed = true;
                return;
            default:
                return;
        }
    }

    /**
     * Only finds views and wires listeners; it fills in no data. The recycler gets its layout
     * manager here because bindCourseData later sets only an adapter on it.
     */
    private void bindViews(View view) {
        playIcon = (ImageView) view.findViewById(R.id.playIV);
        priceLayout = (LinearLayout) view.findViewById(R.id.priceLL);
        bannerName = (TextView) view.findViewById(R.id.bannernameTV);
        learnerCount = (TextView) view.findViewById(R.id.learnerTV);
        courseNameText = (TextView) view.findViewById(R.id.nameTV);
        reviewRatingText = (TextView) view.findViewById(R.id.reviewratingTV);
        instructorName = (TextView) view.findViewById(R.id.instructornameTV);
        coursesCount = (TextView) view.findViewById(R.id.coursescountTV);
        instructorDescription = (TextView) view.findViewById(R.id.instructorDesTV);
        ratingCountText = (TextView) view.findViewById(R.id.ratingcountTV);
        studentsCount = (TextView) view.findViewById(R.id.studentsCountTV);
        descriptionText = (TextView) view.findViewById(R.id.descriptionTV);
        priceText = (TextView) view.findViewById(R.id.priceTV);
        courseRatingText = (TextView) view.findViewById(R.id.ratingcourseTV);
        ratingText = (TextView) view.findViewById(R.id.ratingTV);
        bannerImage = (ImageView) view.findViewById(R.id.bannerimageIV);
        viewProfileBtn = (Button) view.findViewById(R.id.viewProfileBtn);
        readMoreBtn = (Button) view.findViewById(R.id.readMoreBtn);
        seeAllReviewsBtn = (Button) view.findViewById(R.id.seeAllReviewsBtn);
        buyBtn = (Button) view.findViewById(R.id.buyBtn);
        topBuyBtn = (Button) view.findViewById(R.id.topBuyBtn);
        faqBtn = (Button) view.findViewById(R.id.faqbtn);
        reviewEditText = (EditText) view.findViewById(R.id.writereviewET);
        submitReviewBtn = (Button) view.findViewById(R.id.btn_submit);
        cancelReviewBtn = (Button) view.findViewById(R.id.btn_cancel);
        userRatingBar = (AppCompatRatingBar) view.findViewById(R.id.ratingBar);
        userReviewsLayout = (RelativeLayout) view.findViewById(R.id.userReviewsLL);
        reviewText = (TextView) view.findViewById(R.id.reviewTextTV);
        optionsIcon = (ImageView) view.findViewById(R.id.optionTV);
        userProfilePic = (ImageView) view.findViewById(R.id.userprofilepicIV);
        userProfileText = (ImageView) view.findViewById(R.id.userprofilepicIVText);
        profileName = (TextView) view.findViewById(R.id.profileName);
        instructorProfilePic = (ImageView) view.findViewById(R.id.profilepicIV);
        instructorTextPic = (ImageView) view.findViewById(R.id.profilepicIVText);
        viewPackageIcon = (ImageView) view.findViewById(R.id.view_package_iv);
        mockTestGetBtn = (Button) view.findViewById(R.id.mock_test_BTN_get);
        reviewsListLayout = (LinearLayout) view.findViewById(R.id.reviewsListLL);
        reviewControlsLayout = (LinearLayout) view.findViewById(R.id.btnControlReview);
        bottomPriceLayout = (RelativeLayout) view.findViewById(R.id.bottomPriceLL);
        courseRatingBar = (RatingBar) view.findViewById(R.id.ratingRB);
        reviewsRatingBar = (RatingBar) view.findViewById(R.id.reviewsratingRB);
        curriculumListLayout = (LinearLayout) view.findViewById(R.id.curriculumListLL);
        ratingLayout = (LinearLayout) view.findViewById(R.id.singleCourseRatingLL);
        curriculumLayout = (LinearLayout) view.findViewById(R.id.curriculumLay);
        seeAllCurriculumText = (TextView) view.findViewById(R.id.seeAllCurriculumBtn);
        curriculumTitle = (TextView) view.findViewById(R.id.curriculumTextTV);
        relatedCourseTitle = (TextView) view.findViewById(R.id.tv1);
        courseCatSeeAllBtn = (Button) view.findViewById(R.id.courseCatseeAllBtn);
        relatedCoursesLayout = (LinearLayout) view.findViewById(R.id.coursesoptionLL);
        relatedCourseLayout = (LinearLayout) view.findViewById(R.id.relatedCourseLL);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainParentLL);
        errorText = (TextView) view.findViewById(R.id.errorTV);
        curriculumRecycler = (NonScrollRecyclerView) view.findViewById(R.id.curriculumExpListLL);
        liveOnText = (TextView) view.findViewById(R.id.liveOnTV);
        buyMockOptions = (LinearLayout) view.findViewById(R.id.frag_buy_mock_options);

        curriculumRecycler.setVisibility(View.VISIBLE);
        priceText2 = (TextView)view.findViewById(R.id.priceTV2);
        mrpCutText = (TextView)view.findViewById(R.id.mrpCutTV);
        validityText = (TextView)view.findViewById(R.id.validityTextTV);
        buyNowBtn = (Button)view.findViewById(R.id.buyNowBtn);
        buttonLowLayout = (RelativeLayout)view.findViewById(R.id.buttonLow);
        priceText2.setVisibility(View.VISIBLE);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);
        curriculumRecycler.setLayoutManager(layoutManager);
        courseCatSeeAllBtn.setVisibility(View.GONE);

        seeAllReviewsBtn.setOnClickListener(this);
        readMoreBtn.setOnClickListener(this);
        viewProfileBtn.setOnClickListener(this);
        faqBtn.setOnClickListener(this);
        optionsIcon.setOnClickListener(this);
        submitReviewBtn.setOnClickListener(this);
        cancelReviewBtn.setOnClickListener(this);
        seeAllCurriculumText.setOnClickListener(this);
        mockTestGetBtn.setOnClickListener(this);
        buyNowBtn.setOnClickListener(this);
        viewPackageIcon.setOnClickListener(this);
    }

    /**
     * Runs only after loadCourseInfo has stored a successful reply in courseData. It can run many
     * times on one view, after each review change or resume reload, so every dynamic list below is
     * emptied before being rebuilt.
     */
    private void bindCourseData() {
        if (mainLayout.getVisibility() == View.GONE) {
            mainLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(courseData.getCover_video())) {
            playIcon.setVisibility(View.VISIBLE);
            bannerImage.setOnClickListener(this);
        } else {
            playIcon.setVisibility(View.GONE);
        }

        bannerName.setText(AppUtils.formatTitle(courseData.getTitle()));
        courseNameText.setText(AppUtils.formatTitle(courseData.getTitle()));
        // Only the exact string "1" gets the singular label; "0" or "21" get "Learners". The same
        // rule applies to the two review-count labels.
        ApiUtils.setPriceText(new StringBuilder().append(courseData.getLearner()).append(" "), courseData.getLearner().equals("1") ? " Learner" : " Learners", learnerCount);
        studentsCount.setText(courseData.getInstructor_data().getStudents());
        coursesCount.setText(courseData.getInstructor_data().getCourses());
        ratingCountText.setText(courseData.getInstructor_data().getRating() + "/5.0");
        instructorName.setText(AppUtils.formatTitle(courseData.getInstructor_data().getName()));
        ApiUtils.setPriceText(new StringBuilder().append(courseData.getReview_count()).append(" "), courseData.getReview_count().equals("1") ? " Review" : " Reviews", ratingText);
        ApiUtils.setPriceText(new StringBuilder().append(courseData.getReview_count()).append(" "), courseData.getReview_count().equals("1") ? " Review" : " Reviews", reviewRatingText);


        // This label is the marker the buyNowBtn click compares against to choose free enrollment.
        if (courseData.getMrp().equals("0")) {
            buyNowBtn.setText(getString(R.string.add_my_courses));
        }
        // Besides toggling the price strip and bottom buy layout, this records the purchase state
        // in two shared places. AppConstants.currentUserName gets "1" when the course is not
        // purchased and "0" when it is, and the "single_study" preference gets the opposite
        // boolean.
        if (courseData.getIs_purchased().equals("0")) {
            AppConstants.currentUserName = "1";
            priceLayout.setVisibility(View.VISIBLE);
            buttonLowLayout.setVisibility(View.VISIBLE);
            AppPreferences.getInstance().setBoolean("single_study", false);
        } else {
            AppConstants.currentUserName = "0";
            buttonLowLayout.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);

            AppPreferences.getInstance().setBoolean("single_study", true);


        }

        // This is the negation of the buy click's paid test: any one "0" price makes the course
        // free. That keeps the button label and the action it triggers in agreement.
        if (courseData.getMrp().equals("0") ||  courseData.getFor_dams().equals("0") ||  courseData.getNon_dams().equals("0")) {

            priceText.setText("Free");
            buyBtn.setText("Add to my Course");
            topBuyBtn.setText("Add to my Course");
        } else {
            // A non-empty getDams_tokken() selects the getFor_dams() price; otherwise
            // getNon_dams() is used. When the chosen price differs from the mrp, both are shown
            // and the mrp is struck through. For example, an mrp of "999" and a price of "499"
            // give "<rs> 999 499" with 999 struck.
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getDams_tokken())) {
                if (!courseData.getFor_dams().equals(courseData.getMrp())) {


                    StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
                    String for_dams = courseData.getFor_dams().equals("0") ? getResources().getString(R.string.free) : courseData.getFor_dams();
                    priceText.setText((hostActivity.getResources().getString(R.string.rs) + " " + courseData.getMrp() + " " + for_dams), TextView.BufferType.SPANNABLE);
                    Spannable spannable = (Spannable) priceText.getText();
                    String price = new String(courseData.getMrp()); //for DAMS
                    // The text must be set with BufferType.SPANNABLE just above, or the cast of
                    // getText() to Spannable fails.
                    ApiUtils.applySpan(price, 2, spannable, STRIKE_THROUGH_SPAN, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {


                    priceText.setText((hostActivity.getResources().getString(R.string.rs) + " " + courseData.getMrp()));
                }

            } else {
                if (!courseData.getNon_dams().equals(courseData.getMrp())) {
                    String non_dams = courseData.getNon_dams().equals("0") ? getResources().getString(R.string.free) : courseData.getNon_dams();
                    StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
                    priceText.setText((hostActivity.getResources().getString(R.string.rs) + " " + courseData.getMrp() + " " + non_dams), TextView.BufferType.SPANNABLE);
                    Spannable spannable = (Spannable) priceText.getText();
                    String price = new String(courseData.getMrp());
                    ApiUtils.applySpan(price, 2, spannable, STRIKE_THROUGH_SPAN, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {


                    priceText.setText((hostActivity.getResources().getString(R.string.rs) + " " + courseData.getMrp()));
                }

            }
            // This check sits inside the paid branch, so the mock options are hidden only for
            // purchased courses that are not free.
            if (courseData.getIs_purchased().equals("1")) {
                buyMockOptions.setVisibility(View.GONE);
            }
        }


        // When truncated, the text ends with "Read More", and AppUtils.setClickableSpan attaches
        // readMoreSpan to that phrase. Read More shows the full description ending in "Read Less".
        // Read Less goes back to the truncated fullDescription.
        fullDescription = courseData.getDescription();
        if (fullDescription.length() > maxDescriptionLength) { // truncate the text
            fullDescription = fullDescription.substring(0, maxDescriptionLength) + "...";
            descriptionText.setText(fullDescription + Html.fromHtml("<font color='#33A2D9'> <u>Read More</u></font>"));
            readMoreSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    descriptionText.setText(String.format("%s %s", courseData.getDescription(), Html.fromHtml("<font color='#33A2D9'> <u>Read Less</u></font>")));
                    AppUtils.setClickableSpan(descriptionText, "Read Less", readLessSpan);
                }
            };
            readLessSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    descriptionText.setText(String.format("%s %s", fullDescription, Html.fromHtml("<font color='#33A2D9'> <u>Read More</u></font>")));
                    AppUtils.setClickableSpan(descriptionText, "Read More", readMoreSpan);
                }
            };
            AppUtils.setClickableSpan(descriptionText, "Read More", readMoreSpan);
        } else {

            descriptionText.setText(fullDescription);

        }
        // The rating must be a numeric string such as "4.5", because Float.parseFloat throws on
        // anything else, including an empty string.
        courseRatingBar.setRating(Float.parseFloat(courseData.getRating()));
        reviewsRatingBar.setRating(Float.parseFloat(courseData.getRating()));
        courseRatingText.setText(courseData.getRating());
        profileName.setText(AppUtils.formatTitle(AppPreferences.getInstance().getUser().getName()));

        // With a picture URL, Ion loads it asynchronously and falls back to the default image when
        // the result is null. Without one, a letter avatar is built from the user's name and id,
        // and the default image is used if createAvatar returns null.
        if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getProfile_picture())) {
            userProfilePic.setVisibility(View.VISIBLE);
            userProfileText.setVisibility(View.GONE);
            Ion.with(instructorProfilePic.getContext()).load(AppPreferences.getInstance().getUser().getProfile_picture()).asBitmap().
                    setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception exception, Bitmap bitmap) {
                            if (bitmap != null) {
                                userProfilePic.setImageBitmap(bitmap);

                            } else {
                                userProfilePic.setImageResource(R.mipmap.default_pic);

                            }

                        }
                    });
        } else {
            TextDrawable builder = AppUtils.createAvatar(AppPreferences.getInstance().getUser().getName(), hostActivity, AppPreferences.getInstance().getUser().getId());
            if (builder != null) {
                userProfilePic.setVisibility(View.GONE);
                userProfileText.setVisibility(View.VISIBLE);
                userProfileText.setImageDrawable(builder);
            } else {
                userProfilePic.setVisibility(View.VISIBLE);
                userProfileText.setVisibility(View.GONE);
                userProfilePic.setImageResource(R.mipmap.default_pic);

            }
        }

        // This Ion load is tied to the fragment. An error or a null bitmap both fall back to the
        // courses_blue image.
        Ion.with(SingleCourseFragment.this).
                load(courseData.getDesc_header_image()).asBitmap().
                setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception exception, Bitmap bitmap) {
                        if (exception != null || bitmap == null) {
                            bannerImage.setImageResource(R.mipmap.courses_blue);
                        } else {
                            bannerImage.setImageBitmap(bitmap);
                        }
                    }
                });

        // Follows the same picture-or-avatar fallback as the user's avatar above, using the
        // instructor's name, id and picture.
        if (!TextUtils.isEmpty(courseData.getInstructor_data().getProfile_pic())) {
            instructorProfilePic.setVisibility(View.VISIBLE);
            instructorTextPic.setVisibility(View.GONE);
            Ion.with(instructorProfilePic.getContext()).load(courseData.getInstructor_data().getProfile_pic()).asBitmap().
                    setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception exception, Bitmap bitmap) {
                            if (bitmap != null) {
                                instructorProfilePic.setImageBitmap(bitmap);

                            } else {
                                instructorProfilePic.setImageResource(R.mipmap.default_pic);

                            }

                        }
                    });
        } else {
            TextDrawable builder = AppUtils.createAvatar(courseData.getInstructor_data().getName(), hostActivity, courseData.getInstructor_data().getId());
            if (builder != null) {
                instructorProfilePic.setVisibility(View.GONE);
                instructorTextPic.setVisibility(View.VISIBLE);
                instructorTextPic.setImageDrawable(builder);
            } else {
                instructorProfilePic.setVisibility(View.VISIBLE);
                instructorTextPic.setVisibility(View.GONE);
                instructorProfilePic.setImageResource(R.mipmap.default_pic);

            }
        }

        // Only purchasers see the review area. For them the buy button becomes a label with no
        // listener, and priceText is overwritten with the purchased text, replacing the price set
        // earlier. Unpurchased courses get their buy listeners here rather than in bindViews.
        if (courseData.getIs_purchased().equals("1")) {
            userReviewsLayout.setVisibility(View.VISIBLE);
            buyBtn.setText(getString(R.string.purchased));
            this.buyBtn.setOnClickListener(null);
            this.topBuyBtn.setVisibility(View.GONE);
            priceText.setText(getString(R.string.purchased));
        } else {
            userReviewsLayout.setVisibility(View.GONE);
            buyBtn.setOnClickListener(this);
            this.topBuyBtn.setOnClickListener(this);
        }
        // At most three related courses are shown. For example, a list of five adds rows for the
        // first three only. Old rows are removed first so that a reload does not duplicate them.
        if (courseData.getRelated_course() != null) {
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            para.setMargins(5, 0, 5, 0);
            relatedCourseLayout.setLayoutParams(para);
            relatedCourseTitle.setText(getString(R.string.related_course));
            relatedCourseTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            if (relatedCoursesLayout.getChildCount() > 0) {
                relatedCoursesLayout.removeAllViews();
            }
            int count = 0;
            for (Course relatedCourse : courseData.getRelated_course()) {
                if (count == 3) {
                    break;
                }
                relatedCoursesLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout relatedCourseView = buildRelatedCourseView(relatedCourse);
                relatedCoursesLayout.addView(relatedCourseView);
                count++;
            }
        } else {
            relatedCourseLayout.setVisibility(View.GONE);
            relatedCourseTitle.setVisibility(View.GONE);
        }

        // The curriculum block appears only when the curriculum title is non-empty. A purchased
        // course also has lock status "0" recorded for its id through CourseLockedManager. A new
        // adapter is created on each bind over the refilled single-item list.
        if (!courseData.getCurriculam().getTitle().equals("")) {

            if (curriculumListLayout.getChildCount() > 0) {
                curriculumListLayout.removeAllViews();

            }

            if (courseData.getIs_purchased().equals("1")) {
                CourseLockedManager.addCourseLockStatus(course.getId(), String.valueOf(0), hostActivity);

            }

            if (curriculumItems.size() > 0) {
                curriculumItems.clear();
            }
            curriculumItems.add(courseData.getCurriculam());
            adapter = new CurriculumAdapter(courseData, hostActivity, curriculumItems);
            curriculumRecycler.setAdapter(adapter);
        } else {
            curriculumLayout.setVisibility(View.GONE);
        }
        // A null review list hides the rating section. An empty list keeps the section visible but
        // adds no rows.
        if (courseData.getReviews() != null) {
            if (reviewsListLayout.getChildCount() > 0) {
                reviewsListLayout.removeAllViews();
            }

            for (Reviews review : courseData.getReviews()) {
                LinearLayout reviewView = buildReviewView(review);
                reviewsListLayout.addView(reviewView);
            }
        } else {
            ratingLayout.setVisibility(View.GONE);

        }
        // With a saved review, the form is shown read-only and the submit tag becomes "1", marking
        // later submits as edits. The else branch leaves the tag alone, so the "0" set by a
        // successful delete survives this redraw.
        if (courseData.getReview() != null) {
            reviewEditText.setVisibility(View.GONE);
            reviewControlsLayout.setVisibility(View.GONE);
            optionsIcon.setVisibility(View.VISIBLE);
            reviewText.setText(courseData.getReview().getText());
            reviewText.setVisibility(View.VISIBLE);
            userRatingBar.setRating(Float.parseFloat(courseData.getReview().getRating()));
            userRatingBar.setIsIndicator(true);
            submitReviewBtn.setTag("1");
        } else {
            reviewEditText.setVisibility(View.VISIBLE);
            reviewControlsLayout.setVisibility(View.VISIBLE);
            optionsIcon.setVisibility(View.INVISIBLE);
            reviewText.setVisibility(View.GONE);
            submitReviewBtn.setText(getString(R.string.submit));
            reviewEditText.setText("");
            userRatingBar.setRating(Float.parseFloat("0"));
            userRatingBar.setIsIndicator(false);
        }
    }


    /**
     * Builds a standalone curriculum row for courseData's curriculum. It groups the curriculum's
     * files by their getFile() value in first-seen order, then flattens them group by group. It
     * also assigns the shared adapter field, replacing the adapter set in bindCourseData.
     */
    private LinearLayout buildCurriculumView() {
        Curriculam item = courseData.getCurriculam();
        View view = View.inflate(hostActivity, R.layout.single_row_curriculum,null);
        NonScrollRecyclerView layout = (NonScrollRecyclerView) view.findViewById(R.id.curriculumExpListLL);

        RecyclerView.LayoutManager curriculumLayoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);
        layout.setLayoutManager(curriculumLayoutManager);
        TextView nameText = (TextView) view.findViewById(R.id.curriculumTextTV);
        nameText.setText(AppUtils.formatTitle(item.getTitle()));

        ArrayList<File_Meta_Type> File_Meta_Types = new ArrayList<>();

        ArrayList<String> ContentType = new ArrayList<>();

        ArrayList<Curriculam.File_meta> file_metas = new ArrayList<>();

        ArrayList<Curriculam> curriculums = new ArrayList<>();

        // groups the files by their type
        for( Curriculam.File_meta file_meta : item.getFile_meta()){

            // ContentType and File_Meta_Types are always appended together, so index i of one
            // matches index i of the other. indexOf on ContentType therefore finds the right
            // group. For example, files typed video, pdf, video give two groups: video with two
            // entries and pdf with one.
            if (File_Meta_Types.size() == 0) {
                File_Meta_Type f = new File_Meta_Type();
                f.setFiletype(file_meta.getFile());
                f.addFileMetaType(file_meta);
                File_Meta_Types.add(f);
                ContentType.add(f.getFiletype());

            }else if (File_Meta_Types.size() > 0) {
                if (!ContentType.contains(file_meta.getFile())) {
                    File_Meta_Type f = new File_Meta_Type();
                    f.setFiletype(file_meta.getFile());
                    f.addFileMetaType(file_meta);
                    File_Meta_Types.add(f);
                    ContentType.add(f.getFiletype());
                }else{
                    int index = ContentType.indexOf(file_meta.getFile());
                    File_Meta_Type f = File_Meta_Types.get(index);
                    f.addFileMetaType(file_meta);

                }
            }
        }
        // Flattening keeps group order, so the example above yields video, video, pdf.
        for( int i = 0 ; i < ContentType.size() ; i++ ){
            for( int j = 0 ; j < File_Meta_Types.get(i).getFileMetaArrayList().size(); j++) {
                file_metas.add(File_Meta_Types.get(i).getFileMetaArrayList().get(j));

            }

        }
        curriculums.add(courseData.getCurriculam());

        adapter = new CurriculumAdapter(courseData, hostActivity, curriculums);

        layout.setAdapter(adapter);
        FileTypeAdapter fileTypeAdapter = new FileTypeAdapter(ContentType, getContext());
        return (LinearLayout) view;
    }

    /**
     * Inflates one review row. creation_time must be a numeric string; it is passed to DateUtils
     * as milliseconds since the epoch and shown relative to now together with the time. The rating
     * string must parse as a float.
     */
    private LinearLayout buildReviewView(Reviews item) {
        View layout = View.inflate(hostActivity, R.layout.single_row_review, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView nameText = (TextView) layout.findViewById(R.id.nameTV);
        RatingBar ratingRB = (RatingBar) layout.findViewById(R.id.ratingRB);
        TextView descriptionText = (TextView) layout.findViewById(R.id.descriptionTV);
        TextView timeText = (TextView) layout.findViewById(R.id.timeTV);


        nameText.setText(AppUtils.formatTitle(item.getName()));
        timeText.setText(DateUtils.getRelativeDateTimeString(hostActivity, Long.parseLong(item.getCreation_time()), 0, 1, DateUtils.FORMAT_SHOW_TIME));
        ratingRB.setRating(Float.parseFloat(item.getRating()));
        descriptionText.setText(item.getText());
        return (LinearLayout) layout;
    }

    /**
     * Applies the same price display as bindCourseData, but only an mrp of "0" makes the row read
     * "Free". The reduced price is printed as given. The Course is stored as the row's tag so that
     * courseClickListener can open it.
     */
    public LinearLayout buildRelatedCourseView(Course course) {
        View layout = View.inflate(hostActivity, R.layout.single_row_course_hor, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView nameText = (TextView) layout.findViewById(R.id.nameTV);
        TextView priceText = (TextView) layout.findViewById(R.id.priceTV);
        TextView learnerText = (TextView) layout.findViewById(R.id.learnerTV);
        TextView relatedRatingText = (TextView) layout.findViewById(R.id.ratingTV);
        RatingBar relatedRatingRB = (RatingBar) layout.findViewById(R.id.ratingRB);
        ImageView relatedImage = (ImageView) layout.findViewById(R.id.imageIV);
        nameText.setText(course.getTitle());


        if (course.getMrp().equals("0")) {

            priceText.setText("Free");
        } else {
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getUser().getDams_tokken())) {
                if (!course.getFor_dams().equals(course.getMrp())) {
                    StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
                    priceText.setText((hostActivity.getResources().getString(R.string.rs) + " " + course.getMrp() + " " + course.getFor_dams()), TextView.BufferType.SPANNABLE);
                    Spannable spannable = (Spannable) priceText.getText();
                    String price = new String(course.getMrp());
                    ApiUtils.applySpan(price, 2, spannable, STRIKE_THROUGH_SPAN, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {


                    priceText.setText((hostActivity.getResources().getString(R.string.rs) + " " + course.getMrp()));
                }
            } else {
                if (!course.getNon_dams().equals(course.getMrp()))
                {
                    StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
                    priceText.setText((hostActivity.getResources().getString(R.string.rs) + " " + course.getMrp() + " " + course.getNon_dams()), TextView.BufferType.SPANNABLE);
                    Spannable spannable = (Spannable) priceText.getText();
                    String price = new String(course.getMrp());
                    ApiUtils.applySpan(price, 2, spannable, STRIKE_THROUGH_SPAN, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    priceText.setText((hostActivity.getResources().getString(R.string.rs) + " " + course.getMrp()));

                }
            }
        }
        // The label already starts with a space and another is added before it. For example, "1"
        // produces "1  Learner" with two spaces.
        learnerText.setText(course.getLearner() + " " + (course.getLearner().equals("1") ? " Learner" : " Learners"));
        relatedRatingText.setText(course.getRating());

        relatedRatingRB.setRating(Float.parseFloat(course.getRating()));
        Ion.with(SingleCourseFragment.this).
                load(course.getCover_image()).asBitmap().
                setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception exception, Bitmap bitmap) {
                        if (exception != null || bitmap == null) {
                            relatedImage.setImageResource(R.mipmap.courses_blue);
                        } else {
                            relatedImage.setImageBitmap(bitmap);
                        }
                    }
                });


        layout.setTag(course);
        layout.setOnClickListener(courseClickListener);
        return (LinearLayout) layout;
    }

    /**
     * The menu comes from comment_menu. Delete asks for confirmation before calling
     * confirmDeleteReview, and edit reopens the form through fillReviewForEdit.
     */
    public void showReviewMenu(View anchor) {
        PopupMenu popup = new PopupMenu(hostActivity, anchor);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.deleteIM:
                        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                        builder.setTitle(hostActivity.getString(R.string.app_name))
                                .setMessage(hostActivity.getString(R.string.deleteReviews))
                                .setCancelable(true)
                                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        confirmDeleteReview();

                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                        // The message view is looked up only after show(), once the dialog's
                        // content exists, so that its font can be changed.
                        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                        messageText.setTypeface(ResourcesCompat.getFont(hostActivity, R.font.nunito_semibold));

                        return true;
                    case R.id.editIM:
                        fillReviewForEdit();
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.inflate(R.menu.comment_menu);
        popup.getMenu();
        popup.show();
    }

    /**
     * Sends the user id, the course id, the rating as a string (3.5f becomes "3.5") and the text,
     * all read from the widgets at send time. On success the reload redraws the saved review
     * read-only. A null body, such as on an HTTP error, only dismisses the progress indicator.
     */
    private void addReview() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            webInterface.API_ADD_REVIEW_COURSE(ApiUtils.getUserId(),
                    courseData.getId(), String.valueOf(userRatingBar.getRating()), reviewEditText.getText().toString()). enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, hostActivity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();



                    if (response.body() != null) {
                        try {
                            JSONObject object = new JSONObject(response.body().toString());
                            // optString turns a JSON boolean true into "true", so both a boolean
                            // and a string status pass this check. Any other status takes the
                            // error branch.
                            if (object.optString("status").equals("true")) {
                                Toast.makeText(hostActivity, object.optString("message"), Toast.LENGTH_SHORT).show();
                                loadCourseInfo();
                            } else {
                                AuthErrorHandler.handleAuthError(hostActivity, object.optString("auth_code"));
                                showError(object.optString("message"), "https://courses.example/index.php/data_model/courses/Course_rating_reviews/add_review_to_course");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Without a network, no request is sent and nothing changes on screen apart from the
            // toast.
            dismissProgress();
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void deleteReview() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);

            webInterface.API_DELETE_USER_COURSE_REVIEWS(ApiUtils.getUserId(), courseData.getId()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, hostActivity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();

                    if (response.body() != null) {
                        try {
                            JSONObject object = new JSONObject(response.body().toString());
                            if (object.optString("status").equals("true")) {
                                Toast.makeText(hostActivity, object.optString("message"), Toast.LENGTH_SHORT).show();
                                // The tag is set before the reload starts, and bindCourseData's
                                // no-review branch leaves the tag untouched. The next submit
                                // therefore creates a new review.
                                submitReviewBtn.setTag("0");
                                loadCourseInfo();
                            } else {
                                AuthErrorHandler.handleAuthError(hostActivity, object.optString("auth_code"));
                                showError(object.optString("message"), "https://courses.example/index.php/data_model/courses/Course_rating_reviews/delete_review_from_course");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            });

        } else {
            dismissProgress();
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();

        }
    }

    private void onIndexChanged(int index) {


    }

    /**
     * The tag goes to "0" only when deleteReview succeeds, so the form then submits as a new
     * review.
     */
    public void confirmDeleteReview() {
        // delete review from web service.
        deleteReview();
    }

    /**
     * Reachable only from the options menu. Its icon is visible only when a saved review exists,
     * so getReview() is non-null here. The submit tag stays "1", so submit edits the review, and
     * cancel restores the read-only view.
     */
    public void fillReviewForEdit() {
        //  edit review
        reviewEditText.setVisibility(View.VISIBLE);
        reviewControlsLayout.setVisibility(View.VISIBLE);
        optionsIcon.setVisibility(View.INVISIBLE);
        reviewText.setVisibility(View.GONE);
        submitReviewBtn.setText(getString(R.string.submit));
        reviewEditText.setText(courseData.getReview().getText());
        userRatingBar.setRating(Float.parseFloat(courseData.getReview().getRating()));
        userRatingBar.setIsIndicator(false);

    }

    /**
     * Shows a popup with the quiz's basic figures, set as text straight from Quiz_Basic_Info. The
     * start button opens QuizActivity with the model under "test_series" and then closes the
     * dialog.
     */
    private void showQuizInfo(final QuizModel quizModel) {
        LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_basicinfo_quiz, null, false);
        final Dialog dialog = new Dialog(hostActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
        Quiz_Basic_Info quiz_basic_info = quizModel.getBasic_info();

        RelativeLayout basicInfoDialogLL = (RelativeLayout) layout.findViewById(R.id.basicInfoDialogLL);
        TextView quizTitleTV = (TextView) layout.findViewById(R.id.quizTitleTV);
        ImageView quizImageIV = (ImageView) layout.findViewById(R.id.quizImageIV);
        TextView marksCorrectValueTV = (TextView) layout.findViewById(R.id.marksCorrectValueTV);
        TextView marksWrongValueTV = (TextView) layout.findViewById(R.id.marksWrongValueTV);
        TextView marksTextValueTV = (TextView) layout.findViewById(R.id.marksTextValueTV);
        TextView numQuesValueTV = (TextView) layout.findViewById(R.id.numQuesValueTV);
        TextView quizTimeValueTV = (TextView) layout.findViewById(R.id.quizTimeValueTV);
        Button startQuizBtn = (Button) layout.findViewById(R.id.startQuizBtn);

        quizTitleTV.setText(quiz_basic_info.getTest_series_name());
        marksCorrectValueTV.setText(quiz_basic_info.getMarks_per_question());
        marksWrongValueTV.setText(quiz_basic_info.getNegative_marking());
        numQuesValueTV.setText(quiz_basic_info.getTotal_questions());
        marksTextValueTV.setText(quiz_basic_info.getTotal_marks());
        quizTimeValueTV.setText((quiz_basic_info.getTime_in_mins()));
        startQuizBtn.setTag(quizModel);
        startQuizBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(hostActivity, QuizActivity.class);
                intent.putExtra("frag_type", "test_series");
                intent.putExtra("test_series", quizModel);
                hostActivity.startActivity(intent);
                dialog.dismiss();

            }
        });
    }

    /**
     * Unlike the other requests, the offline branch here shows only the toast.
     */
    private void loadBasicCourse() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            PostMCQ postMCQ = PostMCQ.getInstance();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            // The basic data of the course shown, with the "my_course" preference. studyModel
            // stays null until this reply succeeds.
            webInterface.API_GET_BASIC_COURSE(ApiUtils.getUserId(), course.getId(), AppPreferences.getInstance().getString("my_course")).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, hostActivity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    if (response.body() != null) {
                        try {
                            JSONObject object = new JSONObject(response.body().toString());
                            Gson jsonParser = new Gson();
                            object.toString();
                            if (object.optString("status").equals("true")) {
                                // The "data" field is parsed into SinglestudyModel, and only its
                                // basic part reaches the screen. The whole model is kept for the
                                // invoice intents.
                                studyModel = jsonParser.fromJson(object.optString("data"), SinglestudyModel.class);
                                bindBasicInfo(studyModel.getBasic());

                            } else {
                                AuthErrorHandler.handleAuthError(hostActivity, object.optString("auth_code"));
                                // getString throws JSONException when "message" is missing, so
                                // such a reply ends in the catch below without showing an error.
                                showError(object.getString("message"), "https://courses.example/index.php/data_model/courses/exam/get_basic_data");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            });
        } else {
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the full course data and redraws the screen. It runs on first view, on resume flags,
     * and after each successful review change.
     */
    private void loadCourseInfo() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();

            WebInterface webInterface = CareerPoint.createService(WebInterface.class);

            webInterface.API_SINGLE_COURSE_INFO_RAW(ApiUtils.getUserId(), course.getId()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, hostActivity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();

                    if (response.body() != null) {
                        try {
                            JSONObject object = new JSONObject(response.body().toString());
                            // A successful reply hides any earlier inline error, and
                            // bindCourseData shows mainLayout again if an earlier failure hid it.
                            if (object.optString("status").equals("true")) {
                                if (errorText.getVisibility() == View.VISIBLE) {
                                    errorText.setVisibility(View.GONE);
                                }


                                JSONObject jsonObject = object.getJSONObject("data");
                                courseData = jsonParser.fromJson(jsonObject.toString(), SingleCourseData.class);
                                bindCourseData();
                                // Prefers the title of the course passed in and falls back to the
                                // server's title when that is empty.
                                if (hostActivity != null)
                                    ((CourseActivity) hostActivity).setToolbarTitle(!TextUtils.isEmpty(course.getTitle()) ? course.getTitle() : courseData.getTitle());
                            } else {

                                // A failed status hides the main content. showError then shows the
                                // message inline, because this is the only key it handles that
                                // way.
                                AuthErrorHandler.handleAuthError(hostActivity, object.optString("auth_code"));
                                mainLayout.setVisibility(View.GONE);
                                showError(object.optString("message"), "https://courses.example/index.php/data_model/courses/course/get_single_course_info_raw");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Maps each endpoint key passed to showError back to the request that uses it, so the strings
     * here and in each error branch must stay identical. The basic-data key retries
     * loadBasicCourse.
     */
    public void dispatchApiUrl(String url) {
        // A key with no matching case does nothing.
        switch (url) {
            case "https://courses.example/index.php/data_model/courses/course/get_single_course_info_raw":
                loadCourseInfo();
                break;
            case "https://courses.example/index.php/data_model/courses/Course_rating_reviews/add_review_to_course":
                addReview();
                break;
            case "https://courses.example/index.php/data_model/courses/Course_rating_reviews/delete_review_from_course":
                deleteReview();
                break;
            case "https://courses.example/index.php/data_model/courses/Course_rating_reviews/edit_review_to_course":
                editReview();
                break;
            case "https://courses.example/index.php/data_model/courses/Course/free_course_transaction":
                freeCourseTransaction();
                break;
            case "https://courses.example/index.php/data_model/courses/exam/get_basic_data":
                loadBasicCourse();
                break;


        }
    }

    /**
     * Has the same shape as addReview but calls the edit endpoint. The review still exists after
     * success, so the reload keeps the tag at "1".
     */
    private void editReview() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            webInterface.API_EDIT_USER_COURSE_REVIEWS(ApiUtils.getUserId(),
                    courseData.getId(), String.valueOf(userRatingBar.getRating()), reviewEditText.getText().toString()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, hostActivity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();



                    if (response.body() != null) {
                        try {
                            JSONObject object = new JSONObject(response.body().toString());
                            if (object.optString("status").equals("true")) {
                                Toast.makeText(hostActivity, object.optString("message"), Toast.LENGTH_SHORT).show();
                                loadCourseInfo();


                            } else {
                                AuthErrorHandler.handleAuthError(hostActivity, object.optString("auth_code"));
                                showError(object.optString("message"), "https://courses.example/index.php/data_model/courses/Course_rating_reviews/edit_review_to_course");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            dismissProgress();
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from the buy buttons for a free course and from buyNowBtn when its label marks a free
     * course.
     */
    private void freeCourseTransaction() {
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            showProgress();

            WebInterface webInterface = CareerPoint.createService(WebInterface.class);

            webInterface.API_MAKE_FREE_COURSE_TRANSACTION(ApiUtils.getUserId(), courseData.getId()).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, hostActivity, 0);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dismissProgress();
                    Gson jsonParser = new Gson();

                    if (response.body() != null) {
                        JsonElement response1 = response.body();
                        try {
                            JSONObject object = new JSONObject(response1.toString());
                            if (object.optString("status").equals("true")) {
                                // The flag makes onResume reload this screen once when the user
                                // returns from My Courses.
                                AppPreferences.getInstance().setBoolean("is_payment_done", true);
                                Intent intent = new Intent(hostActivity, CourseActivity.class);
                                intent.putExtra("frag_type", "My Courses");
                                startActivity(intent);
                            } else {
                                AuthErrorHandler.handleAuthError(hostActivity, object.optString("auth_code"));
                                showError(object.optString("message"), "https://courses.example/index.php/data_model/courses/Course/free_course_transaction");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


        } else {
            dismissProgress();
            Toast.makeText(hostActivity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Only the course-info key gets the inline errorText. For any key, a message equal to
     * internet_error_message (ignoring case) or containing "Something went wrong" is passed to
     * AppUtils.showErrorState with the same key, with last argument 1 or 2 respectively. A message
     * matching both calls it twice.
     */
    public void showError(String message, String url) {
        switch (url) {
            case "https://courses.example/index.php/data_model/courses/course/get_single_course_info_raw":
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(message);
                break;
        }
        if (message.equalsIgnoreCase(this.getResources().getString(R.string.internet_error_message))) {
            AppUtils.showErrorState(url, hostActivity, 1, 1);
        }
        if (message.contains("Something went wrong")) {
            AppUtils.showErrorState(url, hostActivity, 1, 2);
        }


    }



    /**
     * Chooses among four price layouts from the selling price and the mrp. The first branch wins
     * when both are "0", even though they are also equal. In every branch, a true result from
     * ApiUtils.setValidityText hides the validity line with INVISIBLE, which keeps its space in
     * the layout.
     */
    private void bindBasicInfo(Basic basic) {
        if (basic.getCourse_sp().equals("0") && basic.getMrp().equals("0")) {
            priceText2.setText(getResources().getString(R.string.free));
            if(ApiUtils.setValidityText("%s %s",new Object[]{getResources().getString(R.string.validity),basic.getValidity()},validityText,basic,"0 Days")){
                validityText.setVisibility(View.INVISIBLE);
            }else {

                validityText.setVisibility(View.VISIBLE);
            }

            mrpCutText.setVisibility(View.INVISIBLE);
        } else if (basic.getCourse_sp().equalsIgnoreCase(basic.getMrp())) {
            mrpCutText.setVisibility(View.INVISIBLE);
            if(ApiUtils.setValidityText("%s %s",new Object[]{getResources().getString(R.string.validity),basic.getValidity()},validityText,basic,"0 Days")){
                validityText.setVisibility(View.INVISIBLE);
            }else {

                validityText.setVisibility(View.VISIBLE);
            }
            ApiUtils.setPriceText(new StringBuilder().append(getResources().getString(R.string.rs)).append(" ").append(basic.getMrp()), "/-", priceText2);
        } else if (basic.getCourse_sp().equals("0")) {
            mrpCutText.setVisibility(View.INVISIBLE);
            if(ApiUtils.setValidityText("%s %s",new Object[]{getResources().getString(R.string.validity),basic.getValidity()},validityText,basic,"0 Days")){
                validityText.setVisibility(View.INVISIBLE);
            }else {

                validityText.setVisibility(View.VISIBLE);
            }
            ApiUtils.setPriceText(new StringBuilder().append(getResources().getString(R.string.rs)).append(" ").append(basic.getMrp()), "/-", priceText2);
        } else {
            ApiUtils.setPriceText(new StringBuilder().append(getResources().getString(R.string.rs)).append(" ").append(basic.getCourse_sp()), "/-", priceText2);
            mrpCutText.setText(String.format("%s %s %s", getResources().getString(R.string.rs), basic.getMrp(), "/-"), TextView.BufferType.SPANNABLE);
            StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
            Spannable spannable = (Spannable) mrpCutText.getText();
            mrpCutText.setVisibility(View.VISIBLE);
            String price = new String(basic.getMrp());
            ApiUtils.applySpan(price, 2, spannable, STRIKE_THROUGH_SPAN, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(ApiUtils.setValidityText("%s %s",new Object[]{getResources().getString(R.string.validity),basic.getValidity()},validityText,basic,"0 Days")){
                validityText.setVisibility(View.INVISIBLE);
            }else {

                validityText.setVisibility(View.VISIBLE);
            }

        }

    }
}
