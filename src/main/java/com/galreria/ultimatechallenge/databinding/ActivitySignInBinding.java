/*
 * Gives code direct, typed references to the views of the sign-in layout, each resolved by id only
 * once. inflate builds the tree from the layout resource and hands its root to bind. bind resolves
 * each required child in turn, then either passes them all to the private constructor or throws an
 * error naming the first id it could not find. The root must be a FrameLayout, and it is also
 * exposed as the signInLayout field.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.google.android.gms.common.SignInButton;
import com.galreria.ultimatechallenge.R;

/**
 * All fields are final and set once, and inflate and bind are the only ways to get an instance.
 */
public final class ActivitySignInBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button authenticationDoneButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView emailAddress;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final SignInButton signInButton;

  @NonNull
  public final TextView signInHeader;

  @NonNull
  public final FrameLayout signInLayout;

  @NonNull
  public final Button signOutButton;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView userPhoto;

  @NonNull
  public final ImageView userPhotoHint;

  @NonNull
  public final LinearLayout usernameLinearLayout;

  @NonNull
  public final TextView usernameTitle;

  /**
   * Does no validation; the non-null fields rely on the checks in bind.
   */
  private ActivitySignInBinding(@NonNull FrameLayout rootView,
      @NonNull Button authenticationDoneButton, @NonNull Button cancelButton,
      @NonNull TextView emailAddress, @NonNull TextView privacyPolicy,
      @NonNull ProgressBar progressbar, @NonNull SignInButton signInButton,
      @NonNull TextView signInHeader, @NonNull FrameLayout signInLayout,
      @NonNull Button signOutButton, @NonNull TextView userName, @NonNull ImageView userPhoto,
      @NonNull ImageView userPhotoHint, @NonNull LinearLayout usernameLinearLayout,
      @NonNull TextView usernameTitle) {
    this.rootView = rootView;
    this.authenticationDoneButton = authenticationDoneButton;
    this.cancelButton = cancelButton;
    this.emailAddress = emailAddress;
    this.privacyPolicy = privacyPolicy;
    this.progressbar = progressbar;
    this.signInButton = signInButton;
    this.signInHeader = signInHeader;
    this.signInLayout = signInLayout;
    this.signOutButton = signOutButton;
    this.userName = userName;
    this.userPhoto = userPhoto;
    this.userPhotoHint = userPhotoHint;
    this.usernameLinearLayout = usernameLinearLayout;
    this.usernameTitle = usernameTitle;
  }

  /**
   * Returns the FrameLayout root that contains the views of every other field.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because addView is called on it
   * otherwise.
   */
  @NonNull
  public static ActivitySignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the layout's own root rather than parent, and that
    // root is what bind must receive.
    View root = inflater.inflate(R.layout.activity_sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the children in a fixed order. The first missing one ends the search, so the ids
   * after it are not checked.
   */
  @NonNull
  public static ActivitySignInBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from this block skips the return and falls through to the error code, with id still
    // holding the id of the missing view.
    missingId: {
      id = R.id.authentication_done_button;
      Button authenticationDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (authenticationDoneButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.email_address;
      TextView emailAddress = ViewBindings.findChildViewById(rootView, id);
      if (emailAddress == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      // The main activity layout also uses the progressbar id. The search covers only descendants
      // of this rootView, so the two layouts do not clash.
      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.sign_in_button;
      SignInButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.sign_in_header;
      TextView signInHeader = ViewBindings.findChildViewById(rootView, id);
      if (signInHeader == null) {
        break missingId;
      }

      // signInLayout is the root itself and comes from a cast. Because the cast follows seven
      // lookups, a missing id among them is reported before a root of the wrong type raises
      // ClassCastException.
      FrameLayout signInLayout = (FrameLayout) rootView;

      id = R.id.sign_out_button;
      Button signOutButton = ViewBindings.findChildViewById(rootView, id);
      if (signOutButton == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_photo;
      ImageView userPhoto = ViewBindings.findChildViewById(rootView, id);
      if (userPhoto == null) {
        break missingId;
      }

      id = R.id.user_photo_hint;
      ImageView userPhotoHint = ViewBindings.findChildViewById(rootView, id);
      if (userPhotoHint == null) {
        break missingId;
      }

      id = R.id.username_linearLayout;
      LinearLayout usernameLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (usernameLinearLayout == null) {
        break missingId;
      }

      id = R.id.username_title;
      TextView usernameTitle = ViewBindings.findChildViewById(rootView, id);
      if (usernameTitle == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so rootView and signInLayout are one object.
      return new ActivitySignInBinding((FrameLayout) rootView, authenticationDoneButton,
          cancelButton, emailAddress, privacyPolicy, progressbar, signInButton, signInHeader,
          signInLayout, signOutButton, userName, userPhoto, userPhotoHint, usernameLinearLayout,
          usernameTitle);
    }
    // The message names the id as package:id/entry. For example, it ends in :id/user_photo_hint if
    // that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
