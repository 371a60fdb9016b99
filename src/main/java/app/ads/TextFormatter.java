/*
 * Parses the date and duration text found in feeds and Data API answers into epoch milliseconds
 * and clock-style strings. parseDateMillis tries the ISO forms first and then each RSS pattern in
 * turn, returning 0 when it finds no date. formatDate builds on it and turns that 0 into an empty
 * string. formatDuration matches an ISO-8601 duration against one regular expression and prints
 * its parts. No state is shared, because every parse builds its own SimpleDateFormat.
 */
package app.ads;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates and durations as feeds and the YouTube Data API give them, turned into what the lists show.
 */
public class TextFormatter {

    // RSS (RFC 822) date forms, with and without the day name and the seconds.
    private static final String[] FEED_DATE_PATTERNS = {
            "EEE, d MMM yyyy HH:mm:ss Z",
            "d MMM yyyy HH:mm:ss Z",
            "EEE, d MMM yyyy HH:mm Z",
            "EEE, d MMM yyyy HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"
    };

    /**
     * Every part is optional, so the bare "P" and a trailing "T" also match, and formatDuration
     * rejects those separately. Seconds may carry a fraction.
     */
    private static final Pattern ISO_DURATION =
            Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+(?:\\.\\d+)?)S)?)?");

    /**
     * Returns the date as a span relative to now ("2 hours ago"), or "" when the text is no known
     * date form.
     */
    public static String formatDate(String feedDate) {
        long millis = parseDateMillis(feedDate, false);
        if (millis == 0) {
            return "";
        }
        // Uses a resolution of one second, so spans under a minute are shown in seconds.
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS).toString();
    }

    /**
     * Milliseconds since the epoch of an ISO-8601 date (YouTube's publishedAt, Atom, JSON feeds;
     * no offset means UTC) or, unless iso is set, of an RSS date. 0 when it cannot be read.
     */
    public static long parseDateMillis(String date, boolean iso) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        String text = date.trim();
        try {
            // Honours an offset in the text, such as Z or +02:00.
            return OffsetDateTime.parse(text).toInstant().toEpochMilli();
        } catch (Exception e) {
            // not ISO with an offset
        }
        try {
            // Reads a time without an offset as UTC.
            return LocalDateTime.parse(text).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (Exception e) {
            // not ISO without an offset
        }
        if (iso) {
            return 0;
        }
        for (String pattern : FEED_DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Patterns without a zone read the time as UTC; those with Z take the zone from the
            // text.
            if (!pattern.contains("Z")) {
                format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            }
            ParsePosition position = new ParsePosition(0);
            Date parsed = format.parse(text, position);
            // The whole text must be consumed, so a pattern that reads only a leading part is
            // rejected and the next one is tried.
            if (parsed != null && position.getIndex() == text.length()) {
                return parsed.getTime();
            }
        }
        return 0;
    }

    /**
     * An ISO-8601 duration such as "PT1H2M3S" as "01:02:03", or "PT5M30S" as "05:30" (hours only
     * when there are any); "" when the text is no duration.
     */
    public static String formatDuration(String isoDuration) {
        Matcher matcher = ISO_DURATION.matcher(isoDuration == null ? "" : isoDuration.trim());
        // A null input becomes "", which fails the match before trim can be called on it.
        if (!matcher.matches() || isoDuration.trim().equals("P") || isoDuration.trim().endsWith("T")) {
            return "";
        }
        // Folds days into hours: "P1DT2H3M4S" gives 26 hours and prints "26:03:04".
        long hours = number(matcher.group(1)) * 24 + number(matcher.group(2));
        long minutes = number(matcher.group(3));
        // Cuts off fractional seconds instead of rounding them: "PT1.9S" gives "00:01".
        long seconds = matcher.group(4) == null ? 0 : (long) Double.parseDouble(matcher.group(4));
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private static long number(String group) {
        return group == null ? 0 : Long.parseLong(group);
    }
}
