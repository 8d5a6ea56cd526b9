/*
 * Turns a millisecond count into a clock-style text string.
 */
package app.util;

/**
 * Utility class for formatting time values
 */
public class TimeFormatter {
    /**
     * For example, 3725000 ms gives 1 hour, (125000 / 60000) = 2 minutes and (5000 / 1000) = 5
     * seconds, so the result is "1:2:05". Only the seconds are zero-padded, and the hours appear
     * only when they are above zero.
     */
    public String formatDuration(long durationMs) {
        int hours = (int) (durationMs / 3600000);
        int minutes = (int) (durationMs % 3600000) / 60000;
        int seconds = (int) ((durationMs % 60000) / 1000);
        
        String result = "";
        if (hours > 0) {
            result += hours + ":";
        }
        result += minutes + ":";
        if (seconds < 10) {
            result += "0" + seconds;
        } else {
            result += seconds;
        }
        
        return result;
    }
}
