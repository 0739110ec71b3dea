// Stand-in for com.google.firebase.database.Exclude (firebase-database): marks a getter or field that the
// class mapper leaves out. This stand-in's mapper reads setters and fields only, so nothing reads it.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}
