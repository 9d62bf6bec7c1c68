/*
 * Holds typed references to the views of the fragment_all_history layout: a FrameLayout root, a
 * FragmentContainerView, a RecyclerView and a TextView. Callers either inflate the layout, which
 * then goes through bind, or call bind on a view they already hold. bind checks each required
 * child before the private constructor stores it, so no public field is null on any instance.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class FragmentAllHistoryBinding {
  /**
   * Same object as rootView, because bind fills it by casting the root instead of searching for
   * it.
   */
  @NonNull
  public final FrameLayout allHistoryLayout;

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView historyContainerView;

  @NonNull
  public final RecyclerView historyRecyclerView;

  @NonNull
  public final TextView noActivitiesText;

  private FragmentAllHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout allHistoryLayout, @NonNull FragmentContainerView historyContainerView,
      @NonNull RecyclerView historyRecyclerView, @NonNull TextView noActivitiesText) {
    this.rootView = rootView;
    this.allHistoryLayout = allHistoryLayout;
    this.historyContainerView = historyContainerView;
    this.historyRecyclerView = historyRecyclerView;
    this.noActivitiesText = noActivitiesText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attaching is done by hand
    // below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_all_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches below the root and never returns the root itself,
      // so the root is cast instead; a root that is not a FrameLayout throws ClassCastException
      // here.
      FrameLayout allHistoryLayout = (FrameLayout) rootView;

      // id is set before each lookup so that after a break it names the view that was not found,
      // and later lookups are skipped.
      id = R.id.history_container_view;
      FragmentContainerView historyContainerView = (FragmentContainerView) ViewBindings.findChildViewById(rootView, R.id.history_container_view);
      if (historyContainerView == null) {
        break missingId;
      }

      id = R.id.history_recycler_view;
      RecyclerView historyRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.history_recycler_view);
      if (historyRecyclerView == null) {
        break missingId;
      }

      id = R.id.no_activities_text;
      TextView noActivitiesText = (TextView) ViewBindings.findChildViewById(rootView, R.id.no_activities_text);
      if (noActivitiesText == null) {
        break missingId;
      }

      return new FragmentAllHistoryBinding((FrameLayout) rootView, allHistoryLayout,
          historyContainerView, historyRecyclerView, noActivitiesText);
    }
    // getResourceName turns the int id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
