package res;

/**
 * Styleable arrays and attribute indices of the app's custom views.
 */
public final class Styleables {
    private Styleables() {
    }

    /**
     * The array is for obtainStyledAttributes. The entries below are indices into the TypedArray
     * it returns.
     */
    public static final int[] COUIButton = R.styleable.COUIButton;
    public static final int COUIButton_animEnable = R.styleable.COUIButton_animEnable;
    public static final int COUIButton_animType = R.styleable.COUIButton_animType;
    public static final int COUIButton_brightness = R.styleable.COUIButton_brightness;
    public static final int COUIButton_drawableRadius = R.styleable.COUIButton_drawableRadius;
    public static final int COUIButton_disabledColor = R.styleable.COUIButton_disabledColor;
    public static final int COUIButton_drawableColor = R.styleable.COUIButton_drawableColor;

    /**
     * These two are whole arrays for obtainStyledAttributes, not indices.
     */
    public static final int[] JUMP_PREFERENCE = R.styleable.JumpPreference;
    public static final int[] SWITCH_PREFERENCE = R.styleable.SwitchPreference;
}
