/*
 * Gives typed access to the views of one country list item. inflate builds R.layout.item_country
 * and hands the root to bind, which casts the root to CardView and finds four children by id. If a
 * child is absent, bind throws a NullPointerException naming the first one missing.
 * postCountryCardview and getRoot return the same CardView.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class ItemCountryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Not a child: bind stores the root itself here, so it is the same object as rootView.
   */
  @NonNull
  public final CardView postCountryCardview;

  @NonNull
  public final TextView postCountryFlag;

  @NonNull
  public final LinearLayout postCountryLinearLayout;

  @NonNull
  public final TextView postRanking;

  @NonNull
  public final TextView total;

  private ItemCountryBinding(@NonNull CardView rootView, @NonNull CardView postCountryCardview,
      @NonNull TextView postCountryFlag, @NonNull LinearLayout postCountryLinearLayout,
      @NonNull TextView postRanking, @NonNull TextView total) {
    this.rootView = rootView;
    this.postCountryCardview = postCountryCardview;
    this.postCountryFlag = postCountryFlag;
    this.postCountryLinearLayout = postCountryLinearLayout;
    this.postRanking = postRanking;
    this.total = total;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToParent false and added by hand below, so the binding
    // returned is the same whether or not it is attached. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCountryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported below.
    int id;
    missingId: {
      // The root cast comes before any lookup, so a root that is not a CardView fails with a
      // ClassCastException even if children are also missing.
      CardView postCountryCardview = (CardView) rootView;

      id = R.id.post_country_flag;
      TextView postCountryFlag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (postCountryFlag == null) {
        break missingId;
      }

      id = R.id.post_country_linear_layout;
      LinearLayout postCountryLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (postCountryLinearLayout == null) {
        break missingId;
      }

      id = R.id.post_ranking;
      TextView postRanking = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (postRanking == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      return new ItemCountryBinding((CardView) rootView, postCountryCardview, postCountryFlag,
          postCountryLinearLayout, postRanking, total);
    }
    // Lookup order fixes the reported id: with post_ranking and total both missing, post_ranking
    // is the one named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
