/*
 * Gives code direct, typed references to the views of the tab chooser layout, found by id only
 * once. The inflate overloads build the tree from the layout resource and pass its root to bind.
 * bind resolves each required child in order and builds the binding through the private
 * constructor only if all of them are found. Otherwise it throws, naming the first id that was
 * missing. The root must be a CoordinatorLayout, and the tabChooserLayout field exposes that same
 * root.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galreria.ultimatechallenge.R;

/**
 * Instances come only from inflate or bind, and their field values never change after
 * construction.
 */
public final class ActivityTabChooserBinding {
  /**
   * Same object as tabChooserLayout, since bind passes rootView for both.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A LinearLayout found below the root, not the root itself; the root is tabChooserLayout.
   */
  @NonNull
  public final LinearLayout activityTabChooser;

  @NonNull
  public final TextView addExercise;

  @NonNull
  public final FloatingActionButton addExerciseFab;

  @NonNull
  public final TextView bandPhysio;

  @NonNull
  public final FloatingActionButton bandPhysioStretchFab;

  @NonNull
  public final ExtendedFloatingActionButton chooserExtendedFab;

  @NonNull
  public final FrameLayout fabOpaqueFramelayout;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView sportHabit;

  @NonNull
  public final FloatingActionButton sportHabitFab;

  @NonNull
  public final AppBarLayout tabChooserAppbarLayout;

  @NonNull
  public final CoordinatorLayout tabChooserLayout;

  @NonNull
  public final RecyclerView tabChooserRecyclerView;

  @NonNull
  public final Toolbar tabChooserToolbar;

  @NonNull
  public final TextView tabChooserToolbarTitle;

  @NonNull
  public final TextView weightsGym;

  @NonNull
  public final FloatingActionButton weightsGymFab;

