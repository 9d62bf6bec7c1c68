/*
 * Binds the upgrade_alert layout to typed references for its LinearLayout root, four text views
 * and one image view. inflate builds the tree from the layout and hands the root to bind. bind
 * looks up each child by ID, casts it and passes all of them to the constructor. The first child
 * it cannot find stops binding with an exception that names that child's resource ID.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

/**
 * Unlike the other bindings, none of its fields repeats the root; the root is reached only through
 * getRoot().
 */
public final class UpgradeAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView upgradeAppInstructions0;

  @NonNull
  public final TextView upgradeAppInstructions1;

  @NonNull
  public final TextView upgradeAppInstructions3;

  @NonNull
  public final TextView upgradeDescription;

  @NonNull
  public final ImageView upgradeImageview;

  private UpgradeAlertBinding(@NonNull LinearLayout rootView,
      @NonNull TextView upgradeAppInstructions0, @NonNull TextView upgradeAppInstructions1,
      @NonNull TextView upgradeAppInstructions3, @NonNull TextView upgradeDescription,
      @NonNull ImageView upgradeImageview) {
    this.rootView = rootView;
    this.upgradeAppInstructions0 = upgradeAppInstructions0;
    this.upgradeAppInstructions1 = upgradeAppInstructions1;
    this.upgradeAppInstructions3 = upgradeAppInstructions3;
    this.upgradeDescription = upgradeDescription;
    this.upgradeImageview = upgradeImageview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpgradeAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false). The returned root is not attached to any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpgradeAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns this layout's root, which bind expects.
    // Attachment, when requested, uses addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.upgrade_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpgradeAlertBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.upgrade_app_instructions_0;
      // Lookups search only the root's descendants, and each cast expects exactly the declared
      // widget type or a subclass of it.
      TextView upgradeAppInstructions0 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (upgradeAppInstructions0 == null) {
        break missingId;
      }

      id = R.id.upgrade_app_instructions_1;
      TextView upgradeAppInstructions1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (upgradeAppInstructions1 == null) {
        break missingId;
      }

      id = R.id.upgrade_app_instructions_3;
      TextView upgradeAppInstructions3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (upgradeAppInstructions3 == null) {
        break missingId;
      }

      id = R.id.upgrade_description;
      TextView upgradeDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (upgradeDescription == null) {
        break missingId;
      }

      id = R.id.upgrade_imageview;
      ImageView upgradeImageview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (upgradeImageview == null) {
        break missingId;
      }

      // The constructor receives views in field order. The root is cast to LinearLayout only here,
      // after all five lookups succeed, so a wrong root type fails last.
      return new UpgradeAlertBinding((LinearLayout) rootView, upgradeAppInstructions0,
          upgradeAppInstructions1, upgradeAppInstructions3, upgradeDescription, upgradeImageview);
    }
    // id still holds the ID whose lookup returned null. For example, a layout without
    // upgrade_description passes three lookups and then reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
