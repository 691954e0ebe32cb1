/*
 * Lets the user pick the vehicle type for a competition and opens the matching vehicle activity.
 * Each vehicle button calls start, which records the vehicle in Session.competition_vehicle and
 * sets Session.vehicle_nextclass to CompetitionTypeAct. It then launches the vehicle activity
 * through startActivityWithoutHistory. The selection reaches later screens only through these
 * static Session fields.
 */
package at.velsanor.radar;

import android.widget.Button;
import android.widget.ImageButton;

import at.velsanor.radar.engine.Enums;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.components.CompIfc;

import java.util.ArrayList;

public class CompetitionVehicleAct extends ActivityX {


    // ********************************************************************************************
    // vars
    // ********************************************************************************************

    // components

    private ImageButton btnBack;

    /**
     * Each button maps to one Enums.VehicleType value and one vehicle activity class in
     * onCreateEx.
     */
    private Button btnScooter;
    private Button btnMotorcycle;
    private Button btnCar;
    private Button btnTruck;


    // ********************************************************************************************
    // base framework routines
    // ********************************************************************************************
    protected int getLayoutId() {
        return R.layout.activity_competitionvehicle;
    }

    protected void onCreateEx() {
        AndroidX.setKeepScreenOn(getActivity(), true);

        btnBack = (ImageButton) findViewById(R.id.competitionvehicle_back);

        btnScooter = (Button) findViewById(R.id.competitionvehicle_scooter);
        btnMotorcycle = (Button) findViewById(R.id.competitionvehicle_motorcycle);
        btnCar = (Button) findViewById(R.id.competitionvehicle_car);
        btnTruck = (Button) findViewById(R.id.competitionvehicle_truck);

        new Events.Click(btnBack) {public void click() {finish(true);}};

        new Events.Click(btnScooter) {public void click() {start(Enums.VehicleType.SCOOTER, VehicleScooterAct.class);}};
        new Events.Click(btnMotorcycle) {public void click() {start(Enums.VehicleType.MOTORCYCLE, VehicleMotorcycleAct.class);}};
        new Events.Click(btnCar) {public void click() {start(Enums.VehicleType.CAR, VehicleCarAct.class);}};
        new Events.Click(btnTruck) {public void click() {start(Enums.VehicleType.TRUCK, VehicleTruckAct.class);}};

    }

    /**
     * Both Session fields are assigned before the launch, so they are set by the time the vehicle
     * activity starts; a later call overwrites the earlier choice.
     */
    private void start(Enums.VehicleType oVehicle, Class<? extends ActivityX> clazz) {
        Session.competition_vehicle = oVehicle;
        Session.vehicle_nextclass = CompetitionTypeAct.class;
        startActivityWithoutHistory(clazz);
    }

    /**
     * No components are supplied to the base class.
     */
    protected ArrayList<CompIfc> getComponents() {return null;}

    protected void onPauseEx() {}

    protected void onStopEx() {}

    protected void onDestroyEx() {}

    protected void onResumeEx() {}

}
