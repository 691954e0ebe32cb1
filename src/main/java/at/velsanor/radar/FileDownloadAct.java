/*
 * Shows the details of the file in Session.filedownload_file and offers three actions: open its
 * URL through Launcher.launchAdobeReader, email the details and link, or report the file as
 * invalid. Opening and emailing open the purchase screen instead when
 * Session.filedownload_requirespro is set and the user is not pro. Both requests are built with
 * App.newHttpRequestEmail and sent by AsyncRequestJson, and on success the button used is
 * disabled. The activity has no components and empty lifecycle hooks.
 */
package at.velsanor.radar;

import android.widget.Button;
import android.widget.TextView;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.File;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.Launcher;
import at.velsanor.tools.android.OKCancelDialog;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.http.AsyncRequestJson;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.InternetX;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDownloadAct extends ActivityX {

	private static final Logger LOGGER = Logex.getLogger(FileDownloadAct.class);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_filedownload;
	}

	private TextView txtName;
	private TextView txtType;
	private TextView txtManufacturer;
	private TextView txtModel;
	private TextView txtCountry;
	private TextView txtLanguage;
	private Button btnDownload;
	private Button btnSendEmail;
	private Button btnReportError;

	/**
	 * Cached from the session in onCreateEx and used by the email and report handlers, while the
	 * download handler reads Session.filedownload_file again.
	 */
	private File oFile;

	protected void onCreateEx() {
		txtName = (TextView) findViewById(R.id.filedownload_name);
		txtType = (TextView) findViewById(R.id.filedownload_type);
		txtManufacturer = (TextView) findViewById(R.id.filedownload_manufacturer);
		txtModel = (TextView) findViewById(R.id.filedownload_model);
		txtCountry = (TextView) findViewById(R.id.filedownload_country);
		txtLanguage = (TextView) findViewById(R.id.filedownload_language);
		btnDownload = (Button) findViewById(R.id.filedownload_download);
		btnSendEmail = (Button) findViewById(R.id.filedownload_send);
		btnReportError = (Button) findViewById(R.id.filedownload_reporterror);

		// If the session file is null, the first getter throws, the error is logged and shown, and
		// the click handlers below are still registered.
		try {
			oFile = Session.filedownload_file;
			txtName.setText(oFile.getName());
			txtType.setText(oFile.getType());
			txtManufacturer.setText(oFile.getManufacturer());
			txtModel.setText(oFile.getModel());
			txtCountry.setText(oFile.getCountry());
			txtLanguage.setText(oFile.getLanguage());
			// The report button is available only when the session flag asks for it.
			App.setButtonEnabled(btnReportError, Session.filedownload_reporterror);
		} catch (Exception e) {
			LOGGER.error(e);
			LOGGER.showError();
		}
		new Events.Click(btnDownload) {
			public void click() {
				// Pro gate: when the file requires pro and the user lacks it, the purchase flow
				// opens instead of the file.
				if (Session.filedownload_requirespro && !App.isPro()) {
					App.launch(getActivityX(), App.Function.PURCHASE);
				} else {
					Launcher.launchAdobeReader(getActivity(), Session.filedownload_file.getURL());
				}
			}
		};
		new Events.Click(btnSendEmail) {
			public void click() {
				// The stored email is validated before the pro gate, so an invalid address shows
				// error_invalidemail even for pro-only files.
				if (InternetX.validateEmail(Set.getUserEmail(), true)) {
					if (Session.filedownload_requirespro && !App.isPro()) {
						App.launch(getActivityX(), App.Function.PURCHASE);
					} else {
						String sSubject = "Radar - File: " + oFile.getName();
						StringBuilder sbText = new StringBuilder();
						sbText.append(s(R.string.hello) + " " + Set.getUserName());
						sbText.append("\n");
						sbText.append("\n");
						sbText.append("\n");
						sbText.append("\n" + s(R.string.file_emailinfo1));
						sbText.append("\n");
						sbText.append("\n" + s(R.string.name) + " : " + oFile.getName());
						sbText.append("\n" + s(R.string.type) + " : " + oFile.getType());
						sbText.append("\n" + s(R.string.format) + " : " + oFile.getFormat());
						sbText.append("\n" + s(R.string.manufacturer) + " : " + oFile.getManufacturer());
						sbText.append("\n" + s(R.string.model) + " : " + oFile.getModel());
						sbText.append("\n");
						sbText.append("\n");
						sbText.append("\n" + s(R.string.download) + " : ");
						sbText.append("\n");
						sbText.append("\n" + oFile.getURL());
						// The user's address comes first and the fixed address second; the report
						// request below passes them in the opposite order.
						Request oRequest = App.newHttpRequestEmail(Set.getUserEmail(), "info@radar.example", sSubject, sbText);
						new AsyncRequestJson(getActivity(), oRequest) {
							public void onJsonSuccess(JSONObject response) throws JSONException {
								Views.alert(getActivity(), s(R.string.ok));
								// After a successful send the button is disabled so the same mail
								// is not sent twice from this screen.
								App.setButtonEnabled(btnSendEmail, false);
							}

							public void onRequestError(Throwable e) {
								// On failure only an error is shown and the button stays enabled,
								// so the user can retry.
								LOGGER.showError();
							}
						};
					}
				} else {
					Views.alert(getActivity(), s(R.string.error_invalidemail));
				}
			}
		};
		new Events.Click(btnReportError) {
			public void click() {
				// The report is sent only after the user confirms; onNo does nothing.
				new OKCancelDialog(getActivity(), s(R.string.confirm), s(R.string.areyousure)) {
					public void onYes() {
						// The subject carries the file id and name so the report identifies the
						// file.
						String sSubject = "Radar - Invalid File Report: " + oFile.getFileId() + " " + oFile.getName();
						StringBuilder sbText = new StringBuilder();
						sbText.append("\n");
						sbText.append("\n" + s(R.string.userid) + ": " + Set.getUserId());
						sbText.append("\n" + "File ID" + ": " + oFile.getFileId());
						sbText.append("\n" + s(R.string.name) + " : " + oFile.getName());
						sbText.append("\n" + s(R.string.type) + " : " + oFile.getType());
						sbText.append("\n" + s(R.string.format) + " : " + oFile.getFormat());
						sbText.append("\n" + s(R.string.manufacturer) + " : " + oFile.getManufacturer());
						sbText.append("\n" + s(R.string.model) + " : " + oFile.getModel());
						sbText.append("\n" + "URL" + " : " + oFile.getURL());
						Request oRequest = App.newHttpRequestEmail("info@radar.example", Set.getUserEmail(), sSubject, sbText);
						new AsyncRequestJson(getActivity(), oRequest) {
							public void onJsonSuccess(JSONObject response) throws JSONException {
								Views.alert(getActivity(), s(R.string.thankyou));
								App.setButtonEnabled(btnReportError, false);
							}

							public void onRequestError(Throwable e) {
								LOGGER.showError();
							}
						};
					}

					public void onNo() {
					}
				};
			}
		};
		new Events.Click(findViewById(R.id.filedownload_back)) {
			public void click() {
				// Back closes this screen through finish(true).
				finish(true);
			}
		};
	}

	@Override
	protected ArrayList<CompIfc> getComponents() {
		// No timed or speech components run on this screen.
		return null;
	}

	@Override
	protected void onDestroyEx() {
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

}
