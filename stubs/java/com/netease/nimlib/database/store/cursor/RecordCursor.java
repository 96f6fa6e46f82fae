// Stand-in for NetEase NIM SDK's RecordCursor: column reads over a database cursor.
package com.netease.nimlib.database.store.cursor;

import android.database.Cursor;

public class RecordCursor {
    private final Cursor cursor;

    public RecordCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public String getString(int column) {
        return cursor.getString(column);
    }

    public int getInt(int column) {
        return cursor.getInt(column);
    }

    public long getLong(int column) {
        return cursor.getLong(column);
    }
}
