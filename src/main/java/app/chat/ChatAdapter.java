/*
 * Shows chat messages in a RecyclerView, with one row layout for the whole list chosen by
 * chatType: "trans" lists show every message in one single-sender layout, while all other lists
 * split each row into an adminLayout half and a userLayout half depending on
 * ApiUtils.isCurrentUser. onCreateViewHolder and onBindViewHolder pick the layout and the bind
 * method from the same getItemViewType value. Profile pictures load asynchronously through Ion,
 * and image views tagged with the requested URL ignore results that arrive after the holder was
 * reused. Poll messages show a fixed link label, and a tap opens showPdfSheet, a bottom dialog
 * whose WebView loads the poll address with the signed-in user's id appended.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.LorriZa.main.app.R;
import com.LorriZa.main.app.video.Model.chatPojo;

import app.animation.AppPreferences;
import app.animation.AppUtils;
import androidx.appcompat.app.AlertDialog;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import im.delight.android.webview.AdvancedWebView;

import java.io.Serializable;
import java.util.ArrayList;
import common.ApiUtils;

/**
 * Uses the raw ViewHolder type because two unrelated holder classes are produced; each bind method
 * casts back to the class created for the same view type.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Serializable {

    public static final String TAG = "LiveAdapter";
    public ArrayList<chatPojo> chats;
    /**
     * Overwritten with the parent's context in onCreateViewHolder; showPdfSheet casts it to
     * AppCompatActivity, so the RecyclerView must live in such an activity.
     */
    public Context context;
    /**
     * Only the exact, case-sensitive value "trans" selects the single-layout rows; any other value
     * gives the split rows, and null makes getItemViewType throw.
     */
    public String chatType;

    /**
     * Leaves chats and chatType null, so both must be assigned before the RecyclerView asks for
     * the item count or a view type.
     */
    public ChatAdapter() {
    }

    public ChatAdapter(Context context, String chatType, ArrayList<chatPojo> chats) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so later edits to it appear only
        // after the caller notifies this adapter.
        this.chats = chats;
        this.chatType = chatType;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent so Ion loads and the dialog use the hosting activity, even when
        // the adapter was built with the no-arg constructor.
        context = parent.getContext();
        // A value of 1 means the list's chatType is "trans"; every other case falls through to the
        // split user layout.
        if (viewType == 1) {
            View view = ApiUtils.inflate(parent, R.layout.recycler_trans_chat_layout, parent, false);
            return new AdminViewHolder(view);
        }

        View view = ApiUtils.inflate(parent, R.layout.recycler_chat_layout, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // getItemViewType also decides the layout in onCreateViewHolder, so the cast here matches
        // the holder class created for that type.
        if (getItemViewType(position) == 1) {
            bindAdminRow((AdminViewHolder) holder, position);
        } else {
            bindUserRow((UserViewHolder) holder, position);
        }
    }


    private void bindAdminRow(final AdminViewHolder holder, final int position) {

        // A message with no picture URL gets the grey placeholder; getProfile_picture must not
        // return null, or equals throws.
        if (!chats.get(position).getProfile_picture().equals("")) {
            final String picture = chats.get(position).getProfile_picture();
            // The URL is stored on the reused ImageView so the async callback can tell whether the
            // view still belongs to this message.
            holder.adminIcon.setTag(picture);
            Ion.with(context).load(picture).asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap result) {
                            // Drops late results: if the holder was rebound from picture a to
                            // picture b before a finished, the tag is b and a's bitmap is ignored.
                            if (!picture.equals(holder.adminIcon.getTag())) return;
                            if (e == null) {
                                holder.adminIcon.setImageBitmap(result);
                            } else {
                                holder.adminIcon.setImageResource(R.drawable.profile_grey);

                            }

                        }

                    });

        } else {
            // Clearing the tag makes any load still pending from an earlier row fail the check in
            // the callback and leave the placeholder alone.
            holder.adminIcon.setTag(null);
            holder.adminIcon.setImageResource(R.drawable.profile_grey);
        }
        holder.adminLayout.setVisibility(View.VISIBLE);
        holder.adminText.setText(chats.get(position).getMessage());

        holder.usernameText.setText(chats.get(position).getName());
        holder.timeText.setText(chats.get(position).getDate());
    }


    /**
     * First splits on whether the signed-in user is an expert ("1", any case), then on whether the
     * sender passes ApiUtils.isCurrentUser. Both outer branches render alike and differ only in which
     * view gets the click listener.
     */
    public void bindUserRow(final UserViewHolder holder, final int position) {


        // getIs_expert on the stored user must not be null here, since equalsIgnoreCase is called
        // on it.
        if (AppPreferences.getInstance().getUser().getIs_expert().equalsIgnoreCase("1")) {

            // Senders that fail isCurrentUser go in the adminLayout half, with their own picture, and
            // userLayout is hidden.
            if (!ApiUtils.isCurrentUser(chats.get(position).getId())) {
                // Same tagged loading as bindAdminRow: the tag holds the requested URL, and a
                // callback whose URL no longer matches is ignored.
                if (!chats.get(position).getProfile_picture().equals("")) {
                    final String picture = chats.get(position).getProfile_picture();
                    holder.adminIcon.setTag(picture);
                    Ion.with(context).load(picture).asBitmap()
                            .setCallback(new FutureCallback<Bitmap>() {
                                @Override
                                public void onCompleted(Exception e, Bitmap result) {
                                    if (!picture.equals(holder.adminIcon.getTag())) return;
                                    if (e == null) {
                                        holder.adminIcon.setImageBitmap(result);
                                    } else {
                                        holder.adminIcon.setImageResource(R.drawable.profile_grey);

                                    }

                                }

                            });

                } else {
                    holder.adminIcon.setTag(null);
                    holder.adminIcon.setImageResource(R.drawable.profile_grey);
                }
                // Both halves are set explicitly because a reused holder may still carry the
                // opposite visibility from its previous row.
                holder.userLayout.setVisibility(View.GONE);
                holder.adminLayout.setVisibility(View.VISIBLE);

                if (chats.get(position).getMessage_type() != null) {
                    // Type matching ignores case, so "Poll" and "POLL" behave like "poll"; a null
                    // type shows the plain message.
                    if (chats.get(position).getMessage_type().equalsIgnoreCase("poll")) {
                        // LinkMovementMethod lets the anchor in the label take taps; for polls the
                        // message text itself is not shown, since it holds the address used by the
                        // click listener.
                        holder.adminMessageText.setClickable(true);
                        holder.adminMessageText.setMovementMethod(LinkMovementMethod.getInstance());
                        holder.adminMessageText.setText(Html.fromHtml("<b><a href=''><b> " + "Check Quiz " + "</b></a></b>"));

                    } else {
                        holder.adminMessageText.setText(chats.get(position).getMessage());

                    }

                } else {
                    holder.adminMessageText.setText(chats.get(position).getMessage());

                }
                // The sender's own is_expert flag, not the signed-in user's, adds the " (Expert)"
                // suffix; null or any value other than "1" shows the bare name.
                if (chats.get(position).getis_expert() != null) {
                    if (chats.get(position).getis_expert().equalsIgnoreCase("1")) {
                        holder.usernameText.setText(chats.get(position).getName() + " (Expert)");

                    } else {
                        holder.usernameText.setText(chats.get(position).getName());

                    }
                } else {
                    holder.usernameText.setText(chats.get(position).getName());

                }
                holder.timeText.setText(chats.get(position).getDate());


                // Each bind replaces the listener, so a reused row never keeps an earlier
                // message's action; taps on rows that are not polls do nothing.
                holder.adminLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (chats.get(position).getMessage_type() != null) {
                            if (chats.get(position).getMessage_type().equalsIgnoreCase("poll")) {
                                // Example: message "q" and signed-in user id "42" give "q/42",
                                // which then opens in the WebView dialog.
                                String view_link = chats.get(position).getMessage() + "/" + AppPreferences.getInstance().getUser().getId();
                                showPdfSheet(view_link);

                            }

                        }
                    }
                });

            } else {
                // Rows from senders that pass isCurrentUser use the userLayout half, and the adminLayout
                // half is hidden.
                holder.adminLayout.setVisibility(View.GONE);
                holder.userLayout.setVisibility(View.VISIBLE);

                holder.userMessageText.setText(chats.get(position).getMessage());
                holder.senderNameText.setText(chats.get(position).getName());
                holder.secondTimeText.setText(chats.get(position).getDate());

                // This half shows the signed-in user's own picture from AppPreferences, not the
                // picture stored with the message.
                if (!AppPreferences.getInstance().getUser().getProfile_picture().equals("")) {
                    Ion.with(context).load(AppPreferences.getInstance().getUser().getProfile_picture()).asBitmap()
                            .setCallback(new FutureCallback<Bitmap>() {
                                @Override
                                public void onCompleted(Exception e, Bitmap result) {
                                    if (e == null) {
                                        holder.userIcon.setImageBitmap(result);
                                    } else {
                                        holder.userIcon.setImageResource(R.drawable.profile_grey);

                                    }

                                }

                            });

                } else
                    holder.userIcon.setImageResource(R.drawable.profile_grey);
            }
        } else {

            // Non-expert viewers get the same rendering as the expert branch above; only the view
            // that takes the click differs.
            if (!ApiUtils.isCurrentUser(chats.get(position).getId())) {
                if (!chats.get(position).getProfile_picture().equals("")) {
                    final String picture = chats.get(position).getProfile_picture();
                    holder.adminIcon.setTag(picture);
                    Ion.with(context).load(picture).asBitmap()
                            .setCallback(new FutureCallback<Bitmap>() {
                                @Override
                                public void onCompleted(Exception e, Bitmap result) {
                                    if (!picture.equals(holder.adminIcon.getTag())) return;
                                    if (e == null) {
                                        holder.adminIcon.setImageBitmap(result);
                                    } else {
                                        holder.adminIcon.setImageResource(R.drawable.profile_grey);

                                    }

                                }

                            });

                } else {
                    holder.adminIcon.setTag(null);
                    holder.adminIcon.setImageResource(R.drawable.profile_grey);
                }
                holder.userLayout.setVisibility(View.GONE);
                holder.adminLayout.setVisibility(View.VISIBLE);

                if (chats.get(position).getMessage_type() != null) {
                    if (chats.get(position).getMessage_type().equalsIgnoreCase("poll")) {
                        holder.adminMessageText.setClickable(true);
                        holder.adminMessageText.setMovementMethod(LinkMovementMethod.getInstance());
                        holder.adminMessageText.setText(Html.fromHtml("<b><a href=''><b> " + "Check Quiz " + "</b></a></b>"));

                    } else {
                        holder.adminMessageText.setText(chats.get(position).getMessage());

                    }

                } else {
                    holder.adminMessageText.setText(chats.get(position).getMessage());
                }

                if (chats.get(position).getis_expert() != null) {
                    if (chats.get(position).getis_expert().equalsIgnoreCase("1")) {
                        holder.usernameText.setText(chats.get(position).getName() + " (Expert)");

                    } else {
                        holder.usernameText.setText(chats.get(position).getName());

                    }
                } else {
                    holder.usernameText.setText(chats.get(position).getName());

                }

                holder.timeText.setText(chats.get(position).getDate());


                // In this branch only the message text, not the whole adminLayout, reacts to taps.
                holder.adminMessageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (chats.get(position).getMessage_type() != null) {
                            if (chats.get(position).getMessage_type().equalsIgnoreCase("poll")) {
                                String view_link = chats.get(position).getMessage() + "/" + AppPreferences.getInstance().getUser().getId();
                                showPdfSheet(view_link);

                            }

                        }
                    }
                });

            } else {
                holder.adminLayout.setVisibility(View.GONE);
                holder.userLayout.setVisibility(View.VISIBLE);

                holder.userMessageText.setText(chats.get(position).getMessage());
                holder.senderNameText.setText(chats.get(position).getName());
                holder.secondTimeText.setText(chats.get(position).getDate());

                if (!AppPreferences.getInstance().getUser().getProfile_picture().equals("")) {
                    Ion.with(context).load(AppPreferences.getInstance().getUser().getProfile_picture()).asBitmap()
                            .setCallback(new FutureCallback<Bitmap>() {
                                @Override
                                public void onCompleted(Exception e, Bitmap result) {
                                    if (e == null) {
                                        holder.userIcon.setImageBitmap(result);
                                    } else {
                                        holder.userIcon.setImageResource(R.drawable.profile_grey);

                                    }

                                }

                            });

                } else
                    holder.userIcon.setImageResource(R.drawable.profile_grey);
            }
        }


    }

    /**
     * Opens url in a WebView inside an AlertDialog anchored to the bottom of the screen at full
     * width and 62% of the screen height; context must be an AppCompatActivity.
     */
    public void showPdfSheet(String url) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Inflated with no parent because the dialog supplies the container through setView; the
        // annotation silences the lint warning about the null root.
        @SuppressLint("InflateParams")
        final View sheetView = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.bottom_sheet_pdf_view, null);


        builder.setView(sheetView);
        AlertDialog dialog = builder.create();


        final AdvancedWebView webView = sheetView.findViewById(R.id.webView);
        final ProgressBar progressBar = sheetView.findViewById(R.id.progress_bar);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the toolbar-removing script injected in onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);
        webView.setPadding(0, 0, 0, 0);

        // Overview mode combined with a wide viewport scales the page down to fit the dialog's
        // width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                ApiUtils.concat("onPageStarted: ", url);
                // Shown again at each page start so the bar covers every load, not just the first.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs inside the loaded page and removes the first element whose role attribute
                // is toolbar.
                webView.loadUrl("javascript:(function() { " +
                        "document.querySelector('[role=\"toolbar\"]').remove();})()");
                progressBar.setVisibility(View.INVISIBLE);


            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Any reported load error hides the bar and shows a short toast, while the dialog
                // stays open.
                progressBar.setVisibility(View.INVISIBLE);

                Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Returning true tells the WebView the host handled the navigation, and nothing
                // else is done, so navigations started inside the page, such as tapped links, do
                // not load.
                return true;

            }


        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                // Progress runs from 0 to 100; the bar hides at 100 even if onPageFinished has not
                // fired yet.
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                ApiUtils.concat("onReceivedTitle: ", title);
            }
        });

        final int sdk = Build.VERSION.SDK_INT;
        // setMixedContentMode exists only from API 21, hence the version check.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {

            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            // This second call replaces the first, so compatibility mode is the one in effect.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Loading starts only after both clients are attached, so the first page's callbacks reach
        // them.
        webView.loadUrl(url);


        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every event other than a key press is consumed, so key-up events never reach
                // other handlers; decisions are made on the press alone.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return true;
                // Back steps through the WebView history first and closes the dialog only once
                // there is nothing left to go back to.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        dialog.dismiss();
                    }

                    return true;
                }
                // Other keys on the press event are left to the default handling.
                return false;
            }
        });


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


        dialog.getWindow().setGravity(Gravity.BOTTOM);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);


        // Multiplying before dividing keeps the integer result usable: a 2000-pixel-high screen
        // gives 2000 * 62 / 100 = 1240, whereas 62 / 100 alone would be 0.
        int device_height = ((displayMetrics.heightPixels) * 62) / 100;

        int device_width = displayMetrics.widthPixels;

        dialog.getWindow().setLayout(device_width, device_height);
    }

    @Override
    public int getItemCount() {
        // chats must be non-null by the first layout pass.
        return chats.size();
    }


    @Override
    public int getItemViewType(int position) {

        // Every row in one adapter gets the same type, since the result depends only on chatType
        // and never on position.
        if (chatType.equals("trans")) {
            return 1;
        }
        return 0;
    }

    /**
     * Holds both halves of a split row: as bindUserRow uses them, usernameText, timeText,
     * adminIcon and adminMessageText fill the adminLayout half, while senderNameText,
     * secondTimeText, userIcon and userMessageText fill the userLayout half.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView usernameText;
        public TextView userMessageText;
        public TextView timeText;
        public TextView adminMessageText;
        public TextView secondTimeText;
        public TextView senderNameText;

        public ImageView userIcon;
        public ImageView adminIcon;

        public LinearLayout adminLayout;
        public LinearLayout userLayout;

        public UserViewHolder(View itemView) {
            super(itemView);

            // The ids ending in 1 are the userLayout half's name and time views.
            senderNameText = itemView.findViewById(R.id.tv_username1);
            usernameText = itemView.findViewById(R.id.tv_username);
            timeText = itemView.findViewById(R.id.tv_time);
            secondTimeText = itemView.findViewById(R.id.tv_time1);
            adminIcon = itemView.findViewById(R.id.iv_admin);
            userIcon = itemView.findViewById(R.id.iv_user);
            adminMessageText = itemView.findViewById(R.id.tv_admin);
            userMessageText = itemView.findViewById(R.id.tv_user);
            userLayout = itemView.findViewById(R.id.ll_user);
            adminLayout = itemView.findViewById(R.id.ll_admin);
        }
    }

    /**
     * Holder for "trans" rows, which have a single sender layout and no userLayout half.
     */
    public static class AdminViewHolder extends RecyclerView.ViewHolder {
        public TextView usernameText;
        public TextView adminText;
        public TextView timeText;
        public ImageView adminIcon;

        public LinearLayout adminLayout;


        public AdminViewHolder(View itemView) {
            super(itemView);
            usernameText = itemView.findViewById(R.id.tv_username);
            timeText = itemView.findViewById(R.id.tv_time);
            adminIcon = itemView.findViewById(R.id.iv_admin);
            adminText = itemView.findViewById(R.id.tv_admin);
            adminLayout = itemView.findViewById(R.id.ll_admin);
        }
    }
}
