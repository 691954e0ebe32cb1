/*
 * Lists the current alarms from Drive.getAlarms() and, on a tap, opens a map at the chosen alarm's
 * coordinates. doText builds one display string per alarm into csView and puts the alarm itself at
 * the same index in coData. The list view's item click relies on that shared index. When GPS is
 * valid, each entry also shows the distance and the relative turn from the current heading. doText
 * is called only from onCreateEx, so the entries reflect the alarms and position at the moment the
 * screen is created.
 */
package at.velsanor.radar;

import android.view.View;

import at.velsanor.radar.engine.Alarm;
import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.Drive;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Controls;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.Launcher;
import at.velsanor.tools.android.LocationX;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.java.MathX;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;

public class AlertlistAct extends ActivityX {


    // ********************************************************************************************
    // vars
    // ********************************************************************************************

    // others
    private Controls.ListviewX oListviewX;
    /**
     * Display strings handed to the list view; entry i here describes element i of coData.
     */
    private ArrayList<String> csView = new ArrayList<>();
    private ArrayList<Alarm> coData = new ArrayList<>();


    // ********************************************************************************************
    // base framework routines
    // ********************************************************************************************
    protected int getLayoutId() {
        return R.layout.activity_alertlist;
    }

    protected void onCreateEx() {
        // Keeps the display awake while the alarm list is shown.
        AndroidX.setKeepScreenOn(getActivity(), true);

        new Events.Click(findViewById(R.id.alertlist_back)) {
            public void click() {
                finish(true);
            }
        };

        oListviewX = new Controls.ListviewX(getActivity(), R.id.alertlist_listview, csView, 4, App.getTextSizeLarge()) {
            public void itemClick(int iPos, String sView, View view) {
                // iPos indexes coData directly, which works because doText appends to csView and
                // coData in the same loop step.
                Launcher.launchMapWgs(getActivity(),coData.get(iPos).getLat(), coData.get(iPos).getLon(),Drive.translateAlarmType(getActivityX(), coData.get(iPos)));
            }

            protected boolean isScrollbarVisible() {
                return true;
            }
        };

        doText();
    }

    /**
     * No components are supplied to the base class for this screen.
     */
    protected ArrayList<CompIfc> getComponents() {
        return null;
    }

    protected void onPauseEx() {
    }

    protected void onStopEx() {
    }

    protected void onDestroyEx() {
    }

    protected void onResumeEx() {
    }


    // ********************************************************************************************
    // UI routines
    // ********************************************************************************************

    private void doText() {
        int iDirection;
        int iBearing;

        double dLat  = LocationX.getLat();
        // angleFromPoints takes longitude first, while calculateDistance takes latitude first.
        double dLon  = LocationX.getLon();
        int iHeading = LocationX.getDirection();

        // Both lists are cleared together so that their indexes stay aligned.
        csView.clear();
        coData.clear();
        // With no alarm container or no alarm list, the view is simply left empty.
        if ((Drive.getAlarms() != null) && (Drive.getAlarms().getAll() != null)) {
            for (Alarm oAlarm : Drive.getAlarms().getAll()) {
                String sLine = "# " + oAlarm.getAlarmId() + ": " + Drive.translateAlarmType(getActivityX(), oAlarm);
                if (LocationX.isGpsValid()) {
                    iBearing = (int) MathX.angleFromPoints(dLon, dLat, oAlarm.getLon(), oAlarm.getLat());
                    // The heading and the bearing are whole degrees here, since both were
                    // truncated to int.
                    iDirection = (int) MathX.distanceFromAngles(Double.valueOf(iHeading), Double.valueOf(iBearing), MathX.Clockwise.CLOCKWISE);
                    // use the shorter turn (clockwise or counter-clockwise) towards the alarm
                    int iDirection2 = (360 - iDirection);
                    // Example: iDirection 300 gives iDirection2 60, so bClockwise is false and
                    // iDir is 60; at exactly 180 both values are equal and the turn is reported as
                    // counter-clockwise.
                    boolean bClockwise = (iDirection < iDirection2);
                    int iDir = (bClockwise ? iDirection : iDirection2);
                    // The distance is truncated to int before it is formatted.
                    int iDistance = (int) LocationX.calculateDistance(dLat, dLon, oAlarm.getLat(), oAlarm.getLon());
                    sLine += "\n" + Drive.formatDistanceShort(iDistance) + " " + Drive.translateAlarmPosition(getActivityX(), iDir, bClockwise);
                }
                if (!StringX.isEmpty(oAlarm.getCity())) {
                    // A street is shown only together with a city; an alarm that has a street but
                    // no city gets no address line.
                    if (!StringX.isEmpty(oAlarm.getStreet())) {
                        sLine += "\n" + oAlarm.getCity() + " " + oAlarm.getStreet();
                    } else {
                        sLine += "\n" + oAlarm.getCity();
                    }
                }
                if (!StringX.isEmpty(oAlarm.getDescription())) sLine += "\n" + oAlarm.getDescription();
                csView.add(sLine);
                coData.add(oAlarm);
            }
        }

        // The adapter is notified only after both lists are filled, so it sees the complete set.
        oListviewX.notifyDataSetChanged();
    }

}
