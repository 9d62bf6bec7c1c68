/*
 * Binds the views of the fragment_in_app_products layout, whose root is a ScrollView, to typed
 * final fields so callers can reach every view directly. Either inflate overload builds the layout
 * and passes its root to bind. bind looks up 32 ids below that root in a fixed order and builds
 * the binding only once every one is found. The first missing id ends the lookup and raises a
 * NullPointerException naming that resource, so a binding object never holds a null view. Callers
 * place the whole hierarchy through getRoot().
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class FragmentInAppProductsBinding {
  /**
   * Root of the inflated hierarchy, exposed only through getRoot(). bind casts whatever view it
   * receives to ScrollView, so a root of another type fails with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each of the 32 public view fields is final and set once by the constructor from what bind
   * found. The autocount group starts here: a buy-now text, a constraint container, a price row,
   * and title, description and price texts.
   */
  @NonNull
  public final TextView autocountBuyNow;

  @NonNull
  public final ConstraintLayout autocountConstraintLayout;

  @NonNull
  public final LinearLayout autocountPriceLinearLayout;

  @NonNull
  public final TextView autocountProductDesc;

  @NonNull
  public final TextView autocountProductPrice;

  @NonNull
  public final TextView autocountProductTitle;

  /**
   * The only view without a group prefix; bind requires it like every other id.
   */
  @NonNull
  public final LinearLayout emptyLayout;

  /**
   * The exercises group mirrors the autocount group view for view: buy-now text, container, price
   * row, and description, price and title texts.
   */
  @NonNull
  public final TextView exercisesBuyNow;

  @NonNull
  public final ConstraintLayout exercisesConstraintLayout;

  @NonNull
  public final LinearLayout exercisesPriceLinearLayout;

  @NonNull
  public final TextView exercisesProductDesc;

  @NonNull
  public final TextView exercisesProductPrice;

  @NonNull
  public final TextView exercisesProductTitle;

  /**
   * A lone container with the features prefix; premiumFeatures and premiumFeaturesTitle further
   * down are separate fields.
   */
  @NonNull
  public final ConstraintLayout featuresConstraintLayout;

  /**
   * The free trial group has only a container, a title and a description, with no price or buy-now
   * view, unlike the autocount and exercises groups.
   */
  @NonNull
  public final ConstraintLayout freeTrialConstraintLayout;

  @NonNull
  public final TextView freeTrialProductDesc;

  @NonNull
  public final TextView freeTrialProductTitle;

  /**
   * The in-app group has a container, buy-now, description, price and title, but no price row
   * LinearLayout.
   */
  @NonNull
  public final ConstraintLayout inAppConstraintLayout;

  @NonNull
  public final TextView inAppProductBuyNow;

  @NonNull
  public final TextView inAppProductDesc;

  @NonNull
  public final TextView inAppProductPrice;

  @NonNull
  public final TextView inAppProductTitle;

  /**
   * The premium fields are two texts and a price row; no ConstraintLayout field carries the
   * premium prefix.
   */
  @NonNull
  public final TextView premiumFeatures;

  @NonNull
  public final TextView premiumFeaturesTitle;

  @NonNull
  public final LinearLayout premiumPriceLinearLayout;

  /**
   * The subs group is the largest at seven views, and the only one with a manage-link text.
   */
  @NonNull
  public final ConstraintLayout subsConstraintLayout;

  @NonNull
  public final TextView subsManageLink;

  @NonNull
  public final LinearLayout subsPricingLinearLayout;

  @NonNull
  public final TextView subsProductBuyNow;

  @NonNull
  public final TextView subsProductDesc;

  @NonNull
  public final TextView subsProductPrice;

  @NonNull
  public final TextView subsProductTitle;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every argument.
   * Parameter order matches the single call in bind, so adding a view means changing the field,
   * this list and that call together.
   */
  private FragmentInAppProductsBinding(@NonNull ScrollView rootView,
      @NonNull TextView autocountBuyNow, @NonNull ConstraintLayout autocountConstraintLayout,
      @NonNull LinearLayout autocountPriceLinearLayout, @NonNull TextView autocountProductDesc,
      @NonNull TextView autocountProductPrice, @NonNull TextView autocountProductTitle,
      @NonNull LinearLayout emptyLayout, @NonNull TextView exercisesBuyNow,
      @NonNull ConstraintLayout exercisesConstraintLayout,
      @NonNull LinearLayout exercisesPriceLinearLayout, @NonNull TextView exercisesProductDesc,
      @NonNull TextView exercisesProductPrice, @NonNull TextView exercisesProductTitle,
      @NonNull ConstraintLayout featuresConstraintLayout,
      @NonNull ConstraintLayout freeTrialConstraintLayout,
      @NonNull TextView freeTrialProductDesc, @NonNull TextView freeTrialProductTitle,
      @NonNull ConstraintLayout inAppConstraintLayout, @NonNull TextView inAppProductBuyNow,
      @NonNull TextView inAppProductDesc, @NonNull TextView inAppProductPrice,
      @NonNull TextView inAppProductTitle, @NonNull TextView premiumFeatures,
      @NonNull TextView premiumFeaturesTitle, @NonNull LinearLayout premiumPriceLinearLayout,
      @NonNull ConstraintLayout subsConstraintLayout, @NonNull TextView subsManageLink,
      @NonNull LinearLayout subsPricingLinearLayout, @NonNull TextView subsProductBuyNow,
      @NonNull TextView subsProductDesc, @NonNull TextView subsProductPrice,
      @NonNull TextView subsProductTitle) {
    // Plain assignments with no checks; the null checks all happen earlier in bind.
    this.rootView = rootView;
    this.autocountBuyNow = autocountBuyNow;
    this.autocountConstraintLayout = autocountConstraintLayout;
    this.autocountPriceLinearLayout = autocountPriceLinearLayout;
    this.autocountProductDesc = autocountProductDesc;
    this.autocountProductPrice = autocountProductPrice;
    this.autocountProductTitle = autocountProductTitle;
    this.emptyLayout = emptyLayout;
    this.exercisesBuyNow = exercisesBuyNow;
    this.exercisesConstraintLayout = exercisesConstraintLayout;
    this.exercisesPriceLinearLayout = exercisesPriceLinearLayout;
    this.exercisesProductDesc = exercisesProductDesc;
    this.exercisesProductPrice = exercisesProductPrice;
    this.exercisesProductTitle = exercisesProductTitle;
    this.featuresConstraintLayout = featuresConstraintLayout;
    this.freeTrialConstraintLayout = freeTrialConstraintLayout;
    this.freeTrialProductDesc = freeTrialProductDesc;
    this.freeTrialProductTitle = freeTrialProductTitle;
    this.inAppConstraintLayout = inAppConstraintLayout;
    this.inAppProductBuyNow = inAppProductBuyNow;
    this.inAppProductDesc = inAppProductDesc;
    this.inAppProductPrice = inAppProductPrice;
    this.inAppProductTitle = inAppProductTitle;
    this.premiumFeatures = premiumFeatures;
    this.premiumFeaturesTitle = premiumFeaturesTitle;
    this.premiumPriceLinearLayout = premiumPriceLinearLayout;
    this.subsConstraintLayout = subsConstraintLayout;
    this.subsManageLink = subsManageLink;
    this.subsPricingLinearLayout = subsPricingLinearLayout;
    this.subsProductBuyNow = subsProductBuyNow;
    this.subsProductDesc = subsProductDesc;
    this.subsProductPrice = subsProductPrice;
    this.subsProductTitle = subsProductTitle;
  }

  /**
   * Returns the same ScrollView that was handed to bind.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument overload with no parent and no attachment. With a null parent
   * the inflater has no parent from which to build layout params for the root.
   */
  @NonNull
  public static FragmentInAppProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInAppProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and attaches by hand afterwards. The parent is used here only to
    // build the root's layout params. Inflating with attachment in one step would return the
    // parent rather than the layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.fragment_in_app_products, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing view throws with the root already added to the
    // parent.
    return bind(root);
  }

  /**
   * Works on any view inflated from this layout, not only ones from inflate. The lookups use
   * ViewBindings.findChildViewById, which searches below the given root. The order of lookups
   * decides which id is reported when several are missing.
   */
  @NonNull
  public static FragmentInAppProductsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Example: if autocount_buy_now is found but autocount_constraint_layout is not, id still
      // holds the second id when the break runs. The exception names that resource even if later
      // ids are missing too.
      id = R.id.autocount_buy_now;
      // A view that is found but has the wrong class throws ClassCastException at this cast
      // instead of taking the missing-id path. The same holds for every lookup below.
      TextView autocountBuyNow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (autocountBuyNow == null) {
        break missingId;
      }

      id = R.id.autocount_constraint_layout;
      ConstraintLayout autocountConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (autocountConstraintLayout == null) {
        break missingId;
      }

      id = R.id.autocount_price_linear_layout;
      LinearLayout autocountPriceLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (autocountPriceLinearLayout == null) {
        break missingId;
      }

      id = R.id.autocount_product_desc;
      TextView autocountProductDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (autocountProductDesc == null) {
        break missingId;
      }

      id = R.id.autocount_product_price;
      TextView autocountProductPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (autocountProductPrice == null) {
        break missingId;
      }

      id = R.id.autocount_product_title;
      TextView autocountProductTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (autocountProductTitle == null) {
        break missingId;
      }

      // Every step from here repeats the same pattern: set id first, then look up, then break on
      // null. Assigning id before the lookup is what lets the code after the block name the
      // failing resource.
      id = R.id.empty_layout;
      LinearLayout emptyLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.exercises_buy_now;
      TextView exercisesBuyNow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exercisesBuyNow == null) {
        break missingId;
      }

      id = R.id.exercises_constraint_layout;
      ConstraintLayout exercisesConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (exercisesConstraintLayout == null) {
        break missingId;
      }

      id = R.id.exercises_price_linear_layout;
      LinearLayout exercisesPriceLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (exercisesPriceLinearLayout == null) {
        break missingId;
      }

      id = R.id.exercises_product_desc;
      TextView exercisesProductDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exercisesProductDesc == null) {
        break missingId;
      }

      id = R.id.exercises_product_price;
      TextView exercisesProductPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exercisesProductPrice == null) {
        break missingId;
      }

      id = R.id.exercises_product_title;
      TextView exercisesProductTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exercisesProductTitle == null) {
        break missingId;
      }

      // From here the lookups run in alphabetical order of id name, as they do above, and that
      // order matches the constructor arguments.
      id = R.id.features_constraint_layout;
      ConstraintLayout featuresConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (featuresConstraintLayout == null) {
        break missingId;
      }

      id = R.id.free_trial_constraint_layout;
      ConstraintLayout freeTrialConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (freeTrialConstraintLayout == null) {
        break missingId;
      }

      id = R.id.free_trial_product_desc;
      TextView freeTrialProductDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (freeTrialProductDesc == null) {
        break missingId;
      }

      id = R.id.free_trial_product_title;
      TextView freeTrialProductTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (freeTrialProductTitle == null) {
        break missingId;
      }

      id = R.id.in_app_constraint_layout;
      ConstraintLayout inAppConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (inAppConstraintLayout == null) {
        break missingId;
      }

      id = R.id.in_app_product_buy_now;
      TextView inAppProductBuyNow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (inAppProductBuyNow == null) {
        break missingId;
      }

      id = R.id.in_app_product_desc;
      TextView inAppProductDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (inAppProductDesc == null) {
        break missingId;
      }

      id = R.id.in_app_product_price;
      TextView inAppProductPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (inAppProductPrice == null) {
        break missingId;
      }

      id = R.id.in_app_product_title;
      TextView inAppProductTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (inAppProductTitle == null) {
        break missingId;
      }

      id = R.id.premium_features;
      TextView premiumFeatures = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (premiumFeatures == null) {
        break missingId;
      }

      id = R.id.premium_features_title;
      TextView premiumFeaturesTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (premiumFeaturesTitle == null) {
        break missingId;
      }

      id = R.id.premium_price_linear_layout;
      LinearLayout premiumPriceLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (premiumPriceLinearLayout == null) {
        break missingId;
      }

      // The last seven lookups cover the subs group. A missing subs_product_title is reported only
      // when all 31 earlier ids were found.
      id = R.id.subs_constraint_layout;
      ConstraintLayout subsConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (subsConstraintLayout == null) {
        break missingId;
      }

      id = R.id.subs_manage_link;
      TextView subsManageLink = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subsManageLink == null) {
        break missingId;
      }

      id = R.id.subs_pricing_linear_layout;
      LinearLayout subsPricingLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (subsPricingLinearLayout == null) {
        break missingId;
      }

      id = R.id.subs_product_buy_now;
      TextView subsProductBuyNow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subsProductBuyNow == null) {
        break missingId;
      }

      id = R.id.subs_product_desc;
      TextView subsProductDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subsProductDesc == null) {
        break missingId;
      }

      id = R.id.subs_product_price;
      TextView subsProductPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subsProductPrice == null) {
        break missingId;
      }

      id = R.id.subs_product_title;
      TextView subsProductTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subsProductTitle == null) {
        break missingId;
      }

      // Reached only when all 32 lookups returned non-null. The root is cast to ScrollView here,
      // after every child was found, so a wrong root type surfaces only at this point.
      return new FragmentInAppProductsBinding((ScrollView) rootView, autocountBuyNow,
          autocountConstraintLayout, autocountPriceLinearLayout, autocountProductDesc,
          autocountProductPrice, autocountProductTitle, emptyLayout, exercisesBuyNow,
          exercisesConstraintLayout, exercisesPriceLinearLayout, exercisesProductDesc,
          exercisesProductPrice, exercisesProductTitle, featuresConstraintLayout,
          freeTrialConstraintLayout, freeTrialProductDesc, freeTrialProductTitle,
          inAppConstraintLayout, inAppProductBuyNow, inAppProductDesc, inAppProductPrice,
          inAppProductTitle, premiumFeatures, premiumFeaturesTitle, premiumPriceLinearLayout,
          subsConstraintLayout, subsManageLink, subsPricingLinearLayout, subsProductBuyNow,
          subsProductDesc, subsProductPrice, subsProductTitle);
    }
    // Turns the numeric id left by the failed step into its resource name, so the message shows a
    // readable name rather than a raw integer. getResourceName itself throws if the id is not a
    // known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown type is NullPointerException for every missing view, and the message is built by
    // concatenating the resource name onto a fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
