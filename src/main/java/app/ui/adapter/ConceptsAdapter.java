/*
 * Lists the user's cheat notes under a fixed "Cheat Notes" header row, so adapter position 0 is
 * the header and position n shows note n-1. Each note row has a title bar that toggles an
 * expandable body. The body is a WebView that renders the note's HTML, and PDF links are passed to
 * an external viewer. The expanded flag is kept on the CheatModle itself, so a recycled row is
 * restored to the right state when it is bound again. A delete tap asks the server first and
 * removes the note from the shared cheatNotes list only after the server confirms.
 */
package app.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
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

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.Model.CheatModle;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.animation.AppUtils;
import app.animation.ViewAnimations;
import common.ApiUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConceptsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "ConceptsAdapter";
    public Activity activity;
    public int selectedPosition;
    public ClipboardManager clipboardManager;
    /**
     * The caller's list is held by reference, and the delete callback removes entries from it.
     */
    public ArrayList<CheatModle> cheatNotes;
    public ConceptViewHolder selectedHolder;
    public String cheatTitle;
    public String cheatContent;
    public String deleteId;
    public ProgressDialog progressDialog;
    /**
     * Only these two values are produced by getItemViewType, and onCreateViewHolder builds a
     * holder for each of them.
     */
    public int VIEW_TYPE_ITEM = 2;
    public int VIEW_TYPE_FIRST_ITEM = 0;

    public ConceptsAdapter(Activity activity, ArrayList<CheatModle> dataModelList) {
        this.activity = activity;
        this.cheatNotes = dataModelList;
    }

    @Override
    public int getItemCount() {
        // The extra item is the header row, so an empty list still shows one row.
        return cheatNotes.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, so every data row is offset by one.
        return position == 0 ? VIEW_TYPE_FIRST_ITEM : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        ApiUtils.concat("onCreateViewHolder: ", viewType);
        if (viewType == VIEW_TYPE_FIRST_ITEM) {
            View v = ApiUtils.inflate(viewGroup, R.layout.item_conceptupper, viewGroup, false);
            viewHolder = new HeaderViewHolder(v);
        } else if (viewType == VIEW_TYPE_ITEM) {
            // The row is inflated with no parent, so it does not take layout params from the
            // RecyclerView.
            View v = View.inflate(activity, R.layout.ibt_single_item_study_concept, null);
            viewHolder = new ConceptViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ConceptViewHolder) {
            ConceptViewHolder viewHolder = (ConceptViewHolder) holder;
            // Bookmark and location icons are always hidden in this list, while add (expand) and
            // delete are always shown.
            viewHolder.bookmarkIcon.setVisibility(View.GONE);
            viewHolder.locationIcon.setVisibility(View.GONE);
            viewHolder.addIcon.setVisibility(View.VISIBLE);
            viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            // The header offset is removed here. For example, adapter position 3 binds cheatNotes
            // index 2, and that row displays the number 3.
            viewHolder.bind(cheatNotes.get(position - 1), position - 1);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            // The header constructor already hides this icon. Hiding it again also covers a
            // recycled header view.
            viewHolder.backIcon.setVisibility(View.GONE);
        }
    }

    public static void scrollToBottom(final NestedScrollView scrollView, final View view) {
        // Posting defers the scroll until after the pending layout pass, so getBottom reflects the
        // expanded size.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(500, view.getBottom());
            }
        });
    }

    /**
     * The server is asked first. The note with this id is removed locally only when the response
     * status is "true". With no network, nothing is sent and only a toast is shown.
     */
    private void deleteCheatNote(final int pos, final String id) {
        if (AppUtils.isNetworkAvailable(activity)) {
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            Call<JsonObject> call = webInterface.API_DELETE_CHEATENOTE(id);

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A null body means nothing is shown or removed.
                    if (ApiUtils.getBody(response) != null) {
                        JsonObject body = response.body();
                        JSONObject jsonObject = null;
                        try {
                            // The Gson JsonObject is re-parsed as an org.json object so optString
                            // can be used. optString returns an empty string for a missing key, so
                            // a response with no status falls into the failure branch.
                            jsonObject = new JSONObject(body.toString());
                            if (jsonObject.optString("status").equals("true")) {
                                Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                // The note is looked up by id, since the list may have changed
                                // since the tap. notifyDataSetChanged rebinds every row, so the
                                // displayed numbers and the positions captured by listeners are
                                // refreshed.
                                for (int i = 0; i < cheatNotes.size(); i++) {
                                    if (id != null && id.equals(cheatNotes.get(i).getId())) {
                                        cheatNotes.remove(i);
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Network and transport failures are passed to ApiUtils.handleError, and the
                    // list is left unchanged.
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public ImageView backIcon;
        public ImageView mainIcon;
        public TextView titleText;

        public HeaderViewHolder(View headerView) {

            super(headerView);
            backIcon = (ImageView) headerView.findViewById(R.id.backIV);
            titleText = (TextView) headerView.findViewById(R.id.title);
            mainIcon = (ImageView) headerView.findViewById(R.id.mainIcon);
            // The title is a fixed literal and does not come from the data list.
            titleText.setText("Cheat Notes");
            backIcon.setVisibility(View.GONE);
        }
    }

    public class ConceptViewHolder extends RecyclerView.ViewHolder {

        public NestedScrollView scrollView;
        public ImageView bookmarkIcon;
        public ImageView deleteIcon;
        public ImageView locationIcon;
        public ImageView addIcon;
        public TextView numberText;
        public TextView titleText;
        public TextView heading;
        public WebView webView;
        public LinearLayout conceptLayout;
        public LinearLayout upperLayout;

        public ConceptViewHolder(View v) {

            super(v);

            heading = (TextView) v.findViewById(R.id.concept_heading_TV);
            webView = (WebView) v.findViewById(R.id.concept_single_item_TV);
            // JavaScript is turned on here and again in bind, so the note HTML can run scripts.
            webView.getSettings().setJavaScriptEnabled(true);
            bookmarkIcon = (ImageView) v.findViewById(R.id.ibt_single_vd_iv_bookmark);
            titleText = (TextView) v.findViewById(R.id.titleTV);
            locationIcon = (ImageView) v.findViewById(R.id.locIV);
            deleteIcon = (ImageView) v.findViewById(R.id.ibt_delete);
            scrollView = (NestedScrollView) v.findViewById(R.id.nested_scroll_view);
            conceptLayout = (LinearLayout) v.findViewById(R.id.conceptLL);
            addIcon = (ImageView) v.findViewById(R.id.iconadd);
            upperLayout = (LinearLayout) v.findViewById(R.id.upperLL);
            numberText = (TextView) v.findViewById(R.id.numTV);
        }

        public void bind(final CheatModle cheat, final int position) {

            // A recycled row may still carry an unfinished animation or a fixed height left by an
            // earlier expand or collapse. Clearing the animation and resetting to WRAP_CONTENT
            // makes the visibility below decide the state.
            conceptLayout.clearAnimation();
            conceptLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The arrow follows the saved flag: up when expanded, down when collapsed.
            if (cheat.isSetExpanded()) {
                conceptLayout.setVisibility(View.VISIBLE);
                addIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.up_arrow));
            } else {
                conceptLayout.setVisibility(View.GONE);
                addIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.down_arrow));
            }

            // The listener captures the note's id, so the delete targets that note even if
            // positions shift before the server replies.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCheatNote(position, cheat.getId());
                }
            });

            upperLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped right away, before the animation ends, so a quick second
                    // tap collapses the row again.
                    if (!cheat.isSetExpanded()) {
                        addIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.up_arrow));
                        ViewAnimations.expandWithCallback(conceptLayout, new ViewAnimations.AnimationCallback() {
                            @Override
                            public void onFinished() {
                                // Once the expand animation finishes, the row's scroll view is
                                // scrolled to the bottom of the body that just opened.
                                scrollToBottom(scrollView, conceptLayout);
                            }
                        });
                        cheat.setSetExpanded(true);
                    } else {
                        addIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.down_arrow));
                        ViewAnimations.collapse(conceptLayout);
                        cheat.setSetExpanded(false);
                    }
                }
            });
            titleText.setText(cheat.getName());
            int sdkVersion = android.os.Build.VERSION.SDK_INT;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            WebSettings webSettings = webView.getSettings();

            // Links tapped inside the note are handled here. A PDF link opens in an app that can
            // handle PDFs, if one exists. Every other URL, and a PDF link with no handler
            // (rewritten first), loads inside the same WebView rather than a browser.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    //  For loading PDFs
                    if (url.endsWith(".pdf")) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(url), "application/pdf");
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                            return true;
                        }
                        // No app can open the PDF: show it through an online viewer
                        url = "https://docs.google.com/viewer?url=" + url;
                    }
                    view.loadUrl(url);
                    return true;
                }
            });

            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // The note is plain HTML text with no base URL, so relative links in it have nothing
            // to resolve against.
            webView.loadDataWithBaseURL(null, cheat.getCheat_note(), "text/html", "UTF-8", null);
            heading.setVisibility(View.GONE);
            // The position passed in is the list index, so the first note is labelled 1.
            numberText.setText(String.valueOf(position + 1));
        }
    }
}
