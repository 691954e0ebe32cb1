/*
 * Shows the details of one drag result that the list screen has stored in
 * Session.top10_dragresult, with the shared list title from Session.top10list_title. onCreateEx
 * looks up every label once, then fills each one from the stored result, writing "-" wherever a
 * value is missing, empty or below its threshold. Top10DragListAct sets the session result in its
 * item click handler just before it starts this activity, so the result must be non-null by the
 * time onCreateEx runs. The back button closes the activity, and the remaining lifecycle hooks do
 * nothing.
 */
package at.velsanor.radar;

import android.widget.TextView;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.java.DateX;
import at.velsanor.tools.java.StringX;
import at.velsanor.tools.java.UnitX;

import java.util.ArrayList;

public class Top10DragDetailAct extends ActivityX {
    
    private TextView lblTitle;
    private TextView lblRunSec;
    private TextView lblRunMeters;
    private TextView lblRunDate;
    private TextView lblVehicleMake;
    private TextView lblVehicleModel;
    private TextView lblVehicleBuildyear;
    private TextView lblVehiclePower;
    private TextView lblVehicleFuel;
    private TextView lblVehicleTransmission;
    private TextView lblVehiclePowertrain;
    private TextView lblUserName;
    private TextView lblUserPhone;
    
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_top10dragdetail;
    }
    

    @Override
    protected void onCreateEx() {
        // Each label is looked up once and kept in a field. All of them are filled in this same
        // method, so nothing on screen changes if the session result is replaced later.
        this.lblTitle = (TextView) findViewById(R.id.top10drag_title);
        this.lblRunSec = (TextView) findViewById(R.id.top10drag_runsec_value);
        this.lblRunMeters = (TextView) findViewById(R.id.top10drag_runmeters_value);
        this.lblRunDate = (TextView) findViewById(R.id.top10drag_rundate_value);
        this.lblVehicleMake = (TextView) findViewById(R.id.top10drag_vehiclemake_value);
        this.lblVehicleModel = (TextView) findViewById(R.id.top10drag_vehiclemodel_value);
        this.lblVehicleBuildyear = (TextView) findViewById(R.id.top10drag_vehiclebuildyear_value);
        this.lblVehiclePower = (TextView) findViewById(R.id.top10drag_vehiclepower_value);
        this.lblVehicleFuel = (TextView) findViewById(R.id.top10drag_vehiclefuel_value);
        this.lblVehicleTransmission = (TextView) findViewById(R.id.top10drag_vehicletransmission_value);
        this.lblVehiclePowertrain = (TextView) findViewById(R.id.top10drag_vehiclepowertrain_value);
        this.lblUserName = (TextView) findViewById(R.id.top10drag_username_value);
        this.lblUserPhone = (TextView) findViewById(R.id.top10drag_userphone_value);
        
        // Forces the scroll view's scrollbar to be shown, so the user can see there is more
        // content below.
        Views.setScrollbarVisible(this, R.id.top10drag_scrollview, true);
        
        // This is the same session title that Top10DragListAct shows, so both screens carry one
        // heading.
        this.lblTitle.setText(Session.top10list_title);
         
        // Run times below 4 seconds, including 0, show "-". For example, 3.9 gives "-", while 11.2
        // is passed to UnitX.formatSecond.
        if (Session.top10_dragresult.getRunSec() >= 4) {
            this.lblRunSec.setText(UnitX.formatSecond(Session.top10_dragresult.getRunSec()));
        } else {
            this.lblRunSec.setText("-");
        }
        // Distance follows the same pattern, with 5 meters as the lowest value shown, so 4.5 gives
        // "-".
        if (Session.top10_dragresult.getRunMeters() >= 5) {
            this.lblRunMeters.setText(UnitX.formatMeter(Session.top10_dragresult.getRunMeters()));
        } else {
            this.lblRunMeters.setText("-");
        }
        // Without a date the label shows "-"; otherwise DateX formats the date as ISO date and
        // time.
        if (Session.top10_dragresult.getUserDate() != null) {
            this.lblRunDate.setText(DateX.formatDatetimeISO(Session.top10_dragresult.getUserDate()));
        } else {
            this.lblRunDate.setText("-");
        }
        // Each text field is shown exactly as stored, or as "-" when StringX.isEmpty reports it
        // empty.
        if (!StringX.isEmpty(Session.top10_dragresult.getVehicleMake())) {
            this.lblVehicleMake.setText(Session.top10_dragresult.getVehicleMake());
        } else {
            this.lblVehicleMake.setText("-");
        }
        if (!StringX.isEmpty(Session.top10_dragresult.getVehicleModel())) {
            this.lblVehicleModel.setText(Session.top10_dragresult.getVehicleModel());
        } else {
            this.lblVehicleModel.setText("-");
        }
        if (!StringX.isEmpty(Session.top10_dragresult.getVehicleBuildyear())) {
            this.lblVehicleBuildyear.setText(Session.top10_dragresult.getVehicleBuildyear());
        } else {
            this.lblVehicleBuildyear.setText("-");
        }
        // Power must be strictly positive, so 0 or a negative value shows "-".
        if (Session.top10_dragresult.getVehiclePower() > 0) {
            this.lblVehiclePower.setText(UnitX.formatPower(Session.top10_dragresult.getVehiclePower()));
        } else {
            this.lblVehiclePower.setText("-");
        }
        // For fuel, transmission and powertrain, the stored value is not shown directly: it is
        // passed to the matching App.get...Name method, and the returned text is shown.
        if (!StringX.isEmpty(Session.top10_dragresult.getVehicleFuelQ())) {
            this.lblVehicleFuel.setText(App.getFuelName(Session.top10_dragresult.getVehicleFuelQ()));
        } else {
            this.lblVehicleFuel.setText("-");
        }
        if (!StringX.isEmpty(Session.top10_dragresult.getVehicleTransmissionQ())) {
            this.lblVehicleTransmission.setText(App.getTransmissionName(Session.top10_dragresult.getVehicleTransmissionQ()));
        } else {
            this.lblVehicleTransmission.setText("-");
        }
        if (!StringX.isEmpty(Session.top10_dragresult.getVehiclePowertrainQ())) {
            this.lblVehiclePowertrain.setText(App.getPowertrainName(Session.top10_dragresult.getVehiclePowertrainQ()));
        } else {
            this.lblVehiclePowertrain.setText("-");
        }
        if (!StringX.isEmpty(Session.top10_dragresult.getUserName())) {
            this.lblUserName.setText(Session.top10_dragresult.getUserName());
        } else {
            this.lblUserName.setText("-");
        }
        if (!StringX.isEmpty(Session.top10_dragresult.getUserPhone())) {
            this.lblUserPhone.setText(Session.top10_dragresult.getUserPhone());
        } else {
            this.lblUserPhone.setText("-");
        }
        
        
        // Constructing Events.Click registers the handler on the back button. The instance is not
        // stored anywhere.
        new Events.Click(findViewById(R.id.top10drag_back)) {
            @Override
            public void click() {
                finish(true);
            }
        };
    }


    /**
     * These lifecycle hooks are required by ActivityX. This screen has no work to do when it is
     * resumed, paused, stopped or destroyed.
     */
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
    
    
    /**
     * Returns null because this activity hands no components to ActivityX.
     */
    @Override
    protected ArrayList<CompIfc> getComponents() {
        return null;
    }

}
