/*
 * Holds typed references to the views of the exercise screen layout, so callers reach each widget
 * through a field instead of repeated ID lookups. A caller either inflates the layout through one
 * of the two inflate methods, which both end in bind, or hands an already inflated view to bind
 * directly. bind checks that every required child is present and stops at the first absent one
 * with a NullPointerException that names its resource. Only when every check passes does it call
 * the private constructor, which just stores the views. After that the object is read-only: the
 * public final fields and getRoot return the same view instances for as long as the binding is
 * kept.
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
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

/**
 * Instances come only from bind, because the constructor is private, so a held instance always has
 * every field filled with a view from one inflated tree.
 */
public final class FragmentExerciseConstraintBinding {
  /**
   * The top-level ConstraintLayout that getRoot returns; it is the same object as
   * fragmentExerciseConstraintWrapper.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addSetButton;

  @NonNull
  public final ImageView autocountDecrement;

  @NonNull
  public final ImageView autocountIncrement;

  @NonNull
  public final TextView autocountSum;

  @NonNull
  public final TextView bank;

  @NonNull
  public final LinearLayout blackLine;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView competitionIcon;

  @NonNull
  public final TextView completed;

  @NonNull
  public final TextView completedHeader;

  @NonNull
  public final TextView completedSuffix;

  @NonNull
  public final TextView countDown;

  @NonNull
  public final TextView elapsedDays;

  @NonNull
  public final ImageView exerciseCompleteArrow;

  /**
   * Hosts a fragment; bind only confirms that this container exists and neither adds nor reads any
   * fragment in it.
   */
  @NonNull
  public final FragmentContainerView exerciseContainerView;

  @NonNull
  public final ImageView exerciseIcon;

  @NonNull
  public final ImageView exerciseIconTimer;

  @NonNull
  public final ImageView exerciseIconsAnchor;

  @NonNull
  public final TextView exerciseIndicator;

  @NonNull
  public final ImageView exerciseInfoHint;

  @NonNull
  public final TextView exerciseName;

  @NonNull
  public final ImageView exerciseSettingsIcon;

  @NonNull
  public final ImageView exerciseStatsIcon;

  @NonNull
  public final TextView feed;

  @NonNull
  public final TextView feedHeader;

  /**
   * Unlike the wrapper below, this ConstraintLayout is found by its own ID beneath the root, so
   * the two fields refer to different views.
   */
  @NonNull
  public final ConstraintLayout fragmentExerciseConstraintLayout;

  /**
   * Set by casting the root view in bind rather than by an ID lookup, so it always holds the same
   * reference as rootView.
   */
  @NonNull
  public final ConstraintLayout fragmentExerciseConstraintWrapper;

  @NonNull
  public final TextView minusButton;

  @NonNull
  public final ImageView minusSetButton;

  @NonNull
  public final FragmentContainerView motivationalTextView;

  @NonNull
  public final TextView newRecord;

  @NonNull
  public final ImageView newRecordStar;

  @NonNull
  public final ImageView noteHint;

  @NonNull
  public final ImageView noteIcon;

  @NonNull
  public final FrameLayout opaqueFramelayout;

  /**
   * Typed as plain View, so bind stores whatever view carries this ID without a cast; any view
   * class placed at this ID in the layout is accepted.
   */
  @NonNull
  public final View pinpoint1;

  @NonNull
  public final View pinpoint2;

  @NonNull
  public final TextView plusButton;

  @NonNull
  public final ImageView plusSetButton;

  @NonNull
  public final TextView restDays;

  @NonNull
  public final TextView setTotal;

  @NonNull
  public final TextView setTotalHeader;

  @NonNull
  public final FrameLayout showcaseClickableLayout;

  @NonNull
  public final TextView smashedIt;

  @NonNull
  public final ImageView takeRestIcon;

  @NonNull
  public final TextView target;

  @NonNull
  public final TextView targetHeader;

  @NonNull
  public final ImageView timerIcon;

  @NonNull
  public final ImageView timerPlayPauseButton;

  @NonNull
  public final ImageView timerResetButton;

