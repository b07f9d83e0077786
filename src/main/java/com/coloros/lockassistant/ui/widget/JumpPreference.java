/*
 * A settings row with a title, an optional mark text and a trailing "next" image, configured from
 * XML attributes. The constructor reads the attributes into the public fields, inflates the row
 * layout into itself, then pushes those fields into the child views. Each setter does nothing
 * while its view is null.
 */
package com.coloros.lockassistant.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.coloros.lockassistant.R;
import res.Styleables;

public class JumpPreference extends CoordinatorLayout {

    /**
     * Filled by inflateLayout; a view stays null if the layout has no matching id.
     */
    public TextView titleView;
    public TextView markView;
    public ImageView nextImageView;
    public String titleText;
    public String markText;
    public boolean markVisible;
    public boolean nextVisible;
    public int nextImageRes;

    public JumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read and views found before updateViews runs; otherwise every setter
        // skips its null view and the row stays blank.
        readAttributes(context, attrs);
        inflateLayout(context);
        updateViews();
    }

    public final void updateViews() {
        setTitle(titleText);
        setMark(markText);
        // -1 means the image attribute was absent. The field itself is overwritten with the
        // default drawable, so later calls keep that drawable.
        nextImageRes = nextImageRes == -1 ? R.drawable.coui_btn_next : nextImageRes;
        setNextImage(nextImageRes);
        setMarkVisibility(markVisible ? View.VISIBLE : View.GONE);
        setNextVisibility(nextVisible ? View.VISIBLE : View.GONE);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.JUMP_PREFERENCE);
        titleText = typedArray.getString(R.styleable.JumpPreference_jumpTitle);
        markText = typedArray.getString(R.styleable.JumpPreference_jumpMark);
        nextImageRes = typedArray.getResourceId(R.styleable.JumpPreference_jumpNextImage, -1);
        // Both visibility flags default to true, so the mark and image show unless the XML sets
        // them false. False maps to GONE, which also frees the space.
        markVisible = typedArray.getBoolean(R.styleable.JumpPreference_jumpMarkVisible, true);
        nextVisible = typedArray.getBoolean(R.styleable.JumpPreference_jumpNextVisible, true);
        // The array is recycled after the last read and must not be used afterwards.
        typedArray.recycle();
    }

    public final void inflateLayout(Context context) {
        // attachToRoot true adds the inflated views as children of this layout, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.item_jump_preference, this, true);
        titleView = findViewById(R.id.jump_title);
        markView = findViewById(R.id.jump_mark);
        nextImageView = findViewById(R.id.jump_res);
    }

    public void setMark(String mark) {
        if (markView != null) {
            markView.setText(mark);
        }
    }

    public void setMarkVisibility(int visibility) {
        if (markView != null) {
            markView.setVisibility(visibility);
        }
    }

    public void setNextImage(int res) {
        if (nextImageView != null) {
            nextImageView.setImageResource(res);
        }
    }

    public void setNextVisibility(int visibility) {
        if (nextImageView != null) {
            nextImageView.setVisibility(visibility);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
