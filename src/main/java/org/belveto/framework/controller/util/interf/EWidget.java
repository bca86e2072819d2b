/*
 * Runtime-visible field annotation holding a view id. ViewUtil.bind sets each marked field to
 * root.findViewById(id).
 */
package org.belveto.framework.controller.util.interf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 界面里需要绑定的控件，如 @EWidget(id = R.id.xxx)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EWidget {
    int id();
}
