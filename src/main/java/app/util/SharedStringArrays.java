/*
 * Shares one mutable String array through a public static field. The field is null until some code
 * assigns it.
 */
package app.util;

public class SharedStringArrays {
    public static String[] values;
}
