/*
 * Gives typed access to the views of the widget colour layout. These are three HSL seek bars, an
 * alpha seek bar, four text views, three switches, two linear layouts, a frame layout, a reset
 * image and an included widget item. Both inflate methods lead into bind, which looks up each view
 * in order. It stops at the first missing view with an exception naming it, and otherwise builds
 * the object. The included item is wrapped in its own WidgetItemBinding, so callers reach its
 * children through widgetItemSettings.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import codes.side.andcolorpicker.alpha.HSLAlphaColorPickerSeekBar;
import codes.side.andcolorpicker.hsl.HSLColorPickerSeekBar;

import com.galreria.ultimatechallenge.R;

public final class FragmentWidgetColorBinding {
  private final ConstraintLayout rootView;

  public final HSLAlphaColorPickerSeekBar alphaSeekBar;

  public final TextView alphaTextview;

  /**
   * Refers to the same object as rootView, because bind assigns the root itself here instead of
   * searching for it.
   */
  public final ConstraintLayout customiseWidgetCl;

  public final TextView hLabel;

  public final HSLColorPickerSeekBar hueSeekBar;

  public final TextView lLabel;

  public final HSLColorPickerSeekBar lightnessSeekBar;

  public final FrameLayout motivationalIntercept;

  public final TextView sLabel;

  public final HSLColorPickerSeekBar saturationSeekBar;

  public final SwitchCompat showGraphAve;

  public final SwitchCompat showStats;

  public final SwitchCompat singleExercise;

  public final LinearLayout statsLl1;

  public final LinearLayout statsLl2;

  /**
   * Holds a nested binding for the included layout, not a plain View. The included root is found
   * under widget_item_settings and then handed to WidgetItemBinding.bind.
   */
  public final WidgetItemBinding widgetItemSettings;

  public final ImageView widgetReset;

  private FragmentWidgetColorBinding(ConstraintLayout rootView,
      HSLAlphaColorPickerSeekBar alphaSeekBar, TextView alphaTextview,
      ConstraintLayout customiseWidgetCl, TextView hLabel,
      HSLColorPickerSeekBar hueSeekBar, TextView lLabel,
      HSLColorPickerSeekBar lightnessSeekBar, FrameLayout motivationalIntercept,
      TextView sLabel, HSLColorPickerSeekBar saturationSeekBar,
      SwitchCompat showGraphAve, SwitchCompat showStats,
      SwitchCompat singleExercise, LinearLayout statsLl1,
      LinearLayout statsLl2, WidgetItemBinding widgetItemSettings,
      ImageView widgetReset) {
    this.rootView = rootView;
    this.alphaSeekBar = alphaSeekBar;
    this.alphaTextview = alphaTextview;
    this.customiseWidgetCl = customiseWidgetCl;
    this.hLabel = hLabel;
    this.hueSeekBar = hueSeekBar;
    this.lLabel = lLabel;
    this.lightnessSeekBar = lightnessSeekBar;
    this.motivationalIntercept = motivationalIntercept;
    this.sLabel = sLabel;
    this.saturationSeekBar = saturationSeekBar;
    this.showGraphAve = showGraphAve;
    this.showStats = showStats;
    this.singleExercise = singleExercise;
    this.statsLl1 = statsLl1;
    this.statsLl2 = statsLl2;
    this.widgetItemSettings = widgetItemSettings;
    this.widgetReset = widgetReset;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentWidgetColorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and adds the root by hand only when asked, so bind always receives the
   * layout's own root. With attachToParent true, parent must be non-null.
   */
  public static FragmentWidgetColorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_widget_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view throws here after the root has already been added to parent.
    return bind(root);
  }

  /**
   * Each lookup stores its id first and breaks out on null, so the first missing view in this
   * order is the one reported. A view found with the wrong class throws ClassCastException at its
   * cast instead.
   */
  public static FragmentWidgetColorBinding bind(View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.alpha_seek_bar;
      HSLAlphaColorPickerSeekBar alphaSeekBar = (HSLAlphaColorPickerSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (alphaSeekBar == null) {
        break missingId;
      }

      id = R.id.alpha_textview;
      TextView alphaTextview = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (alphaTextview == null) {
        break missingId;
      }

      // No lookup happens here because the container is the root itself, so id is not updated. The
      // cast throws ClassCastException at once when the root is not a ConstraintLayout, before the
      // remaining views are checked.
      ConstraintLayout customiseWidgetCl = (ConstraintLayout) rootView;

      id = R.id.h_label;
      TextView hLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hLabel == null) {
        break missingId;
      }

      id = R.id.hue_seek_bar;
      HSLColorPickerSeekBar hueSeekBar = (HSLColorPickerSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (hueSeekBar == null) {
        break missingId;
      }

      id = R.id.l_label;
      TextView lLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lLabel == null) {
        break missingId;
      }

      id = R.id.lightness_seek_bar;
      HSLColorPickerSeekBar lightnessSeekBar = (HSLColorPickerSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (lightnessSeekBar == null) {
        break missingId;
      }

      id = R.id.motivational_intercept;
      FrameLayout motivationalIntercept = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (motivationalIntercept == null) {
        break missingId;
      }

      id = R.id.s_label;
      TextView sLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sLabel == null) {
        break missingId;
      }

      id = R.id.saturation_seek_bar;
      HSLColorPickerSeekBar saturationSeekBar = (HSLColorPickerSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (saturationSeekBar == null) {
        break missingId;
      }

      id = R.id.show_graph_ave;
      SwitchCompat showGraphAve = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (showGraphAve == null) {
        break missingId;
      }

      id = R.id.show_stats;
      SwitchCompat showStats = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (showStats == null) {
        break missingId;
      }

      id = R.id.single_exercise;
      SwitchCompat singleExercise = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (singleExercise == null) {
        break missingId;
      }

      id = R.id.stats_ll_1;
      LinearLayout statsLl1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (statsLl1 == null) {
        break missingId;
      }

      id = R.id.stats_ll_2;
      LinearLayout statsLl2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (statsLl2 == null) {
        break missingId;
      }

      id = R.id.widget_item_settings;
      // Kept as a plain View because only its existence is checked before it is wrapped in a
      // nested binding.
      View widgetItemSettings = ViewBindings.findChildViewById(rootView, id);
      if (widgetItemSettings == null) {
        break missingId;
      }
      // If WidgetItemBinding.bind throws, its exception leaves this method through this call, not
      // through the missingId error below.
      WidgetItemBinding binding_widgetItemSettings = WidgetItemBinding.bind(widgetItemSettings);

      id = R.id.widget_reset;
      ImageView widgetReset = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (widgetReset == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as customiseWidgetCl, so both fields refer to
      // one object.
      return new FragmentWidgetColorBinding((ConstraintLayout) rootView, alphaSeekBar, alphaTextview,
          customiseWidgetCl, hLabel, hueSeekBar, lLabel, lightnessSeekBar, motivationalIntercept,
          sLabel, saturationSeekBar, showGraphAve, showStats, singleExercise, statsLl1, statsLl2,
          binding_widgetItemSettings, widgetReset);
    }
    // id names the lookup that failed. For example, if every earlier view was present and the
    // reset image was not, id is widget_reset's id. getResourceName expands it to a
    // package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
