/*
 * Binds the fragment_app_information layout, a ScrollView whose descendants are mostly text views,
 * plus an image view, two LinearLayouts and three views of any type. inflate builds the view tree
 * and hands it to bind. bind looks up every child by id in a fixed order, and stops with an
 * exception at the first one that is absent. The private constructor stores the results only after
 * every lookup has succeeded, so each public field holds a view from the same tree and none is
 * null.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class FragmentAppInformationBinding {
  /**
   * Every public field is final and set once by the private constructor, so a binding always
   * points at the views found when it was built, even if the tree changes later.
   */
  @NonNull
  public final TextView andColorChart;

  @NonNull
  public final TextView androidCountryPicker;

  @NonNull
  public final TextView appInfoUpgrade;

  @NonNull
  public final TextView appLegals;

  @NonNull
  public final TextView appMotivationHeader;

  @NonNull
  public final TextView appOverview;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView backstory;

  /**
   * Declared as plain View, so bind stores whatever view carries this id without a cast and no
   * type mismatch can fail here.
   */
  @NonNull
  public final View backstoryDivider;

  @NonNull
  public final TextView backstoryHeader;

  /**
   * bind casts this lookup to ImageView, so a different view type under this id throws
   * ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final ImageView backstoryImage;

  @NonNull
  public final View bankDivider;

  @NonNull
  public final TextView bankRules;

  @NonNull
  public final TextView bankRulesHeader;

  @NonNull
  public final TextView brokenview;

  @NonNull
  public final TextView flatIcon;

  /**
   * Unlike the View-typed dividers, this one is cast to LinearLayout in bind, so a view of another
   * type under this id stops binding with ClassCastException.
   */
  @NonNull
  public final LinearLayout flatIconDivider;

  @NonNull
  public final TextView glide;

  @NonNull
  public final TextView imagepicker;

  @NonNull
  public final TextView legalsHeader;

  @NonNull
  public final TextView mpandroidchart;

  @NonNull
  public final LinearLayout playStoreDivider;

  @NonNull
  public final TextView playStoreIcons;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final TextView showcase;

  @NonNull
  public final TextView streakRules;

  @NonNull
  public final TextView streakRulesHeader;

  @NonNull
  public final TextView timber;

  @NonNull
  public final TextView touchimageview;

  @NonNull
  public final View upgradeDivider;

  /**
   * No public field points at the ScrollView root; it is reachable only through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Private, so bind is the only way to get an instance; it copies its arguments as given and does
   * no checks of its own.
   */
  private FragmentAppInformationBinding(@NonNull ScrollView rootView, @NonNull TextView andColorChart,
      @NonNull TextView androidCountryPicker, @NonNull TextView appInfoUpgrade,
      @NonNull TextView appLegals, @NonNull TextView appMotivationHeader,
      @NonNull TextView appOverview, @NonNull TextView appVersion, @NonNull TextView backstory,
      @NonNull View backstoryDivider, @NonNull TextView backstoryHeader,
      @NonNull ImageView backstoryImage, @NonNull View bankDivider, @NonNull TextView bankRules,
      @NonNull TextView bankRulesHeader, @NonNull TextView brokenview, @NonNull TextView flatIcon,
      @NonNull LinearLayout flatIconDivider, @NonNull TextView glide,
      @NonNull TextView imagepicker, @NonNull TextView legalsHeader,
      @NonNull TextView mpandroidchart, @NonNull LinearLayout playStoreDivider,
      @NonNull TextView playStoreIcons, @NonNull TextView privacyPolicy, @NonNull TextView showcase,
      @NonNull TextView streakRules, @NonNull TextView streakRulesHeader, @NonNull TextView timber,
      @NonNull TextView touchimageview, @NonNull View upgradeDivider) {
    this.rootView = rootView;
    this.andColorChart = andColorChart;
    this.androidCountryPicker = androidCountryPicker;
    this.appInfoUpgrade = appInfoUpgrade;
    this.appLegals = appLegals;
    this.appMotivationHeader = appMotivationHeader;
    this.appOverview = appOverview;
    this.appVersion = appVersion;
    this.backstory = backstory;
    this.backstoryDivider = backstoryDivider;
    this.backstoryHeader = backstoryHeader;
    this.backstoryImage = backstoryImage;
    this.bankDivider = bankDivider;
    this.bankRules = bankRules;
    this.bankRulesHeader = bankRulesHeader;
    this.brokenview = brokenview;
    this.flatIcon = flatIcon;
    this.flatIconDivider = flatIconDivider;
    this.glide = glide;
    this.imagepicker = imagepicker;
    this.legalsHeader = legalsHeader;
    this.mpandroidchart = mpandroidchart;
    this.playStoreDivider = playStoreDivider;
    this.playStoreIcons = playStoreIcons;
    this.privacyPolicy = privacyPolicy;
    this.showcase = showcase;
    this.streakRules = streakRules;
    this.streakRulesHeader = streakRulesHeader;
    this.timber = timber;
    this.touchimageview = touchimageview;
    this.upgradeDivider = upgradeDivider;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent: the root gets no layout params from a parent and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so the tree is built without being attached; attaching,
    // if asked for, happens in the next step.
    View root = inflater.inflate(R.layout.fragment_app_information, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws only after the root has already been
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentAppInformationBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so at every break it already holds the id that failed; Java's
    // definite-assignment rule is met because no break can come before the first assignment.
    int id;
    // Any break in this labelled block jumps past the return to the exception code; finishing all
    // lookups reaches the return inside the block.
    missingId: {
      // Lookups stop at the first missing view: for example, if app_legals is absent, the three
      // views before it are found, id holds R.id.app_legals, and nothing after it is searched.
      id = R.id.and_color_chart;
      // findChildViewById searches the descendants of rootView; the TextView cast throws
      // ClassCastException if the view under this id has another type.
      TextView andColorChart = (TextView) ViewBindings.findChildViewById(rootView, R.id.and_color_chart);
      if (andColorChart == null) {
        break missingId;
      }

      id = R.id.android_country_picker;
      TextView androidCountryPicker = (TextView) ViewBindings.findChildViewById(rootView, R.id.android_country_picker);
      if (androidCountryPicker == null) {
        break missingId;
      }

      id = R.id.app_info_upgrade;
      TextView appInfoUpgrade = (TextView) ViewBindings.findChildViewById(rootView, R.id.app_info_upgrade);
      if (appInfoUpgrade == null) {
        break missingId;
      }

      id = R.id.app_legals;
      TextView appLegals = (TextView) ViewBindings.findChildViewById(rootView, R.id.app_legals);
      if (appLegals == null) {
        break missingId;
      }

      id = R.id.app_motivation_header;
      TextView appMotivationHeader = (TextView) ViewBindings.findChildViewById(rootView, R.id.app_motivation_header);
      if (appMotivationHeader == null) {
        break missingId;
      }

      id = R.id.app_overview;
      TextView appOverview = (TextView) ViewBindings.findChildViewById(rootView, R.id.app_overview);
      if (appOverview == null) {
        break missingId;
      }

      id = R.id.app_version;
      TextView appVersion = (TextView) ViewBindings.findChildViewById(rootView, R.id.app_version);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.backstory;
      TextView backstory = (TextView) ViewBindings.findChildViewById(rootView, R.id.backstory);
      if (backstory == null) {
        break missingId;
      }

      id = R.id.backstoryDivider;
      // No cast is needed because the field is a plain View, so only absence can fail this step.
      View backstoryDivider = ViewBindings.findChildViewById(rootView, R.id.backstoryDivider);
      if (backstoryDivider == null) {
        break missingId;
      }

      id = R.id.backstory_header;
      TextView backstoryHeader = (TextView) ViewBindings.findChildViewById(rootView, R.id.backstory_header);
      if (backstoryHeader == null) {
        break missingId;
      }

      id = R.id.backstory_image;
      // The only ImageView in this layout; a wrong type under this id fails at the cast, before
      // the null check.
      ImageView backstoryImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.backstory_image);
      if (backstoryImage == null) {
        break missingId;
      }

      id = R.id.bank_divider;
      View bankDivider = ViewBindings.findChildViewById(rootView, R.id.bank_divider);
      if (bankDivider == null) {
        break missingId;
      }

      id = R.id.bank_rules;
      TextView bankRules = (TextView) ViewBindings.findChildViewById(rootView, R.id.bank_rules);
      if (bankRules == null) {
        break missingId;
      }

      id = R.id.bank_rules_header;
      TextView bankRulesHeader = (TextView) ViewBindings.findChildViewById(rootView, R.id.bank_rules_header);
      if (bankRulesHeader == null) {
        break missingId;
      }

      id = R.id.brokenview;
      TextView brokenview = (TextView) ViewBindings.findChildViewById(rootView, R.id.brokenview);
      if (brokenview == null) {
        break missingId;
      }

      id = R.id.flat_icon;
      TextView flatIcon = (TextView) ViewBindings.findChildViewById(rootView, R.id.flat_icon);
      if (flatIcon == null) {
        break missingId;
      }

      id = R.id.flat_icon_divider;
      // Cast to LinearLayout, matching the field type, so this view must be a LinearLayout or a
      // subclass of it.
      LinearLayout flatIconDivider = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.flat_icon_divider);
      if (flatIconDivider == null) {
        break missingId;
      }

      id = R.id.glide;
      TextView glide = (TextView) ViewBindings.findChildViewById(rootView, R.id.glide);
      if (glide == null) {
        break missingId;
      }

      id = R.id.imagepicker;
      TextView imagepicker = (TextView) ViewBindings.findChildViewById(rootView, R.id.imagepicker);
      if (imagepicker == null) {
        break missingId;
      }

      id = R.id.legals_header;
      TextView legalsHeader = (TextView) ViewBindings.findChildViewById(rootView, R.id.legals_header);
      if (legalsHeader == null) {
        break missingId;
      }

      id = R.id.mpandroidchart;
      TextView mpandroidchart = (TextView) ViewBindings.findChildViewById(rootView, R.id.mpandroidchart);
      if (mpandroidchart == null) {
        break missingId;
      }

      id = R.id.play_store_divider;
      // Second LinearLayout lookup; the same type rule applies as for flat_icon_divider.
      LinearLayout playStoreDivider = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.play_store_divider);
      if (playStoreDivider == null) {
        break missingId;
      }

      id = R.id.play_store_icons;
      TextView playStoreIcons = (TextView) ViewBindings.findChildViewById(rootView, R.id.play_store_icons);
      if (playStoreIcons == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = (TextView) ViewBindings.findChildViewById(rootView, R.id.privacy_policy);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.showcase;
      TextView showcase = (TextView) ViewBindings.findChildViewById(rootView, R.id.showcase);
      if (showcase == null) {
        break missingId;
      }

      id = R.id.streak_rules;
      TextView streakRules = (TextView) ViewBindings.findChildViewById(rootView, R.id.streak_rules);
      if (streakRules == null) {
        break missingId;
      }

      id = R.id.streak_rules_header;
      TextView streakRulesHeader = (TextView) ViewBindings.findChildViewById(rootView, R.id.streak_rules_header);
      if (streakRulesHeader == null) {
        break missingId;
      }

      id = R.id.timber;
      TextView timber = (TextView) ViewBindings.findChildViewById(rootView, R.id.timber);
      if (timber == null) {
        break missingId;
      }

      id = R.id.touchimageview;
      TextView touchimageview = (TextView) ViewBindings.findChildViewById(rootView, R.id.touchimageview);
      if (touchimageview == null) {
        break missingId;
      }

      id = R.id.upgrade_divider;
      // Last required view; reaching the return below means every lookup in the block succeeded.
      View upgradeDivider = ViewBindings.findChildViewById(rootView, R.id.upgrade_divider);
      if (upgradeDivider == null) {
        break missingId;
      }

      // rootView is cast to ScrollView only here, after all children are found, so a root of
      // another ViewGroup type fails with ClassCastException instead of the missing-view
      // exception.
      return new FragmentAppInformationBinding((ScrollView) rootView, andColorChart,
          androidCountryPicker, appInfoUpgrade, appLegals, appMotivationHeader, appOverview,
          appVersion, backstory, backstoryDivider, backstoryHeader, backstoryImage, bankDivider,
          bankRules, bankRulesHeader, brokenview, flatIcon, flatIconDivider, glide, imagepicker,
          legalsHeader, mpandroidchart, playStoreDivider, playStoreIcons, privacyPolicy, showcase,
          streakRules, streakRulesHeader, timber, touchimageview, upgradeDivider);
    }
    // Reached only through a break, with id left by the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, such as
    // com.galreria.ultimatechallenge:id/app_version.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
