/*
 * Start screen, built on RadarListenerActivity, with speech input. It gives the base class the
 * microphone image, turns the speaker on, and shows either the recognized match or "ERROR" in the
 * second text field. Its button opens SosAct. A RunDelayed task sends a FILE_READ request and
 * shows an "ok" alert on success, or the error notice on failure.
 */
package at.velsanor.radar;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.AppUrl;
import at.velsanor.radar.engine.RadarListenerActivity;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.RunDelayed;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.http.AsyncRequestHttp;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.android.tts.SpeechAction;

import java.util.ArrayList;

/**
 * <pre>
 * Startseite
 * </pre>
 */
public class RootAct extends RadarListenerActivity {
	private static final Logger	LOGGER	= Logex.getLogger(RootAct.class);

	private TextView			txtText1;
	private TextView			txtText2;
	private Button				btn1;
	private ImageView			imgMic;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_root;
	}

	@Override
	protected void onCreateEx() {
		AndroidX.setKeepScreenOn(this.getActivity(), true);

		this.imgMic = (ImageView) this.findViewById(R.id.root_mic);
		this.txtText1 = (TextView) this.findViewById(R.id.root_text1);
		this.txtText2 = (TextView) this.findViewById(R.id.root_text2);

		// Unlike the other views, this one is looked up through findView.
		this.btn1 = (Button) this.findView(R.id.root_button1);
		new Events.Click(this.btn1) {
			@Override
			public void click() {
				RootAct.this.startActivity(SosAct.class);
			}
		};
		new RunDelayed(1, 2000) {
			@Override
			public void process() {
				Request oRequest = App.newHttpRequest(AppUrl.FILE_READ);
				// The response body is not used; only success or failure is shown.
				new AsyncRequestHttp(RootAct.this.getActivity(), oRequest) {
					@Override
					public void onRequestSuccess(String result) {
						Views.alert(RootAct.this.getActivity(), "ok");
					}

					@Override
					public void onRequestError(Throwable e) {
						LOGGER.showError();
					}
				};
			}
		};
	}

	@Override
	protected void onResumeEx() {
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
	protected ImageView getListenerImageView() {
		// Returns the view looked up in onCreateEx, so the base class must not ask for it before
		// then.
		return this.imgMic;
	}

	@Override
	protected boolean isSpeakerEnabled() {
		return true;
	}

	@Override
	protected void onSpeechError() {
		// A recognition error replaces any earlier match in the second text field.
		this.txtText2.setText("ERROR");
	}

	@Override
	protected void onSpeechResult(SpeechAction action) {
		// Shows only the matched text of the recognized action.
		this.txtText2.setText(action.getMatch());
	}

	@Override
	protected ArrayList<CompIfc> getComponents() {
		ArrayList<CompIfc> oComponents = new ArrayList<CompIfc>();
		// Only the speech components from the base class are registered; this screen adds none of
		// its own.
		oComponents.addAll(this.getSpeechComps());
		return oComponents;
	}

}
