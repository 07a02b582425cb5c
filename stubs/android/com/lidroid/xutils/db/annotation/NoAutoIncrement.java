// Stand-in for xUtils 2's @NoAutoIncrement (no registry serves xUtils), written from this app's callers:
// an int/long @Id that the app sets itself (plain PRIMARY KEY).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NoAutoIncrement {
}
