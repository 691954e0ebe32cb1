/*
 * Shows the app's main menu of image buttons, each launching one App.Function, plus an info button
 * that opens a context menu of help, contact, store, root, version history and info entries. Two
 * components run alongside it: a purchase consumer that records bought products into Set, and a
 * runner whose interval callback calls login(). login() refreshes the stored city and country from
 * the saved position, posts device and usage data to the login URL, and stores user id, pro status
 * and drive counter from the reply. Buttons are enabled by toggleControls() from two flags, one
 * set while a launched screen opens and one while the server is contacted; onResumeEx clears both.
 */
package at.velsanor.radar;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.AppUrl;
import at.velsanor.radar.engine.File;
import at.velsanor.radar.engine.FileType;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Bluetooth;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.GeoAddress;
import at.velsanor.tools.android.Hardware;
import at.velsanor.tools.android.Launcher;
import at.velsanor.tools.android.Musicplayer;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.components.GoogleConsumeComp;
import at.velsanor.tools.android.components.RunnerComp;
import at.velsanor.tools.android.http.AsyncRequestGeocoder;
import at.velsanor.tools.android.http.AsyncRequestJson;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.DateX;
import at.velsanor.tools.java.DoubleX;
import at.velsanor.tools.java.RegionX;
import at.velsanor.tools.java.StringX;
import at.velsanor.tools.json.JsonX;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainActivity
 *
 */
public class MainAct extends ActivityX {
	
	private static final Logger LOGGER = Logex.getLogger(ActivityX.class);

	/**
	 * Item ids for the info button's context menu; onContextItemSelected matches on these same
	 * values, so each must stay unique.
	 */
	private static final int ITEM_ID_HELP = 1;
	private static final int ITEM_ID_CONTACT = 2;
	private static final int ITEM_ID_PLAYSTORE = 3;
	private static final int ITEM_ID_ROOT = 4;
	private static final int ITEM_ID_VERSIONHISTORY = 5;
	private static final int ITEM_ID_INFO = 6;

	private ImageButton btnDrive;
	private ImageButton btnPhone;
	private ImageButton btnMessages;
	private ImageButton btnNavigation;
	private ImageButton btnNews;
	private ImageButton btnMusicplayer;
	private ImageButton btnCompetition;
	private ImageButton btnTop10;
	private ImageButton btnPro;
	private ImageButton btnGarage;
	private ImageButton btnOptions;
	private ImageButton btnInfo;
	private TextView lblBeta;

	/**
	 * Either flag being true disables every button in toggleControls; the setters refresh the
	 * controls only when the value changes.
	 */
	private boolean bStatusConnecting = false;
	private boolean bStatusButtonPressed = false;
	

