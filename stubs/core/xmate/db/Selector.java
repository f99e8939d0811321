/*
 * Stand-in for the xMate ORM (core.xmate.db): a query over one entity table.
 */
package core.xmate.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import core.xmate.db.sqlite.CursorIterator;

public final class Selector<T> {

    private final SQLiteDatabase database;
    private final Table<T> table;

    Selector(SQLiteDatabase database, Table<T> table) {
        this.database = database;
        this.table = table;
    }

    /** Iterates every row of the table; the caller closes the iterator. */
    public CursorIterator<T> queryIterator() throws DbException {
        try {
            Cursor cursor = database.query(table.name, null, null, null, null, null, null);
            return new CursorIterator<>(cursor, table);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }
}
