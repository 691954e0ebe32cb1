/*
 * Entry screen for the top-ten rankings, with three lists: high-speed by country, live by country,
 * and car competitions by type. onCreateEx fills the string lists, wraps each ListView with a
 * click handler, sizes the lists to their content and scrolls to the top. A click stores the
 * choice in static Session fields and then opens the matching detail activity. Those fields carry
 * the choice from this screen to the next.
 */
package at.velsanor.radar;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.CompetitionType;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.Controls;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.CollectionX;
import at.velsanor.tools.java.RegionX;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;

public class Top10Act extends ActivityX
{
 //-- constants --
 private static final Logger LOGGER = Logex.getLogger(Top10Act.class);
 /**
  * Label of the first entry in both country lists. A click on it stores an empty country code
  * instead of a two-letter one.
  */
 private static final String TEXT_INTERNATIONAL = "INTERNATIONAL";

 //-- globals --
 private ScrollView scrRoot;
 private ListView lvwHispeed, lvwCar, lvwLive;
 /**
  * Items of the country lists have the form "CC - name", and the click handlers rely on the code
  * being the first two characters.
  */
 private ArrayList<String> csHispeed = new ArrayList<>();
 private ArrayList<String> csCar = new ArrayList<>();
 private ArrayList<String> csLive = new ArrayList<>();

 //--------------------------------------------------------------------------------------------------------------------
 @Override
 protected int getLayoutId()
 {
  return R.layout.activity_top10;
 }


 //-------------------------------------------------------------------------------------------------------------------
 @Override
 protected void onCreateEx()
 {
  // activate controls
  this.scrRoot = (ScrollView) findViewById(R.id.top10_scrollview);
  this.lvwHispeed = (ListView) findViewById(R.id.top10_hispeed);
  this.lvwCar = (ListView) findViewById(R.id.top10_car);
  this.lvwLive = (ListView) findViewById(R.id.top10_live);

  // initialize listviews
  this.csHispeed.add(TEXT_INTERNATIONAL);
  // The device country goes in right after the international entry, ahead of the fixed countries.
  // Because insertCountry adds through CollectionX.addUnique, a device country that is also in the
  // fixed set stays only at this early position. Example: device country DE gives INTERNATIONAL,
  // DE, AT, JP, RU, TR, US.
  if (!StringX.isEmpty(RegionX.getDefaultCountryUpper()))
   insertCountry(csHispeed, RegionX.getDefaultCountryUpper());
  insertCountry(csHispeed, "AT");
  insertCountry(csHispeed, "DE");
  insertCountry(csHispeed, "JP");
  insertCountry(csHispeed, "RU");
  insertCountry(csHispeed, "TR");
  insertCountry(csHispeed, "US");

  this.csLive.add(TEXT_INTERNATIONAL);
  if (!StringX.isEmpty(RegionX.getDefaultCountryUpper()))
   insertCountry(csLive, RegionX.getDefaultCountryUpper());
  insertCountry(csLive, "AT");
  insertCountry(csLive, "DE");
  insertCountry(csLive, "JP");
  insertCountry(csLive, "RU");
  insertCountry(csLive, "TR");
  insertCountry(csLive, "US");

  // The car list holds translated names rather than enum names. The click handler maps the text
  // back through CompetitionType.parseName with this activity's translator, so the two must stay
  // in step.
  this.csCar.add(s(CompetitionType.DRAG_0_50_KMH.getRstring()));
  this.csCar.add(s(CompetitionType.DRAG_0_100_KMH.getRstring()));
  this.csCar.add(s(CompetitionType.DRAG_0_160_KMH.getRstring()));
  this.csCar.add(s(CompetitionType.DRAG_50_100_KMH.getRstring()));
  this.csCar.add(s(CompetitionType.DRAG_80_120_KMH.getRstring()));
  this.csCar.add(s(CompetitionType.DRAG_80_160_KMH.getRstring()));
  this.csCar.add(s(CompetitionType.DRAG_EIGHTMILE.getRstring()));
  this.csCar.add(s(CompetitionType.DRAG_QUARTERMILE.getRstring()));
  this.csCar.add(s(CompetitionType.RACE.getRstring()));
  int iTextsize = App.getTextSizeLarge();

  // show scrollbar
  Views.setScrollbarVisible(scrRoot, true);

  // item clicks to the listviews
  new Controls.ListviewX(getActivity(), R.id.top10_hispeed, csHispeed, 1, iTextsize)
  {
   @Override
   public void itemClick(int iId, String sText, View oItem)
   {
    // store global values for this activity in the session
    Session.top10_country = sText.equals(TEXT_INTERNATIONAL) ? "" : sText.substring(0, 2);

    // switch to next activity
    Intent oIntent = new Intent(Top10Act.this.getActivity(), Top10ViewAct.class);
    // Top10ViewAct receives the list type as an intent extra, while the country travels through
    // Session.
    oIntent.putExtra(Top10ViewAct.PARAM_TYPE, Top10ViewAct.TYPE_HISPEED);
    Top10Act.this.startActivity(oIntent);
   }
  };

  new Controls.ListviewX(getActivity(), R.id.top10_live, csLive, 1, iTextsize)
  {
   @Override
   public void itemClick(int iId, String sText, View oItem)
   {
    // store global values for this activity in the session
    Session.top10_country = sText.equals(TEXT_INTERNATIONAL) ? "" : sText.substring(0, 2);

    // switch to next activity
    Top10Act.this.startActivity(Top10LiveAct.class);
   }
  };

  new Controls.ListviewX(getActivity(), R.id.top10_car, csCar, 1, iTextsize)
  {
   @Override
   public void itemClick(int iId, String sText, View oItem)
   {
    // store global values for this activity in the session
    Session.top10list_competitiontype = CompetitionType.parseName(sText, Top10Act.this.getTranslator());
    Session.top10list_title = sText;

    // RACE is listed but only shows an access-denied alert. Every other type opens the drag list,
    // with the chosen type and its displayed title already stored in Session.
    if (Session.top10list_competitiontype == CompetitionType.RACE)
     Views.alert(Top10Act.this.getActivity(), Top10Act.this.s(R.string.accessdenied));

    else
    {
     // switch to next activity
     Top10Act.this.startActivity(Top10DragListAct.class);
    }
   }
  };

  // click events
  new Events.Click(findViewById(R.id.top10_back))
  {
   @Override
   public void click()
   {
    finish(true);
   }
  };

  // resize listviews
  Views.setListViewHeightAuto(this.lvwHispeed);
  // All three lists are sized after they have been filled and wrapped, and only after that is the
  // scroll view moved to the top.
  Views.setListViewHeightAuto(this.lvwCar);
  Views.setListViewHeightAuto(this.lvwLive);

  // position scrollview
  Views.scrollTop(this.scrRoot);
 }


 //-------------------------------------------------------------------------------------------------------------------
 private static void insertCountry(ArrayList<String> list, String country_code)
 {
  // Builds the display text from the code and the country name from RegionX. The duplicate check
  // in addUnique compares this whole string.
  String sItem = country_code + " - " + RegionX.getCountryname(country_code);
  CollectionX.addUnique(list, sItem);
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
  // No components are registered; returns null.
  return null;
 }
}
