/*
 * Drives one row of a course curriculum list: it shows a content item's title, type icon, free
 * badge and lock state, and tracks the item's offline download. bindFileMeta is the entry point;
 * for free or purchased items it installs the click handlers through setupClickListeners and then
 * rebuilds the download controls from the stored offline record and its request info. Tapping the
 * download icon starts, resumes, retries or opens a download. onProgress and onComplete then
 * update the row, but only for events whose id equals downloadId. For test items the same action
 * icon requests the test series from the server, and onSuccess parses the reply and shows a start
 * dialog.
 */
package app.course.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.LorriZa.main.app.Courses.Activity.QuizActivity;
import com.LorriZa.main.app.Model.Courses.CourseLockedManager;
import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.Model.Courses.Curriculam.File_meta;
import com.LorriZa.main.app.Model.Courses.SingleCourseData;
import com.LorriZa.main.app.Model.Courses.quiz.QuizModel;
import com.LorriZa.main.app.Model.Courses.quiz.Quiz_Basic_Info;
import com.LorriZa.main.app.Model.offlineData;
import com.LorriZa.main.app.R;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.tonyodev.fetch.request.RequestInfo;
import com.tonyodev.fetch.Fetch;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.api.endpoints.ApiCaller;
import app.course.topic.CourseCallback;
import app.offline.download.OfflineDownloadManager;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import common.ApiUtils;

/**
 * Serves as the progress listener handed to the offline download manager and as the callback for
 * its own ApiCaller, so fileMeta and downloadId must be set before events arrive.
 */
