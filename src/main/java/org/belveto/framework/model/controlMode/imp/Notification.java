/*
 * Immutable message carrying a command name, the mediator name used for routing, an int type, a
 * payload and an optional Context. Only the fromCache flag can change after construction. The
 * three public constructors all delegate to one private constructor, which sets type to 0 or
 * context to null when a constructor doesn't take them.
 */
package org.belveto.framework.model.controlMode.imp;

import android.content.Context;

import org.belveto.framework.controller.util.imp.FrameworkApplication;
import org.belveto.framework.model.controlMode.interf.INotification;

/**
 * 通告的实现：命令名、发出通告的界面名字、标识、数据和上下文。
 * A notification built without a context hands out the application instance.
 */
public class Notification implements INotification {

    private final String name;
    private final String mediatorName;
    private final int type;
    private final Object obj;
    private final Context context;
    /**
     * The only mutable field. It is false until setFromCache is called.
     */
    private boolean fromCache;

    public Notification(String name, String mediatorName, Object obj) {
        this(name, mediatorName, 0, null, obj);
    }

    public Notification(String name, String mediatorName, int type, Object obj) {
        this(name, mediatorName, type, null, obj);
    }

    public Notification(String name, String mediatorName, Context context, Object obj) {
        this(name, mediatorName, 0, context, obj);
    }

    private Notification(String name, String mediatorName, int type, Context context, Object obj) {
        this.name = name;
        this.mediatorName = mediatorName;
        this.type = type;
        this.context = context;
        this.obj = obj;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Object getObj() {
        return obj;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public <T> T getObject(Class<T> calzz) throws IllegalAccessException, InstantiationException {
        // With no payload, a fresh instance is made through calzz's no-arg constructor, so calzz
        // must have one. Otherwise the payload is cast, and a type mismatch throws
        // ClassCastException.
        if (obj == null) {
            return calzz.newInstance();
        }
        return calzz.cast(obj);
    }

    @Override
    public String getMediatorName() {
        return mediatorName;
    }

    @Override
    public void setFromCache(boolean isFormCache) {
        this.fromCache = isFormCache;
    }

    @Override
    public boolean isFromCache() {
        return fromCache;
    }

    @Override
    public Context getContext() {
        if (context != null) {
            return context;
        }
        return FrameworkApplication.getFrameworkInstance();
    }
}
