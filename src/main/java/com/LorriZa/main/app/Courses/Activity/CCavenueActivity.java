/*
 * Runs an in-app card payment for a course. It fetches an RSA key from the backend for the
 * pre-transaction order id given in the intent, encrypts the amount and currency with that key on
 * a background task, and posts the result to the payment gateway inside a WebView. When the
 * gateway redirects to the backend's process_status page, injected JavaScript hands the page HTML
 * to a bridge that reads the outcome. On success the bridge calls the complete-transaction
 * endpoint through ApiCaller, whose createCall builds the request and whose onSuccess opens My
 * Courses. Fields carry data between these steps, so each step depends on the one before having
 * filled them.
 */
package com.LorriZa.main.app.Courses.Activity;

import com.LorriZa.main.app.Utils.Network.retrofit.ServerSetting;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.animation.AppPreferences;
import app.api.endpoints.ApiCaller;
import app.util2.MiscUtils;
import app.util2.RsaEncryptor;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import common.ApiUtils;

public class CCavenueActivity extends AppCompatActivity implements ApiCaller.ApiCallback {

    /**
     * Sent as access_code in the form posted to the gateway.
     */
    public String accessCode = "YOUR_ACCESS_CODE";
    public String finalPrice;
    public ProgressBar progressBar;
    /**
     * Taken from the intent and sent as order_id both to the key request and to the gateway.
     */
    public String preTransactionId;
    /**
     * Filled from the key response's "data" field, and read by the encryption task and the error
     * dialog.
     */
    public String rsaKey;
    /**
     * Stays null until the encryption task succeeds; onPostExecute treats null as failure.
     */
    public String encryptedRequest;
    public String courseId;
    /**
     * Uses this activity as its callback, so results come back through createCall, onSuccess and
     * onError.
     */
    public ApiCaller paymentHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        paymentHelper = new ApiCaller(CCavenueActivity.this, this);
        progressBar = findViewById(R.id.pd);
        preTransactionId = getIntent().getStringExtra("pre_transaction_id");
        finalPrice = getIntent().getStringExtra("final_price_value");
        courseId = getIntent().getStringExtra("course_id");
        // Without a pre-transaction id no key is requested, so the payment never starts.
        if (preTransactionId != null)
            requestRsaKey(preTransactionId);
    }

    @Override
    public Builders.Any.B createCall(String apiUrl) {
        switch (apiUrl) {
            case "https://backend.example/index.php/data_model/courses/Course/complete_course_transaction_new":

                return (Builders.Any.B) ApiUtils.addUserParam(Ion.with(this).load(apiUrl).setTimeout(5000), "user_id")
                        .setBodyParameter("course_id", courseId)
                        .setBodyParameter("pre_transaction_id", AppPreferences.getInstance().getString("pre_transaction_id"))
                        .setBodyParameter("post_transaction_id", AppPreferences.getInstance().getString("post_transaction_id"));

        }
        return null;
    }

    /**
     * Posts the order id as a form field with the stored Jwt header; a usable key starts the
     * encryption task, and every other outcome ends in the error dialog.
     */
    public void requestRsaKey(final String preTransactionId) {

        String tempUrl = "https://backend.example/index.php/data_model/payment_request/get_rsa";

        Request<String> request = new StringRequest(Request.Method.POST, tempUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        progressBar.setVisibility(View.GONE);
                        // A null or empty body counts as no response.
                        if (response != null && !response.equals("")) {
                            try {
                                JSONObject response_value = new JSONObject(response);
                                // A body that is not JSON, or has no "data" field, shows the
                                // dialog and stops before the error check below.
                                rsaKey = response_value.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showErrorDialog("No response");
                                return;
                            }
                            // A key containing "!ERROR!" is not encrypted with; its text is shown
                            // in the dialog instead.
                            if (!rsaKey.contains("!ERROR!")) {
                                new EncryptRequestTask().execute();
                                return;
                            }
                            CCavenueActivity.this.showErrorDialog(rsaKey);
                        } else {
                            showErrorDialog("No response");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                showErrorDialog("No response");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Jwt", AppPreferences.getInstance().getString("jwt"));
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("order_id", preTransactionId);
                return params;
            }
        };

        // Allows a 30 second initial timeout with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is built for each call, using the stack from ServerSetting.
        Volley.newRequestQueue(CCavenueActivity.this, ServerSetting.volleyStack()).add(request);


    }

    @Override
    public void onError(String message, String apiUrl) {
        switch (apiUrl) {
            case "https://backend.example/index.php/data_model/courses/Course/complete_course_transaction_new":

                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onSuccess(JSONObject response, String apiUrl) throws JSONException {
        switch (apiUrl) {
            case "https://backend.example/index.php/data_model/courses/Course/complete_course_transaction_new":
                // status must be the string "true"; a missing status reads as "" and goes down the
                // error path. There, getString throws a JSONException out of onSuccess if
                // "message" is absent.
                boolean canHandleTransactionSuccess = response.optString("status").equals("true");
                if (!canHandleTransactionSuccess) {
                    onError(response.getString("message"), apiUrl);
                } else {
                    Intent myCoursesIntent = new Intent(CCavenueActivity.this, CourseActivity.class);
                    myCoursesIntent.putExtra("frag_type", "My Courses");
                    // The payment flag is set before My Courses opens, and finish removes the
                    // payment screen from the back stack.
                    AppPreferences.getInstance().setBoolean("is_payment_done", true);
                    startActivity(myCoursesIntent);
                    finish();
                }
                return;
        }
    }

    /**
     * Shows the given text in a dialog whose OK button closes the activity; this is the dead end
     * for every key or encryption failure.
     */
    public void showErrorDialog(String rsaKey) {

        AlertDialog alertDialog = new AlertDialog.Builder(
                CCavenueActivity.this).create();

        alertDialog.setTitle("Error!!!");

        if (rsaKey.contains("\n")) {
            // The pattern is a backslash followed by a newline, which the regex engine reads as a
            // newline, so "bad\nkey" becomes "badkey".
            rsaKey = rsaKey.replaceAll("\\\n", "");
        }
        alertDialog.setMessage(rsaKey);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CCavenueActivity.this.finish();
                    }
                });
        alertDialog.show();
    }

    /**
     * onPreExecute shows the progress bar, doInBackground encrypts off the main thread, and
     * onPostExecute loads the gateway page.
     */
    public class EncryptRequestTask extends AsyncTask<Void, Void, Void> {
        public EncryptRequestTask() {
        }

        @Override
        public Void doInBackground(Void... voids) {

            // An empty key, or one containing "ERROR", skips encryption and leaves
            // encryptedRequest null.
            if (!(MiscUtils.nullToEmpty(rsaKey).equals("") || MiscUtils.nullToEmpty(rsaKey).toString().indexOf("ERROR") != -1)) {

                StringBuffer vEncVal = new StringBuffer("");
                vEncVal.append(MiscUtils.toQueryParam("amount", finalPrice));
                vEncVal.append(MiscUtils.toQueryParam("currency", "INR"));
                // The last character added by the final toQueryParam call is dropped before the
                // string is encrypted with the key.
                encryptedRequest = RsaEncryptor.encrypt(vEncVal.substring(0, vEncVal.length() - 1), rsaKey);
            }

            return null;
        }


        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progressBar.setVisibility(View.GONE);
            // The dialog then shows the key text, which may be empty when no key was received.
            if (encryptedRequest == null) {
                showErrorDialog(MiscUtils.nullToEmpty(rsaKey));
                return;
            }
            WebView webView = findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            // The bridge is registered under "HTMLOUT", the name the injected script calls.
            webView.addJavascriptInterface(new HtmlResultBridge(), "HTMLOUT");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(webView, url);

                    progressBar.setVisibility(View.GONE);

                    // hand the status page's HTML over to the JavaScript bridge
                    if (url.indexOf("/process_status") != -1) {
                        // Wraps the page's inner HTML in head tags and passes it to processHTML on
                        // the bridge.
                        webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.GONE);
                }
            });
            try {
                // The redirect and cancel URLs both point to the same status page, so completed,
                // declined and cancelled payments all reach the bridge through onPageFinished.
                webView.postUrl("https://secure.ccavenue.com/transaction/initTrans", ("access_code=" +
                        URLEncoder.encode(accessCode, "UTF-8") +
                        "&merchant_id=" + URLEncoder.encode("YOUR_MERCHANT_ID", "UTF-8")
                        + "&order_id=" + URLEncoder.encode(preTransactionId, "UTF-8")
                        + "&redirect_url=" + URLEncoder.encode("https://backend.example/index.php/data_model/payment_request/process_status", "UTF-8")
                        + "&cancel_url=" + URLEncoder.encode("https://backend.example/index.php/data_model/payment_request/process_status", "UTF-8")
                        + "&enc_val=" + URLEncoder.encode(encryptedRequest, "UTF-8")).getBytes());
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this catch does not run
                // in practice.
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        class HtmlResultBridge {
            @JavascriptInterface
            public void processHTML(String html) {
                // process the html as needed by the app

                AppPreferences.getInstance().setString("post_transaction_id", html);
                String status = null;
                // The whole HTML saved just above is what createCall later sends as
                // post_transaction_id. The checks run in order, so a page containing both
                // "Failure" and "Success" counts as declined.
                if (html.contains("Failure")) {
                    status = "Transaction Declined!";
                } else if (html.contains("Success")) {
                    status = "Transaction Successful!";
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", "result");
                    // The result is returned with RESULT_OK and a "result" extra whenever this
                    // activity finishes, including when onSuccess closes it.
                    CCavenueActivity.this.setResult(RESULT_OK, returnIntent);
                    // the course is completed on the server; its reply opens My Courses
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            paymentHelper.callApi("https://backend.example/index.php/data_model/courses/Course/complete_course_transaction_new", true);
                        }
                    });
                } else if (html.contains("Aborted")) {
                    status = "Transaction Cancelled!";
                } else {
                    status = "Status Not Known!";
                }
                // A toast is shown for every outcome, including success, while the server call is
                // still running.
                Toast.makeText(CCavenueActivity.this, status, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