  /**
   * Only assigns fields. Every check that these views exist happens in bind before this
   * constructor is called.
   */
  private ActivityTabChooserBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout activityTabChooser, @NonNull TextView addExercise,
      @NonNull FloatingActionButton addExerciseFab, @NonNull TextView bandPhysio,
      @NonNull FloatingActionButton bandPhysioStretchFab,
      @NonNull ExtendedFloatingActionButton chooserExtendedFab,
      @NonNull FrameLayout fabOpaqueFramelayout, @NonNull FragmentContainerView fragmentContainerView,
      @NonNull TextView hint, @NonNull TextView sportHabit,
      @NonNull FloatingActionButton sportHabitFab, @NonNull AppBarLayout tabChooserAppbarLayout,
      @NonNull CoordinatorLayout tabChooserLayout,
      @NonNull RecyclerView tabChooserRecyclerView, @NonNull Toolbar tabChooserToolbar,
      @NonNull TextView tabChooserToolbarTitle, @NonNull TextView weightsGym,
      @NonNull FloatingActionButton weightsGymFab) {
    this.rootView = rootView;
    this.activityTabChooser = activityTabChooser;
    this.addExercise = addExercise;
    this.addExerciseFab = addExerciseFab;
    this.bandPhysio = bandPhysio;
    this.bandPhysioStretchFab = bandPhysioStretchFab;
    this.chooserExtendedFab = chooserExtendedFab;
    this.fabOpaqueFramelayout = fabOpaqueFramelayout;
    this.fragmentContainerView = fragmentContainerView;
    this.hint = hint;
    this.sportHabit = sportHabit;
    this.sportHabitFab = sportHabitFab;
    this.tabChooserAppbarLayout = tabChooserAppbarLayout;
    this.tabChooserLayout = tabChooserLayout;
    this.tabChooserRecyclerView = tabChooserRecyclerView;
    this.tabChooserToolbar = tabChooserToolbar;
    this.tabChooserToolbarTitle = tabChooserToolbarTitle;
    this.weightsGym = weightsGym;
    this.weightsGymFab = weightsGymFab;
  }

  /**
   * Returns the CoordinatorLayout root that contains all the other referenced views.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument inflate with a null parent and no attaching.
   */
  @NonNull
  public static ActivityTabChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent, because addView is then called on it.
   */
  @NonNull
  public static ActivityTabChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's own root; with true, LayoutInflater
    // would return parent, and bind would search from there.
    View root = inflater.inflate(R.layout.activity_tab_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order and stops at the first one that is missing. A wrong
   * root type or a view of the wrong class for its id raises ClassCastException instead.
   */
  @NonNull
  public static ActivityTabChooserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each break leaves this block with id set to the lookup that failed, which the code after the
    // block uses to build the error message.
    missingId: {
      id = R.id.activity_tab_chooser;
      // The lookup result is cast to the declared type on assignment, so a view with this id but a
      // different class fails with ClassCastException rather than null.
      LinearLayout activityTabChooser = ViewBindings.findChildViewById(rootView, id);
      if (activityTabChooser == null) {
        break missingId;
      }

      id = R.id.add_exercise;
      TextView addExercise = ViewBindings.findChildViewById(rootView, id);
      if (addExercise == null) {
        break missingId;
      }

      id = R.id.add_exercise_fab;
      FloatingActionButton addExerciseFab = ViewBindings.findChildViewById(rootView, id);
      if (addExerciseFab == null) {
        break missingId;
      }

      id = R.id.band_physio;
      TextView bandPhysio = ViewBindings.findChildViewById(rootView, id);
      if (bandPhysio == null) {
        break missingId;
      }

      id = R.id.band_physio_stretch_fab;
      FloatingActionButton bandPhysioStretchFab = ViewBindings.findChildViewById(rootView, id);
      if (bandPhysioStretchFab == null) {
        break missingId;
      }

      id = R.id.chooser_extended_fab;
      ExtendedFloatingActionButton chooserExtendedFab = ViewBindings.findChildViewById(rootView, id);
      if (chooserExtendedFab == null) {
        break missingId;
      }

      // The main activity layout uses the same id, but each binding searches only the descendants
      // of its own rootView.
      id = R.id.fab_opaque_framelayout;
      FrameLayout fabOpaqueFramelayout = ViewBindings.findChildViewById(rootView, id);
      if (fabOpaqueFramelayout == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.sport_habit;
      TextView sportHabit = ViewBindings.findChildViewById(rootView, id);
      if (sportHabit == null) {
        break missingId;
      }

      id = R.id.sport_habit_fab;
      FloatingActionButton sportHabitFab = ViewBindings.findChildViewById(rootView, id);
      if (sportHabitFab == null) {
        break missingId;
      }

      id = R.id.tab_chooser_appbar_layout;
      AppBarLayout tabChooserAppbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabChooserAppbarLayout == null) {
        break missingId;
      }

      // The root is taken by a cast, not a search. Since the cast follows twelve lookups, a
      // missing id among them is reported before a wrong root type is.
      CoordinatorLayout tabChooserLayout = (CoordinatorLayout) rootView;

      id = R.id.tab_chooser_recycler_view;
      RecyclerView tabChooserRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tabChooserRecyclerView == null) {
        break missingId;
      }

      id = R.id.tab_chooser_toolbar;
      Toolbar tabChooserToolbar = ViewBindings.findChildViewById(rootView, id);
      if (tabChooserToolbar == null) {
        break missingId;
      }

      id = R.id.tab_chooser_toolbar_title;
      TextView tabChooserToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabChooserToolbarTitle == null) {
        break missingId;
      }

      id = R.id.weights_gym;
      TextView weightsGym = ViewBindings.findChildViewById(rootView, id);
      if (weightsGym == null) {
        break missingId;
      }

      id = R.id.weights_gym_fab;
      FloatingActionButton weightsGymFab = ViewBindings.findChildViewById(rootView, id);
      if (weightsGymFab == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and tabChooserLayout are the
      // same view.
      return new ActivityTabChooserBinding((CoordinatorLayout) rootView, activityTabChooser,
          addExercise, addExerciseFab, bandPhysio, bandPhysioStretchFab, chooserExtendedFab,
          fabOpaqueFramelayout, fragmentContainerView, hint, sportHabit, sportHabitFab,
          tabChooserAppbarLayout, tabChooserLayout, tabChooserRecyclerView, tabChooserToolbar,
          tabChooserToolbarTitle, weightsGym, weightsGymFab);
    }
    // The id is turned into a name of the form package:id/entry. For example, a missing
    // weights_gym_fab gives a message ending in :id/weights_gym_fab.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never get a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
