/*
 * Binds the views of one history entry layout to typed final fields. Both inflate overloads build
 * R.layout.item_history and delegate to bind. bind looks up fifteen children by id in a fixed
 * order, casts each to its declared type and passes them, with the root LinearLayout, to the
 * private constructor. If any lookup returns null, bind stops at that point and throws a
 * NullPointerException carrying that id's resource name, so a partly filled binding is never
 * returned.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class ItemHistoryBinding implements ViewBinding {
  /**
   * The root is not searched for. bind casts the passed view to LinearLayout only at construction,
   * so a root of another type fails after all lookups have succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView completeArrow;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView dateTitle;

  @NonNull
  public final ImageView exerciseIcon;

  @NonNull
  public final TextView exerciseIndicator;

  @NonNull
  public final LinearLayout exerciseLinearLayout;

  @NonNull
  public final TextView exerciseName;

  /**
   * Both cards, the constraint layout and the exercise linear layout are looked up as descendants,
   * like the text and image views. Each must therefore have its own id inside the root rather than
   * be the root.
   */
  @NonNull
  public final CardView itemHistoryCardview;

  @NonNull
  public final ConstraintLayout itemHistoryCl;

  @NonNull
  public final CardView motivationCardview;

  @NonNull
  public final TextView motivationText;

  @NonNull
  public final ImageView noteHint;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView target;

  @NonNull
  public final TextView total;

  /**
   * Stores the fifteen children and the root exactly as bind passes them; there is no null check
   * here because bind has already checked each one.
   */
  private ItemHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView completeArrow,
      @NonNull TextView date, @NonNull TextView dateTitle, @NonNull ImageView exerciseIcon,
      @NonNull TextView exerciseIndicator, @NonNull LinearLayout exerciseLinearLayout,
      @NonNull TextView exerciseName, @NonNull CardView itemHistoryCardview,
      @NonNull ConstraintLayout itemHistoryCl, @NonNull CardView motivationCardview,
      @NonNull TextView motivationText, @NonNull ImageView noteHint, @NonNull TextView status,
      @NonNull TextView target, @NonNull TextView total) {
    this.rootView = rootView;
    this.completeArrow = completeArrow;
    this.date = date;
    this.dateTitle = dateTitle;
    this.exerciseIcon = exerciseIcon;
    this.exerciseIndicator = exerciseIndicator;
    this.exerciseLinearLayout = exerciseLinearLayout;
    this.exerciseName = exerciseName;
    this.itemHistoryCardview = itemHistoryCardview;
    this.itemHistoryCl = itemHistoryCl;
    this.motivationCardview = motivationCardview;
    this.motivationText = motivationText;
    this.noteHint = noteHint;
    this.status = status;
    this.target = target;
    this.total = total;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Short form with no parent and no attaching, for callers that place the view themselves.
   */
  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, if given, only supplies layout params here; adding to it happens in the next step,
    // and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A child of the wrong class raises a ClassCastException from its cast, not the
   * NullPointerException used for missing ids.
   */
  @NonNull
  public static ItemHistoryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first one missing is reported below.
    int id;
    // break missingId leaves the block with id set to the id just searched, and the code after the
    // block reports it.
    missingId: {
      id = R.id.complete_arrow;
      ImageView completeArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (completeArrow == null) {
        break missingId;
      }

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

      id = R.id.exercise_icon;
      ImageView exerciseIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIcon == null) {
        break missingId;
      }

      id = R.id.exercise_indicator;
      TextView exerciseIndicator = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseIndicator == null) {
        break missingId;
      }

      id = R.id.exercise_linear_layout;
      LinearLayout exerciseLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (exerciseLinearLayout == null) {
        break missingId;
      }

      id = R.id.exercise_name;
      TextView exerciseName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (exerciseName == null) {
        break missingId;
      }

      id = R.id.item_history_cardview;
      CardView itemHistoryCardview = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (itemHistoryCardview == null) {
        break missingId;
      }

      id = R.id.item_history_cl;
      ConstraintLayout itemHistoryCl = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (itemHistoryCl == null) {
        break missingId;
      }

      id = R.id.motivation_cardview;
      CardView motivationCardview = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (motivationCardview == null) {
        break missingId;
      }

      id = R.id.motivation_text;
      TextView motivationText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (motivationText == null) {
        break missingId;
      }

      id = R.id.note_hint;
      ImageView noteHint = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (noteHint == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.target;
      TextView target = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (target == null) {
        break missingId;
      }

      // findChildViewById only searches under the rootView passed in, so a view with the same
      // total id in another tree, such as an item_country card, is never picked up.
      id = R.id.total;
      TextView total = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      return new ItemHistoryBinding((LinearLayout) rootView, completeArrow, date, dateTitle,
          exerciseIcon, exerciseIndicator, exerciseLinearLayout, exerciseName, itemHistoryCardview,
          itemHistoryCl, motivationCardview, motivationText, noteHint, status, target, total);
    }
    // For example, if date and status are both missing, date is checked first and is the one
    // named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
