/*
 * Builds intents for the map screen and for MainActivity. The three open methods start MapActivity
 * at once, with a string extra naming what to show (focus, point or poiId) and an optional title.
 * The two create methods only return MainActivity intents, which DeepLinkHelper places at the
 * bottom of its fallback PendingIntent stacks.
 */
package aero.developer.aca.foo.utils;

import aero.developer.aca.foo.activities.MainActivity;
import aero.developer.aca.foo.activities.MapActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MapIntentHelper {


    public static void openMapFocus(Context context, String focusPoint, String destination)
    {
        Bundle b = new Bundle();

        // focus is stored even when null, unlike point in openMapPoint, which is set only when
        // non-null. title is skipped when null or empty.
        b.putString("focus", focusPoint);

        if( destination != null && !destination.isEmpty() )
            b.putString("title", destination);

        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtras(b);

        context.startActivity(intent);
    }

    public static void openMapPoint(Context context, String point, String destination) {
        Bundle b = new Bundle();

        if( point != null )
            b.putString("point", point);

        if( destination != null && !destination.isEmpty() )
            b.putString("title", destination);

        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtras(b);

        context.startActivity(intent);
    }

    public static void openMapPoi(Context context, String id) {
        Bundle b = new Bundle();

        b.putString("poiId", id);

        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtras(b);

        context.startActivity(intent);
    }

    public static Intent createClearTopIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    public static Intent createMainIntentWithFlags(Context context) {
        Intent intent = new Intent(context, MainActivity.class);

        // NEW_TASK together with CLEAR_TASK starts MainActivity in a task emptied of its earlier
        // activities, which lets a non-activity context launch it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        return intent;
    }
}
