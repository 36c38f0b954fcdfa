/*
 * Hosts the login and account screens in one activity, showing a single fragment chosen by the
 * "frag_type" intent extra. setupContent reads the extras and creates the loading dialog and the
 * Google auth helper. createDefaultFragment then switches on the stored type to build the matching
 * fragment and to set the toolbar and status bar. The Facebook callback routes profile results to
 * the intro fragment. The "course_selection" type hands off to ChooseCoursesActivity and finishes
 * this activity.
 */
package com.LorriZa.main.app.Login.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.Common.BaseABNoNavActivity;
import com.LorriZa.main.app.R;

import lib.app.core.common.auth.GoogleAuthHelper;
import app.course.item.LoadingDialog;
import app.auth.otp.ChooseLanguageFragment;
import app.auth.otp.ChangePasswordFragment;
import app.auth.otp.ForgetPasswordFragment;
import app.auth.otp.IntroFragment;
import app.auth.otp.MobileVerificationFragment;
import app.auth.otp.OtpVerificationFragment;
import app.auth.otp.ExamSubCategoryFragment;
import app.animation.AppUtils;
import app.course.item.FacebookLoginHelper;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;

import org.json.JSONObject;

public class LoginCatActivity extends BaseABNoNavActivity implements GoogleAuthHelper.AuthListener, FacebookLoginHelper.FacebookCallback {

    public GoogleAuthHelper googleAuthHelper;
    /**
     * These are filled from intent extras in setupContent; fragType starts empty, so with no
     * extras bundle no case matches.
     */
    public String fragType = "", subCat = "", title, otp;
    public LoadingDialog progressDialog;
    /**
     * Comes from the "type" extra and is 0 when that extra is absent. It is passed on to the
     * intro, sub category, mobile and OTP verification, and language fragments.
     */
    public int verificationType;
    /**
     * Comes from the "reset_pass" extra and is false when absent. It is passed to the OTP, change
     * password and forget password fragments.
     */
    public boolean resetPassword = false;


    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    @Override
    public Fragment createDefaultFragment() {
        // Each case sets up the toolbar or status bar as a side effect before returning its
        // fragment, so these calls happen only when the fragment is created.
        switch (fragType) {
            case "intro":
                mainToolbar.setVisibility(View.GONE);
                setupStatusBar("gray");
                return IntroFragment.newInstance(verificationType, subCat);
            case "sub_cat":
                mainToolbar.setVisibility(View.VISIBLE);
                setToolbarTitle(title);
                return ExamSubCategoryFragment.newInstance(verificationType, subCat);
            case "course_selection":
                // Course selection keeps its streams and choices in ChooseCoursesActivity, so it
                // runs there rather than in this activity.
                mainToolbar.setVisibility(View.GONE);
                // Because this extra is present, ChooseCoursesActivity opens its fragment with
                // type 0 instead of the "examcategory" default.
                Intent courseSelection = new Intent(this, ChooseCoursesActivity.class);
                courseSelection.putExtra("frag_type", "course_selection");
                startActivity(courseSelection);
                finish();
                return null;
            case "mobileverification":
                setToolbarTitle(getString(R.string.mobile_verification));
                return MobileVerificationFragment.newInstance(verificationType);
            case "otpverification":
                setupStatusBar("red");
                setToolbarTitle(getString(R.string.otp_verification));
                return OtpVerificationFragment.newInstance(otp, verificationType, resetPassword);
            case "changepassword":
                setupStatusBar("red");
                setToolbarTitle(getString(R.string.change_password));
                return ChangePasswordFragment.newInstance(otp, resetPassword);
            case "forgetpassword":
                setupStatusBar("red");
                setToolbarTitle(getString(R.string.forget_password));
                return ForgetPasswordFragment.newInstance(resetPassword);
            case "changelanguage":
                setupStatusBar("red");
                mainToolbar.setVisibility(View.GONE);
                return ChooseLanguageFragment.newInstance(verificationType);
        }
        // Any fragType that matches no case, such as the empty default, yields no fragment.
        return null;
    }

    @Override
    public void setupContent() {
        AppUtils.applyLanguage(this);

        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);

        // The helper is created here, so onActivityResult depends on setupContent having already
        // run.
        googleAuthHelper = new GoogleAuthHelper(this, this, progressDialog);

        // Without extras, every field keeps its declared default: empty strings, 0 and false.
        if (getIntent().getExtras() != null) {
            fragType = getIntent().getExtras().getString("frag_type");
            subCat = getIntent().getExtras().getString("sub_cat");
            otp = getIntent().getExtras().getString("otp");
            verificationType = getIntent().getExtras().getInt("type");
            title = getIntent().getExtras().getString("title");
            resetPassword = getIntent().getExtras().getBoolean("reset_pass");
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, after the base handling, to the helper's callbackManager,
        // whatever the request code.
        googleAuthHelper.callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onSuccess(JSONObject jsonObject, GraphResponse response) {
        // The Facebook profile reaches the screen only when the default fragment is an
        // IntroFragment, which receives it with the "1" argument; for any other fragment it is
        // ignored.
        if (defaultFragment instanceof IntroFragment) {
            ((IntroFragment) defaultFragment).handleSocialLogin(jsonObject, "1");
        }
    }

    @Override
    public void onError(FacebookException error) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSignInSuccess(JSONObject jsonObject) {
        jsonObject.toString();

    }

    @Override
    public void onSignInError() {
        // The application context is used, so the toast is not tied to this activity's window.
        Toast.makeText(getApplicationContext(), "GOOGLE AUTH FAILED", Toast.LENGTH_SHORT).show();

    }
}
