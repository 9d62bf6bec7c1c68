/*
 * Gives typed access to the import and export screen: its confirm, export and import buttons,
 * warning and status texts, and a progress bar. inflate builds the tree from
 * fragment_import_database and passes it to bind. bind resolves every required child before the
 * private constructor runs, so each field of a returned binding is set. The root must be a
 * ConstraintLayout, and it also serves as importDatabaseFramelayout.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

public final class FragmentImportDatabaseBinding {
  private final ConstraintLayout rootView;

  public final Button confirmButton;

  public final Button exportButton;

  public final Button importButton;

  public final ConstraintLayout importDatabaseFramelayout;

  public final TextView importDatabaseWarning;

  public final TextView importExportStatus;

  public final ProgressBar progressbar;

  private FragmentImportDatabaseBinding(ConstraintLayout rootView,
      Button confirmButton, Button exportButton, Button importButton,
      ConstraintLayout importDatabaseFramelayout,
      TextView importDatabaseWarning, TextView importExportStatus,
      ProgressBar progressbar) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.exportButton = exportButton;
    this.importButton = importButton;
    this.importDatabaseFramelayout = importDatabaseFramelayout;
    this.importDatabaseWarning = importDatabaseWarning;
    this.importExportStatus = importExportStatus;
    this.progressbar = progressbar;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public static FragmentImportDatabaseBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated against parent for its layout parameters but attached only when
   * attachToParent is true, which then needs a non-null parent.
   */
  public static FragmentImportDatabaseBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_import_database, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * IDs are checked in order from confirm_button to progressbar; the first one missing ends the
   * search and is the only one reported.
   */
  public static FragmentImportDatabaseBinding bind(View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it holds the ID that returned null.
    missingId: {
      id = R.id.confirm_button;
      Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.export_button;
      Button exportButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      id = R.id.import_button;
      Button importButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (importButton == null) {
        break missingId;
      }

      // The root doubles as this field, so it is cast, not looked up; a root of another type
      // throws ClassCastException here, after the three buttons were found.
      ConstraintLayout importDatabaseFramelayout = (ConstraintLayout) rootView;

      id = R.id.import_database_warning;
      TextView importDatabaseWarning = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (importDatabaseWarning == null) {
        break missingId;
      }

      id = R.id.import_export_status;
      TextView importExportStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (importExportStatus == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      return new FragmentImportDatabaseBinding((ConstraintLayout) rootView, confirmButton,
          exportButton, importButton, importDatabaseFramelayout, importDatabaseWarning,
          importExportStatus, progressbar);
    }
    // getResourceName gives package, type and entry; a missing progress bar yields a message
    // ending in id/progressbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
