/*
 * Binds the views of the fragment_reps_and_sets layout to typed final fields, so callers can reach
 * them without repeated lookups. Either inflate overload builds the hierarchy and hands its root
 * to bind. bind looks up 43 child views by id in a fixed order and casts each one to its declared
 * type. Only when every lookup succeeds does bind call the private constructor, so every instance
 * it returns holds all 43 views plus the ConstraintLayout root given by getRoot. A failed lookup
 * ends binding with a NullPointerException that names the first absent id.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class FragmentRepsAndSetsBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the first id bind checks, so a layout lacking it and several other views reports
   * add_set_button in the error.
   */
  @NonNull
  public final ImageView addSetButton;

  /**
   * Barriers are looked up and null-checked like any other child, so the layout must declare
   * barrier1 and barrier2 with these ids or binding fails.
   */
  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final Barrier barrier2;

  @NonNull
  public final ImageView combineSetsButton;

  @NonNull
  public final SwitchCompat countInSwitch;

  @NonNull
  public final SwitchCompat countUpTimerSwitch;

  @NonNull
  public final TextView distanceFormat;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final ImageView keypadIcon1;

  @NonNull
  public final GridLayout numberPadGridLayout;

  /**
   * Each of the five pickers is bound to its own id; nothing in this class sets their ranges or
   * values.
   */
  @NonNull
  public final NumberPicker numberPicker1;

  @NonNull
  public final NumberPicker numberPicker2;

  @NonNull
  public final NumberPicker numberPicker3;

  @NonNull
  public final NumberPicker numberPicker4;

  @NonNull
  public final NumberPicker numberPicker5;

  @NonNull
  public final TextView numberPickerDecimalPoint;

  @NonNull
  public final LinearLayout numberPickerLinearLayout;

  /**
   * numpad0 through numpad9 are ten separate Buttons, each a required id, with numpadBackspace and
   * numpadCombine as ImageButtons.
   */
  @NonNull
  public final Button numpad0;

  @NonNull
  public final Button numpad1;

  @NonNull
  public final Button numpad2;

  @NonNull
  public final Button numpad3;

  @NonNull
  public final Button numpad4;

  @NonNull
  public final Button numpad5;

  @NonNull
  public final Button numpad6;

  @NonNull
  public final Button numpad7;

  @NonNull
  public final Button numpad8;

  @NonNull
  public final Button numpad9;

  @NonNull
  public final ImageButton numpadBackspace;

  @NonNull
  public final ImageButton numpadCombine;

  @NonNull
  public final TextView picker1Header;

  @NonNull
  public final TextView picker2Header;

  @NonNull
  public final TextView picker3Header;

  @NonNull
  public final SwitchCompat recordSetsSwitch;

  @NonNull
  public final SwitchCompat recordWeightsSwitch;

  @NonNull
  public final TextView repsTotal;

  /**
   * A nested ConstraintLayout found by id, distinct from rootView, which bind takes by cast and
   * never looks up.
   */
  @NonNull
  public final ConstraintLayout setsConstraintLayout;

  /**
   * Bound only; no adapter or layout manager is attached here.
   */
  @NonNull
  public final RecyclerView setsRecyclerView;

  @NonNull
  public final ImageView targetIcon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView weightsFormat;

  @NonNull
  public final LinearLayout weightsPickerLl;

  @NonNull
  public final TextView weightsTitle;

  @NonNull
  public final TextView weightsValue;

  /**
   * Private, so bind is the only way in, and it calls this only after all 43 lookups returned
   * non-null views.
   */
  private FragmentRepsAndSetsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addSetButton, @NonNull Barrier barrier1, @NonNull Barrier barrier2,
      @NonNull ImageView combineSetsButton, @NonNull SwitchCompat countInSwitch,
      @NonNull SwitchCompat countUpTimerSwitch, @NonNull TextView distanceFormat,
      @NonNull Button doneButton, @NonNull ImageView keypadIcon1,
      @NonNull GridLayout numberPadGridLayout, @NonNull NumberPicker numberPicker1,
      @NonNull NumberPicker numberPicker2, @NonNull NumberPicker numberPicker3,
      @NonNull NumberPicker numberPicker4, @NonNull NumberPicker numberPicker5,
      @NonNull TextView numberPickerDecimalPoint, @NonNull LinearLayout numberPickerLinearLayout,
      @NonNull Button numpad0, @NonNull Button numpad1, @NonNull Button numpad2,
      @NonNull Button numpad3, @NonNull Button numpad4, @NonNull Button numpad5,
      @NonNull Button numpad6, @NonNull Button numpad7, @NonNull Button numpad8,
      @NonNull Button numpad9, @NonNull ImageButton numpadBackspace,
      @NonNull ImageButton numpadCombine, @NonNull TextView picker1Header,
      @NonNull TextView picker2Header, @NonNull TextView picker3Header,
      @NonNull SwitchCompat recordSetsSwitch, @NonNull SwitchCompat recordWeightsSwitch,
      @NonNull TextView repsTotal, @NonNull ConstraintLayout setsConstraintLayout,
      @NonNull RecyclerView setsRecyclerView, @NonNull ImageView targetIcon, @NonNull TextView title,
      @NonNull TextView weightsFormat, @NonNull LinearLayout weightsPickerLl,
      @NonNull TextView weightsTitle, @NonNull TextView weightsValue) {
    this.rootView = rootView;
    this.addSetButton = addSetButton;
    this.barrier1 = barrier1;
    this.barrier2 = barrier2;
    this.combineSetsButton = combineSetsButton;
    this.countInSwitch = countInSwitch;
    this.countUpTimerSwitch = countUpTimerSwitch;
    this.distanceFormat = distanceFormat;
    this.doneButton = doneButton;
    this.keypadIcon1 = keypadIcon1;
    this.numberPadGridLayout = numberPadGridLayout;
    this.numberPicker1 = numberPicker1;
    this.numberPicker2 = numberPicker2;
    this.numberPicker3 = numberPicker3;
    this.numberPicker4 = numberPicker4;
    this.numberPicker5 = numberPicker5;
    this.numberPickerDecimalPoint = numberPickerDecimalPoint;
    this.numberPickerLinearLayout = numberPickerLinearLayout;
    this.numpad0 = numpad0;
    this.numpad1 = numpad1;
    this.numpad2 = numpad2;
    this.numpad3 = numpad3;
    this.numpad4 = numpad4;
    this.numpad5 = numpad5;
    this.numpad6 = numpad6;
    this.numpad7 = numpad7;
    this.numpad8 = numpad8;
    this.numpad9 = numpad9;
    this.numpadBackspace = numpadBackspace;
    this.numpadCombine = numpadCombine;
    this.picker1Header = picker1Header;
    this.picker2Header = picker2Header;
    this.picker3Header = picker3Header;
    this.recordSetsSwitch = recordSetsSwitch;
    this.recordWeightsSwitch = recordWeightsSwitch;
    this.repsTotal = repsTotal;
    this.setsConstraintLayout = setsConstraintLayout;
    this.setsRecyclerView = setsRecyclerView;
    this.targetIcon = targetIcon;
    this.title = title;
    this.weightsFormat = weightsFormat;
    this.weightsPickerLl = weightsPickerLl;
    this.weightsTitle = weightsTitle;
    this.weightsValue = weightsValue;
  }

  /**
   * Returns the same root instance on every call, for callers to attach or display as this
   * layout's hierarchy.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and false, so the root is created detached and without
   * LayoutParams derived from any parent.
   */
  @NonNull
  public static FragmentRepsAndSetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRepsAndSetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build the root's LayoutParams
    // from parent while returning the layout's own root rather than parent, which is the view bind
    // needs.
    View root = inflater.inflate(R.layout.fragment_reps_and_sets, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails on the first id that cannot be found; later ids are not checked.
   */
  @NonNull
  public static FragmentRepsAndSetsBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that after the labeled block it still names the
    // view whose lookup failed.
    int id;
    // Every failed lookup breaks out of this block, skipping the constructor and reaching the
    // throw; success returns from inside, so the code after the block runs only on failure.
    missingId: {
      id = R.id.add_set_button;
      // ViewBindings.findChildViewById searches rootView's children, not rootView itself; the cast
      // throws ClassCastException if a view with this id has another type.
      ImageView addSetButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (addSetButton == null) {
        break missingId;
      }

      id = R.id.barrier1;
      Barrier barrier1 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      id = R.id.barrier2;
      Barrier barrier2 = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier2 == null) {
        break missingId;
      }

      id = R.id.combine_sets_button;
      ImageView combineSetsButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (combineSetsButton == null) {
        break missingId;
      }

      id = R.id.count_in_switch;
      SwitchCompat countInSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (countInSwitch == null) {
        break missingId;
      }

      id = R.id.count_up_timer_switch;
      SwitchCompat countUpTimerSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (countUpTimerSwitch == null) {
        break missingId;
      }

      id = R.id.distance_format;
      TextView distanceFormat = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (distanceFormat == null) {
        break missingId;
      }

      id = R.id.done_button;
      Button doneButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.keypad_icon1;
      ImageView keypadIcon1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (keypadIcon1 == null) {
        break missingId;
      }

      id = R.id.number_pad_grid_layout;
      GridLayout numberPadGridLayout = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (numberPadGridLayout == null) {
        break missingId;
      }

      // Pickers are checked in order 1 to 5, so if pickers 2 and 4 are both absent the message
      // names number_picker_2.
      id = R.id.number_picker_1;
      NumberPicker numberPicker1 = (NumberPicker) ViewBindings.findChildViewById(rootView, id);
      if (numberPicker1 == null) {
        break missingId;
      }

      id = R.id.number_picker_2;
      NumberPicker numberPicker2 = (NumberPicker) ViewBindings.findChildViewById(rootView, id);
      if (numberPicker2 == null) {
        break missingId;
      }

      id = R.id.number_picker_3;
      NumberPicker numberPicker3 = (NumberPicker) ViewBindings.findChildViewById(rootView, id);
      if (numberPicker3 == null) {
        break missingId;
      }

      id = R.id.number_picker_4;
      NumberPicker numberPicker4 = (NumberPicker) ViewBindings.findChildViewById(rootView, id);
      if (numberPicker4 == null) {
        break missingId;
      }

      id = R.id.number_picker_5;
      NumberPicker numberPicker5 = (NumberPicker) ViewBindings.findChildViewById(rootView, id);
      if (numberPicker5 == null) {
        break missingId;
      }

      id = R.id.number_picker_decimal_point;
      TextView numberPickerDecimalPoint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numberPickerDecimalPoint == null) {
        break missingId;
      }

      id = R.id.number_picker_linear_layout;
      LinearLayout numberPickerLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (numberPickerLinearLayout == null) {
        break missingId;
      }

      // The ten digit buttons are checked from 0 to 9, before the two ImageButtons.
      id = R.id.numpad_0;
      Button numpad0 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (numpad0 == null) {
        break missingId;
      }

      id = R.id.numpad_1;
      Button numpad1 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (numpad1 == null) {
        break missingId;
      }

      id = R.id.numpad_2;
      Button numpad2 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (numpad2 == null) {
        break missingId;
      }

      id = R.id.numpad_3;
      Button numpad3 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (numpad3 == null) {
        break missingId;
      }

      id = R.id.numpad_4;
      Button numpad4 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (numpad4 == null) {
        break missingId;
      }

      id = R.id.numpad_5;
      Button numpad5 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (numpad5 == null) {
        break missingId;
      }

      id = R.id.numpad_6;
      Button numpad6 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (numpad6 == null) {
        break missingId;
      }

      id = R.id.numpad_7;
      Button numpad7 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (numpad7 == null) {
        break missingId;
      }

      id = R.id.numpad_8;
      Button numpad8 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (numpad8 == null) {
        break missingId;
      }

      id = R.id.numpad_9;
      Button numpad9 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (numpad9 == null) {
        break missingId;
      }

      id = R.id.numpad_backspace;
      ImageButton numpadBackspace = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (numpadBackspace == null) {
        break missingId;
      }

      id = R.id.numpad_combine;
      ImageButton numpadCombine = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (numpadCombine == null) {
        break missingId;
      }

      id = R.id.picker_1_header;
      TextView picker1Header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (picker1Header == null) {
        break missingId;
      }

      id = R.id.picker_2_header;
      TextView picker2Header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (picker2Header == null) {
        break missingId;
      }

      id = R.id.picker_3_header;
      TextView picker3Header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (picker3Header == null) {
        break missingId;
      }

      id = R.id.record_sets_switch;
      SwitchCompat recordSetsSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (recordSetsSwitch == null) {
        break missingId;
      }

      id = R.id.record_weights_switch;
      SwitchCompat recordWeightsSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (recordWeightsSwitch == null) {
        break missingId;
      }

      id = R.id.reps_total;
      TextView repsTotal = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (repsTotal == null) {
        break missingId;
      }

      id = R.id.sets_constraint_layout;
      ConstraintLayout setsConstraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (setsConstraintLayout == null) {
        break missingId;
      }

      id = R.id.sets_recycler_view;
      RecyclerView setsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (setsRecyclerView == null) {
        break missingId;
      }

      id = R.id.target_icon;
      ImageView targetIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (targetIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.weights_format;
      TextView weightsFormat = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (weightsFormat == null) {
        break missingId;
      }

      id = R.id.weights_picker_ll;
      LinearLayout weightsPickerLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (weightsPickerLl == null) {
        break missingId;
      }

      id = R.id.weights_title;
      TextView weightsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (weightsTitle == null) {
        break missingId;
      }

      id = R.id.weights_value;
      TextView weightsValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (weightsValue == null) {
        break missingId;
      }

      // The root is cast only here, after every child is found, so a root of another type throws
      // ClassCastException instead of the missing-view message.
      return new FragmentRepsAndSetsBinding((ConstraintLayout) rootView, addSetButton, barrier1,
          barrier2, combineSetsButton, countInSwitch, countUpTimerSwitch, distanceFormat,
          doneButton, keypadIcon1, numberPadGridLayout, numberPicker1, numberPicker2,
          numberPicker3, numberPicker4, numberPicker5, numberPickerDecimalPoint,
          numberPickerLinearLayout, numpad0, numpad1, numpad2, numpad3, numpad4, numpad5, numpad6,
          numpad7, numpad8, numpad9, numpadBackspace, numpadCombine, picker1Header, picker2Header,
          picker3Header, recordSetsSwitch, recordWeightsSwitch, repsTotal, setsConstraintLayout,
          setsRecyclerView, targetIcon, title, weightsFormat, weightsPickerLl, weightsTitle,
          weightsValue);
    }
    // Turns the numeric ID into its resource name so the message names the view, e.g. "Missing
    // required view with ID: com.galreria.ultimatechallenge:id/done_button".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that catch it see the same type whichever of the
    // 43 ids is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
