/*
 * Unchecked exception carrying an optional message and cause, meant for signalling database errors
 * without forcing callers to declare it.
 */
package com.valronor.stmj.jat.newsstand.amgp.exception;

public class DatabaseException extends RuntimeException {
    public DatabaseException() {
    }

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public DatabaseException(Throwable cause) {
        super(cause);
    }
}
