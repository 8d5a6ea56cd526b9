package dimens;

/**
 * Resource ids of the CardView dimensions.
 */
public final class CardViewDimens {
    /**
     * Fixed resource ids; each must equal the id the resource table gives that dimension.
     */
    public static final int cardview_default_elevation = 2131165271;
    public static final int cardview_default_radius = 2131165272;
    public static final int cardview_compat_inset_shadow = 2131165270;
}
