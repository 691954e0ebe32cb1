/*
 * Loads the live alarms for the country in Session.top10_country and shows one multi-line entry
 * per alarm; tapping an entry opens a map at that alarm's position. onCreateEx keeps the screen
 * on, wires the back button, builds the list view and then calls refresh directly. refresh clears
 * both lists and sends the request. On success it fills csView with display text and coData with
 * the matching Alarm objects at the same index, then notifies the list view. Errors are logged and
 * shown, and the list view is notified on both paths.
 */
package at.velsanor.radar;

import android.view.View;

import at.velsanor.radar.engine.Alarm;
import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.AppUrl;
import at.velsanor.radar.engine.Drive;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Controls;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.Launcher;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.http.AsyncRequestJson;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.DateX;
import at.velsanor.tools.java.DoubleX;
import at.velsanor.tools.java.IntegerX;
import at.velsanor.tools.java.RegionX;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Top10LiveAct extends ActivityX {
    /**
     * These are an intent key and type values with the same names and numbers as in Top10ViewAct.
     * This class itself reads neither the key nor the values.
     */
    public final static String PARAM_TYPE = "Type";
    public final static int TYPE_HISPEED = 1;
    public final static int TYPE_LIVE = 2;
    public final static int TYPE_COMPETITION = 3;
    
    private static final Logger LOGGER = Logex.getLogger(Top10LiveAct.class);
    
    private Controls.ListviewX oListviewX;
    
    /**
     * Parallel lists: csView.get(i) is the text built from coData.get(i), and itemClick depends on
     * this to find the tapped alarm.
     */
    private ArrayList<String> csView = new ArrayList<String>();
    private ArrayList<Alarm> coData = new ArrayList<Alarm>();
    
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_top10live;
    }

    
    @Override
    protected void onCreateEx() {
        // Keeps the display from turning off while this activity is shown.
        AndroidX.setKeepScreenOn(getActivity(), true);
        
        new Events.Click(findViewById(R.id.top10live_back)) {
            @Override
            public void click() {
                finish(true);
            }

        };
        
        // The list view is created here, before refresh runs, so the request callbacks always find
        // oListviewX set.
        oListviewX = new Controls.ListviewX(getActivity(), R.id.top10live_listview, csView, 5, App.getTextSizeNormal()) {
            @Override
            public void itemClick(final int id, final String text, final View item) {
                // Opens a map at the tapped alarm's latitude and longitude, labelled with its
                // alarm type as translated by Drive.translateAlarmType.
                Launcher.launchMapWgs(Top10LiveAct.this.getActivity(), coData.get(id).getLat(), coData.get(id).getLon(), Drive.translateAlarmType(getActivityX(), coData.get(id)));
            }

            @Override
            protected boolean isScrollbarVisible() {
                return true;
            }
        };
        
        refresh();
    }
    
    
    private void refresh() {
        // Clearing first makes each refresh replace the earlier rows instead of adding to them.
        // The list view only learns of the clearing when one of the callbacks calls
        // notifyDataSetChanged.
        csView.clear();
        coData.clear();
        
        try {
            Request oRequest = App.newHttpRequest(AppUrl.TOP10_LIVE);
            // The value of Session.top10_country is sent to the server as the "country" parameter.
            oRequest.addParameter("country", Session.top10_country);
            new AsyncRequestJson(getActivity(), oRequest) {
                @Override
                public void onJsonSuccess(JSONObject response) throws JSONException {
                    if (response.has("data")) {
                        JSONArray oJSONRows = response.getJSONArray("data");
                        
                        for (int i = 0; i < oJSONRows.length(); i++) {
                            JSONObject oJSONRow = oJSONRows.getJSONObject(i);
                                 
                            Alarm oAlarm = new Alarm();
                            // Every alarm from this list is marked active. Numeric fields arrive
                            // as JSON strings and are converted by IntegerX.parseEx and
                            // DoubleX.parseEx, and dates go through DateX.parseDatetimeISO. A
                            // missing key makes getString throw JSONException, which stops the
                            // loop; rows added before it stay in both lists.
                            oAlarm.setActive(true);
                            oAlarm.setAlarmId(IntegerX.parseEx(oJSONRow.getString("alarmid")));
                            oAlarm.setCreated(DateX.parseDatetimeISO(oJSONRow.getString("created")));
                            oAlarm.setCity(oJSONRow.getString("city"));
                            oAlarm.setCountry(oJSONRow.getString("country"));
                            oAlarm.setDescription(oJSONRow.getString("description"));
                            oAlarm.setDirection(DoubleX.parseEx(oJSONRow.getString("direction")));
                            oAlarm.setLat(DoubleX.parseEx(oJSONRow.getString("lat")));
                            oAlarm.setLon(DoubleX.parseEx(oJSONRow.getString("lon")));
                            oAlarm.setSpeed(IntegerX.parseEx(oJSONRow.getString("speed")));
                            oAlarm.setSpeedMax(IntegerX.parseEx(oJSONRow.getString("speedmax")));
                            oAlarm.setStreet(oJSONRow.getString("street"));
                            oAlarm.setType(oJSONRow.getString("type"));
                            oAlarm.setUserId(IntegerX.parseEx(oJSONRow.getString("userid")));
                            oAlarm.setValidTo(DateX.parseDatetimeISO(oJSONRow.getString("validto")));
    
                            
                            
                            // Each entry starts as "# id: type" and gains one line for each of
                            // country name, city, street, description and creation date that is
                            // present. For example, alarm 17 with only city and street set becomes
                            // "# 17: <type>", then the city, then the street, each on its own
                            // line.
                            String sLine = "# " + oAlarm.getAlarmId() + ": " + Drive.translateAlarmType(getActivityX(), oAlarm);
                            
                            if (!StringX.isEmpty(oAlarm.getCountry())) {
                                sLine += "\n" + RegionX.getCountryname(oAlarm.getCountry());
                            }
                            if (!StringX.isEmpty(oAlarm.getCity())) {
                                sLine += "\n" + oAlarm.getCity();
                            }
                            if (!StringX.isEmpty(oAlarm.getStreet())) {
                                sLine += "\n" + oAlarm.getStreet();
                            }
                            if (!StringX.isEmpty(oAlarm.getDescription())) {
                                sLine += "\n" + oAlarm.getDescription();
                            }
                            if (oAlarm.getCreated() != null) {
                                // The creation date is formatted with App.getDatePattern rather
                                // than shown in the ISO form it arrived in.
                                sLine += "\n" + DateX.format(oAlarm.getCreated(), App.getDatePattern());
                            }
                            
                            csView.add(sLine);
                            coData.add(oAlarm);
                        }
                    }
                    
                    oListviewX.notifyDataSetChanged();
                }
    
                @Override
                public void onRequestError(Throwable e) {
                    // On failure the lists keep whatever the clearing and any partial success left
                    // in them. The view is notified so it matches those lists.
                    LOGGER.showError();
                    LOGGER.error(e);
    
                    oListviewX.notifyDataSetChanged();
                }
            };
            
        } catch (Exception ex) {
            // Catches exceptions thrown while building or starting the request itself.
            LOGGER.showError();
            LOGGER.error(ex);
        }
    }
    
    
    @Override
    protected ArrayList<CompIfc> getComponents() {
        return null;
    }
    
    
    @Override
    protected void onDestroyEx() {
    }
    
    
    @Override
    protected void onResumeEx() {
    }
    
    
    @Override
    protected void onStopEx() {
    }
    
    @Override
    protected void onPauseEx() {
    }
    
}
