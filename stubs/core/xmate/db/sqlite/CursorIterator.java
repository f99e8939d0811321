/*
 * Stand-in for the xMate ORM (core.xmate.db): walks a query's rows. Like the original it reuses one entity
 * object for every row.
 */
package core.xmate.db.sqlite;

import android.database.Cursor;

import core.xmate.db.DbException;
import core.xmate.db.Table;

import java.io.Closeable;

public final class CursorIterator<T> implements Closeable {

    private final Cursor cursor;
    private final Table<T> table;
    private T entity;

    public CursorIterator(Cursor cursor, Table<T> table) {
        this.cursor = cursor;
        this.table = table;
    }

    /** The next row, or null after the last one. A read failure is thrown wrapped in a RuntimeException. */
    public T moveToNext() {
        if (!cursor.moveToNext()) {
            return null;
        }
        try {
            return entity = table.read(cursor, entity);
        } catch (DbException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        cursor.close();
    }
}
