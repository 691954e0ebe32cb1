/*
 * Shows emergency phone numbers together with the current position and address. onCreateEx binds
 * six text views and calls locate(). When a GPS fix is valid, locate() stores the formatted
 * coordinates and starts a reverse geocoder. It then picks the ambulance and police numbers for
 * the settings country from the table built by createNumbers() and shows everything through
 * updateControls(). When the geocoder answers, its callback replaces city, street and country,
 * looks the numbers up again for the located country and refreshes the views. The String fields
 * are the state shared between these steps, and updateControls() only copies them into the views.
 */
package at.velsanor.radar;

import android.widget.TextView;

import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.GeoAddress;
import at.velsanor.tools.android.LocationX;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.http.AsyncRequestGeocoder;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;
import java.util.HashMap;

public class SosAct extends ActivityX
{
 //-- constants --
 private static final Logger LOGGER = Logex.getLogger(SosAct.class);
 /**
  * Separator inside each table value: the ambulance number comes before it and the police number
  * after it, as in "112;133".
  */
 private static final String NUMSEP = ";";

 //-- globals --
 private TextView txtAmbulance, txtPolice, txtLat, txtLon, txtCity, txtStreet;
 /**
  * These start empty, so the views show blank text for anything not found. An empty sCountry is
  * what makes locate() fall back to the settings country.
  */
 private String sAmbulance = "", sPolice = "", sLat = "", sLon = "", sCity = "", sStreet = "", sCountry = "";

 //--------------------------------------------------------------------------------------------------------------------
 @Override
 protected int getLayoutId()
 {
  return R.layout.activity_sos;
 }


 //-------------------------------------------------------------------------------------------------------------------
 @Override
 protected void onCreateEx()
 {
  // activate controls
  AndroidX.setKeepScreenOn(getActivity(), true);

  // The six views must be bound before locate() runs, because locate() ends with updateControls(),
  // which writes into all of them.
  this.txtAmbulance = (TextView) findViewById(R.id.sos_ambulance);
  this.txtPolice = (TextView) findViewById(R.id.sos_police);
  this.txtLat = (TextView) findViewById(R.id.sos_lat);
  this.txtLon = (TextView) findViewById(R.id.sos_lon);
  this.txtCity = (TextView) findViewById(R.id.sos_city);
  this.txtStreet = (TextView) findViewById(R.id.sos_street);

  // click events
  new Events.Click(findViewById(R.id.sos_back))
  {
   @Override
   public void click()
   {
    finish(true);
   }
  };

  // determine where we are
  locate();
 }


 //-------------------------------------------------------------------------------------------------------------------
 private void updateControls()
 {
  // All six fields are copied in one go. locate() calls it once the numbers are set, and the
  // geocoder callbacks call it again with the address.
  this.txtAmbulance.setText(sAmbulance);
  this.txtPolice.setText(sPolice);
  this.txtLat.setText(sLat);
  this.txtLon.setText(sLon);
  this.txtCity.setText(sCity);
  this.txtStreet.setText(sStreet);
 }


 //-------------------------------------------------------------------------------------------------------------------
 private void locate()
 {
  // An exception from the location, settings or table calls lands in the catch below and skips the
  // final updateControls(), so the views keep whatever text they already had.
  try
  {
   // determine gps position
   if(LocationX.isGpsValid())
   {
    sLat = LocationX.getLatFormatted();
    sLon = LocationX.getLonFormatted();

    // The geocoder works from the raw coordinates, while the views get the formatted strings read
    // just above. The callbacks below write back into the same fields that locate() uses.
    new AsyncRequestGeocoder(getActivity(), LocationX.getLat(), LocationX.getLon())
    {
     @Override
     public void onGeocodeSuccess(GeoAddress address)
     {
      sCountry = address.getCountryCode();
      sCity = address.getCity();
      sStreet = address.getStreetFull();
      // The located country replaces the numbers that locate() took from the settings country.
      String sItem = createNumbers().get(sCountry);
      // A country missing from the table leaves the numbers chosen earlier in place rather than
      // blanking them.
      if (sItem != null)
      {
       sAmbulance = StringX.index(sItem, NUMSEP, 0);
       sPolice = StringX.index(sItem, NUMSEP, 1);
      }
      updateControls();
     }

     @Override
     public void onGeocodeError(Throwable e)
     {
      // On failure the coordinates and settings-country numbers already stored are shown again
      // unchanged, and city and street stay as they were.
      LOGGER.error(e);
      updateControls();
     }
    };
   }

   // determine country from location or user settings
   if (StringX.isEmpty(sCountry))
    sCountry = Set.getString(Set.USER_COUNTRY);

   // determine sos numbers for country
   if (!StringX.isEmpty(sCountry))
   {
    // Example: with country "AT" the entry "112;133" gives ambulance 112 and police 133.
    String sItem = createNumbers().get(sCountry);
    if (sItem != null)
    {
     sAmbulance = StringX.index(sItem, NUMSEP, 0);
     sPolice = StringX.index(sItem, NUMSEP, 1);
    }
   }
   // Shows coordinates and numbers at once, before any address is known. City and street fill in
   // when the geocoder callback runs.
   updateControls();
  }
  catch(Exception e)
  {
   LOGGER.error(e);
   LOGGER.showError();
  }
 }


