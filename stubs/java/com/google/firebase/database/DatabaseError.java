// Stand-in for com.google.firebase.database.DatabaseError (firebase-database). The in-process tree never
// cancels a listener, so none is ever made; callers only log its message and details.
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
}
