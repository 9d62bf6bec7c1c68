/*
 * Binds the overview_graph_item layout to typed references for seventeen views: text fields,
 * icons, nested layouts and an MPAndroidChart BarChart. The inflate overloads turn the layout into
 * a view tree and delegate to bind. bind resolves each child under the root by ID, in the order
 * its fields are declared, and passes all of them plus the root to the constructor. If any lookup
 * returns null, bind stops and throws with that view's resource name, so callers either get a
 * fully populated binding or an exception.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.galreria.ultimatechallenge.R;

/**
 * Each public field points at a live view inside getRoot(), so text or chart data set through the
 * binding updates the displayed item directly.
 */
public final class OverviewGraphItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView exerciseDesc;

  @NonNull
  public final FrameLayout fragmentOverviewGraphLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView modeIcon;

  @NonNull
  public final FrameLayout opaqueFramelayout;

  /**
   * The chart is exposed as its concrete BarChart type, so callers can use bar-specific chart
   * methods without casting.
   */
  @NonNull
  public final BarChart overviewChart;

  @NonNull
  public final ConstraintLayout overviewGraphConstraintLayout;

  @NonNull
  public final LinearLayout overviewGraphLinearLayout;

  /**
   * Holds the root ConstraintLayout itself rather than a child, so it is the same object getRoot()
   * returns.
   */
  @NonNull
  public final ConstraintLayout overviewWrapperLinearLayout;

  @NonNull
  public final TextView record;

  @NonNull
  public final TextView recordHeader;

  @NonNull
  public final LinearLayout recordLl;

  @NonNull
  public final TextView streak;

  @NonNull
  public final TextView streakHeader;

  @NonNull
  public final LinearLayout streakLl;

  @NonNull
  public final TextView todaysCompleted;

  @NonNull
  public final TextView todaysTarget;

  private OverviewGraphItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView exerciseDesc,
      @NonNull FrameLayout fragmentOverviewGraphLayout, @NonNull ImageView icon,
      @NonNull ImageView modeIcon, @NonNull FrameLayout opaqueFramelayout,
      @NonNull BarChart overviewChart, @NonNull ConstraintLayout overviewGraphConstraintLayout,
      @NonNull LinearLayout overviewGraphLinearLayout,
      @NonNull ConstraintLayout overviewWrapperLinearLayout, @NonNull TextView record,
      @NonNull TextView recordHeader, @NonNull LinearLayout recordLl, @NonNull TextView streak,
      @NonNull TextView streakHeader, @NonNull LinearLayout streakLl,
      @NonNull TextView todaysCompleted, @NonNull TextView todaysTarget) {
    this.rootView = rootView;
    this.exerciseDesc = exerciseDesc;
    this.fragmentOverviewGraphLayout = fragmentOverviewGraphLayout;
    this.icon = icon;
    this.modeIcon = modeIcon;
    this.opaqueFramelayout = opaqueFramelayout;
    this.overviewChart = overviewChart;
    this.overviewGraphConstraintLayout = overviewGraphConstraintLayout;
    this.overviewGraphLinearLayout = overviewGraphLinearLayout;
    this.overviewWrapperLinearLayout = overviewWrapperLinearLayout;
    this.record = record;
    this.recordHeader = recordHeader;
    this.recordLl = recordLl;
    this.streak = streak;
    this.streakHeader = streakHeader;
    this.streakLl = streakLl;
    this.todaysCompleted = todaysCompleted;
    this.todaysTarget = todaysTarget;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverviewGraphItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false). The item is built without a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverviewGraphItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the item's own root, which bind needs.
    // Attaching, when requested, is done separately. A true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.overview_graph_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverviewGraphItemBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.exercise_desc;
      // Each lookup casts to the widget type the field declares. A view that exists under the ID
      // but has another type throws ClassCastException instead of reaching the missing-ID path.
      TextView exerciseDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseDesc == null) {
        break missingId;
      }

      id = R.id.fragment_overview_graph_layout;
      FrameLayout fragmentOverviewGraphLayout =
          (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentOverviewGraphLayout == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.mode_icon;
      ImageView modeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (modeIcon == null) {
        break missingId;
      }

      id = R.id.opaque_framelayout;
      FrameLayout opaqueFramelayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (opaqueFramelayout == null) {
        break missingId;
      }

      id = R.id.overview_chart;
      // The BarChart cast requires the layout to declare this ID with the chart library's BarChart
      // class or a subclass of it.
      BarChart overviewChart = (BarChart) ViewBindings.findChildViewById(rootView, id);
      if (overviewChart == null) {
        break missingId;
      }

      id = R.id.overview_graph_constraint_layout;
      ConstraintLayout overviewGraphConstraintLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (overviewGraphConstraintLayout == null) {
        break missingId;
      }

      id = R.id.overview_graph_linear_layout;
      LinearLayout overviewGraphLinearLayout =
          (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (overviewGraphLinearLayout == null) {
        break missingId;
      }

      // The root is not searched for, because findChildViewById looks only at descendants. Casting
      // it here means a non-ConstraintLayout root throws ClassCastException once the preceding
      // eight lookups have succeeded.
      ConstraintLayout overviewWrapperLinearLayout = (ConstraintLayout) rootView;

      id = R.id.record;
      TextView record = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (record == null) {
        break missingId;
      }

      id = R.id.record_header;
      TextView recordHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recordHeader == null) {
        break missingId;
      }

      id = R.id.record_ll;
      LinearLayout recordLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (recordLl == null) {
        break missingId;
      }

      id = R.id.streak;
      TextView streak = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (streak == null) {
        break missingId;
      }

      id = R.id.streak_header;
      TextView streakHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (streakHeader == null) {
        break missingId;
      }

      id = R.id.streak_ll;
      LinearLayout streakLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (streakLl == null) {
        break missingId;
      }

      id = R.id.todays_completed;
      TextView todaysCompleted = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (todaysCompleted == null) {
        break missingId;
      }

      id = R.id.todays_target;
      TextView todaysTarget = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (todaysTarget == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the field order.
      // Swapping two views of the same type, such as record and streak, would still compile but
      // would bind the wrong views.
      return new OverviewGraphItemBinding((ConstraintLayout) rootView, exerciseDesc,
          fragmentOverviewGraphLayout, icon, modeIcon, opaqueFramelayout, overviewChart,
          overviewGraphConstraintLayout, overviewGraphLinearLayout, overviewWrapperLinearLayout,
          record, recordHeader, recordLl, streak, streakHeader, streakLl, todaysCompleted,
          todaysTarget);
    }
    // id holds the last ID assigned before the break, which is exactly the lookup that returned
    // null. For example, a layout lacking todays_target passes the sixteen earlier lookups and
    // then reports todays_target.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