 //-------------------------------------------------------------------------------------------------------------------
 private HashMap<String, String> createNumbers()
 {
  // A new map is built on every call, so locate() and the geocoder callback each build their own.
  // Keys are upper-case two-letter country codes, matched exactly against the settings value or
  // the geocoder's country code.
  HashMap<String, String> oNumbers = new HashMap<>();

  oNumbers.put("AE", "998;999");         // United Arab Emirates
  oNumbers.put("AL", "127;129");         // Albania
  oNumbers.put("AM", "103;102");         // Armenia
  oNumbers.put("AR", "107;101");         // Argentina
  oNumbers.put("AT", "112;133");         // Austria
  oNumbers.put("AU", "000;000");         // Australia
  oNumbers.put("AZ", "103;126");         // Azerbaijan
  oNumbers.put("BA", "124;122");         // Bosnia and Herzegovina
  oNumbers.put("BE", "112;101");         // Belgium
  oNumbers.put("BG", "112;166");         // Bulgaria
  oNumbers.put("BO", "118;110");         // Bolivia
  oNumbers.put("BR", "192;190");         // Brazil
  oNumbers.put("CA", "911;911");         // Canada
  oNumbers.put("CH", "112;117");         // Switzerland
  oNumbers.put("CL", "131;133");         // Chile
  oNumbers.put("CN", "120;110");         // China
  oNumbers.put("CO", "132;156");         // Colombia
  oNumbers.put("CR", "911;911");         // Costa Rica
  oNumbers.put("CY", "112;199");         // Cyprus
  oNumbers.put("CZ", "112;158");         // Czech Republic
  oNumbers.put("DE", "112;110");         // Germany
  oNumbers.put("DK", "112;114");         // Denmark
  oNumbers.put("DO", "911;911");         // Dominican Republic
  oNumbers.put("EC", "911;101");         // Ecuador
  oNumbers.put("EE", "112;110");         // Estonia
  oNumbers.put("EG", "112;");            // Egypt
  oNumbers.put("ES", "112;092");         // Spain
  oNumbers.put("FI", "112;112");         // Finland
  oNumbers.put("FR", "112;17");          // France
  oNumbers.put("GE", "112;122");         // Georgia
  oNumbers.put("GR", "112;112");         // Greece
  // HashMap.put replaces the value of a key already present, so for a code listed twice, such as
  // GR here, the later line is the one looked up.
  oNumbers.put("GR", "112;100");         // Greece
  oNumbers.put("GT", "122;120");         // Guatemala
  oNumbers.put("HN", "911;911");         // Honduras
  oNumbers.put("HT", "118;118");         // Haiti
  oNumbers.put("HU", "112;107");         // Hungary
  oNumbers.put("HR", "112;192");         // Croatia
  oNumbers.put("ID", "112;110");         // Indonesia
  oNumbers.put("IS", "112;112");         // Iceland
  oNumbers.put("IL", "112;100");         // Israel
  oNumbers.put("IN", "112;100");         // India
  oNumbers.put("IR", "115;110");         // Iran
  oNumbers.put("IS", "112;112");         // Iceland
  oNumbers.put("IT", "112;113");         // Italy
  oNumbers.put("JM", "110;119");         // Jamaica
  oNumbers.put("JO", "112;911");         // Jordan
  oNumbers.put("JP", "119;110");         // Japan
  oNumbers.put("KR", "119;112");         // South Korea
  oNumbers.put("KZ", "112;102");         // Kazakhstan
  oNumbers.put("LK", "110;119");         // Sri Lanka
  oNumbers.put("LV", "112;112");         // Latvia
  oNumbers.put("LU", "112;113");         // Luxembourg
  oNumbers.put("MA", " 15;19");          // Morocco
  oNumbers.put("MC", "112;17");          // Monaco
  oNumbers.put("MD", "112;902");         // Moldavia
  oNumbers.put("ME", "112;122");         // Montenegro
  oNumbers.put("MK", "112;192");         // Macedonia
  oNumbers.put("MX", "066;066");         // Mexico
  oNumbers.put("MY", "999;999");         // Malaysia
  oNumbers.put("NO", "113;112");         // Norway
  oNumbers.put("NZ", "111;111");         // New Zealand
  oNumbers.put("PA", "911;911");         // Panama
  oNumbers.put("PE", "106;105");         // Peru
  oNumbers.put("PK", "112;15");          // Pakistan
  oNumbers.put("PL", "112;997");         // Poland
  oNumbers.put("PT", "112;112");         // Portugal
  oNumbers.put("PY", "911;911");         // Paraguay
  oNumbers.put("RO", "112;112");         // Romania
  oNumbers.put("RS", "112;192");         // Serbia
  oNumbers.put("RU", "112;02");          // Russia
  oNumbers.put("QA", "999;999");         // Qatar
  oNumbers.put("SA", "112;999");         // Saudi Arabia
  oNumbers.put("SE", "112;114114");      // Sweden
  oNumbers.put("SG", "995;999");         // Singapore
  oNumbers.put("SI", "112;113");         // Slovenia
  oNumbers.put("SK", "112;158");         // Slovakia
  oNumbers.put("SM", "118;113");         // San Marino
  oNumbers.put("SV", "911;911");         // El Salvador
  oNumbers.put("TH", "112;191");         // Thailand
  oNumbers.put("TN", "190;197");         // Tunisia
  oNumbers.put("TR", "112;155");         // Turkey
  oNumbers.put("TW", "119;110");         // Taiwan
  oNumbers.put("GB", "112;112");         // United Kingdom
  oNumbers.put("US", "911;911");         // United States
  oNumbers.put("UY", "911;911");         // Uruguay
  oNumbers.put("VE", "171;171");         // Venezuela

  return oNumbers;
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
  // No components are registered for this screen; the method returns null rather than an empty
  // list.
  return null;
 }
}
