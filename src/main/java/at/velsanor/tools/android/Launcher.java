package at.velsanor.tools.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.RegionX;
import at.velsanor.tools.java.StringX;

/**
 * Static helpers that start other apps and screens. Every public method catches its own
 * exceptions, so no failure reaches the caller.
 */
public final class Launcher
{
  public static final String						PACKAGE_AMAZON_MP3						= "com.amazon.mp3";
  public static final String						PACKAGE_GOOGLE_PLAYMUSIC			= "com.google.android.music";
  public static final String						PACKAGE_GOOGLE_VOICE					= "com.google.android.voicesearch";
  public static final String						PACKAGE_ADOBE_READER					= "com.adobe.reader";
  
  private static final Logger           LOGGER                        = Logex.getLogger(Launcher.class);													// Logger

  private Launcher()
  {
  }

  /**
   * Launch Android activity
   * @param abBody Activity context
   * @param acTarget Target activity
   * @param abHistory Put activity into application history
   */
  public static final void launchActivity(Activity abBody, Class<?> acTarget, boolean abHistory)
  {
    try
    {
      Intent oIntent = new Intent(abBody, acTarget);
      if (abHistory)
      {
        // With history the target starts with request code 0, so the caller's onActivityResult
        // receives its result under code 0.
        abBody.startActivityForResult(oIntent, 0);
      }
      else
      {
        // Without history the flags are replaced rather than added, and the target starts without
        // a result.
        oIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        abBody.startActivity(oIntent);
      }
    }
    catch (Exception e)
    {
      // A failure is logged and shown to the user, and the caller carries on.
      LOGGER.error(e);
      LOGGER.showError();
    }
  }  
  
  /**
   * Launch Adobe Reader or PlayStore
   * @param abContext Application context
   * @param asPath Path to document
   */
  public static final void launchAdobeReader(Activity abContext, String asPath)
  {
    try
    {
      Uri oURI = Uri.parse(asPath);
      Intent oIntent = new Intent();
      oIntent.setClassName(PACKAGE_ADOBE_READER, PACKAGE_ADOBE_READER + ".AdobeReader");
      oIntent.setAction(Intent.ACTION_VIEW);
      // Any failure to start the reader, such as it not being installed, goes to the catch below
      // and opens its store page instead.
      oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      oIntent.setDataAndType(oURI, "application/pdf");
      abContext.startActivity(oIntent);
    }
    catch (Exception e)
    {
      // No error is shown here, because the store page stands in for the reader.
      launchMarket(abContext, PACKAGE_ADOBE_READER);
    }
  }

