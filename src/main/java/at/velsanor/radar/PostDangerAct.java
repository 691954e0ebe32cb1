/*
 * Extra step for the DANGER alarm type. Each of the six reason buttons stores its localized
 * description string in Session.newalert_description and then opens PostConfirmAct. The next
 * button stores an empty description and the back button closes the screen.
 */
package at.velsanor.radar;

import at.velsanor.radar.engine.Session;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.components.CompIfc;

import java.util.ArrayList;

/**
 * <pre>
 * Beschreibung für einen Gefahrenalarm auswählen.

Dies ist eine Teilverfeinerung für den Typ DANGER
 * </pre>
 */
public class PostDangerAct extends ActivityX {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_postdanger;
	}

	@Override
	protected void onCreateEx() {
		AndroidX.setKeepScreenOn(this.getActivity(), true);

		// Ereignisse
		new Events.Click(this.findViewById(R.id.postdanger_accident)) {
			@Override
			public void click() {
				PostDangerAct.this.next(PostDangerAct.this.s(R.string.danger_accident));
			}
		};
		new Events.Click(this.findViewById(R.id.postdanger_animal)) {
			@Override
			public void click() {
				PostDangerAct.this.next(PostDangerAct.this.s(R.string.danger_animal));
			}
		};
		new Events.Click(this.findViewById(R.id.postdanger_humans)) {
			@Override
			public void click() {
				PostDangerAct.this.next(PostDangerAct.this.s(R.string.danger_humans));
			}
		};
		new Events.Click(this.findViewById(R.id.postdanger_icyroad)) {
			@Override
			public void click() {
				PostDangerAct.this.next(PostDangerAct.this.s(R.string.danger_icyroad));
			}
		};
		new Events.Click(this.findViewById(R.id.postdanger_obstacle)) {
			@Override
			public void click() {
				PostDangerAct.this.next(PostDangerAct.this.s(R.string.danger_obstacle));
			}
		};
		new Events.Click(this.findViewById(R.id.postdanger_roadworks)) {
			@Override
			public void click() {
				PostDangerAct.this.next(PostDangerAct.this.s(R.string.danger_roadworks));
			}
		};
		new Events.Click(this.findViewById(R.id.postdanger_back)) {
			@Override
			public void click() {
				PostDangerAct.this.back();
			}
		};
		new Events.Click(this.findViewById(R.id.postdanger_next)) {
			@Override
			public void click() {
				// Skipping the choice stores an empty string, which replaces any earlier
				// description, so PostConfirmAct opens with an empty description field.
				PostDangerAct.this.next("");
			}
		};
	}

	@Override
	public void onResumeEx() {
	}

	private void back() {
		this.finish(true);
	}

	private void next(String description) {
		// This has to be set before the next screen starts, because PostConfirmAct copies it into
		// its field in onCreateEx.
		Session.newalert_description = description;
		this.startActivity(PostConfirmAct.class);
	}

	@Override
	protected void onPauseEx() {
	}

	@Override
	protected void onStopEx() {
	}

	@Override
	protected void onDestroyEx() {
	}

	@Override
	protected ArrayList<CompIfc> getComponents() {
		return null;
	}

}
