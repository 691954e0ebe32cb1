/*
 * Fetches the drag ranking for the competition type in Session.top10list_competitiontype and shows
 * it as a tappable list. onCreateEx sets the title, schedules refresh through RunDelayed, builds
 * the list view and wires the back button. refresh sends the request, and on success turns each
 * JSON row into a DragResult, appending its text to csListView and the object to coListDrag at the
 * same index. Tapping an item stores the matching DragResult in Session.top10_dragresult and opens
 * Top10DragDetailAct, which reads the result from there.
 */
package at.velsanor.radar;

import android.view.View;
import android.widget.TextView;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.AppUrl;
import at.velsanor.radar.engine.DragResult;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.Controls;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.RunDelayed;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.http.AsyncRequestJson;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.DateX;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Top10DragListAct extends ActivityX {

    /**
     * A class-scoped logger, used for request and scheduling failures; showError also surfaces the
     * error to the user.
     */
    private static final Logger LOGGER = Logex.getLogger(Top10DragListAct.class);

    private TextView lblTitle;
    private Controls.ListviewX oListviewX;
    
    /**
     * These two lists are kept in step: entry i of csListView is the text of entry i of
     * coListDrag, which lets itemClick map a list position straight to its DragResult. The list
     * view is built over csListView, so rows appear by adding to it and then calling
     * notifyDataSetChanged.
     */
    private ArrayList<String> csListView = new ArrayList<String>();
    private ArrayList<DragResult> coListDrag = new ArrayList<DragResult>();
    
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_top10draglist;
    }

    @Override
    protected void onCreateEx() {
        this.lblTitle = (TextView) findView(R.id.top10list_title);
        this.lblTitle.setText(Session.top10list_title);

        // refresh is not called directly but through RunDelayed. Its request callbacks call
        // notifyDataSetChanged on oListviewX, which is only assigned further down, so the list
        // view must be built before either callback runs.
        try {
            new RunDelayed(1, 500) {
                @Override
                public void process() {
                    refresh();
                }
            };
        } catch (Exception e) {
            // If scheduling fails, the failure is logged and an error is shown; no request is sent
            // and the list stays empty.
            LOGGER.error(e);
            LOGGER.showError();
        }

        oListviewX = new Controls.ListviewX(getActivity(), R.id.top10list_listview, csListView, 3, App.getTextSizeLarge()) {
            @Override
            public void itemClick(final int id, final String text, final View item) {
                // id is the tapped position and is used as an index into coListDrag. The session
                // field must be set before startActivity, because the detail screen reads it in
                // its onCreateEx.
                Session.top10_dragresult = coListDrag.get(id);
                startActivity(Top10DragDetailAct.class);
            }
            @Override
            protected boolean isScrollbarVisible() {
                // Keeps the list's scrollbar visible, since the ranking can be longer than the
                // screen.
                return true;
            }
        };
        
        new Events.Click(findViewById(R.id.top10list_back)) {
            @Override
            public void click() {
                finish(true);
            }
        };
    }
    
    
    /**
     * Returns null because this activity hands no components to ActivityX.
     */
    @Override
    protected ArrayList<CompIfc> getComponents() {
        return null;
    }

    
    private void refresh() {
        // Asks AppUrl.TOP10_DRAG for the ranking of one competition type, sent as the "dragq"
        // parameter.
        Request oRequest = App.newHttpRequest(AppUrl.TOP10_DRAG);
        oRequest.addParameter("dragq", Session.top10list_competitiontype.getCompetitionQ());
        new AsyncRequestJson(getActivity(), oRequest) {
            @Override
            public void onJsonSuccess(JSONObject response) throws JSONException {
                 // Without "data" the lists stay as they are, but the view is still notified.
                 // Inside the loop, getString, getInt and getDouble throw JSONException for a
                 // missing key, which ends the loop; rows added before that remain, and
                 // onRequestError tells the view.
                 if (response.has("data")) {
                    JSONArray oJSONRows = response.getJSONArray("data");
                    
                    for (int i = 0; i < oJSONRows.length(); i++) {
                        JSONObject oJSONRow = oJSONRows.getJSONObject(i);
                             
                        // Every key read below is required. The row is copied field by field into
                        // a new DragResult, and "userdate" is parsed by DateX from an ISO
                        // date-time string.
                        DragResult oDrag = new DragResult();
                        oDrag.setPos(oJSONRow.getInt("pos"));
                        oDrag.setDragQ(oJSONRow.getString("dragq"));
                        oDrag.setVehicleQ(oJSONRow.getString("vehicle"));
                        oDrag.setText(oJSONRow.getString("text"));
                        oDrag.setBeginSpeed(oJSONRow.getInt("beginspeed"));
                        oDrag.setEndSpeed(oJSONRow.getInt("endspeed"));
                        oDrag.setFrontwheels(oJSONRow.getString("frontwheels"));
                        oDrag.setRearwheels(oJSONRow.getString("rearwheels"));
                        oDrag.setWheelsbrand(oJSONRow.getString("wheelsbrand"));
                        oDrag.setRunSec(oJSONRow.getDouble("sec"));
                        oDrag.setRunMeters(oJSONRow.getDouble("meters"));
                        oDrag.setVehicleMake(oJSONRow.getString("vehiclemake"));
                        oDrag.setVehicleModel(oJSONRow.getString("vehiclemodel"));
                        oDrag.setVehicleBuildyear(oJSONRow.getString("vehiclebuildyear"));
                        oDrag.setVehiclePower(oJSONRow.getDouble("vehiclepower"));
                        oDrag.setVehicleFuelQ(oJSONRow.getString("vehiclefuelq"));
                        oDrag.setVehicleTransmissionQ(oJSONRow.getString("vehicletransmissionq"));
                        oDrag.setVehiclePowertrainQ(oJSONRow.getString("vehiclepowertrainq"));
                        oDrag.setUserName(oJSONRow.getString("username"));
                        oDrag.setUserPhone(oJSONRow.getString("userphone"));
                        oDrag.setUserDate(DateX.parseDatetimeISO(oJSONRow.getString("userdate")));
                        
                        // Rows are appended to both lists without clearing them first. The text
                        // shown for a row is the server's "text" value, while the full object is
                        // kept for the detail screen.
                        csListView.add(oDrag.getText());
                        coListDrag.add(oDrag);
                    }
                }
                
                oListviewX.notifyDataSetChanged();
            }
            @Override
            public void onRequestError(Throwable e) {
                LOGGER.error(e);
                LOGGER.showError();
                oListviewX.notifyDataSetChanged();
            }
        };
    }
    
    
    /**
     * These lifecycle hooks are required by ActivityX and have no work to do on this screen.
     */
    @Override
    protected void onPauseEx() {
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
    
}