  /**
   * Launch file
   * @param abContext Application context
   * @param asFile File to launch
   * @param asMIME MIME type
   * @return Success
   */
  public static final boolean launchFile(Activity abContext, String asFile, String asMIME)
  {
    boolean bResult = false;
    try
    {
      Uri oURI = Uri.parse(asFile);
      Intent oIntent = new Intent(Intent.ACTION_VIEW);
      oIntent.setDataAndType(oURI, asMIME);
      oIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The result becomes true only if startActivity returned without throwing.
      abContext.startActivity(oIntent);
      // Success
      bResult = true;
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
    return bResult;
  }
  
  /**
   * Launch Google Map
   * @param abContext Application context
   * @param asAddress Address
   */
  public static final void launchMapAddress(Activity abContext, String asAddress)
  {
    try
    {
      // Only spaces are turned into '+'. Other characters reach Uri.parse unchanged, e.g. "Main St
      // 5" gives "geo:0,0?q=Main+St+5".
      Uri oURI = Uri.parse("geo:0,0?q=" + StringX.replace(asAddress, " ", "+"));
      Intent oIntent = new Intent(android.content.Intent.ACTION_VIEW, oURI);
      abContext.startActivity(oIntent);
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }
  
  /**
   * Launch Google Map
   * @param abContext Application context
   * @param adLat Latitude
   * @param adLon Longitude
   * @param asName Name
   */
  public static final void launchMapWgs(Activity abContext, double adLat, double adLon, String asName)
  {
    try
    {
      String sLat = StringX.formatDot(adLat, "0.00000");
      String sLon = StringX.formatDot(adLon, "0.00000");
      // A '?' in the name would start another query part in the geo URI, so it is removed. For
      // 48.2, 16.37 and "Home" the URI is "geo:48.20000,16.37000?q=48.20000,16.37000(Home)".
      asName = StringX.replace(asName, "?", "");
      Uri oURI = Uri.parse("geo:" + sLat + "," + sLon + "?q=" + sLat + "," + sLon + "(" + asName + ")");
      Intent oIntent = new Intent(android.content.Intent.ACTION_VIEW, oURI);
      abContext.startActivity(oIntent);
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }

  /**
   * Launch market
   * @param abContext Application context
   * @param asPackagename For an application, the java package name (example 'com.android.chrome')
   */
  public static final void launchMarket(Activity abContext, String asPackagename)
  {
    try
    {
      Uri oURI = Uri.parse("market://details?id=" + asPackagename);
      Intent oIntent = new Intent(android.content.Intent.ACTION_VIEW, oURI);
      // NO_HISTORY keeps the store page out of the back stack. NEW_TASK starts it in its own task.
      oIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
      abContext.startActivity(oIntent);
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }
  
  /**
   * Launch package
   * @param abContext Application context
   * @param asPackagename Package to launch
   * @return Success
   */
  public static final boolean launchPackage(Activity abContext, String asPackagename)
  {
    boolean bResult = false;
    try
    {
      // Check params
      if (abContext == null)
      {
        // These checks throw inside the try, so a null argument or context is logged and shown and
        // the method returns false.
        throw new NullPointerException("Activity must not be null: " + asPackagename);
      }
      if (abContext.getApplicationContext() == null)
      {
        throw new NullPointerException("Activity.ApplicationContext must not be null: " + asPackagename);
      }
      if (abContext.getApplicationContext().getPackageManager() == null)
      {
        throw new NullPointerException("Activity.ApplicationContext.PackageManager must not be null: " + asPackagename);
      }

      // Launch program
      Intent oIntent = abContext.getApplicationContext().getPackageManager().getLaunchIntentForPackage(asPackagename);
      // A null launch intent means the package is missing or has no launcher activity.
      if (oIntent != null)
      {
        abContext.getApplicationContext().startActivity(oIntent);
        // Success
        bResult = true;
      }
      else
      {
        // This case shows an error without logging an exception, and the result stays false.
        LOGGER.showError();
      }
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
    return bResult;
  }
  
  /**
   * Launch package OR launch PlayStore if package does not exist
   * @param abContext Application context
   * @param asPackagename Package to launch
   */
  public static final void launchPackageOrMarket(Activity abContext, String asPackagename)
  {
    // If the launch fails, the user sees the error from launchPackage and the store page opens for
    // the same package name.
    if (!launchPackage(abContext, asPackagename))
    {
      launchMarket(abContext, asPackagename);
    }
  }
  
  /**
   * Launch standard sms app
   * @param abContext Application context
   */
  public static final void launchSMS(Activity abContext)
  {
    try
    {
      Intent oSMSIntent = new Intent(android.content.Intent.ACTION_VIEW);
      oSMSIntent.setData(Uri.parse("sms:"));
      abContext.startActivity(oSMSIntent);
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }
  
  /**
   * Launch sygic navigation
   * @param abContext Application context
   * @param asCountry Country name or 2 letter ISO code
   * @param asCity Name of city
   * @param asStreet Name of street
   * @param asHousenumber House number
   */
  public static final void launchSygic(Activity abContext, String asCountry, String asCity, String asStreet, String asHousenumber)
  {
    try
    {
      if (asCountry != null)
      {
        if (asCountry.length() == 2)
        {
          // Only a two-letter code is converted, e.g. "at" to "AUT". Longer names pass through as
          // given.
          asCountry = RegionX.getISO3CountryUpper(asCountry);
          asCountry = StringX.upper(asCountry);
        }
      }
      // The empty field between city and street must stay, because the fields are positional and
      // separated by '|'.
      String sURL = "http://com.sygic.aura/address|" + StringX.ifNull(asCountry) + "|" + StringX.ifNull(asCity) + "||" + StringX.ifNull(asStreet) + "|" + StringX.ifNull(asHousenumber) + "|drive";      
      launchURL(abContext, sURL);
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }
  
  /**
   * Launch URL
   * @param abContext Application context
   * @param asURL URL
   */
  public static final void launchURL(Activity abContext, String asURL)
  {
    try
    {
      // A null or empty URL is ignored without any message.
      if (!StringX.isEmpty(asURL))
      {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(asURL));
        abContext.startActivity(intent);
      }
    }
    catch(Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }
}
