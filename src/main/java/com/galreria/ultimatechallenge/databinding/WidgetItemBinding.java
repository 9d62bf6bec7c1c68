/*
 * Wraps the views of the widget_item layout in typed fields, filled in a single pass by bind. The
 * two inflate methods build the view tree and then call bind, and bind can also be called on a
 * view that is already inflated. bind looks up each required child by id in a fixed order, and the
 * first lookup that finds nothing ends the process with an exception naming that id. The root
 * RelativeLayout is held both as rootView and as widgetItemContainer.
 */
package com.galreria.ultimatechallenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.galreria.ultimatechallenge.R;

/** View binding for res/layout/widget_item.xml. */
public final class WidgetItemBinding
{
    /**
     * Root of the hierarchy, returned by getRoot and also stored as widgetItemContainer.
     */
    private final RelativeLayout rootView;
    /**
     * Every public view field is final and, because bind returns only after all lookups succeed,
     * is non-null in any instance it returns.
     */
    public final LinearLayout stats1Ll;
    public final TextView stats1Title;
    public final TextView stats1Value;
    public final LinearLayout stats2Ll;
    public final TextView stats2Title;
    public final TextView stats2Value;
    /**
     * Stats group 3 binds only a title and a value; no container row for it is looked up, unlike
     * groups 1, 2, 4 and 5.
     */
    public final TextView stats3Title;
    public final TextView stats3Value;
    public final LinearLayout stats4Ll;
    public final TextView stats4Title;
    public final TextView stats4Value;
    public final LinearLayout stats5Ll;
    public final TextView stats5Title;
    public final TextView stats5Value;
    public final ImageView widgetChart;
    public final TextView widgetCompleted;
    /**
     * Bound as a LinearLayout whatever its name says, so the layout element with this id must be a
     * LinearLayout or a subclass.
     */
    public final LinearLayout widgetConstraintLayout;
    public final ImageView widgetIcon;
    /**
     * Same object as rootView, because the root element carries this id.
     */
    public final RelativeLayout widgetItemContainer;
    public final LinearLayout widgetLinearLayout;
    public final LinearLayout widgetStatsLl;
    public final LinearLayout widgetStreakLl;
    public final TextView widgetStreakTitle;
    public final TextView widgetStreakValue;
    public final TextView widgetTarget;

    /**
     * Private so that instances come only from bind, after every view has been found.
     */
    private WidgetItemBinding(RelativeLayout rootView, LinearLayout stats1Ll,
            TextView stats1Title, TextView stats1Value,
            LinearLayout stats2Ll, TextView stats2Title,
            TextView stats2Value, TextView stats3Title,
            TextView stats3Value, LinearLayout stats4Ll,
            TextView stats4Title, TextView stats4Value,
            LinearLayout stats5Ll, TextView stats5Title,
            TextView stats5Value, ImageView widgetChart,
            TextView widgetCompleted, LinearLayout widgetConstraintLayout,
            ImageView widgetIcon, RelativeLayout widgetItemContainer,
            LinearLayout widgetLinearLayout, LinearLayout widgetStatsLl,
            LinearLayout widgetStreakLl, TextView widgetStreakTitle,
            TextView widgetStreakValue, TextView widgetTarget)
    {
        this.rootView = rootView;
        this.stats1Ll = stats1Ll;
        this.stats1Title = stats1Title;
        this.stats1Value = stats1Value;
        this.stats2Ll = stats2Ll;
        this.stats2Title = stats2Title;
        this.stats2Value = stats2Value;
        this.stats3Title = stats3Title;
        this.stats3Value = stats3Value;
        this.stats4Ll = stats4Ll;
        this.stats4Title = stats4Title;
        this.stats4Value = stats4Value;
        this.stats5Ll = stats5Ll;
        this.stats5Title = stats5Title;
        this.stats5Value = stats5Value;
        this.widgetChart = widgetChart;
        this.widgetCompleted = widgetCompleted;
        this.widgetConstraintLayout = widgetConstraintLayout;
        this.widgetIcon = widgetIcon;
        this.widgetItemContainer = widgetItemContainer;
        this.widgetLinearLayout = widgetLinearLayout;
        this.widgetStatsLl = widgetStatsLl;
        this.widgetStreakLl = widgetStreakLl;
        this.widgetStreakTitle = widgetStreakTitle;
        this.widgetStreakValue = widgetStreakValue;
        this.widgetTarget = widgetTarget;
    }

