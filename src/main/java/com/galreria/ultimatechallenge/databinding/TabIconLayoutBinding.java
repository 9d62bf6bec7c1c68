/*
 * Binds the tab_icon_layout layout, a LinearLayout root holding one ImageView, to typed
 * references. inflate builds the tree and calls bind. bind casts the root, looks up tab_icon and
 * returns the binding, or throws if tab_icon is absent.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class TabIconLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout iconLinearlayout;

  @NonNull
  public final ImageView tabIcon;

  private TabIconLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout iconLinearlayout, @NonNull ImageView tabIcon) {
    this.rootView = rootView;
    this.iconLinearlayout = iconLinearlayout;
    this.tabIcon = tabIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabIconLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached with no parent, so the caller places getRoot() into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabIconLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_icon_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabIconLayoutBinding bind(@NonNull View rootView) {
    // The root cast happens before any lookup. A root that is not a LinearLayout therefore throws
    // ClassCastException even if tab_icon exists.
    LinearLayout iconLinearlayout = (LinearLayout) rootView;

    // A missing child view is reported by its ID.
    int id;
    missingId: {
      id = R.id.tab_icon;
      ImageView tabIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tabIcon == null) {
        break missingId;
      }

      // rootView and iconLinearlayout are the same object, so either field reaches the root.
      return new TabIconLayoutBinding((LinearLayout) rootView, iconLinearlayout, tabIcon);
    }
    // Only tab_icon can fail here, so the message always names that ID when this line is reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
