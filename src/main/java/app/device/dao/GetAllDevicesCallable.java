/*
 * Runs a Room query against the database held by the given BaseDeviceDao_Impl and maps every
 * returned row into a BaseDevice built from its address, name and random columns. The query is
 * kept in a field and reused by each call, and it is released back to Room only in finalize, so
 * the callable can be invoked repeatedly until it is garbage-collected.
 */
package app.device.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.galvozo.devicemanager.db.BaseDevice;
import com.galvozo.devicemanager.db.BaseDeviceDao_Impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class GetAllDevicesCallable implements Callable<List<BaseDevice>> {
    public final BaseDeviceDao_Impl dao;

    public final RoomSQLiteQuery query;

    public GetAllDevicesCallable(final BaseDeviceDao_Impl dao, final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final List<BaseDevice> call() {
        // No cursor copy is requested and no cancellation signal is passed, so the query runs to
        // completion once started.
        final Cursor cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // Column positions are resolved once before the loop; a result missing any of the
            // three columns throws here instead of producing partial rows.
            int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(cursor, "address");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int _cursorIndexOfRandom = CursorUtil.getColumnIndexOrThrow(cursor, "random");
            // Presized to the row count; an empty result yields an empty list, never null.
            final List<BaseDevice> _result = new ArrayList<BaseDevice>(cursor.getCount());
            while (cursor.moveToNext()) {
                final String _tmpAddress;
                // Each column is null-checked so that a SQL NULL becomes a null field on the
                // BaseDevice.
                if (cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpName;
                if (cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = cursor.getString(_cursorIndexOfName);
                }
                final byte[] _tmpRandom;
                if (cursor.isNull(_cursorIndexOfRandom)) {
                    _tmpRandom = null;
                } else {
                    _tmpRandom = cursor.getBlob(_cursorIndexOfRandom);
                }
                _result.add(new BaseDevice(_tmpAddress, _tmpName, _tmpRandom));
            }
            return _result;
        } finally {
            // Closing in finally releases the cursor even when a column read or the BaseDevice
            // constructor throws.
            cursor.close();
        }
    }

    @Override
    public final void finalize() {
        query.release();
    }
}
