/*
 * Binds the fragment_user_feed layout. inflate builds the view tree without attaching it and
 * optionally adds it to the parent, then bind looks up each required child by id and throws as
 * soon as one is missing. The layout's root ConstraintLayout is held twice, as the private root
 * behind getRoot and as userFeedConstraintLayout. All view fields are final, set once in the
 * private constructor.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

/**
 * Holds typed references to the views of the fragment_user_feed layout, built only through bind
 * or inflate.
 */
public final class FragmentUserFeedBinding {
  private final ConstraintLayout rootView;

  public final SwitchCompat appliesToAll;

  public final Button doneButton;

  public final SwitchCompat switch0;

  public final SwitchCompat switch1;

  public final SwitchCompat switch10;

  public final SwitchCompat switch11;

  public final SwitchCompat switch12;

  public final SwitchCompat switch13;

  public final SwitchCompat switch2;

  public final SwitchCompat switch3;

  public final SwitchCompat switch4;

  public final SwitchCompat switch5;

  public final SwitchCompat switch6;

  public final SwitchCompat switch7;

  public final SwitchCompat switch8;

  public final SwitchCompat switch9;

  public final ConstraintLayout userFeedConstraintLayout;

  /**
   * The switches are ordered by name as text, so switch10 to switch13 come between switch1 and
   * switch2. The call in bind must follow this order exactly, since the parameters share one type
   * and a swap would still compile.
   */
  private FragmentUserFeedBinding(ConstraintLayout rootView, SwitchCompat appliesToAll,
      Button doneButton, SwitchCompat switch0, SwitchCompat switch1, SwitchCompat switch10,
      SwitchCompat switch11, SwitchCompat switch12, SwitchCompat switch13, SwitchCompat switch2,
      SwitchCompat switch3, SwitchCompat switch4, SwitchCompat switch5, SwitchCompat switch6,
      SwitchCompat switch7, SwitchCompat switch8, SwitchCompat switch9,
      ConstraintLayout userFeedConstraintLayout) {
    this.rootView = rootView;
    this.appliesToAll = appliesToAll;
    this.doneButton = doneButton;
    this.switch0 = switch0;
    this.switch1 = switch1;
    this.switch10 = switch10;
    this.switch11 = switch11;
    this.switch12 = switch12;
    this.switch13 = switch13;
    this.switch2 = switch2;
    this.switch3 = switch3;
    this.switch4 = switch4;
    this.switch5 = switch5;
    this.switch6 = switch6;
    this.switch7 = switch7;
    this.switch8 = switch8;
    this.switch9 = switch9;
    this.userFeedConstraintLayout = userFeedConstraintLayout;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentUserFeedBinding inflate(LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  public static FragmentUserFeedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root, given the parent's layout
    // parameters when a parent is passed. Adding it separately keeps the return value the root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_user_feed, parent, false);
    // A true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentUserFeedBinding bind(View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Every failed lookup breaks out of this labeled block past the return, leaving id at the view
    // that was missing, so only the first missing view is reported.
    missingId: {
      id = R.id.applies_to_all;
      // findChildViewById searches the root's descendants, so the views may sit at any depth under
      // the root.
      SwitchCompat appliesToAll = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (appliesToAll == null) {
        break missingId;
      }

      id = R.id.done_button;
      Button doneButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // The switch checks run in the same text order as the parameters, so when several are
      // missing the earliest in this order is named.
      id = R.id.switch0;
      SwitchCompat switch0 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch0 == null) {
        break missingId;
      }

      id = R.id.switch1;
      SwitchCompat switch1 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch1 == null) {
        break missingId;
      }

      id = R.id.switch10;
      SwitchCompat switch10 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch10 == null) {
        break missingId;
      }

      id = R.id.switch11;
      SwitchCompat switch11 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch11 == null) {
        break missingId;
      }

      id = R.id.switch12;
      SwitchCompat switch12 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch12 == null) {
        break missingId;
      }

      id = R.id.switch13;
      SwitchCompat switch13 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch13 == null) {
        break missingId;
      }

      id = R.id.switch2;
      SwitchCompat switch2 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch2 == null) {
        break missingId;
      }

      id = R.id.switch3;
      SwitchCompat switch3 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch3 == null) {
        break missingId;
      }

      id = R.id.switch4;
      SwitchCompat switch4 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch4 == null) {
        break missingId;
      }

      id = R.id.switch5;
      SwitchCompat switch5 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch5 == null) {
        break missingId;
      }

      id = R.id.switch6;
      SwitchCompat switch6 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch6 == null) {
        break missingId;
      }

      id = R.id.switch7;
      SwitchCompat switch7 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch7 == null) {
        break missingId;
      }

      id = R.id.switch8;
      SwitchCompat switch8 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch8 == null) {
        break missingId;
      }

      id = R.id.switch9;
      SwitchCompat switch9 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch9 == null) {
        break missingId;
      }

      // The root itself is the constraint layout field, so both references point at one view. bind
      // therefore expects a ConstraintLayout root and fails with a cast error otherwise.
      ConstraintLayout userFeedConstraintLayout = (ConstraintLayout) rootView;

      return new FragmentUserFeedBinding((ConstraintLayout) rootView, appliesToAll, doneButton,
          switch0, switch1, switch10, switch11, switch12, switch13, switch2, switch3, switch4,
          switch5, switch6, switch7, switch8, switch9, userFeedConstraintLayout);
    }
    // getResourceName gives the full name in the form package:id/entry, so the message names the
    // exact view, for example one ending in id/switch5.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
