/*
 * Lists songs that a music provider offers on the server and that are not yet in the session, and
 * downloads a tapped song into the app's music folder. reload() fills the shared oSongs list and
 * notifies the list view; a successful download removes the song from that list and registers it
 * with Session. Downloads are allowed for pro users or when the provider is not marked pro-only;
 * otherwise the purchase screen opens.
 */
package at.velsanor.radar;

import android.view.View;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.AppUrl;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.Controls;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.http.AsyncRequestDownload;
import at.velsanor.tools.android.http.AsyncRequestJson;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.HttpX;
import at.velsanor.tools.java.InternetX;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MusicListActivity
 *
 */
public class MusicListAct extends ActivityX {
	
    private static final Logger LOGGER = Logex.getLogger(MusicListAct.class);
    
    private Controls.ListviewX oListviewX;
    /**
     * Backs the list view; each change must be followed by notifyDataSetChanged on oListviewX to
     * be shown.
     */
    private ArrayList<String> oSongs = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_musiclist;
	}
	
	@Override
	protected void onCreateEx() {

		oListviewX = new Controls.ListviewX(getActivity(), R.id.musiclist_songs, oSongs, 1, App.getTextSizeNormal()) {
			@Override
			public void itemClick(int Position, String Value, View Item) {
				if (App.isPro() == true || Session.musicprovider_pro == false) {
					String sText = Value;
					// The name comes from the server's song list, so the resulting path is checked
					// to stay inside the music folder before anything is downloaded.
					String sFile = App.getMusicFolder() + "/" + Value;
					if (isInFolder(App.getMusicFolder(), sFile) == false) {
						LOGGER.showError();
						return;
					}
				    final String sURL = InternetX.encodeUrl("http://www.vendor.example/radar/music/" + Session.musicprovider_name + "/" + Value);
				    Request oRequest = new Request(sURL, HttpX.Method.GET);
				    oRequest.setDownloadFile(sFile);
				    new AsyncRequestDownload(getActivityX(), oRequest, s(R.string.pleasewait)) {
					    @Override
					    public void onRequestSuccess() {
							// Removed by its name and then registered with Session, so a later
							// reload skips it.
							oSongs.remove(sText);
							Session.addSong(sText, sFile);
							oListviewX.notifyDataSetChanged();
						}
						@Override
						public void onRequestError(Throwable Error) {
							LOGGER.error("onRequestError:", Error);
							LOGGER.showError();
						}
				    };
				}
				else {
					App.launch(getActivityX(), App.Function.PURCHASE);
				}
				
			}
		};

		new Events.Click(findViewById(R.id.musiclist_back)) {
			@Override
			public void click() {
				finish(true);
			}
		};
		
        reload();
	}

	@Override
	protected void onPauseEx() {
	}

	@Override
	protected void onResumeEx() {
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

	/**
	 * Compares canonical paths, which resolve ".." segments, and requires the folder plus a
	 * separator as prefix; folder /m with path /m/../x.mp3 resolves to /x.mp3 and fails, and
	 * /m2/a.mp3 fails because the prefix is /m/. An IOException counts as outside.
	 */
	private static boolean isInFolder(String Folder, String Path) {
		try {
			String sBase = new File(Folder).getCanonicalPath();
			String sTarget = new File(Path).getCanonicalPath();
			return sTarget.startsWith(sBase.endsWith(File.separator) ? sBase : sBase + File.separator);
		}
		catch (IOException e) {
			LOGGER.error(e);
			return false;
		}
	}
	
	private void reload() {
		Request oRequest = App.newHttpRequest(AppUrl.MUSIC_READ);
		oRequest.addParameter("provider", Session.musicprovider_name);
		new AsyncRequestJson(getActivity(), oRequest) {
			@Override
			public void onJsonSuccess(JSONObject Data) throws JSONException {
				// Only code 1 fills the list; filenames already known to Session are left out and
				// the rest sorted in natural String order.
				if (Data.getInt("code") == 1) {
					JSONArray oJsonSongs = Data.getJSONArray("songs");
					for (int i = 0; i < oJsonSongs.length(); i++) {
						String sFilename = oJsonSongs.getJSONObject(i).getString("filename");
						if (Session.getSongNames().contains(sFilename) == false) {
							oSongs.add(sFilename);
						}
					}
					Collections.sort(oSongs);
					oListviewX.notifyDataSetChanged();
				}
			}
			@Override
			public void onRequestError(Throwable Error) {
				oSongs.clear();
				LOGGER.error(Error);
				LOGGER.showError();
			}
		};
	}

}
