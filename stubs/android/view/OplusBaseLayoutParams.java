/*
 * Stand-in for the OEM window-parameter base (android.view.OplusBaseLayoutParams), which no registry
 * serves. The framework's WindowManager.LayoutParams are never instances of it, so the app's
 * OEM-only window flags are skipped.
 */
package android.view;

public class OplusBaseLayoutParams {
    public int ignoreHomeMenuKey;
    public int isDisableStatusBar;
}
