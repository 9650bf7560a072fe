/*
 * Unchecked exception with optional message and cause, for signalling that a lookup produced no
 * results, without requiring a throws clause.
 */
package com.valronor.stmj.jat.newsstand.amgp.exception;

public class NoResultsFoundException extends RuntimeException {
    public NoResultsFoundException() {
    }

    public NoResultsFoundException(String message) {
        super(message);
    }

    public NoResultsFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoResultsFoundException(Throwable cause) {
        super(cause);
    }
}
