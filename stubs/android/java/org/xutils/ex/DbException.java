package org.xutils.ex;

/** Stand-in for xUtils 3 (not served by a registry): a failed database call. */
public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