    /**
     * Returns the root view for the caller to attach or display.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root's XML layout params are not resolved against one.
     */
    public static WidgetItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WidgetItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Always inflated with attach false, so inflate returns this layout's root; when
        // requested, attachment is done next by hand.
        View root = inflater.inflate(R.layout.widget_item, parent, false);
        // parent must be non-null whenever attachToParent is true, since it is used directly here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Same lookup scheme as the other bindings: ids are checked in a fixed order and the first one
     * missing is reported. For example, if stats2_title and widget_target are both absent, the
     * message names stats2_title.
     */
    public static WidgetItemBinding bind(View rootView) {
        int id;
        // Any break leaves this block early, skipping the return and reaching the throw below.
        missingId: {
            // id is updated before each lookup so that, on failure, it still holds the id of the
            // view that was not found.
            id = R.id.stats1_ll;
            // Searches the children of rootView; the cast fails with ClassCastException if the
            // view with this id is not a LinearLayout.
            LinearLayout stats1Ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (stats1Ll == null) {
                break missingId;
            }

            id = R.id.stats1_title;
            TextView stats1Title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (stats1Title == null) {
                break missingId;
            }

            id = R.id.stats1_value;
            TextView stats1Value = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (stats1Value == null) {
                break missingId;
            }

            id = R.id.stats2_ll;
            LinearLayout stats2Ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (stats2Ll == null) {
                break missingId;
            }

            id = R.id.stats2_title;
            TextView stats2Title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (stats2Title == null) {
                break missingId;
            }

            id = R.id.stats2_value;
            TextView stats2Value = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (stats2Value == null) {
                break missingId;
            }

            id = R.id.stats3_title;
            TextView stats3Title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (stats3Title == null) {
                break missingId;
            }

            id = R.id.stats3_value;
            TextView stats3Value = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (stats3Value == null) {
                break missingId;
            }

            id = R.id.stats4_ll;
            LinearLayout stats4Ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (stats4Ll == null) {
                break missingId;
            }

            id = R.id.stats4_title;
            TextView stats4Title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (stats4Title == null) {
                break missingId;
            }

            id = R.id.stats4_value;
            TextView stats4Value = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (stats4Value == null) {
                break missingId;
            }

            id = R.id.stats5_ll;
            LinearLayout stats5Ll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (stats5Ll == null) {
                break missingId;
            }

            id = R.id.stats5_title;
            TextView stats5Title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (stats5Title == null) {
                break missingId;
            }

            id = R.id.stats5_value;
            TextView stats5Value = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (stats5Value == null) {
                break missingId;
            }

            // Bound as an ImageView, so whatever the widget shows in this slot is set as an image
            // rather than drawn by a chart view.
            id = R.id.widget_chart;
            ImageView widgetChart = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (widgetChart == null) {
                break missingId;
            }

            id = R.id.widget_completed;
            TextView widgetCompleted = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (widgetCompleted == null) {
                break missingId;
            }

            id = R.id.widget_constraint_layout;
            LinearLayout widgetConstraintLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (widgetConstraintLayout == null) {
                break missingId;
            }

            id = R.id.widget_icon;
            ImageView widgetIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (widgetIcon == null) {
                break missingId;
            }

            // Taken from rootView by cast instead of a lookup, because this id belongs to the
            // root; rootView must be a RelativeLayout.
            RelativeLayout widgetItemContainer = (RelativeLayout) rootView;

            id = R.id.widget_linear_layout;
            LinearLayout widgetLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (widgetLinearLayout == null) {
                break missingId;
            }

            id = R.id.widget_stats_ll;
            LinearLayout widgetStatsLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (widgetStatsLl == null) {
                break missingId;
            }

            id = R.id.widget_streak_ll;
            LinearLayout widgetStreakLl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (widgetStreakLl == null) {
                break missingId;
            }

            id = R.id.widget_streak_title;
            TextView widgetStreakTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (widgetStreakTitle == null) {
                break missingId;
            }

            id = R.id.widget_streak_value;
            TextView widgetStreakValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (widgetStreakValue == null) {
                break missingId;
            }

            id = R.id.widget_target;
            TextView widgetTarget = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (widgetTarget == null) {
                break missingId;
            }

            // Reached only when every lookup above succeeded; rootView and widgetItemContainer
            // refer to the same view.
            return new WidgetItemBinding((RelativeLayout) rootView, stats1Ll, stats1Title,
                    stats1Value, stats2Ll, stats2Title, stats2Value, stats3Title, stats3Value,
                    stats4Ll, stats4Title, stats4Value, stats5Ll, stats5Title, stats5Value,
                    widgetChart, widgetCompleted, widgetConstraintLayout, widgetIcon,
                    widgetItemContainer, widgetLinearLayout, widgetStatsLl, widgetStreakLl,
                    widgetStreakTitle, widgetStreakValue, widgetTarget);
        }
        // Turns the id of the failed lookup into a resource name, such as package:id/entry, for
        // the error message.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException so a missing view fails at bind time rather than later,
        // when a null field would be used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
