// Stand-in for xUtils 2's @ViewInject (no registry serves xUtils), written from this app's callers:
// the view id that ViewUtils.inject assigns to the field (static fields too).
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int value();
}
