/*
 * Shows a survey screen with two actions and keeps the display on while it is open. One button
 * opens the app store page for this app's own package name, and the other starts DriveAct. Each
 * handler catches its own exceptions, logs them and shows an error, so a failed launch leaves this
 * screen as it was.
 */
package at.velsanor.radar;

import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.Launcher;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

import java.util.ArrayList;

public class SurveyAct extends ActivityX
{
 //-- constants --
 private static final Logger LOGGER = Logex.getLogger(SurveyAct.class);

 //--------------------------------------------------------------------------------------------------------------------
 @Override
 protected int getLayoutId()
 {
  return R.layout.activity_survey;
 }


 //-------------------------------------------------------------------------------------------------------------------
 @Override
 protected void onCreateEx()
 {
  // activate controls
  AndroidX.setKeepScreenOn(getActivity(), true);

  // click events
  new Events.Click(findViewById(R.id.survey_vote))
  {
   @Override
   public void click()
   {
    try
    {
     // The package name is read from the running app at click time, so the store page opened is
     // the one for the installed package.
     Launcher.launchMarket(getActivity(), AndroidX.getPackageName(getActivity()));
    }
    catch(Exception e)
    {
     LOGGER.error(e);
     LOGGER.showError();
    }
   }
  };

  new Events.Click(findViewById(R.id.survey_start))
  {
   @Override
   public void click()
   {
    try
    {
     startActivity(DriveAct.class);
    }
    catch(Exception e)
    {
     LOGGER.error(e);
     LOGGER.showError();
    }
   }
  };
 }


 //--------------------------------------------------------------------------------------------------------------------
 @Override
 protected void onStopEx()
 {
 }

 
 //--------------------------------------------------------------------------------------------------------------------
 @Override
 protected void onDestroyEx()
 {
 }

 
 //--------------------------------------------------------------------------------------------------------------------
 @Override
 protected void onPauseEx()
 {
 }

 
 //--------------------------------------------------------------------------------------------------------------------
 @Override
 protected void onResumeEx()
 {
 }


 //-------------------------------------------------------------------------------------------------------------------
 @Override
 protected ArrayList<CompIfc> getComponents()
 {
  // No components are registered; null is returned rather than an empty list.
  return null;
 }
}
