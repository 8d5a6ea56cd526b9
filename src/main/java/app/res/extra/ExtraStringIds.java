/*
 * Holds seven integer identifiers. A static initializer assigns them once, as the consecutive
 * values 2131755118 through 2131755124. The class has no methods.
 */
package app.res.extra;

public final class ExtraStringIds {
    public static final int extraStringId1;
    public static final int extraStringId2;
    public static final int extraStringId3;
    public static final int extraStringId4;
    public static final int extraStringId5;
    public static final int extraStringId6;
    public static final int extraStringId7;

    static {
        extraStringId1 = 2131755118;
        extraStringId2 = 2131755119;
        extraStringId3 = 2131755120;
        extraStringId4 = 2131755121;
        extraStringId5 = 2131755122;
        extraStringId6 = 2131755123;
        extraStringId7 = 2131755124;
    }
}
