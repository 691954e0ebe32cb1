/*
 * Edits the car profile: make, model, build year, power, fuel, transmission, powertrain, front and
 * rear wheel size and wheel brand. onCreateEx fills one string list per spinner from raw resource
 * files or string resources, each headed by a blank entry, and binds each list to its spinner.
 * onResumeEx copies the stored values from Set into the widgets, and onPauseEx writes them back
 * and calls Set.save. Fuel, transmission and powertrain are stored as codes and shown as names, so
 * App converts in both directions. The Next button leads to whatever class
 * Session.vehicle_nextclass holds.
 */
package at.velsanor.radar;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.Controls;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.Filesystem;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.CollectionX;
import at.velsanor.tools.java.IntegerX;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;
import java.util.List;

public class VehicleCarAct extends ActivityX {

    private static final Logger LOGGER = Logex.getLogger(VehicleCarAct.class);

    private ImageButton btnBack;
    private ImageButton btnNext;

    private Spinner cboManufacturer;
    private EditText txtModel;
    private EditText txtBuildyear;
    private EditText txtHP;
    private Spinner cboFuel;
    private Spinner cboTransmission;
    private Spinner cboPowertrain;
    private Spinner cboFrontwheels;
    private Spinner cboRearwheels;
    private Spinner cboWheelsbrand;

    /**
     * Each list is the exact item order of its spinner, so a spinner position is used directly as
     * an index into the matching list in load and save; index 0 is always the blank "not chosen"
     * entry.
     */
    private ArrayList<String> csManufacturer = new ArrayList<String>();
    private ArrayList<String> csFuel = new ArrayList<String>();
    private ArrayList<String> csTransmission = new ArrayList<String>();
    private ArrayList<String> csPowertrain = new ArrayList<String>();
    private ArrayList<String> csFrontwheels = new ArrayList<String>();
    private ArrayList<String> csRearwheels = new ArrayList<String>();
    private ArrayList<String> csWheelsbrand = new ArrayList<String>();

    @Override
    protected int getLayoutId(){
        return R.layout.activity_vehiclecar;
    }

    @Override
    protected ArrayList<CompIfc> getComponents(){
        return null;
    }

    @Override
    protected void onDestroyEx(){

    }

