/*
 * Binds the fragment_motivational_texts layout to typed fields for a RelativeLayout, a
 * RecyclerView and an ImageView, plus its ConstraintLayout root under a second name. inflate
 * builds the layout and calls bind. bind looks up three child ids and throws a
 * NullPointerException naming the first one missing. Both motivationalTextCl and getRoot() return
 * the same root view.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class FragmentMotivationalTextsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout linearLayout;

  /**
   * Refers to the same object as rootView, because bind assigns both from the root it receives.
   */
  @NonNull
  public final ConstraintLayout motivationalTextCl;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView resetButton;

  private FragmentMotivationalTextsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout linearLayout, @NonNull ConstraintLayout motivationalTextCl,
      @NonNull RecyclerView recyclerView, @NonNull ImageView resetButton) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.motivationalTextCl = motivationalTextCl;
    this.recyclerView = recyclerView;
    this.resetButton = resetButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMotivationalTextsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMotivationalTextsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and then attaches by hand, so bind receives the layout root. With
    // attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_motivational_texts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMotivationalTextsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The view with this id must be a RelativeLayout, or the cast throws ClassCastException
      // instead of reporting a missing id.
      id = R.id.linear_layout;
      RelativeLayout linearLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      // Taken from the root itself instead of from a lookup, because findChildViewById searches
      // only below the given view. No null check is needed, and id is not changed, since no lookup
      // can fail here.
      ConstraintLayout motivationalTextCl = (ConstraintLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // If recycler_view was found but reset_button was not, id holds reset_button and that
      // resource is the one named in the exception.
      id = R.id.reset_button;
      ImageView resetButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      // The root is cast twice, once for rootView and once earlier for motivationalTextCl, so a
      // non-ConstraintLayout root fails at that earlier cast.
      return new FragmentMotivationalTextsBinding((ConstraintLayout) rootView, linearLayout,
          motivationalTextCl, recyclerView, resetButton);
    }
    // Converts the id of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
