/*
 * Application class that sets up Firebase, the default font, analytics and the media user agent in
 * onCreate, and builds Retrofit services for the rest of the app through static createService.
 * Static fields hold the application context, the analytics instance and tracker, and the user id
 * sent with requests, so they are shared by every caller. Each createService call copies the
 * shared OkHttp builder, adds a header interceptor, the ServerSetting interceptor and a logging
 * interceptor, and attaches a Gson converter for snake_case JSON names. The media methods give
 * players HTTP and general data sources that share the same user agent.
 */
package com.LorriZa.main.app.Utils.Network.retrofit;

import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.LorriZa.main.app.R;

import common.ApiUtils;
import app.animation.AppPreferences;
import app.core.shared.util.env.BuildEnvironment;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.google.firebase.FirebaseApp;

public class CareerPoint extends MultiDexApplication {


    public static Context appContext;
    public static GoogleAnalytics sAnalytics;
    public static Tracker sTracker;
    public static String userId;
    public BuildEnvironment environment;
    public static Context getAppContext() {
        return appContext;
    }

    public String userAgent;

    /**
     * Shared base configuration with 60 s connect and read timeouts; createService only reads it
     * through build().newBuilder(), so interceptors added per service stay off this builder.
     */
    public static OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS);


    public static <S> S createService(Class<S> serviceClass) {



        // Re-evaluated on every call: a stored user with an id gives that id, otherwise "0". The
        // header interceptor reads this static field when each request runs, so the most recent
        // call decides user_id for requests from every service created so far.
        if (AppPreferences.getInstance().getUser() != null && ApiUtils.getUserId() != null) {
             userId = ApiUtils.getUserId();
        } else {
             userId = "0";
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // Level NONE keeps the interceptor in the chain but logs nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder clientBuilder = httpClient.build().newBuilder();
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // Headers are read from preferences on each request, so a new jwt, token or
                // language takes effect without rebuilding the service; Lang is the stored
                // language number as text, e.g. 2 becomes "2", and Jwt is sent blank when ApiUtils
                // reports the jwt preference empty.
                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder()
                        .header("user_id", userId)
                        .header("version", Build.VERSION.RELEASE)
                        .header("Devicetokken", AppPreferences.getInstance().getString("firebase_token_id"))
                        .header("Jwt", !ApiUtils.isPreferenceEmpty("jwt") ? AppPreferences.getInstance().getString("jwt") : "")
                        .header("Lang", String.valueOf(AppPreferences.getInstance().getInt("language")));

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        // Interceptors run in the order added: custom headers first, then ServerSetting's
        // interceptor, then logging, so the later ones see the added headers. Write timeout is 1
        // minute; connect and read repeat the 60 s base values.
        OkHttpClient client = clientBuilder.addInterceptor(ServerSetting.interceptor()).addInterceptor(logging).connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(1, TimeUnit.MINUTES).build();

        // LOWER_CASE_WITH_UNDERSCORES maps a Java field such as parentId to the JSON key
        // parent_id; fields already named with underscores match as written.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl("https://service.example/")
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(client)
                        .build();


        return retrofit.create(serviceClass);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/nunito_semibold.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build());

        environment = BuildEnvironment.PRODUCTION;
        // Set only here, so getAppContext returns null to any code that runs before this point.
        appContext = this;
        ServerSetting.apply(this);
        sAnalytics = GoogleAnalytics.getInstance(this);
        // Kept for createBaseDataSourceFactory; a data source factory built before onCreate would
        // get a null agent.
        userAgent = Util.getUserAgent(this, "MediaApp Exoplayer");
    }

    /**
     * The test-series calls use the same endpoints, headers and converter as every other call.
     */
    public static <S> S createServiceMCQ(Class<S> serviceClass) {
        return createService(serviceClass);
    }

    public BuildEnvironment getEnvironment() {
        return environment;
    }

    public DataSource.Factory createDataSourceFactory(TransferListener listener) {
        // DefaultDataSourceFactory serves local and other non-HTTP URIs itself and delegates
        // HTTP(S) ones to the factory below; the same listener is passed to both.
        return new DefaultDataSourceFactory(this, listener, createBaseDataSourceFactory(listener));
    }

    public HttpDataSource.Factory createBaseDataSourceFactory(TransferListener listener) {
        return new DefaultHttpDataSourceFactory(userAgent, listener);
    }

    public synchronized Tracker getTracker() {
        // Created lazily once from the global_tracker config; synchronized so two first calls at
        // the same time do not create two trackers. It needs sAnalytics, so onCreate must already
        // have run.
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }
        return sTracker;
    }

    public boolean isDebugBuild() {
        return false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    /**
     * Replaces the PRODUCTION value that onCreate sets.
     */
    public void setEnvironment(BuildEnvironment environment) {
        this.environment = environment;
    }

}