public class CourseItemHolder implements OfflineDownloadManager.ProgressListener2
        , ApiCaller.ApiCallback {

    /**
     * Filled by bindViews from ids in the inflated row, so bindViews must run before bindFileMeta
     * or any click handler touches them.
     */
    public LinearLayout parentLayout, itemRowLayout, shownLayout, lockedLayout,subParentLayout;
    public TextView fileTypeText, messageText, freeTV;
    public ImageView itemTypeIcon, deleteIcon, downloadIcon, seeResultIcon, lockStatusIcon;
    public LinearLayout subMainLayout;

    public View divider;

    public String label = "";
    public Activity activity;

    /**
     * position is the item's index in the curriculum list and subPosition its index inside that
     * entry; advanceItem opens position + 1.
     */
    public int position, subPosition;
    /**
     * Set to this holder in the constructor and passed to observeProgress, so download events come
     * back to onProgress and onComplete.
     */
    public OfflineDownloadManager.ProgressListener2 downloadListener;
    /**
     * fileMeta is the item bound last by bindFileMeta, and createCall, onComplete, showQuizPopup
     * and the result click all read it at the time they run.
     */
    public File_meta selectedFileMeta, fileMeta;
    /**
     * The full curriculum list; advanceItem reads it to find the next entry.
     */
    public ArrayList<Curriculam> items;
    public CourseCallback callback;
    public TextView itemCountText;
    public ProgressBar downloadProgress;

    /**
     * When true the divider is hidden, and playing a video or starting a quiz moves on to the next
     * curriculum entry.
     */
    public boolean autoNext = false;
    public View itemView;
    /**
     * Its is_purchased flag, compared with the string "1", gates opening, downloading and tests,
     * and its id is part of the key for stored offline records.
     */
    public SingleCourseData course;
    public boolean isFirstInGroup;

    /**
     * Stores the collaborators and creates the ApiCaller that later fetches test series data with
     * this holder as its callback; views are bound later, by bindViews.
     */
    public CourseItemHolder(Activity activity, CourseCallback callback, SingleCourseData singleCourseData
            , ArrayList<Curriculam> curriculams) {
        this.course = singleCourseData;

        this.activity = activity;
        downloadListener = this;
        items = curriculams;
        this.callback = callback;
        testSeriesPresenter = new ApiCaller(this, activity);

    }

    /**
     * Caches the row's child views and keeps the inflated root as itemView, which receives the
     * click that opens a downloaded file.
     */
    public void bindViews(View inflate) {
        itemRowLayout = inflate.findViewById(R.id.rl1);
        fileTypeText = inflate.findViewById(R.id.fileTypeTV);
        itemTypeIcon = inflate.findViewById(R.id.itemTypeimageIV);
        deleteIcon = inflate.findViewById(R.id.deleteIV);
        subMainLayout = inflate.findViewById (R.id.submainLL);
        parentLayout = inflate.findViewById(R.id.parentLL);
        downloadProgress = inflate.findViewById(R.id.downloadprogessPB);
        divider = inflate.findViewById (R.id.dividerId);
        messageText = inflate.findViewById(R.id.messageTV);
        downloadIcon = inflate.findViewById(R.id.downloadIV);
        seeResultIcon = inflate.findViewById(R.id.seeResultIV);
        itemCountText = inflate.findViewById(R.id.itemCountTV);
        lockedLayout = inflate.findViewById(R.id.lockedLL);
        shownLayout = inflate.findViewById(R.id.shownLL);
        lockStatusIcon = inflate.findViewById(R.id.itemLockStatus);
        freeTV = inflate.findViewById (R.id.freeTV);
        subParentLayout = inflate.findViewById (R.id.subparentLL);
        itemView = inflate;
        // Indents the content by 5 pixels and stretches the progress bar to 1.5 times its height.
        subMainLayout.setPadding(5,0,0,0);
        downloadProgress.setScaleY(1.5f);

    }

    /**
     * Installs the handlers on the row, the download icon, the action icon and the result icon.
     * bindFileMeta calls it only for items that are free or belong to a purchased course, so a
     * locked row gets no handlers from here.
     */
    public void setupClickListeners(final File_meta fileMeta, int parent, int child) {
        subParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Tapping the row opens a finished download of a non-test item. Unlike the download icon,
        // this check does not accept free items, so in an unpurchased course the tap shows the buy
        // message.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fileMeta.getFile ().equals ("test")) {

                    if (course.getIs_purchased().equals ("1")) {

                        // Passing null makes openDownloadedFile look the record up itself, and
                        // nothing happens unless that download has finished.
                        openDownloadedFile (fileMeta, null);

                    }
                    else
                    {
                        Toast.makeText(activity, activity.getString(R.string.courseBuy), Toast.LENGTH_SHORT).show();

                    }

                }
            }
        });
        // Works from the stored record's status: with no record a new download starts, a paused
        // one resumes, an errored one retries and a finished one opens. A queued or running
        // download only shows a toast.
        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fileMeta.getFile ().equals ("test")) {

                    // An item is free when its tag is "0"; case is ignored only for the tag.
                    if (course.getIs_purchased().equals ("1") || fileMeta.getTag().equalsIgnoreCase("0")) {
                        String id = fileMeta.getId();

                        String file = fileMeta.getFile();


                        // Finds the stored record by item id, file type and course id; null means
                        // the item has no offline record.
                        offlineData offlineData = OfflineDownloadManager.findOfflineData(id,file, activity, course.getId());
                        // A record can come back without request info, so it is attached from the
                        // downloader first and the status checks below then see the live state.
                        if (offlineData != null && offlineData.getRequestInfo() == null) {

                            ApiUtils.attachRequestInfo(offlineData, OfflineDownloadManager.getDownloader());
                        }

                        // All four controls are hidden first, and each branch then shows only the
                        // ones its state needs.
                        downloadProgress.setVisibility(View.GONE);
                        deleteIcon.setVisibility(View.GONE);

                        messageText.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.GONE);

                        if (offlineData != null && offlineData.getRequestInfo() != null) {
                            // A queued or running download already has its progress path, so the
                            // handler returns before another observer is registered.
                            if (offlineData.getRequestInfo().getStatus() == Fetch.STATUS_DOWNLOADING || offlineData.getRequestInfo().getStatus() == Fetch.STATUS_QUEUED) {
                                Toast.makeText(activity, R.string.file_download_in_progress, Toast.LENGTH_SHORT).show();
                                return;
                            } else if (offlineData.getRequestInfo().getStatus() == Fetch.STATUS_PAUSED) {
                                messageText.setVisibility(View.VISIBLE);
                                downloadProgress.setVisibility(View.VISIBLE);
                                downloadIcon.setVisibility(View.GONE);
                                deleteIcon.setVisibility(View.VISIBLE);

                                messageText.setText(R.string.download_pending);
                                // downloadId must be set before observing, because onProgress and
                                // onComplete ignore events with any other id.
                                downloadId = offlineData.getDownloadid();
                                OfflineDownloadManager.getDownloader().resume(offlineData.getRequestInfo().getId());
                            } else if (offlineData.getRequestInfo().getStatus() == Fetch.STATUS_ERROR) {
                                messageText.setVisibility(View.VISIBLE);
                                downloadProgress.setVisibility(View.VISIBLE);
                                downloadIcon.setVisibility(View.GONE);
                                deleteIcon.setVisibility(View.VISIBLE);
                                messageText.setText(R.string.download_pending);
                                downloadId = offlineData.getDownloadid();
                                OfflineDownloadManager.getDownloader().retry(offlineData.getDownloadid());
                            } else if (offlineData.getRequestInfo().getStatus() == Fetch.STATUS_DONE) {
                                messageText.setText(R.string.downloaded_offline);
                                downloadProgress.setVisibility(View.GONE);
                                downloadIcon.setVisibility(View.VISIBLE);
                                downloadIcon.setImageResource(R.mipmap.eye_on);
                                deleteIcon.setVisibility(View.VISIBLE);
                                // Returns before the observeProgress call below, since the
                                // download is already finished.
                                openDownloadedFile(fileMeta, offlineData);
                                return;
                            } else {
                                return;
                            }
                            // Reached only from the paused and error branches, so the row follows
                            // the resumed or retried download.
                            OfflineDownloadManager.getInstance().observeProgress(offlineData.getDownloadid(), downloadListener);
                        } else {

                            if (offlineData == null) {
                                // No record exists yet, so the row shows the pending text and a
                                // new download starts.
                                messageText.setVisibility(View.VISIBLE);
                                downloadProgress.setVisibility(View.VISIBLE);
                                downloadIcon.setVisibility(View.GONE);
                                deleteIcon.setVisibility(View.VISIBLE);

                                messageText.setText(R.string.download_pending);

                                long startDownload = 0;
                                // An exception here, such as an undecodable link, leaves
                                // startDownload at 0 and takes the failure branch below.
                                try {
                                    // The fourth argument is the file name: the link is
                                    // URL-decoded and split on slashes, and the last piece is
                                    // used, so a link ending in /notes%20one.pdf gives "notes
                                    // one.pdf".
                                    startDownload = OfflineDownloadManager.getInstance().startDownload(activity, fileMeta.getId(), fileMeta.getLink(), URLDecoder.decode(fileMeta.getLink(), "UTF-8").split("/")[fileMeta.getLink().split("/").length -1], fileMeta.getFile(), course.getId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A zero id means no download started, so the download icon comes
                                // back and the bar and delete icon are hidden again.
                                if (startDownload != 0) {
                                    downloadId = startDownload;
                                    OfflineDownloadManager.getInstance().observeProgress(startDownload, downloadListener);
                                } else {
                                    downloadProgress.setVisibility(View.GONE);
                                    downloadIcon.setVisibility(View.VISIBLE);
                                    deleteIcon.setVisibility(View.GONE);
                                }
                            } else {

                                if (offlineData.getRequestInfo() != null) {
                                    return;
                                }
                                // Asks the downloader directly for the request under the stored
                                // download id. If it is found, the click is replayed so the status
                                // branches handle it; if not, an error toast is shown.
                                offlineData.setRequestInfo(OfflineDownloadManager.getDownloader().get(offlineData.getDownloadid()));
                                if (offlineData.getRequestInfo() != null) {

                                    // performClick runs this same listener again from the top and
                                    // reads the stored record again.
                                    downloadIcon.performClick();
                                } else {

                                    Toast.makeText(activity, "Something Went Wrong", Toast.LENGTH_SHORT).show();

                                }
                            }
                        }
                    }else
                    {
                        String courseBuy = activity.getString(R.string.courseBuy);
                        Toast toast = Toast.makeText(activity, courseBuy, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        });

        // The icon has two roles. For downloadable items it asks whether to delete the offline
        // copy; for tests it is the start or reattempt button, which requests the test series.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown in this handler is caught and ignored, so the tap then does
                // nothing visible.
                try {
                    if (!fileMeta.getFile ().equals ("test")) {
                        showDeleteDialog(fileMeta, activity, "Delete Download", "Are you sure you want to delete the download?");
                    } else {
                        if (course.getIs_purchased().equals ("1") || fileMeta.getTag().equals("0")) {
                            // createCall below builds the request for this address, and onSuccess
                            // matches the same address to parse the reply.
                            testSeriesPresenter.callApi("https://learning.example/index.php/data_model/courses/test_series/get_test_series_with_id",true);
                        }
                        else
                        {
                            Toast.makeText(activity,"Please buy course before start Test Series",Toast.LENGTH_SHORT).show ();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

        // only tests have a result screen
        if (fileMeta.getFile().equals("test")) {
            // Uses CourseItemHolder.this.fileMeta, the item bound last. That is the same as the
            // parameter when bindFileMeta calls this method, because bindFileMeta assigns the
            // field first.
            seeResultIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty attempt status means the test was never taken. Free tests in an
                    // unpurchased course cannot open results here, although they can be started.
                    if (course.getIs_purchased().equals ("1") && !TextUtils.isEmpty (CourseItemHolder.this.fileMeta.isIs_user_attemp ())) {
                        Intent intent = new Intent(activity, QuizActivity.class);
                        intent.putExtra("frag_type", "resultscreen");
                        intent.putExtra("status", CourseItemHolder.this.fileMeta.isIs_user_attemp ());
                        intent.putExtra("Practice", "");

                        activity.startActivity(intent);
                    }
                    else
                    {

                        Toast.makeText(activity,"Please buy course before start Test Series",Toast.LENGTH_SHORT).show ();

                    }

                }
            });
        }
    }

    /**
     * Runs each time the row is bound. It stores the position and flags, sets the title, free
     * badge, divider and type icon, and then branches on test versus other items and on lock
     * state. A locked item, tagged "1" in an unpurchased course, only has its sub layout's click
     * listener cleared and gets no handlers or download state.
     */
    public void bindFileMeta(File_meta file_meta, int parentpos, int childPosition, boolean autoNext, boolean isFirstInGroup, String courseIsPayable) {
        this.fileMeta = file_meta;
        this.position = parentpos;
        this.subPosition = childPosition;
        this.autoNext = autoNext;
        this.isFirstInGroup = isFirstInGroup;

        this.fileTypeText.setText (file_meta.getTitle ());
        // The badge is filled only when courseIsPayable is "0" and the item's tag is "0". Any
        // exception, such as a null tag, is swallowed and leaves the badge as it was; a payable
        // course hides the badge.
        if(courseIsPayable.equals ("0")) {
            try {
                if (file_meta.getTag ().equals ("0")) {
                    freeTV.setText (activity.getResources ().getString (R.string.free));
                    freeTV.setTextColor (activity.getResources ().getColor (R.color.notification_red));
                }
            } catch (Exception e) {

            }
        }
        else
        {
            freeTV.setVisibility (View.GONE);

        }
        if (autoNext)
            divider.setVisibility (View.GONE);
        else divider.setVisibility (View.VISIBLE);

        // Each known file type picks its own icon, and any other value gets the generic course
        // icon.
        switch (file_meta.getFile()) {
            case "pdf":
                itemTypeIcon.setImageResource(R.mipmap.pdf_);
                break;
            case "video":
                itemTypeIcon.setImageResource(R.mipmap.play_);
                break;
            case "ppt":
                itemTypeIcon.setImageResource(R.mipmap.ppt);
                break;
            case "epub":
                itemTypeIcon.setImageResource(R.mipmap.epub);
                break;
            case "test":
                itemTypeIcon.setImageResource(R.mipmap.test);
                break;
            case "doc":
                itemTypeIcon.setImageResource(R.mipmap._doc_quiz);
                break;
            default:
                itemTypeIcon.setImageResource(R.mipmap.courses_blue);
                break;
        }

        if (!file_meta.getFile().equalsIgnoreCase("test")) {

            // Tag "1" marks paid content, which stays locked while the course is not purchased.
            if (file_meta.getTag().equalsIgnoreCase("1") && course.getIs_purchased().equalsIgnoreCase("0")) {
                subMainLayout.setOnClickListener(null);
            } else if (file_meta.getTag().equalsIgnoreCase("0") || course.getIs_purchased().equalsIgnoreCase("1")) {


                // The item is free or purchased: the row is shown, the locked overlay is hidden,
                // and the handlers are installed before the download state is restored.
                lockStatusIcon.setImageResource(R.drawable.ibt_unlock);



                itemRowLayout.setVisibility(View.VISIBLE);
                lockedLayout.setVisibility(View.GONE);

                setupClickListeners(file_meta, parentpos, childPosition);

                // The stored record decides which download controls appear; all of them are reset
                // to hidden below before the record is checked.
                offlineData offlineData = OfflineDownloadManager.findOfflineData(file_meta.getId(),file_meta.getFile(), activity,course.getId());

                downloadIcon.setImageResource(R.mipmap.download_download);
                downloadProgress.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);

                messageText.setVisibility(View.GONE);

                downloadIcon.setVisibility(View.GONE);

                // Never downloaded: only the download icon shows, and the method ends here.
                if (offlineData == null) {
                    downloadProgress.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    downloadIcon.setVisibility(View.VISIBLE);
                    return;
                }

                if (offlineData.getRequestInfo() == null) {

                    ApiUtils.attachRequestInfo(offlineData, OfflineDownloadManager.getDownloader());
                }

                if (offlineData.getRequestInfo() != null) {
                    // The bar stays visible while progress is below 100; for example, 40 shows it
                    // and 100 hides it.
                    downloadProgress.setVisibility(offlineData.getRequestInfo().getProgress() < 100 ? View.VISIBLE : View.GONE);

                    // A running download, or a queued one below 100, registers this holder as
                    // observer again, so a row that is bound again keeps getting progress.
                    if (offlineData.getRequestInfo().getStatus() == Fetch.STATUS_DOWNLOADING || (offlineData.getRequestInfo().getStatus() == Fetch.STATUS_QUEUED && offlineData.getRequestInfo().getProgress() < 100)) {
                        downloadIcon.setVisibility(View.GONE);
                        deleteIcon.setVisibility(View.VISIBLE);

                        messageText.setText(R.string.download_pending);
                        {
                            downloadId = offlineData.getDownloadid();
                            OfflineDownloadManager.getInstance().observeProgress(offlineData.getDownloadid(), downloadListener);
                        }
                    } else if (offlineData.getRequestInfo().getStatus() == Fetch.STATUS_DONE && offlineData.getRequestInfo().getProgress() == 100) {
                        // Finished at 100: the icon becomes the view icon, and tapping it goes
                        // through the done branch of the download listener and opens the file.
                        messageText.setText(R.string.downloaded_offline);
                        downloadProgress.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadIcon.setImageResource(R.mipmap.eye_on);
                        deleteIcon.setVisibility(View.VISIBLE);
                    } else if (offlineData.getRequestInfo().getStatus() == Fetch.STATUS_PAUSED && offlineData.getRequestInfo().getProgress() < 100) {
                        // Paused below 100 shows the saved percentage and the pause icon; tapping
                        // the icon resumes the download through the paused branch.
                        downloadProgress.setProgress(offlineData.getRequestInfo().getProgress());
                        deleteIcon.setVisibility(View.VISIBLE);
                        downloadIcon.setVisibility(View.VISIBLE);

                        downloadIcon.setImageResource(R.mipmap.download_pause);
                        messageText.setText(R.string.download_pasued);
                    } else if (offlineData.getRequestInfo().getStatus() == Fetch.STATUS_ERROR && offlineData.getRequestInfo().getProgress() < 100) {
                        // An error below 100 shows the reload icon; tapping it retries through the
                        // error branch.
                        messageText.setText(R.string.error_in_downloading);
                        deleteIcon.setVisibility(View.VISIBLE);
                        downloadProgress.setProgress(offlineData.getRequestInfo().getProgress());
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadIcon.setImageResource(R.mipmap.download_reload);
                    }
                    // Request info is never null inside this branch, so the message is made
                    // visible whatever the status.
                    messageText.setVisibility(offlineData.getRequestInfo() == null ? View.GONE : View.VISIBLE);
                } else {
                    // No request info could be attached, so the row falls back to the plain
                    // download icon.
                    downloadProgress.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.GONE);
                    messageText.setVisibility(View.GONE);
                    downloadIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Tests follow the same lock rule as other items.
            if (file_meta.getTag().equalsIgnoreCase("1") && course.getIs_purchased().equalsIgnoreCase("0")) {
                subMainLayout.setOnClickListener(null);
            } else if (file_meta.getTag().equalsIgnoreCase("0") || course.getIs_purchased().equalsIgnoreCase("1")) {

                // Tests have no download state; the delete icon is reused as the action button
                // that opens the start dialog.
                lockedLayout.setVisibility(View.GONE);
                lockStatusIcon.setImageResource(R.drawable.ibt_unlock);

                setupClickListeners(file_meta, parentpos, childPosition);

                // A non-empty attempt status means the test was taken. The result icon appears and
                // the action button shows the reload icon with 13 pixel padding; otherwise it
                // shows the start icon with no padding.
                if (!TextUtils.isEmpty(fileMeta.isIs_user_attemp())) {
                    itemRowLayout.setVisibility(View.VISIBLE);
                    seeResultIcon.setVisibility(View.VISIBLE);
                    deleteIcon.setVisibility(View.VISIBLE);
                    deleteIcon.setImageResource(R.mipmap.reload);
                    // The flag is a single app-wide value, so it holds whatever the most recently
                    // bound test row wrote. showQuizPopup checks this row's own attempt status to
                    // decide whether to show the remarks text.
                    AppPreferences.getInstance().setBoolean("re_attempt", true);
                    deleteIcon.setPadding(13, 13, 13, 13);

                } else {
                    itemRowLayout.setVisibility(View.VISIBLE);

                    deleteIcon.setVisibility(View.VISIBLE);
                    deleteIcon.setImageResource(R.mipmap.start3);
                    AppPreferences.getInstance().setBoolean("re_attempt", false);
                    deleteIcon.setPadding(0, 0, 0, 0);
                }

            }
        }
    }

    /**
     * Shows a title-less dialog with the test's basic info, closed by touching outside it. Its
     * start button launches the quiz screen with the whole parsed model as an extra.
     */
    private void showQuizPopup(QuizModel testSeries) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = inflater.inflate(R.layout.popup_basicinfo_quiz, null, false);
        final Dialog dialog = new Dialog (activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView (inflate);
        dialog.show();
        Quiz_Basic_Info quizInfoModel = testSeries.getBasic_info();

        RelativeLayout basicInfoLL = inflate.findViewById (R.id.basicInfoDialogLL);
        TextView quizTitleTV = inflate.findViewById (R.id.quizTitleTV);
        ImageView quizImageIV = inflate.findViewById (R.id.quizImageIV);
        TextView marksCorrectTV = inflate.findViewById (R.id.marksCorrectValueTV);
        TextView marksWrongTV = inflate.findViewById (R.id.marksWrongValueTV);
        TextView marksTextTV = inflate.findViewById (R.id.marksTextValueTV);
        TextView numQuesTV = inflate.findViewById (R.id.numQuesValueTV);
        TextView quizTimeTV = inflate.findViewById (R.id.quizTimeValueTV);
        TextView remarksTV = inflate.findViewById (R.id.remarksTV);
        Button startQuizBtn = inflate.findViewById (R.id.startQuizBtn);

        // The remarks text appears only when the item bound last has a non-empty attempt status;
        // otherwise it keeps the layout's default visibility.
        if (!TextUtils.isEmpty (fileMeta.isIs_user_attemp ())){

            remarksTV.setVisibility (View.VISIBLE);
        }
        quizTitleTV.setText (quizInfoModel.getTest_series_name ());
        marksCorrectTV.setText (quizInfoModel.getMarks_per_question ());
        marksWrongTV.setText (quizInfoModel.getNegative_marking ());
        numQuesTV.setText (quizInfoModel.getTotal_questions ());
        marksTextTV.setText (quizInfoModel.getTotal_marks ());
        quizTimeTV.setText (quizInfoModel.getTime_in_mins ());

        // The model is also stored as the button's tag, but the listener uses the captured
        // testSeries directly.
        startQuizBtn.setTag (testSeries);

        startQuizBtn.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, QuizActivity.class);
                intent.putExtra("frag_type", "test_series");
                intent.putExtra("test_series", testSeries);
                intent.putExtra("Practice", "");

                activity.startActivity(intent);
                // With autoNext the next curriculum entry opens right after the quiz activity is
                // started, before the dialog is dismissed.
                if (autoNext) CourseItemHolder.this.advanceItem(true);
                dialog.dismiss ();
            }
        });
    }



    public View.OnClickListener yesClick;

    /**
     * Asks for confirmation. Yes removes the stored offline data for this item and course and
     * resets the row to the plain download icon with zero progress; No only closes the dialog. The
     * message view is looked up after show, when the dialog has created its views, to give it the
     * semibold font.
     */
    public void showDeleteDialog(File_meta fileMeta, Activity activity, String title, String message) {
        AlertDialog.Builder delete_builder = new AlertDialog.Builder(activity);
        delete_builder.setTitle(title)
                .setMessage(message).setCancelable(true)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Uses the method's fileMeta and activity parameters, which hide
                                // the fields of the same names; the record key also needs the
                                // course id.
                                OfflineDownloadManager.removeOfflineData(fileMeta.getId(),fileMeta.getFile(), activity, course.getId());
                                downloadIcon.setVisibility(View.VISIBLE);
                                downloadIcon.setImageResource(R.mipmap.download_download);
                                downloadProgress.setVisibility(View.GONE);
                                downloadProgress.setProgress(0);
                                messageText.setVisibility(View.GONE);
                                deleteIcon.setVisibility(View.GONE);
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
        AlertDialog alert = delete_builder.create();
        alert.show();
        TextView textView = (TextView) alert.findViewById(android.R.id.message);
        Typeface typeface = ResourcesCompat.getFont (activity, R.font.nunito_semibold);
        textView.setTypeface(typeface);

    }

    /**
     * With forNext true, opens the entry after position: it records the lock status for index
     * position + 1 and asks the callback to open it. Past the last entry items.get throws, and the
     * exception is caught and printed, so nothing opens; for example, with 3 items and position 2,
     * get(3) throws.
     */
    private void advanceItem(boolean forNext) {

        try {
            if (forNext) {
                if (items.get(position + 1) != null) {

                    // The lock status is saved before the entry opens, keyed by course id and the
                    // new index as a string, for example "3" for position 2.
                    CourseLockedManager.addCourseLockStatus(course.getId(), String.valueOf(position + 1), activity);
                    callback.openItem(position + 1);
                }
            } else {
                if (items.get(position).getFile_meta().get(subPosition + 1) != null) {
                    items.get(position).getFile_meta().get(subPosition + 1).getId();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Acts only when the item's download has status done; a null data argument makes it look the
     * record up first. Only video does something: it plays the file from the app's files directory
     * and advances when autoNext is set. The other types do nothing.
     */
    public void openDownloadedFile(File_meta file_meta, offlineData data) {
        if (data == null)
            data = OfflineDownloadManager.findOfflineData(file_meta.getId(),file_meta.getFile(), activity, course.getId());
        if (data != null && data.getRequestInfo() == null) {

            ApiUtils.attachRequestInfo(data, OfflineDownloadManager.getDownloader());
        }
        if (data != null && data.getRequestInfo() != null && data.getRequestInfo().getStatus() == Fetch.STATUS_DONE) {
            switch (file_meta.getFile()) {
                case "pdf":
                    break;
                case "video":
                    // The path joins the app's private files directory, a slash and the record's
                    // link; "stream" is passed through to the player helper.
                    AppUtils.playVideo(activity, activity.getFilesDir() + "/" + data.getLink(), "stream");
                    if (autoNext) advanceItem(true);
                    break;
                case "ppt":

                    break;
                case "epub":
                    break;
                case "test":

                    break;
                case "doc":
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * Id of the download this row follows. It is set when a download starts, resumes, retries or
     * is found running, and every progress and completion event is compared with it; it starts at
     * 0.
     */
    public long downloadId;
    /**
     * Created in the constructor with this holder as callback, and used only for the test series
     * request.
     */
    public ApiCaller testSeriesPresenter;


    @Override
    public Builders.Any.B createCall(String url2) {
        switch (url2) {
            case "https://learning.example/index.php/data_model/courses/test_series/get_test_series_with_id":
                return (Builders.Any.B) ApiUtils.addUserParam(Ion.with(activity).load("https://learning.example/index.php/data_model/courses/test_series/get_test_series_with_id").setTimeout(12000)
                        , "user_id")
                        .setBodyParameter("test_series_id", fileMeta.getLink ());

            default:
                return null;
        }
    }

    @Override
    public void onError(String message, String api) {
        Toast.makeText(activity, TextUtils.isEmpty(message) ? "Something Went Wrong" : message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(JSONObject response, String api) throws JSONException {

        Gson gson = new Gson();

        switch (api) {

            case "https://learning.example/index.php/data_model/courses/test_series/get_test_series_with_id":

                if (response.optString(("status")).equals("true")) {

                    QuizModel testSeriesModelData = gson.fromJson(response.getJSONObject("data").toString(), QuizModel.class);
                    showQuizPopup(testSeriesModelData);

                } else
                    onError(response.optString("message"), api);
                break;

        }
    }

    // state: 900 queued, 901 downloading, 904 failed, 905 removed
    @Override
    public void onProgress(Integer progress, int state, long id) {
        // Events for other downloads are ignored, because one manager can report many downloads.
        // Otherwise every control is hidden, the bar and message are shown again, and each state
        // then sets its own icons.
        if (downloadId == id) {
            downloadProgress.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);

            messageText.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.GONE);

            downloadProgress.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);

            if (state == Fetch.STATUS_QUEUED) {
                downloadIcon.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.VISIBLE);
                messageText.setText(R.string.download_pending);

            } else if (state == Fetch.STATUS_REMOVED) {
                // Removed puts the row back as if it had never been downloaded.
                downloadProgress.setProgress(0);
                downloadProgress.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
                downloadIcon.setImageResource(R.mipmap.download_download);
                deleteIcon.setVisibility(View.GONE);

                messageText.setVisibility(View.GONE);
            } else if (state == Fetch.STATUS_ERROR) {
                downloadIcon.setImageResource(R.mipmap.download_reload);
                downloadIcon.setVisibility(View.VISIBLE);

                deleteIcon.setVisibility(View.VISIBLE);

                messageText.setText(R.string.error_in_downloading);
            } else if (state == Fetch.STATUS_DOWNLOADING) {

                downloadIcon.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.VISIBLE);

                // A positive value shows a percentage, for example 37 gives "Downloading...37%"; 0
                // keeps the pending text.
                if (progress > 0) {
                    messageText.setText("Downloading..." + progress + "%");
                } else {
                    messageText.setText(R.string.download_pending);
                }
            }

            // Runs after every state branch and sets the bar to the reported value.
            downloadProgress.setProgress(progress);
        }

    }

    @Override
    public void onComplete(RequestInfo podcast, long id) {
        // For this row's download it switches to the finished look and saves the offline record.
        // The record uses the same decoded file name rule as the download start, the request id
        // from Fetch and the course id; fileMeta is the item bound last.
        if (downloadId == id) {
            downloadProgress.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);

            messageText.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(R.string.downloaded_offline);
            downloadIcon.setVisibility(View.VISIBLE);
            downloadIcon.setImageResource(R.mipmap.eye_on);
            deleteIcon.setVisibility(View.VISIBLE);

            // A failure while saving is only printed, and the row still looks finished.
            try {
                OfflineDownloadManager.saveOfflineData(fileMeta.getId(), URLDecoder.decode(fileMeta.getLink(), "UTF-8").split("/")[fileMeta.getLink().split("/").length -1], activity, false, true, fileMeta.getFile(), podcast.getId(), course.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (downloadProgress.getVisibility() != View.GONE) {
                downloadProgress.setVisibility(View.GONE);
            }
        }
    }


}
