/*
 * Runtime-visible class annotation holding a layout resource id, which ViewUtil reads by
 * reflection through getAnnotation.
 */
package org.belveto.framework.controller.util.interf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 界面的布局文件，如 @ELayout(Layout = R.layout.xxx)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ELayout {
    int Layout();
}
