/*
 * Connects DoubtsFragment to its layout. The constructor looks up each view by id, stores it in
 * the fragment's public fields, and attaches click listeners that call viewAllExpertList,
 * askDoubts, solvedDoubt and unsolvedDoubt. unbind reverses this by nulling those fields and
 * detaching the four listeners, and it may run only once.
 */
package com.LorriZa.main.app.Doubts.Fragement;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.LorriZa.main.app.R;
import com.google.android.material.tabs.TabLayout;

public class DoubtsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses this to detect a second call.
   */
  public DoubtsFragment target;

  /**
   * The four clickable views are kept here so unbind can still remove their listeners after
   * clearing the fragment's fields.
   */
  public View viewAllBTView;

  public View askDoubtsLLView;

  public View solvedDoubtsTVView;

  public View unsolvedDoubtsTVView;

  /**
   * A missing id makes Utils throw, with the quoted description naming the field or method in the
   * error. One local view is reused for each clickable lookup.
   */
  public DoubtsFragment_ViewBinding(final DoubtsFragment target, View source) {
    this.target = target;

    View view;
    target.doubtExpertRV = Utils.findRequiredViewAsType(source, R.id.doubtExpertRV, "field 'doubtExpertRV'", RecyclerView.class);
    target.subscrbeRV = Utils.findRequiredViewAsType(source, R.id.subscrbeRV, "field 'subscrbeRV'", RecyclerView.class);
    target.profile_feedsRL = Utils.findRequiredViewAsType(source, R.id.doubtQuestionRV, "field 'profile_feedsRL'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.view_all_BT, "field 'viewAllBT' and method 'viewAllExpertList'");
    target.viewAllBT = Utils.castView(view, R.id.view_all_BT, "field 'viewAllBT'", TextView.class);
    viewAllBTView = view;
    // ButterKnife's debouncing listener ignores repeat taps that arrive before the first one is
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewAllExpertList();
      }
    });
    view = Utils.findRequiredView(source, R.id.askDoubtsLL, "field 'askDoubtsTV' and method 'askDoubts'");
    target.askDoubtsTV = Utils.castView(view, R.id.askDoubtsLL, "field 'askDoubtsTV'", LinearLayout.class);
    askDoubtsLLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.askDoubts();
      }
    });
    // These views have no click handlers, so they are only looked up and cast.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.doubtsLL = Utils.findRequiredViewAsType(source, R.id.doubtsLL, "field 'doubtsLL'", RelativeLayout.class);
    target.expertLL = Utils.findRequiredViewAsType(source, R.id.expertLL, "field 'expertLL'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.solvedDoubtsTV, "field 'solvedDoubtsTV' and method 'solvedDoubt'");
    target.solvedDoubtsTV = Utils.castView(view, R.id.solvedDoubtsTV, "field 'solvedDoubtsTV'", TextView.class);
    solvedDoubtsTVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.solvedDoubt();
      }
    });
    view = Utils.findRequiredView(source, R.id.unsolvedDoubtsTV, "field 'unsolvedDoubtsTV' and method 'unsolvedDoubt'");
    target.unsolvedDoubtsTV = Utils.castView(view, R.id.unsolvedDoubtsTV, "field 'unsolvedDoubtsTV'", TextView.class);
    unsolvedDoubtsTVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unsolvedDoubt();
      }
    });
    target.totalDoubtsTV = Utils.findRequiredViewAsType(source, R.id.totalDoubtsTV, "field 'totalDoubtsTV'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeToRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DoubtsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doubtExpertRV = null;
    target.subscrbeRV = null;
    target.profile_feedsRL = null;
    target.viewAllBT = null;
    target.askDoubtsTV = null;
    target.tabLayout = null;
    target.doubtsLL = null;
    target.expertLL = null;
    target.solvedDoubtsTV = null;
    target.unsolvedDoubtsTV = null;
    target.totalDoubtsTV = null;
    target.swipeRefreshLayout = null;

    // Removing the listeners breaks the link from the views back to the fragment through the click
    // callbacks.
    viewAllBTView.setOnClickListener(null);
    viewAllBTView = null;
    askDoubtsLLView.setOnClickListener(null);
    askDoubtsLLView = null;
    solvedDoubtsTVView.setOnClickListener(null);
    solvedDoubtsTVView = null;
    unsolvedDoubtsTVView.setOnClickListener(null);
    unsolvedDoubtsTVView = null;
  }
}