    @Override
    protected void onCreateEx(){
        // These casts depend on the layout giving each id the matching widget type; a wrong type
        // throws ClassCastException here, outside any try block.
        cboManufacturer = (Spinner) findViewById(R.id.car_make);
        txtModel = (EditText) findViewById(R.id.car_model);
        txtBuildyear = (EditText) findViewById(R.id.car_buildyear);
        txtHP = (EditText) findViewById(R.id.car_power);
        cboFuel = (Spinner) findViewById(R.id.car_fuel);
        cboTransmission = (Spinner) findViewById(R.id.car_transmission);
        cboPowertrain = (Spinner) findViewById(R.id.car_powertrain);
        cboFrontwheels = (Spinner) findViewById(R.id.car_frontwheels);
        cboRearwheels = (Spinner) findViewById(R.id.car_rearwheels);
        cboWheelsbrand = (Spinner) findViewById(R.id.car_wheelsbrand);
        btnBack = (ImageButton) findViewById(R.id.car_back);
        btnNext = (ImageButton) findViewById(R.id.car_next);

        try{
            String sManufacturer = Filesystem.readRawFile(getActivity(), R.raw.car_manufacturers);
            csManufacturer.clear();
            // The blank entry goes in before the sorted file entries are appended, so sorting
            // never moves it away from index 0. If the split yields Opel and Audi, the list
            // becomes blank, Audi, Opel.
            csManufacturer.add("");
            if(!StringX.isEmpty(sManufacturer)){
                // An empty or missing file leaves only the blank entry, so the spinner still works
                // with nothing to choose.
                List<String> csList = StringX.split(sManufacturer, "\n\r");
                CollectionX.sort(csList);
                CollectionX.addAll(csManufacturer, csList);
            }

            // The fuel, transmission and powertrain lists are not cleared first, unlike the
            // file-based lists. Their display order must match the names App.getFuelName,
            // getTransmissionName and getPowertrainName return, or load cannot find a stored
            // value.
            csFuel.add("");
            csFuel.add(s(R.string.fuel_petrol));
            csFuel.add(s(R.string.fuel_diesel));
            csFuel.add(s(R.string.fuel_gas));
            csFuel.add(s(R.string.fuel_hybrid));
            csFuel.add(s(R.string.fuel_electro));

            csTransmission.add("");
            csTransmission.add(s(R.string.transmission_auto));
            csTransmission.add(s(R.string.transmission_manu));
            csTransmission.add(s(R.string.transmission_semi));

            csPowertrain.add("");
            csPowertrain.add(s(R.string.powertrain_fwd));
            csPowertrain.add(s(R.string.powertrain_rwd));
            csPowertrain.add(s(R.string.powertrain_4wd));

            // A single sorted wheel-size list feeds both the front and rear spinners, so both
            // offer the same choices in the same order.
            String sWheelsize = Filesystem.readRawFile(getActivity(), R.raw.car_wheelsize);
            csFrontwheels.clear();
            csFrontwheels.add("");
            csRearwheels.clear();
            csRearwheels.add("");
            if(!StringX.isEmpty(sWheelsize)){
                List<String> csList = StringX.split(sWheelsize, "\n\r");
                CollectionX.sort(csList);
                CollectionX.addAll(csFrontwheels, csList);
                CollectionX.addAll(csRearwheels, csList);
            }

            String sWheelsbrand = Filesystem.readRawFile(getActivity(), R.raw.wheel_manufacturers);
            csWheelsbrand.clear();
            csWheelsbrand.add("");
            if(!StringX.isEmpty(sWheelsbrand)){
                List<String> csList = StringX.split(sWheelsbrand, "\n\r");
                CollectionX.sort(csList);
                CollectionX.addAll(csWheelsbrand, csList);
            }
        }catch(Exception e){
            LOGGER.showError();
            LOGGER.error(e);
        }

        // Every spinner starts at index 0, the blank entry. Their selection callbacks are empty
        // because values are read from the spinners only when save runs.
        new Controls.SpinnerX(getActivity(), R.id.car_make, csManufacturer, 0){
            @Override
            public void itemSelect(int iIndex, long id, String sText){
            }
        };

        new Controls.SpinnerX(getActivity(), R.id.car_fuel, csFuel, 0){
            @Override
            public void itemSelect(int iIndex, long id, String sText){
            }
        };

        new Controls.SpinnerX(getActivity(), R.id.car_transmission, csTransmission, 0){
            @Override
            public void itemSelect(int iIndex, long id, String sText){
            }
        };

        new Controls.SpinnerX(getActivity(), R.id.car_powertrain, csPowertrain, 0){
            @Override
            public void itemSelect(int iIndex, long id, String sText){
            }
        };

        new Controls.SpinnerX(getActivity(), R.id.car_frontwheels, csFrontwheels, 0){
            @Override
            public void itemSelect(int iIndex, long id, String sText){
            }
        };

        new Controls.SpinnerX(getActivity(), R.id.car_rearwheels, csRearwheels, 0){
            @Override
            public void itemSelect(int iIndex, long id, String sText){
            }
        };

        new Controls.SpinnerX(getActivity(), R.id.car_wheelsbrand, csWheelsbrand, 0){
            @Override
            public void itemSelect(int iIndex, long id, String sText){
            }
        };

        new Events.Click(btnBack){
            @Override
            public void click(){
                // Disabling both buttons before leaving means a second tap cannot start another
                // navigation; onResumeEx enables them again if this screen comes back.
                toggleControls(false);
                finish(true);
            }
        };

        new Events.Click(btnNext){
            @Override
            public void click(){
                toggleControls(false);
                // With no history, this screen is not kept in the back stack for the next one;
                // onPauseEx has already saved the entries by then.
                startActivityWithoutHistory(Session.vehicle_nextclass);
            }
        };
    }

    @Override
    public void onResumeEx(){
        // load runs on every resume, before the controls are enabled, so the widgets show the
        // stored values before the user can act.
        load();
        toggleControls(true);
    }

    @Override
    public void onPauseEx(){
        // Saving on every pause persists the entries however the screen is left: Back, Next or the
        // system.
        save();
    }

    @Override
    protected void onStopEx(){

    }

    private void toggleControls(boolean bEnable){
        try{
            Views.setEnabled(btnBack, bEnable);
            // Next is hidden when Session.vehicle_nextclass is null and can be enabled only when a
            // target class exists, even if bEnable is true.
            Views.setVisible(btnNext, Session.vehicle_nextclass != null);
            Views.setEnabled(btnNext, bEnable && Session.vehicle_nextclass != null);
        }catch(Exception e){
            LOGGER.error(e);
            LOGGER.showError();
        }
    }

