/*
 * The button checks locally that both fields are filled in, then calls verifyEnrollment with the
 * trimmed values. That method posts them as a map to the partner API built by
 * AppUtils.createNimbusApi(). When the reply's status is "true", openSignUp copies the student's
 * details into arguments and swaps SignUpFragment in on top of this screen. Otherwise the
 * partner's message is shown. The reply is only used while the fragment is still attached, because
 * openSignUp needs its activity.
 */
package app.auth.otp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.LorriZa.main.app.Login.Pojo.NimbusLogin;
import com.LorriZa.main.app.R;

import app.animation.AppUtils;
import app.ui.BaseFragment;
import common.ApiUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up for students of the partner institute, opened from the partner icon of the log-in (type
 * 1) and sign-up (type 2) screens inside SignInActivity. The enrolment id and password are checked
 * by the partner endpoint; the student's details it returns prefill SignUpFragment (EMAIL, SNAME,
 * COURSE, CONTACT, SKU, ENROLL), which then registers the account as usual.
 */
public class NimbusSignUpFragment extends BaseFragment {

    public EditText enrollIdField;
    public EditText passwordField;
    public Button verifyButton;
    public int type;

    public NimbusSignUpFragment() {
    }

    public static NimbusSignUpFragment newInstance(int type) {
        NimbusSignUpFragment nimbusSignUpFragment = new NimbusSignUpFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        nimbusSignUpFragment.setArguments(args);
        return nimbusSignUpFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nimbus_signup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enrollIdField = (EditText) view.findViewById(R.id.enrollIdET);
        passwordField = (EditText) view.findViewById(R.id.nimbusPasswordET);
        verifyButton = (Button) view.findViewById(R.id.nimbusVerifyBtn);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enrolment id is checked first, so with both fields empty only that field
                // gets an error.
                if (TextUtils.isEmpty(enrollIdField.getText().toString().trim())) {
                    AppUtils.validateRequired(enrollIdField);
                } else if (TextUtils.isEmpty(passwordField.getText().toString().trim())) {
                    AppUtils.validateRequired(passwordField);
                } else {
                    // The values are trimmed again here, so the request carries exactly the text
                    // that passed the checks.
                    verifyEnrollment(enrollIdField.getText().toString().trim(), passwordField.getText().toString().trim());
                }
            }
        });
    }

    private void verifyEnrollment(String enrollId, String password) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            showProgress();
            HashMap<String, String> map = new HashMap<>();
            // These two map entries are the whole request payload, so their keys must match what
            // the partner endpoint expects.
            map.put("enroll_id", enrollId);
            map.put("password", password);
            AppUtils.createNimbusApi().signinWithNimbus(map).enqueue(new Callback<NimbusLogin>() {

                @Override
                public void onResponse(Call<NimbusLogin> call, Response<NimbusLogin> response) {
                    dismissProgress();
                    // The dialog is closed before this check, so it never stays open. A detached
                    // fragment then does nothing, because openSignUp and the toast both need the
                    // activity.
                    if (!isAdded()) {
                        return;
                    }
                    NimbusLogin nimbusLogin = response.body();
                    // Retrofit gives a null body for an unsuccessful HTTP status or an empty
                    // reply, and this path then ends without showing anything.
                    if (nimbusLogin == null) {
                        return;
                    }
                    // The literal comes first, so a null status is false and falls through to the
                    // message toast rather than throwing.
                    if ("true".equals(nimbusLogin.getStatus())) {
                        openSignUp(nimbusLogin);
                    } else {
                        showToast(nimbusLogin.getMessage(), "nimbus_user_verification");
                    }
                }

                @Override
                public void onFailure(Call<NimbusLogin> call, Throwable t) {
                    dismissProgress();
                    ApiUtils.handleError(t, activity, 0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void openSignUp(NimbusLogin nimbusLogin) {
        // These keys must match the names SignUpFragment reads from its arguments to prefill the
        // form.
        Bundle args = new Bundle();
        args.putString("EMAIL", nimbusLogin.getEmail());
        args.putString("SNAME", nimbusLogin.getSname());
        args.putString("COURSE", nimbusLogin.getCourse());
        args.putString("CONTACT", nimbusLogin.getContact());
        args.putString("SKU", nimbusLogin.getSku());
        args.putString("ENROLL", nimbusLogin.getEnroll());
        SignUpFragment signUpFragment = new SignUpFragment();
        signUpFragment.setArguments(args);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // SignUpFragment replaces this fragment in the same container and is added to the back
        // stack, so Back returns to this screen.
        transaction.replace(R.id.fourFragmentLayout, signUpFragment).addToBackStack(null).commit();
    }
}
