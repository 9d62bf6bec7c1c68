/*
 * Binds the nav_header_main layout to typed view references. Both inflate overloads build the view
 * tree from the layout and pass its root to bind. bind finds each required child by ID, casts it
 * to its widget type and hands them all to the private constructor. The binding holds the same
 * view objects that live in the hierarchy, so changes made through its fields show on screen. bind
 * throws at the first required child it cannot find, so a returned binding never has a null field.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

/**
 * The root is private and reached through getRoot. navHeaderMain refers to the same
 * ConstraintLayout object as rootView, because bind assigns both from the root view.
 */
public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView navBarHeader;

  @NonNull
  public final TextView navBarUserText;

  @NonNull
  public final ConstraintLayout navHeaderMain;

  @NonNull
  public final FrameLayout navViewImageFl;

  @NonNull
  public final TextView premiumIndicator;

  @NonNull
  public final ImageView userPhotoHint;

  @NonNull
  public final ImageView userPhotoImageView;

  @NonNull
  public final ImageView userPhotoPremium;

  private NavHeaderMainBinding(@NonNull ConstraintLayout rootView, @NonNull TextView navBarHeader,
      @NonNull TextView navBarUserText, @NonNull ConstraintLayout navHeaderMain,
      @NonNull FrameLayout navViewImageFl, @NonNull TextView premiumIndicator,
      @NonNull ImageView userPhotoHint, @NonNull ImageView userPhotoImageView,
      @NonNull ImageView userPhotoPremium) {
    this.rootView = rootView;
    this.navBarHeader = navBarHeader;
    this.navBarUserText = navBarUserText;
    this.navHeaderMain = navHeaderMain;
    this.navViewImageFl = navViewImageFl;
    this.premiumIndicator = premiumIndicator;
    this.userPhotoHint = userPhotoHint;
    this.userPhotoImageView = userPhotoImageView;
    this.userPhotoPremium = userPhotoPremium;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. The root's layout_* attributes then have no
    // parent to produce layout params, and the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can build layout params for the root, but attachToRoot
    // stays false. With true, inflate would return the parent instead of the layout's root, and
    // bind would search the wrong view. Attaching is done on the next line instead. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.nav_bar_header;
      TextView navBarHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (navBarHeader == null) {
        break missingId;
      }

      id = R.id.nav_bar_user_text;
      TextView navBarUserText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (navBarUserText == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root is cast rather than looked up.
      // A root that is not a ConstraintLayout throws ClassCastException here, but only after the
      // first two lookups have succeeded.
      ConstraintLayout navHeaderMain = (ConstraintLayout) rootView;

      id = R.id.nav_view_image_fl;
      FrameLayout navViewImageFl = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (navViewImageFl == null) {
        break missingId;
      }

      id = R.id.premium_indicator;
      TextView premiumIndicator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (premiumIndicator == null) {
        break missingId;
      }

      id = R.id.user_photo_hint;
      ImageView userPhotoHint = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (userPhotoHint == null) {
        break missingId;
      }

      id = R.id.user_photo_image_view;
      ImageView userPhotoImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (userPhotoImageView == null) {
        break missingId;
      }

      id = R.id.user_photo_premium;
      ImageView userPhotoPremium = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (userPhotoPremium == null) {
        break missingId;
      }

      return new NavHeaderMainBinding((ConstraintLayout) rootView, navBarHeader, navBarUserText,
          navHeaderMain, navViewImageFl, premiumIndicator, userPhotoHint, userPhotoImageView,
          userPhotoPremium);
    }
    // Reached only through a break, with id still holding the ID that failed. getResourceName
    // turns it into a package:type/entry name. For example, if both nav_bar_user_text and
    // premium_indicator are missing, the message names only nav_bar_user_text, because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
