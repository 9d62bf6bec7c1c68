/*
 * Gives typed access to the history tab layout: its app bar, tabs and pager, a fragment container,
 * a floating action button and a block of stats text views. inflate builds the tree from the
 * fragment_history_tab layout and hands it to bind. bind looks up every required child before the
 * private constructor runs, so a binding either has all its views or is never created. The root
 * must be a ConstraintLayout, and both getRoot and getRootLayout return that same object.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.galreria.ultimatechallenge.R;

/**
 * Instances come only from bind through the private constructor. Each field therefore refers to a
 * view found in the tree the binding was built from, and the binding never replaces those
 * references.
 */
public final class FragmentHistoryTabBinding {
  private final ConstraintLayout rootView;

  public final AppBarLayout historyAppbar;

  public final TextView historyExerciseStatsHeader;

  public final FragmentContainerView historyTabContainerView;

  public final CoordinatorLayout historyTabCoordinatorLayout;

  public final FloatingActionButton historyTabFab;

  public final LinearLayout historyTabInfoLl;

  public final TabLayout historyTabs;

  public final ViewPager2 historyTabsContainer;

  /**
   * The stats views come as text and header pairs for numbers 2 and 6 through 9, while 1, 3, 4 and
   * 5 have only a text view; each one is a separate required lookup in bind.
   */
  public final TextView stats1Text;

  public final TextView stats2Header;

  public final TextView stats2Text;

  public final TextView stats3Text;

  public final TextView stats4Text;

  public final TextView stats5Text;

  public final TextView stats6Header;

  public final TextView stats6Text;

  public final TextView stats7Header;

  public final TextView stats7Text;

  public final TextView stats8Header;

  public final TextView stats8Text;

  public final TextView stats9Header;

  public final TextView stats9Text;

  private FragmentHistoryTabBinding(ConstraintLayout rootView,
      AppBarLayout historyAppbar, TextView historyExerciseStatsHeader,
      FragmentContainerView historyTabContainerView,
      CoordinatorLayout historyTabCoordinatorLayout,
      FloatingActionButton historyTabFab, LinearLayout historyTabInfoLl,
      TabLayout historyTabs, ViewPager2 historyTabsContainer,
      TextView stats1Text, TextView stats2Header, TextView stats2Text,
      TextView stats3Text, TextView stats4Text, TextView stats5Text,
      TextView stats6Header, TextView stats6Text, TextView stats7Header,
      TextView stats7Text, TextView stats8Header, TextView stats8Text,
      TextView stats9Header, TextView stats9Text) {
    this.rootView = rootView;
    this.historyAppbar = historyAppbar;
    this.historyExerciseStatsHeader = historyExerciseStatsHeader;
    this.historyTabContainerView = historyTabContainerView;
    this.historyTabCoordinatorLayout = historyTabCoordinatorLayout;
    this.historyTabFab = historyTabFab;
    this.historyTabInfoLl = historyTabInfoLl;
    this.historyTabs = historyTabs;
    this.historyTabsContainer = historyTabsContainer;
    this.stats1Text = stats1Text;
    this.stats2Header = stats2Header;
    this.stats2Text = stats2Text;
    this.stats3Text = stats3Text;
    this.stats4Text = stats4Text;
    this.stats5Text = stats5Text;
    this.stats6Header = stats6Header;
    this.stats6Text = stats6Text;
    this.stats7Header = stats7Header;
    this.stats7Text = stats7Text;
    this.stats8Header = stats8Header;
    this.stats8Text = stats8Text;
    this.stats9Header = stats9Header;
    this.stats9Text = stats9Text;
  }

