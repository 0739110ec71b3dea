// Stand-in for com.google.firebase.database.DatabaseError (firebase-database). The in-process tree never
// cancels a listener, so none is ever made; callers log its message and details, or its exception.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;
    private final String details;

    DatabaseError(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
