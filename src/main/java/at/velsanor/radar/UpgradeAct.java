/*
 * Shows an upgrade screen that keeps the display on and labels the installed and the new app
 * edition from string resources. It offers two ways forward: the install button opens the store
 * entry for the radar3 package, and the arrow button moves on to DriveAct.
 */
package at.velsanor.radar;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.Launcher;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

import java.util.ArrayList;

public class UpgradeAct extends ActivityX {

    private static final Logger LOGGER = Logex.getLogger(UpgradeAct.class);

    private TextView txtVersionCurr;
    private TextView txtVersionNext;
    private Button btnInstall;
    private ImageButton btnNext;

    @Override
    protected int getLayoutId(){
        return R.layout.activity_upgrade;
    }

    @Override
    protected ArrayList<CompIfc> getComponents(){
        return null;
    }

    @Override
    protected void onCreateEx(){
        // The screen stays on from creation onward; none of the empty lifecycle hooks below
        // switches it off again.
        AndroidX.setKeepScreenOn(this.getActivity(), true);

        txtVersionCurr = (TextView) this.findView(R.id.upgrade_versioncurr);
        txtVersionNext = (TextView) this.findView(R.id.upgrade_versionnext);
        btnInstall = (Button) this.findView(R.id.upgrade_install);
        btnNext = (ImageButton) this.findView(R.id.upgrade_next);

        txtVersionCurr.setText(this.s(R.string.current) + " : " + this.s(R.string.app_name_2013));
        txtVersionNext.setText(this.s(R.string.new_) + " : " + this.s(R.string.app_name) + " 2015");

        new Events.Click(btnInstall){
            @Override
            public void click(){
                // launchMarket gets this activity and the package id of the new edition, the same
                // package whose R class this file imports.
                Launcher.launchMarket(getActivity(), "at.velsanor.radar3");
            }
        };

        new Events.Click(btnNext){
            @Override
            public void click(){
                // Unlike the vehicle screens, which navigate with startActivityWithoutHistory,
                // this uses plain startActivity with DriveAct.
                startActivity(DriveAct.class);
            }
        };
    }

    @Override
    protected void onDestroyEx(){

    }

    @Override
    protected void onResumeEx(){

    }

    @Override
    protected void onPauseEx(){

    }

    @Override
    protected void onStopEx(){

    }
}
