/*
 * Binds the fragment_splash layout, whose FrameLayout root holds one TextView. bind reuses the
 * root as splashFragFrameLayout and looks up the text view by id. It returns a binding only when
 * that view is found, and otherwise throws a NullPointerException naming the id.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class FragmentSplashBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout splashFragFrameLayout;

  @NonNull
  public final TextView welcomeFragmentText;

  private FragmentSplashBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout splashFragFrameLayout, @NonNull TextView welcomeFragmentText) {
    this.rootView = rootView;
    this.splashFragFrameLayout = splashFragFrameLayout;
    this.welcomeFragmentText = welcomeFragmentText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the FrameLayout root, not parent, is what bind receives.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken by cast because findChildViewById never matches the root, so splashFragFrameLayout
      // and rootView are the same object.
      FrameLayout splashFragFrameLayout = (FrameLayout) rootView;

      id = R.id.welcome_fragment_text;
      TextView welcomeFragmentText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (welcomeFragmentText == null) {
        break missingId;
      }

      return new FragmentSplashBinding((FrameLayout) rootView, splashFragFrameLayout,
          welcomeFragmentText);
    }
    // With a single lookup, id here is always welcome_fragment_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
