package res;

/**
 * Theme attributes the app's custom views take their default style from.
 */
public final class Attrs {
    private Attrs() {
    }

    /**
     * The id is read from this package's R when the class loads.
     */
    public static final int buttonStyle = R.attr.buttonStyle;
}
