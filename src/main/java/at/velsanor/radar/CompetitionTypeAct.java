/*
 * Offers the available competition types as buttons and launches the screen for the chosen one.
 * Each type button calls start with a matching CompetitionType and DragType pair, except the race
 * button, which passes no drag type. start writes the choice into static Session fields before
 * launching the activity class the type supplies, so the selection is already in place when the
 * next screen opens. The display is kept awake while this screen is shown.
 */
package at.velsanor.radar;

import android.widget.Button;
import android.widget.ImageButton;

import at.velsanor.radar.engine.CompetitionType;
import at.velsanor.radar.engine.DragType;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.components.CompIfc;

import java.util.ArrayList;

public class CompetitionTypeAct extends ActivityX {


    // ********************************************************************************************
    // vars
    // ********************************************************************************************

    // components

    private ImageButton btnBack;

    /**
     * One button per drag speed range or distance, each wired in onCreateEx to the DragType of the
     * same name.
     */
    private Button btn0to50kmh;
    private Button btn0to100kmh;
    private Button btn0to160kmh;
    private Button btn50to100kmh;
    private Button btn80to120kmh;
    private Button btn80to160kmh;
    private Button btnEightmile;
    private Button btn0to60mph;
    private Button btnQuartermile;
    private Button btnRace;


    // ********************************************************************************************
    // base framework routines
    // ********************************************************************************************
    protected int getLayoutId() {
        return R.layout.activity_competitiontype;
    }

    protected void onCreateEx() {
        AndroidX.setKeepScreenOn(getActivity(), true);

        btnBack = (ImageButton) findViewById(R.id.competitiontype_back);

        btn0to50kmh = (Button) findViewById(R.id.competitiontype_0to50kmh);
        btn0to100kmh = (Button) findViewById(R.id.competitiontype_0to100kmh);
        btn0to160kmh = (Button) findViewById(R.id.competitiontype_0to160kmh);
        btn50to100kmh = (Button) findViewById(R.id.competitiontype_50to100kmh);
        btn80to120kmh = (Button) findViewById(R.id.competitiontype_80to120kmh);
        btn80to160kmh = (Button) findViewById(R.id.competitiontype_80to160kmh);
        btnEightmile = (Button) findViewById(R.id.competitiontype_eightmile);
        btn0to60mph = (Button) findViewById(R.id.competitiontype_0to60mph);
        btnQuartermile = (Button) findViewById(R.id.competitiontype_quartermile);
        btnRace = (Button) findViewById(R.id.competitiontype_race);

        // Back only finishes this activity and leaves Session unchanged.
        new Events.Click(btnBack) { public void click() {finish(true);}};

        new Events.Click(btn0to50kmh) {public void click() {start(CompetitionType.DRAG_0_50_KMH, DragType.DRAG_0_50_KMH);}};
        new Events.Click(btn0to100kmh) {public void click() {start(CompetitionType.DRAG_0_100_KMH, DragType.DRAG_0_100_KMH);}};
        new Events.Click(btn0to160kmh) {public void click() {start(CompetitionType.DRAG_0_160_KMH, DragType.DRAG_0_160_KMH);}};
        new Events.Click(btn50to100kmh) {public void click() {start(CompetitionType.DRAG_50_100_KMH, DragType.DRAG_50_100_KMH);}};
        new Events.Click(btn80to120kmh) {public void click() {start(CompetitionType.DRAG_80_120_KMH, DragType.DRAG_80_120_KMH);}};
        new Events.Click(btn80to160kmh) {public void click() {start(CompetitionType.DRAG_80_160_KMH, DragType.DRAG_80_160_KMH);}};
        new Events.Click(btn0to60mph) {public void click() {start(CompetitionType.DRAG_0_60_MPH, DragType.DRAG_0_60_MPH);}};
        new Events.Click(btnEightmile) {public void click() {start(CompetitionType.DRAG_EIGHTMILE, DragType.DRAG_EIGHTMILE);}};
        new Events.Click(btnQuartermile) {public void click() {start(CompetitionType.DRAG_QUARTERMILE, DragType.DRAG_QUARTERMILE);}};
        // A race has no drag type, so Session.competition_dragtype is set to null for it.
        new Events.Click(btnRace) {public void click() {start(CompetitionType.RACE, null);}};
    }

    /**
     * No extras are passed to startActivity, so the selection travels only through the Session
     * fields set here.
     */
    private void start(CompetitionType competitiontype, DragType dragtype) {
        // Stores the text that s returns for the type's getRstring value, not the resource id
        // itself.
        Session.competition_name = s(competitiontype.getRstring());
        Session.competition_type = competitiontype;
        Session.competition_dragtype = dragtype;
        // The check comes after the Session assignments, so a type without an activity class still
        // overwrites the Session selection before the RuntimeException is thrown.
        if (competitiontype.getClazz() == null) throw new RuntimeException("Unknown competition type: " + competitiontype);
        startActivity(competitiontype.getClazz());
    }

    protected ArrayList<CompIfc> getComponents() {return null;}

    protected void onPauseEx() {}

    protected void onStopEx() {}

    protected void onDestroyEx() {}

    protected void onResumeEx() {}

}
