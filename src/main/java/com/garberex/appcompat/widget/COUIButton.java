/*
 * Draws a button that, when animation is enabled, paints its own rounded-rectangle background in
 * drawableColor with the HSV value scaled by a brightness factor, and shrinks while pressed.
 * onTouchEvent calls animatePress on down, up and cancel. The animator's update listener writes
 * currentScale and currentBrightness, setScale invalidates, and onDraw reads the brightness
 * through adjustColor. keepAnimating is shared by stopAnimation, animatePress and the listener so
 * that a quick tap still shows a visible press before the release runs. onLayout must have sized
 * bounds before onDraw paints the path.
 */
package com.garberex.appcompat.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import com.garberex.appcompat.util.RoundRectUtil;
import com.garberex.appcompat.util.TextViewUtil;
import com.garberex.appcompat.util.ViewUtil;

import color.ColorConverter;
import res.Attrs;
import res.Styleables;

/**
 * COUI-styled button
 */
public class COUIButton extends AppCompatButton {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // drawableRadius: the radius on rectangle
    // maxBrightness: the maximum brightness scale on click
    public float drawableRadius = 21f, maxBrightness;
    /**
     * Live values written by the animator's update listener; a release animation starts from them,
     * so a reversal continues from wherever the press stopped.
     */
    public float currentBrightness = 1f, currentScale = 1f;
    /**
     * Scratch buffer reused by adjustColor on every draw.
     */
    public float[] hsv;
    /**
     * Only right and bottom are set, in onLayout, so left and top stay 0 and the path covers the
     * whole view in local coordinates.
     */
    public Rect bounds;
    public Interpolator interpolator;
    public ValueAnimator animator;
    /**
     * Set by stopAnimation when a release arrives early; the running press listener checks it to
     * hand over to the release animation.
     */
    public boolean keepAnimating;
    // the color of disabled button
    public int disabledColor;
    public boolean animEnabled;

    // the type of animation:
    // brightness-changing(1), any other value draws nothing
    public int animType;
    /**
     * Base fill color before brightness scaling is applied.
     */
    public int drawableColor;

    public COUIButton(Context context, AttributeSet attrs) {
        this(context, attrs, Attrs.buttonStyle);
    }

