/*
 * Binds the tab_chooser_item layout, whose root is a FrameLayout, to typed references for its
 * icons, name field, switch and inner layouts. inflate creates the view tree and calls bind. bind
 * finds each required child by ID, casts it and builds the binding. It throws as soon as one child
 * is missing, naming that child's resource ID.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

/**
 * The root is a FrameLayout, and tabChooserItemFrameLayout refers to that same object. The other
 * eight public fields point at views nested inside it.
 */
public final class TabChooserItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ImageView exerciseIcon;

  /**
   * Typed as EditText, so callers can read or change the entered text through this field.
   */
  @NonNull
  public final EditText exerciseName;

  @NonNull
  public final ConstraintLayout removable;

  @NonNull
  public final ImageView tabChooserDragHandles;

  @NonNull
  public final FrameLayout tabChooserItemFrameLayout;

  @NonNull
  public final ImageView tabLockedIcon;

  /**
   * Typed as SwitchCompat, so the checked state is read and set through the switch API.
   */
  @NonNull
  public final SwitchCompat tabsCheckbox;

  @NonNull
  public final FrameLayout tabsOpaqueLayout;

  private TabChooserItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView deleteIcon,
      @NonNull ImageView exerciseIcon, @NonNull EditText exerciseName,
      @NonNull ConstraintLayout removable, @NonNull ImageView tabChooserDragHandles,
      @NonNull FrameLayout tabChooserItemFrameLayout, @NonNull ImageView tabLockedIcon,
      @NonNull SwitchCompat tabsCheckbox, @NonNull FrameLayout tabsOpaqueLayout) {
    this.rootView = rootView;
    this.deleteIcon = deleteIcon;
    this.exerciseIcon = exerciseIcon;
    this.exerciseName = exerciseName;
    this.removable = removable;
    this.tabChooserDragHandles = tabChooserDragHandles;
    this.tabChooserItemFrameLayout = tabChooserItemFrameLayout;
    this.tabLockedIcon = tabLockedIcon;
    this.tabsCheckbox = tabsCheckbox;
    this.tabsOpaqueLayout = tabsOpaqueLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabChooserItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the item is left unattached, and its root gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabChooserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that inflate returns the item's root rather than the parent.
    // addView then attaches it only on request, which requires a non-null parent.
    View root = inflater.inflate(R.layout.tab_chooser_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabChooserItemBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.delete_icon;
      ImageView deleteIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.exercise_icon;
      ImageView exerciseIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIcon == null) {
        break missingId;
      }

      id = R.id.exercise_name;
      EditText exerciseName = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (exerciseName == null) {
        break missingId;
      }

      id = R.id.removable;
      // removable is a nested ConstraintLayout found by ID. It is not the root, so it goes through
      // the same null check as the leaf views.
      ConstraintLayout removable = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (removable == null) {
        break missingId;
      }

      id = R.id.tab_chooser_drag_handles;
      ImageView tabChooserDragHandles = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tabChooserDragHandles == null) {
        break missingId;
      }

      // The root is cast instead of looked up, because findChildViewById does not match the root
      // itself. A root of another type throws ClassCastException after the first five lookups
      // pass.
      FrameLayout tabChooserItemFrameLayout = (FrameLayout) rootView;

      id = R.id.tab_locked_icon;
      ImageView tabLockedIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tabLockedIcon == null) {
        break missingId;
      }

      id = R.id.tabs_checkbox;
      SwitchCompat tabsCheckbox = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (tabsCheckbox == null) {
        break missingId;
      }

      id = R.id.tabs_opaque_layout;
      FrameLayout tabsOpaqueLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabsOpaqueLayout == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as tabChooserItemFrameLayout, so both
      // fields refer to one view.
      return new TabChooserItemBinding((FrameLayout) rootView, deleteIcon, exerciseIcon,
          exerciseName, removable, tabChooserDragHandles, tabChooserItemFrameLayout, tabLockedIcon,
          tabsCheckbox, tabsOpaqueLayout);
    }
    // getResourceName converts the failed numeric ID into its package:type/entry name, so the
    // exception message identifies which layout view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
