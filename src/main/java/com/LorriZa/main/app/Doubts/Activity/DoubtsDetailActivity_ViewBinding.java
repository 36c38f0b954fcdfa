/*
 * Binds DoubtsDetailActivity's views with ButterKnife. The constructor looks up each required view
 * under the source root, stores it in the activity's fields, and wires four clickable views to the
 * activity's payNow, redeemPoints, applyCoupon and backToolbar methods. Those four click views are
 * also kept in this binder's fields so unbind can detach their listeners. unbind clears everything
 * the constructor set, and a second call throws.
 */
package com.LorriZa.main.app.Doubts.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.LorriZa.main.app.R;

public class DoubtsDetailActivity_ViewBinding implements Unbinder {
    /**
     * The constructor sets this and unbind nulls it; unbind uses that null to detect a repeated
     * call.
     */
    public DoubtsDetailActivity target;

    /**
     * Each of these holds a clicked view found in the constructor so unbind can remove its
     * listener: the pay, redeem, coupon and hamburger views, in that order.
     */
    public View view7f0a050a;
    public View view7f0a05b8;
    public View view7f0a0787;
    public View view7f0a0368;

    /**
     * Uses the activity window's decor view as the search root, so the layout must already be set
     * or the required lookups fail.
     */
    public DoubtsDetailActivity_ViewBinding(DoubtsDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DoubtsDetailActivity_ViewBinding(final DoubtsDetailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, with the quoted field and method
        // description, when the id is absent from the layout. A missing view therefore fails at
        // bind time rather than on first use.
        view = Utils.findRequiredView(source, R.id.paynowBT, "field 'payNowBT' and method 'payNow'");
        target.payNowBT = Utils.castView(view, R.id.paynowBT, "field 'payNowBT'", Button.class);
        view7f0a050a = view;
        // DebouncingOnClickListener drops taps that arrive before the main thread has processed
        // the previous one, so a double tap runs payNow once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.payNow();
            }
        });
        view = Utils.findRequiredView(source, R.id.reddemCoinsBtn, "field 'redeemCoins' and method 'redeemPoints'");
        target.redeemCoins = Utils.castView(view, R.id.reddemCoinsBtn, "field 'redeemCoins'", Button.class);
        view7f0a05b8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.redeemPoints();
            }
        });
        // findRequiredViewAsType combines lookup and cast, throwing if the view is missing or is
        // not of the given class.
        target.titleToolbar = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleToolbar'", TextView.class);
        target.coinsTextTV = Utils.findRequiredViewAsType(source, R.id.coinsTextTV, "field 'coinsTextTV'", TextView.class);
        target.doubtTitleTV = Utils.findRequiredViewAsType(source, R.id.doubtTitleTV, "field 'doubtTitleTV'", TextView.class);
        target.descTV = Utils.findRequiredViewAsType(source, R.id.descTV, "field 'descTV'", TextView.class);
        target.txtCouponStatus = Utils.findRequiredViewAsType(source, R.id.txtCouponStatus, "field 'txtCouponStatus'", TextView.class);
        // The coupon button is bound only for its click; the activity gets no field for it.
        view = Utils.findRequiredView(source, R.id.couponCodeBT, "method 'applyCoupon'");
        view7f0a0787 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.applyCoupon();
            }
        });
        target.daysSp = Utils.findRequiredViewAsType(source, R.id.daysSP, "field 'daysSp'", Spinner.class);
        target.subjectTV = Utils.findRequiredViewAsType(source, R.id.subjectTV, "field 'subjectTV'", TextView.class);
        target.daysPriceTV = Utils.findRequiredViewAsType(source, R.id.daysPriceTV, "field 'daysPriceTV'", TextView.class);
        target.txtGrandTotalValue = Utils.findRequiredViewAsType(source, R.id.txtGrandTotalValue, "field 'txtGrandTotalValue'", TextView.class);
        target.packagePrice = Utils.findRequiredViewAsType(source, R.id.packagePrice, "field 'packagePrice'", TextView.class);
        target.coinRedeemTV = Utils.findRequiredViewAsType(source, R.id.coinRedeemTV, "field 'coinRedeemTV'", TextView.class);
        target.coinRedeemValue = Utils.findRequiredViewAsType(source, R.id.coinRedeemValue, "field 'coinRedeemValue'", TextView.class);
        target.doubtPriceText = Utils.findRequiredViewAsType(source, R.id.doubtPriceText, "field 'doubtPriceText'", TextView.class);
        target.doubtPriceValue = Utils.findRequiredViewAsType(source, R.id.doubtPriceValue, "field 'doubtPriceValue'", TextView.class);
        target.coinsRedeemTB = Utils.findRequiredViewAsType(source, R.id.coinsRedeemTB, "field 'coinsRedeemTB'", RelativeLayout.class);
        target.doubtPriceLL = Utils.findRequiredViewAsType(source, R.id.doubtPriceLL, "field 'doubtPriceLL'", RelativeLayout.class);
        target.dayPerRV = Utils.findRequiredViewAsType(source, R.id.dayPerRV, "field 'dayPerRV'", RecyclerView.class);
        target.doubtLogo = Utils.findRequiredViewAsType(source, R.id.doubtLogo, "field 'doubtLogo'", ImageView.class);

        // The hamburger button is wired to backToolbar and, like the coupon button, gets no
        // activity field.
        view = Utils.findRequiredView(source, R.id.btnHamburger, "method 'backToolbar'");
        view7f0a0368 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backToolbar();
            }
        });
    }

    @Override
    public void unbind() {
        DoubtsDetailActivity target = this.target;
        // A second unbind finds target already null and throws instead of touching cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields drops its references to the layout's views.
        target.payNowBT = null;
        target.redeemCoins = null;
        target.titleToolbar = null;
        target.coinsTextTV = null;
        target.doubtTitleTV = null;
        target.descTV = null;
        target.txtCouponStatus = null;
        target.daysSp = null;
        target.subjectTV = null;
        target.daysPriceTV = null;
        target.txtGrandTotalValue = null;
        target.packagePrice = null;
        target.coinRedeemTV = null;
        target.coinRedeemValue = null;
        target.doubtPriceText = null;
        target.doubtPriceValue = null;
        target.coinsRedeemTB = null;
        target.doubtPriceLL = null;
        target.dayPerRV = null;
        target.doubtLogo = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the activity.
        view7f0a050a.setOnClickListener(null);
        view7f0a050a = null;
        view7f0a05b8.setOnClickListener(null);
        view7f0a05b8 = null;
        view7f0a0787.setOnClickListener(null);
        view7f0a0787 = null;
        view7f0a0368.setOnClickListener(null);
        view7f0a0368 = null;
    }
}
