/*
 * Presents the app's settings screen: onResumeEx fills the widgets from the Set store through
 * load(), and onPauseEx writes them back through save(), so each visit starts from stored values
 * and leaving the screen persists edits. Pro-only controls are gated in click handlers that open
 * the purchase flow and then call load() again, which redraws the controls from pro status and
 * undoes the user's click. A SpeakerComp field serves the speech check and test buttons. The test
 * uses the bar positions, while the component's init applies the stored values.
 */
package at.velsanor.radar;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.RunDelayed;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.components.SpeakerComp;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.InternetX;
import at.velsanor.tools.java.MathX;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;

public class OptionsAct extends ActivityX
{
    
    private static final Logger LOGGER = Logex.getLogger(OptionsAct.class);
    
    // Var
    private EditText txtUsername, txtEmail;
    /**
     * The police-radius and anonymous radios are set in load() from pro status alone; save()
     * stores neither of them.
     */
    private RadioButton optPoliceradius2, optPoliceradius10, optAnonymousOff, optAnonymousOn, optHttpsOn;
    private SeekBar barSpeechRate, barSpeechPitch;
    private CheckBox chkSpeechEnabled, chkSpeechSMS, chkBluetoothAutostart, chkVoicecommandEnabled;
    private RadioButton optUnitKMH, optUnitMPH, optAlertIndex0, optAlertIndex1, optAlertIndex2, optAlertIndex3;
    private Button btnSpeechCheck, btnSpeechTest, btnVoicecommandTest, btnVoicecommandTraining;
    private TextView lblSpeechResult, lblScooter, lblMotorcycle, lblCar, lblTruck;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_options;
    }

    @Override
    protected void onCreateEx()
    {
        AndroidX.setKeepScreenOn(getActivity(), true);
        txtUsername = (EditText) findViewById(R.id.options_name);
        txtEmail = (EditText) findViewById(R.id.options_email);
        optHttpsOn = (RadioButton) findViewById(R.id.options_https_on);
        chkVoicecommandEnabled = (CheckBox) findViewById(R.id.options_voicecommand_enabled);
        btnVoicecommandTest = (Button) findViewById(R.id.options_voicecommand_status);
        btnVoicecommandTraining = (Button) findViewById(R.id.options_voicecommand_training);
        chkSpeechEnabled = (CheckBox) findViewById(R.id.options_speech_enabled);
        chkSpeechSMS = (CheckBox) findViewById(R.id.options_speech_sms);
        barSpeechRate = (SeekBar) findViewById(R.id.options_speech_rate);
        barSpeechPitch = (SeekBar) findViewById(R.id.options_speech_pitch);
        btnSpeechCheck = (Button) findViewById(R.id.options_speech_check);
        btnSpeechTest = (Button) findViewById(R.id.options_speech__test);
        lblSpeechResult = (TextView) findViewById(R.id.options_speech_result);
        optUnitKMH = (RadioButton) findViewById(R.id.options_unit_kmh);
        optUnitMPH = (RadioButton) findViewById(R.id.options_unit_mph);
        optAlertIndex0 = (RadioButton) findViewById(R.id.options_alertindex_0);
        optAlertIndex1 = (RadioButton) findViewById(R.id.options_alertindex_1);
        optAlertIndex2 = (RadioButton) findViewById(R.id.options_alertindex_2);
        optAlertIndex3 = (RadioButton) findViewById(R.id.options_alertindex_3);
        optPoliceradius2 = (RadioButton) findViewById(R.id.options_policeradius_2km);
        optPoliceradius10 = (RadioButton) findViewById(R.id.options_policeradius_10km);
        optAnonymousOff = (RadioButton) findViewById(R.id.options_anonymous_off);
        optAnonymousOn = (RadioButton) findViewById(R.id.options_anonymous_on);
        lblScooter = (TextView) findViewById(R.id.options_scooter_name);
        lblMotorcycle = (TextView) findViewById(R.id.options_motorcycle_name);
        lblCar = (TextView) findViewById(R.id.options_car_name);
        lblTruck = (TextView) findViewById(R.id.options_truck_name);
        chkBluetoothAutostart = (CheckBox) findViewById(R.id.options_bluetooth_autostart);
        // The vehicle labels are filled only here and not in load(), so resuming the screen does
        // not refresh them.
        try
        {
            // Make and model are joined with a space and trimmed, so a missing make or model
            // leaves no stray space. When both are empty, " " trims to "" and the localized
            // generic name is shown instead. The same pattern repeats for each vehicle class.
            String sScooter = StringX.trim(Set.getString(Set.SCOOTER_MAKE) + " " + Set.getString(Set.SCOOTER_MODEL));
            if (StringX.isEmpty(sScooter))
            {
                sScooter = s(R.string.scooter);
            }
            
            lblScooter.setText(sScooter);
            String sMotorcycle = StringX.trim(Set.getString(Set.MOTORCYCLE_MAKE) + " " + Set.getString(Set.MOTORCYCLE_MODEL));
            if (StringX.isEmpty(sMotorcycle))
            {
                sMotorcycle = s(R.string.motorcycle);
            }
            
            lblMotorcycle.setText(sMotorcycle);
            String sCar = StringX.trim(Set.getString(Set.CAR_MAKE) + " " + Set.getString(Set.CAR_MODEL));
            if (StringX.isEmpty(sCar))
            {
                sCar = s(R.string.car);
            }
            
            lblCar.setText(sCar);
            String sTruck = StringX.trim(Set.getString(Set.TRUCK_MAKE) + " " + Set.getString(Set.TRUCK_MODEL));
            if (StringX.isEmpty(sTruck))
            {
                sTruck = s(R.string.truck);
            }
            
            lblTruck.setText(sTruck);
        }
        catch (Exception oEx)
        {
            LOGGER.showError();
            LOGGER.error(oEx);
        }

        // Picking an alert radio plays that sound as a preview at the app volume. The choice
        // itself is stored only when save() runs on pause.
        new Events.Click(this.optAlertIndex0)
        {
            @Override
            public void click()
            {
                playSound("raw", "sound_police_0", App.getVolume());
            }
        };

        new Events.Click(this.optAlertIndex1)
        {
            @Override
            public void click()
            {
                playSound("raw", "sound_police_1", App.getVolume());
            }
        };

        new Events.Click(this.optAlertIndex2)
        {
            @Override
            public void click()
            {
                playSound("raw", "sound_police_2", App.getVolume());
            }
        };

        new Events.Click(this.optAlertIndex3)
        {
            @Override
            public void click()
            {
                playSound("raw", "sound_police_3", App.getVolume());
            }
        };

        // Unlike the gated handlers below, this one opens the purchase flow without checking
        // isPro(). The load() that follows re-checks the radios, so a non-pro user sees the 2 km
        // radio checked again.
        new Events.Click(this.optPoliceradius10)
        {
            @Override
            public void click()
            {
                App.launch(getActivityX(), App.Function.PURCHASE);
                load();
            }
        };

        // Pattern shared by the pro-gated controls below: a non-pro user is sent to the purchase
        // flow, then load() redraws the control from settings and pro status. Without pro, load()
        // shows speech, SMS and voice command unchecked and the pitch bar at 50, which undoes the
        // click.
        new Events.Click(this.optAnonymousOn)
        {
            @Override
            public void click()
            {
                if (!App.isPro())
                {
                    App.launch(getActivityX(), App.Function.PURCHASE);
                    load();
                }
            }
        };

        new Events.Click(this.chkSpeechEnabled)
        {
            @Override
            public void click()
            {
                if (!App.isPro())
                {
                    App.launch(getActivityX(), App.Function.PURCHASE);
                    load();
                }
            }
        };

        new Events.Click(this.chkSpeechSMS)
        {
            @Override
            public void click()
            {
                if (!App.isPro())
                {
                    App.launch(getActivityX(), App.Function.PURCHASE);
                    load();
                }
            }
        };

        // The pitch bar reacts to a change event rather than a click, so any movement by a non-pro
        // user opens the purchase flow and load() puts the bar back at 50.
        new Events.Change(this.barSpeechPitch)
        {
            @Override
            public void change()
            {
                if (!App.isPro())
                {
                    App.launch(getActivityX(), App.Function.PURCHASE);
                    load();
                }
            }
        };

        new Events.Click(this.chkVoicecommandEnabled)
        {
            @Override
            public void click()
            {
                if (!App.isPro())
                {
                    App.launch(getActivityX(), App.Function.PURCHASE);
                    load();
                }
            }
        };

        new Events.Click(this.btnVoicecommandTraining)
        {
            @Override
            public void click()
            {
                startActivity(VoiceTrainingAct.class);
            }
        };

        // Reports OK only from whether any voice-command training records are stored; no
        // recognition is run.
        new Events.Click(this.btnVoicecommandTest)
        {
            @Override
            public void click()
            {
                if (!StringX.isEmpty(Set.getString(Set.VOICECOMMAND_RECORDS)))
                {
                    Views.alert(getActivity(), s(R.string.ok));
                }
                else
                {
                    Views.alert(getActivity(), s(R.string.error) + " -> " + s(R.string.training));
                }
            }
        };

        new Events.Click(btnSpeechCheck)
        {
            @Override
            public void click()
            {
                oTTS.checkEngine();
            }
        };

        // The button is disabled here and re-enabled only in oTTS.onAfterSpeak, so it stays
        // disabled until speaking has finished.
        new Events.Click(btnSpeechTest)
        {
            @Override
            public void click()
            {
                App.setButtonEnabled(btnSpeechTest, false);
                String sPoliceCheck = s(R.string.alarmtype_policecheck);
                String sMeters = s(R.string.meters);
                String sAhead = s(R.string.ahead);
                // Uses the bars' current positions, not the stored values, so the user hears
                // unsaved changes. The 0.1 and 2.0 bounds match those that save() stores and
                // load() reverses with scaleToPercent.
                oTTS.setSpeechRate(MathX.scaleFromPercent(barSpeechRate.getProgress(),0.1,2.0));
                oTTS.setPitch(MathX.scaleFromPercent(barSpeechPitch.getProgress(),0.1,2.0));
                oTTS.speakFlush(sPoliceCheck + " " + 800 + " " + sMeters + " " + sAhead);
                // The delayed task shows either the speech error or a please-wait text.
                // onAfterSpeak later replaces it with the final result.
                new RunDelayed(1, 500)
                {
                    @Override
                    public void process()
                    {
                        lblSpeechResult.setText(oTTS.hasError() ? oTTS.getErrorMessage() : s(R.string.pleasewait));
                    }
                };
            }
        };

        new Events.Click(findViewById(R.id.options_scooter_edit))
        {
            @Override
            public void click()
            {
                // The shared vehicle_nextclass is cleared before each vehicle editor opens. The
                // four handlers differ only in the activity they start.
                Session.vehicle_nextclass = null;
                startActivity(VehicleScooterAct.class);
            }
        };

        new Events.Click(findViewById(R.id.options_motorcycle_edit))
        {
            @Override
            public void click()
            {
                Session.vehicle_nextclass = null;
                startActivity(VehicleMotorcycleAct.class);
            }
        };

        new Events.Click(findViewById(R.id.options_car_edit))
        {
            @Override
            public void click()
            {
                Session.vehicle_nextclass = null;
                startActivity(VehicleCarAct.class);
            }
        };

        new Events.Click(findViewById(R.id.options_truck_edit))
        {
            @Override
            public void click()
            {
                Session.vehicle_nextclass = null;
                startActivity(VehicleTruckAct.class);
            }
        }; 
    }

    @Override
    protected void onDestroyEx()
    {

    }

    @Override
    protected void onStopEx()
    {

    }

    /**
     * Runs on every return to the screen, including after the purchase flow or a vehicle editor,
     * so pro status and stored values are read again.
     */
    @Override
    public void onResumeEx()
    {
        load();
    }

    /**
     * Saving on pause persists edits however the screen is left; load() on resume reads them back.
     */
    @Override
    public void onPauseEx()
    {
        save();
    }

    // Tools
    private void load()
    {
        try
        {
            txtUsername.setText(Set.getString(Set.USER_NAME));
            txtEmail.setText(Set.getUserEmail());
            optHttpsOn.setChecked(Set.getBool(Set.HTTPS));
            // A stored value outside 0 to 3 sets none of the alert radios, so they keep whatever
            // state they had.
            if (Set.getInteger(Set.DRIVE_ALERTSOUND) == 0)
            {
                optAlertIndex0.setChecked(true);
            }
            else if (Set.getInteger(Set.DRIVE_ALERTSOUND) == 1)
            {
                optAlertIndex1.setChecked(true);
            }
            else if (Set.getInteger(Set.DRIVE_ALERTSOUND) == 2)
            {
                optAlertIndex2.setChecked(true);
            }
            else if (Set.getInteger(Set.DRIVE_ALERTSOUND) == 3)
            {
                optAlertIndex3.setChecked(true);
            }

            // Exactly one unit radio is checked from the single miles flag, which is why save()
            // reads only optUnitMPH.
            optUnitKMH.setChecked(false == Set.getBool(Set.DRIVE_UNIT_MILES));
            optUnitMPH.setChecked(Set.getBool(Set.DRIVE_UNIT_MILES));

            chkSpeechEnabled.setChecked(App.isPro() && Set.getBool(Set.SPEECH_ENABLED));
            chkSpeechSMS.setChecked(App.isPro() && Set.getBool(Set.SPEECH_SMS));
            // The rate is shown from storage for all users. The double is mapped back to a percent
            // with the same bounds save() uses, then rounded to the bar's int progress.
            barSpeechRate.setProgress((int) Math.round(MathX.scaleToPercent(0.1,  Set.getDouble(Set.SPEECH_RATE),2.0)));
            
            // Without pro, the pitch bar is set to 50 whatever is stored. Because save() stores
            // the bar's value, it then writes the pitch for 50 over the stored one.
            if (App.isPro())
            {
                barSpeechPitch.setProgress((int) Math.round(MathX.scaleToPercent(0.1,  Set.getDouble(Set.SPEECH_PITCH),2.0)));
            }
            else
            {
                barSpeechPitch.setProgress(50);
            }

            chkVoicecommandEnabled.setChecked(!App.isPro() ? false : Set.getBool(Set.VOICECOMMAND_ENABLED));

            // Pro users get 10 km checked with the 2 km radio disabled. Others get 2 km, with 10
            // km enabled only where a purchase is permitted, so its handler can start one.
            if (App.isPro())
            {
                optPoliceradius2.setEnabled(false);
                optPoliceradius10.setEnabled(true);
                optPoliceradius10.setChecked(true);
            }
            else
            {
                optPoliceradius2.setEnabled(true);
                optPoliceradius10.setEnabled(App.isPermitted(App.Function.PURCHASE));
                optPoliceradius2.setChecked(true);
            }

            // Same split for the anonymous option: pro fixes it on; otherwise it is off, and "on"
            // is enabled only when a purchase is permitted.
            if (App.isPro())
            {
                optAnonymousOff.setEnabled(false);
                optAnonymousOn.setEnabled(true);
                optAnonymousOn.setChecked(true);
            }
            else
            {
                optAnonymousOff.setEnabled(true);
                optAnonymousOff.setChecked(true);
                optAnonymousOn.setEnabled(App.isPermitted(App.Function.PURCHASE));
            }

            chkBluetoothAutostart.setChecked(Set.getBoolean(Set.BLUETOOTH_AUTOSTART));
            
            // Only for pro users are the six pro sections passed to Views.setVisible; otherwise
            // they stay as laid out.
            if (App.isPro())
            {
                Views.setVisible(findViewById(R.id.options_pro2), null);
                Views.setVisible(findViewById(R.id.options_pro3), null);
                Views.setVisible(findViewById(R.id.options_pro4), null);
                Views.setVisible(findViewById(R.id.options_pro5), null);
                Views.setVisible(findViewById(R.id.options_pro6), null);
                Views.setVisible(findViewById(R.id.options_pro7), null);
            }
        }
        catch (Exception oEx)
        {
            LOGGER.showError();
            LOGGER.error(oEx);
        }
    }

    private void save()
    {
        try
        {
            // Name and email are stored before the email is checked, so an invalid address is
            // still saved and the alert only warns.
            Set.setString(Set.USER_NAME, txtUsername.getText().toString());
            Set.setString(Set.USER_EMAIL, txtEmail.getText().toString());
            Set.setBool(Set.HTTPS, optHttpsOn.isChecked());
            if (!InternetX.validateEmail(txtEmail.getText().toString(),false))
            {
                Views.alert(getActivity(),s(R.string.error_invalidemail));
            }
            
            // If no alert radio is checked, the stored sound index is left unchanged.
            if (optAlertIndex0.isChecked())
            {
                Set.setInteger(Set.DRIVE_ALERTSOUND, 0);
            }
            else if (optAlertIndex1.isChecked())
            {
                Set.setInteger(Set.DRIVE_ALERTSOUND, 1);
            }
            else if (optAlertIndex2.isChecked())
            {
                Set.setInteger(Set.DRIVE_ALERTSOUND, 2);
            }
            else if (optAlertIndex3.isChecked())
            {
                Set.setInteger(Set.DRIVE_ALERTSOUND, 3);
            }

            Set.setBool(Set.DRIVE_UNIT_MILES, optUnitMPH.isChecked());

            // Checkbox states are stored as shown. For non-pro users load() has forced these three
            // unchecked, so false is stored.
            Set.setBool(Set.VOICECOMMAND_ENABLED, chkVoicecommandEnabled.isChecked());

            Set.setBool(Set.SPEECH_ENABLED, chkSpeechEnabled.isChecked());
            Set.setBool(Set.SPEECH_SMS, chkSpeechSMS.isChecked());
            // Progress is converted with the 0.1 and 2.0 bounds that load() and the speech test
            // also use; they must stay matched in all three places.
            Set.setDouble(Set.SPEECH_RATE, MathX.scaleFromPercent(barSpeechRate.getProgress(),0.1,2.0));
            Set.setDouble(Set.SPEECH_PITCH, MathX.scaleFromPercent(barSpeechPitch.getProgress(),0.1,2.0));

            Set.setBool(Set.BLUETOOTH_AUTOSTART, chkBluetoothAutostart.isChecked());

            // Runs last, after every setter; an exception from any earlier step skips this call
            // and is only logged and shown.
            Set.save();
        }
        catch (Exception oEx)
        {
            LOGGER.error(oEx);
            LOGGER.showError();
        }
    }

    
    // Components
    private SpeakerComp oTTS = new SpeakerComp()
    {
        public boolean isActive()
        {
            return true;
        }

        // Starts the engine with the stored rate and pitch; each speech test then overrides them
        // with the bars' positions.
        public void onAfterInit()
        {
            this.setSpeechRate(Set.getDouble(Set.SPEECH_RATE));
            this.setPitch(Set.getDouble(Set.SPEECH_PITCH));
        }

        // Ends a test by showing the error message or OK, and re-enables the button that the test
        // handler disabled.
        public void onAfterSpeak()
        {
            lblSpeechResult.setText(oTTS.hasError() ? oTTS.getErrorMessage() : s(R.string.ok));
            App.setButtonEnabled(btnSpeechTest, true);
        }
    };

    @Override
    protected ArrayList<CompIfc> getComponents()
    {
        ArrayList<CompIfc> oComponents = new ArrayList<>();
        oComponents.add(oTTS);
        return oComponents;
    }
}
