// Stand-in for Firebase Realtime Database's @IgnoreExtraProperties (not served). The stand-in
// ignores unknown properties in every class, so the annotation only documents the intent.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
