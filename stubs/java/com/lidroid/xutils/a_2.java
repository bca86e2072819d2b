// Stand-in for xUtils' view injector, which the app names only by its renamed name
// com.lidroid.xutils.a_2 (a class com.lidroid.xutils.a would clash with the package of the same
// name). a(Activity) binds every field annotated with com.lidroid.xutils.view.a.d, in the
// activity's class and its superclasses, to the view findViewById finds for the annotation's id.
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.a.d;

import java.lang.reflect.Field;

public class a_2 {
    private a_2() {
    }

    public static void a(Activity activity) {
        for (Class<?> type = activity.getClass(); type != null && type != Activity.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                d inject = field.getAnnotation(d.class);
                if (inject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(activity, activity.findViewById(inject.a()));
                } catch (IllegalAccessException e) {
                    com.lidroid.xutils.a.b.a(field.getName(), e);
                }
            }
        }
    }
}
