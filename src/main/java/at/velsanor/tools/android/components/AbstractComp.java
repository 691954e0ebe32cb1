/*
 * Base for activity components: the final init stores the ActivityX that subclasses read through
 * getActivity, which returns null until init runs.
 */
package at.velsanor.tools.android.components;

import at.velsanor.tools.android.ActivityX;

public abstract class AbstractComp implements CompIfc {

	private ActivityX oActivity;
	
	@Override
	public final void init(ActivityX activity) {
		this.oActivity = activity;
	}

	protected final ActivityX getActivity() {
		return oActivity;
	}

	@Override
	public String toString() {
		return this.getClass().getName();
	}

}
