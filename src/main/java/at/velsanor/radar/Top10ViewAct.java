/*
 * Shows one block of text from the server, chosen by the int extra PARAM_TYPE in the starting
 * intent. onCreateEx sets the title, reads the type and calls refresh. refresh sends a request for
 * hispeed or live data, using the country from Session.top10_country, and writes the result into
 * lblText. Without extras nothing is requested and the text keeps its layout content, while
 * unknown types are only logged.
 */
package at.velsanor.radar;

import android.widget.TextView;

import at.velsanor.radar.engine.AlarmType;
import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.AppUrl;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.http.AsyncRequestJson;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.RegionX;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Top10ViewAct extends ActivityX {

    /**
     * These are the intent extra key and the type values. refresh has a branch only for
     * TYPE_HISPEED and TYPE_LIVE, so TYPE_COMPETITION ends in the "Unknown type" log.
     */
    public final static String PARAM_TYPE = "Type";
    public final static int TYPE_HISPEED = 1;
    public final static int TYPE_LIVE = 2;
    public final static int TYPE_COMPETITION = 3;
    
    private static final Logger LOGGER = Logex.getLogger(Top10ViewAct.class);

    private TextView lblTitle;
    private TextView lblText;
    
    /**
     * A boxed Integer that stays null until onCreateEx reads the extra; refresh compares it with
     * the int constants through unboxing.
     */
    private Integer iType;
    
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_top10view;
    }

    
    @Override
    protected void onCreateEx() {
        this.lblTitle = (TextView) findViewById(R.id.top10view_title);
        this.lblText = (TextView) findViewById(R.id.top10view_text);
        this.lblTitle.setText(s(R.string.top10));

        try {
            // Bundle.getInt returns 0 when the key is missing, so extras without PARAM_TYPE still
            // reach refresh with type 0, which no branch matches.
            if (getIntent().getExtras() != null) {
                this.iType = getIntent().getExtras().getInt(PARAM_TYPE);
                refresh();
            }
        } catch (Exception e) {
            LOGGER.error(e);
            LOGGER.showError();
        }
    }
    
    
    private void refresh() {
        try {
            // Each branch sends its own request. The callbacks run after refresh has returned and
            // write straight into lblText.
            if (this.iType == TYPE_HISPEED) {
                Request oRequest = App.newHttpRequest(AppUrl.TOP10_HISPEED);
                oRequest.addParameter("country", Session.top10_country);
                new AsyncRequestJson(getActivity(), oRequest) {
                    @Override
                    public void onJsonSuccess(JSONObject response) throws JSONException {
                        // The "hispeed" value is shown exactly as received; if the key is missing,
                        // getString throws JSONException.
                        lblText.setText(response.getString("hispeed"));
                    }
                    @Override
                    public void onRequestError(Throwable e) {
                        LOGGER.error(e);
                        LOGGER.showError();
                        // On failure, the hispeed branch replaces the text with the error string.
                        lblText.setText(s(R.string.error));
                    }
                };
            } else if (this.iType == TYPE_LIVE) {
                Request oRequest = App.newHttpRequest(AppUrl.TOP10_LIVE);
                oRequest.addParameter("country", Session.top10_country);
                new AsyncRequestJson(getActivity(), oRequest) {
                    @Override
                    public void onJsonSuccess(JSONObject response) throws JSONException {
                        StringBuilder sText = new StringBuilder();
                        String sJSONCountry;
                        String sJSONCreated;
                        String sJSONType;
                        String sJSONCity;
                        String sJSONStreet;
                        String sJSONDescription;
                        
                        // Without "data" the builder stays empty, so the label is cleared.
                        if (response.has("data")) {
                            JSONArray oJSONRows = response.getJSONArray("data");
                            
                            for (int i = 0; i < oJSONRows.length(); i++) {
                                JSONObject oJSONRow = oJSONRows.getJSONObject(i);
                                     
                                sJSONCountry = oJSONRow.getString("country");
                                sJSONCreated = oJSONRow.getString("created");
                                sJSONType = oJSONRow.getString("type");
                                sJSONCity = oJSONRow.getString("city");
                                sJSONStreet = oJSONRow.getString("street");
                                sJSONDescription = oJSONRow.getString("description");
                                
                                // Entries are separated by a blank line and detail lines are
                                // indented by four spaces. Two rows give "created1: type1", "
                                // city1", a blank line, then "created2: type2". The created value
                                // is shown as received.
                                if (i > 0) {
                                    sText.append("\n\n");
                                }
                                // AlarmType.parse turns the type code into a string resource via
                                // getRstring, and s resolves that resource to text.
                                sText.append(sJSONCreated).append(": ").append(s(AlarmType.parse(sJSONType).getRstring()));
                                // The country line is added only when Session.top10_country is
                                // empty and the row names a country.
                                if (StringX.isEmpty(Session.top10_country) && !StringX.isEmpty(sJSONCountry)) {
                                    sText.append("\n    ").append(RegionX.getCountryname(sJSONCountry));
                                }
                                if (!StringX.isEmpty(sJSONCity)) {
                                    sText.append("\n    ").append(sJSONCity);
                                }
                                if (!StringX.isEmpty(sJSONStreet)) {
                                    sText.append("\n    ").append(sJSONStreet);
                                }
                                if (!StringX.isEmpty(sJSONDescription)) {
                                    sText.append("\n    ").append(sJSONDescription);
                                }
                            }
                        }
                        
                        lblText.setText(sText.toString());
                    }
        
                    @Override
                    public void onRequestError(Throwable e) {
                        LOGGER.showError();
                        LOGGER.error(e);
                    }
                };
            } else {
                // Reached for type 0, TYPE_COMPETITION and any other value; no request is sent.
                LOGGER.error("Unknown type: "+ this.iType);
            }
        } catch (Exception ex) {
            // Catches exceptions raised while building or starting either request.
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
