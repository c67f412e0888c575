/*
 * Writes events into the device calendar through the CalendarContract provider. addCalendarEvent
 * looks for the app's own calendar by account name and creates one with createCalendarUser when
 * none is found. It then inserts the event and, when an alarm with a positive lead time is
 * requested, adds a reminder through addEventReminder. Both insert methods return false when
 * WRITE_CALENDAR is not granted. Start and end times arrive as text and are parsed by one shared
 * formatter.
 */
package com.quavavo.o2o.event;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarEventHelper {

    private Context mContext;

    public CalendarEventHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Expects text such as year-month-day followed by 24-hour time with seconds, and reads it in
     * the device's default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Returns false if permission is missing, the description is empty, either time is empty, or a
     * time cannot be parsed; an empty title is replaced by a default label instead. hasAlarm is
     * stored on the event even when advanceTime is zero or negative, but a reminder row is added
     * only for a positive advanceTime, and the result then comes from addEventReminder.
     */
    public boolean addCalendarEvent(String title, String description, String place, String startTime, String endTime, boolean hasAlarm, int advanceTime) {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (TextUtils.isEmpty(title)) {
            title = "提醒";
        }
        if (TextUtils.isEmpty(description)) {
            return false;
        }

        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }

        // Stays -1 unless a calendar row with the app's account name is found.
        long calendarUserId = -1;

        ContentResolver cr = mContext.getContentResolver();

        Cursor userCursor = cr.query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null);
        try {
            if (userCursor != null && userCursor.getCount() > 0) {
                userCursor.moveToFirst();
                // Walks the rows from the first and stops at the first matching account name or
                // when moveToNext reports no more rows.
                while (true) {
                    String str = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME));
                    if ("com.selsavex.o2o".equals(str)) {
                        calendarUserId = userCursor.getLong(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
                        break;
                    }
                    if (!userCursor.moveToNext()) {
                        break;
                    }
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading a column throws.
            if (userCursor != null) {
                userCursor.close();
            }
        }

        // With no matching calendar, one is created here; later calls find it by the same account
        // name instead of creating another.
        if (calendarUserId < 0) {
            calendarUserId = createCalendarUser();
        }
        Log.e("CEH", "UserId: " + calendarUserId);
        long start, end;
        try {
            // Both times become epoch milliseconds; if either fails to parse, the method returns
            // false before anything is inserted.
            start = format.parse(startTime).getTime();
            end = format.parse(endTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("CEH", e.getMessage(), e);
            return false;
        }
        /* 该ContentValues包含要创建的事件的值 */
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, start);
        values.put(CalendarContract.Events.DTEND, end);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        // The event's zone is fixed here, while the millisecond times above were parsed in the
        // device's default zone.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
        values.put(CalendarContract.Events.CALENDAR_ID, calendarUserId);
        if (!TextUtils.isEmpty(place)) {
            values.put(CalendarContract.Events.EVENT_LOCATION, place);
        }
        values.put(CalendarContract.Events.HAS_ALARM, hasAlarm);
        values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);

        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

        // 设置提前多久提醒
        if (hasAlarm && advanceTime > 0) {
            // The last path segment of the returned content URI is the new event's row id, which
            // the reminder row points to.
            long eventId = Long.parseLong(uri.getLastPathSegment());
            return addEventReminder(eventId, advanceTime);
        }

        return true;
    }

    /**
     * Adds a reminder advanceTime minutes before the event. It returns false only when permission
     * is missing; otherwise it returns true without looking at what the insert returned.
     */
    public boolean addEventReminder(long eventId, int advanceTime) {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ContentResolver cr = mContext.getContentResolver();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventId);
        values.put(CalendarContract.Reminders.MINUTES, advanceTime);
        // 1 is the value of Reminders.METHOD_ALERT.
        values.put(CalendarContract.Reminders.METHOD, 1);
        cr.insert(CalendarContract.Reminders.CONTENT_URI, values);

        return true;
    }

    /**
     * Creates a local calendar under the app's account name and type and returns the new row's id,
     * read from the inserted URI.
     */
    public long createCalendarUser() {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, "quavavo");

        value.put(CalendarContract.Calendars.ACCOUNT_NAME, "com.selsavex.o2o");
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE,"com.quavavo.o2o");
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "齐家");
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, -9206951);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "selsavex.com");
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        // The provider accepts inserts into Calendars only from a sync adapter, so the URI carries
        // the caller flag plus an account name and type that match the values put above.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "com.selsavex.o2o")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.quavavo.o2o")
                .build();

        Uri result = mContext.getContentResolver().insert(calendarUri, value);
        long id = Long.parseLong(result.getLastPathSegment());

        Log.e("CEH", "UserId: " + id);
        return id;
    }
}
