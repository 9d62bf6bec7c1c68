/*
 * Binds the fragment_autocount_product layout: a ConstraintLayout root holding text views, an
 * image view and a LinearLayout. inflate builds the tree and passes it to bind, which finds each
 * child by id, throws at the first one missing and then calls the private constructor. The root
 * appears twice in the result, as the public autocountConstraintLayout field and as the private
 * rootView behind getRoot.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class FragmentAutocountProductBinding {
  @NonNull
  public final TextView autocountBuyNow;

  /**
   * Same object as rootView, since bind fills it by casting the root instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout autocountConstraintLayout;

  @NonNull
  public final TextView autocountNoThanks;

  @NonNull
  public final TextView autocountProductDesc;

  @NonNull
  public final ImageView autocountProductImageview;

  @NonNull
  public final TextView autocountProductPrice;

  @NonNull
  public final TextView autocountProductTitle;

  @NonNull
  public final TextView autocountTrialDesc;

  @NonNull
  public final LinearLayout premiumPriceLinearLayout;

  /**
   * Private; callers reach the root through getRoot or through the public
   * autocountConstraintLayout field, which holds the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentAutocountProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView autocountBuyNow, @NonNull ConstraintLayout autocountConstraintLayout,
      @NonNull TextView autocountNoThanks, @NonNull TextView autocountProductDesc,
      @NonNull ImageView autocountProductImageview, @NonNull TextView autocountProductPrice,
      @NonNull TextView autocountProductTitle, @NonNull TextView autocountTrialDesc,
      @NonNull LinearLayout premiumPriceLinearLayout) {
    this.rootView = rootView;
    this.autocountBuyNow = autocountBuyNow;
    this.autocountConstraintLayout = autocountConstraintLayout;
    this.autocountNoThanks = autocountNoThanks;
    this.autocountProductDesc = autocountProductDesc;
    this.autocountProductImageview = autocountProductImageview;
    this.autocountProductPrice = autocountProductPrice;
    this.autocountProductTitle = autocountProductTitle;
    this.autocountTrialDesc = autocountTrialDesc;
    this.premiumPriceLinearLayout = premiumPriceLinearLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAutocountProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAutocountProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is left to the next step.
    View root = inflater.inflate(R.layout.fragment_autocount_product, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAutocountProductBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id always names the lookup in progress, so a break reports the view that was not found.
      id = R.id.autocount_buy_now;
      TextView autocountBuyNow = (TextView) ViewBindings.findChildViewById(rootView, R.id.autocount_buy_now);
      if (autocountBuyNow == null) {
        break missingId;
      }

      // No id is set because nothing is searched: findChildViewById never returns the root. This
      // cast runs after autocount_buy_now is found, so if that child is missing the missing-id
      // exception comes first, even when the root has the wrong type.
      ConstraintLayout autocountConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.autocount_no_thanks;
      TextView autocountNoThanks = (TextView) ViewBindings.findChildViewById(rootView, R.id.autocount_no_thanks);
      if (autocountNoThanks == null) {
        break missingId;
      }

      id = R.id.autocount_product_desc;
      TextView autocountProductDesc = (TextView) ViewBindings.findChildViewById(rootView, R.id.autocount_product_desc);
      if (autocountProductDesc == null) {
        break missingId;
      }

      id = R.id.autocount_product_imageview;
      // Cast to ImageView; a view of another type under this id throws ClassCastException, not the
      // missing-view exception.
      ImageView autocountProductImageview = (ImageView) ViewBindings.findChildViewById(rootView, R.id.autocount_product_imageview);
      if (autocountProductImageview == null) {
        break missingId;
      }

      id = R.id.autocount_product_price;
      TextView autocountProductPrice = (TextView) ViewBindings.findChildViewById(rootView, R.id.autocount_product_price);
      if (autocountProductPrice == null) {
        break missingId;
      }

      id = R.id.autocount_product_title;
      TextView autocountProductTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.autocount_product_title);
      if (autocountProductTitle == null) {
        break missingId;
      }

      id = R.id.autocount_trial_desc;
      TextView autocountTrialDesc = (TextView) ViewBindings.findChildViewById(rootView, R.id.autocount_trial_desc);
      if (autocountTrialDesc == null) {
        break missingId;
      }

      id = R.id.premium_price_linear_layout;
      // The last lookup; if it succeeds, every field the constructor needs is non-null.
      LinearLayout premiumPriceLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.premium_price_linear_layout);
      if (premiumPriceLinearLayout == null) {
        break missingId;
      }

      // rootView is cast a second time here and passed twice, once as the root and once as
      // autocountConstraintLayout.
      return new FragmentAutocountProductBinding((ConstraintLayout) rootView, autocountBuyNow,
          autocountConstraintLayout, autocountNoThanks, autocountProductDesc,
          autocountProductImageview, autocountProductPrice, autocountProductTitle,
          autocountTrialDesc, premiumPriceLinearLayout);
    }
    // Reached only through a break; id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
