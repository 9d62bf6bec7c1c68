/*
 * Gives typed access to the views of the exercise info layout, including two editable text fields
 * and a done button. Either inflate method inflates the layout and passes the root to bind. bind
 * finds each required child by ID in a fixed order and throws a NullPointerException naming the
 * first one that is absent. Only when all are found does it call the private constructor, which
 * stores them. The root also serves as exerciseInfoConstraintLayout, so that field and getRoot
 * return the same view.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class FragmentExerciseInfoBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final ImageView exerciseIcon;

  @NonNull
  public final TextView exerciseIndicator;

  /**
   * Taken in bind by casting the root rather than by an ID lookup, so it is the same object as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout exerciseInfoConstraintLayout;

  @NonNull
  public final LinearLayout exerciseInfoLl;

  @NonNull
  public final EditText exerciseName;

  @NonNull
  public final TextView exerciseNameTitle;

  @NonNull
  public final EditText exerciseNotes;

  @NonNull
  public final TextView exerciseNotesTitle;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  private FragmentExerciseInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull Button doneButton, @NonNull ImageView exerciseIcon,
      @NonNull TextView exerciseIndicator,
      @NonNull ConstraintLayout exerciseInfoConstraintLayout,
      @NonNull LinearLayout exerciseInfoLl, @NonNull EditText exerciseName,
      @NonNull TextView exerciseNameTitle, @NonNull EditText exerciseNotes,
      @NonNull TextView exerciseNotesTitle,
      @NonNull FragmentContainerView fragmentContainerView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.doneButton = doneButton;
    this.exerciseIcon = exerciseIcon;
    this.exerciseIndicator = exerciseIndicator;
    this.exerciseInfoConstraintLayout = exerciseInfoConstraintLayout;
    this.exerciseInfoLl = exerciseInfoLl;
    this.exerciseName = exerciseName;
    this.exerciseNameTitle = exerciseNameTitle;
    this.exerciseNotes = exerciseNotes;
    this.exerciseNotesTitle = exerciseNotesTitle;
    this.fragmentContainerView = fragmentContainerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExerciseInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExerciseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false yields layout params suited to parent while still returning the
    // layout's own root for bind; attaching then happens by hand.
    View root = inflater.inflate(R.layout.fragment_exercise_info, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or this call throws
      // NullPointerException; the view is attached before bind validates it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExerciseInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Any null lookup breaks to the statements after this block, where id still holds the ID that
    // failed, since each lookup assigns it first.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.done_button;
      // doneButton is cast to Button and the two note and name fields to EditText, so a view of a
      // different class at these IDs throws ClassCastException instead of the missing-view error.
      Button doneButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.exercise_icon;
      ImageView exerciseIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIcon == null) {
        break missingId;
      }

      id = R.id.exercise_indicator;
      TextView exerciseIndicator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIndicator == null) {
        break missingId;
      }

      // The root is cast here without changing id; if it is not a ConstraintLayout, this throws
      // ClassCastException even though the lookups before it succeeded.
      ConstraintLayout exerciseInfoConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.exercise_info_ll;
      LinearLayout exerciseInfoLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (exerciseInfoLl == null) {
        break missingId;
      }

      id = R.id.exercise_name;
      EditText exerciseName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (exerciseName == null) {
        break missingId;
      }

      id = R.id.exercise_name_title;
      TextView exerciseNameTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseNameTitle == null) {
        break missingId;
      }

      id = R.id.exercise_notes;
      EditText exerciseNotes = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (exerciseNotes == null) {
        break missingId;
      }

      id = R.id.exercise_notes_title;
      TextView exerciseNotesTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseNotesTitle == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      // Reached only after every lookup above found its view; the same root is passed both as
      // rootView and as exerciseInfoConstraintLayout.
      return new FragmentExerciseInfoBinding((ConstraintLayout) rootView, closeButton, doneButton,
          exerciseIcon, exerciseIndicator, exerciseInfoConstraintLayout, exerciseInfoLl,
          exerciseName, exerciseNameTitle, exerciseNotes, exerciseNotesTitle,
          fragmentContainerView);
    }
    // Converts id into a package:id/entry name for the message; the binding is never built on this
    // path, so callers never receive a partly filled one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
