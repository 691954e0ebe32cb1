/*
 * Screen that offers music sources as buttons, all disabled until the rules checkbox is ticked.
 * Some buttons open a web page through Launcher.launchURL. Some hand a package name to
 * Launcher.launchPackageOrMarket. Others store a provider name and a pro flag in Session and open
 * MusicListAct. The four buttons whose ids start with musicprovider_pro_ also need App.isPro().
 * The muzofon button is in the free group but checks App.isPro() when clicked. toggleControls
 * recomputes every enabled state and runs on create, on each checkbox click and on resume.
 */
package at.velsanor.radar;

import android.widget.CheckBox;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.Launcher;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;

import java.util.ArrayList;

public class MusicProviderAct extends ActivityX {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_musicprovider;
    }

    /**
     * Rules checkbox whose checked state gates every provider button on this screen.
     */
    private CheckBox chkRules;

    @Override
    protected void onCreateEx() {

        chkRules = (CheckBox) findViewById(R.id.musicprovider_rules);
        // Called once before any listener is attached, so the buttons start in the state that
        // matches the checkbox's initial value.
        toggleControls();

        // Ticking or unticking the box re-runs toggleControls, which reads chkRules.isChecked
        // again.
        new Events.Click(findViewById(R.id.musicprovider_rules)) {
            @Override
            public void click() {
                toggleControls();
            }
        };
        new Events.Click(findViewById(R.id.musicprovider_pro_4sharedpro)) {
            @Override
            public void click() {
                // The three buttons that call next with true are in the pro group and are enabled
                // only when App.isPro() holds.
                next("4sharedpro", true);
            }
        };
        new Events.Click(findViewById(R.id.musicprovider_pro_4sharedproru)) {
            @Override
            public void click() {
                next("4sharedproru", true);
            }
        };
        new Events.Click(findViewById(R.id.musicprovider_pro_4sharedprotr)) {
            @Override
            public void click() {
                next("4sharedprotr", true);
            }
        };
        new Events.Click(findViewById(R.id.musicprovider_free_5mp3)) {
            @Override
            public void click() {
                Launcher.launchURL(getActivity(), "http://www.5mp3.com/");
            }
        };
        new Events.Click(findViewById(R.id.musicprovider_free_amazonmp3)) {
            @Override
            public void click() {
                Launcher.launchPackageOrMarket(getActivity(), "com.amazon.mp3");
            }
        };
        new Events.Click(findViewById(R.id.musicprovider_free_deezer)) {
            @Override
            public void click() {
                Launcher.launchPackageOrMarket(getActivity(), "deezer.android.app");
            }
        };
        new Events.Click(findViewById(R.id.musicprovider_free_mp3i)) {
            @Override
            public void click() {
                Launcher.launchURL(getActivity(), "http://www.freemp3i.com/");
            }
        };
        new Events.Click(findViewById(R.id.musicprovider_free_googleplay)) {
            @Override
            public void click() {
                Launcher.launchPackageOrMarket(getActivity(), "com.google.android.music");
            }
        };
        new Events.Click(findViewById(R.id.musicprovider_free_lastfm)) {
            @Override
            public void click() {
                // Free-group providers that go through MusicListAct pass false as the pro flag.
                next("lastfm", false);
            }
        };
        new Events.Click(findViewById(R.id.musicprovider_free_mp3fusion)) {
            @Override
            public void click() {
                Launcher.launchURL(getActivity(), "http://www.mp3fusion.com/");
            }
        };
        new Events.Click(findViewById(R.id.musicprovider_pro_musicbazaar)) {
            @Override
            public void click() {
                Launcher.launchURL(getActivity(), "http://www.musicbazaar.com/");
            }
        };
        new Events.Click(findViewById(R.id.musicprovider_free_muzofon)) {
            @Override
            public void click() {
                // This button's enabled state depends only on the checkbox, so the pro check
                // happens here. When App.isPro() is false the purchase function is launched
                // instead of the page.
                if (App.isPro()) {
                    Launcher.launchURL(getActivity(), "http://www.muzofon.com/");
                } else {
                    App.launch(getActivityX(), App.Function.PURCHASE);
                }
            }
        };
        new Events.Click(findViewById(R.id.musicprovider_free_speedyshare)) {
            @Override
            public void click() {
                next("speedyshare", false);
            }
        };
        new Events.Click(findViewById(R.id.musicprovider_free_spotify)) {
            @Override
            public void click() {
                Launcher.launchPackageOrMarket(getActivity(), "com.spotify.mobile.android.ui");
            }
        };
    }

    /**
     * Re-evaluated on resume, so the pro buttons follow App.isPro() if it changed while another
     * screen, such as the purchase flow, was in front.
     */
    @Override
    public void onResumeEx() {
        toggleControls();
    }

    @Override
    protected void onDestroyEx() {
    }

    @Override
    protected void onPauseEx() {
    }

    @Override
    protected void onStopEx() {
    }

    @Override
    protected ArrayList<CompIfc> getComponents() {
        return null;
    }

    /**
     * Sets the static Session fields before starting MusicListAct, because startActivity gets only
     * the class and no data travels with it. The fields keep these values until the next provider
     * is chosen.
     */
    private void next(String sMusicProvider, boolean bMusicProviderPro) {
        Session.musicprovider_name = sMusicProvider;
        Session.musicprovider_pro = bMusicProviderPro;
        startActivity(MusicListAct.class);
    }

    /**
     * Free-group buttons follow the checkbox alone, while the four pro buttons need both the
     * checkbox and App.isPro(). Example: box ticked and not pro gives free on and pro off. Box
     * unticked gives all off, whatever isPro returns.
     */
    private void toggleControls() {
        boolean bEnabled = chkRules.isChecked();

        Views.setEnabled(findViewById(R.id.musicprovider_free_lastfm), bEnabled);
        Views.setEnabled(findViewById(R.id.musicprovider_free_mp3i), bEnabled);
        Views.setEnabled(findViewById(R.id.musicprovider_free_mp3fusion), bEnabled);
        Views.setEnabled(findViewById(R.id.musicprovider_free_speedyshare), bEnabled);
        Views.setEnabled(findViewById(R.id.musicprovider_free_spotify), bEnabled);
        Views.setEnabled(findViewById(R.id.musicprovider_free_deezer), bEnabled);
        Views.setEnabled(findViewById(R.id.musicprovider_free_googleplay), bEnabled);
        Views.setEnabled(findViewById(R.id.musicprovider_free_amazonmp3), bEnabled);
        Views.setEnabled(findViewById(R.id.musicprovider_free_5mp3), bEnabled);
        Views.setEnabled(findViewById(R.id.musicprovider_free_muzofon), bEnabled);

        Views.setEnabled(findViewById(R.id.musicprovider_pro_4sharedpro), bEnabled && App.isPro());
        Views.setEnabled(findViewById(R.id.musicprovider_pro_musicbazaar), bEnabled && App.isPro());
        Views.setEnabled(findViewById(R.id.musicprovider_pro_4sharedproru), bEnabled && App.isPro());
        Views.setEnabled(findViewById(R.id.musicprovider_pro_4sharedprotr), bEnabled && App.isPro());

    }
}
