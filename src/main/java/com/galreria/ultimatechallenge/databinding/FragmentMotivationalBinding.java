/*
 * Binds the fragment_motivational layout, rooted at a ConstraintLayout, to three typed fields: a
 * CardView, a TextView and an ImageView. inflate builds the layout and passes its root to bind.
 * bind finds the three ids in order and throws a NullPointerException naming the first one absent,
 * so a constructed binding never holds a null view.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class FragmentMotivationalBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView motivationCardview;

  @NonNull
  public final TextView motivationText;

  @NonNull
  public final ImageView pinIcon;

  /**
   * Private, and reached only from bind once all three lookups succeed.
   */
  private FragmentMotivationalBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView motivationCardview, @NonNull TextView motivationText,
      @NonNull ImageView pinIcon) {
    this.rootView = rootView;
    this.motivationCardview = motivationCardview;
    this.motivationText = motivationText;
    this.pinIcon = pinIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMotivationalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMotivationalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand only when asked, so bind receives the layout
    // root rather than the parent. With attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_motivational, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMotivationalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order decides the reported id: if both motivation_cardview and pin_icon are
      // missing, the exception names motivation_cardview.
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

      id = R.id.pin_icon;
      ImageView pinIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pinIcon == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout last, so a root of another type fails with
      // ClassCastException only after all three children were found.
      return new FragmentMotivationalBinding((ConstraintLayout) rootView, motivationCardview,
          motivationText, pinIcon);
    }
    // Maps the id left by the failed lookup to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
