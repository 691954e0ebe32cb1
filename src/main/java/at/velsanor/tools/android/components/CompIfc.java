/*
 * Contract for components attached to an ActivityX: init hands over the activity, and the other
 * methods follow its lifecycle and result callbacks.
 */
package at.velsanor.tools.android.components;

import android.content.Intent;

import at.velsanor.tools.android.ActivityX;

public interface CompIfc {
	
	public void init(ActivityX activity);
	public boolean onActivityResult(int requestCode, int resultCode, Intent data);
	public void onCreate();
	public void onDestroy();
	public void onPause();
	public void onResume();
	public void onStop();

}
