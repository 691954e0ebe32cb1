/*
 * Displays the text of the version_history raw resource in one TextView, loaded once when the
 * screen is created; the other lifecycle hooks do nothing.
 */
package at.velsanor.radar;

import android.widget.TextView;

import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.Filesystem;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

import java.util.ArrayList;

public class VersionHistoryAct extends ActivityX {

	private static final Logger LOGGER = Logex.getLogger(VersionHistoryAct.class);

	private TextView lblText;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_versionhistory;
	}

	@Override
	protected void onCreateEx() {
		lblText = (TextView) findViewById(R.id.versionhistory_text);
		// The text is loaded only here, so it is read once per creation of the screen.
		refresh();
	}

	@Override
	protected void onDestroyEx() {
	}

	@Override
	protected void onStopEx() {
	}

	@Override
	protected void onPauseEx() {
	}

	@Override
	protected void onResumeEx() {
	}

	@Override
	protected ArrayList<CompIfc> getComponents() {
		return null;
	}

	// ================================================================================================================
	// private
	// ================================================================================================================

	private void refresh() {
		try {
			// The whole resource is read and shown in one step; if reading fails, the error is
			// logged and shown, and the label keeps its layout text.
			String sVersionHistory = Filesystem.readRawFile(getActivity(), R.raw.version_history);
			lblText.setText(sVersionHistory);
		} catch (Exception e) {
			LOGGER.showError();
			LOGGER.error(e);
		}
	}

}
