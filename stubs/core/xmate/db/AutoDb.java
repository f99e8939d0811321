/*
 * Stand-in for the xMate ORM (core.xmate.db): a database file that upgrades itself through a list of version
 * classes. The database version is the list's size; each version class (public, no-arg) runs once, in order.
 */
package core.xmate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class AutoDb {

    public interface IVersion {
        void onUpgrade(DbManager db) throws DbException;
    }

    private final Helper helper;

    public AutoDb(Context context, String dbName, List<Class<? extends IVersion>> versions) {
        helper = new Helper(context, dbName, new ArrayList<>(versions));
    }

    /** Opens the database, running the version upgrades it lacks. */
    public DbManager get() throws DbException {
        try {
            return new Manager(helper.getWritableDatabase());
        } catch (RuntimeException e) {
            if (e.getCause() instanceof DbException) {
                throw (DbException) e.getCause();
            }
            throw new DbException(e);
        }
    }

    private static final class Helper extends SQLiteOpenHelper {

        private final List<Class<? extends IVersion>> versions;

        Helper(Context context, String name, List<Class<? extends IVersion>> versions) {
            super(context, name, null, Math.max(1, versions.size()));
            this.versions = versions;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            onUpgrade(db, 0, versions.size());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Manager manager = new Manager(db);
            for (int i = oldVersion; i < newVersion && i < versions.size(); i++) {
                try {
                    versions.get(i).getDeclaredConstructor().newInstance().onUpgrade(manager);
                } catch (DbException e) {
                    throw new RuntimeException(e);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(new DbException(e));
                }
            }
        }
    }

    private static final class Manager implements DbManager {

        private final SQLiteDatabase database;

        Manager(SQLiteDatabase database) {
            this.database = database;
        }

        @Override
        public void createTableIfNotExist(Class<?> entityType) throws DbException {
            try {
                database.execSQL(new Table<>(entityType).createSql());
            } catch (RuntimeException e) {
                throw new DbException(e);
            }
        }

        @Override
        public <T> Selector<T> selector(Class<T> entityType) throws DbException {
            return new Selector<>(database, new Table<>(entityType));
        }
    }
}
