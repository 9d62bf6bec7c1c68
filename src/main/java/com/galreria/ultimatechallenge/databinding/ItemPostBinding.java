/*
 * Gives typed access to the views of one post item, whose root is a LinearLayout. inflate builds
 * R.layout.item_post and passes the result to bind. bind looks up twelve children by id in order
 * and stops at the first one absent, throwing a NullPointerException with that id's resource name.
 * Otherwise it passes all twelve children and the root to the private constructor.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class ItemPostBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is cast from the view given to bind, so the layout's root must be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView dateTitle;

  @NonNull
  public final TextView postAuthor;

  @NonNull
  public final LinearLayout postAuthorLinearLayout;

  @NonNull
  public final ImageView postAuthorPhoto;

  /**
   * Found by id under the root, so this card must sit inside the root LinearLayout rather than be
   * the root itself.
   */
  @NonNull
  public final CardView postItemCardview;

  /**
   * Required like every other field, since no field in this binding is nullable. Each of the
   * twelve ids must therefore exist in every layout variant of item_post.
   */
  @NonNull
  public final ImageView postPremiumIndicator;

  @NonNull
  public final TextView postRanking;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView total;

  @NonNull
  public final TextView weights;

  @NonNull
  public final ImageView weightsIcon;

  /**
   * Only bind calls this, after all twelve lookups have returned non-null views.
   */
  private ItemPostBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull TextView dateTitle, @NonNull TextView postAuthor,
      @NonNull LinearLayout postAuthorLinearLayout, @NonNull ImageView postAuthorPhoto,
      @NonNull CardView postItemCardview, @NonNull ImageView postPremiumIndicator,
      @NonNull TextView postRanking, @NonNull TextView status, @NonNull TextView total,
      @NonNull TextView weights, @NonNull ImageView weightsIcon) {
    this.rootView = rootView;
    this.date = date;
    this.dateTitle = dateTitle;
    this.postAuthor = postAuthor;
    this.postAuthorLinearLayout = postAuthorLinearLayout;
    this.postAuthorPhoto = postAuthorPhoto;
    this.postItemCardview = postItemCardview;
    this.postPremiumIndicator = postPremiumIndicator;
    this.postRanking = postRanking;
    this.status = status;
    this.total = total;
    this.weights = weights;
    this.weightsIcon = weightsIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added only if attachToParent is true, which needs a non-null
    // parent; parent otherwise only shapes the layout params.
    View root = inflater.inflate(R.layout.item_post, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also wrap a view already inflated elsewhere, as long as its tree contains these twelve ids
   * and has a LinearLayout root.
   */
  @NonNull
  public static ItemPostBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported below.
    int id;
    // Each break exits this block with id still set to the id whose lookup failed, which the code
    // after it turns into the error message.
    missingId: {
      id = R.id.date;
      TextView date = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.date_title;
      TextView dateTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateTitle == null) {
        break missingId;
      }

      id = R.id.post_author;
      TextView postAuthor = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (postAuthor == null) {
        break missingId;
      }

      id = R.id.post_author_linear_layout;
      LinearLayout postAuthorLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (postAuthorLinearLayout == null) {
        break missingId;
      }

      id = R.id.post_author_photo;
      ImageView postAuthorPhoto = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (postAuthorPhoto == null) {
        break missingId;
      }

      id = R.id.post_item_cardview;
      CardView postItemCardview = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (postItemCardview == null) {
        break missingId;
      }

      id = R.id.post_premium_indicator;
      ImageView postPremiumIndicator = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (postPremiumIndicator == null) {
        break missingId;
      }

      id = R.id.post_ranking;
      TextView postRanking = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (postRanking == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.weights;
      TextView weights = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (weights == null) {
        break missingId;
      }

      id = R.id.weights_icon;
      ImageView weightsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (weightsIcon == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, after the lookups, so a wrong root type surfaces as
      // a ClassCastException only when all twelve children were found.
      return new ItemPostBinding((LinearLayout) rootView, date, dateTitle, postAuthor,
          postAuthorLinearLayout, postAuthorPhoto, postItemCardview, postPremiumIndicator,
          postRanking, status, total, weights, weightsIcon);
    }
    // With post_author and weights both missing, post_author is reported because it comes earlier
    // in the lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
