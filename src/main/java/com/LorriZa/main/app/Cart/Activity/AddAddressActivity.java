/*
 * Collects a delivery address in a form, checks it, sends it to the server and hands the saved
 * address back to the caller. onCreate reads the optional cart_* extras, then bindViews finds
 * every view and calls populateFields. populateFields styles the progress header, wires the click
 * listeners and pre-fills the form either from those extras or from the stored user. Tapping
 * submit runs validateAndSave, which either flags the first invalid field or builds addressPayload
 * and calls saveAddress. A successful reply is parsed into a UserAddress, placed in the result
 * intent, and the activity finishes.
 */
package com.LorriZa.main.app.Cart.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.Model.PostMCQ;
import com.LorriZa.main.app.R;
import com.LorriZa.main.app.Utils.Network.retrofit.CareerPoint;
import com.LorriZa.main.app.Utils.Network.retrofit.WebInterface;

import app.model.CartSummary;
import app.model.EmptyModel;
import app.model.UserAddress;
import app.animation.AppPreferences;
import app.animation.AppUtils;
import app.notes.retrofit.AuthErrorHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import androidx.core.content.ContextCompat;
import common.ApiUtils;

public class AddAddressActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView toolbarTitle;
    public TextView cartProgressText,addressProgressText,homeDirectionView,workDirectionView;
    public ImageView searchIcon,headerImage;
    public View cartProgressBar,addressProgressBar;

    public ImageView backButton;

    public EditText pincodeInput,nameInput, mobileInput,houseNumberInput,cityInput,stateInput,townInput;

    public TextView submitButton,contactDetailView;

    public EmptyModel addressModel;
    /**
     * Type codes are kept as strings; addressType starts at "1" and is changed only by the home
     * and work tabs in onClick.
     */
    public String workTypeCode = "2",homeTypeCode = "0",otherTypeCode= "1",noneTypeCode = "0",addressType="1";
    /**
     * Built by validateAndSave just before saveAddress sends it, so it stays empty until a valid
     * submit.
     */
    public String addressPayload="";
    /**
     * Pre-fill values from the launching intent; when all seven are empty, the form uses the
     * stored user's name and mobile instead.
     */
    public String cartAddress = "", cartCity = "", cartName = "", cartMobile = "";
    public String cartLocality= "",cartState ="",cartPin="";
    public CartSummary cartAdapter;
    /**
     * Holds this activity so the anonymous network callbacks can use it as their context.
     */
    public Activity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        AppUtils.hideKeyboard(this);


        if (getIntent().getExtras() != null) {
            cartAddress = getIntent().getStringExtra("cart_address");
            cartCity = getIntent().getStringExtra("cart_city");
            cartName = getIntent().getStringExtra("cart_name");
            cartMobile = getIntent().getStringExtra("cart_mobile");
            cartLocality = getIntent().getStringExtra("cart_lacality");
            cartPin = getIntent().getStringExtra("cart_pin");
            cartState = getIntent().getStringExtra("cart_state");
        }
        // Set before any click or network handler can run, because those handlers use activity as
        // their context.
        activity = this;

        bindViews();
    }
    /**
     * Marks one tab as chosen and the other as not: the chosen tab gets the selected background
     * and white text, the other gets the grey rounded background and #605D5D text. Both tabs are
     * restyled on every call, so the order of the two arguments decides which one looks active.
     */
    @SuppressLint("ResourceType")
    private void selectTab(TextView selected,TextView unselected){
        selected.setBackgroundResource(R.drawable.selected_address_background);
        selected.setTextColor(ContextCompat.getColor(this,R.color.white));
        unselected.setBackgroundResource(R.drawable.grey_corner_seventeen_curve_grey);
        unselected.setTextColor(Color.parseColor("#605D5D"));
    }
    private void saveAddress(){
        // When offline, only a toast is shown and the form stays open with its input.
        if (AppUtils.isNetworkAvailable(activity)) {
            PostMCQ.getInstance();
            WebInterface webInterface = CareerPoint.createService(WebInterface.class);
            // The second argument is the '^'-joined string built by validateAndSave.
            Call<JsonObject> call = webInterface.SAVE_CART_ADDRESS(ApiUtils.getUserId(), addressPayload);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.body() != null) {
                        JsonObject generalResponse = response.body();
                        try {
                            JSONObject jsonObject = new JSONObject(generalResponse.toString());
                            Gson parser = new Gson();

                            String outputString = jsonObject.toString();
                            // Only the string "true", or a JSON boolean true read through
                            // optString, counts as success.
                            boolean status = jsonObject.optString("status").equals("true");
                            if (status) {
                                // Gson maps the data object onto UserAddress. The result is
                                // returned under "cart_data_address" with RESULT_OK, so the screen
                                // that started this one for a result can read it, and finish then
                                // closes the form.
                                UserAddress userAddress = parser.fromJson(jsonObject.optString("data"), UserAddress.class);
                                Intent intent = new Intent();
                                intent.putExtra("cart_data_address",userAddress);
                                setResult(RESULT_OK,intent);
                                finish();
                            } else {
                                // Auth Error handler
                                AuthErrorHandler.handleAuthError(activity, jsonObject.optString("auth_code"));
                                // Falls back to a fixed text when the reply has no message.
                                showMessage(jsonObject.optString("message", "Unable to save address"),"https://api.example/index.php/data_model/book/add_user_address");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty body, such as Retrofit gives for a non-2xx HTTP status, gets
                        // the same fallback text.
                        showMessage("Unable to save address", null);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                    // Transport failures are passed to ApiUtils.handleError together with the
                    // throwable.
                    ApiUtils.handleError(t,activity,0);
                }
            });
        } else {
            Toast.makeText(activity, R.string.Retry_with_Internet_connection, Toast.LENGTH_LONG).show();
        }

    }
    public void showMessage(String message, String msgUrl) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs once, from bindViews, after every view has been found.
     */
    private void populateFields(){
        toolbarTitle.setText("Add Address");
        searchIcon.setVisibility(View.GONE);
        headerImage.setVisibility(View.GONE);
        // Colours both the cart and address progress bars with the primary colour and puts a
        // drawable at the start of each step's label.
        cartProgressBar.setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary));
        cartProgressText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.cart_comlete_task,0,0,0);
        addressProgressBar.setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary));
        addressProgressText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.cart_green_progress,0,0,0);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        homeDirectionView.setOnClickListener(this);
        workDirectionView.setOnClickListener(this);

        // The extras are used only as a set: if any one of the seven is non-empty, every field is
        // filled from them and the stored user's name and mobile are not used.
        if(cartAddress.equals("") && cartLocality.equals("") && cartMobile.equals("") && cartName.equals("") && cartCity.equals("") && cartPin.equals("") && cartState.equals("")) {
            nameInput.setText(AppPreferences.getInstance().getUser().getName());
            mobileInput.setText(AppPreferences.getInstance().getUser().getMobile());
        }else {
            nameInput.setText(cartName);
            mobileInput.setText(cartMobile);
            pincodeInput.setText(cartPin);
            cityInput.setText(cartCity);
            stateInput.setText(cartState);
            townInput.setText(cartLocality);
            stateInput.setText(cartState);
            houseNumberInput.setText(cartAddress);
        }

    }
    /**
     * Must run after setContentView; it ends by calling populateFields, which needs every view
     * found here.
     */
    public void bindViews() {
        toolbarTitle = findViewById(R.id.toolbar_title);
        cartProgressText = findViewById(R.id.cart_text_progress);
        addressProgressText = findViewById(R.id.address_progress_bar_text);
        searchIcon = findViewById(R.id.search);
        headerImage = findViewById(R.id.img_3);

        cartProgressBar = findViewById(R.id.cart_progress_bar);
        addressProgressBar = findViewById(R.id.address_progress_bar);


        backButton = findViewById(R.id.back_press);

        homeDirectionView = findViewById(R.id.add_address_home_direction);
        workDirectionView = findViewById(R.id.add_address_work_direction);
        submitButton = findViewById(R.id.add_address_submit);
        pincodeInput  = findViewById(R.id.add_address_pincode);
        nameInput = findViewById(R.id.add_address_name);
        mobileInput = findViewById(R.id.add_address_mobile);
        houseNumberInput = findViewById(R.id.add_address_house_number);
        cityInput = findViewById(R.id.add_address_city);
        stateInput = findViewById(R.id.add_address_state);
        townInput = findViewById(R.id.add_address_town);

        contactDetailView = findViewById(R.id.add_address_contact_detail);

        populateFields();
    }

    public void validateAndSave(){

        String name = nameInput.getText().toString();
        String mobile = mobileInput.getText().toString();
        String h_no = houseNumberInput.getText().toString();
        String pincode = pincodeInput.getText().toString();
        String town = townInput.getText().toString();
        String city = cityInput.getText().toString();
        String state = stateInput.getText().toString();

        // Matches six digits whose first digit is 1 to 9, with at most one whitespace character
        // after the third digit: "110001" and "110 001" match, while "012345" and "11001" do not.
        String ZIP_PATTERN = "^[1-9]{1}[0-9]{2}\\s{0,1}[0-9]{3}$";
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(ZIP_PATTERN);
        matcher = pattern.matcher(pincode);
        // Starts as true and is changed only in the branch of the first check that fails.
        boolean allValid = true;



        // The checks form a single else-if chain, so each submit flags only the first failing
        // field; allValid then takes whatever the AppUtils helper returns for that field.
        if (TextUtils.isEmpty(name)) {
            allValid = AppUtils.validateRequired(nameInput);
        } else if (TextUtils.isEmpty(mobile)) {
            allValid = AppUtils.validateRequired(mobileInput);
        } else if (!Patterns.PHONE.matcher(mobile).matches() || mobile.length() != 10) {
            allValid = AppUtils.showFieldError(mobileInput, 2);
        } else if (TextUtils.isEmpty(pincode) || !matcher.matches()) {
            allValid = AppUtils.validateRequired(pincodeInput);
        } else if (TextUtils.isEmpty(h_no)) {
            allValid = AppUtils.validateRequired(houseNumberInput);
        } else if (TextUtils.isEmpty(town)) {
            allValid = AppUtils.validateRequired(townInput);
        } else if (TextUtils.isEmpty(city)) {
            allValid = AppUtils.validateRequired(cityInput);
        } else if (TextUtils.isEmpty(state)) {
            allValid = AppUtils.validateRequired(stateInput);
        }


        // saveAddress runs only when allValid is still true after the checks.
        if(allValid){
            // Fields are joined with '^' as separator
            StringBuilder addressStringBuilder = ApiUtils.append(new StringBuilder(), name,"^",mobile,"^",pincode);
            ApiUtils.append(addressStringBuilder,"^", h_no,"^", town);
            // City and state are appended directly to the builder, each preceded by '^'.
            addressStringBuilder.append("^").append(city).append("^").append(state);
            addressPayload = addressStringBuilder.toString();
            saveAddress();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the four views given this listener in populateFields reach here; any other id falls
        // through with no effect.
        switch (v.getId())  {
            case R.id.add_address_home_direction:
                // The home tab sets addressType to "1", the value it starts with, while the work
                // tab sets workTypeCode, "2".
                addressType ="1";
                selectTab(homeDirectionView,workDirectionView);
                break;

            case R.id.add_address_work_direction:
                addressType =workTypeCode;
                selectTab(workDirectionView,homeDirectionView);
                break;

            case R.id.add_address_submit:
                // Submit never saves directly; the request is sent only if validateAndSave finds
                // every field valid.
                validateAndSave();
                break;

            case R.id.back_press:
                onBackPressed();
                break;

        }

    }
}
