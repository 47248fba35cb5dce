package org.briledex.ui.actions;

/**
 * An action being run: the id it was chosen by and the object that was chosen (e.g. a menu item).
 */
public class ActionEx {

	public final int id;
	public final Object source;

	public ActionEx(int id, Object source) {
		this.id = id;
		this.source = source;
	}
}
