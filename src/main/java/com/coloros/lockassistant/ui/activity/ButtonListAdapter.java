package com.coloros.lockassistant.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.lockassistant.R;
import com.coloros.lockassistant.data.ButtonInfo;

import java.util.List;

/**
 * The lock screen's shortcut buttons: each shows its icon above its label and opens its screen.
 */
public class ButtonListAdapter extends RecyclerView.Adapter<ButtonListAdapter.ViewHolder> {
    /**
     * The list is kept, not copied, so later changes to it show only after the adapter is
     * notified.
     */
    private final List<ButtonInfo> buttons;

    public ButtonListAdapter(List<ButtonInfo> buttons) {
        this.buttons = buttons;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_lock_button, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ButtonInfo info = buttons.get(position);
        TextView label = holder.label;
        label.setText(info.getLabel());
        label.setCompoundDrawablesWithIntrinsicBounds(null, info.getIcon(), null, null);
        // The listener takes the info bound at this position; a recycled holder gets a new
        // listener on its next bind.
        label.setOnClickListener(v ->
                v.getContext().startActivity(new Intent(v.getContext(), info.getTarget())));
    }

    @Override
    public int getItemCount() {
        return buttons.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.button_label);
        }
    }

    /**
     * Space between two neighbouring buttons of the row.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only items after the first get left space, so the row starts flush; a view with no
            // adapter position (-1) gets none either.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.left = view.getResources().getDimensionPixelSize(R.dimen.lock_button_space);
            }
        }
    }
}
