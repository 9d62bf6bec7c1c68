package com.galreria.ultimatechallenge;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the widget's exercise list a StreakRemoteViewsFactory; StreakWidgetProvider points the
 * remote adapter here, and the intent carries the widget's size and position.
 */
public class StreakWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StreakRemoteViewsFactory(getApplicationContext(), intent);
    }
}
