package com.zenveza.infinite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenveza.infinite.db.PlayerDatabaseHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Set-up shared by the screen tests: media, the stored player, clicks that start a screen, flings. */
final class TestApp {

    private TestApp() {
    }

    /** MediaPlayer.create returns a player only for sources with media info. */
    static void fakeMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
    }

    private static SQLiteDatabase database() {
        return new PlayerDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    static void storePlayer(String name, int highScore) {
        ContentValues values = new ContentValues();
        values.put("player_name", name);
        values.put("player_high_score", highScore);
        database().insert("Player_Info", null, values);
    }

    /** The single stored row as "name:score", or null when there is none. */
    static String storedPlayer() {
        try (Cursor cursor = database().rawQuery("SELECT player_name, player_high_score FROM Player_Info", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) + ":" + cursor.getInt(1) : null;
        }
    }

    static int visibility(Activity activity, int viewId) {
        return activity.findViewById(viewId).getVisibility();
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Clicks the view and returns the intent of the screen that the click started. */
    static Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Sends a straight fling of dx, dy pixels taking durationMs to the view's touch listener. */
    static void fling(View.OnTouchListener listener, View view, float dx, float dy, long durationMs) {
        long down = SystemClock.uptimeMillis();
        int steps = 10;
        send(listener, view, down, down, MotionEvent.ACTION_DOWN, 100, 300);
        for (int i = 1; i <= steps; i++) {
            send(listener, view, down, down + durationMs * i / steps, MotionEvent.ACTION_MOVE,
                    100 + dx * i / steps, 300 + dy * i / steps);
        }
        send(listener, view, down, down + durationMs, MotionEvent.ACTION_UP, 100 + dx, 300 + dy);
    }

    private static void send(View.OnTouchListener listener, View view, long down, long time, int action,
            float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        listener.onTouch(view, event);
        event.recycle();
    }
}
