/*
 * Wraps the views of one motivational item card in typed fields. inflate creates
 * R.layout.item_motivational and passes the root to bind, which finds five children by id, casts
 * the root to CardView and builds the binding. A missing child causes a NullPointerException
 * naming its id. removable is not a separate child but the root card, the same object that getRoot
 * returns.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class ItemMotivationalBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Typed as SwitchCompat: the view with id checkbox must be that class or a subclass, or the cast
   * in bind throws.
   */
  @NonNull
  public final SwitchCompat checkbox;

  @NonNull
  public final ImageView dragHandles;

  @NonNull
  public final ImageView lockedIcon;

  @NonNull
  public final FrameLayout motivationalIntercept;

  /**
   * Declared as EditText rather than TextView, so callers get the editing API, such as getText
   * returning an Editable.
   */
  @NonNull
  public final EditText motivationalText;

  /**
   * Same object as rootView; bind assigns the cast root here rather than searching for a child.
   */
  @NonNull
  public final CardView removable;

  private ItemMotivationalBinding(@NonNull CardView rootView, @NonNull SwitchCompat checkbox,
      @NonNull ImageView dragHandles, @NonNull ImageView lockedIcon,
      @NonNull FrameLayout motivationalIntercept, @NonNull EditText motivationalText,
      @NonNull CardView removable) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.dragHandles = dragHandles;
    this.lockedIcon = lockedIcon;
    this.motivationalIntercept = motivationalIntercept;
    this.motivationalText = motivationalText;
    this.removable = removable;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMotivationalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMotivationalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added to parent only when asked, which needs a non-null
    // parent; bind then runs on the new root either way.
    View root = inflater.inflate(R.layout.item_motivational, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMotivationalBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported below.
    int id;
    missingId: {
      id = R.id.checkbox;
      SwitchCompat checkbox = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.drag_handles;
      ImageView dragHandles = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (dragHandles == null) {
        break missingId;
      }

      id = R.id.locked_icon;
      ImageView lockedIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (lockedIcon == null) {
        break missingId;
      }

      id = R.id.motivational_intercept;
      FrameLayout motivationalIntercept = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (motivationalIntercept == null) {
        break missingId;
      }

      id = R.id.motivational_text;
      EditText motivationalText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (motivationalText == null) {
        break missingId;
      }

      // The root is cast only after all five lookups, so a root of the wrong type is detected only
      // once every child has been found.
      CardView removable = (CardView) rootView;

      return new ItemMotivationalBinding((CardView) rootView, checkbox, dragHandles, lockedIcon,
          motivationalIntercept, motivationalText, removable);
    }
    // With locked_icon and motivational_text both missing, locked_icon is named because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
