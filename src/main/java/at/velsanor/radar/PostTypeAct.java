/*
 * First step of posting an alarm. On every resume it reverse-geocodes Session.newalert_lat and
 * newalert_lon, which must already be set, and stores city, street and country in Session and in
 * the user settings. Only after that lookup succeeds or fails are the type buttons enabled, each
 * according to the app's permissions. Picking a type stores it in Session.newalert_alarmtype and
 * opens PostConfirmAct, or PostDangerAct for DANGER.
 */
package at.velsanor.radar;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageButton;

import at.velsanor.radar.engine.AlarmType;
import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.GeoAddress;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.http.AsyncRequestGeocoder;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

import java.util.ArrayList;

/**
 * <pre>
 * Alarmtyp auswählen.
 * </pre>
*/
public class PostTypeAct extends ActivityX {
	private static final Logger	LOGGER	= Logex.getLogger(PostTypeAct.class);

	private Button				btnPoliceCheck;
	private Button				btnPoliceCar;
	private Button				btnPoliceCivil;
	private Button				btnRadar;
	private Button				btnDanger;
	private Button				btnTest;
	private ImageButton			btnBack;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_posttype;
	}

	@Override
	protected void onCreateEx() {
		AndroidX.setKeepScreenOn(this.getActivity(), true);

		this.btnPoliceCheck = (Button) this.findViewById(R.id.posttype_policecheck);
		this.btnPoliceCar = (Button) this.findViewById(R.id.posttype_policecar);
		this.btnPoliceCivil = (Button) this.findViewById(R.id.posttype_policecivil);
		this.btnRadar = (Button) this.findViewById(R.id.posttype_radar);
		this.btnDanger = (Button) this.findViewById(R.id.posttype_danger);
		this.btnTest = (Button) this.findViewById(R.id.posttype_test);
		this.btnBack = (ImageButton) this.findViewById(R.id.posttype_back);

		// Ereignisse
		new Events.Click(this.btnPoliceCivil) {
			@Override
			public void click() {
				PostTypeAct.this.next(AlarmType.CIVIL, PostConfirmAct.class);
			}
		};
		new Events.Click(this.btnDanger) {
			@Override
			public void click() {
				PostTypeAct.this.next(AlarmType.DANGER, PostDangerAct.class);
			}
		};
		new Events.Click(this.btnPoliceCar) {
			@Override
			public void click() {
				PostTypeAct.this.next(AlarmType.POLICECAR, PostConfirmAct.class);
			}
		};
		new Events.Click(this.btnPoliceCheck) {
			@Override
			public void click() {
				PostTypeAct.this.next(AlarmType.POLICECHECK, PostConfirmAct.class);
			}
		};
		new Events.Click(this.btnRadar) {
			@Override
			public void click() {
				PostTypeAct.this.next(AlarmType.RADAR, PostConfirmAct.class);
			}
		};
		new Events.Click(this.btnTest) {
			@Override
			public void click() {
				PostTypeAct.this.next(AlarmType.TEST, PostConfirmAct.class);
			}
		};
		new Events.Click(this.btnBack) {
			@Override
			public void click() {
				PostTypeAct.this.back();
			}
		};
	}

	@Override
	public void onResumeEx() {
		// The lookup runs again on each return from a later step, so a successful lookup
		// overwrites the city and street that PostConfirmAct wrote into Session.
		this.locate();
	}

	/**
	* Standort bestimmen
	 */
	private void locate() {
		new AsyncRequestGeocoder(this.getActivity(), Session.newalert_lat, Session.newalert_lon) {

			@Override
			public void onGeocodeSuccess(GeoAddress address) {
				Session.newalert_city = address.getCity();
				Session.newalert_street = address.getStreet();
				Session.newalert_country = address.getCountryCode();
				// Country and city are also saved as user settings; PurchaseAct sends USER_COUNTRY
				// to the server.
				Set.setString(Set.USER_COUNTRY, Session.newalert_country);
				Set.setString(Set.USER_CITY, Session.newalert_city);
				PostTypeAct.this.toggleControls(true); // Eingabe freigeben
			}

			@Override
			public void onGeocodeError(Throwable e) {
				LOGGER.error(e);
				// On error the Session address fields keep whatever they held before, and the
				// buttons are enabled anyway.
				PostTypeAct.this.toggleControls(true); // Eingabe freigeben in jedem Fall
			}
		};
	}

	private void next(AlarmType alarmtype, Class<? extends Activity> clazz) {
		// The type is kept in Session because PostDangerAct and PostConfirmAct do not receive it
		// any other way.
		Session.newalert_alarmtype = alarmtype; // Merken für später
		this.startActivity(clazz);
	}

	private void back() {
		this.finish(true);
	}

	private void toggleControls(boolean enabled) {
		// Each button is enabled only when enabled is true and its own permission is granted. For
		// example, with enabled true, general posting allowed and radar posting denied, every
		// button except radar and test depends on the general permission, so the radar button
		// stays off. Back depends only on enabled.
		boolean bAllowPostGeneral = App.isPermitted(App.Function.DRIVE_POST_GENERAL);
		boolean bAllowPostRadar = App.isPermitted(App.Function.DRIVE_POST_RADAR);
		boolean bAllowPostFake = App.isPermitted(App.Function.DRIVE_POST_FAKE);

		App.setButtonEnabled(this.btnPoliceCar, enabled && bAllowPostGeneral);
		App.setButtonEnabled(this.btnPoliceCheck, enabled && bAllowPostGeneral);
		App.setButtonEnabled(this.btnPoliceCivil, enabled && bAllowPostGeneral);
		App.setButtonEnabled(this.btnRadar, enabled && bAllowPostRadar);
		App.setButtonEnabled(this.btnDanger, enabled && bAllowPostGeneral);
		App.setButtonEnabled(this.btnTest, enabled && bAllowPostFake);
		Views.setEnabled(this.btnBack, enabled);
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
