/*
 * Holds one mutable static flag, false unless other code sets it.
 */
package debug;

/**
 * The app's debug-log switch. Off, so the extra logging is skipped.
 */
public class LogFlags {
    public static boolean enabled = false;
}
