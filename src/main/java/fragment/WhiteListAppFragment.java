package fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.coloros.lockassistant.R;

import java.util.List;

import c3.ActivityUtils;
import k2.AppInfo;
import util.DeviceUtils;

/**
 * The installed apps of the white list, which stay usable while the device is locked; a tap opens
 * the app.
 */
public class WhiteListAppFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        // Read once when the view is made. Apps installed or removed later show up the next time
        // the view is created.
        List<AppInfo> apps = DeviceUtils.getAppInfos(context, DeviceUtils.getSimPackages(context));
        ListView list = (ListView) inflater.inflate(R.layout.fragment_white_list_app, container, false);
        list.setAdapter(new ArrayAdapter<AppInfo>(context, android.R.layout.simple_list_item_1, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Views are recycled, so the text and the icon are both set on every call.
                // Otherwise a reused row would keep another app's icon.
                TextView row = (TextView) super.getView(position, convertView, parent);
                AppInfo app = apps.get(position);
                row.setText(app.getLabel());
                row.setCompoundDrawablesWithIntrinsicBounds(app.getIcon(), null, null, null);
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            // An app with no launch activity gives null, and the tap then does nothing.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(apps.get(position).getPackageName());
            if (launch != null) {
                ActivityUtils.startActivitySafely(context, launch);
            }
        });
        return list;
    }
}
