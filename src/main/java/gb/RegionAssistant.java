package gb;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.AppContextHolder;
import app.zalladex.task.ZallaDexTaskFactory;

/**
 * The region assistant's init provider: the system creates it when the app starts, before
 * Application.onCreate. It sets the application context holder and runs the region start-up task
 * (the strategy provisioning). It serves no data.
 */
public class RegionAssistant extends ContentProvider {
    @Override
    public boolean onCreate() {
        AppContextHolder.init(getContext());
        ZallaDexTaskFactory.getFACTORY().call().run();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
