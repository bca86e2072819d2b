package com.lanvolia.heart;

import com.lanvolia.heart.util.DataUploader;
import com.lanvolia.heart.util.DeviceStoreProvider;
import com.lanvolia.heart.util.IndexSyncManager;

import java.lang.reflect.Field;
import java.util.Map;

import org.belveto.framework.controller.control.imp.ApplicationControler;
import org.belveto.framework.controller.database.FinalDb;
import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests that run the app. Robolectric gives each test a new Application, but the
 * static state of the app and its framework lives on in this JVM: screens of an earlier test stay
 * registered with the framework's controller (and get answers meant for that test when they
 * arrive late), databases stay open on an earlier test's files, and singletons keep an earlier
 * test's threads, throttles and system services. Each test starts and ends without them, and with
 * the app's hosts pointed at the replacement server, so no test reaches the hosts the code names.
 */
public abstract class AppTest {

	/**
	 * Running both before and after each test means a test neither inherits this state nor leaves
	 * it behind for the next test class in the same JVM.
	 */
	@Before
	@After
	public void dropEarlierState() throws Exception {
		// Before the first test no controller exists yet, so its screen registry is cleared only
		// when there is one. Dropping the instance afterwards makes the next use build a new
		// controller.
		ApplicationControler controller = (ApplicationControler) get(ApplicationControler.class, "instance", null);
		if (controller != null) {
			((Map<?, ?>) get(ApplicationControler.class, "mediators", controller)).clear();
		}
		set(ApplicationControler.class, "instance", null);
		((Map<?, ?>) get(FinalDb.class, "DBS", null)).clear();
		set(DataUploader.class, "instance", null);
		set(DataUploader.class, "lastCheckTime", 0L);
		set(IndexSyncManager.class, "instance", null);
		set(IndexSyncManager.class, "handler", null);
		set(DeviceStoreProvider.class, "instance", null);
		// Repoints the app's hosts at the replacement server as the last step, after every
		// singleton that could hold a host has been dropped.
		AppHost.server();
	}

	/**
	 * A null owner reads a static field. getDeclaredField finds only fields declared on type
	 * itself, not inherited ones.
	 */
	private static Object get(Class<?> type, String name, Object owner) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * This writes static fields only. The owner passed to Field.set is always null, so naming an
	 * instance field here throws NullPointerException.
	 */
	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
