package com.galreria.ultimatechallenge;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

/**
 * Widget host for the exercise list. It wires up the list adapter, the background colour and a
 * per-widget click broadcast.
 */
public class StreakWidgetProvider extends AppWidgetProvider {
    // Action broadcast when an item of the list widget is clicked
    public static final String CLICK_ACTION = "com.galreria.ultimatechallenge.CLICK";
    public static final String EXTRA_ITEM = "com.galreria.ultimatechallenge.EXTRA_ITEM";


    /**
     * These static fields are shared by every widget instance and are overwritten on each update.
     * The per-widget values actually travel in the service intent extras.
     */
    private static int mMinHeight;
    private static int mMinWidth;

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId, int position) {

        User user = User.get(context.getApplicationContext());
        // This builds ARGB with the alpha in the top byte. For example, alpha 0x80 and colour
        // 0x112233 give 0x80112233. The colour must fit in 0..0xFFFFFF, or it overlaps the alpha
        // byte. The later int cast keeps the low 32 bits.
        long color = ((long)user.getWidgetAlpha() <<  24) | user.getWidgetColor();

        // Here we setup the intent which points to the StreakWidgetService which will
        // provide the views for this collection.

        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        mMinWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        mMinHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

        Intent intent = new Intent(context, StreakWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("EXTRA_WIDGET_HEIGHT", mMinHeight);
        intent.putExtra("EXTRA_WIDGET_WIDTH", mMinWidth);
        intent.putExtra("EXTRA_WIDGET_POSITION", position);
        // When intents are compared, the extras are ignored, so we need to embed the extras
        // into the data so that the extras will not be ignored.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.streak_app_widget);
        rv.setRemoteAdapter(R.id.exercise_list, intent);

        // The empty view is displayed when the collection has no items. It should be a sibling
        // of the collection view.
        rv.setEmptyView(R.id.exercise_list, R.id.empty_view);

        rv.setInt(R.id.widget_container, "setBackgroundColor", (int)color); // long to int

        // Here we setup the a pending intent template. Individuals items of a collection
        // cannot setup their own pending intents, instead, the collection as a whole can
        // setup a pending intent template, and the individual items can set a fillInIntent
        // to create unique behavior on an item to item basis.
        Intent clickIntent = new Intent(context, StreakWidgetProvider.class);
        clickIntent.setAction(StreakWidgetProvider.CLICK_ACTION);
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Putting the intent into the data URI makes each widget id's PendingIntent distinct even
        // with request code 0. Without it, FLAG_UPDATE_CURRENT would overwrite the other widgets'
        // extras.
        clickIntent.setData(Uri.parse(clickIntent.toUri(Intent.URI_INTENT_SCHEME)));

        // FLAG_MUTABLE is needed so the items' fill-in intents can be merged into this template.
        PendingIntent clickPI = PendingIntent.getBroadcast(context, 0,
                clickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        rv.setPendingIntentTemplate(R.id.exercise_list, clickPI);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    /**
     * Returns the index of myWidgetId in appWidgetIds, or the array length when it is absent. For
     * example, [7, 12, 30] gives 1 for 12 and 3 for 99.
     */
    private int widgetPosition(int[] appWidgetIds, int myWidgetId) {
        int i = 0;
        for (int widgetId :
                appWidgetIds) {
            if (widgetId == myWidgetId) {
                break;
            } else {
                i = i + 1;
            }
        }
        return i;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int myWidgetId, Bundle newOptions) {
        int minWidth = newOptions
                .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = newOptions
                .getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

        ComponentName widget = new ComponentName(context.getApplicationContext(), StreakWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widget);

        mMinWidth = minWidth;
        mMinHeight = minHeight;

        updateAppWidget(context, appWidgetManager, myWidgetId, widgetPosition(appWidgetIds, myWidgetId));

    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        if (intent.getAction() != null) {
            // A click opens MainActivity on the tab of the exercise in the tapped row. Without a
            // row extra it falls back to the widget's index among all installed instances.
            if (intent.getAction().equals(CLICK_ACTION)) {

                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
                ComponentName widget = new ComponentName(context.getApplicationContext(), StreakWidgetProvider.class);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widget);

                // A selected widget action
                Intent i = new Intent(context.getApplicationContext(), MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("startingIcon", intent.getIntExtra(EXTRA_ITEM, widgetPosition(appWidgetIds, appWidgetId)));
                context.startActivity(i);
            }
        }

        // Still called so the standard widget broadcasts reach onUpdate and the other callbacks.
        super.onReceive(context, intent);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // update each of the widgets with the remote adapter
        ComponentName widget = new ComponentName(context.getApplicationContext(), StreakWidgetProvider.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(widget);
        for (int appWidgetId : appWidgetIds) {
            // Positions count across all installed widgets, as in resize and click handling.
            updateAppWidget(context, appWidgetManager, appWidgetId, widgetPosition(allWidgetIds, appWidgetId));
        }

        // Notify the appWidgetIds collection, not each appWidgetId
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.exercise_list);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
