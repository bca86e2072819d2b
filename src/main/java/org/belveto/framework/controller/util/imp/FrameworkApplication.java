/*
 * Application subclass that stores itself in a static field in onCreate, so getFrameworkInstance
 * returns null until onCreate has run.
 */
package org.belveto.framework.controller.util.imp;

import android.app.Application;

public class FrameworkApplication extends Application {
	
	
	public static FrameworkApplication mInstance;
	
	public static FrameworkApplication getFrameworkInstance(){
		return mInstance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}
	
}
