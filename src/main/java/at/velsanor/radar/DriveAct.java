/*
 * Runs the main driving screen, which shows the nearest alarm, GPS state and user counts, and
 * carries the post, vote, music, phone, menu and quit buttons. onCreateEx binds the views, calls
 * Drive.start, optionally switches Bluetooth on and wires the click handlers. getComponents
 * returns two RunnerComp timers, built with intervals of 90000 and 1000, plus the speech
 * components. The slower timer reloads alarms and speaks SMS text; the faster one checks the
 * alarm, refreshes every label and plays the alert sound and speech. toggleControls is shared:
 * handlers disable the buttons before leaving or voting, and onResumeEx and each fast tick enable
 * them again.
 */
package at.velsanor.radar;

import android.graphics.Color;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.Drive;
import at.velsanor.radar.engine.Nearest;
import at.velsanor.radar.engine.RadarSpeakerActivity;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Bluetooth;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.LocationX;
import at.velsanor.tools.android.Musicplayer;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.components.ListenerComp;
import at.velsanor.tools.android.components.RunnerComp;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.IntegerX;
import at.velsanor.tools.java.StringX;
import at.velsanor.tools.java.UnitX;

import java.util.ArrayList;

public class DriveAct extends RadarSpeakerActivity {
    private static final Logger LOGGER = Logex.getLogger(DriveAct.class);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive;
    }

    /**
     * Context menu item ids, added in onCreateContextMenu and matched in onContextItemSelected, so
     * the three values must stay distinct.
     */
    private static final int ITEM_ID_SOS = 1;
    private static final int ITEM_ID_SHOWALERTS = 2;
    private static final int ITEM_ID_MUSICPLAYER = 3;

    private TextView lblType;
    private TextView lblDistance;
    private TextView lblPosition;
    private TextView lblLocation;
    private TextView lblAlerts;
    private TextView lblGPS;
    private TextView lblUsers;
    private TextView lblSpeed;
    private TextView lblDirection;
    private ImageButton btnPost;
    private ImageButton btnVoteGood;
    private ImageButton btnVoteBad;
    private ImageButton btnMusic;
    private ImageButton btnPhone;
    private ImageButton btnMenu;
    private ImageButton btnQuit;

    /**
     * View binding and initialisation sit in separate try blocks, so an exception while binding is
     * logged and shown and Drive.start and the click handlers are still reached.
     */
    protected void onCreateEx() {
        // Keeps the display on while this activity is shown.
        AndroidX.setKeepScreenOn(getActivity(), true);
        LOGGER.debug("onCreateEx:");
        //Views
        try {
            lblType = (TextView) findViewById(R.id.drive_alerttype);
            lblDistance = (TextView) findViewById(R.id.drive_alertdistance);
            lblPosition = (TextView) findViewById(R.id.drive_alertposition);
            lblLocation = (TextView) findViewById(R.id.drive_alertlocation);
            lblAlerts = (TextView) findViewById(R.id.drive_alerts);
            lblGPS = (TextView) findViewById(R.id.drive_gps);
            lblUsers = (TextView) findViewById(R.id.drive_users);
            lblSpeed = (TextView) findViewById(R.id.drive_speed);
            lblDirection = (TextView) findViewById(R.id.drive_direction);
            btnPost = (ImageButton) findViewById(R.id.drive_post);
            btnVoteGood = (ImageButton) findViewById(R.id.drive_votegood);
            btnVoteBad = (ImageButton) findViewById(R.id.drive_votebad);
            btnMusic = (ImageButton) findViewById(R.id.drive_music);
            btnPhone = (ImageButton) findViewById(R.id.drive_phone);
            btnMenu = (ImageButton) findViewById(R.id.drive_menu);
            btnQuit = (ImageButton) findViewById(R.id.drive_quit);
            // Clears all labels so nothing shows until the first fast tick fills them.
            lblType.setText("");
            lblDistance.setText("");
            lblPosition.setText("");
            lblLocation.setText("");
            lblAlerts.setText("");
            lblGPS.setText("");
            lblUsers.setText("");
            lblSpeed.setText("");
            lblDirection.setText("");
            // Registers btnMenu so the menu button's openContextMenu call leads to
            // onCreateContextMenu, which adds items only for this view.
            registerForContextMenu(btnMenu);
        } catch (Exception e) {
            LOGGER.error(e);
            LOGGER.showError();
        }
        //Init
        try {
            // Buttons get their first enabled state before Drive.start runs; the fast tick
            // recomputes it later.
            toggleControls(true);
            Drive.start(this);
            // Bluetooth is switched on only when the autostart setting is set and it is currently
            // off, and the user gets an alert saying so.
            if (Set.getBool(Set.BLUETOOTH_AUTOSTART) && !Bluetooth.isEnabled()) {
                Bluetooth.setEnabled(true);
                Views.alert(getActivity(), s(R.string.bluetooth) + ": " + s(R.string.on).toUpperCase());
            }
        } catch (Exception e) {
            LOGGER.error(e);
            LOGGER.showError();
        }
        //Click Post
        new Events.Click(btnPost) {
            // Starting a new post stops music and fills Session.newalert_* with the current
            // direction, position and speed. Text fields are reset to empty so values from an
            // earlier post do not carry over to PostTypeAct.
            public void click() {
                toggleControls(false);
                Musicplayer.stop();
                Session.newalert_city = "";
                Session.newalert_country = "";
                Session.newalert_description = "";
                Session.newalert_direction = LocationX.getDirection();
                Session.newalert_lat = LocationX.getLat();
                Session.newalert_lon = LocationX.getLon();
                Session.newalert_speed = LocationX.getSpeed();
                Session.newalert_street = "";
                startActivityWithoutHistory(PostTypeAct.class);
            }
        };
        //Click VoteGood
        new Events.Click(btnVoteGood) {
            public void click() {
                toggleControls(false);
                // Vote weight is 3 for pro users and 1 otherwise.
                Drive.vote(getActivity(), App.isPro() ? 3 : 1);
            }
        };

        //Click VoteBad
        new Events.Click(btnVoteBad) {
            public void click() {
                toggleControls(false);
                // The bad vote sends the same weight passed through IntegerX.negative.
                Drive.vote(getActivity(), IntegerX.negative(App.isPro() ? 3 : 1));
            }
        };
        //Click Music
        new Events.Click(btnMusic) {
            public void click() {
                // A single button toggles playback: pause if playing, otherwise advance to the
                // next track.
                if (Musicplayer.isPlaying()) {
                    Musicplayer.pause();
                } else {
                    Musicplayer.next();
                }
            }
        };
        //Click Phone
        new Events.Click(btnPhone) {
            public void click() {
                toggleControls(false);
                App.launch(getActivityX(), App.Function.PHONE);
            }
        };
        //Click Menu
        new Events.Click(btnMenu) {
            public void click() {
                openContextMenu(getView());
            }
        };
        //Click Quit
        new Events.Click(btnQuit) {
            // Settings are saved before killMe, so changes made in this session are kept when the
            // app ends.
            public void click() {
                toggleControls(false);
                Set.save();
                AndroidX.killMe();
            }
        };
    }

    public void onDestroyEx() {
        LOGGER.debug("onDestroyEx:");
        // Music is stopped only when it is playing as the activity is destroyed.
        if (Musicplayer.isPlaying()) {
            Musicplayer.stop();
        }
    }

    protected void onPauseEx() {
        LOGGER.debug("onPauseEx:");
    }

    public void onResumeEx() {
        LOGGER.debug("onResumeEx:");
        toggleControls(true);
    }

    public void onStopEx() {
        LOGGER.debug("onStopEx:");
        // Saving on stop keeps settings when the app is left in the background, not only on quit.
        Set.save();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Menu items are added only when the menu was opened for btnMenu; other views get just
        // what the superclass adds.
        if (v.getId() == btnMenu.getId()) {
            menu.add(0, ITEM_ID_SOS, 0, s(R.string.action_sos));
            menu.add(0, ITEM_ID_SHOWALERTS, 0, s(R.string.action_showalerts));
            menu.add(0, ITEM_ID_MUSICPLAYER, 0, s(R.string.musicplayer));
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the app through killMe instead of returning to a previous screen.
        AndroidX.killMe();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each known item disables the controls and opens its screen without history. An unknown
        // id, or an exception that is logged and shown, falls through to the superclass result.
        try {
            if (item.getItemId() == ITEM_ID_SOS) {
                toggleControls(false);
                startActivityWithoutHistory(SosAct.class);
                return true;
            } else if (item.getItemId() == ITEM_ID_SHOWALERTS) {
                toggleControls(false);
                startActivityWithoutHistory(AlertlistAct.class);
                return true;
            } else if (item.getItemId() == ITEM_ID_MUSICPLAYER) {
                toggleControls(false);
                startActivityWithoutHistory(MusicPlayerAct.class);
                return true;
            }
        } catch (Exception e) {
            LOGGER.showError();
            LOGGER.error(e);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Post needs one of the two post permissions. Vote-bad needs an active session user, a user id
     * above 0 and a vote id. Vote-good needs all of that, and the alarm's user id must differ from
     * the own user id. The null check in bVoteBadEnabled short-circuits ahead of
     * Nearest.getAlarm(), so that call never sees null.
     */
    private void toggleControls(boolean bEnabled) {
        // With bEnabled false every button ends up disabled, whatever the permissions or session
        // state.
        boolean bPostEnabled = bEnabled && (App.isPermitted(App.Function.DRIVE_POST_FAKE) || App.isPermitted(App.Function.DRIVE_POST_GENERAL));
        boolean bVoteBadEnabled = bEnabled && Session.user_active && Set.getUserId() > 0 && Drive.getVoteId() != null;
        boolean bVoteGoodEnabled = bEnabled && bVoteBadEnabled && !(Nearest.getAlarm().getUserId() == Set.getUserId());
        Views.setEnabled(btnPost, bPostEnabled);
        Views.setEnabled(btnVoteGood, bVoteGoodEnabled);
        Views.setEnabled(btnVoteBad, bVoteBadEnabled);
        // Music, phone, menu and quit follow bEnabled directly, with no extra conditions.
        Views.setEnabled(btnMusic, bEnabled);
        Views.setEnabled(btnPhone, bEnabled);
        Views.setEnabled(btnMenu, bEnabled);
        Views.setEnabled(btnQuit, bEnabled);
    }

    private RunnerComp oMin = new RunnerComp(90000, null, true, true) {
        // Reloads alarms through Drive.loadAlarms, then speaks the text from Drive.checkSMS at
        // once with speakFlush when it is not null. Exceptions are logged and shown, so a failing
        // load does not stop later runs.
        public void onInterval() {
            try {
                LOGGER.info("IntervalLoad");
                Drive.loadAlarms(getActivity());
                String sSMS = null;
                if ((sSMS = Drive.checkSMS(getActivityX())) != null) {
                    speakFlush(sSMS);
                }
            } catch (Exception e) {
                LOGGER.error(e);
                LOGGER.showError();
            }
        }
    };

    private RunnerComp oSec = new RunnerComp(1000, null, false, true) {
        // Each run builds every label's text in locals first and writes all labels together at the
        // end, so a label keeps its default when its branch is not taken.
        public void onInterval() {
            try {
                // Only the case where the system provider is disabled sets this false, which turns
                // the position label red.
                boolean bGPSValid = true;
                String sTextType = "";
                String sTextDistance = "";
                String sTextPosition = "";
                String sTextLocation = "";
                String sTextAlerts = "";
                String sTextGPS = "";
                String sTextUsers = "";
                // The direction default is a single space, while the other labels default to
                // empty.
                String sTextDirection = " ";
                //Check alarm
                Drive.checkAlarm(getActivityX());
                //Enable buttons
                toggleControls(true);
                //Alerts
                sTextAlerts = "" + Drive.getAlarms().getAll().size();
                //Users
                sTextUsers = "" + Drive.getActiveUsers() + " / " + Drive.getTotalUsers();
                // Three cases: provider disabled shows gps_disabled and an error in red; provider
                // on but fix not valid shows searching and pleasewait; valid fix shows the nearest
                // alarm or a network note, plus coordinates and compass direction.
                if (LocationX.isSystemProviderEnabled()) {
                    if (LocationX.isGpsValid()) {
                        if (Nearest.exists()) {
                            sTextType = Nearest.getType();
                            sTextDistance = Drive.formatDistanceShort(Nearest.getDistance());
                            sTextPosition = Nearest.getPosition();
                            // Nearest.exists() does not guarantee an alarm object, so city, street
                            // and description are read only when getAlarm() is non-null.
                            if (Nearest.getAlarm() != null) {
                                sTextLocation = Nearest.getAlarm().getCity() + "\n" + Nearest.getAlarm().getStreet() + "\n"
                                        + Nearest.getAlarm().getDescription();
                            }
                        } else {
                            // With nothing nearby, the location label is used only for a network
                            // error; the leading newline puts it on the second line.
                            if (!Drive.isConnectionOK()) {
                                sTextLocation = "\n" + s(R.string.error_network);
                            }
                        }
                        sTextGPS = LocationX.getLatFormatted() + "\n" + LocationX.getLonFormatted();
                        // The localized compass names are passed in so formatCardinalDirection can
                        // label LocationX.getDirection() in the user's language.
                        final String EAST = s(R.string.east);
                        final String SOUTH = s(R.string.south);
                        final String WEST = s(R.string.west);
                        final String NORTH = s(R.string.north);
                        sTextDirection = UnitX.formatCardinalDirection(LocationX.getDirection(), EAST, SOUTH, WEST, NORTH);
                    } else {
                        sTextPosition = s(R.string.gps) + " : " + s(R.string.searching);
                        sTextGPS += s(R.string.pleasewait);
                    }
                } else {
                    sTextPosition = s(R.string.gps_disabled);
                    sTextGPS += s(R.string.error);
                    bGPSValid = false;
                }
                //Update
                lblPosition.setTextColor(bGPSValid ? Color.WHITE : Color.RED);
                lblType.setText(sTextType);
                lblDistance.setText(sTextDistance);
                lblPosition.setText(sTextPosition);
                lblLocation.setText(sTextLocation);
                lblAlerts.setText(sTextAlerts);
                lblGPS.setText(sTextGPS);
                lblUsers.setText(sTextUsers);
                lblSpeed.setText(Drive.getSpeedText());
                lblDirection.setText(sTextDirection);
                //Sound
                if (Nearest.isAlert() && Drive.isAllowAlarmSound()) {
                    // Delay before music volume is set back to 100: 5000 for the sound alone, plus
                    // 8000 when an alarm is present for speech, giving 13000.
                    int iWaitMusic = 5000;
                    Drive.updateAllowAlarmSound();
                    if (Musicplayer.isPlaying()) {
                        Musicplayer.pause();
                    }
                    playSound("raw", Drive.getAlarmSoundFilename(), App.getVolume());
                    if (Nearest.getAlarm() != null) {
                        iWaitMusic += 8000;
                        // A speech failure is only logged, not shown, so the volume step below
                        // still runs.
                        try {
                            if (Set.getBool(Set.SPEECH_ENABLED)) {
                                String sSpeak = Drive.getSpeechText(getActivityX());
                                if (!StringX.isEmpty(sSpeak)) {
                                    speakFlush(sSpeak, ListenerComp.Delay.LONG);
                                }
                            }
                        } catch (Exception e) {
                            LOGGER.error(e);
                        }
                    }
                    // The delayed volume reset is scheduled only when Musicplayer.isPlaying() is
                    // true at this point.
                    if (Musicplayer.isPlaying()) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Musicplayer.setVolume(100);
                            }
                        }, iWaitMusic);
                    }
                }
            } catch (Exception e) {
                LOGGER.error(e);
                LOGGER.showError();
            }
        }
    };

    @Override
    protected void onSpeakerFinished() {
    }

    @Override
    protected boolean isSpeakerEnabled() {
        // Follows the same speech setting that the alert path checks before speaking.
        return Set.getBool(Set.SPEECH_ENABLED);
    }

    @Override
    protected ArrayList<CompIfc> getComponents() {
        // oMin and oSec are listed before the superclass speech components.
        ArrayList<CompIfc> oComponents = new ArrayList<CompIfc>();
        oComponents.add(oMin);
        oComponents.add(oSec);
        oComponents.addAll(getSpeechComps());
        return oComponents;
    }
}
