/*
 * Binds the fragment_user_info layout in the same way. inflate builds the tree unattached and
 * optionally adds it to the parent, and bind finds nineteen required children by id, in the order
 * their fields are listed, before handing them to the private constructor. Unlike the feed
 * binding, the root is held only behind getRoot. A missing child stops binding at once with a
 * NullPointerException naming that view's resource.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

/**
 * Holds typed references to the views of the fragment_user_info layout, built only through bind
 * or inflate.
 */
public final class FragmentUserInfoBinding {
  /**
   * Private; callers reach it through getRoot, typed as ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final ImageView closeButton;

  public final ImageView exerciseIcon1;

  public final ImageView exerciseIcon2;

  public final ImageView exerciseIcon3;

  public final ImageView exerciseIcon4;

  public final ImageView exerciseIcon5;

  public final ImageView exerciseIcon6;

  public final ImageView favouriteStar;

  /**
   * Only the container view is held here; this binding keeps no reference to any fragment placed
   * inside it.
   */
  public final FragmentContainerView fragmentContainerView;

  public final ImageView hideUser;

  public final TextView lastOnline;

  public final ImageView miniInstagramIcon;

  public final ImageView miniStravaIcon;

  public final ImageView photoImageview;

  public final TextView photoLetter;

  public final ImageView premiumIndicator;

  public final TextView presence;

  public final RecyclerView userInfoRecyclerView;

  public final TextView username;

  /**
   * Many parameters in a row share a type, ImageView for the six exercise icons among others, so
   * the order in the call from bind must match this list exactly; a swap would compile and bind
   * the wrong views.
   */
  private FragmentUserInfoBinding(ConstraintLayout rootView, ImageView closeButton,
      ImageView exerciseIcon1, ImageView exerciseIcon2, ImageView exerciseIcon3,
      ImageView exerciseIcon4, ImageView exerciseIcon5, ImageView exerciseIcon6,
      ImageView favouriteStar, FragmentContainerView fragmentContainerView, ImageView hideUser,
      TextView lastOnline, ImageView miniInstagramIcon, ImageView miniStravaIcon,
      ImageView photoImageview, TextView photoLetter, ImageView premiumIndicator, TextView presence,
      RecyclerView userInfoRecyclerView, TextView username) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.exerciseIcon1 = exerciseIcon1;
    this.exerciseIcon2 = exerciseIcon2;
    this.exerciseIcon3 = exerciseIcon3;
    this.exerciseIcon4 = exerciseIcon4;
    this.exerciseIcon5 = exerciseIcon5;
    this.exerciseIcon6 = exerciseIcon6;
    this.favouriteStar = favouriteStar;
    this.fragmentContainerView = fragmentContainerView;
    this.hideUser = hideUser;
    this.lastOnline = lastOnline;
    this.miniInstagramIcon = miniInstagramIcon;
    this.miniStravaIcon = miniStravaIcon;
    this.photoImageview = photoImageview;
    this.photoLetter = photoLetter;
    this.premiumIndicator = premiumIndicator;
    this.presence = presence;
    this.userInfoRecyclerView = userInfoRecyclerView;
    this.username = username;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentUserInfoBinding inflate(LayoutInflater inflater) {
    // A null parent leaves the root without layout parameters from a container.
    return inflate(inflater, null, false);
  }

  public static FragmentUserInfoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, so the returned binding wraps the
    // layout's own root and the view is added once, below.
    View root = inflater.inflate(R.layout.fragment_user_info, parent, false);
    // parent must be non-null when this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's ConstraintLayout root; another root type fails the cast when
   * the binding is built.
   */
  public static FragmentUserInfoBinding bind(View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return; id then holds the id
    // of the view not found.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The six exercise icons are checked one to six, so with several missing the lowest number
      // is reported.
      id = R.id.exercise_icon_1;
      ImageView exerciseIcon1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIcon1 == null) {
        break missingId;
      }

      id = R.id.exercise_icon_2;
      ImageView exerciseIcon2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIcon2 == null) {
        break missingId;
      }

      id = R.id.exercise_icon_3;
      ImageView exerciseIcon3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIcon3 == null) {
        break missingId;
      }

      id = R.id.exercise_icon_4;
      ImageView exerciseIcon4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIcon4 == null) {
        break missingId;
      }

      id = R.id.exercise_icon_5;
      ImageView exerciseIcon5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIcon5 == null) {
        break missingId;
      }

      id = R.id.exercise_icon_6;
      ImageView exerciseIcon6 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIcon6 == null) {
        break missingId;
      }

      id = R.id.favourite_star;
      ImageView favouriteStar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (favouriteStar == null) {
        break missingId;
      }

      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.hide_user;
      ImageView hideUser = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (hideUser == null) {
        break missingId;
      }

      id = R.id.last_online;
      TextView lastOnline = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lastOnline == null) {
        break missingId;
      }

      id = R.id.mini_instagram_icon;
      ImageView miniInstagramIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (miniInstagramIcon == null) {
        break missingId;
      }

      id = R.id.mini_strava_icon;
      ImageView miniStravaIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (miniStravaIcon == null) {
        break missingId;
      }

      id = R.id.photo_imageview;
      ImageView photoImageview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (photoImageview == null) {
        break missingId;
      }

      id = R.id.photo_letter;
      TextView photoLetter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (photoLetter == null) {
        break missingId;
      }

      id = R.id.premium_indicator;
      ImageView premiumIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (premiumIndicator == null) {
        break missingId;
      }

      id = R.id.presence;
      TextView presence = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (presence == null) {
        break missingId;
      }

      id = R.id.user_info_recycler_view;
      RecyclerView userInfoRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView,
          id);
      if (userInfoRecyclerView == null) {
        break missingId;
      }

      // username is the last of the checks, so every earlier view must be present for it to be
      // looked up at all.
      id = R.id.username;
      TextView username = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed; the root cast fails here, not earlier, if
      // rootView is not a ConstraintLayout.
      return new FragmentUserInfoBinding((ConstraintLayout) rootView, closeButton, exerciseIcon1,
          exerciseIcon2, exerciseIcon3, exerciseIcon4, exerciseIcon5, exerciseIcon6, favouriteStar,
          fragmentContainerView, hideUser, lastOnline, miniInstagramIcon, miniStravaIcon,
          photoImageview, photoLetter, premiumIndicator, presence, userInfoRecyclerView, username);
    }
    // getResourceName returns package:id/entry, so a layout without a username view reports a name
    // ending in id/username.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with missing views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
