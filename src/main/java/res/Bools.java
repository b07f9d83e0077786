package res;

/**
 * Boolean resources the display helpers read.
 */
public final class Bools {
    private Bools() {
    }

    /**
     * Only the id is held here. The value comes from the resources and may differ per
     * configuration.
     */
    public static final int landscapeTablet = R.bool.landscapeTablet;
}
