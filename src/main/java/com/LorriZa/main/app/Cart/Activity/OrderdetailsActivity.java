/*
 * Shows the order details layout and nothing else; it sets no views or data itself.
 */
package com.LorriZa.main.app.Cart.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.R;

public class OrderdetailsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetails);

    }
}
