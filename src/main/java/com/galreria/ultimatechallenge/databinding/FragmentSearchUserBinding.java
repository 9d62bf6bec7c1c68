/*
 * Binds the fragment_search_user layout: a LinearLayout root holding a search icon and an
 * EditText. bind takes the root directly and looks up the two children by id. It builds the object
 * only if both lookups succeed; otherwise it throws a NullPointerException naming the missing id.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class FragmentSearchUserBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout searchUserLinearLayout;

  @NonNull
  public final ImageView userSearchBoxIcon;

  @NonNull
  public final EditText userSearchEditText;

  private FragmentSearchUserBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout searchUserLinearLayout, @NonNull ImageView userSearchBoxIcon,
      @NonNull EditText userSearchEditText) {
    this.rootView = rootView;
    this.searchUserLinearLayout = searchUserLinearLayout;
    this.userSearchBoxIcon = userSearchBoxIcon;
    this.userSearchEditText = userSearchEditText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Builds LayoutParams from parent without attaching, so bind gets the LinearLayout root and
    // not the parent.
    View root = inflater.inflate(R.layout.fragment_search_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchUserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as searchUserLinearLayout, so this field and rootView hold the same
      // object; it is cast rather than looked up because findChildViewById searches only children.
      LinearLayout searchUserLinearLayout = (LinearLayout) rootView;

      id = R.id.user_search_box_icon;
      ImageView userSearchBoxIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (userSearchBoxIcon == null) {
        break missingId;
      }

      id = R.id.user_search_edit_text;
      EditText userSearchEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (userSearchEditText == null) {
        break missingId;
      }

      return new FragmentSearchUserBinding((LinearLayout) rootView, searchUserLinearLayout,
          userSearchBoxIcon, userSearchEditText);
    }
    // Reached only after a break, with id set to whichever of the two lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
