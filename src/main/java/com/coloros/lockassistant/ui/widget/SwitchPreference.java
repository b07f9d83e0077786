/*
 * A settings row with a title and a COUISwitch, inflated from a layout and titled from an XML
 * attribute. The constructor reads the title, inflates the layout into itself, then applies the
 * title. Every accessor checks its view for null before using it.
 */
package com.coloros.lockassistant.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coloros.lockassistant.R;
import res.Styleables;
import com.garberex.appcompat.widget.COUISwitch;

public class SwitchPreference extends LinearLayout {

    public TextView titleView;
    public COUISwitch switchView;
    public String titleText;

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        inflateLayout(context);
        updateViews();
    }

    public final void updateViews() {
        setTitle(titleText);
    }


    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.SWITCH_PREFERENCE);
        titleText = typedArray.getString(R.styleable.SwitchPreference_switchTitle);
        typedArray.recycle();
    }

    public final void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_switch_preference, this, true);
        titleView = findViewById(R.id.switch_title);
        switchView = findViewById(R.id.switch_item);
    }

    public boolean isChecked() {
        // With no switch view the row reports unchecked.
        if(null != switchView) {
            return switchView.isChecked();
        }
        return false;
    }

    public void turnOff() {
        // x() is called only when o() returns true; a null switch skips both calls.
        if(null != switchView && switchView.o()) {
            switchView.x();
        }
    }

    public void setChecked(boolean checked) {
        if(null != switchView) {
            // turnOff runs before the new state is applied, whether checked is true or false.
            turnOff();
            switchView.setChecked(checked);
        }
    }


    public void setTitle(String title) {
        if(null != titleView) {
            titleView.setText(title);
        }
    }
}
