/*
 * Reflection helpers driven by the two annotations. layoutOf reads @ELayout from the target's
 * runtime class. bind walks the class hierarchy and sets each @EWidget field to
 * root.findViewById(id). For an Activity, call initWindow before initWidget, because widgets are
 * looked up in the decor view that setContentView fills.
 */
package org.belveto.framework.view.util;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

import org.belveto.framework.controller.util.interf.ELayout;
import org.belveto.framework.controller.util.interf.EWidget;

/**
 * 按 @ELayout 设置界面布局，按 @EWidget 绑定控件。
 */
public class ViewUtil {

    /**
     * 按 @ELayout 设置 Activity 的布局
     *
     * @return 布局id，没有注解时返回-1
     */
    public static int initWindow(Activity act) throws Exception {
        int id = layoutOf(act);
        // Without the annotation, the content view is left untouched and -1 is returned.
        if (id != -1) {
            act.setContentView(id);
        }
        return id;
    }

    /**
     * 绑定 Activity 的 @EWidget 控件
     */
    public static void initWidget(Activity act) throws Exception {
        bind(act, act.getWindow().getDecorView());
    }

    /**
     * @return Fragment 的 @ELayout 布局id，没有注解时返回-1
     */
    public static int initFragement(Object fragment) {
        return layoutOf(fragment);
    }

    /**
     * 从 Fragment 的根视图绑定 @EWidget 控件
     */
    public static void initWidget(Object fragment, View root) {
        try {
            bind(fragment, root);
        } catch (IllegalAccessException e) {
            // The Fragment variant declares no checked exception, so an access failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return 自定义控件的 @ELayout 布局id，没有注解时返回-1
     */
    public static int initLayout(Object view) throws Exception {
        return layoutOf(view);
    }

    /**
     * 从根视图绑定 target 的 @EWidget 控件
     */
    public static void initLayoutWidget(View root, Object target) throws Exception {
        bind(target, root);
    }

    private static int layoutOf(Object target) {
        // ELayout is not @Inherited, so a subclass without its own @ELayout gets -1 even if a
        // superclass has one.
        ELayout layout = target.getClass().getAnnotation(ELayout.class);
        return layout == null ? -1 : layout.Layout();
    }

    private static void bind(Object target, View root) throws IllegalAccessException {
        // Stops at Object, so @EWidget fields declared in superclasses, such as a base activity,
        // are bound too.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                EWidget widget = field.getAnnotation(EWidget.class);
                if (widget != null) {
                    field.setAccessible(true);
                    // Private fields can be set after setAccessible. An id not found leaves the
                    // field null. A field whose type doesn't accept the found view makes set throw
                    // IllegalArgumentException.
                    field.set(target, root.findViewById(widget.id()));
                }
            }
        }
    }
}
