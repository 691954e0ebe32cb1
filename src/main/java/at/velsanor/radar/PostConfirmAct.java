/*
 * Final step of posting an alarm: it shows the alarm data that earlier screens left in the static
 * Session fields and lets the user edit city, street and description. It then sends everything to
 * the server as a create request. Every input is disabled while the request runs and enabled again
 * on any failure, so the user can retry. A reply with code 1 closes the screen and, unless the
 * type is TEST, calls Drive.updateAllowNewAlarm. Session.newalert_alarmtype must be set before
 * this screen opens, because both onCreateEx and post call calculateValidTo on it.
 */
package at.velsanor.radar;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import at.velsanor.radar.engine.AlarmType;
import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.AppUrl;
import at.velsanor.radar.engine.Drive;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.http.AsyncRequestJson;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.DateX;
import at.velsanor.tools.json.JsonX;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * Alarm speichern:
 * </pre>
 */
public class PostConfirmAct extends ActivityX {
	/**
	 * Used both to log an error and, through showError, to tell the user that something failed.
	 */
	private static final Logger			LOGGER	= Logex.getLogger(PostConfirmAct.class);

	private EditText					txtCity;
	private EditText					txtStreet;
	private TextView					txtDescription;
	private EditText					txtValidTo;
	private ImageButton					btnOK;
	private ImageButton					btnCancel;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_postconfirm;
	}

	@Override
	protected void onCreateEx() {
		AndroidX.setKeepScreenOn(this.getActivity(), true);

		this.txtCity = (EditText) this.findViewById(R.id.postconfirm_city);
		this.txtStreet = (EditText) this.findViewById(R.id.postconfirm_street);
		this.txtDescription = (EditText) this.findViewById(R.id.postconfirm_description);
		this.txtValidTo = (EditText) this.findViewById(R.id.postconfirm_validto);
		this.btnOK = (ImageButton) this.findViewById(R.id.postconfirm_ok);
		this.btnCancel = (ImageButton) this.findViewById(R.id.postconfirm_back);

		// All four fields are filled inside one try block, and the validity end comes first, so a
		// null alarm type throws before any field is set and all of them stay empty.
		try {
			// The displayed end time is computed when the screen opens; post computes it again and
			// never reads this field back, so edits to it are not sent.
			this.txtValidTo.setText(DateX.formatDatetimeISO(Session.newalert_alarmtype.calculateValidTo()));
			this.txtCity.setText(Session.newalert_city);
			this.txtStreet.setText(Session.newalert_street);
			this.txtDescription.setText(Session.newalert_description);
		}
		catch (Exception e) {
			LOGGER.showError();
			LOGGER.error(e);
		}

		// Ereignisse
		new Events.Click(this.findViewById(R.id.postconfirm_ok)) {
			@Override
			public void click() {
				PostConfirmAct.this.post();
			}
		};
		new Events.Click(this.findViewById(R.id.postconfirm_back)) {
			@Override
			public void click() {
				PostConfirmAct.this.back();
			}
		};
	}

	@Override
	public void onResumeEx() {
		// Runs on every return to the foreground, undoing the disabling done by post and back.
		this.toggleControls(true);
	}

	private void back() {
		try {
			// Disabling first keeps a second tap from acting while the screen is closing.
			this.toggleControls(false);
			this.finish(true);
		}
		catch (Exception e) {
			LOGGER.error(e);
			LOGGER.showError();
		}
	}

	private void post() {
		try {
			// Disabled before the request so a repeated tap cannot post the same alarm twice; each
			// failure path below enables the controls again.
			this.toggleControls(false);
			// The edited values go back into Session, and the request parameters below are read
			// from Session rather than from the views.
			Session.newalert_city = this.txtCity.getText().toString();
			Session.newalert_street = this.txtStreet.getText().toString();
			Session.newalert_description = this.txtDescription.getText().toString();

			Request oRequest = App.newHttpRequest(AppUrl.ALARM_CREATE);
			oRequest.addParameter("userid", Set.getUserId());
			// Validity runs from the current time, with seconds, to the end the alarm type
			// computes at the moment of the tap.
			oRequest.addParameter("validfrom", DateX.formatNowDatetimeISOSec());
			oRequest.addParameter("validto", DateX.formatDatetimeISO(Session.newalert_alarmtype.calculateValidTo()));
			oRequest.addParameter("lat", Session.newalert_lat);
			oRequest.addParameter("lon", Session.newalert_lon);
			oRequest.addParameter("direction", Session.newalert_direction);
			oRequest.addParameter("speed", Session.newalert_speed);
			oRequest.addParameter("type", Session.newalert_alarmtype.getAlarmQ());
			oRequest.addParameter("country", Session.newalert_country);
			oRequest.addParameter("city", Session.newalert_city);
			oRequest.addParameter("street", Session.newalert_street);
			oRequest.addParameter("description", Session.newalert_description);
			new AsyncRequestJson(this.getActivity(), oRequest) {
				// Becomes true only when the response has a "code" field equal to 1; a null
				// response, a missing code or any other number counts as a rejection.
				boolean	bResult	= false;

				@Override
				public void onJsonSuccess(JSONObject response) throws JSONException {
					if ((response != null) && response.has("code") && (response.getInt("code") == 1)) {
						this.bResult = true;
					}
					if (this.bResult) {
						if (this.bResult && (Session.newalert_alarmtype != AlarmType.TEST)) {
							// TEST alarms skip this update.
							Drive.updateAllowNewAlarm();
						}

						// Zurück
						PostConfirmAct.this.finish(true);
					}
					else {
						// The reason comes from the "message" field of the same response.
						LOGGER.error("Server reject: " + JsonX.getString(response, "message"));
						LOGGER.showError();
						PostConfirmAct.this.toggleControls(true);
					}
				}

				@Override
				public void onRequestError(Throwable e) {
					LOGGER.showError();
					LOGGER.error(e);
					PostConfirmAct.this.toggleControls(true);
				}
			};
		}
		catch (Exception e) {
			LOGGER.error(e);
			LOGGER.showError();
			this.toggleControls(true);
		}
	}

	/**
	 * Errors are caught here, so this method never throws into the request callbacks that call it.
	 */
	private void toggleControls(boolean enabled) {
		try {
			Views.setEnabled(this.txtValidTo, enabled);
			Views.setEnabled(this.txtCity, enabled);
			Views.setEnabled(this.txtStreet, enabled);
			Views.setEnabled(this.txtDescription, enabled);
			Views.setEnabled(this.btnOK, enabled);
			Views.setEnabled(this.btnCancel, enabled);
		}
		catch (Exception e) {
			LOGGER.error(e);
			LOGGER.showError();
		}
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
		// No extra components.
		return null;
	}

}
