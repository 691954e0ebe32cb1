/*
 * Shows the race screen with a back button and a create button. The create button is looked up and
 * immediately set disabled through App.setButtonEnabled. Only the back button gets a click
 * handler, and that handler finishes the activity.
 */
package at.velsanor.radar;

import android.widget.Button;
import android.widget.ImageButton;

import at.velsanor.radar.engine.App;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.components.CompIfc;

import java.util.ArrayList;

public class CompetitionRaceAct extends ActivityX {


    // ********************************************************************************************
    // vars
    // ********************************************************************************************

    // components
    private ImageButton btnBack;

    /**
     * Kept as a field and disabled in onCreateEx; no click handler is attached to it.
     */
    private Button btnCreate;


    // ********************************************************************************************
    // base framework routines
    // ********************************************************************************************
    protected int getLayoutId() {
        return R.layout.activity_competitionrace;
    }

    protected void onCreateEx() {
        btnBack = (ImageButton) findViewById(R.id.competitionrace_back);

        btnCreate = (Button) findViewById(R.id.competitionrace_create);

        App.setButtonEnabled(btnCreate,false);

        new Events.Click(btnBack) {public void click() {finish(true);}};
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
