/*
 * Stand-in for the xMate ORM (core.xmate.db): the database handle that versions and queries use.
 */
package core.xmate.db;

public interface DbManager {

    /** Creates the entity's table (one column per stored field) unless it exists. */
    void createTableIfNotExist(Class<?> entityType) throws DbException;

    <T> Selector<T> selector(Class<T> entityType) throws DbException;
}