    private void load(){
        try{
            // A stored make that is not in the list gives -1 and leaves the spinner on its current
            // selection. A make removed from the raw file therefore shows as blank and is
            // overwritten with "" on the next save.
            int iManufacturer = csManufacturer.indexOf(Set.getString(Set.CAR_MAKE));
            if(iManufacturer >= 0) cboManufacturer.setSelection(iManufacturer);

            txtModel.setText(Set.getString(Set.CAR_MODEL));
            txtBuildyear.setText(Set.getString(Set.CAR_BUILDYEAR));
            // Power fills the field only when it is set and above zero, so an unset or zero power
            // leaves the field as it is.
            if((Set.getInteger(Set.CAR_POWER) != null) && (Set.getInteger(Set.CAR_POWER) > 0)) txtHP.setText("" + Set.getInteger(Set.CAR_POWER));

            // Fuel is stored as a code, so it is turned back into its display name before looking
            // it up in the list; transmission and powertrain follow the same pattern.
            int iFuel = csFuel.indexOf(App.getFuelName(Set.getString(Set.CAR_FUEL)));
            if(iFuel >= 0) cboFuel.setSelection(iFuel);

            int iTransmission = csTransmission.indexOf(App.getTransmissionName(Set.getString(Set.CAR_TRANSMISSION)));
            if(iTransmission >= 0) cboTransmission.setSelection(iTransmission);

            int iPowertrain = csPowertrain.indexOf(App.getPowertrainName(Set.getString(Set.CAR_POWERTRAIN)));
            if(iPowertrain >= 0) cboPowertrain.setSelection(iPowertrain);

            int iFrontwheels = csFrontwheels.indexOf(Set.getString(Set.CAR_FRONTWHEELS));
            if(iFrontwheels >= 0) cboFrontwheels.setSelection(iFrontwheels);

            int iRearwheels = csRearwheels.indexOf(Set.getString(Set.CAR_REARWHEELS));
            if(iRearwheels >= 0) cboRearwheels.setSelection(iRearwheels);

            int iWheelsbrand = csWheelsbrand.indexOf(Set.getString(Set.CAR_WHEELSBRAND));
            if(iWheelsbrand >= 0) cboWheelsbrand.setSelection(iWheelsbrand);
        }catch(Exception e){
            LOGGER.showError();
            LOGGER.error(e);
        }
    }

    private void save(){
        try{
            // If a spinner reports no selection, the position is -1 and get throws. The catch then
            // logs it and shows an error, skipping the remaining writes and Set.save.
            Set.setString(Set.CAR_MAKE, csManufacturer.get(cboManufacturer.getSelectedItemPosition()));
            Set.setString(Set.CAR_MODEL, txtModel.getText().toString());
            Set.setString(Set.CAR_BUILDYEAR, txtBuildyear.getText().toString());
            // The typed power text is parsed with IntegerX.parseEx before it is stored as an
            // integer.
            Set.setInteger(Set.CAR_POWER, IntegerX.parseEx(txtHP.getText().toString()));

            // The selected display name is mapped back to the stored fuel code; the blank entry
            // goes through the same mapping.
            String sFuel = App.getFuelCode(csFuel.get(cboFuel.getSelectedItemPosition()));
            Set.setString(Set.CAR_FUEL, sFuel);

            String sTransmission = App.getTransmissionCode(csTransmission.get(cboTransmission.getSelectedItemPosition()));
            Set.setString(Set.CAR_TRANSMISSION, sTransmission);

            String sPowertrain = App.getPowertrainCode(csPowertrain.get(cboPowertrain.getSelectedItemPosition()));
            Set.setString(Set.CAR_POWERTRAIN, sPowertrain);

            // Wheel sizes and brand are stored as the plain list text, with no code mapping, so
            // load finds them again by exact string match.
            Set.setString(Set.CAR_FRONTWHEELS, csFrontwheels.get(cboFrontwheels.getSelectedItemPosition()));
            Set.setString(Set.CAR_REARWHEELS, csRearwheels.get(cboRearwheels.getSelectedItemPosition()));
            Set.setString(Set.CAR_WHEELSBRAND, csWheelsbrand.get(cboWheelsbrand.getSelectedItemPosition()));

            // Set.save runs only after every field has been written without an exception.
            Set.save();
        }catch(Exception e){
            LOGGER.error(e);
            LOGGER.showError();
        }
    }
}
