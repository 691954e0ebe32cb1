/*
 * Times a GPS drag race on a single screen. Each location update calls the hook's onUpdate, which
 * first moves a five-state machine (wait, countdown, race, finish, error) and then redraws the
 * labels and buttons for the new state. The start and reset buttons only set the state, so the
 * next update does the real work. Start values are captured when the countdown reaches zero and
 * end values when the drag type reports completion. A finished result is posted to the server, and
 * a flag blocks repeat sends while a request is pending or after it succeeds.
 */
package at.velsanor.radar;

import android.widget.Button;
import android.widget.TextView;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.AppUrl;
import at.velsanor.radar.engine.DragType;
import at.velsanor.radar.engine.RadarSpeakerActivity;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.Hardware;
import at.velsanor.tools.android.LocationX;
import at.velsanor.tools.android.RunDelayed;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.components.RunnerComp;
import at.velsanor.tools.android.http.AsyncRequestJson;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.DateX;
import at.velsanor.tools.java.DoubleX;
import at.velsanor.tools.java.StringX;
import at.velsanor.tools.java.UnitX;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DragRaceAct extends RadarSpeakerActivity {

    private static final String DRAG_VERSION = "1.0";
    private static final Logger LOGGER = Logex.getLogger(DragRaceAct.class);

    /**
     * Static, so it outlives one activity instance. When true, onUpdate pins the speed to the
     * begin speed and fakes acceleration and distance during the race. onCreateEx forces it false
     * for every user id other than 1.
     */
    private static boolean DEBUG_MODE = false;

    private Button btnStart;
    private Button btnReset;
    private TextView lblTitle;
    private TextView lblCounter;
    private TextView lblGPS;
    private TextView lblResult;

    private DragType oDragmode;
    /**
     * Set by the hook on every update and by start() and reset(). onUpdate reads it to choose both
     * the step logic and the screen layout.
     */
    private Status oStatus = Status.WAIT;

    /**
     * The start fields are filled when the countdown reaches zero, and the end fields when
     * isFinished reports true. dTotalTime holds the elapsed seconds.
     */
    private Date tStartTime = null;
    private Integer iStartAltitude = null;
    private Integer iStartSpeed = null;
    private Integer iEndSpeed = null;
    private Double dStartLat = null;
    private Double dStartLon = null;
    private Double dEndLat = null;
    private Double dEndLon = null;
    private Double dTotalTime = null;
    private Integer iTotalMeters = null;
    /**
     * Speed accepted on the previous update. The race compares against it to detect slowing, and
     * the finish uses it as the earlier speed for interpolation.
     */
    private int iSpeed = 0;
    /**
     * Number of updates left before the race starts. Each update in COUNTDOWN takes one off.
     */
    private Integer iCountdown = null;

    /**
     * While true, post() sends nothing. It is set before a request goes out, cleared by
     * onRequestError, and cleared again on every countdown update.
     */
    private boolean bUploading = false;

    /**
     * Only logs GPS validity and position on each interval. getComponents registers it.
     */
    private RunnerComp oRunner = new RunnerComp(1000, null, true, true) {

        @Override
        public void onInterval() {
            LOGGER.debug("onInterval: gps=" + LocationX.isGpsValid() + ", lat=" + LocationX.getLat() + ", long=" + LocationX.getLon());
        }

    };

    private LocationX.Hook oHook = new LocationX.Hook() {

        @Override
        public void onDisable() {

            // Losing GPS during a countdown or race voids the run. Both buttons stay disabled
            // until the next update redraws them.
            if (oStatus == Status.COUNTDOWN || oStatus == Status.RACE)
                oStatus = Status.ERROR;

            btnStart.setEnabled(false);
            btnReset.setEnabled(false);
            lblCounter.setText("");
            lblGPS.setText(s(R.string.gps) + ": " + s(R.string.searching));

        }

        @Override
        public void onEnable() {

            // Any state except WAIT becomes ERROR, so an interrupted run must be reset before a
            // new start.
            if (oStatus != Status.WAIT)
                oStatus = Status.ERROR;

        }

        @Override
        public void onUpdate() {

            // In debug mode the speed always equals the begin speed, so the start gate below
            // enables the button.
            int curr_speed = (DEBUG_MODE ? oDragmode.getBeginSpeed() : LocationX.getSpeed());
            final int curr_altitude = LocationX.getAltitude();
            final double curr_lat = LocationX.getLat();
            final double curr_lon = LocationX.getLon();
            // Stays 0 until a race start point exists, and is truncated to an int.
            int curr_distance = (dStartLat != null && dStartLon != null ?
                    (int)LocationX.calculateDistance(dStartLat, dStartLon, curr_lat, curr_lon) : 0);

            if (oStatus == Status.WAIT) {
                // Re-armed on every waiting update, so each countdown starts at full length: 6
                // updates from standstill, 4 for a rolling start.
                iCountdown = (oDragmode.getBeginSpeed() == 0 ? 6 : 4);
                tStartTime = null;
                dStartLat = null;
                dStartLon = null;
                // Seeding iSpeed here stops the first race comparison from using a speed left over
                // from an earlier run.
                iSpeed = curr_speed; //correct count on first start
            }

            if (oStatus == Status.COUNTDOWN) {
                bUploading = false;
                iSpeed = curr_speed;
                // Any speed above the begin speed aborts the start. With begin speed 0, the
                // counter goes 5, 4, 3, 2, 1, 0 over six updates. On the sixth the state becomes
                // RACE, and the race block below runs in the same call with an elapsed time near
                // zero.
                if (iSpeed > oDragmode.getBeginSpeed()) {
                    oStatus = Status.ERROR;
                } else {
                    iCountdown -= 1;
                    if (iCountdown == 0) {
                        oStatus = Status.RACE;
                        tStartTime = new Date();
                        iStartAltitude = curr_altitude;
                        dStartLat = curr_lat;
                        dStartLon = curr_lon;
                        iStartSpeed = curr_speed;
                    }
                }
            }

            if (oStatus == Status.RACE) {

                dTotalTime = DateX.diffMillis(tStartTime, new Date()) / 1000.0;

                // Debug mode adds 20 to the speed and 50 to the distance per whole second. For
                // example, 3.4 s gives the begin speed plus 60 and a distance of 150.
                if (DEBUG_MODE) {
                    //acceleration:
                    curr_speed =
                            (dTotalTime != null ?
                                    curr_speed + (dTotalTime.intValue() * 20 ) : 0);

                    //distance
                    curr_distance =
                            (dTotalTime != null ?
                                    (dTotalTime.intValue() * 50) : 0);
                    // Starts at 0 when unset, then grows by 30 on each debug update.
                    iTotalMeters = (iTotalMeters != null ? iTotalMeters + 30 : 0);
                }

                // The drag type decides whether the speed or the distance target has been reached.
                if (oDragmode.isFinished(curr_speed, curr_distance)) {

                    dTotalTime -= 1.0; //exactly pass is over the meters or seconds, so we'd have to subtract up to 1 sec
                    iEndSpeed = curr_speed;
                    dEndLat = curr_lat;
                    dEndLon = curr_lon;

                    //when end is speed, then interpolate time from speed (example: start 100, finish 102, end 200, meaning 1s)
                    if (oDragmode.getEndSpeed() != null) {
                        // iSpeed still holds the previous update's speed, because it changes only
                        // on updates that do not finish. The interpolation therefore spans the
                        // last update step.
                        dTotalTime += LocationX.calculateTimeFromAcceleration(iSpeed, curr_speed, oDragmode.getEndSpeed());
                    }
                    //when end is distance, then interpolate time from distance (example: start 5m, finish 7m, end 10m, meaning 1s)
                    else if (oDragmode.getEndDistance() != null) {
                        // Likewise, iTotalMeters still holds the previous update's distance here.
                        dTotalTime += LocationX.calculateTimeFromDistance(iTotalMeters, curr_distance, oDragmode.getEndDistance());
                    }
                    iTotalMeters = curr_distance;

                    dTotalTime = DoubleX.roundDigits(dTotalTime, 2);

                    // The finish is rejected if altitude changed too much since the start. For
                    // example, start 200, finish 215 and a limit of 10 give ERROR.
                    if (Math.abs(curr_altitude - iStartAltitude) > oDragmode.getEndMaxaltitude())
                        oStatus = Status.ERROR;
                    else
                        oStatus = Status.FINISH;

                } else {

                    // While running, the time is rounded to whole seconds for the display.
                    dTotalTime = DoubleX.roundDigits(dTotalTime, 0);

                    // Any drop in speed against the previous update aborts the run, while an equal
                    // speed is accepted.
                    if (curr_speed < iSpeed)
                        oStatus = Status.ERROR;
                    else {
                        iSpeed = curr_speed;
                        iTotalMeters = curr_distance;
                    }
                }
            }

            if (oStatus == Status.WAIT) {

                //enable only if we have overall correct speed
                if (LocationX.isGpsValid()) {

                    // Start is offered only while the speed lies between begin speed minus 6 and
                    // the begin speed. For a begin speed of 100, speeds 94 to 100 enable the
                    // button, 93 shows faster and 101 shows slower.
                    if (curr_speed < oDragmode.getBeginSpeed() - 6) {
                        lblCounter.setText(s(R.string.faster));
                        btnStart.setEnabled(false);
                    } else if (curr_speed > oDragmode.getBeginSpeed()) {
                        lblCounter.setText(s(R.string.slower));
                        btnStart.setEnabled(false);
                    } else {
                        lblCounter.setText("");
                        btnStart.setEnabled(true);
                    }

                } else {
                    lblCounter.setText(s(R.string.wait));
                    btnStart.setEnabled(false);
                }

                lblResult.setText("");
                btnReset.setEnabled(false);
            }

            else if (oStatus == Status.COUNTDOWN) {
                // The remaining count is shown and, if speech is on, spoken on each countdown
                // update.
                lblCounter.setText("" + String.valueOf(iCountdown));
                lblResult.setText("");
                btnStart.setEnabled(false);
                btnReset.setEnabled(false);

                if (Set.getBool(Set.SPEECH_ENABLED))
                    speakFlush("" + String.valueOf(iCountdown));
            }

            else if (oStatus == Status.RACE) {

                // Times under half a second round to 0 above, so the go prompt is spoken on the
                // first race update.
                if (dTotalTime == 0.0 && Set.getBool(Set.SPEECH_ENABLED))
                    speakFlush(s(R.string.go));

                // Under 3 seconds the go text stays up, and after that the whole elapsed seconds
                // are shown.
                if (dTotalTime == null)
                    lblCounter.setText("");
                else if (dTotalTime < 3)
                    lblCounter.setText(s(R.string.go));
                else
                    lblCounter.setText(StringX.format(dTotalTime, "##0") + "s");

                lblResult.setText("");
                btnStart.setEnabled(false);
                btnReset.setEnabled(true);
            }

            else if (oStatus == Status.FINISH) {
                // Shows the two-decimal time computed at the finish.
                lblCounter.setText(String.valueOf(dTotalTime) + "s");
                btnStart.setEnabled(false);
                btnReset.setEnabled(true);
            }

            else if (oStatus == Status.ERROR) {
                lblCounter.setText("ERR");
                lblResult.setText("");
                btnStart.setEnabled(false);
                btnReset.setEnabled(true);
            }

            // Runs in every state, so the speed replaces the searching text that onDisable set.
            lblGPS.setText(UnitX.formatSpeedMetric(Integer.valueOf(curr_speed)));

            // Runs on every update in FINISH. bUploading keeps this from sending repeatedly.
            if (oStatus == Status.FINISH)
                post();
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dragrace;
    }

    /**
     * Binds the views, loads the title and drag type from Session, and starts location updates
     * with the hook. The buttons stay disabled until updates arrive.
     */
    @Override
    protected void onCreateEx() {

        AndroidX.setKeepScreenOn(getActivity(), true);
        btnStart = (Button)findViewById(R.id.dragrace_start);
        btnReset = (Button)findViewById(R.id.dragrace_reset);
        lblTitle = (TextView)findViewById(R.id.dragrace_title);
        lblCounter = (TextView)findViewById(R.id.dragrace_counter);
        lblGPS = (TextView)findViewById(R.id.dragrace_gps);
        lblResult = (TextView)findViewById(R.id.dragrace_result);

        //debug mode only for user id 1
        if (Set.getUserId() != 1)
            DEBUG_MODE = false;

        try {
            //load data
            lblTitle.setText(Session.competition_name);
            oDragmode = Session.competition_dragtype;

            //init
            LocationX.start(this, oHook);
            oStatus = Status.WAIT;
            btnStart.setEnabled(false);
            btnReset.setEnabled(false);
            lblCounter.setText(s(R.string.wait));
            lblGPS.setText("");
            lblResult.setText("");
            oStatus = Status.WAIT;

            //speak welcome only when speech is enabled
            if (Set.getBool(Set.SPEECH_ENABLED)) {
                // The please-wait prompt is spoken after a delay rather than at once.
                new RunDelayed(1, 1000) {

                    @Override
                    public void process() {
                        speakFlush(s(R.string.pleasewait));
                    }

                };
            }

        } catch (Exception ex) {
            // On failure the drag type is cleared, and the error is logged and shown.
            oDragmode = null;
            LOGGER.error(ex);
            LOGGER.showError();
        }

        new Events.Click(btnStart) {
            @Override
            public void click() {
                start();
            }

        };

        new Events.Click(btnReset) {

            @Override
            public void click() {
                reset();
            }

        };

    }

    @Override
    protected void onDestroyEx() {

    }

    @Override
    protected void onPauseEx() {

    }

    @Override
    protected void onResumeEx() {
        // Restarts the location updates that onStopEx stops.
        LocationX.start(this, oHook);
    }

    @Override
    public void onStopEx() {
        // Location updates are stopped here and started again in onResumeEx.
        LocationX.stop();
    }

    /**
     * Only arms the countdown, and the following location updates count it down.
     */
    private void start() {
        oStatus = Status.COUNTDOWN;
    }

    /**
     * Returns to WAIT, and the next update re-arms the countdown and clears the start values.
     */
    private void reset() {
        oStatus = Status.WAIT;
    }

    /**
     * Speech components first, then the logging runner.
     */
    @Override
    protected ArrayList<CompIfc> getComponents() {
        ArrayList<CompIfc> oComponents = new ArrayList<>();

        //speech
        oComponents.addAll(getSpeechComps());

        //other
        oComponents.add(oRunner);

        return oComponents;
    }

    /**
     * Sends the finished run once, building a request from the race values and the car details in
     * settings.
     */
    private void post() {
        if (!bUploading) {
            try {

                // Missing times and times under 4 seconds are refused. The exception is only
                // logged and bUploading stays false, so the next FINISH update tries again.
                if (dTotalTime == null || dTotalTime < 4)
                    throw new Exception("Invalid time: " + dTotalTime);

                Request oRequest = App.newHttpRequest(AppUrl.DRAG_POST);
                oRequest.addParameter("vehicleq", Session.competition_vehicle.getVehicleQ());
                oRequest.addParameter("dragq", Session.competition_type.getCompetitionQ());
                oRequest.addParameter("phone", Hardware.getDeviceModel());
                oRequest.addParameter("version", DRAG_VERSION);
                oRequest.addParameter("userdate", DateX.formatNowDatetimeISOSec());
                oRequest.addParameter("userid", Set.getUserId());
                oRequest.addParameter("sec", DoubleX.roundDigits(dTotalTime, 2).doubleValue());
                oRequest.addParameter("meters", iTotalMeters.intValue());
                oRequest.addParameter("beginspeed", iStartSpeed.intValue());
                oRequest.addParameter("beginlat", dStartLat.doubleValue());
                oRequest.addParameter("beginlon", dStartLon.doubleValue());
                oRequest.addParameter("endspeed", iEndSpeed.intValue());
                oRequest.addParameter("endlat", dEndLat.doubleValue());
                oRequest.addParameter("endlon", dEndLon.doubleValue());

                // The car details are read from user settings at send time.
                oRequest.addParameter("make", Set.getString(Set.CAR_MAKE));
                oRequest.addParameter("model", Set.getString(Set.CAR_MODEL));
                oRequest.addParameter("buildyear", Set.getString(Set.CAR_BUILDYEAR));
                oRequest.addParameter("power", Set.getInteger(Set.CAR_POWER).intValue());
                oRequest.addParameter("fuel", Set.getString(Set.CAR_FUEL));
                oRequest.addParameter("transmission", Set.getString(Set.CAR_TRANSMISSION));
                oRequest.addParameter("powertrain", Set.getString(Set.CAR_POWERTRAIN));
                oRequest.addParameter("frontwheels", Set.getString(Set.CAR_FRONTWHEELS));
                oRequest.addParameter("rearwheels", Set.getString(Set.CAR_REARWHEELS));
                oRequest.addParameter("wheelsbrand", Set.getString(Set.CAR_WHEELSBRAND));

                // Set before dispatch so that updates arriving while the request is pending do not
                // send duplicates.
                bUploading = true;

                new AsyncRequestJson(getActivity(), oRequest) {

                    @Override
                    public void onRequestError(Throwable t) {
                        LOGGER.error(t);
                        LOGGER.showError();
                        bUploading = false;
                    }

                    @Override
                    public void onJsonSuccess(JSONObject result) throws JSONException {

                        if (result != null && result.has("code")) {
                            // Code 1 shows the alert and keeps uploading blocked. Any other or a
                            // missing code goes through onRequestError, which reopens uploading.
                            if (result.getInt("code") == 1) {
                                Views.alert(getActivity(), s(R.string.ok));
                                bUploading = true;
                            } else
                                onRequestError(new Exception("Return code: " + result.getInt("code")));
                        } else {
                            onRequestError(new Exception("Return code missing"));
                        }

                    }

                };

            } catch (Exception e) {
                LOGGER.error(e);
            }
        }

    }

    @Override
    protected void onSpeakerFinished() {
        //nothing
    }

    /**
     * Speech follows the same setting that guards each speak call in this class.
     */
    @Override
    protected boolean isSpeakerEnabled() {
        return Set.getBool(Set.SPEECH_ENABLED);
    }

    /**
     * States of the race. The UI layout and allowed buttons are chosen from these in onUpdate.
     */
    private enum Status {
        WAIT,
        COUNTDOWN,
        RACE,
        FINISH,
        ERROR
    }

}
