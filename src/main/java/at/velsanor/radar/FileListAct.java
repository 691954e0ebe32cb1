/*
 * Shows the files listed by the server as a searchable list and opens a download screen for the
 * one tapped. onCreateEx wires the controls and starts load. The HTTP callback in load fills
 * aoTotalFiles and then calls refresh. refresh copies the entries that match the search box into
 * aoFilterFiles and aoFilterList and redraws the list. A tap on an item hands the chosen File to
 * FileDownloadAct through static Session fields.
 */
package at.velsanor.radar;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.AppUrl;
import at.velsanor.radar.engine.File;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.Controls;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.RunDelayed;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.http.AsyncRequestJson;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileListAct extends ActivityX
{
    private static final Logger LOGGER = Logex.getLogger(FileListAct.class);

    // Controls ////////////////////////////////////////////////////////////////////////////////////

    private EditText         txtSearch;
    private ImageButton      btnSearch;
    private Controls.ListviewX oListviewX;

    // Variables ///////////////////////////////////////////////////////////////////////////////////

    private ArrayList<File> aoTotalFiles  = new ArrayList<>(); // Files in Server
    /**
     * Kept parallel to aoFilterList: entry i here is the File whose text is row i of the list, and
     * itemClick relies on this when it looks up the tapped index. refresh clears and refills both
     * lists in place rather than assigning new ones.
     */
    private ArrayList<File> aoFilterFiles = new ArrayList<>();
    private ArrayList<String> aoFilterList = new ArrayList<>();

    // Overrides ///////////////////////////////////////////////////////////////////////////////////

    @Override protected int getLayoutId()
    {
        return R.layout.activity_filelist;
    }

    @Override protected void onCreateEx()
    {
        txtSearch = (EditText)   findViewById(R.id.filelist_text);
        btnSearch = (ImageButton)findViewById(R.id.filelist_search);

        // Refresh the list once after a short delay
        new RunDelayed(1, 500)
        {
            @Override public void process()
            {
                // refresh ends with oListviewX.notifyDataSetChanged, so the list view built below
                // must exist before this fires; if the server reply has not arrived yet, the list
                // is simply empty.
                refresh();
            }
        };

        oListviewX = new Controls.ListviewX(getActivity(), R.id.filelist_files, aoFilterList, 4, App.getTextSizeNormal())
        {
            @Override public void itemClick(int index, String sText, View oItemView)
            {
                // The download screen reads its input from these static Session fields, so all of
                // them are set before startActivity.
                Session.filedownload_file        = aoFilterFiles.get(index);
                Session.filedownload_requirespro = true;
                Session.filedownload_reporterror = true;
                startActivity(FileDownloadAct.class);
            }
            @Override protected boolean isScrollbarVisible()
            {
                return true;
            }
        };

        new Events.Click(btnSearch)
        {
            @Override public void click()
            {
                refresh();
            }
        };

        new Events.Click(findViewById(R.id.filelist_back))
        {
            @Override public void click()
            {
                finish(true);
            }
        };

        load();
    }

    @Override protected void onDestroyEx()
    {

    }

    @Override protected void onResumeEx()
    {

    }

    @Override protected void onPauseEx()
    {

    }

    @Override protected void onStopEx()
    {

    }

    @Override protected ArrayList<CompIfc> getComponents()
    {
        return null;
    }

    // Jobs ////////////////////////////////////////////////////////////////////////////////////////

    private void load()
    {
        // Clearing first means a repeated load replaces the list instead of appending duplicates.
        aoTotalFiles.clear();
        Request oRequest = App.newHttpRequest(AppUrl.FILE_READ);

        new AsyncRequestJson(this, oRequest)
        {
            @Override public void onJsonSuccess(JSONObject oJSON) throws JSONException
            {
                if(oJSON.has("files"))
                {
                    JSONArray oJSONRows = oJSON.getJSONArray("files");

                    for(int i=0; i < oJSONRows.length(); i++)
                    {
                        JSONObject oJSONRow = oJSONRows.getJSONObject(i);
                        File       oFile    = new File();

                        // The org.json getInt and getString calls throw JSONException when a key
                        // is missing, which ends the loop and skips the button enable and refresh
                        // below, while rows already added stay in aoTotalFiles. The JSON key fileq
                        // feeds setType, while the key type feeds setFormat.
                        oFile.setFileId       (oJSONRow.getInt("fileid"));
                        oFile.setType         (oJSONRow.getString("fileq"));
                        oFile.setFormat       (oJSONRow.getString("type"));
                        oFile.setLanguage     (oJSONRow.getString("language"));
                        oFile.setCountry      (oJSONRow.getString("country"));
                        oFile.setMake         (oJSONRow.getString("make"));
                        oFile.setModel        (oJSONRow.getString("model"));
                        oFile.setName         (oJSONRow.getString("name"));
                        oFile.setURL          (oJSONRow.getString("url"));
                        oFile.setText         (oJSONRow.getString("text"));


                        aoTotalFiles.add(oFile);
                    }
                }

                // The search button is enabled only here, after a successful response;
                // onRequestError does not touch it.
                Views.setEnabled(btnSearch, true);
                refresh();
            }

            @Override public void onRequestError(Throwable oError)
            {
                LOGGER.error(oError);
                LOGGER.showError();
            }
        };
    }

    private void refresh()
    {
        aoFilterList.clear();
        aoFilterFiles.clear();
        String sSearch = txtSearch.getText().toString();

        // An empty search keeps every file. Otherwise a file is kept when its manufacturer, model
        // and name, joined by single spaces, contain the search text. For example, a search of X 2
        // matches manufacturer X with model 2, because the space between them is part of the
        // joined string.
        for(File oFile : aoTotalFiles)
        {
            boolean bAdd = false;

            if(StringX.isEmpty(sSearch))
            {
                bAdd = true;
            }
            else
            {
                if(StringX.contains(oFile.getManufacturer() + " " + oFile.getModel() + " " + oFile.getName(), sSearch, false))
                {
                    bAdd = true;
                }
            }

            if(bAdd)
            {
                // The list shows the file's text field, not the fields that were searched.
                aoFilterList .add(oFile.getText());
                aoFilterFiles.add(oFile);
            }
        }
        oListviewX.notifyDataSetChanged();

        // Only a non-empty search is stored under Set.FILES_SEARCH, so clearing the box leaves the
        // previously stored search in place.
        if(!StringX.isEmpty(sSearch))
        {
            Set.setString(Set.FILES_SEARCH, sSearch);
        }
    }
}
