/*
 * Binds the views of one set entry card. inflate creates R.layout.item_sets and passes the root to
 * bind, which finds three children by id and then casts the root to CardView for both rootView and
 * setsCardview. A missing child causes a NullPointerException naming it.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class ItemSetsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView setDelete;

  @NonNull
  public final TextView setNumber;

  @NonNull
  public final TextView setTotal;

  /**
   * Same object as rootView, so any change to it also changes the root returned by getRoot.
   */
  @NonNull
  public final CardView setsCardview;

  private ItemSetsBinding(@NonNull CardView rootView, @NonNull ImageView setDelete,
      @NonNull TextView setNumber, @NonNull TextView setTotal, @NonNull CardView setsCardview) {
    this.rootView = rootView;
    this.setDelete = setDelete;
    this.setNumber = setNumber;
    this.setTotal = setTotal;
    this.setsCardview = setsCardview;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added to parent only when asked, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_sets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSetsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported below.
    int id;
    missingId: {
      id = R.id.set_delete;
      ImageView setDelete = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (setDelete == null) {
        break missingId;
      }

      id = R.id.set_number;
      TextView setNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (setNumber == null) {
        break missingId;
      }

      id = R.id.set_total;
      TextView setTotal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (setTotal == null) {
        break missingId;
      }

      // This is the root itself, not a child, and it is cast only after the three lookups succeed.
      CardView setsCardview = (CardView) rootView;

      return new ItemSetsBinding((CardView) rootView, setDelete, setNumber, setTotal, setsCardview);
    }
    // With set_number and set_total both missing, set_number is reported because it is checked
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
