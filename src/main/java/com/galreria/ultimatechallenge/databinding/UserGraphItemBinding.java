/*
 * Wraps the views of the user_graph_item layout so callers can reach them through typed fields
 * instead of repeated id lookups. Callers use one of the two inflate methods, or call bind
 * directly on an already inflated view. bind finds every required child by id, then passes them to
 * the private constructor, which only stores them. If any required view is absent, bind stops and
 * throws, naming the first missing id. The root ConstraintLayout is exposed twice: through getRoot
 * and through userWrapperConstraintLayout.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.CombinedChart;
import com.galreria.ultimatechallenge.R;

/** View binding for res/layout/user_graph_item.xml. */
public final class UserGraphItemBinding
{
    /**
     * Root of the inflated hierarchy, returned by getRoot; kept private so callers reach it only
     * through that accessor.
     */
    private final ConstraintLayout rootView;
    /**
     * Each public view field is assigned once in the constructor and, because bind returns only
     * after every lookup succeeds, is never null in an instance that bind returns.
     */
    public final TextView date;
    public final TextView exerciseDesc;
    public final TextView field2Header;
    public final LinearLayout field2Ll;
    public final TextView field2Value;
    public final TextView field3Header;
    public final LinearLayout field3Ll;
    public final TextView field3Value;
    public final TextView field4Header;
    public final LinearLayout field4Ll;
    public final TextView field4Value;
    public final TextView field5Header;
    public final LinearLayout field5Ll;
    public final TextView field5Value;
    public final TextView field6Header;
    public final LinearLayout field6Ll;
    public final TextView field6Value;
    public final TextView field7Header;
    public final LinearLayout field7Ll;
    public final TextView field7Value;
    public final TextView field8Header;
    public final LinearLayout field8Ll;
    public final TextView field8Value;
    public final FrameLayout fragmentUserGraphLayout;
    public final LinearLayout graphTodayLl;
    public final ImageView icon;
    public final ImageView modeIcon;
    public final TextView numActivities;
    public final FrameLayout opaqueFramelayout;
    public final TextView reps;
    public final LinearLayout row1LinearLayout;
    public final LinearLayout row2LinearLayout;
    public final LinearLayout row3LinearLayout;
    public final LinearLayout thinWhiteLine;
    /**
     * Chart view from the MPAndroidChart library; a CombinedChart can draw several data set types
     * in one chart area.
     */
    public final CombinedChart userChart;
    /**
     * Holds the same object as rootView, because the root element carries this id; it is not a
     * separate child view.
     */
    public final ConstraintLayout userWrapperConstraintLayout;
    public final TextView weights;
    public final ImageView weightsIcon;
    public final LinearLayout weightsLinearLayout;

    /**
     * Private so that bind is the only way to build an instance, which ensures every argument has
     * already been checked for null.
     */
    private UserGraphItemBinding(ConstraintLayout rootView, TextView date,
            TextView exerciseDesc, TextView field2Header,
            LinearLayout field2Ll, TextView field2Value,
            TextView field3Header, LinearLayout field3Ll,
            TextView field3Value, TextView field4Header,
            LinearLayout field4Ll, TextView field4Value,
            TextView field5Header, LinearLayout field5Ll,
            TextView field5Value, TextView field6Header,
            LinearLayout field6Ll, TextView field6Value,
            TextView field7Header, LinearLayout field7Ll,
            TextView field7Value, TextView field8Header,
            LinearLayout field8Ll, TextView field8Value,
            FrameLayout fragmentUserGraphLayout, LinearLayout graphTodayLl,
            ImageView icon, ImageView modeIcon, TextView numActivities,
            FrameLayout opaqueFramelayout, TextView reps,
            LinearLayout row1LinearLayout, LinearLayout row2LinearLayout,
            LinearLayout row3LinearLayout, LinearLayout thinWhiteLine,
            CombinedChart userChart, ConstraintLayout userWrapperConstraintLayout,
            TextView weights, ImageView weightsIcon,
            LinearLayout weightsLinearLayout)
    {
        // Plain assignments with no checks; validation happens in bind before this runs.
        this.rootView = rootView;
        this.date = date;
        this.exerciseDesc = exerciseDesc;
        this.field2Header = field2Header;
        this.field2Ll = field2Ll;
        this.field2Value = field2Value;
        this.field3Header = field3Header;
        this.field3Ll = field3Ll;
        this.field3Value = field3Value;
        this.field4Header = field4Header;
        this.field4Ll = field4Ll;
        this.field4Value = field4Value;
        this.field5Header = field5Header;
        this.field5Ll = field5Ll;
        this.field5Value = field5Value;
        this.field6Header = field6Header;
        this.field6Ll = field6Ll;
        this.field6Value = field6Value;
        this.field7Header = field7Header;
        this.field7Ll = field7Ll;
        this.field7Value = field7Value;
        this.field8Header = field8Header;
        this.field8Ll = field8Ll;
        this.field8Value = field8Value;
        this.fragmentUserGraphLayout = fragmentUserGraphLayout;
        this.graphTodayLl = graphTodayLl;
        this.icon = icon;
        this.modeIcon = modeIcon;
        this.numActivities = numActivities;
        this.opaqueFramelayout = opaqueFramelayout;
        this.reps = reps;
        this.row1LinearLayout = row1LinearLayout;
        this.row2LinearLayout = row2LinearLayout;
        this.row3LinearLayout = row3LinearLayout;
        this.thinWhiteLine = thinWhiteLine;
        this.userChart = userChart;
        this.userWrapperConstraintLayout = userWrapperConstraintLayout;
        this.weights = weights;
        this.weightsIcon = weightsIcon;
        this.weightsLinearLayout = weightsLinearLayout;
    }

