package com.coloros.lockassistant;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.AppContextHolder;

/**
 * The lock assistant's init provider: the system creates it before Application.onCreate, and it
 * sets the application context holder. It serves no data.
 */
public class LockAssistantInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // getContext is already set here, since the system attaches the provider before calling
        // onCreate. true reports it loaded.
        AppContextHolder.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Every query gives null: the provider has no rows, and insert, delete and update change
        // nothing.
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
