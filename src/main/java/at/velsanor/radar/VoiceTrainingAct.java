/*
 * Records how the user speaks each voice command and sends the results to the server. onCreateEx
 * collects the code and prompt of every VoiceAction that is a command. The start button sets iCode
 * to -1 and calls updateStatus, which steps iCode through those commands, asks oListen to listen
 * and shows the next prompt. Each onAfterListen call feeds the recognised phrases back into
 * updateStatus. After the last command the records are joined into Set.VOICECOMMAND_RECORDS and
 * post sends them.
 */
package at.velsanor.radar;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.AppUrl;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar.engine.VoiceAction;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.RunDelayed;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.components.ListenerComp;
import at.velsanor.tools.android.http.AsyncRequestJson;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.RegionX;
import at.velsanor.tools.java.StringX;
import at.velsanor.tools.json.JsonX;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spracherkennung trainieren
 */
public class VoiceTrainingAct extends ActivityX {

	private static final Logger LOGGER = Logex.getLogger(VoiceTrainingAct.class);

	/**
	 * -1 at the start of a run, then the index of the command being recorded; null before the
	 * first run and after a run ends in error.
	 */
	private Integer iCode = null;
	private ImageView imgMicrophone;
	private Button btnStart;
	private TextView lblText;
	private TextView lblSpeak;
	/**
	 * asCode and asVoice are parallel, so the same index gives a command's code and its prompt
	 * text.
	 */
	private ArrayList<String> asCode = new ArrayList<String>();
	private ArrayList<String> asVoice = new ArrayList<String>();
	/**
	 * Collects one code=phrase entry per recognised phrase during a run.
	 */
	private ArrayList<String> asRecord = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_voicetraining;
	}

	@Override
	protected void onCreateEx() {
		// Keeps the screen on so the device does not sleep during a recording run.
		AndroidX.setKeepScreenOn(getActivity(), true);
		imgMicrophone = (ImageView) findViewById(R.id.voicetraining_mic);
		btnStart = (Button) findViewById(R.id.voicetraining_start);
		lblText = (TextView) findViewById(R.id.voicetraining_text);
		lblSpeak = (TextView) findViewById(R.id.voicetraining_speak);
		for (VoiceAction oVoiceAction : VoiceAction.values()) {
			if (oVoiceAction.isCommand()) {
				asCode.add(oVoiceAction.getCode());
				asVoice.add(s(oVoiceAction.getRstring()));
			}
		}
		new Events.Click(btnStart) {
			@Override
			public void click() {
				// -1 tells updateStatus to start a new run rather than store phrases.
				iCode = -1;
				updateStatus(null);
			}
		};
	}

	@Override
	protected ArrayList<CompIfc> getComponents() {
		ArrayList<CompIfc> oComponents = new ArrayList<CompIfc>();
		oComponents.add(oListen);
		return oComponents;
	}

	@Override
	protected void onPauseEx() {
	}

	@Override
	protected void onResumeEx() {
	}

	@Override
	protected void onStopEx() {
	}

	@Override
	protected void onDestroyEx() {
	}

	// ================================================================================================================
	// private
	// ================================================================================================================

	private ListenerComp oListen = new ListenerComp() {

		@Override
		public boolean isActive() {
			return true;
		}

		@Override
		public void onBeforeListen() {
			Views.setImage(imgMicrophone, R.drawable.ic_mic_red);
		}

		@Override
		public void onAfterListen(boolean success, ArrayList<String> matches) {
			// A failed listen comes with an empty list, so it is passed on as null.
			updateStatus(success ? matches : null);
			Views.setImage(imgMicrophone, R.drawable.ic_mic_green);
		}
	};

	private void updateStatus(ArrayList<String> matches) {
		try {
			// CODE>VOICE>MATCHES>RECORD
			// 0,Abort>Abbrechen>Abbruch>0=Abbruch,1=Berechnen,2=Navigation
			if (iCode==-1) {
				// A fresh start drops earlier records and disables start until the run ends.
				asRecord.clear();
				btnStart.setEnabled(false);
				Views.alert(getActivity(), s(R.string.voicecommand_pleasespeak));
			}
			// The run advances on a fresh start or when phrases arrived; a failed listen passes
			// null and falls to the else branch, ending the run.
			if (iCode==-1 || matches!=null) {
				// Sprachschnipsel auswerten
				if (iCode>=0) {
					for (String sMatch : matches) {
						String sValue = StringX.ifNull(sMatch);
						if (!StringX.isEmpty(sMatch)) {
							// Equals signs and double pipes would collide with the separators of
							// the joined string, so they are escaped; phrase a=b for code X
							// becomes the record X=a[[equals]]b.
							sValue = sValue.replace("=", "[[equals]]").replace("||", "[[pipe]]").trim();
							asRecord.add(asCode.get(iCode) +"="+ sValue);
						}
					}
					lblSpeak.setText(StringX.join(matches, ", "));
				}
				// nächster Sprachschnipsel
				iCode++;
				// While commands remain, listening starts with the short delay and the prompt
				// appears 400 ms after that delay.
				if (iCode<=asVoice.size()-1) {
					oListen.listen(ListenerComp.Delay.SHORT);
					new RunDelayed(1, ListenerComp.Delay.SHORT.getMillis()+400) {
						@Override
						public void process() {
							// iCode is read when the callback runs, not when it is scheduled.
							lblText.setText(StringX.ifNull(asVoice.get(iCode)));
						}
					};
				} else {
					// After the last command the records are joined with || and stored in Set,
					// then post sends them and the screen is reset for another run.
					Set.setString(Set.VOICECOMMAND_RECORDS, StringX.join(asRecord, "||"));
					post();
					Views.alert(getActivity(), s(R.string.ok));
					btnStart.setEnabled(true);
					lblText.setText("-");
					lblSpeak.setText("-");
					imgMicrophone.setImageDrawable(getResources().getDrawable(R.drawable.ic_mic_gray));
				}
			} else {
				// Ends the run on a failed listen; records collected so far are not stored.
				iCode = null;
				Views.alert(getActivity(), s(R.string.error));
				btnStart.setEnabled(true);
				lblText.setText("-");
			}
		} catch (Exception e) {
			LOGGER.error(e);
			LOGGER.showError();
			iCode = null;
			btnStart.setEnabled(true);
			lblText.setText("-");
		}
	}

	private void post() {
		try {
			// The records parameter is read back from Set, so updateStatus must store them before
			// calling post.
			Request oRequest = App.newHttpRequest(AppUrl.VOICE_CREATE);
			oRequest.addParameter("userid", Set.getUserId());
			oRequest.addParameter("language", RegionX.getDefaultLanguageUpper());
			oRequest.addParameter("country", Set.getString(Set.USER_COUNTRY));
			oRequest.addParameter("records", Set.getString(Set.VOICECOMMAND_RECORDS));
			new AsyncRequestJson(getActivity(), oRequest) {
				@Override
				public void onJsonSuccess(JSONObject response) throws JSONException {
					// A response with a code other than 1 is only logged as rejected; the user is
					// not told and no retry follows.
					if (response.has("code") && response.getInt("code")!=1) {
						LOGGER.error("Server reject: "+ JsonX.getString(response, "message"));
					}
				}
				@Override
				public void onRequestError(Throwable e) {
					LOGGER.error(e);
				}
			};
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}

}
