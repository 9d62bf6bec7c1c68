/*
 * Binds the fragment_overview_graph layout, rooted at a FrameLayout, to a child FrameLayout, a
 * RecyclerView and the root again under a second name. inflate builds the layout and hands its
 * root to bind. bind looks up two child ids in order and throws a NullPointerException naming the
 * first one missing.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class FragmentOverviewGraphBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fabOpaqueFramelayout;

  @NonNull
  public final RecyclerView overviewRecyclerView;

  /**
   * Refers to the same object as rootView; bind fills both from the received root.
   */
  @NonNull
  public final FrameLayout overviewRecyclerViewLayout;

  private FragmentOverviewGraphBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fabOpaqueFramelayout, @NonNull RecyclerView overviewRecyclerView,
      @NonNull FrameLayout overviewRecyclerViewLayout) {
    this.rootView = rootView;
    this.fabOpaqueFramelayout = fabOpaqueFramelayout;
    this.overviewRecyclerView = overviewRecyclerView;
    this.overviewRecyclerViewLayout = overviewRecyclerViewLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOverviewGraphBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOverviewGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root to the parent only on request, so bind gets the layout
    // root. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_overview_graph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOverviewGraphBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order decides the reported id: if both children are missing, the exception
      // names fab_opaque_framelayout.
      id = R.id.fab_opaque_framelayout;
      FrameLayout fabOpaqueFramelayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fabOpaqueFramelayout == null) {
        break missingId;
      }

      id = R.id.overview_recycler_view;
      RecyclerView overviewRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (overviewRecyclerView == null) {
        break missingId;
      }

      // Cast from the root rather than looked up, since findChildViewById searches only below the
      // root. A root of another type fails here with ClassCastException.
      FrameLayout overviewRecyclerViewLayout = (FrameLayout) rootView;

      return new FragmentOverviewGraphBinding((FrameLayout) rootView, fabOpaqueFramelayout,
          overviewRecyclerView, overviewRecyclerViewLayout);
    }
    // Only the two lookups above can reach this point, so the message names one of those two ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
