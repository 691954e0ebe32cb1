/*
 * Lets the user call a contact that has a mobile number, either by tapping a list row or by
 * speaking a name. refresh() loads the contacts into three lists kept in the same order (display
 * text, name, number), updates the list view that shares the display list, then prompts by voice
 * with a cancel action and a name action. It runs only when Session.phone_listen is set and clears
 * that flag, so each mic tap gives one reload and one prompt. A spoken match maps the name back to
 * its number by index.
 */
package at.velsanor.radar;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.RadarListenerActivity;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.Contact;
import at.velsanor.tools.android.ContactX;
import at.velsanor.tools.android.Controls;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.PhoneX;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.android.tts.MultiSpeechAction;
import at.velsanor.tools.android.tts.SpeechAction;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;
import java.util.List;

public class PhoneAct extends RadarListenerActivity
{
    private static final Logger LOGGER = Logex.getLogger(PhoneAct.class);
    /**
     * Joins name and number in each row's text; itemClick splits on it to get the number back at
     * index 1.
     */
    private static final String SEPARATOR = "\n";

    // Var
    private ImageView imgMic;
    private ImageButton btnBack;
    private Controls.ListviewX lvwContact;
    
    
    /**
     * Parallel lists: index i in each refers to the same contact. asContactView is the list the
     * list view displays, so it is cleared and refilled in place, never replaced.
     */
    private ArrayList<String> asContactView = new ArrayList<>();
    private ArrayList<String> asContactName = new ArrayList<>();
    private ArrayList<String> asContactNumber = new ArrayList<>();
    
    /**
     * onSpeechResult compares these by identity to tell which action matched.
     */
    private MultiSpeechAction actName = new MultiSpeechAction();
    private MultiSpeechAction actCancel = new MultiSpeechAction();
        
    private List<Contact> coContact = null;
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_phone;
    }

    @Override
    protected void onCreateEx()
    {
        imgMic = (ImageView) findViewById(R.id.contact_mic);
        btnBack = (ImageButton) findViewById(R.id.contact_back);

        new Events.Click(btnBack)
        {
            @Override
            public void click()
            {
                finish(true);
            }
        };

        new Events.Click(findViewById(R.id.contact_mic))
        {
            @Override
            public void click()
            {
                // Sets the flag that refresh() requires, so the tap forces a reload and a new
                // voice prompt.
                Session.phone_listen = true;
                refresh();
            }
        };
        
        // Listview    
        lvwContact = new Controls.ListviewX(getActivity(), R.id.contact_list, asContactView, 2, App.getTextSizeXLarge())
        {
            @Override
            protected boolean isScrollbarVisible()
            {
                return true;
            }

            @Override
            public void itemClick(int id, String data, View view)
            {
                // The row text was built as name, SEPARATOR, number, so segment 1 is the mobile
                // number.
                callContact(StringX.index(data,SEPARATOR,1));
            }
        };
    }

    @Override
    protected void onDestroyEx()
    {
      
    }

    @Override
    protected void onResumeEx()
    {
        // Does nothing unless Session.phone_listen is set.
        refresh();
    }

    @Override
    protected void onPauseEx()
    {

    }

    @Override
    protected void onStopEx()
    {

    }

    // Components
    @Override
    protected ArrayList<CompIfc> getComponents()
    {
        ArrayList<CompIfc> coComponents = new ArrayList<>();
        coComponents.addAll(getSpeechComps());
        return coComponents;
    }

    @Override
    protected ImageView getListenerImageView()
    {
        return imgMic;
    }

    @Override
    protected boolean isSpeakerEnabled()
    {
        // Voice features run only when the phone voice-command function is permitted.
        return App.isPermitted(App.Function.PHONE_VOICECOMMAND);
    }

    @Override
    protected void onSpeechError()
    {
        LOGGER.warn("Speech error");
        LOGGER.showError();
    }

    @Override
    protected void onSpeechResult(SpeechAction oAction)
    {
        // Only the name action is handled; a cancel match has no effect here.
        if (oAction == actName)
        {
            oAction.process();
            String sName = oAction.getMatch();
            if (sName!=null)
            {
                // indexOf returns the first equal name, so two contacts with the same display name
                // both call the first one's number.
                int iIndex = asContactName.indexOf(sName);
                if (iIndex>=0)
                {
                    callContact(asContactNumber.get(iIndex));
                }
                else
                {
                    LOGGER.error("Cannot identify contact: " + sName);
                }
            }
        }
    }

    private void callContact(String sNumber)
    {
        PhoneX.callNumber(this,sNumber);
    }

    private void refresh()
    {
        // Check-and-clear: the flag is consumed before the work, so one request triggers one
        // reload and prompt.
        if (!Session.phone_listen) return;
        Session.phone_listen = false;
        asContactName.clear();
        asContactNumber.clear();
        asContactView.clear();
        coContact = ContactX.getContacts(getActivity(),false);
        for (Contact oContact : coContact)
        {
            // A contact without a mobile number is left out of all three lists at once, which
            // keeps their indexes aligned.
            if (!StringX.isEmpty(oContact.getPhoneMobile()))
            {
                asContactName.add(oContact.getDisplayname());
                asContactNumber.add(oContact.getPhoneMobile());
                asContactView.add(oContact.getDisplayname() + SEPARATOR + oContact.getPhoneMobile());
            }
        }

        lvwContact.notifyDataSetChanged();
        // With no callable contacts, no prompt is spoken and no listening starts.
        if (asContactView.size() > 0)
        {
            // Cancel accepts two spoken words and is added before the name action.
            actCancel.setValids(s(R.string.cancel), s(R.string.back));
            actName.setValids(asContactName);
            List<SpeechAction> coAction = new ArrayList<>();
            coAction.add(actCancel);
            coAction.add(actName);
            speakWithListen(s(R.string.speech_selectcontact), coAction);
        }
    }
}
