/*
 * Screen that lists the songs Session holds and drives Musicplayer through play, pause and delete
 * buttons, plus a button that saves settings and opens the provider screen. Session owns the song
 * store, and csSongNames is a copy of its names that backs the list control. Every change
 * therefore runs reloadSongs, refills that list and calls notifyDataSetChanged. toggleButtons
 * works out each button's enabled state from whether songs exist and whether Musicplayer is
 * playing. It also clears the selected song, so code that needs the selection must read sSelected
 * before calling it or set it afterwards.
 */
package at.velsanor.radar;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Controls;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.Musicplayer;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayerAct extends ActivityX {

    private static final Logger LOGGER = Logex.getLogger(MusicPlayerAct.class);

    /**
     * Name of the song last tapped in the list, read only by the delete handler. It is static, so
     * it outlives this activity instance. It starts as an empty string and toggleButtons sets it
     * to null, and the delete handler acts only when StringX.isEmpty reports it non-empty.
     */
    private static String sSelected = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_musicplayer;
    }

    private ImageButton btnPlay, btnPause, btnDownload, btnDelete, btnBack;
    private ListView lvwSongs;
    private Controls.ListviewX lvwSongsX;

    /**
     * The same object is passed to ListviewX and is only ever cleared and refilled in place, never
     * reassigned, so notifyDataSetChanged after a refill shows the new names.
     */
    private List<String> csSongNames = new ArrayList<String>();

    @Override
    protected void onCreateEx() {
        AndroidX.setKeepScreenOn(getActivity(), true);

        btnPlay = (ImageButton) findViewById(R.id.musicplayer_play);
        btnPause = (ImageButton) findViewById(R.id.musicplayer_pause);
        btnDownload = (ImageButton) findViewById(R.id.musicplayer_download);
        btnDelete = (ImageButton) findViewById(R.id.musicplayer_delete);
        btnBack = (ImageButton) findViewById(R.id.musicplayer_back);

        lvwSongs = (ListView) findViewById(R.id.musicplayer_songs);
        lvwSongs.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // Songs are loaded here so the list has content when it is built; onResumeEx loads them
        // again through refreshSongs.
        Session.reloadSongs();

        csSongNames.clear();
        csSongNames.addAll(Session.getSongNames());
        lvwSongsX = new Controls.ListviewX(getActivity(), R.id.musicplayer_songs, csSongNames, 2, App.getTextSizeNormal()) {
            @Override
            protected boolean isScrollbarVisible() {
                return true;
            }

            @Override
            public void itemClick(int id, String text, View item) {
                Musicplayer.play(Session.getSongPath(text));
                // toggleButtons runs before sSelected is set because it clears the selection;
                // swapping the two lines would leave delete with nothing to act on.
                toggleButtons(true);
                sSelected = text;
            }
        };

        new Events.Click(btnPlay) {
            @Override
            public void click() {
                // The play button advances through Musicplayer.next, then the button states are
                // recomputed from isPlaying.
                Musicplayer.next();
                toggleButtons(true);
            }
        };

        new Events.Click(btnPause) {
            @Override
            public void click() {
                Musicplayer.pause();
                toggleButtons(true);
            }
        };

        new Events.Click(btnDownload) {
            @Override
            public void click() {
                // Settings are saved and all buttons disabled before switching to the provider
                // screen.
                Set.save();
                toggleButtons(false);
                startActivityWithoutHistory(MusicProviderAct.class);
            }
        };

        new Events.Click(btnDelete) {
            @Override
            public void click() {
                Musicplayer.stop();
                if (!StringX.isEmpty(sSelected)) {
                    // Musicplayer.remove gets the full path while Session still knows it; then the
                    // song is removed from Session and the list is refreshed. sSelected is still
                    // set at that point, because toggleButtons only clears it afterwards.
                    Musicplayer.remove(Session.getSongPath(sSelected));
                    Session.deleteSong(sSelected);
                    refreshSongs();
                }
                toggleButtons(true);
            }
        };

        new Events.Click(btnBack) {
            @Override
            public void click() {
                finish(true);
            }
        };
    }

    @Override
    protected void onDestroyEx() {

    }

    @Override
    protected void onPauseEx() {

    }

    @Override
    public void onResumeEx() {
        // Runs on every resume, so the list and buttons reflect whatever Session holds after
        // returning from other screens.
        refreshSongs();
        toggleButtons(true);
    }

    @Override
    protected void onStopEx() {

    }

    @Override
    protected ArrayList<CompIfc> getComponents() {
        return null;
    }

    /**
     * Reloads Session, refills csSongNames and notifies the control. Any exception is logged and
     * passed to LOGGER.showError, leaving csSongNames as far as the refill got.
     */
    private void refreshSongs() {
        try {
            Session.reloadSongs();
            csSongNames.clear();
            csSongNames.addAll(Session.getSongNames());
            lvwSongsX.notifyDataSetChanged();
        } catch (Exception e) {
            LOGGER.error(e);
            LOGGER.showError();
        }
    }

    /**
     * Example: with enable true, songs present and nothing playing, play, download and delete are
     * on and pause is off. With enable false, all four are off. Errors are only logged, so a
     * failure can leave some buttons in their old state and sSelected not cleared.
     */
    private void toggleButtons(boolean enable) {
        try {
            boolean bSongsExists = Session.getSongNames().size() > 0;
            Views.setEnabled(btnPlay, enable && bSongsExists && !Musicplayer.isPlaying());
            Views.setEnabled(btnPause, enable && bSongsExists && Musicplayer.isPlaying());
            Views.setEnabled(btnDownload, enable);
            // Delete is enabled exactly when enable is true and at least one song exists.
            Views.setEnabled(btnDelete, !enable || !bSongsExists ? false : true);
            sSelected = null;
        } catch (Exception e) {
            LOGGER.error(e);
        }
    }
}
