/*
 * Holds typed references to the views of the user profile layout, so a screen can reach them
 * without doing its own lookups. Callers either inflate the layout through one of the inflate
 * methods or pass an already inflated tree to bind. Both paths end in bind, which finds each view,
 * checks that it exists and passes all of them to the private constructor. The finished object
 * exposes only the root and final view fields, so its references stay fixed for its lifetime. A
 * missing view stops construction with an exception that names the view's resource.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.hbb20.CountryCodePicker;
import com.galreria.ultimatechallenge.R;

/**
 * Every field is final and set once in the constructor, so an instance mirrors exactly one
 * inflated view tree. Inflating the layout again needs a new instance.
 */
public final class FragmentUserProfileBinding {
  /**
   * Kept private and returned by getRoot. The constructor call in bind casts the inflated root to
   * ConstraintLayout, so the layout's top element must be one or binding fails with
   * ClassCastException.
   */
  private final ConstraintLayout rootView;

  public final ImageView closeButton;

  /**
   * Typed as the picker class itself, so the cast in bind throws if the layout declares a
   * different widget under this id.
   */
  public final CountryCodePicker countryCodePicker;

  public final ImageView instagramButton;

  public final ImageView instagramButton2;

  public final TextView instagramUrl;

  public final LinearLayout otherUserLinearLayout;

  public final TextView profileActivities;

  public final TextView profileActivitiesTitle;

  public final TextView profileAge;

  public final ImageView profileAgeCake;

  public final LinearLayout profileAgeLinearLayout;

  public final TextView profileAgeTitle;

  public final ImageView profileImage;

  public final TextView profileLetter;

  public final TextView profileStartDate;

  public final TextView profileStartDateTitle;

  public final ProgressBar progressbar;

  public final ImageView removeInstagramLink;

  public final ImageView removeStravaLink;

  public final ImageView stravaButton;

  public final ImageView stravaButton2;

  public final TextView stravaUrl;

  public final TextView userName;

  public final ImageView userPhotoHint;

  public final LinearLayout userProfileLinearLayout;

