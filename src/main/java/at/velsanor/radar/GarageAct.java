/*
 * Shows account status, the recorded high speed, the city and app diagnostics for the current
 * user, and links to the file list. onCreateEx only finds the views and wires the buttons. load
 * fills every label and runs from onResumeEx, so the values are read again each time the screen
 * returns to the front, and again after the high-speed reset.
 */
package at.velsanor.radar;

import android.widget.ImageButton;
import android.widget.TextView;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.java.StringX;
import at.velsanor.tools.java.UnitX;

import java.util.ArrayList;

public class GarageAct extends ActivityX
{
    // Controls ////////////////////////////////////////////////////////////////////////////////////

    private TextView    lblUserId;
    private TextView    lblAccountStatus;
    private TextView    lblAccountActivation;
    private TextView    lblHispeed;
    private TextView    lblCity;
    private ImageButton btnHispeedReset;
    private TextView    lblAppVersion;
    private TextView    lblAppError;
    private TextView    lblAppHash;

    // Overrides ///////////////////////////////////////////////////////////////////////////////////

    @Override protected int getLayoutId()
    {
        return R.layout.activity_garage;
    }

    @SuppressWarnings("unused")
    @Override protected void onCreateEx()
    {
        AndroidX.setKeepScreenOn(getActivity(), true);

        lblUserId            = (TextView)    findViewById(R.id.garage_userid);
        lblAccountStatus     = (TextView)    findViewById(R.id.garage_accountstatus);
        lblAccountActivation = (TextView)    findViewById(R.id.garage_accountactivation);
        lblHispeed           = (TextView)    findViewById(R.id.garage_hispeed);
        lblCity              = (TextView)    findViewById(R.id.garage_city);
        btnHispeedReset      = (ImageButton) findViewById(R.id.garage_hispeedreset);
        lblAppVersion        = (TextView)    findViewById(R.id.garage_appversion);
        lblAppError          = (TextView)    findViewById(R.id.garage_apperror);
        lblAppHash           = (TextView)    findView(R.id.garage_apphash);

        new Events.Click(btnHispeedReset)
        {
            @Override public void click()
            {
                // The reset stores 0 and saves it before load runs. load then shows the zero speed
                // and disables this button, because the stored value is no longer above 0.
                Set.setInteger(Set.USER_HISPEED, 0);
                Set.save();
                load();
            }
        };

        new Events.Click(findViewById(R.id.garage_manuals))
        {
            @Override public void click()
            {
                startActivity(FileListAct.class);
            }
        };

        new Events.Click(findViewById(R.id.garage_back))
        {
            @Override public void click()
            {
                finish(true);
            }
        };
    }

    @Override public void onResumeEx()
    {
        load();
    }

    @Override protected void onPauseEx()
    {

    }

    @Override protected void onDestroyEx()
    {

    }

    @Override protected ArrayList<CompIfc> getComponents()
    {
        return null;
    }

    @Override protected void onStopEx()
    {

    }

    // Jobs ////////////////////////////////////////////////////////////////////////////////////////

    private void load()
    {
        String sAccountStatus;
        String sAccountActivation;

        // Pro accounts show how they were activated, checked in this order: store purchase, then
        // beta, and anything else falls back to a free licence. Non-pro accounts are always shown
        // as standard and free.
        if(App.isPro())
        {
            sAccountStatus = s(R.string.pro);

            if(App.isProShop())
            {
                sAccountActivation = "Google Play Store";
            }
            else if(App.isBeta())
            {
                sAccountActivation = s(R.string.beta);
            }
            else
            {
                sAccountActivation = "Free licence";
            }
        }
        else
        {
            sAccountStatus     = s(R.string.standard);
            sAccountActivation = s(R.string.free);
        }

        // A user id of 0 or less is treated as missing and shown as the error string.
        lblUserId           .setText(Set.getUserId() > 0 ? "" + Set.getUserId() : s(R.string.error));
        lblAccountStatus    .setText(sAccountStatus);
        lblAccountActivation.setText(sAccountActivation);
        lblHispeed          .setText(UnitX.formatSpeedMetric(Set.getInteger(Set.USER_HISPEED)));
        // The reset button is usable only when a high speed above 0 has been recorded.
        Views.setEnabled(btnHispeedReset, Set.getInteger(Set.USER_HISPEED) > 0);
        // Concatenating with an empty string turns a null city into the text null instead of
        // failing.
        lblCity             .setText("" + Set.getString(Set.USER_CITY));

        // Session.reloadFiles runs on every load, so each resume of this screen triggers it.
        Session.reloadFiles();

        lblAppVersion.setText(AndroidX.getAppVersion());
        lblAppHash   .setText(App.getDeviceId());

        String sAppError = Logex.getLastError();
        // The prefix with the trailing dot is removed first, so "at.velsanor.x.Y" becomes "x.Y"
        // rather than ".x.Y".
        sAppError = StringX.replace(sAppError, "at.velsanor.", "");
        // This second pass catches the name where no dot follows it, such as at the end of the
        // message.
        sAppError = StringX.replace(sAppError, "at.velsanor", "");

        lblAppError.setText(sAppError);
    }
}
