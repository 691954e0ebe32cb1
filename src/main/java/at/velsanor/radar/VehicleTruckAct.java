/*
 * Shows and edits the truck details kept in Set: manufacturer, model, build year, power, fuel and
 * transmission. onCreateEx binds the views and fills the three spinner lists, each led by a blank
 * entry. Manufacturers come from a raw text file, fuel and transmission names from string
 * resources. It then wires the back and next buttons. On resume load fills the controls from Set
 * and enables them; on pause save writes them back. Fuel and transmission are stored as codes, and
 * power as an integer.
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

/**
 * Fahrzeuginformation (LKW)
 */
public class VehicleTruckAct extends ActivityX {

	private static final Logger LOGGER = Logex.getLogger(VehicleTruckAct.class);

	private Spinner cboManufacturer;
	private EditText txtModel;
	private EditText txtBuildyear;
	private EditText txtHP;
	private Spinner cboFuel;
	private Spinner cboTransmission;
	private ImageButton btnBack;
	private ImageButton btnNext;

	/**
	 * Each list backs the spinner of the same kind, so a spinner position is also the index of its
	 * text here.
	 */
	private ArrayList<String> csManufacturer = new ArrayList<String>();
	private ArrayList<String> csFuel = new ArrayList<String>();
	private ArrayList<String> csTransmission = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_vehicletruck;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreateEx() {
		cboManufacturer = (Spinner) findViewById(R.id.truck_make);
		txtModel = (EditText) findViewById(R.id.truck_model);
		txtBuildyear = (EditText) findViewById(R.id.truck_buildyear);
		txtHP = (EditText) findViewById(R.id.truck_power);
		cboFuel = (Spinner) findViewById(R.id.truck_fuel);
		cboTransmission = (Spinner) findViewById(R.id.truck_transmission);
		btnBack = (ImageButton) findViewById(R.id.truck_back);
		btnNext = (ImageButton) findViewById(R.id.truck_next);
		// If reading the manufacturer file throws, the remaining list filling is skipped; the
		// error is logged and shown, and the spinners are still built.
		try {
			String sManufacturer = Filesystem.readRawFile(getActivity(), R.raw.truck_manufacturers);
			csManufacturer.clear();
			// Blank first entry stands for no manufacturer chosen and is what save stores when
			// nothing is picked.
			csManufacturer.add("");
			if (!StringX.isEmpty(sManufacturer)) {
				List<String> csList = StringX.split(sManufacturer, "\n\r");
				// Sorting only the file's names keeps the blank entry at index 0.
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
		// Position 0 is selected initially; the empty handlers mean selections take effect only
		// when save reads the spinners.
		new Controls.SpinnerX(getActivity(), R.id.truck_make, csManufacturer, 0) {
			@Override
			public void itemSelect(int pos, long id, String text) {
			}
		};
		new Controls.SpinnerX(getActivity(), R.id.truck_fuel, csFuel, 0) {
			@Override
			public void itemSelect(int pos, long id, String text) {
			}
		};
		new Controls.SpinnerX(getActivity(), R.id.truck_transmission, csTransmission, 0) {
			@Override
			public void itemSelect(int pos, long id, String text) {
			}
		};
		new Events.Click(btnBack) {
			@Override
			public void click() {
				// Controls are disabled before finishing so repeated taps do nothing; they are
				// re-enabled in onResumeEx.
				toggleControls(false);
				VehicleTruckAct.this.finish(true);
			}
		};
		new Events.Click(btnNext) {
			@Override
			public void click() {
				toggleControls(false);
				// Opens the screen held in Session.vehicle_nextclass without keeping history; the
				// button is hidden when none is set.
				VehicleTruckAct.this.startActivityWithoutHistory(Session.vehicle_nextclass);
			}
		};
	}

	@Override
	public void onPauseEx() {
		// Every pause, including leaving through back or next, writes the current inputs to Set.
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
			// Next is shown only when a following screen exists and is enabled only if it is shown
			// and enabled is true.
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
			// An unknown stored make yields -1, in which case the spinner keeps its current
			// selection.
			int iManufacturer = csManufacturer.indexOf(Set.getString(Set.TRUCK_MAKE));
			if (iManufacturer>=0) {
				cboManufacturer.setSelection(iManufacturer);				
			}
			txtModel.setText(Set.getString(Set.TRUCK_MODEL));
			txtBuildyear.setText(Set.getString(Set.TRUCK_BUILDYEAR));
			// A missing or zero power leaves the field untouched; a stored 400 is written as the
			// text 400.
			if (Set.getInteger(Set.TRUCK_POWER)!=null && Set.getInteger(Set.TRUCK_POWER)>0) {
				txtHP.setText(""+ Set.getInteger(Set.TRUCK_POWER));				
			}
			// Stored codes are turned into display names through App so they can be looked up in
			// the lists.
			int iFuel = csFuel.indexOf(App.getFuelName(Set.getString(Set.TRUCK_FUEL)));
			if (iFuel>=0) {
				cboFuel.setSelection(iFuel);				
			}
			int iTransmission = csTransmission.indexOf(App.getTransmissionName(Set.getString(Set.TRUCK_TRANSMISSION)));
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
			// Reads the spinner's position back into the list it was built from to get the shown
			// make.
			Set.setString(Set.TRUCK_MAKE, csManufacturer.get(cboManufacturer.getSelectedItemPosition()));
			Set.setString(Set.TRUCK_MODEL, txtModel.getText().toString());
			Set.setString(Set.TRUCK_BUILDYEAR, txtBuildyear.getText().toString());
			// IntegerX.parse turns the typed power into the integer stored here.
			Set.setInteger(Set.TRUCK_POWER, IntegerX.parse(txtHP.getText().toString()));
			String sFuel = App.getFuelCode(csFuel.get(cboFuel.getSelectedItemPosition()));
			Set.setString(Set.TRUCK_FUEL, sFuel);
			// App.getTransmissionCode maps the shown name to the stored code, the reverse of
			// getTransmissionName in load.
			String sTransmission = App.getTransmissionCode(csTransmission.get(cboTransmission.getSelectedItemPosition()));
			Set.setString(Set.TRUCK_TRANSMISSION, sTransmission);
			// Persists once, after all fields are set.
			Set.save();
		} catch (Exception e) {
			LOGGER.error(e);
			LOGGER.showError();
		}
	}

}
