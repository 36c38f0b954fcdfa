package com.LorriZa.main.app.Utils.Network.retrofit;

import android.content.Context;
import android.net.Uri;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.android.volley.toolbox.HurlStack;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.ion.Ion;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

/**
 * The one setting that points every client the app builds (Retrofit/OkHttp, Ion, Volley, S3) at
 * another server: the system property {@value #PROPERTY}, a base URL such as
 * http://127.0.0.1:8765. Each request keeps its path and query and goes to that server instead of
 * the host the code names. Without the property nothing changes.
 */
public final class ServerSetting {

    public static final String PROPERTY = "careerpoint.server";

    private ServerSetting() {
    }

    /** The server the property names, or null when it is not set. */
    private static HttpUrl server() {
        String value = System.getProperty(PROPERTY);
        return value == null || value.isEmpty() ? null : HttpUrl.parse(value);
    }

    public static String rewrite(String url) {
        HttpUrl server = server();
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (server == null || parsed == null) {
            return url;
        }
        return parsed.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString();
    }

    /** For OkHttp clients (Retrofit). */
    public static Interceptor interceptor() {
        return chain -> {
            String url = rewrite(chain.request().url().toString());
            return chain.proceed(chain.request().newBuilder().url(url).build());
        };
    }

    /** For Ion: every request Ion builds goes through the rewrite. */
    public static void apply(Context context) {
        Ion.getDefault(context).configure().setAsyncHttpRequestFactory(
                (uri, method, headers) -> new AsyncHttpRequest(Uri.parse(rewrite(uri.toString())), method, headers));
    }

    /** For Volley request queues. */
    public static HurlStack volleyStack() {
        return new HurlStack(ServerSetting::rewrite);
    }

    /**
     * For the AWS S3 client (S3Uploader): a client on the endpoint, or on the server the property
     * names. That server takes uploads without Cognito, so its client signs with fixed keys.
     */
    public static AmazonS3Client s3Client(AWSCredentialsProvider credentials, String endpoint) {
        AmazonS3Client client = server() == null ? new AmazonS3Client(credentials)
                : new AmazonS3Client(new BasicAWSCredentials("stand-in", "stand-in"));
        client.setEndpoint(rewrite(endpoint));
        return client;
    }
}