    public COUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bounds = new Rect();
        hsv = new float[3];
        ViewUtil.setupView(this, false);
        // The attributes below are read only when animEnabled is true; otherwise the fields keep
        // their initial values.
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.COUIButton, defStyleAttr, 0);
        animEnabled = ta.getBoolean(Styleables.COUIButton_animEnable, false);
        animType = ta.getInteger(Styleables.COUIButton_animType, 1);
        if (animEnabled) {
            maxBrightness = ta.getFloat(Styleables.COUIButton_brightness, 0.8f);
            drawableRadius = ta.getDimension(Styleables.COUIButton_drawableRadius, 7f);
            disabledColor = ta.getColor(Styleables.COUIButton_disabledColor, Color.TRANSPARENT);
            drawableColor = ta.getColor(Styleables.COUIButton_drawableColor, Color.TRANSPARENT);
            initInterpolator();
        }

        ta.recycle();
        TextViewUtil.setupTextView(this, 4);
    }

    private void setScale(float scale) {
        // Clamps to [0.92, 1], the range the press and release animations span.
        scale = Math.max(0.92f, Math.min(1f, scale));
        setScaleX(scale);
        setScaleY(scale);
        invalidate();
    }

    public final void stopAnimation(boolean isPushing) {
        if ((animator != null) && animator.isRunning()) {
            // a release within the first 40% of the press animation lets it keep running
            keepAnimating = !isPushing && (animator.getCurrentPlayTime() < animator.getDuration()
                    * 0.4f);
            // With a 200 ms press, a release at 50 ms is under the 80 ms mark, so the animator is
            // left running and animatePress returns early.
            if (!keepAnimating) {
                animator.cancel();
            }
        }
    }

    public final void animatePress(final boolean isPushing) {
        // Reset so that only this call's stopAnimation decides whether to defer.
        keepAnimating = false;

        stopAnimation(isPushing);
        if (keepAnimating) {
            return;
        }

        // scale down to 0.92 while changing the brightness
        animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("brightnessHolder",
                        isPushing ? 1.0f : currentBrightness, isPushing ? maxBrightness : 1.0f),
                PropertyValuesHolder.ofFloat("scaleHolder", isPushing ? 1.0f : currentScale,
                        isPushing ? 0.92f : 1f));

        animator.setInterpolator(interpolator);
        // A press takes 200 ms; a release takes 340 ms and starts from the current scale and
        // brightness rather than the press end values.
        animator.setDuration(isPushing ? 200 : 340);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                currentScale = (float) valueAnimator.getAnimatedValue("scaleHolder");
                // Deferred release: once the press passes 40% of its duration, cancel it and start
                // the release from the values reached so far.
                if (keepAnimating && isPushing && valueAnimator.getCurrentPlayTime() > (valueAnimator
                        .getDuration() * 0.4f)) {
                    valueAnimator.cancel();
                    animatePress(false);
                } else {
                    currentBrightness = (float) valueAnimator.getAnimatedValue("brightnessHolder");
                    setScale(currentScale);
                }
            }
        });
        animator.start();
    }

    public final int adjustColor(int color) {
        if (!isEnabled()) {
            // A disabled button uses disabledColor as given, alpha included, with no brightness
            // scaling.
            return disabledColor;
        }
        // Example: a value of 0.6 with currentBrightness 0.8 becomes 0.48; hue, saturation and the
        // original alpha are kept.
        ColorConverter.colorToHsv(color, hsv);
        hsv[2] *= currentBrightness;
        int adjusted = ColorConverter.hsvToColor(hsv);
        int red = Math.min(255, Color.red(adjusted));
        int green = Math.min(255, Color.green(adjusted));
        int blue = Math.min(255, Color.blue(adjusted));
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    public final void initInterpolator() {
        switch (animType) {
            case 1:
                // Type 1 removes the background drawable so that only the path painted in onDraw
                // shows.
                setBackgroundDrawable(null);
                break;
            default:
                // do nothing
                break;
        }
        // Cubic ease curve with control points (0.4, 0) and (0.2, 1), used for both press and
        // release.
        interpolator = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (animEnabled) {
            int saveCount = canvas.save();
            // Translating by the scroll offset keeps the painted background fixed to the view
            // while the text scrolls.
            canvas.translate(getScrollX(), getScrollY());
            switch (animType) {
                case 1:
                    paint.setColor(adjustColor(drawableColor));
                    canvas.drawPath(
                            RoundRectUtil.getInstance()
                                    .getPath(bounds, drawableRadius), paint);
                    break;
                default:
                    // do nothing
                    break;
            }
            canvas.restoreToCount(saveCount);
        }
        // Called after the path is drawn, so the text sits on top of the background.
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds.right = getWidth();
        bounds.bottom = getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && animEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    animatePress(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animatePress(false);
                    break;
                default:
                    // do nothing
                    break;
            }
        }

        // The event always reaches super, so click handling works the same whether or not
        // animation runs.
        return super.onTouchEvent(event);
    }

    /**
     * Changing animType here does not rerun initInterpolator, so this setter does not clear the
     * background drawable.
     */
    public void setAnimType(int animType) {
        this.animType = animType;
    }

    public void setDrawableColor(int drawableColor) {
        this.drawableColor = drawableColor;
    }

    /**
     * The int argument is stored as the float radius used when building the path.
     */
    public void setDrawableRadius(int drawableRadius) {
        this.drawableRadius = drawableRadius;
    }

    public void setMaxBrightness(int maxBrightness) {
        this.maxBrightness = maxBrightness;
    }

    public void setAnimEnable(boolean animEnabled) {
        this.animEnabled = animEnabled;
    }

    public void setDisabledColor(int color) {
        this.disabledColor = color;
    }
}
