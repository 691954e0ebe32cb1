/*
 * Screen that asks by voice for a destination and passes it to Launcher.launchMapAddress. Tapping
 * the mic image sets Session.navigation_listen. refresh, which also runs on resume, turns that
 * flag into a spoken prompt with a listen step. The outcome arrives in onSpeechResult or
 * onSpeechError, and both go through setControls. The destination lives in
 * Session.navigation_location, so it survives re-creating the screen, and btnNext is enabled only
 * while it is non-empty.
 */
package at.velsanor.radar;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import at.velsanor.radar.engine.RadarListenerActivity;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.Launcher;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.tts.FreeSpeechAction;
import at.velsanor.tools.android.tts.SpeechAction;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;

public class NavigationAct extends RadarListenerActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_navigation;
    }

    private ImageView imgMic;

    private TextView txtText;

    private ImageButton btnBack, btnNext;

    @Override
    protected void onCreateEx() {
        AndroidX.setKeepScreenOn(getActivity(), true);

        imgMic = (ImageView) findViewById(R.id.navigation_mic);
        txtText = (TextView) findViewById(R.id.navigation_text);
        btnBack = (ImageButton) findViewById(R.id.navigation_back);
        btnNext = (ImageButton) findViewById(R.id.navigation_next);

        // Restores a destination that Session still holds from an earlier visit.
        setControls(Session.navigation_location);

        new Events.Click(imgMic) {
            @Override
            public void click() {
                Session.navigation_listen = true;
                refresh();
            }
        };

        new Events.Click(btnBack) {
            @Override
            public void click() {
                finish(true);
            }
        };

        new Events.Click(btnNext) {
            @Override
            public void click() {
                if (!StringX.isEmpty(Session.navigation_location)) {
                    Launcher.launchMapAddress(getActivity(), Session.navigation_location);
                } else {
                    // Without a destination the screen speaks an error string and launches
                    // nothing.
                    speakFlush(R.string.error_nodestination);
                }
            }
        };
    }

    @Override
    protected void onDestroyEx() {

    }

    @Override
    protected void onResumeEx() {
        refresh();
    }

    @Override
    protected void onPauseEx() {

    }

    @Override
    protected void onStopEx() {

    }

    @Override
    protected ImageView getListenerImageView() {
        return imgMic;
    }

    @Override
    protected boolean isSpeakerEnabled() {
        return true;
    }

    @Override
    protected void onSpeechError() {
        // A failed recognition clears the destination and disables btnNext.
        setControls(null);
    }

    @Override
    protected void onSpeechResult(SpeechAction pAction) {
        // The recognised text from the action's getMatch becomes the new destination.
        setControls(pAction.getMatch());
    }

    /**
     * Speech action used for the destination prompt in refresh.
     */
    private FreeSpeechAction actLocation = new FreeSpeechAction();

    @Override
    protected ArrayList<CompIfc> getComponents() {
        ArrayList<CompIfc> oComponents = new ArrayList<CompIfc>();
        oComponents.addAll(getSpeechComps());
        return oComponents;
    }

    private void refresh() {

        // The flag is consumed before prompting so that a later resume does not start a second
        // prompt. The stored destination is cleared before asking for a new one.
        if (Session.navigation_listen) {
            Session.navigation_listen = false;

            Session.navigation_location = null;

            speakWithListen(s(R.string.navigation_selectdestination), actLocation);
        }
    }

    /**
     * Writes the location to Session and shows it in the text view. A null or empty value blanks
     * the text and disables btnNext.
     */
    private void setControls(String pLocation) {
        Session.navigation_location = pLocation;

        txtText.setText(Session.navigation_location);

        if (!StringX.isEmpty(pLocation)) {
            txtText.setText(Session.navigation_location);
            Views.setEnabled(btnNext, true);
        } else {
            txtText.setText("");
            Views.setEnabled(btnNext, false);
        }
    }

}