  /**
   * Private so that instances come only from bind, which has already checked that none of these
   * arguments is null.
   */
  private FragmentUserProfileBinding(ConstraintLayout rootView,
      ImageView closeButton, CountryCodePicker countryCodePicker,
      ImageView instagramButton, ImageView instagramButton2,
      TextView instagramUrl, LinearLayout otherUserLinearLayout,
      TextView profileActivities, TextView profileActivitiesTitle,
      TextView profileAge, ImageView profileAgeCake,
      LinearLayout profileAgeLinearLayout, TextView profileAgeTitle,
      ImageView profileImage, TextView profileLetter,
      TextView profileStartDate, TextView profileStartDateTitle,
      ProgressBar progressbar, ImageView removeInstagramLink,
      ImageView removeStravaLink, ImageView stravaButton,
      ImageView stravaButton2, TextView stravaUrl, TextView userName,
      ImageView userPhotoHint, LinearLayout userProfileLinearLayout) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.countryCodePicker = countryCodePicker;
    this.instagramButton = instagramButton;
    this.instagramButton2 = instagramButton2;
    this.instagramUrl = instagramUrl;
    this.otherUserLinearLayout = otherUserLinearLayout;
    this.profileActivities = profileActivities;
    this.profileActivitiesTitle = profileActivitiesTitle;
    this.profileAge = profileAge;
    this.profileAgeCake = profileAgeCake;
    this.profileAgeLinearLayout = profileAgeLinearLayout;
    this.profileAgeTitle = profileAgeTitle;
    this.profileImage = profileImage;
    this.profileLetter = profileLetter;
    this.profileStartDate = profileStartDate;
    this.profileStartDateTitle = profileStartDateTitle;
    this.progressbar = progressbar;
    this.removeInstagramLink = removeInstagramLink;
    this.removeStravaLink = removeStravaLink;
    this.stravaButton = stravaButton;
    this.stravaButton2 = stravaButton2;
    this.stravaUrl = stravaUrl;
    this.userName = userName;
    this.userPhotoHint = userPhotoHint;
    this.userProfileLinearLayout = userProfileLinearLayout;
  }

  /**
   * Returns the top view that bind received, which is the view to attach or return as the screen's
   * content.
   */
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating without a container. With a null parent the inflated root gets no
   * layout parameters from a container, and nothing is attached.
   */
  public static FragmentUserProfileBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, then adds the root by hand when asked. Passing parent
   * to inflate still lets it build layout parameters for the root. Adding the root afterwards
   * means the inflated root, not the parent, is what reaches bind. With attachToParent true,
   * parent must not be null, because addView is called on it.
   */
  public static FragmentUserProfileBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws while the root is already inside
    // parent.
    return bind(root);
  }

  /**
   * Looks up each required view in turn under its id, in the fixed order below. The first lookup
   * that returns null ends the search, so only that one view is reported even if others are
   * missing too. Views of the wrong class are not caught by the null checks; their casts throw
   * ClassCastException instead.
   */
  public static FragmentUserProfileBinding bind(View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // The labeled block works as a forward jump. Each break missingId skips straight to the error
    // code after the block, while the normal path leaves through the return inside it.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.country_code_picker;
      // If a view of another class is found under this id, this cast throws before the null check
      // runs.
      CountryCodePicker countryCodePicker = (CountryCodePicker) ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.instagram_button;
      ImageView instagramButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (instagramButton == null) {
        break missingId;
      }

      id = R.id.instagram_button_2;
      ImageView instagramButton2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (instagramButton2 == null) {
        break missingId;
      }

      id = R.id.instagram_url;
      TextView instagramUrl = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (instagramUrl == null) {
        break missingId;
      }

      id = R.id.other_user_linear_layout;
      LinearLayout otherUserLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (otherUserLinearLayout == null) {
        break missingId;
      }

      id = R.id.profile_activities;
      TextView profileActivities = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profileActivities == null) {
        break missingId;
      }

      id = R.id.profile_activities_title;
      TextView profileActivitiesTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profileActivitiesTitle == null) {
        break missingId;
      }

      id = R.id.profile_age;
      TextView profileAge = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profileAge == null) {
        break missingId;
      }

      id = R.id.profile_age_cake;
      ImageView profileAgeCake = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileAgeCake == null) {
        break missingId;
      }

      id = R.id.profile_age_linear_layout;
      LinearLayout profileAgeLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (profileAgeLinearLayout == null) {
        break missingId;
      }

      id = R.id.profile_age_title;
      TextView profileAgeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profileAgeTitle == null) {
        break missingId;
      }

      id = R.id.profile_image;
      ImageView profileImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profile_letter;
      TextView profileLetter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profileLetter == null) {
        break missingId;
      }

      id = R.id.profile_start_date;
      TextView profileStartDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profileStartDate == null) {
        break missingId;
      }

      id = R.id.profile_start_date_title;
      TextView profileStartDateTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (profileStartDateTitle == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.remove_instagram_link;
      ImageView removeInstagramLink = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (removeInstagramLink == null) {
        break missingId;
      }

      id = R.id.remove_strava_link;
      ImageView removeStravaLink = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (removeStravaLink == null) {
        break missingId;
      }

      id = R.id.strava_button;
      ImageView stravaButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (stravaButton == null) {
        break missingId;
      }

      id = R.id.strava_button_2;
      ImageView stravaButton2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (stravaButton2 == null) {
        break missingId;
      }

      id = R.id.strava_url;
      TextView stravaUrl = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stravaUrl == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_photo_hint;
      ImageView userPhotoHint = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (userPhotoHint == null) {
        break missingId;
      }

      id = R.id.user_profile_linear_layout;
      LinearLayout userProfileLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (userProfileLinearLayout == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. rootView is cast here, after the lookups, so a
      // root that is not a ConstraintLayout fails only once all children have been found.
      return new FragmentUserProfileBinding((ConstraintLayout) rootView, closeButton,
          countryCodePicker, instagramButton, instagramButton2, instagramUrl, otherUserLinearLayout,
          profileActivities, profileActivitiesTitle, profileAge, profileAgeCake,
          profileAgeLinearLayout, profileAgeTitle, profileImage, profileLetter, profileStartDate,
          profileStartDateTitle, progressbar, removeInstagramLink, removeStravaLink, stravaButton,
          stravaButton2, stravaUrl, userName, userPhotoHint, userProfileLinearLayout);
    }
    // id still holds the resource being looked up when the block was left. For example, if the
    // first twelve views were found and the profile image was not, id is profile_image's id.
    // getResourceName expands it to a full package:type/entry name and throws
    // Resources.NotFoundException itself if the id is unknown. This local variable shares the
    // label's name, which Java allows because labels and variables are kept apart.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException, the same type a later dereference of the missing view
    // would raise, but thrown at bind time with the view named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
