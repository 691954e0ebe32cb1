/*
 * Lets the user send a support message by e-mail. onCreateEx binds the name, e-mail and message
 * fields and prefills name and e-mail from the settings. It also sets up a back button and a send
 * button. Sending checks the input, puts user, language, country, app version and device details
 * before the message, and posts the result as an HTTP request whose JSON answer closes the screen.
 * When the screen is destroyed, the typed e-mail address is written back to the settings.
 */
package at.velsanor.radar;

import android.widget.EditText;
import android.widget.TextView;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.Hardware;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.http.AsyncRequestJson;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.RegionX;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportAct extends ActivityX
{
 //-- constants --
 private static final Logger LOGGER = Logex.getLogger(SupportAct.class);

 //-- globals --
 private EditText txtName, txtEmail, txtMessage;
 private TextView lblLanguage;

 //--------------------------------------------------------------------------------------------------------------------
 @Override
 protected int getLayoutId()
 {
  return R.layout.activity_support;
 }


 //--------------------------------------------------------------------------------------------------------------------
 @Override
 protected void onCreateEx()
 {
  // activate controls
  this.txtName = (EditText) findViewById(R.id.support_name);
  this.txtEmail = (EditText) findViewById(R.id.support_email);
  this.txtMessage = (EditText) findViewById(R.id.support_message);
  this.lblLanguage = (TextView) findViewById(R.id.support_languages);

  // activate text
  try
  {
   // Passes null when the device language is AZ, DE, EN or TR and true otherwise. Because this is
   // a substring test, an empty language string also counts as listed.
   Views.setVisible(lblLanguage, "AZ,DE,EN,TR".contains(RegionX.getDefaultLanguageUpper()) ? null : true);
   txtName.setText(Set.getUserName());
   txtEmail.setText(Set.getUserEmail());
  }
  catch (Exception e)
  {
   // A failure here only leaves the fields unfilled; the click handlers below are still set up.
   LOGGER.error(e);
   LOGGER.showError();
  }

  // click events
  new Events.Click(findViewById(R.id.support_back))
  {
   @Override
   public void click()
   {
    finish(true);
   }
  };

  new Events.Click(findViewById(R.id.support_ok))
  {
   @Override
   public void click()
   {
    String sName = txtName.getText().toString();
    String sEmail = txtEmail.getText().toString();
    String sMessage = txtMessage.getText().toString();

    // The e-mail check requires only a non-empty value containing '@', so "a@" passes. The name
    // may be empty.
    if (StringX.isEmpty(sEmail) || !sEmail.contains("@"))
     Views.alert(getActivity(), s(R.string.error) + ": " + s(R.string.email));

    else if (StringX.isEmpty(sMessage))
     Views.alert(getActivity(), s(R.string.error) + ": " + s(R.string.message));

    else
    {
     // Each detail goes on its own line starting with "- ", and a blank line separates the details
     // from the message. An empty settings country is written as "?".
     StringBuilder sbText = new StringBuilder();
     sbText.append("\n- Name: " + sName);
     sbText.append("\n- User ID: " + Set.getUserId());
     sbText.append("\n- Language: " + RegionX.getDefaultLanguageUpper());
     sbText.append("\n- Country: " + StringX.ifEmpty(Set.getString(Set.USER_COUNTRY), "?"));
     sbText.append("\n- App version: " + AndroidX.getAppVersion());
     sbText.append("\n- Phone model: " + Hardware.getDeviceModel());
     sbText.append("\n\n");
     sbText.append(sMessage);

     // Built from the fixed contact address, the address the user typed, a subject line and the
     // assembled text.
     Request oRequest = App.newHttpRequestEmail("contact@mail.example", sEmail, "Radar - Contact", sbText);

     new AsyncRequestJson(SupportAct.this.getActivity(), oRequest)
     {
      @Override
      public void onJsonSuccess(JSONObject response) throws JSONException
      {
       // The alert is shown before finish(true), and only a successful JSON reply closes the
       // screen.
       Views.alert(SupportAct.this.getActivity(), SupportAct.this.s(R.string.thankyou));
       SupportAct.this.finish(true);
      }

      @Override
      public void onRequestError(Throwable e)
      {
       // On error the screen stays open with all its text kept, so the user can press send again.
       LOGGER.showError();
      }
     };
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
 public void onDestroyEx()
 {
  // Runs whether or not a message was sent, so whatever address is in the field is stored under
  // USER_EMAIL.
  Set.setString(Set.USER_EMAIL, txtEmail.getText().toString());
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
  return null;
 }
}
