package com.calretor.qiblacamera;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the screen logic of one activity. The activity calls the lifecycle methods below; they
 * are empty by default.
 */
public abstract class AbstractActivityController<A extends Activity> {

	/** Lifecycle events, as flags: each object names the ones it handles and they are logged. */
	static final int BEFORE_CREATE = 1;
	static final int ON_CREATE = 4;
	static final int AFTER_CREATE = 8;
	static final int ON_RESUME = 256;
	static final int ON_PAUSE = 1024;
	static final int ON_DESTROY = 4096;

	/** Replaced when a retained controller serves a recreated activity. */
	A activity;
	private final int lifecycleFlags;

	protected AbstractActivityController(A activity, int... lifecycleEvents) {
		this.activity = activity;
		this.lifecycleFlags = flags(lifecycleEvents);
	}

	static int flags(int... events) {
		int flags = 0;
		for (int event : events) {
			flags |= event;
		}
		return flags;
	}

	/** Logs the event when it is one of those this controller handles. */
	void trace(int event, String name) {
		trace(lifecycleFlags, event, this, name);
	}

	static void trace(int flags, int event, Object owner, String name) {
		if ((flags & event) != 0) {
			LCTX.d(owner.getClass().getSimpleName() + "." + name);
		}
	}

	public A getActivity() {
		return activity;
	}

	public A getManagedComponent() {
		return activity;
	}

	public Context getContext() {
		return activity;
	}

	public void beforeCreate(A activity) {
	}

	public void afterCreate(A activity, boolean recreated) {
	}

	public void onResume(boolean firstTime) {
	}

	public void onPause(boolean stateSaved) {
	}
}
