/*
 * Stand-in for the xMate ORM (core.xmate.db): its checked database exception.
 */
package core.xmate.db;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
