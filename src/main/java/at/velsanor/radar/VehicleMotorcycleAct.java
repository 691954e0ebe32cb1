/*
 * Edits the motorcycle profile in the same way the car screen does, but with fewer fields: make,
 * model, build year, power, fuel and transmission. onCreateEx fills each spinner's list, using a
 * sorted raw file for makes and string resources for fuel and transmission. onResumeEx loads the
 * stored values from Set into the widgets, and onPauseEx writes them back with Set.save. Fuel and
 * transmission are stored as codes and shown as names through App. Next goes to
 * Session.vehicle_nextclass.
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

public class VehicleMotorcycleAct extends ActivityX {

    private static final Logger LOGGER = Logex.getLogger(VehicleMotorcycleAct.class);

    private ImageButton btnBack;
    private ImageButton btnNext;

    private Spinner cboManufacturer;
    private EditText txtModel;
    private EditText txtBuildyear;
    private EditText txtHP;
    private Spinner cboFuel;
    private Spinner cboTransmission;

    /**
     * Each list holds its spinner's items in order, so load and save use spinner positions as list
     * indexes directly; index 0 is the blank entry.
     */
    private ArrayList<String> csManufacturer = new ArrayList<String>();
    private ArrayList<String> csFuel = new ArrayList<String>();
    private ArrayList<String> csTransmission = new ArrayList<String>();

    @Override
    protected int getLayoutId(){
        return R.layout.activity_vehiclemotorcycle;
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
        cboManufacturer = (Spinner) findViewById(R.id.motorcycle_make);
        txtModel = (EditText) findViewById(R.id.motorcycle_model);
        txtBuildyear = (EditText) findViewById(R.id.motorcycle_buildyear);
        txtHP = (EditText) findViewById(R.id.motorcycle_power);
        cboFuel = (Spinner) findViewById(R.id.motorcycle_fuel);
        cboTransmission = (Spinner) findViewById(R.id.motorcycle_transmission);
        btnBack = (ImageButton) findViewById(R.id.motorcycle_back);
        btnNext = (ImageButton) findViewById(R.id.motorcycle_next);

        try{
            String sManufacturer = Filesystem.readRawFile(getActivity(), R.raw.motorcycle_manufacturers);
            csManufacturer.clear();
            // The blank entry goes in before the sorted manufacturer names are appended, so it
            // stays at index 0. An empty file leaves only the blank entry.
            csManufacturer.add("");
            if(!StringX.isEmpty(sManufacturer)){
                List<String> csList = StringX.split(sManufacturer, "\n\r");
                CollectionX.sort(csList);
                CollectionX.addAll(csManufacturer, csList);
            }

            // These entries are appended without clearing. Their text must equal the names App
            // returns for the stored codes, or load cannot find them.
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
        }catch(Exception e){
            LOGGER.showError();
            LOGGER.error(e);
        }

        // All spinners start on the blank entry, and their empty callbacks mean selections are
        // read only when save runs.
        new Controls.SpinnerX(getActivity(), R.id.motorcycle_make, csManufacturer, 0){
            @Override
            public void itemSelect(int iIndex, long id, String sText){
            }
        };

        new Controls.SpinnerX(getActivity(), R.id.motorcycle_fuel, csFuel, 0){
            @Override
            public void itemSelect(int iIndex, long id, String sText){
            }
        };

        new Controls.SpinnerX(getActivity(), R.id.motorcycle_transmission, csTransmission, 0){
            @Override
            public void itemSelect(int iIndex, long id, String sText){
            }
        };

        new Events.Click(btnBack){
            @Override
            public void click(){
                // Both buttons are disabled before leaving so a repeated tap cannot navigate
                // twice; onResumeEx enables them again.
                toggleControls(false);
                finish(true);
            }
        };

        new Events.Click(btnNext){
            @Override
            public void click(){
                toggleControls(false);
                // The next screen starts with no history entry for this one; onPauseEx has already
                // saved the entries by then.
                startActivityWithoutHistory(Session.vehicle_nextclass);
            }
        };
    }

    @Override
    public void onPauseEx(){
        // Saving on each pause writes the fields back whichever way the screen is left.
        save();
    }

    @Override
    protected void onStopEx(){

    }

    @Override
    public void onResumeEx(){
        // Stored values are loaded before the buttons are enabled.
        load();
        toggleControls(true);
    }

    private void toggleControls(boolean bEnable){
        try{
            Views.setEnabled(btnBack, bEnable);
            // Next is shown only when a target class is set, and enabled only then as well.
            Views.setVisible(btnNext, Session.vehicle_nextclass != null);
            Views.setEnabled(btnNext, bEnable && Session.vehicle_nextclass != null);
        }catch(Exception e){
            LOGGER.error(e);
            LOGGER.showError();
        }
    }

    private void load(){
        try{
            // A make missing from the list gives -1 and leaves the spinner as it was, which is the
            // blank entry right after creation.
            int iManufacturer = csManufacturer.indexOf(Set.getString(Set.MOTORCYCLE_MAKE));
            if(iManufacturer >= 0) cboManufacturer.setSelection(iManufacturer);

            txtModel.setText(Set.getString(Set.MOTORCYCLE_MODEL));
            txtBuildyear.setText(Set.getString(Set.MOTORCYCLE_BUILDYEAR));
            // Power is shown only when stored and above zero; otherwise the field stays as it is.
            if((Set.getInteger(Set.MOTORCYCLE_POWER) != null) && (Set.getInteger(Set.MOTORCYCLE_POWER) > 0)) txtHP.setText("" + Set.getInteger(Set.MOTORCYCLE_POWER));

            // The stored fuel and transmission codes are turned into display names first, since
            // the lists hold names.
            int iFuel = csFuel.indexOf(App.getFuelName(Set.getString(Set.MOTORCYCLE_FUEL)));
            if(iFuel >= 0) cboFuel.setSelection(iFuel);

            int iTransmission = csTransmission.indexOf(App.getTransmissionName(Set.getString(Set.MOTORCYCLE_TRANSMISSION)));
            if(iTransmission >= 0) cboTransmission.setSelection(iTransmission);
        }catch(Exception e){
            LOGGER.showError();
            LOGGER.error(e);
        }
    }

    private void save(){
        try{
            // A spinner with no selection gives -1 and get throws. The catch then skips the
            // remaining writes and Set.save, and logs and shows the error.
            Set.setString(Set.MOTORCYCLE_MAKE, csManufacturer.get(cboManufacturer.getSelectedItemPosition()));
            Set.setString(Set.MOTORCYCLE_MODEL, txtModel.getText().toString());
            Set.setString(Set.MOTORCYCLE_BUILDYEAR, txtBuildyear.getText().toString());
            // The power text is stored through IntegerX.parse, while the car screen uses
            // IntegerX.parseEx for the same step.
            Set.setInteger(Set.MOTORCYCLE_POWER, IntegerX.parse(txtHP.getText().toString()));

            // Display names chosen in the spinners are mapped back to stored codes before writing.
            String sFuel = App.getFuelCode(csFuel.get(cboFuel.getSelectedItemPosition()));
            Set.setString(Set.MOTORCYCLE_FUEL, sFuel);

            String sTransmission = App.getTransmissionCode(csTransmission.get(cboTransmission.getSelectedItemPosition()));
            Set.setString(Set.MOTORCYCLE_TRANSMISSION, sTransmission);

            // Set.save runs only when every preceding write has succeeded.
            Set.save();
        }catch(Exception e){
            LOGGER.error(e);
            LOGGER.showError();
        }
    }
}
