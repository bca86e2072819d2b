// Stand-in for xUtils' view-injection field annotation, which the app names only by its renamed
// name com.lidroid.xutils.view.a.d: a() is the id of the view the field is bound to.
package com.lidroid.xutils.view.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface d {
    int a();
}
