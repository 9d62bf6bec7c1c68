/*
 * Gives typed access to the graph layout's chart, seek bar and two switches, so callers don't have
 * to look them up themselves. inflate builds the view tree and passes it to bind. bind resolves
 * each required child by ID and only then calls the private constructor, so each public field of a
 * returned binding is set. If the layout lacks one of those IDs, bind throws instead of returning
 * a partial binding.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.CombinedChart;
import com.galreria.ultimatechallenge.R;

public final class FragmentGraphBinding {
  private final RelativeLayout rootView;

  public final CombinedChart combinedChart;

  public final RelativeLayout graphViewRelativeLayout;

  public final SeekBar seekBar1;

  public final SwitchCompat showAverages;

  public final SwitchCompat showWeights;

  private FragmentGraphBinding(RelativeLayout rootView,
      CombinedChart combinedChart, RelativeLayout graphViewRelativeLayout,
      SeekBar seekBar1, SwitchCompat showAverages,
      SwitchCompat showWeights) {
    this.rootView = rootView;
    this.combinedChart = combinedChart;
    this.graphViewRelativeLayout = graphViewRelativeLayout;
    this.seekBar1 = seekBar1;
    this.showAverages = showAverages;
    this.showWeights = showWeights;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public RelativeLayout getRootLayout() {
    return rootView;
  }

  public static FragmentGraphBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated against parent so its XML layout parameters are resolved, but it is
   * attached separately afterwards; parent must be non-null when attachToParent is true.
   */
  public static FragmentGraphBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_graph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentGraphBinding bind(View rootView) {
    int id;
    // id is reassigned before each lookup, so when a null result breaks out of this block it still
    // holds the ID that failed, and the lines after the block build the error from it.
    missingId: {
      id = R.id.combined_chart;
      CombinedChart combinedChart = (CombinedChart) ViewBindings.findChildViewById(rootView, id);
      if (combinedChart == null) {
        break missingId;
      }

      // The root itself serves as this field, so it is cast rather than looked up; a root that is
      // not a RelativeLayout throws ClassCastException here.
      RelativeLayout graphViewRelativeLayout = (RelativeLayout) rootView;

      id = R.id.seekBar1;
      SeekBar seekBar1 = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBar1 == null) {
        break missingId;
      }

      id = R.id.show_averages;
      SwitchCompat showAverages = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (showAverages == null) {
        break missingId;
      }

      id = R.id.show_weights;
      SwitchCompat showWeights = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (showWeights == null) {
        break missingId;
      }

      return new FragmentGraphBinding((RelativeLayout) rootView, combinedChart,
          graphViewRelativeLayout, seekBar1, showAverages, showWeights);
    }
    // getResourceName gives package, type and entry, so a missing seek bar yields a message ending
    // in id/seekBar1; only the first missing view in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
