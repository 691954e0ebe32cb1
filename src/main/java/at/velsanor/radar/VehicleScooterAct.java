/*
 * Shows and edits the scooter details kept in Set: manufacturer, model, build year, power, fuel
 * and transmission. onCreateEx binds the views and fills the three spinner lists, each starting
 * with a blank entry. Manufacturers come from a raw text file, while fuel and transmission names
 * come from string resources. It also wires the back and next buttons. onResumeEx calls load to
 * fill the controls from Set, and onPauseEx calls save to write them back. Fuel and transmission
 * are stored as codes and shown as names, converted through App in both directions.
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
import at.velsanor.tools.java.DoubleX;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;
import java.util.List;

/**
 * Fahrzeuginformation (Roller)
 */
public class VehicleScooterAct extends ActivityX {

	private static final Logger LOGGER = Logex.getLogger(VehicleScooterAct.class);

	private Spinner cboManufacturer;
	private EditText txtModel;
	private EditText txtBuildyear;
	private EditText txtHP;
	private Spinner cboFuel;
	private Spinner cboTransmission;
	private ImageButton btnBack;
	private ImageButton btnNext;

	/**
	 * Spinner entries in display order; a spinner position is used directly as an index into the
	 * matching list, in both load and save.
	 */
	private ArrayList<String> csManufacturer = new ArrayList<String>();
	private ArrayList<String> csFuel = new ArrayList<String>();
	private ArrayList<String> csTransmission = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_vehiclescooter;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreateEx() {
		cboManufacturer = (Spinner) findViewById(R.id.scooter_make);
		txtModel = (EditText) findViewById(R.id.scooter_model);
		txtBuildyear = (EditText) findViewById(R.id.scooter_buildyear);
		txtHP = (EditText) findViewById(R.id.scooter_power);
		cboFuel = (Spinner) findViewById(R.id.scooter_fuel);
		cboTransmission = (Spinner) findViewById(R.id.scooter_transmission);
		btnBack = (ImageButton) findViewById(R.id.scooter_back);
		btnNext = (ImageButton) findViewById(R.id.scooter_next);
		// If reading the manufacturer file throws, the rest of this block is skipped and the later
		// lists stay unfilled; the error is logged and shown, and setup goes on to build the
		// spinners.
		try {
			String sManufacturer = Filesystem.readRawFile(getActivity(), R.raw.motorcycle_manufacturers);
			csManufacturer.clear();
			// Blank first entry lets the user pick no manufacturer; save then stores an empty
			// string.
			csManufacturer.add("");
			if (!StringX.isEmpty(sManufacturer)) {
				List<String> csList = StringX.split(sManufacturer, "\n\r");
				// Names are sorted before being appended, so the blank entry stays at index 0
				// ahead of them.
				CollectionX.sort(csList);
				CollectionX.addAll(csManufacturer, csList);
			}
			csFuel.add(""); // leere Zeile
			csFuel.add(s(R.string.fuel_petrol));
			csFuel.add(s(R.string.fuel_diesel));
			csFuel.add(s(R.string.fuel_gas));
			csFuel.add(s(R.string.fuel_hybrid));
			csFuel.add(s(R.string.fuel_electro));
			csTransmission.add(""); // leere Zeile
			csTransmission.add(s(R.string.transmission_auto));
			csTransmission.add(s(R.string.transmission_manu));
			csTransmission.add(s(R.string.transmission_semi));
		} catch (Exception e) {
			LOGGER.showError();
			LOGGER.error(e);
		}
		// Each spinner is bound to its list with position 0, the blank entry, selected; the
		// selection handlers do nothing because values are read only in save.
		new Controls.SpinnerX(getActivity(), R.id.scooter_make, csManufacturer, 0) {
			@Override
			public void itemSelect(int pos, long id, String text) {
			}
		};
		new Controls.SpinnerX(getActivity(), R.id.scooter_fuel, csFuel, 0) {
			@Override
			public void itemSelect(int pos, long id, String text) {
			}
		};
		new Controls.SpinnerX(getActivity(), R.id.scooter_transmission, csTransmission, 0) {
			@Override
			public void itemSelect(int pos, long id, String text) {
			}
		};
		new Events.Click(btnBack) {
			@Override
			public void click() {
				// Disabling the controls first means a further tap is not acted on while leaving;
				// onResumeEx enables them again if the screen comes back.
				toggleControls(false);
				VehicleScooterAct.this.finish(true);
			}
		};
		new Events.Click(btnNext) {
			@Override
			public void click() {
				toggleControls(false);
				// The following screen is whatever Session.vehicle_nextclass holds; toggleControls
				// hides this button when it is null.
				VehicleScooterAct.this.startActivityWithoutHistory(Session.vehicle_nextclass);
			}
		};
	}