	/**
	 * onReady stores the pro flag only when Active is true, while the debug test purchase is
	 * checked in its own try block, so a failure in the first check does not skip it.
	 */
	private GoogleConsumeComp oConsumer = new GoogleConsumeComp() {
		@Override
		protected void onReady(boolean Active) {
			if (Active == true) {
				try {
					// Either of the two product ids counts as pro.
					boolean bPro = isPurchased("1001") || isPurchased("1002");
					Set.setBool(Set.SHOP_PURCHASED_PRO, bPro);
				}
				catch (Exception e) {
					LOGGER.error(e);
				}
			}
			try {
				if (App.isDebug() == true) {
					boolean bPro = isPurchased("android.test.purchased");
					Set.setBool(Set.SHOP_PURCHASED_TEST, bPro);
				}
			}
			catch (Exception e) {
				LOGGER.error(e);
			}
		}
	};
	/**
	 * Its interval callback is the only caller of login() in this class.
	 */
	private RunnerComp oRunner = new RunnerComp(500, 1, false, true) {
		@Override
		public void onInterval() {
			login();
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void onCreateEx() {

		btnDrive = (ImageButton) findViewById(R.id.main_drive);
		btnPhone = (ImageButton) findViewById(R.id.main_phone);
		btnMessages = (ImageButton) findViewById(R.id.main_messages);
		btnNavigation = (ImageButton) findViewById(R.id.main_navigation);
		btnNews = (ImageButton) findViewById(R.id.main_news);
		btnMusicplayer = (ImageButton) findViewById(R.id.main_musicplayer);
		btnCompetition = (ImageButton) findViewById(R.id.main_competition);
		btnTop10 = (ImageButton) findViewById(R.id.main_top10);
		btnPro = (ImageButton) findViewById(R.id.main_pro);
		btnGarage = (ImageButton) findViewById(R.id.main_garage);
		btnOptions = (ImageButton) findViewById(R.id.main_options);
		btnInfo = (ImageButton) findViewById(R.id.main_info);

		lblBeta = (TextView) findViewById(R.id.main_beta);
		
		// Errors here are only logged, so the click handlers below are still attached.
		try {
			AndroidX.setKeepScreenOn(getActivity(), true);
			Logex.init(s(R.string.error));
			registerForContextMenu(btnInfo);
			Views.setVisible(lblBeta, null);
		}
		catch (Exception e) {
			LOGGER.error(e);
		}

		new Events.Click(btnDrive) {
			@Override
			public void click() {
				// Pressing disables all buttons until the launched screen returns and onResumeEx
				// clears the flag; if App.launch returns false nothing opened, so the flag is
				// cleared at once. The other launch buttons follow the same pattern.
				setStatusButtonPressed(true);
				if (App.launch(getActivityX(), App.Function.DRIVE) == false) {
					setStatusButtonPressed(false);
				}
			}
		};
		new Events.Click(btnPhone) {
			@Override
			public void click() {
				setStatusButtonPressed(true);
				if (App.launch(getActivityX(), App.Function.PHONE) == false) {
					setStatusButtonPressed(false);
				}
			}
		};
		new Events.Click(btnMessages) {
			@Override
			public void click() {
				setStatusButtonPressed(true);
				if (App.launch(getActivityX(), App.Function.MESSAGES) == false) {
					setStatusButtonPressed(false);
				}
			}
		};
		new Events.Click(btnNavigation) {
			@Override
			public void click() {
				setStatusButtonPressed(true);
				if (App.launch(getActivityX(), App.Function.NAVIGATION) == false) {
					setStatusButtonPressed(false);
				}
			}
		};
		new Events.Click(btnNews) {
			@Override
			public void click() {
				setStatusButtonPressed(true);
				if (App.launch(getActivityX(), App.Function.NEWS) == false) {
					setStatusButtonPressed(false);
				}
			}
		};
		new Events.Click(btnMusicplayer) {
			@Override
			public void click() {
				setStatusButtonPressed(true);
				if (App.launch(getActivityX(), App.Function.MUSIC) == false) {
					setStatusButtonPressed(false);
				}
			}
		};
		new Events.Click(btnCompetition) {
			@Override
			public void click() {
				setStatusButtonPressed(true);
				if (App.launch(getActivityX(), App.Function.COMPETITION) == false) {
					setStatusButtonPressed(false);
				}
			}
		};
		new Events.Click(btnTop10) {
			@Override
			public void click() {
				setStatusButtonPressed(true);
				if (App.launch(getActivityX(), App.Function.TOP10) == false) {
					setStatusButtonPressed(false);
				}
			}
		};
		new Events.Click(btnPro) {
			@Override
			public void click() {
				setStatusButtonPressed(true);
				if (App.launch(getActivityX(), App.Function.PURCHASE) == false) {
					setStatusButtonPressed(false);
				}
			}
		};
		new Events.Click(findViewById(R.id.main_garage)) {
			@Override
			public void click() {
				setStatusButtonPressed(true);
				if (App.launch(getActivityX(), App.Function.GARAGE) == false) {
					setStatusButtonPressed(false);
				}
			}
		};
		new Events.Click(findViewById(R.id.main_options)) {
			@Override
			public void click() {
				setStatusButtonPressed(true);
				if (App.launch(getActivityX(), App.Function.OPTIONS) == false) {
					setStatusButtonPressed(false);
				}
			}
		};
		// Opens the menu registered in the try block above; unlike the launch buttons it does not
		// set the pressed flag.
		new Events.Click(btnInfo) {
			@Override
			public void click() {
				openContextMenu(getView());
			}
		};

	}

	@Override
	public void onPauseEx() {
		// Persists settings whenever the screen is paused.
		Set.save();
	}

	@Override
	public void onResumeEx() {
		// Returning from a launched screen re-enables the buttons by clearing both flags.
		setStatusConnecting(false);
		setStatusButtonPressed(false);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Entries are added only for the info button, the one view registered for a context menu.
		if (v.getId() == btnInfo.getId()) {
			menu.add(0, ITEM_ID_HELP, 0, s(R.string.help));
			menu.add(0, ITEM_ID_CONTACT, 0, s(R.string.contact));
			menu.add(0, ITEM_ID_PLAYSTORE, 0, s(R.string.playstore));
			menu.add(0, ITEM_ID_ROOT, 0, "Root");
			menu.add(0, ITEM_ID_VERSIONHISTORY, 0, s(R.string.versionhistory));
			menu.add(0, ITEM_ID_INFO, 0, s(R.string.info));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			if (item.getItemId() == ITEM_ID_HELP) {
				// Describes the help manual as a File and hands it to FileDownloadAct through
				// static Session fields, which must be set before the activity is started.
				File oFile = new File();
				oFile.setFileId(0);
				oFile.setFormat(FileType.MANUAL.getName());
				oFile.setMake(s(R.string.app_name));
				oFile.setLanguage(RegionX.getDefaultLanguageUpper());
				oFile.setName(s(R.string.app_name) + " " + s(R.string.help));
				oFile.setURL("http://www.vendor.example/radar.pdf");
				Session.filedownload_file = oFile;
				Session.filedownload_requirespro = false;
				Session.filedownload_reporterror = false;
				setStatusButtonPressed(true);
				startActivity(FileDownloadAct.class);
			}
			else if (item.getItemId() == ITEM_ID_CONTACT) {
				setStatusButtonPressed(true);
				startActivity(SupportAct.class);
			}
			else if (item.getItemId() == ITEM_ID_PLAYSTORE) {
				setStatusButtonPressed(true);
				Launcher.launchMarket(getActivity(), AndroidX.getPackageName(getActivity()));
			}
			else if (item.getItemId() == ITEM_ID_ROOT) {
				// Root opens only in debug builds and does not set the pressed flag, so the
				// buttons stay enabled.
				if (App.isDebug() == true) {
					startActivity(RootAct.class);
				}
				else {
					Views.alert(getActivity(), s(R.string.accessdenied));
				}
			}
			else if (item.getItemId() == ITEM_ID_VERSIONHISTORY) {
				setStatusButtonPressed(true);
				startActivity(VersionHistoryAct.class);
			}
			else if (item.getItemId() == ITEM_ID_INFO) {
				setStatusButtonPressed(true);
				startActivity(InfoAct.class);
			}
		}
		catch (Exception e) {
			// Any failure in a menu action shows a generic error and is logged; the base class
			// result is returned either way.
			LOGGER.showError();
			LOGGER.error(e);
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Each stage has its own try block, so a failure in geocoding, the login request or music
	 * setup does not stop the later stages.
	 */
	private void login() {

		double dLat1 = 0;
		double dLon1 = 0;
		double dLat2 = 0;
		double dLon2 = 0;

		try {
			dLat1 = DoubleX.ifNull(Set.getDouble(Set.USER_LAT));
			dLon1 = DoubleX.ifNull(Set.getDouble(Set.USER_LON));
			// Only the rounded copies dLat2 and dLon2 are sent to the server; roundDigits gets 2
			// digits for pro users and 5 for others.
			if (App.isPro()) {
				dLat2 = DoubleX.roundDigits(dLat1, 2);
				dLon2 = DoubleX.roundDigits(dLon1, 2);
			}
			else {
				dLat2 = DoubleX.roundDigits(dLat1, 5);
				dLon2 = DoubleX.roundDigits(dLon1, 5);
			}
		}
		catch (Exception e) {
			LOGGER.error(e);
		}

		try {
			// isServerConnect decides whether this run contacts the server at all; when false,
			// neither geocoding nor the login request is made.
			bStatusConnecting = isServerConnect();
			try {
				// A latitude or longitude of exactly 0 is treated as no stored position, so the
				// geocoder is skipped.
				if ((bStatusConnecting == true) && (dLat1 != 0) && (dLon1 != 0)) {
					setStatusConnecting(true);
					// The unrounded position is geocoded; on success country code and city go into
					// Set, and the login request below sends whatever values are stored when it is
					// built.
					new AsyncRequestGeocoder(getActivity(), dLat1, dLon1, RegionX.getDefaultLanguageUpper()) {
						@Override
						public void onGeocodeSuccess(GeoAddress Address) {
							Set.setString(Set.USER_COUNTRY, Address.getCountryCode());
							Set.setString(Set.USER_CITY, Address.getCity());
						}
						@Override
						public void onGeocodeError(Throwable Error) {
							LOGGER.error(Error);
						}
					};
				}
			}
			catch (Exception e) {
				LOGGER.error(e);
			}
			Set.save();
			try {
				if (bStatusConnecting == true) {
					setStatusConnecting(true);
					Request oRequest = App.newHttpRequest(AppUrl.LOGIN);
					oRequest.addParameter("username", Set.getString(Set.USER_NAME));
					oRequest.addParameter("deviceid", App.getDeviceId());
					oRequest.addParameter("devicemodel", Hardware.getDeviceModel());
					oRequest.addParameter("appversion", AndroidX.getAppVersion());
					oRequest.addParameter("language", RegionX.getDefaultLanguageUpper());
					oRequest.addParameter("maxspeed", Set.getInt(Set.USER_HISPEED).intValue());
					oRequest.addParameter("country", Set.getString(Set.USER_COUNTRY));
					oRequest.addParameter("city", Set.getString(Set.USER_CITY));
					oRequest.addParameter("shop_pro", App.isProShop());
					oRequest.addParameter("drivecounter", Set.getDriveCounter());
					oRequest.addParameter("lat", dLat2);
					oRequest.addParameter("lon", dLon2);
					// Limits the last logged error to the slice StringX.substring returns for 0 to
					// 399 before sending it.
					oRequest.addParameter("error", StringX.substring(Logex.getLastError(), 0, 399));
					oRequest.addParameter("filesearch", Set.getString(Set.FILES_SEARCH));
					new AsyncRequestJson(getActivityX(), oRequest) {
						@Override
						public void onJsonSuccess(JSONObject Data) throws JSONException {
							setStatusConnecting(false);
							Set.setDate(Set.LASTLOGIN, new Date());
							// Only code 1 counts as a successful login; any other code keeps the
							// stored user id and marks the user active only if one is already
							// stored (id above 0), showing an error otherwise.
							if (JsonX.getInt(Data, "code") == 1) {
								Set.setUserId(JsonX.getInt(Data, "userid"));
								Session.user_active = JsonX.getInt(Data, "active") > 0;
								Session.server_message = JsonX.getString(Data, "message");
								Set.setPro(JsonX.getInt(Data, "pro") == 1 ? true : false);
								// The drive counter is only ever raised from the server: a server
								// value of 12 against a local 15 leaves 15, while 20 replaces it.
								if (JsonX.getInt(Data, "drivecounter") > Set.getDriveCounter()) {
									Set.setInteger(Set.DRIVE_COUNTER, JsonX.getInt(Data, "drivecounter"));
								}
							}
							else {
								Session.user_active  = (Set.getUserId() > 0 ? true : false);
								if (Session.user_active == false) {
									LOGGER.showError();
								}
							}
							LOGGER.debug("connnected: " + Data);
						}
						@Override
						public void onRequestError(Throwable Error) {
							LOGGER.error(Error);
							setStatusConnecting(false);
						}
					};
				}
				else {
					setStatusConnecting(false);
				}
			}
			catch (Exception e) {
				LOGGER.error(e);
				setStatusConnecting(false);
			}
			try {
				// The song list is reloaded on each login run and handed to the music player at
				// volume 100.
				Session.reloadSongs();
				Musicplayer.init(getActivity(), Session.getSongPaths());
				Musicplayer.setVolume(100);
			}
			catch (Exception e) {
				LOGGER.error(e);
				LOGGER.showError();
			}
			// With the Bluetooth autostart setting on, an enabled adapter is switched off and the
			// user is told.
			if (Set.getBool(Set.BLUETOOTH_AUTOSTART) == true) {
				if (Bluetooth.isEnabled() == true) {
					Bluetooth.setEnabled(false);
					Views.alert(getActivity(), s(R.string.bluetooth) + " " + s(R.string.off).toUpperCase());
				}
			}
		}
		catch (Exception e) {
			LOGGER.showError();
			LOGGER.error(e);
		}
		// Cleared directly, so toggleControls is not called at this point.
		bStatusConnecting = false;
	}
	
    @Override
    protected void onStopEx() {
	}   
    
	@Override
	protected void onDestroyEx() {
	}

	/**
	 * toggleControls runs only when the value actually changes; a repeated call with the same
	 * value leaves the buttons as they are.
	 */
	private void setStatusButtonPressed(boolean Value) {
		if (bStatusButtonPressed != Value) {
			bStatusButtonPressed = Value;
			toggleControls();
		}
	}

	private void setStatusConnecting(boolean Value) {
		if (bStatusConnecting != Value) {
			bStatusConnecting = Value;
			toggleControls();
		}
	}

	/**
	 * The base state is enabled only when no button press and no connection is pending. Drive,
	 * competition and top 10 also need a stored user id above 0, and the pro button needs PURCHASE
	 * permission; with no user id and both flags false, phone is enabled but drive is not.
	 */
	private void toggleControls() {
		try {
			boolean bState = false;
			boolean bLogin = Set.getUserId() > 0 ? true : false;
			bState = bStatusButtonPressed == false && bStatusConnecting == false ? true : false;
			LOGGER.debug("toggleControls: ButtonPressed=" + bStatusButtonPressed + " | Connecting=" + bStatusConnecting);
			Views.setEnabled(btnDrive, bState && bLogin);
			Views.setEnabled(btnPhone, bState);
			Views.setEnabled(btnMessages, bState);
			Views.setEnabled(btnNavigation, bState);
			Views.setEnabled(btnNews, bState);
			Views.setEnabled(btnMusicplayer, bState);
			Views.setEnabled(btnCompetition, bState && bLogin);
			Views.setEnabled(btnTop10, bState && bLogin);
			Views.setEnabled(btnPro, bState && App.isPermitted(App.Function.PURCHASE));
			Views.setEnabled(btnGarage, bState);
			Views.setEnabled(btnOptions, bState);
			Views.setEnabled(btnInfo, bState);
		}
		catch (Exception e) {
			LOGGER.error(e);
		}
	}
	
	/**
	 * Returns true when there is no user id yet (0), no last login is stored, or the last login is
	 * more than 180 minutes ago; a login 200 minutes ago gives true, one 60 minutes ago gives
	 * false outside debug builds. An exception leaves the result false.
	 */
	private boolean isServerConnect() {
		boolean bConnect = false;
		try {
			if (Set.getUserId() == 0) {
				bConnect = true;
			}
			else {
				if (Set.getDate(Set.LASTLOGIN) != null && DateX.diffMinutesNow(Set.getDate(Set.LASTLOGIN)) <= 180) {
					// Recent login: reconnect only in debug builds
					if (App.isDebug() == true) {
						bConnect = true;
					}
				}
				else {
					bConnect = true;
				}
			}
		}
		catch (Exception e) {
			LOGGER.error(e);
		}
		return bConnect;
	}

	/**
	 * Hands the purchase consumer and the login runner to the base activity as its components.
	 */
	@Override
	protected ArrayList<CompIfc> getComponents() {
		ArrayList<CompIfc> oComponents = new ArrayList<CompIfc>();
		oComponents.add(oConsumer);
		oComponents.add(oRunner);
		return oComponents;
	}

}
