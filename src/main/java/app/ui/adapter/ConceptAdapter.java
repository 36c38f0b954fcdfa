/*
 * Lists concept entries as expandable rows below a single header row, in one of two modes picked
 * by the constructor: a FileMeta list or a Curriculam.File_meta list. The curriculum constructor
 * leaves fileList null, and every method tests that null to pick which list to read. Position 0 is
 * always the header, so row n shows list item n-1. In FileMeta mode onBindViewHolder fills each
 * row itself; in curriculum mode it delegates to ConceptViewHolder.bind. Each row renders its
 * description HTML in a WebView, opens and closes with an animation, and sends bookmark add or
 * remove requests through Retrofit, with the shared selected fields carrying the tapped row into
 * the request and into updateBookmarkState.
 */
package app.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.Courses.Curriculam;
import com.LorriZa.main.app.Model.FileMeta;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;
import com.google.gson.JsonObject;

import app.ui.AppConstants;
import app.animation.AppUtils;
import app.animation.ViewAnimations;
import app.api.endpoints.ClipboardNotes;
import app.notes.retrofit.AuthErrorHandler;
import common.ApiUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConceptAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "ConceptsAdapter";
    public ArrayList<FileMeta> fileList;
    public Activity activity;
    /**
     * View type codes returned by getItemViewType: 0 for the header at position 0, 2 for every
     * other row.
     */
    public int VIEW_TYPE_ITEM = 2;
    public int VIEW_TYPE_FIRST_ITEM = 0;
    /**
     * selectedItemId is set by each bookmark tap right before addBookmark or removeBookmark builds
     * its request from it.
     */
    public String selectedItemId, label, note;
    /**
     * In FileMeta mode this holds a list index, in curriculum mode an adapter position that counts
     * the header; updateBookmarkState corrects for the difference.
     */
    public int selectedPosition;
    /**
     * The holder whose icon updateBookmarkState repaints.
     */
    public ConceptViewHolder selectedHolder;



    /**
     * FileMeta mode; curriculumList stays null.
     */
    public ConceptAdapter(Activity activity, ArrayList<FileMeta> fileList) {
        this.activity = activity;
        this.fileList = fileList;


    }
    public ArrayList<Curriculam.File_meta> curriculumList;
    public ProgressDialog progressDialog;
    public ClipboardManager clipboardManager;
    /**
     * Curriculum mode: fileList stays null, which switches every method to curriculumList.
     */
    public ConceptAdapter(Activity activity, ArrayList<Curriculam.File_meta> curriculumList, boolean isCurriculum) {
        this.activity = activity;
        this.curriculumList = curriculumList;

    }

    /**
     * Posting queues the scroll on the view's message queue, so it runs after the current callback
     * returns rather than inside it. It scrolls vertically to the bottom edge of lastItemView,
     * with a fixed horizontal offset of 500.
     */
    public static void scrollToBottom(NestedScrollView nestedScrollView, View lastItemView) {
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.scrollTo(500, lastItemView.getBottom());
            }
        });
    }

    /**
     * Sends the add request for selectedItemId, or only shows a retry toast when no network is
     * available. The position and holder are copied into finals before enqueueing because a later
     * tap may overwrite the shared fields before this reply arrives; the callback puts them back
     * so updateBookmarkState acts on the row that was tapped.
     */
    private void addBookmark() {
        if (AppUtils.isNetworkAvailable(activity)) {
            WebInterface webService = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = webService.API_ADD_BOOKMARK(ApiUtils.getUserId(), selectedItemId, String.valueOf(2));
            final int requestPosition = selectedPosition;
            final ConceptViewHolder requestHolder = selectedHolder;
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    selectedPosition = requestPosition;
                    selectedHolder = requestHolder;
                    if (ApiUtils.getBody(response) != null) {
                        JsonObject apiResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());
                            // Status comes back as a string, and only the exact value "true"
                            // counts as success; a missing key gives an empty string from
                            // optString and is treated as a refusal.
                            if (jsonObject.optString("status").equals("true")) {
                                updateBookmarkState(1);
                                Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                // On refusal the auth code is passed on and the icon is reset to
                                // the not-bookmarked look.
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                updateBookmarkState(0);
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is logged and leaves the row
                            // unchanged.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Transport failures leave the icon and the model untouched.
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Counterpart of addBookmark for the remove call, with the same capture and restore of the
     * selected row; success sets the state to 0.
     */
    private void removeBookmark() {
        if (AppUtils.isNetworkAvailable(activity)) {
            WebInterface webService = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = webService.API_REMOVE_BOOKMARK(ApiUtils.getUserId(), selectedItemId, String.valueOf(2));
            final int requestPosition = selectedPosition;
            final ConceptViewHolder requestHolder = selectedHolder;
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    selectedPosition = requestPosition;
                    selectedHolder = requestHolder;
                    if (ApiUtils.getBody(response) != null) {
                        JsonObject apiResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(apiResponse.toString());
                            if (jsonObject.optString("status").equals("true")) {
                                updateBookmarkState(0);
                                Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                // On refusal the icon and model keep their bookmarked state;
                                // getString throws if "message" is absent, which lands in the
                                // catch below.
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                showMessageWithLink(jsonObject.getString("message"), "https://courses.example/index.php/data_model/user/post_bookmarks/remove_from_bookmarks");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public int getItemCount() {
        // one extra row for the header
        return (fileList == null ? curriculumList : fileList).size() + 1;
    }

    public void showMessageWithLink(String message, String url) {

    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header whatever the list size, so an empty list still shows one
        // header row.
        return position == 0 ? VIEW_TYPE_FIRST_ITEM : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ApiUtils.concat("onCreateViewHolder: ", viewType);
        // Both item branches inflate the same row layout; a view type other than the two codes
        // returns null.
        if (viewType == VIEW_TYPE_FIRST_ITEM) {

            View v = ApiUtils.inflate(parent, R.layout.item_conceptupper, parent, false);
            return new HeaderViewHolder(v);
        } else if (viewType == VIEW_TYPE_ITEM) {
            ConceptViewHolder viewHolder;
            if (fileList != null) {
                viewHolder = new ConceptViewHolder(View.inflate(activity, R.layout.ibt_single_item_study_concept, null));
                return viewHolder;
            } else {
                viewHolder = new ConceptViewHolder(View.inflate(activity, R.layout.ibt_single_item_study_concept, null));
                return viewHolder;
            }
        } else
            return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ConceptViewHolder) {
            ConceptViewHolder conceptViewHolder = (ConceptViewHolder) holder;
            // FileMeta mode: adapter position p shows fileList.get(p - 1).
            if (fileList != null) {
                // A row is drawn locked only when currentUserName is "1" and the item's is_locked
                // is "1": the lock icon shows while content, bookmark and expand icon are hidden.
                // Otherwise all of them are shown with the arrow pointing up.
                if (AppConstants.currentUserName.equals("1") && fileList.get(position - 1).getIs_locked().equals("1")) {
                    conceptViewHolder.lockIcon.setVisibility(View.VISIBLE);
                    conceptViewHolder.conceptLayout.setVisibility(View.GONE);
                    conceptViewHolder.bookmarkIcon.setVisibility(View.GONE);
                    conceptViewHolder.expandIcon.setVisibility(View.GONE);
                    conceptViewHolder.expandIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.arrow_down));
                } else {
                    conceptViewHolder.lockIcon.setVisibility(View.GONE);
                    conceptViewHolder.conceptLayout.setVisibility(View.VISIBLE);
                    conceptViewHolder.bookmarkIcon.setVisibility(View.VISIBLE);
                    conceptViewHolder.expandIcon.setVisibility(View.VISIBLE);
                    conceptViewHolder.expandIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.arrow_up));
                }
                // Re-runs the ClipboardNotes setup on every bind while AppConstants.isVisible is
                // false.
                if (!AppConstants.isVisible) {
                    ClipboardNotes clipboardNotes = ClipboardNotes.getInstance(activity);
                    clipboardNotes.initClipboard();
                }
                // Each tap flips the expanded flag kept on the list item: expanding sets the arrow
                // up, animates the content open and then scrolls the row's NestedScrollView to its
                // bottom, while collapsing sets the arrow down and animates it shut without
                // scrolling. The two outer branches differ only in the locked-item check, which
                // applies just when currentUserName is "1".
                conceptViewHolder.upperLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AppConstants.currentUserName.equals("1")) {

                            // Locked items refuse to expand and explain why in a toast.
                            if (fileList.get(position - 1).getIs_locked().equals("1")) {
                                Toast.makeText(activity, "Please buy this course or add to my course", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!fileList.get(position - 1).isSetExpanded()) {
                                conceptViewHolder.expandIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.arrow_up));
                                ViewAnimations.expandWithCallback(conceptViewHolder.conceptLayout, new ViewAnimations.AnimationCallback() {
                                    @Override
                                    public void onFinished() {
                                        scrollToBottom(conceptViewHolder.scrollView, conceptViewHolder.conceptLayout);
                                    }
                                });
                                fileList.get(position - 1).setSetExpanded(true);
                            } else {
                                conceptViewHolder.expandIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.arrow_down));
                                ViewAnimations.collapse(conceptViewHolder.conceptLayout);
                                fileList.get(position - 1).setSetExpanded(false);
                            }
                        } else {
                            if (!fileList.get(position - 1).isSetExpanded()) {
                                conceptViewHolder.expandIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.arrow_up));
                                ViewAnimations.expandWithCallback(conceptViewHolder.conceptLayout, new ViewAnimations.AnimationCallback() {
                                    @Override
                                    public void onFinished() {
                                        scrollToBottom(conceptViewHolder.scrollView, conceptViewHolder.conceptLayout);
                                    }
                                });
                                fileList.get(position - 1).setSetExpanded(true);
                            } else {
                                conceptViewHolder.expandIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.arrow_down));
                                ViewAnimations.collapse(conceptViewHolder.conceptLayout);
                                fileList.get(position - 1).setSetExpanded(false);
                            }
                        }
                    }
                });
                conceptViewHolder.heading.setVisibility(View.GONE);

                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                WebSettings webSettings = conceptViewHolder.descriptionWebView.getSettings();


                // Every link tapped inside the description is handled here and true is returned,
                // so the WebView never passes it on by itself. URLs ending in ".pdf" go to an app
                // that can show PDFs if one resolves, otherwise they load in this WebView through
                // an online document viewer by prefixing its address; any other URL loads in the
                // same WebView.
                conceptViewHolder.descriptionWebView.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // The check is case-sensitive, so a URL ending in ".PDF" loads as an
                        // ordinary page.
                        if (url.endsWith(".pdf")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(url);
                            intent.setDataAndType(uri, "application/pdf");
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(intent);
                            } else {
                                url = "https://docs.google.com/viewer?url=" + url;
                                view.loadUrl(url);
                            }
                            return true;
                        }
                        view.loadUrl(url);
                        return true;
                    }
                });

                webSettings.setJavaScriptEnabled(true);
                webSettings.setDefaultTextEncodingName("utf-8");
                webSettings.setPluginState(WebSettings.PluginState.ON);


                // The HTML is Base64-encoded so loadData reads characters such as '#' and '%' as
                // text rather than as URL syntax.
                String semester = android.util.Base64.encodeToString(fileList.get(position - 1).getDescription().getBytes(), android.util.Base64.DEFAULT);
                conceptViewHolder.descriptionWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                conceptViewHolder.descriptionWebView.loadData(semester, "text/html; charset=UTF-8", "base64");

                conceptViewHolder.titleText.setText(fileList.get(position - 1).getTitle());
                // Content rows start at adapter position 1 because of the header, so the position
                // doubles as a 1-based row number: position 1 shows "1".
                conceptViewHolder.numberText.setText(String.valueOf(position));

                // The holder is stored on the icon so the click handler can recover it from the
                // clicked view as selectedHolder.
                conceptViewHolder.bookmarkIcon.setTag(conceptViewHolder);
                if (fileList.get(position - 1).getIs_bookmarked().equalsIgnoreCase("1")) {
                    conceptViewHolder.bookmarkIcon.setImageResource(R.mipmap.bookmark_active);
                } else {
                    conceptViewHolder.bookmarkIcon.setImageResource(R.drawable.ibt_bookmark);
                }
                conceptViewHolder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // These adapter-wide fields are overwritten on every tap; each request
                        // keeps its own copy for its reply. In this mode selectedPosition is
                        // the list index.
                        selectedItemId = fileList.get(position - 1).getId();
                        selectedPosition = position - 1;
                        ApiUtils.newBuilder("onClick: ").append(selectedItemId).append("     ").append(selectedPosition).toString();
                        selectedHolder = (ConceptViewHolder) view.getTag();
                        // The tap picks the call from the model's current flag, which only changes
                        // when updateBookmarkState runs after a successful reply, so repeated taps
                        // before the reply send the same call again.
                        if (fileList.get(position - 1).getIs_bookmarked().equalsIgnoreCase("1")) {
                            removeBookmark();
                        } else addBookmark();

                    }
                });
            } else {
                // Curriculum mode passes the list index; the tag is set after bind but before any
                // tap can read it.
                conceptViewHolder.bind(curriculumList.get(position - 1), position - 1);
                conceptViewHolder.bookmarkIcon.setTag(conceptViewHolder);
            }

        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The header's back icon is hidden here as well as in its constructor.
            headerViewHolder.backIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Repaints selectedHolder's icon and writes "1" for state 1, or "0" for any other value, into
     * the matching model item. In curriculum mode selectedPosition is an adapter position, so 1 is
     * subtracted for the header: a tap on the third content row records position 3 and updates
     * curriculumList index 2.
     */
    public void updateBookmarkState(int state) {
        if (state == 1) {
            selectedHolder.bookmarkIcon.setImageResource(R.mipmap.bookmark_active);
            if (fileList != null) fileList.get(selectedPosition).setIs_bookmarked("1");
            else curriculumList.get(selectedPosition - 1).setIs_bookmarked("1");
        } else {
            selectedHolder.bookmarkIcon.setImageResource(R.drawable.ibt_bookmark);
            if (fileList != null) fileList.get(selectedPosition).setIs_bookmarked("0");
            else curriculumList.get(selectedPosition - 1).setIs_bookmarked("0");
        }
    }

    /**
     * Holds one concept row: a tappable header bar, a collapsible content layout with the
     * description WebView, and the lock, expand and bookmark icons. JavaScript is enabled as soon
     * as the WebView is found, before any bind.
     */
    public class ConceptViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText, numberText, heading;
        public WebView descriptionWebView;
        public ImageView bookmarkIcon, expandIcon, lockIcon;
        public NestedScrollView scrollView;
        public LinearLayout conceptLayout, upperLayout;

        public ConceptViewHolder(@NonNull View itemView) {
            super(itemView);
            heading = itemView.findViewById(R.id.concept_heading_TV);
            descriptionWebView = itemView.findViewById(R.id.concept_single_item_TV);
            descriptionWebView.getSettings().setJavaScriptEnabled(true);
            bookmarkIcon = itemView.findViewById(R.id.ibt_single_vd_iv_bookmark);
            titleText = itemView.findViewById(R.id.titleTV);
            lockIcon = itemView.findViewById(R.id.locIV);
            scrollView = itemView.findViewById(R.id.nested_scroll_view);
            conceptLayout = itemView.findViewById(R.id.conceptLL);
            expandIcon = itemView.findViewById(R.id.iconadd);
            upperLayout = itemView.findViewById(R.id.upperLL);
            numberText = itemView.findViewById(R.id.numTV);
        }

        /**
         * Curriculum-mode binding; position is the list index, so the shown number is position +
         * 1. No row is drawn locked here, though a locked item still refuses to expand when
         * currentUserName is "1".
         */
        public void bind(Curriculam.File_meta file, int position) {
            if (!AppConstants.isVisible) {
                ClipboardNotes clipboardNotes = ClipboardNotes.getInstance(activity);
                clipboardNotes.initClipboard();
            }
            lockIcon.setVisibility(View.GONE);
            conceptLayout.setVisibility(View.VISIBLE);
            bookmarkIcon.setVisibility(View.VISIBLE);
            expandIcon.setVisibility(View.VISIBLE);
            expandIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.arrow_up));
            // Same toggle as the FileMeta-mode handler, reading and writing the expanded flag on
            // this file object.
            upperLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppConstants.currentUserName.equals("1")) {
                        if (file.getIs_locked().equals("1")) {
                            Toast.makeText(activity, "Please buy this course or add to my course", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!file.isSetExpanded()) {
                            expandIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.arrow_up));
                            ViewAnimations.expandWithCallback(conceptLayout, new ViewAnimations.AnimationCallback() {
                                @Override
                                public void onFinished() {
                                    scrollToBottom(scrollView, conceptLayout);
                                }
                            });
                            file.setSetExpanded(true);
                        } else {
                            expandIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.arrow_down));
                            ViewAnimations.collapse(conceptLayout);
                            file.setSetExpanded(false);
                        }
                    } else {
                        if (!file.isSetExpanded()) {
                            expandIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.arrow_up));
                            ViewAnimations.expandWithCallback(conceptLayout, new ViewAnimations.AnimationCallback() {
                                @Override
                                public void onFinished() {
                                    scrollToBottom(scrollView, conceptLayout);
                                }
                            });
                            file.setSetExpanded(true);
                        } else {
                            expandIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.arrow_down));
                            ViewAnimations.collapse(conceptLayout);
                            file.setSetExpanded(false);
                        }
                    }
                }
            });
            titleText.setText(file.getTitle());
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            WebSettings webSettings = descriptionWebView.getSettings();

            descriptionWebView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.endsWith(".pdf")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setDataAndType(uri, "application/pdf");
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                        } else {
                            url = "https://docs.google.com/viewer?url=" + url;
                            view.loadUrl(url);
                        }
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                }
            });

            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setPluginState(WebSettings.PluginState.ON);


            // Same Base64 route into loadData as in FileMeta mode.
            String base64 = android.util.Base64.encodeToString(file.getDescription()
                    .getBytes(), Base64.DEFAULT);
            descriptionWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            descriptionWebView.loadData(base64, "text/html; charset=UTF-8", "base64");
            heading.setVisibility(View.GONE);
            numberText.setText(String.valueOf(position + 1));

            // Here the flag comes from isIs_bookmarked and is compared case-sensitively with "1".
            if (file.isIs_bookmarked().equals("1")) {
                bookmarkIcon.setImageResource(R.mipmap.bookmark_active);
            } else {
                bookmarkIcon.setImageResource(R.drawable.ibt_bookmark);
            }

            bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedItemId = file.getId();
                    // getAdapterPosition counts the header, so this is the list index + 1;
                    // updateBookmarkState subtracts the 1 again.
                    selectedPosition = getAdapterPosition();
                    selectedHolder = (ConceptViewHolder) view.getTag();

                    if (file.isIs_bookmarked().equals("1")) {
                        removeBookmark();
                    } else addBookmark();

                }
            });
        }
    }

    /**
     * Header row at position 0; its title becomes "Concept" only when the FileMeta list has
     * exactly one item, otherwise it keeps the layout's own text.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView backIcon;
        public TextView titleText;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            backIcon = itemView.findViewById(R.id.backIV);
            titleText = itemView.findViewById(R.id.title);
            if (fileList != null && fileList.size() == 1) {
                titleText.setText("Concept");
            }
            backIcon.setVisibility(View.GONE);
        }
    }
}
