/*
 * Binds the workout notes layout: a close image, a done button, a notes edit text, a title text
 * and a linear layout, all under a ConstraintLayout root. The inflate methods delegate to bind,
 * which finds each view in order and throws naming the first one missing. Otherwise it builds an
 * object whose root is also exposed as workoutNotesConstraintLayout.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class FragmentWorkoutNotesBinding {
  private final ConstraintLayout rootView;

  public final ImageView closeButton;

  public final Button doneButton;

  public final LinearLayout exerciseInfoLl;

  public final EditText workoutNotes;

  public final ConstraintLayout workoutNotesConstraintLayout;

  public final TextView workoutNotesTitle;

  private FragmentWorkoutNotesBinding(ConstraintLayout rootView,
      ImageView closeButton, Button doneButton,
      LinearLayout exerciseInfoLl, EditText workoutNotes,
      ConstraintLayout workoutNotesConstraintLayout,
      TextView workoutNotesTitle) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.doneButton = doneButton;
    this.exerciseInfoLl = exerciseInfoLl;
    this.workoutNotes = workoutNotes;
    this.workoutNotesConstraintLayout = workoutNotesConstraintLayout;
    this.workoutNotesTitle = workoutNotesTitle;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentWorkoutNotesBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and adds the root afterwards only when requested, so bind
   * gets the layout root. parent must be non-null when attachToParent is true.
   */
  public static FragmentWorkoutNotesBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_workout_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A null lookup breaks to the error code after the block, with id still set to the view that was
   * missing.
   */
  public static FragmentWorkoutNotesBinding bind(View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.done_button;
      Button doneButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.exercise_info_ll;
      LinearLayout exerciseInfoLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (exerciseInfoLl == null) {
        break missingId;
      }

      id = R.id.workout_notes;
      EditText workoutNotes = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (workoutNotes == null) {
        break missingId;
      }

      // The container is the root itself, taken without a lookup. This cast runs before the title
      // lookup, so a root of another class throws ClassCastException even if the title is also
      // missing.
      ConstraintLayout workoutNotesConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.workout_notes_title;
      TextView workoutNotesTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (workoutNotesTitle == null) {
        break missingId;
      }

      // The same cast root fills both rootView and workoutNotesConstraintLayout, so getRoot and
      // that field return one object.
      return new FragmentWorkoutNotesBinding(workoutNotesConstraintLayout, closeButton, doneButton,
          exerciseInfoLl, workoutNotes, workoutNotesConstraintLayout, workoutNotesTitle);
    }
    // For example, if only the done button is absent, id still holds done_button's id here and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