	@Override
	public void onPauseEx() {
		// Saving on pause writes the inputs whenever the screen leaves the foreground, which
		// covers both the back and next paths.
		save();
	}

	@Override
	public void onResumeEx() {
		load();
		toggleControls(true);
	}

	@Override
	protected void onStopEx() {
	}

	@Override
	protected void onDestroyEx() {
	}

	@Override
	protected ArrayList<CompIfc> getComponents() {
		return null;
	}

	// ================================================================================================================
	// private
	// ================================================================================================================

	private void toggleControls(boolean enabled) {
		try {
			// Back follows enabled; next is visible only when a next screen is set, and enabled
			// only when it is visible and enabled is true.
			Views.setEnabled(btnBack, enabled);
			Views.setVisible(btnNext, Session.vehicle_nextclass != null);
			Views.setEnabled(btnNext, enabled && Session.vehicle_nextclass != null);
		} catch (Exception e) {
			LOGGER.error(e);			
			LOGGER.showError();
		}
	}
	private void load() {
		try {
			// A stored name not found in the list gives -1 and leaves the spinner where it is; an
			// empty stored value matches the blank entry at 0.
			int iManufacturer = csManufacturer.indexOf(Set.getString(Set.SCOOTER_MAKE));
			if (iManufacturer>=0) {
				cboManufacturer.setSelection(iManufacturer);				
			}
			txtModel.setText(Set.getString(Set.SCOOTER_MODEL));
			txtBuildyear.setText(Set.getString(Set.SCOOTER_BUILDYEAR));
			// Power is filled in only when stored and above zero, so a stored 0 leaves the field
			// as laid out; a stored 125 appears in the Double text form 125.0.
			if (Set.getDouble(Set.SCOOTER_POWER)!=null && Set.getDouble(Set.SCOOTER_POWER)>0) {
				txtHP.setText(""+ Set.getDouble(Set.SCOOTER_POWER));				
			}
			// The stored fuel is a code, so App.getFuelName turns it into the display name that
			// can be found in csFuel.
			int iFuel = csFuel.indexOf(App.getFuelName(Set.getString(Set.SCOOTER_FUEL)));
			if (iFuel>=0) {
				cboFuel.setSelection(iFuel);				
			}
			int iTransmission = csTransmission.indexOf(App.getTransmissionName(Set.getString(Set.SCOOTER_TRANSMISSION)));
			if (iTransmission>=0) {
				cboTransmission.setSelection(iTransmission);				
			}			
		} catch (Exception e) {
			LOGGER.showError();
			LOGGER.error(e);
		}
	}

	private void save() {
		try {
			// The selected position indexes the same list the spinner was built from, so the
			// stored make is the shown text.
			Set.setString(Set.SCOOTER_MAKE, csManufacturer.get(cboManufacturer.getSelectedItemPosition()));
			Set.setString(Set.SCOOTER_MODEL, txtModel.getText().toString());
			Set.setString(Set.SCOOTER_BUILDYEAR, txtBuildyear.getText().toString());
			// DoubleX.parseEx turns the typed text into the power value stored as a double.
			Set.setDouble(Set.SCOOTER_POWER, DoubleX.parseEx(txtHP.getText().toString()));
			// App.getFuelCode maps the shown name back to the code that load later turns into a
			// name again.
			String sFuel = App.getFuelCode(csFuel.get(cboFuel.getSelectedItemPosition()));
			Set.setString(Set.SCOOTER_FUEL, sFuel);
			String sTransmission = App.getTransmissionCode(csTransmission.get(cboTransmission.getSelectedItemPosition()));
			Set.setString(Set.SCOOTER_TRANSMISSION, sTransmission);
			// Set.save is called once, after every field above has been set.
			Set.save();
		} catch (Exception e) {
			LOGGER.error(e);
			LOGGER.showError();
		}
	}

}
