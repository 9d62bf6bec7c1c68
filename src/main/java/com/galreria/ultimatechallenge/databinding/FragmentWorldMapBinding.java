/*
 * Holds typed references to the views of the world-map fragment layout, so callers do not have to
 * look each one up by id. inflate builds the view tree from R.layout.fragment_world_map and passes
 * it to bind. bind finds each required child, casts it to its declared type and passes the set to
 * the private constructor; if an id cannot be found, it throws a NullPointerException naming the
 * first one. The resulting object is immutable, since every field is final and set once, and
 * worldMapFl refers to the same FrameLayout that getRoot returns.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;
import com.galreria.ultimatechallenge.TouchImageView;

public final class FragmentWorldMapBinding implements ViewBinding {
  /**
   * Outermost view of the inflated layout, returned by getRoot. bind casts it to FrameLayout
   * without a check, so the layout's root must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView countryRecyclerview;

  @NonNull
  public final FrameLayout designBottomSheet;

  @NonNull
  public final LinearLayout higherLegend;

  /**
   * legend0 through legend9 are ten separate TextViews, each bound to its own id. bind requires
   * all ten, so a layout with fewer legend entries fails in bind.
   */
  @NonNull
  public final TextView legend0;

  @NonNull
  public final TextView legend1;

  @NonNull
  public final TextView legend2;

  @NonNull
  public final TextView legend3;

  @NonNull
  public final TextView legend4;

  @NonNull
  public final TextView legend5;

  @NonNull
  public final TextView legend6;

  @NonNull
  public final TextView legend7;

  @NonNull
  public final TextView legend8;

  @NonNull
  public final TextView legend9;

  /**
   * bind casts the view with id world_map to this app-specific class, so that view must be a
   * TouchImageView or a subclass of it.
   */
  @NonNull
  public final TouchImageView worldMap;

  /**
   * Same object as rootView: bind assigns the cast root here instead of searching for a child, so
   * the two fields always hold one view.
   */
  @NonNull
  public final FrameLayout worldMapFl;

  @NonNull
  public final TextView worldMapTitle;

  /**
   * Only called from bind, after every lookup has returned non-null, so it stores the references
   * as given without checking them.
   */
  private FragmentWorldMapBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView countryRecyclerview, @NonNull FrameLayout designBottomSheet,
      @NonNull LinearLayout higherLegend, @NonNull TextView legend0, @NonNull TextView legend1,
      @NonNull TextView legend2, @NonNull TextView legend3, @NonNull TextView legend4,
      @NonNull TextView legend5, @NonNull TextView legend6, @NonNull TextView legend7,
      @NonNull TextView legend8, @NonNull TextView legend9, @NonNull TouchImageView worldMap,
      @NonNull FrameLayout worldMapFl, @NonNull TextView worldMapTitle) {
    this.rootView = rootView;
    this.countryRecyclerview = countryRecyclerview;
    this.designBottomSheet = designBottomSheet;
    this.higherLegend = higherLegend;
    this.legend0 = legend0;
    this.legend1 = legend1;
    this.legend2 = legend2;
    this.legend3 = legend3;
    this.legend4 = legend4;
    this.legend5 = legend5;
    this.legend6 = legend6;
    this.legend7 = legend7;
    this.legend8 = legend8;
    this.legend9 = legend9;
    this.worldMap = worldMap;
    this.worldMapFl = worldMapFl;
    this.worldMapTitle = worldMapTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the layout's root gets no layout params from a container and is
   * not attached anywhere.
   */
  @NonNull
  public static FragmentWorldMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorldMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the inflater can derive the root's layout params from it, but
    // attaching always happens separately below. attachToParent may be true only with a non-null
    // parent, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_world_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing child still throws even though the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree that contains these ids, not only one produced by inflate. A child of
   * the wrong class raises a ClassCastException from its cast rather than the NullPointerException
   * below.
   */
  @NonNull
  public static FragmentWorldMapBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported below.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path, with id still
    // holding the id that was being searched for.
    missingId: {
      id = R.id.country_recyclerview;
      // findChildViewById searches the descendants of rootView; a null result means no view with
      // this id exists under the root.
      RecyclerView countryRecyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (countryRecyclerview == null) {
        break missingId;
      }

      id = R.id.design_bottom_sheet;
      FrameLayout designBottomSheet = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (designBottomSheet == null) {
        break missingId;
      }

      id = R.id.higher_legend;
      LinearLayout higherLegend = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (higherLegend == null) {
        break missingId;
      }

      id = R.id.legend0;
      TextView legend0 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (legend0 == null) {
        break missingId;
      }

      id = R.id.legend1;
      TextView legend1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (legend1 == null) {
        break missingId;
      }

      id = R.id.legend2;
      TextView legend2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (legend2 == null) {
        break missingId;
      }

      id = R.id.legend3;
      TextView legend3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (legend3 == null) {
        break missingId;
      }

      id = R.id.legend4;
      TextView legend4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (legend4 == null) {
        break missingId;
      }

      id = R.id.legend5;
      TextView legend5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (legend5 == null) {
        break missingId;
      }

      id = R.id.legend6;
      TextView legend6 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (legend6 == null) {
        break missingId;
      }

      id = R.id.legend7;
      TextView legend7 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (legend7 == null) {
        break missingId;
      }

      id = R.id.legend8;
      TextView legend8 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (legend8 == null) {
        break missingId;
      }

      id = R.id.legend9;
      TextView legend9 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (legend9 == null) {
        break missingId;
      }

      id = R.id.world_map;
      TouchImageView worldMap = (TouchImageView) ViewBindings.findChildViewById(rootView, id);
      if (worldMap == null) {
        break missingId;
      }

      // The root itself is cast here rather than looked up. A root that is not a FrameLayout fails
      // at this line with a ClassCastException, before world_map_title is checked.
      FrameLayout worldMapFl = (FrameLayout) rootView;

      id = R.id.world_map_title;
      TextView worldMapTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (worldMapTitle == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups have returned a view.
      return new FragmentWorldMapBinding((FrameLayout) rootView, countryRecyclerview,
          designBottomSheet, higherLegend, legend0, legend1, legend2, legend3, legend4, legend5,
          legend6, legend7, legend8, legend9, worldMap, worldMapFl, worldMapTitle);
    }
    // This is reached only through a break. getResourceName gives the full name, e.g.
    // "com.galreria.ultimatechallenge:id/world_map" if the map view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookup order decides which id is named when several are missing: with both legend3 and
    // world_map absent, the message names legend3.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
