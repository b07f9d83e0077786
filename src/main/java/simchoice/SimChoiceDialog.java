package simchoice;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog that lets the user pick one SIM from a list; the pick goes to the listener with its
 * index.
 */
public class SimChoiceDialog extends AlertDialog {

    protected SimChoiceDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        /**
         * Items default to an empty list, so create() without items shows no rows.
         */
        private String[] items = new String[0];
        /**
         * The default of -1 leaves nothing checked. Only values of 0 or above are applied.
         */
        private int checkedItem = -1;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSingleChoiceItems(String[] items, int checkedItem,
                DialogInterface.OnClickListener listener) {
            this.items = items;
            this.checkedItem = checkedItem;
            this.listener = listener;
            return this;
        }

        public SimChoiceDialog create() {
            SimChoiceDialog dialog = new SimChoiceDialog(context);
            dialog.setTitle(title);
            ListView list = new ListView(context);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setAdapter(new ArrayAdapter<>(context,
                    android.R.layout.simple_list_item_single_choice, items));
            if (checkedItem >= 0) {
                list.setItemChecked(checkedItem, true);
            }
            // A tap does not dismiss the dialog. The listener gets the list position, which is in
            // the order of items.
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (listener != null) {
                    listener.onClick(dialog, position);
                }
            });
            dialog.setView(list);
            return dialog;
        }
    }
}