    /**
     * Returns the top-level view, which callers add to a window, a list row or a parent layout.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root's layout params from the XML are not
     * resolved against a parent.
     */
    public static UserGraphItemBinding inflate(LayoutInflater inflater) {
        // Delegates to the three-argument form, so both paths share the same inflate-then-bind
        // steps.
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, since it is used directly to add the
     * view.
     */
    public static UserGraphItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, so the call returns the layout's own root
        // rather than the parent; the parent is still used to work out layout params.
        View root = inflater.inflate(R.layout.user_graph_item, parent, false);
        // The view is attached by hand after inflation, so the return value of inflate is always
        // the root that bind expects.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after attachment, so if a required view is missing the root is already in
        // the parent when the exception is thrown.
        return bind(root);
    }

    /**
     * Looks up each required view in a fixed order and returns a binding only if all are found;
     * otherwise it throws. Works on any view whose hierarchy contains these ids, not only one
     * produced by inflate here.
     */
    public static UserGraphItemBinding bind(View rootView) {
        // Holds the id of the view currently being looked up, so that after a failed lookup it
        // still names the view that was missing.
        int id;
        // Labeled block used as a single exit for failure: any break skips the return below and
        // falls through to the throw after the block.
        missingId: {
            // The id is set before each lookup so the error message names the view that failed.
            // For example, if both field3_value and reps are missing, the message names
            // field3_value, since it is checked first.
            id = R.id.date;
            // findChildViewById searches the children of rootView rather than rootView itself; the
            // cast assumes the layout declares this id on a TextView or a subclass, and a
            // different type gives a ClassCastException instead of the missing-view error.
            TextView date = (TextView) ViewBindings.findChildViewById(rootView, id);
            // A null result means the id is not present under rootView, so the block is left and
            // bind goes on to throw.
            if (date == null) {
                break missingId;
            }

            id = R.id.exercise_desc;
            TextView exerciseDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (exerciseDesc == null) {
                break missingId;
            }

            id = R.id.field2_header;
            TextView field2Header = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (field2Header == null) {
                break missingId;
            }

            id = R.id.field2_ll;
            LinearLayout field2Ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (field2Ll == null) {
                break missingId;
            }

            id = R.id.field2_value;
            TextView field2Value = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (field2Value == null) {
                break missingId;
            }

            id = R.id.field3_header;
            TextView field3Header = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (field3Header == null) {
                break missingId;
            }

            id = R.id.field3_ll;
            LinearLayout field3Ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (field3Ll == null) {
                break missingId;
            }

            id = R.id.field3_value;
            TextView field3Value = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (field3Value == null) {
                break missingId;
            }

            id = R.id.field4_header;
            TextView field4Header = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (field4Header == null) {
                break missingId;
            }

            id = R.id.field4_ll;
            LinearLayout field4Ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (field4Ll == null) {
                break missingId;
            }

            id = R.id.field4_value;
            TextView field4Value = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (field4Value == null) {
                break missingId;
            }

            id = R.id.field5_header;
            TextView field5Header = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (field5Header == null) {
                break missingId;
            }

            id = R.id.field5_ll;
            LinearLayout field5Ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (field5Ll == null) {
                break missingId;
            }

            id = R.id.field5_value;
            TextView field5Value = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (field5Value == null) {
                break missingId;
            }

            id = R.id.field6_header;
            TextView field6Header = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (field6Header == null) {
                break missingId;
            }

            id = R.id.field6_ll;
            LinearLayout field6Ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (field6Ll == null) {
                break missingId;
            }

            id = R.id.field6_value;
            TextView field6Value = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (field6Value == null) {
                break missingId;
            }

            id = R.id.field7_header;
            TextView field7Header = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (field7Header == null) {
                break missingId;
            }

            id = R.id.field7_ll;
            LinearLayout field7Ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (field7Ll == null) {
                break missingId;
            }

            id = R.id.field7_value;
            TextView field7Value = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (field7Value == null) {
                break missingId;
            }

            id = R.id.field8_header;
            TextView field8Header = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (field8Header == null) {
                break missingId;
            }

            id = R.id.field8_ll;
            LinearLayout field8Ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (field8Ll == null) {
                break missingId;
            }

            id = R.id.field8_value;
            TextView field8Value = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (field8Value == null) {
                break missingId;
            }

            // Layout containers are checked the same way as the text and image views; a missing
            // container fails the binding just as a missing label does.
            id = R.id.fragment_user_graph_layout;
            FrameLayout fragmentUserGraphLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (fragmentUserGraphLayout == null) {
                break missingId;
            }

            id = R.id.graph_today_ll;
            LinearLayout graphTodayLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (graphTodayLl == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.mode_icon;
            ImageView modeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (modeIcon == null) {
                break missingId;
            }

            id = R.id.num_activities;
            TextView numActivities = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (numActivities == null) {
                break missingId;
            }

            id = R.id.opaque_framelayout;
            FrameLayout opaqueFramelayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (opaqueFramelayout == null) {
                break missingId;
            }

            id = R.id.reps;
            TextView reps = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (reps == null) {
                break missingId;
            }

            id = R.id.row1_linear_layout;
            LinearLayout row1LinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (row1LinearLayout == null) {
                break missingId;
            }

            id = R.id.row2_linear_layout;
            LinearLayout row2LinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (row2LinearLayout == null) {
                break missingId;
            }

            id = R.id.row3_linear_layout;
            LinearLayout row3LinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (row3LinearLayout == null) {
                break missingId;
            }

            id = R.id.thin_white_line;
            LinearLayout thinWhiteLine = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (thinWhiteLine == null) {
                break missingId;
            }

            // The chart is cast to CombinedChart, so the layout element must be that class or a
            // subclass.
            id = R.id.user_chart;
            CombinedChart userChart = (CombinedChart) ViewBindings.findChildViewById(rootView, id);
            if (userChart == null) {
                break missingId;
            }

            // No lookup is needed here, because this id sits on the root itself; the cast requires
            // rootView to be a ConstraintLayout.
            ConstraintLayout userWrapperConstraintLayout = (ConstraintLayout) rootView;

            id = R.id.weights;
            TextView weights = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (weights == null) {
                break missingId;
            }

            id = R.id.weights_icon;
            ImageView weightsIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (weightsIcon == null) {
                break missingId;
            }

            id = R.id.weights_linear_layout;
            LinearLayout weightsLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (weightsLinearLayout == null) {
                break missingId;
            }

            // Reached only when every lookup above returned a non-null view; rootView is cast
            // again for the root field, giving the same object as userWrapperConstraintLayout.
            return new UserGraphItemBinding((ConstraintLayout) rootView, date, exerciseDesc,
                    field2Header, field2Ll, field2Value, field3Header, field3Ll, field3Value,
                    field4Header, field4Ll, field4Value, field5Header, field5Ll, field5Value,
                    field6Header, field6Ll, field6Value, field7Header, field7Ll, field7Value,
                    field8Header, field8Ll, field8Value, fragmentUserGraphLayout, graphTodayLl, icon,
                    modeIcon, numActivities, opaqueFramelayout, reps, row1LinearLayout,
                    row2LinearLayout, row3LinearLayout, thinWhiteLine, userChart,
                    userWrapperConstraintLayout, weights, weightsIcon, weightsLinearLayout);
        }
        // Converts the numeric id left by the last lookup into its resource name, in the form
        // package:type/entry, for a readable message.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports the missing view as a NullPointerException carrying the resource name, so no
        // partly filled binding ever reaches the caller.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
