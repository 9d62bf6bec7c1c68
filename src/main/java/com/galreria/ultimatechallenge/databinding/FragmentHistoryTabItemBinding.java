/*
 * Gives typed access to the views of one history item layout: date and time texts, completed and
 * target counts with plus and minus controls, rest and note icons, chevrons, a done button and a
 * nested fragment container. inflate builds the tree from fragment_history_tab_item and passes it
 * to bind. bind checks all the required IDs in order before the private constructor runs, so a
 * binding is either complete or not created at all. The root must be a ConstraintLayout.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

/**
 * Only bind creates instances, so every field refers to a view that existed in the tree at bind
 * time; the fields are final and keep those views for the binding's lifetime.
 */
public final class FragmentHistoryTabItemBinding {
  /**
   * The ConstraintLayout handed to bind, distinct from historyExerciseConstraintLayout, which is a
   * child found by ID.
   */
  private final ConstraintLayout rootView;

  public final ImageView closeButton;

  public final TextView completed;

  public final TextView completedHeader;

  public final TextView date;

  public final Button doneButton;

  public final TextView elapsedDays;

  public final ImageView exerciseIcon;

  public final FragmentContainerView fragmentContainerView;

  public final ImageView historyExerciseCompleteArrow;

  public final ConstraintLayout historyExerciseConstraintLayout;

  public final ImageView historyIconsAnchor;

  public final ImageView leftChevron;

  public final TextView minusButton;

  public final ImageView noteHint;

  public final ImageView noteIcon;

  /**
   * Typed as plain View because bind fetches it without a cast, so the layout may use any view
   * class for this ID.
   */
  public final View pinpoint2h;

  public final TextView plusButton;

  public final TextView restDays;

  public final ImageView restIcon;

  public final ImageView rightChevron;

  public final TextView target;

  public final TextView targetHeader;

  public final TextView time;

  /**
   * All arguments come from bind after its null checks, so the constructor does no validation of
   * its own.
   */
  private FragmentHistoryTabItemBinding(ConstraintLayout rootView,
      ImageView closeButton, TextView completed,
      TextView completedHeader, TextView date, Button doneButton,
      TextView elapsedDays, ImageView exerciseIcon,
      FragmentContainerView fragmentContainerView,
      ImageView historyExerciseCompleteArrow,
      ConstraintLayout historyExerciseConstraintLayout,
      ImageView historyIconsAnchor, ImageView leftChevron,
      TextView minusButton, ImageView noteHint, ImageView noteIcon,
      View pinpoint2h, TextView plusButton, TextView restDays,
      ImageView restIcon, ImageView rightChevron, TextView target,
      TextView targetHeader, TextView time) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.completed = completed;
    this.completedHeader = completedHeader;
    this.date = date;
    this.doneButton = doneButton;
    this.elapsedDays = elapsedDays;
    this.exerciseIcon = exerciseIcon;
    this.fragmentContainerView = fragmentContainerView;
    this.historyExerciseCompleteArrow = historyExerciseCompleteArrow;
    this.historyExerciseConstraintLayout = historyExerciseConstraintLayout;
    this.historyIconsAnchor = historyIconsAnchor;
    this.leftChevron = leftChevron;
    this.minusButton = minusButton;
    this.noteHint = noteHint;
    this.noteIcon = noteIcon;
    this.pinpoint2h = pinpoint2h;
    this.plusButton = plusButton;
    this.restDays = restDays;
    this.restIcon = restIcon;
    this.rightChevron = rightChevron;
    this.target = target;
    this.targetHeader = targetHeader;
    this.time = time;
  }

  /**
   * Returns the same object as getRootLayout, typed as View.
   */
  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent-derived layout parameters and is never attached.
   */
  public static FragmentHistoryTabItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentHistoryTabItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and then calling addView lets parent resolve the root's
    // layout parameters while attaching only on request. A null parent with a true flag fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_history_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, from close_button to time. The first ID that returns null ends
   * the search, so when several views are missing only that first one appears in the exception.
   */
  public static FragmentHistoryTabItemBinding bind(View rootView) {
    int id;
    // id is updated before each lookup so that after a break it names the view that was not found.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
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

      id = R.id.date;
      TextView date = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.done_button;
      Button doneButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.elapsed_days;
      TextView elapsedDays = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (elapsedDays == null) {
        break missingId;
      }

      id = R.id.exercise_icon;
      ImageView exerciseIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIcon == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.history_exercise_complete_arrow;
      ImageView historyExerciseCompleteArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (historyExerciseCompleteArrow == null) {
        break missingId;
      }

      // This is a nested ConstraintLayout found by its own ID, not the root, so it must exist as a
      // descendant of rootView.
      id = R.id.history_exercise_constraint_layout;
      ConstraintLayout historyExerciseConstraintLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (historyExerciseConstraintLayout == null) {
        break missingId;
      }

      id = R.id.history_icons_anchor;
      ImageView historyIconsAnchor = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (historyIconsAnchor == null) {
        break missingId;
      }

      id = R.id.left_chevron;
      ImageView leftChevron = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leftChevron == null) {
        break missingId;
      }

      id = R.id.minus_button;
      // minusButton and plusButton are cast to TextView, while doneButton needs a Button; a view
      // of the wrong class throws ClassCastException.
      TextView minusButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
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

      id = R.id.pinpoint2h;
      View pinpoint2h = ViewBindings.findChildViewById(rootView, id);
      if (pinpoint2h == null) {
        break missingId;
      }

      id = R.id.plus_button;
      TextView plusButton = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.rest_days;
      TextView restDays = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (restDays == null) {
        break missingId;
      }

      id = R.id.rest_icon;
      ImageView restIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (restIcon == null) {
        break missingId;
      }

      id = R.id.right_chevron;
      ImageView rightChevron = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rightChevron == null) {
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

      id = R.id.time;
      TextView time = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all children are found, so a wrong root
      // type shows up as ClassCastException rather than the missing-view error.
      return new FragmentHistoryTabItemBinding((ConstraintLayout) rootView, closeButton, completed,
          completedHeader, date, doneButton, elapsedDays, exerciseIcon, fragmentContainerView,
          historyExerciseCompleteArrow, historyExerciseConstraintLayout, historyIconsAnchor,
          leftChevron, minusButton, noteHint, noteIcon, pinpoint2h, plusButton, restDays, restIcon,
          rightChevron, target, targetHeader, time);
    }
    // getResourceName yields package, type and entry; a missing pinpoint2h gives a message ending
    // in id/pinpoint2h.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
