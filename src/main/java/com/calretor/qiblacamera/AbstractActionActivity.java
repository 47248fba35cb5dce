package com.calretor.qiblacamera;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import java.lang.reflect.Method;

import org.briledex.ui.actions.ActionEx;
import org.briledex.ui.actions.ActionMethod;

/**
 * An activity whose screen logic lives in a controller. Android's lifecycle calls reach the
 * subclass through the *Impl methods and the controller through its lifecycle methods; the
 * options menu's items run the controller's {@link ActionMethod}s.
 */
public abstract class AbstractActionActivity<A extends AbstractActionActivity<A, C>, C extends AbstractActivityController<A>>
		extends Activity {

	private final boolean retainController;
	private final int lifecycleFlags;
	private C controller;
	private boolean firstResume = true;
	private boolean stateSaved;

	/**
	 * @param retainController keep the controller when the activity is recreated (e.g. rotated);
	 *            it then gets afterCreate(activity, true)
	 * @param lifecycleEvents the lifecycle events (AbstractActivityController's flags) this
	 *            activity handles; they are logged
	 */
	protected AbstractActionActivity(boolean retainController, int... lifecycleEvents) {
		this.retainController = retainController;
		this.lifecycleFlags = AbstractActivityController.flags(lifecycleEvents);
	}

	protected abstract C createController();

	public C getController() {
		return controller;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		C kept = retainController ? (C) getLastNonConfigurationInstance() : null;
		boolean recreated = kept != null;
		controller = recreated ? kept : createController();
		controller.activity = (A) this;

		controller.trace(AbstractActivityController.BEFORE_CREATE, "beforeCreate");
		controller.beforeCreate((A) this);
		trace(AbstractActivityController.ON_CREATE, "onCreate");
		onCreateImpl(savedInstanceState);
		controller.trace(AbstractActivityController.AFTER_CREATE, "afterCreate");
		controller.afterCreate((A) this, recreated);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return retainController ? controller : null;
	}

	@Override
	protected final void onResume() {
		super.onResume();
		stateSaved = false;
		trace(AbstractActivityController.ON_RESUME, "onResume");
		onResumeImpl();
		controller.trace(AbstractActivityController.ON_RESUME, "onResume");
		controller.onResume(firstResume);
		firstResume = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		stateSaved = true;
	}

	@Override
	protected final void onPause() {
		trace(AbstractActivityController.ON_PAUSE, "onPause");
		onPauseImpl(isFinishing());
		controller.trace(AbstractActivityController.ON_PAUSE, "onPause");
		controller.onPause(stateSaved);
		super.onPause();
	}

	@Override
	protected final void onDestroy() {
		trace(AbstractActivityController.ON_DESTROY, "onDestroy");
		onDestroyImpl(isFinishing());
		super.onDestroy();
	}

	protected void onCreateImpl(Bundle savedInstanceState) {
	}

	protected void onResumeImpl() {
	}

	protected void onPauseImpl(boolean finishing) {
	}

	protected void onDestroyImpl(boolean finishing) {
	}

	/** Runs the controller's action method whose ids hold the item's id. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		for (Method method : controller.getClass().getMethods()) {
			ActionMethod action = method.getAnnotation(ActionMethod.class);
			if (action == null) {
				continue;
			}
			for (int id : action.ids()) {
				if (id == item.getItemId()) {
					try {
						method.invoke(controller, new ActionEx(id, item));
					} catch (Exception e) {
						throw new IllegalStateException("Action " + method.getName() + " failed", e);
					}
					return true;
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void trace(int event, String name) {
		AbstractActivityController.trace(lifecycleFlags, event, this, name);
	}
}