  /**
   * Only copies each argument into its field, with no checks of its own; it relies on bind having
   * rejected absent views before it is called.
   */
  private FragmentExerciseConstraintBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addSetButton, @NonNull ImageView autocountDecrement,
      @NonNull ImageView autocountIncrement, @NonNull TextView autocountSum, @NonNull TextView bank,
      @NonNull LinearLayout blackLine, @NonNull ImageView closeButton,
      @NonNull ImageView competitionIcon, @NonNull TextView completed,
      @NonNull TextView completedHeader, @NonNull TextView completedSuffix,
      @NonNull TextView countDown, @NonNull TextView elapsedDays,
      @NonNull ImageView exerciseCompleteArrow, @NonNull FragmentContainerView exerciseContainerView,
      @NonNull ImageView exerciseIcon, @NonNull ImageView exerciseIconTimer,
      @NonNull ImageView exerciseIconsAnchor, @NonNull TextView exerciseIndicator,
      @NonNull ImageView exerciseInfoHint, @NonNull TextView exerciseName,
      @NonNull ImageView exerciseSettingsIcon, @NonNull ImageView exerciseStatsIcon,
      @NonNull TextView feed, @NonNull TextView feedHeader,
      @NonNull ConstraintLayout fragmentExerciseConstraintLayout,
      @NonNull ConstraintLayout fragmentExerciseConstraintWrapper, @NonNull TextView minusButton,
      @NonNull ImageView minusSetButton, @NonNull FragmentContainerView motivationalTextView,
      @NonNull TextView newRecord, @NonNull ImageView newRecordStar, @NonNull ImageView noteHint,
      @NonNull ImageView noteIcon, @NonNull FrameLayout opaqueFramelayout, @NonNull View pinpoint1,
      @NonNull View pinpoint2, @NonNull TextView plusButton, @NonNull ImageView plusSetButton,
      @NonNull TextView restDays, @NonNull TextView setTotal, @NonNull TextView setTotalHeader,
      @NonNull FrameLayout showcaseClickableLayout, @NonNull TextView smashedIt,
      @NonNull ImageView takeRestIcon, @NonNull TextView target, @NonNull TextView targetHeader,
      @NonNull ImageView timerIcon, @NonNull ImageView timerPlayPauseButton,
      @NonNull ImageView timerResetButton) {
    this.rootView = rootView;
    this.addSetButton = addSetButton;
    this.autocountDecrement = autocountDecrement;
    this.autocountIncrement = autocountIncrement;
    this.autocountSum = autocountSum;
    this.bank = bank;
    this.blackLine = blackLine;
    this.closeButton = closeButton;
    this.competitionIcon = competitionIcon;
    this.completed = completed;
    this.completedHeader = completedHeader;
    this.completedSuffix = completedSuffix;
    this.countDown = countDown;
    this.elapsedDays = elapsedDays;
    this.exerciseCompleteArrow = exerciseCompleteArrow;
    this.exerciseContainerView = exerciseContainerView;
    this.exerciseIcon = exerciseIcon;
    this.exerciseIconTimer = exerciseIconTimer;
    this.exerciseIconsAnchor = exerciseIconsAnchor;
    this.exerciseIndicator = exerciseIndicator;
    this.exerciseInfoHint = exerciseInfoHint;
    this.exerciseName = exerciseName;
    this.exerciseSettingsIcon = exerciseSettingsIcon;
    this.exerciseStatsIcon = exerciseStatsIcon;
    this.feed = feed;
    this.feedHeader = feedHeader;
    this.fragmentExerciseConstraintLayout = fragmentExerciseConstraintLayout;
    this.fragmentExerciseConstraintWrapper = fragmentExerciseConstraintWrapper;
    this.minusButton = minusButton;
    this.minusSetButton = minusSetButton;
    this.motivationalTextView = motivationalTextView;
    this.newRecord = newRecord;
    this.newRecordStar = newRecordStar;
    this.noteHint = noteHint;
    this.noteIcon = noteIcon;
    this.opaqueFramelayout = opaqueFramelayout;
    this.pinpoint1 = pinpoint1;
    this.pinpoint2 = pinpoint2;
    this.plusButton = plusButton;
    this.plusSetButton = plusSetButton;
    this.restDays = restDays;
    this.setTotal = setTotal;
    this.setTotalHeader = setTotalHeader;
    this.showcaseClickableLayout = showcaseClickableLayout;
    this.smashedIt = smashedIt;
    this.takeRestIcon = takeRestIcon;
    this.target = target;
    this.targetHeader = targetHeader;
    this.timerIcon = timerIcon;
    this.timerPlayPauseButton = timerPlayPauseButton;
    this.timerResetButton = timerResetButton;
  }

  /**
   * Returns the ConstraintLayout that was passed to bind, the same instance on every call.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates with a null parent and no attaching, so the root gets no layout params
   * built for a container and is not added to any view group.
   */
  @NonNull
  public static FragmentExerciseConstraintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally attaches it to parent, and then validates and wraps it through
   * bind.
   */
  @NonNull
  public static FragmentExerciseConstraintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent together with false lets the inflater build layout params suited to that
    // parent while still returning the layout's own root rather than the parent, which is the view
    // bind needs.
    View root = inflater.inflate(R.layout.fragment_exercise_constraint, parent, false);
    // Attaching is done by hand after inflation so that root stays the inflated view; if
    // attachToParent is true and parent is null, the addView call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so when a view is absent the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, or the cast that takes the wrapper throws
   * ClassCastException once the lookups before it have passed. Each child found under an ID is
   * cast to its field's declared type, so a view of another class at that ID also ends in
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static FragmentExerciseConstraintBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // The labeled block acts as a single exit for failures: any null lookup breaks out to the
    // statements after it, while full success returns from inside. Reaching the code after the
    // block therefore always means a view was absent.
    missingId: {
      // id is assigned before each lookup and left unchanged on break, so after the block it names
      // the child that was not found; for example, if add_set_button is absent the block stops
      // here and the message reports that ID.
      id = R.id.add_set_button;
      ImageView addSetButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (addSetButton == null) {
        break missingId;
      }

      // When several children are absent, only the earliest in this sequence is named, and the
      // later ones surface one at a time as each earlier one is added.
      id = R.id.autocount_decrement;
      ImageView autocountDecrement = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (autocountDecrement == null) {
        break missingId;
      }

      id = R.id.autocount_increment;
      ImageView autocountIncrement = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (autocountIncrement == null) {
        break missingId;
      }

      id = R.id.autocount_sum;
      TextView autocountSum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (autocountSum == null) {
        break missingId;
      }

      id = R.id.bank;
      TextView bank = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bank == null) {
        break missingId;
      }

      id = R.id.black_line;
      LinearLayout blackLine = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (blackLine == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.competition_icon;
      ImageView competitionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (competitionIcon == null) {
        break missingId;
      }

      id = R.id.completed;
      TextView completed = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (completed == null) {
        break missingId;
      }

      id = R.id.completed_header;
      TextView completedHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (completedHeader == null) {
        break missingId;
      }

      id = R.id.completed_suffix;
      TextView completedSuffix = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (completedSuffix == null) {
        break missingId;
      }

      id = R.id.count_down;
      TextView countDown = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countDown == null) {
        break missingId;
      }

      id = R.id.elapsed_days;
      TextView elapsedDays = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (elapsedDays == null) {
        break missingId;
      }

      id = R.id.exercise_complete_arrow;
      ImageView exerciseCompleteArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseCompleteArrow == null) {
        break missingId;
      }

      id = R.id.exercise_container_view;
      FragmentContainerView exerciseContainerView = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseContainerView == null) {
        break missingId;
      }

      id = R.id.exercise_icon;
      ImageView exerciseIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIcon == null) {
        break missingId;
      }

      id = R.id.exercise_icon_timer;
      ImageView exerciseIconTimer = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIconTimer == null) {
        break missingId;
      }

      id = R.id.exercise_icons_anchor;
      ImageView exerciseIconsAnchor = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIconsAnchor == null) {
        break missingId;
      }

      id = R.id.exercise_indicator;
      TextView exerciseIndicator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIndicator == null) {
        break missingId;
      }

      id = R.id.exercise_info_hint;
      ImageView exerciseInfoHint = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseInfoHint == null) {
        break missingId;
      }

      id = R.id.exercise_name;
      TextView exerciseName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseName == null) {
        break missingId;
      }

      id = R.id.exercise_settings_icon;
      ImageView exerciseSettingsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseSettingsIcon == null) {
        break missingId;
      }

      id = R.id.exercise_stats_icon;
      ImageView exerciseStatsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseStatsIcon == null) {
        break missingId;
      }

      id = R.id.feed;
      TextView feed = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (feed == null) {
        break missingId;
      }

      id = R.id.feed_header;
      TextView feedHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (feedHeader == null) {
        break missingId;
      }

      id = R.id.fragment_exercise_constraint_layout;
      ConstraintLayout fragmentExerciseConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentExerciseConstraintLayout == null) {
        break missingId;
      }

      // The wrapper is the root itself, so it is cast instead of looked up and id is not changed;
      // a root of the wrong type fails here with ClassCastException, not through the missing-view
      // path.
      ConstraintLayout fragmentExerciseConstraintWrapper = (ConstraintLayout) rootView;

      id = R.id.minus_button;
      TextView minusButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.minus_set_button;
      ImageView minusSetButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (minusSetButton == null) {
        break missingId;
      }

      id = R.id.motivational_text_view;
      FragmentContainerView motivationalTextView = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (motivationalTextView == null) {
        break missingId;
      }

      id = R.id.new_record;
      TextView newRecord = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (newRecord == null) {
        break missingId;
      }

      id = R.id.new_record_star;
      ImageView newRecordStar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (newRecordStar == null) {
        break missingId;
      }

      id = R.id.note_hint;
      ImageView noteHint = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (noteHint == null) {
        break missingId;
      }

      id = R.id.note_icon;
      ImageView noteIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (noteIcon == null) {
        break missingId;
      }

      id = R.id.opaque_framelayout;
      FrameLayout opaqueFramelayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (opaqueFramelayout == null) {
        break missingId;
      }

      id = R.id.pinpoint1;
      View pinpoint1 = ViewBindings.findChildViewById(rootView, id);
      if (pinpoint1 == null) {
        break missingId;
      }

      id = R.id.pinpoint2;
      View pinpoint2 = ViewBindings.findChildViewById(rootView, id);
      if (pinpoint2 == null) {
        break missingId;
      }

      id = R.id.plus_button;
      TextView plusButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.plus_set_button;
      ImageView plusSetButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (plusSetButton == null) {
        break missingId;
      }

      id = R.id.rest_days;
      TextView restDays = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (restDays == null) {
        break missingId;
      }

      id = R.id.set_total;
      TextView setTotal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (setTotal == null) {
        break missingId;
      }

      id = R.id.set_total_header;
      TextView setTotalHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (setTotalHeader == null) {
        break missingId;
      }

      id = R.id.showcase_clickable_layout;
      FrameLayout showcaseClickableLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (showcaseClickableLayout == null) {
        break missingId;
      }

      id = R.id.smashed_it;
      TextView smashedIt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (smashedIt == null) {
        break missingId;
      }

      id = R.id.take_rest_icon;
      ImageView takeRestIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (takeRestIcon == null) {
        break missingId;
      }

      id = R.id.target;
      TextView target = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (target == null) {
        break missingId;
      }

      id = R.id.target_header;
      TextView targetHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (targetHeader == null) {
        break missingId;
      }

      id = R.id.timer_icon;
      ImageView timerIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (timerIcon == null) {
        break missingId;
      }

      id = R.id.timer_play_pause_button;
      ImageView timerPlayPauseButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (timerPlayPauseButton == null) {
        break missingId;
      }

      // The last required lookup; a child newly added to this binding needs its own step in this
      // block before the return, plus its own field and constructor parameter in the same
      // position.
      id = R.id.timer_reset_button;
      ImageView timerResetButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (timerResetButton == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the root is cast again and passed as
      // rootView, while the earlier cast supplies the same object as
      // fragmentExerciseConstraintWrapper.
      return new FragmentExerciseConstraintBinding((ConstraintLayout) rootView, addSetButton,
          autocountDecrement, autocountIncrement, autocountSum, bank, blackLine, closeButton,
          competitionIcon, completed, completedHeader, completedSuffix, countDown, elapsedDays,
          exerciseCompleteArrow, exerciseContainerView, exerciseIcon, exerciseIconTimer,
          exerciseIconsAnchor, exerciseIndicator, exerciseInfoHint, exerciseName,
          exerciseSettingsIcon, exerciseStatsIcon, feed, feedHeader, fragmentExerciseConstraintLayout,
          fragmentExerciseConstraintWrapper, minusButton, minusSetButton, motivationalTextView,
          newRecord, newRecordStar, noteHint, noteIcon, opaqueFramelayout, pinpoint1, pinpoint2,
          plusButton, plusSetButton, restDays, setTotal, setTotalHeader, showcaseClickableLayout,
          smashedIt, takeRestIcon, target, targetHeader, timerIcon, timerPlayPauseButton,
          timerResetButton);
    }
    // getResourceName turns the numeric ID into a full name of the form package:id/entry, so the
    // message identifies the view by its XML name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException carrying that name, and the caller gets no
    // partly filled binding, because the constructor is never reached on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