  /**
   * Returns the same object as getRootLayout, typed as View for callers that need only the generic
   * type.
   */
  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no parent-derived layout parameters and is not attached
   * anywhere.
   */
  public static FragmentHistoryTabBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentHistoryTabBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToParent false lets the parent resolve the root's XML layout
    // parameters without adding it. It is added just below, and only on request, so a true flag
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_history_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the IDs in a fixed order, from history_appbar through stats9_text. The first ID not
   * found under rootView ends the search, so when several are missing only the earliest is named.
   */
  public static FragmentHistoryTabBinding bind(View rootView) {
    int id;
    // id is overwritten before every lookup, so on a break it still holds the ID that came back
    // null, which the code after this block reports.
    missingId: {
      id = R.id.history_appbar;
      // Each cast assumes the view with this ID has the stated class; a view of another class
      // throws ClassCastException rather than the missing-view error.
      AppBarLayout historyAppbar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (historyAppbar == null) {
        break missingId;
      }

      id = R.id.history_exercise_stats_header;
      TextView historyExerciseStatsHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (historyExerciseStatsHeader == null) {
        break missingId;
      }

      id = R.id.history_tab_container_view;
      FragmentContainerView historyTabContainerView =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (historyTabContainerView == null) {
        break missingId;
      }

      id = R.id.history_tab_coordinator_layout;
      CoordinatorLayout historyTabCoordinatorLayout =
          (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (historyTabCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.history_tab_fab;
      FloatingActionButton historyTabFab =
          (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (historyTabFab == null) {
        break missingId;
      }

      id = R.id.history_tab_info_ll;
      LinearLayout historyTabInfoLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (historyTabInfoLl == null) {
        break missingId;
      }

      id = R.id.history_tabs;
      TabLayout historyTabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (historyTabs == null) {
        break missingId;
      }

      id = R.id.history_tabs_container;
      ViewPager2 historyTabsContainer = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (historyTabsContainer == null) {
        break missingId;
      }

      id = R.id.stats1_text;
      TextView stats1Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stats1Text == null) {
        break missingId;
      }

      id = R.id.stats2_header;
      TextView stats2Header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stats2Header == null) {
        break missingId;
      }

      id = R.id.stats2_text;
      TextView stats2Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stats2Text == null) {
        break missingId;
      }

      id = R.id.stats3_text;
      TextView stats3Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stats3Text == null) {
        break missingId;
      }

      id = R.id.stats4_text;
      TextView stats4Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stats4Text == null) {
        break missingId;
      }

      id = R.id.stats5_text;
      TextView stats5Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stats5Text == null) {
        break missingId;
      }

      id = R.id.stats6_header;
      TextView stats6Header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stats6Header == null) {
        break missingId;
      }

      id = R.id.stats6_text;
      TextView stats6Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stats6Text == null) {
        break missingId;
      }

      id = R.id.stats7_header;
      TextView stats7Header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stats7Header == null) {
        break missingId;
      }

      id = R.id.stats7_text;
      TextView stats7Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stats7Text == null) {
        break missingId;
      }

      id = R.id.stats8_header;
      TextView stats8Header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stats8Header == null) {
        break missingId;
      }

      id = R.id.stats8_text;
      TextView stats8Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stats8Text == null) {
        break missingId;
      }

      id = R.id.stats9_header;
      TextView stats9Header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stats9Header == null) {
        break missingId;
      }

      id = R.id.stats9_text;
      TextView stats9Text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stats9Text == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every child was found, so a root of
      // another type fails with ClassCastException even when all IDs exist.
      return new FragmentHistoryTabBinding((ConstraintLayout) rootView, historyAppbar,
          historyExerciseStatsHeader, historyTabContainerView, historyTabCoordinatorLayout,
          historyTabFab, historyTabInfoLl, historyTabs, historyTabsContainer, stats1Text,
          stats2Header, stats2Text, stats3Text, stats4Text, stats5Text, stats6Header, stats6Text,
          stats7Header, stats7Text, stats8Header, stats8Text, stats9Header, stats9Text);
    }
    // getResourceName turns the failed ID into its package, type and entry name; for example, a
    // missing FAB gives a message ending in id/history_tab_fab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
