/*
 * Gives code direct, typed references to the views of the main activity layout, so each view is
 * looked up by id only once. The static inflate methods build the view tree from the layout
 * resource and pass its root to bind. bind looks up each required child by id, stops at the first
 * one it cannot find, and otherwise hands all of them to the private constructor. The resulting
 * object never changes: each reference is final and points into the one tree whose root getRoot
 * returns.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.galreria.ultimatechallenge.R;

/**
 * Instances come only from inflate or bind, since the constructor is private, and every field is
 * non-null once an instance exists.
 */
public final class ActivityMainBinding {
  /**
   * The root of the inflated tree. bind passes the same object for both rootView and
   * activityMainLayout, so the two always refer to one view.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout activityMainLayout;

  @NonNull
  public final FloatingActionButton autocountFab;

  @NonNull
  public final TextView autocountText;

  @NonNull
  public final LinearLayout blackLine;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TabLayout exerciseTabs;

  @NonNull
  public final ExtendedFloatingActionButton extendedFab;

  @NonNull
  public final FrameLayout fabOpaqueFramelayout;

  @NonNull
  public final FragmentContainerView mainContainerView;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final FloatingActionButton oneMinuteFab;

  @NonNull
  public final TextView oneMinuteText;

  @NonNull
  public final LinearLayout overviewLinearLayout;

  @NonNull
  public final ViewPager2 overviewViewpager;

  @NonNull
  public final LinearLayout progressBarLL;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final FloatingActionButton socialSharingFab;

  @NonNull
  public final ImageButton tabChooserButton;

  @NonNull
  public final FloatingActionButton thirtySecsFab;

  @NonNull
  public final TextView thirtySecsText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Only stores references and does no lookup or checking, so the non-null guarantee rests
   * entirely on the checks in bind.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout activityMainLayout, @NonNull FloatingActionButton autocountFab,
      @NonNull TextView autocountText, @NonNull LinearLayout blackLine,
      @NonNull DrawerLayout drawerLayout, @NonNull TabLayout exerciseTabs,
      @NonNull ExtendedFloatingActionButton extendedFab, @NonNull FrameLayout fabOpaqueFramelayout,
      @NonNull FragmentContainerView mainContainerView, @NonNull NavigationView navView,
      @NonNull FloatingActionButton oneMinuteFab, @NonNull TextView oneMinuteText,
      @NonNull LinearLayout overviewLinearLayout, @NonNull ViewPager2 overviewViewpager,
      @NonNull LinearLayout progressBarLL, @NonNull ProgressBar progressbar,
      @NonNull FloatingActionButton socialSharingFab, @NonNull ImageButton tabChooserButton,
      @NonNull FloatingActionButton thirtySecsFab, @NonNull TextView thirtySecsText,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.activityMainLayout = activityMainLayout;
    this.autocountFab = autocountFab;
    this.autocountText = autocountText;
    this.blackLine = blackLine;
    this.drawerLayout = drawerLayout;
    this.exerciseTabs = exerciseTabs;
    this.extendedFab = extendedFab;
    this.fabOpaqueFramelayout = fabOpaqueFramelayout;
    this.mainContainerView = mainContainerView;
    this.navView = navView;
    this.oneMinuteFab = oneMinuteFab;
    this.oneMinuteText = oneMinuteText;
    this.overviewLinearLayout = overviewLinearLayout;
    this.overviewViewpager = overviewViewpager;
    this.progressBarLL = progressBarLL;
    this.progressbar = progressbar;
    this.socialSharingFab = socialSharingFab;
    this.tabChooserButton = tabChooserButton;
    this.thirtySecsFab = thirtySecsFab;
    this.thirtySecsText = thirtySecsText;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Returns the root that holds all the other referenced views, which makes it the view to put on
   * screen for this binding.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is not attached
   * to anything.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false uses parent only for layout params. With true, LayoutInflater would return
    // parent instead of the layout root, and bind would then search from the wrong view.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds a tree that is already inflated. rootView must be a CoordinatorLayout or a
   * ClassCastException is thrown, and every required id must exist below it or a
   * NullPointerException is thrown.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this labeled block with id still set to the view that was
    // missing. Reaching the end of the block returns the binding instead, so the error code after
    // the block runs only on a miss.
    missingId: {
      // This field is the root view itself, so it comes from a cast rather than a search.
      // findChildViewById looks only at the root's descendants.
      CoordinatorLayout activityMainLayout = (CoordinatorLayout) rootView;

      id = R.id.autocount_fab;
      // The result is cast to the declared type on assignment, so a view that has this id but a
      // different class throws ClassCastException instead of yielding null.
      FloatingActionButton autocountFab = ViewBindings.findChildViewById(rootView, id);
      if (autocountFab == null) {
        break missingId;
      }

      // Lookups run in a fixed order and stop at the first miss. If both autocount_fab and toolbar
      // were absent, only autocount_fab would be reported.
      id = R.id.autocount_text;
      TextView autocountText = ViewBindings.findChildViewById(rootView, id);
      if (autocountText == null) {
        break missingId;
      }

      id = R.id.black_line;
      LinearLayout blackLine = ViewBindings.findChildViewById(rootView, id);
      if (blackLine == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.exercise_tabs;
      TabLayout exerciseTabs = ViewBindings.findChildViewById(rootView, id);
      if (exerciseTabs == null) {
        break missingId;
      }

      id = R.id.extended_fab;
      ExtendedFloatingActionButton extendedFab = ViewBindings.findChildViewById(rootView, id);
      if (extendedFab == null) {
        break missingId;
      }

      id = R.id.fab_opaque_framelayout;
      FrameLayout fabOpaqueFramelayout = ViewBindings.findChildViewById(rootView, id);
      if (fabOpaqueFramelayout == null) {
        break missingId;
      }

      id = R.id.main_container_view;
      FragmentContainerView mainContainerView = ViewBindings.findChildViewById(rootView, id);
      if (mainContainerView == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.one_minute_fab;
      FloatingActionButton oneMinuteFab = ViewBindings.findChildViewById(rootView, id);
      if (oneMinuteFab == null) {
        break missingId;
      }

      id = R.id.one_minute_text;
      TextView oneMinuteText = ViewBindings.findChildViewById(rootView, id);
      if (oneMinuteText == null) {
        break missingId;
      }

      id = R.id.overview_linear_layout;
      LinearLayout overviewLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (overviewLinearLayout == null) {
        break missingId;
      }

      id = R.id.overview_viewpager;
      ViewPager2 overviewViewpager = ViewBindings.findChildViewById(rootView, id);
      if (overviewViewpager == null) {
        break missingId;
      }

      id = R.id.progressBarLL;
      LinearLayout progressBarLL = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLL == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.social_sharing_fab;
      FloatingActionButton socialSharingFab = ViewBindings.findChildViewById(rootView, id);
      if (socialSharingFab == null) {
        break missingId;
      }

      id = R.id.tab_chooser_button;
      ImageButton tabChooserButton = ViewBindings.findChildViewById(rootView, id);
      if (tabChooserButton == null) {
        break missingId;
      }

      id = R.id.thirty_secs_fab;
      FloatingActionButton thirtySecsFab = ViewBindings.findChildViewById(rootView, id);
      if (thirtySecsFab == null) {
        break missingId;
      }

      id = R.id.thirty_secs_text;
      TextView thirtySecsText = ViewBindings.findChildViewById(rootView, id);
      if (thirtySecsText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so the first two arguments are the same object.
      return new ActivityMainBinding((CoordinatorLayout) rootView, activityMainLayout,
          autocountFab, autocountText, blackLine, drawerLayout, exerciseTabs, extendedFab,
          fabOpaqueFramelayout, mainContainerView, navView, oneMinuteFab, oneMinuteText,
          overviewLinearLayout, overviewViewpager, progressBarLL, progressbar, socialSharingFab,
          tabChooserButton, thirtySecsFab, thirtySecsText, toolbar, toolbarTitle);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry. For example,
    // a missing drawer_layout gives a message ending in :id/drawer_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
