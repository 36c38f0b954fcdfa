/*
 * Stand-in for CountryCodePicker 1.x (com.rilixtech), which the registry does not serve. Only the
 * members the app calls. Numbers are read and checked with libphonenumber, as in the real picker;
 * a tap opens a plain list of countries.
 */
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Shows the selected calling code ("+91"). The country starts as the one of the device locale.
 * The number typed into the registered text view is read in that country.
 */
public class CountryCodePicker extends LinearLayout {

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private final TextView codeView;
    private Country selectedCountry;
    private TextView registeredNumberView;
    private PhoneNumberFormattingTextWatcher formatter;
    private boolean autoFormat = true;
    private OnCountryChangeListener countryChangeListener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        codeView = new TextView(context);
        addView(codeView);
        String region = Locale.getDefault().getCountry();
        if (phoneUtil.getCountryCodeForRegion(region) == 0) {
            region = "US";
        }
        selectCountry(countryFor(region), false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountryList();
            }
        });
    }

    private Country countryFor(String region) {
        return new Country(region.toLowerCase(Locale.US),
                String.valueOf(phoneUtil.getCountryCodeForRegion(region)),
                new Locale("", region).getDisplayCountry());
    }

    private void showCountryList() {
        final List<Country> countries = new ArrayList<>();
        for (String region : phoneUtil.getSupportedRegions()) {
            countries.add(countryFor(region));
        }
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        String[] labels = new String[countries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = countries.get(i).getName() + " (+" + countries.get(i).getPhoneCode() + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectCountry(countries.get(which), true);
                    }
                })
                .show();
    }

    private void selectCountry(Country country, boolean notify) {
        selectedCountry = country;
        codeView.setText("+" + country.getPhoneCode());
        updateFormatter();
        if (notify && countryChangeListener != null) {
            countryChangeListener.onCountrySelected(country);
        }
    }

    private void updateFormatter() {
        if (registeredNumberView == null) {
            return;
        }
        if (formatter != null) {
            registeredNumberView.removeTextChangedListener(formatter);
            formatter = null;
        }
        if (autoFormat) {
            formatter = new PhoneNumberFormattingTextWatcher(
                    selectedCountry.getIso().toUpperCase(Locale.US));
            registeredNumberView.addTextChangedListener(formatter);
        }
    }

    /** The text view the user types the number into. */
    public void registerPhoneNumberTextView(TextView textView) {
        registeredNumberView = textView;
        updateFormatter();
    }

    /** Whether the registered number is formatted while typed; on by default. */
    public void enablePhoneAutoFormatter(boolean enable) {
        autoFormat = enable;
        updateFormatter();
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        countryChangeListener = listener;
    }

    public void setTypeFace(Typeface typeface) {
        codeView.setTypeface(typeface);
    }

    /** The calling code without a plus, such as "91". */
    public String getSelectedCountryCode() {
        return selectedCountry.getPhoneCode();
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + selectedCountry.getPhoneCode();
    }

    /** The typed digits only. */
    private String typedDigits() {
        if (registeredNumberView == null) {
            return "";
        }
        return registeredNumberView.getText().toString().replaceAll("[^0-9]", "");
    }

    /** The calling code and the typed digits, such as "919876543210". */
    public String getFullNumber() {
        return selectedCountry.getPhoneCode() + typedDigits();
    }

    public String getFullNumberWithPlus() {
        return "+" + getFullNumber();
    }

    /** The typed number read in the selected country, or null when it cannot be read. */
    public Phonenumber.PhoneNumber getPhoneNumber() {
        try {
            return phoneUtil.parse(typedDigits(), selectedCountry.getIso().toUpperCase(Locale.US));
        } catch (NumberParseException e) {
            return null;
        }
    }

    /** The number in E.164 form, such as "+919876543210", or null when it cannot be read. */
    public String getNumber() {
        Phonenumber.PhoneNumber number = getPhoneNumber();
        return number == null ? null : phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /** Whether the typed number is a valid number of the selected country. */
    public boolean isValid() {
        Phonenumber.PhoneNumber number = getPhoneNumber();
        return number != null && phoneUtil.isValidNumber(number);
    }
}
