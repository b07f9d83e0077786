package customerservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coloros.lockassistant.R;

import java.util.ArrayList;

/**
 * Rows of the customer-service list: the service's name over its number.
 */
public class CustomerServiceAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<CustomerServiceItem> items;

    public CustomerServiceAdapter(Context context, ArrayList<CustomerServiceItem> items) {
        this.context = context;
        // The list is held, not copied, so changes to it show only after notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * @return the item, null for a position outside the list
     */
    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Both texts are set every time, so no old values
        // remain.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_customer_service, parent, false);
        // Unlike getItem, an out-of-range position throws here.
        CustomerServiceItem item = items.get(position);
        ((TextView) row.findViewById(R.id.cs_name)).setText(item.getName());
        ((TextView) row.findViewById(R.id.cs_number)).setText(item.getPhoneNumber());
        return row;
    }
}
