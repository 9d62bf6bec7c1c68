/*
 * Binds the fragment_backfill layout: a ConstraintLayout root holding text views, two buttons, an
 * image view, a nested ConstraintLayout, a FragmentContainerView and two views of any type.
 * inflate builds the tree and hands it to bind. bind finds every child by id in a fixed order,
 * stops with an exception at the first one absent, and otherwise passes them all to the private
 * constructor. Because the constructor is reached only after every check, no public field is null.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class FragmentBackfillBinding {
  @NonNull
  public final TextView average;

  @NonNull
  public final TextView averageHeader;

  /**
   * Found by id below the root, so this is a nested ConstraintLayout and a different object from
   * rootView.
   */
  @NonNull
  public final ConstraintLayout backfillConstraintLayout;

  @NonNull
  public final TextView backfillStart;

  @NonNull
  public final Button cancelButton;

  /**
   * Typed and cast as an ImageView, not a Button, so click handling is whatever an ImageView
   * supports.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView dailyIncrement;

  @NonNull
  public final TextView date;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView elapsedDays;

  /**
   * Bound like any other child view; bind only checks that it exists and casts it.
   */
  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @NonNull
  public final TextView incrementHeader;

  /**
   * Declared as plain View, so bind accepts any view type under this id; pinpoint3h is treated the
   * same way.
   */
  @NonNull
  public final View pinpoint2h;

  @NonNull
  public final View pinpoint3h;

  @NonNull
  public final TextView total;

  @NonNull
  public final TextView totalHeader;

  /**
   * Reachable only through getRoot; no public field aliases the root in this layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentBackfillBinding(@NonNull ConstraintLayout rootView, @NonNull TextView average,
      @NonNull TextView averageHeader, @NonNull ConstraintLayout backfillConstraintLayout,
      @NonNull TextView backfillStart, @NonNull Button cancelButton,
      @NonNull ImageView closeButton, @NonNull TextView dailyIncrement, @NonNull TextView date,
      @NonNull Button doneButton, @NonNull TextView elapsedDays,
      @NonNull FragmentContainerView fragmentContainerView, @NonNull TextView incrementHeader,
      @NonNull View pinpoint2h, @NonNull View pinpoint3h, @NonNull TextView total,
      @NonNull TextView totalHeader) {
    this.rootView = rootView;
    this.average = average;
    this.averageHeader = averageHeader;
    this.backfillConstraintLayout = backfillConstraintLayout;
    this.backfillStart = backfillStart;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.dailyIncrement = dailyIncrement;
    this.date = date;
    this.doneButton = doneButton;
    this.elapsedDays = elapsedDays;
    this.fragmentContainerView = fragmentContainerView;
    this.incrementHeader = incrementHeader;
    this.pinpoint2h = pinpoint2h;
    this.pinpoint3h = pinpoint3h;
    this.total = total;
    this.totalHeader = totalHeader;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackfillBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackfillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params from the parent without adding
    // it yet.
    View root = inflater.inflate(R.layout.fragment_backfill, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackfillBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so it names the failing view after a break.
    int id;
    missingId: {
      // Lookups stop at the first gap: if cancel_button is absent, average through backfill_start
      // are found, id holds R.id.cancel_button, and close_button onward is never searched.
      id = R.id.average;
      TextView average = (TextView) ViewBindings.findChildViewById(rootView, R.id.average);
      if (average == null) {
        break missingId;
      }

      id = R.id.average_header;
      TextView averageHeader = (TextView) ViewBindings.findChildViewById(rootView, R.id.average_header);
      if (averageHeader == null) {
        break missingId;
      }

      id = R.id.backfill_constraint_layout;
      // Searched for like every other child, because findChildViewById does not match the root;
      // the cast requires a ConstraintLayout under this id.
      ConstraintLayout backfillConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.backfill_constraint_layout);
      if (backfillConstraintLayout == null) {
        break missingId;
      }

      id = R.id.backfill_start;
      TextView backfillStart = (TextView) ViewBindings.findChildViewById(rootView, R.id.backfill_start);
      if (backfillStart == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      // Cast to Button; a different widget under this id throws ClassCastException before the null
      // check is reached.
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, R.id.cancel_button);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.close_button);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.daily_increment;
      TextView dailyIncrement = (TextView) ViewBindings.findChildViewById(rootView, R.id.daily_increment);
      if (dailyIncrement == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = (TextView) ViewBindings.findChildViewById(rootView, R.id.date);
      if (date == null) {
        break missingId;
      }

      id = R.id.done_button;
      Button doneButton = (Button) ViewBindings.findChildViewById(rootView, R.id.done_button);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.elapsed_days;
      TextView elapsedDays = (TextView) ViewBindings.findChildViewById(rootView, R.id.elapsed_days);
      if (elapsedDays == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      // Cast to FragmentContainerView, so this id must belong to that view type in the layout.
      FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(rootView, R.id.fragment_container_view);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.increment_header;
      TextView incrementHeader = (TextView) ViewBindings.findChildViewById(rootView, R.id.increment_header);
      if (incrementHeader == null) {
        break missingId;
      }

      id = R.id.pinpoint2h;
      // No cast, so only absence can stop binding at this step; pinpoint3h below works the same
      // way.
      View pinpoint2h = ViewBindings.findChildViewById(rootView, R.id.pinpoint2h);
      if (pinpoint2h == null) {
        break missingId;
      }

      id = R.id.pinpoint3h;
      View pinpoint3h = ViewBindings.findChildViewById(rootView, R.id.pinpoint3h);
      if (pinpoint3h == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = (TextView) ViewBindings.findChildViewById(rootView, R.id.total);
      if (total == null) {
        break missingId;
      }

      id = R.id.total_header;
      // Final lookup; passing it means every required child was found.
      TextView totalHeader = (TextView) ViewBindings.findChildViewById(rootView, R.id.total_header);
      if (totalHeader == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root of another ViewGroup type fails
      // with ClassCastException rather than the missing-view exception.
      return new FragmentBackfillBinding((ConstraintLayout) rootView, average, averageHeader,
          backfillConstraintLayout, backfillStart, cancelButton, closeButton, dailyIncrement, date,
          doneButton, elapsedDays, fragmentContainerView, incrementHeader, pinpoint2h, pinpoint3h,
          total, totalHeader);
    }
    // Reached only through a break, with id left by the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, such as
    // com.galreria.ultimatechallenge:id/total.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
