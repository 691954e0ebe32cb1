/*
 * Builds a text block once, on creation. It holds the app version, an extra line when RegionX
 * reports TR as the default language, and the user id. The back button closes the screen.
 */
package at.velsanor.radar;

import android.widget.TextView;

import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.java.RegionX;

import java.util.ArrayList;

public class InfoAct extends ActivityX
{
    private TextView oTextInfo;

    @Override protected int getLayoutId()
    {
        return R.layout.activity_info;
    }

    @Override protected void onCreateEx()
    {
        // The text is set only here in onCreateEx, so a user id that changes later is not shown
        // until the screen is created again.
        this.oTextInfo = (TextView) this.findViewById(R.id.info_developer);

        String sText = "";

        sText += this.s(R.string.version) + ": " + AndroidX.getAppVersion();

        // Special Info Message
        if(RegionX.isDefaultLanguage("TR"))
        {
            sText += "\n" + "Bir Türk ürünü.";
        }

        // Unlike the garage screen, this prints the user id as it is, even when it is 0 or
        // negative.
        sText += "\n" + this.s(R.string.userid) + ": " + Set.getUserId();

        this.oTextInfo.setText(sText);

        new Events.Click(this.findViewById(R.id.info_back))
        {
            @Override public void click()
            {
                InfoAct.this.finish(true);
            }
        };
    }

    @Override protected void onResumeEx()
    {

    }

    @Override protected void onPauseEx()
    {

    }

    @Override protected void onDestroyEx()
    {

    }

    @Override protected ArrayList<CompIfc> getComponents()
    {
        return null;
    }

    @Override protected void onStopEx()
    {

    }
}
