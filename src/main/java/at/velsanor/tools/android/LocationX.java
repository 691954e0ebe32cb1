package at.velsanor.tools.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;

import at.velsanor.tools.android.appsettings.AppSettings;
import at.velsanor.tools.android.appsettings.DoubleField;
import at.velsanor.tools.android.appsettings.IntegerField;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.DateX;
import at.velsanor.tools.java.DoubleX;
import at.velsanor.tools.java.StringX;
import at.velsanor.tools.java.UnitX;

import java.util.Date;

/**
 * Static GPS state shared by the whole app. It is filled by one listener between start() and
 * stop() and read through the getters.
 */
public final class LocationX
{
  private static final String						CLASS                             = "at.velsanor.tools.android.LocationX";
  private static final Logger           LOGGER                            = Logex.getLogger(LocationX.class);

  public static final int               COORD_DIGITS                      = 5;
  public static final String						FORMAT_COORD                      = "##0.00000";

  // Maximum plausible speed in km/h
  private static final int							MAX_SPEED						= 299;

  // Store last known GPS position
  private static final DoubleField			S_LAT                             = new DoubleField(CLASS + ".Lat", 0d);
  private static final DoubleField			S_LON                             = new DoubleField(CLASS + ".Lon", 0d);
  private static final IntegerField			S_ALT                             = new IntegerField(CLASS + ".Alt", 0);
  private static final IntegerField 		S_DIRECTION                       = new IntegerField(CLASS + ".Direction", 0);
  private static final IntegerField			S_SPEED                           = new IntegerField(CLASS + ".Speed", 0);

  /**
   * Cached for 8 seconds by isSystemProviderEnabled().
   */
  private static boolean								bSystemProviderEnabled;						// Location preferences are enabled in the system
  private static Date										tSystemProviderEnabledCache;      // Result cache for provider enabled

  // GPS values
  private static LocationManager				oLocManager;											// GPS location manager
  private static Location								oLocation;												// Most recent location fix
  private static double									dLat;															// Latitude
  private static double									dLon;															// Longitude
  private static int										iAlt;															// GPS altitude
  private static int										iDirection;												// GPS direction in degrees
  private static int										iSpeed;														// GPS speed KM/H
  private static double									dMeters;													// Meters moved last second
  private static Date										tUpdate;														// Time of fix
  private static Hook										oHook;													    // Optional event listener
  private static CustomLocationListener oListener = new CustomLocationListener(); // Callback listener
  
  /**
   * The settings are set on each fix, but save() is called only on every 30th. At the 1000 ms
   * request interval that is about every 30 seconds.
   */
  private static int										iSaveCounter = 0;                 // Save settings every 30 updates to improve performance

  // Values of previous fix for interpolation
  private static double									dPrevLat;                         // Latitude of previous fix
  private static double									dPrevLon;                         // Longitude of previous fix
  private static int										iPrevSpeed;                       // KMH of previous fix
  private static Date                   tPrevUpdate;                      // Time of previous fix
  private static double									dIncLat;						      				// Calculated latitude for partial movement
  private static double									dIncLon;						      				// Calculated longitude for partial movement
  private static int										iIncSpeedKMH;					      				// Calculated km/h for partial movement
  
  private static AppSettings            oSettings;                        // App settings

  /**
   * Start GPS listener.
   * @param abBody Host
   * @param abHook Optional hook
   */
  public static final void start(Activity abBody, Hook abHook)
  {
    try
    {
      // Store hook
      oHook = abHook;
      
      // Start listener (if not already)
      if (oLocManager == null)
      {
        oLocManager = (LocationManager)abBody.getSystemService(Context.LOCATION_SERVICE);
        // Asks for updates at most every 1000 ms with no minimum distance. Only the first call
        // registers; later calls just replace the hook.
        oLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, oListener);
      }
      
      // Create settings
      if (oSettings == null)
      {
        // Created once, with an empty settings name. It is read by getLastKnownLat/Lon.
        oSettings = new AppSettings(abBody, ""); // Application settings
      }
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }
  
  /**
   * Stop GPS listener
   */
  public static final void stop()
  {
    try
    {
      // Clean up
      if (oLocManager != null)
      {
        // After stop(), the next start() registers the listener again.
        oLocManager.removeUpdates(oListener);
      }
      // Keep the last known position that the 30-fix rhythm has not written yet
      if (oSettings != null)
      {
        oSettings.save();
      }
      
      // Clear
      oLocManager = null;
      oHook = null;
      oSettings = null;
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }
  
  /**
   * Disable GPS values
   */
  private static final void disable()
  {
    try
    {
      // Clear values
      oLocation = null;
      dLat = 0;
      dLon = 0;
      iAlt = 0;
      iDirection = 0;
      iSpeed = 0;
      dMeters = 0;

      // Notify hook
      if (oHook != null)
      {
        oHook.onDisable();
      }
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }

  /**
   * Check whether the GPS provider is enabled in the system.
   * The result is cached for a few seconds.
   * @return Success
   */
  public static final boolean isSystemProviderEnabled()
  {
    // Cache result 
    try
    {
      // Check again if timer has expired
      if ((tSystemProviderEnabledCache == null) || (DateX.diffSeconds(tSystemProviderEnabledCache, new Date()) > 8))
      {
        // Get GPS provider
        bSystemProviderEnabled = ((oLocManager != null) && (oLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)));
        // Update cache
        tSystemProviderEnabledCache = new Date();
      }
    }
    catch (Exception e)
    {
      LOGGER.error(e);
    }
    // Return cached value
    return bSystemProviderEnabled;
  }

  /**
   * Status of GPS.
   * Checks whether the most recent GPS fix is valid and up to date.
   * @return Success
   */
  public static final boolean isGpsValid()
  {
    boolean bResult = false;
    try
    {
      // Valid needs a fix, lat and lon each outside ±0.001 (zero means cleared), and a fix at most
      // 3 seconds old.
      if ((oLocation != null) &&
          ((getLat() < -0.001d) || (getLat() > 0.001d)) &&
          ((getLon() < -0.001d) || (getLon() > 0.001d)) &&
          (tUpdate != null) &&
          (DateX.diffSeconds(tUpdate, new Date()) <= 3))
      {
        bResult = true;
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
   * Get GPS latitude
   * @return Lat
   */
  public static final double getLat()
  {
    return DoubleX.roundDigits(dLat, COORD_DIGITS);
  }

  /**
   * Get GPS longitude
   * @return Lon
   */
  public static final double getLon()
  {
    return DoubleX.roundDigits(dLon, COORD_DIGITS);
  }

  /**
   * Get GPS altitude
   * @return Altitude in meters
   */
  public static final int getAltitude()
  {
    return iAlt;
  }

  /**
   * Get GPS direction
   * @return Direction in degrees (0=north)
   */
  public static final int getDirection()
  {
    return iDirection;
  }

  /**
   * Get meters moved in the last second
   * @return Meters moved
   */
  public static final double getMeters()
  {
    return dMeters;
  }

  /**
   * Get speed (valid or last known value)
   * @return Speed
   */
  public static final int getSpeed()
  {
    // Capped, e.g. a stored 320 is returned as 299.
    return (iSpeed < MAX_SPEED) ? iSpeed : MAX_SPEED;
  }
  
  /**
   * Get speed (only valid value!)
   * @return Speed
   */
  public static final String getSpeedFormatted()
  {
    // Shows 0 rather than a stale value when the fix is invalid.
    return UnitX.formatSpeedMetric(isGpsValid() ? getSpeed() : 0);
  }
  
  /**
   * Get speed in miles per hour
   * @return Mile per hour
   */
  public static final int getSpeedMIH()
  {
    return (int)UnitX.convert(getSpeed(), UnitX.Conversion.KMH_TO_MIH);
  }
  
  /**
   * Get speed in miles (imperial units, only valid value!)
   * @return Speed
   */
  public static final String getSpeedMIHFormatted()
  {
    return UnitX.formatSpeedImperial(isGpsValid() ? getSpeedMIH() : 0);
  }

  /**
   * Latitude as string with 5 decimal positions
   * @return Latitude as string
   */
  public static final String getLatFormatted()
  {
    return StringX.format(getLat(), FORMAT_COORD);
  }

  /**
   * Longitude as string with 5 decimal positions
   * @return Longitude as string
   */
  public static final String getLonFormatted()
  {
    return StringX.format(getLon(), FORMAT_COORD);
  }

  /**
   * Get last known Lat
   * @return Lat
   */
  public static final double getLastKnownLat()
  {
    // This throws if start() has not created the settings.
    return oSettings.getDouble(S_LAT);
  }

  /**
   * Get last known Lon
   * @return Lon
   */
  public static final double getLastKnownLon()
  {
    return oSettings.getDouble(S_LON);
  }  
  
  /**
   * Calculate position using last known position and speed
   */
  public static final void calculatePosition()
  {
    // No call to isGPSValid() to be used during start phase (needs min-speed)
    Date tNow = new Date();
    
    // Valid data?
    if ((getSpeed() >= 3) && (tUpdate != null) && (tPrevUpdate != null))
    {
      int iDiffMS = (int) DateX.diffMillis(tUpdate, tNow);
      int iPrevDiffMS = (int) DateX.diffMillis(tUpdate, tPrevUpdate);
      // Sensible delta between previous and current position?
      if ((iDiffMS >= 50) && (iDiffMS <= (iPrevDiffMS - 50)))
      {
        // Calculate how far we already moved into the potential difference of current vs previous position
        double dFactor = (double) iDiffMS / iPrevDiffMS;

        // Double x = x_0 + delta * t
        dIncLat = dLat + (dLat - dPrevLat) * dFactor; 
        dIncLon = dLon + (dLon - dPrevLon) * dFactor; 
        iIncSpeedKMH = (int) (getSpeed() + (getSpeed() - iPrevSpeed) * dFactor); 
        
        // Debug
        LOGGER.debug("calculatePosition: Fix: Lat=" + dLat + " | Lon=" + dLon + " | Speed=" + getSpeed());
        LOGGER.debug("calculatePosition: Inc: Lat=" + dIncLat + " | Lon=" + dIncLon + " | Speed=" + iIncSpeedKMH);
      }
    }
  }
  
  /**
   * Calculate relative time at which the target speed is reached
   * @param aiPreviousSpeed Previous speed
   * @param aiCurrentSpeed Current speed
   * @param aiTargetSpeed Target speed
   * @return Time fraction between previous and current speed
   */
  public static final float calculateTimeFromAcceleration(int aiPreviousSpeed, int aiCurrentSpeed, int aiTargetSpeed)
  {
    // Fraction of the previous-to-current interval at which the target speed is met, e.g. prev 40,
    // current 60, target 50 gives 0.5. Equal prev and current give Infinity or NaN in float, not
    // an exception.
    float dAcc = aiTargetSpeed - aiPreviousSpeed;
    float dQuotient = aiCurrentSpeed - aiPreviousSpeed;
    float dResult = dAcc / dQuotient;
    return dResult;
  }
  
  /**
   * Calculate relative time at which the target distance is reached
   * @param aiDeltaPrevious Previous distance
   * @param aiDeltaCurrent Current distance
   * @param aiDeltaTarget Target distance
   * @return Time fraction between previous and current distance
   */
  public static final float calculateTimeFromDistance(int aiDeltaPrevious, int aiDeltaCurrent, int aiDeltaTarget)
  {
    // E.g. prev 100, current 40, target 70 gives -30 / -60 = 0.5. Equal prev and current give
    // Infinity or NaN.
    float dDistance = aiDeltaTarget - aiDeltaPrevious; // How far to drive to reach target - may also be negative
    float dMaxDistance = aiDeltaCurrent - aiDeltaPrevious; // Distance covered over previous and current delta
    float dResult = dDistance / dMaxDistance; // Calculate
    return dResult;
  }
  
  /**
   * Calculate distance
   * @param adLat1 Latitude
   * @param adLon1 Longitude
   * @param adLat2 Latitude
   * @param adLon2 Longitude
   * @return Distance
   */
  public static final double calculateDistance(double adLat1, double adLon1, double adLat2, double adLon2)
  {
    float[] aiDistance = {0,0,0};
    // distanceBetween writes the distance in meters to index 0. The other slots receive bearings
    // and are ignored.
    Location.distanceBetween(adLat1, adLon1, adLat2, adLon2, aiDistance);
    return aiDistance[0];
  }
  
  /**
   * Launch system location settings
   * @param abBody Host
   */
  public static final void launchSytemSettings(Activity abBody)
  {
    try
    {
      Intent oIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
      abBody.startActivity(oIntent);
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }
  
  /**
   * Basic Hook
   */
  public static abstract class Hook
  {
    /**
     * Called when a fresh GPS position is available
     */
    public abstract void onUpdate();
    
    /**
     * Called when GPS is disabled or unavailable
     */
    public abstract void onDisable();
    
    /**
     * Called when GPS hardware is turned on
     */
    public abstract void onEnable();
  }

  /**
   * LocationListener
   */
  private static final class CustomLocationListener implements LocationListener
  {
    @Override
    public void onLocationChanged(Location loLocation)
    {
      try
      {
        // Backup previous
        dPrevLat = dLat;
        dPrevLon = dLon;
        iPrevSpeed = iSpeed;
        tPrevUpdate = tUpdate;

        // Get attributes
        oLocation = loLocation;
        // The previous values are copied first, so the prev and current pair always spans two
        // consecutive fixes.
        dLat = DoubleX.roundDigits(oLocation.getLatitude(), COORD_DIGITS);
        dLon = DoubleX.roundDigits(oLocation.getLongitude(), COORD_DIGITS);
        iAlt = (int)oLocation.getAltitude();
        tUpdate = new Date();

        // Speed: discard implausible jumps
        boolean bValidSpeed = false;
        int iNewSpeed = (int)UnitX.convert(oLocation.getSpeed(), UnitX.Conversion.METERPERSECOND_TO_KMH);
        // Up to 160 km/h is always accepted. Up to 200 is accepted only within +20 of the last
        // speed, and up to 299 only within +15. Above 299 is always rejected. E.g. last 150: 175
        // is accepted, 180 is rejected.
        if (iNewSpeed <= 160)
        {
          // Any previous speed
          bValidSpeed = true;
        }
        else if ((iNewSpeed <= 200) && (iNewSpeed <= (iSpeed + 20)))
        {
          // Previous speed (+20)
          bValidSpeed = true;
        }
        else if ((iNewSpeed <= MAX_SPEED) && (iNewSpeed <= (iSpeed + 15)))
        {
          // Previous speed (+15)
          bValidSpeed = true;
        }

        // Set
        if (bValidSpeed)
        {
          iSpeed = iNewSpeed;
        }
        else
        {
          // On rejection the old speed is kept, but the position and time still come from the new
          // fix.
          LOGGER.warn("onLocationChanged: invalid GPS speed: old=" + iSpeed + ", new=" + iNewSpeed);
        }

        // Direction (only valid with min speed)
        if (iSpeed >= 4)
        {
          iDirection = (int)oLocation.getBearing();
        }
        // Meters per second, rounded to one decimal, equals meters moved in one second.
        dMeters = DoubleX.roundDigits(DoubleX.parse(oLocation.getSpeed()), 1);

        // Debug
        LOGGER.debug("onLocationChanged: GPS position: lon=" + dLon + " | lat=" + dLat + " | speed=" + iSpeed);

        // Store last known position
        if (oSettings != null)
        {
          oSettings.setDouble(S_LAT, dLat);
          oSettings.setDouble(S_LON, dLon);
          oSettings.setInteger(S_ALT, iAlt);
          oSettings.setInteger(S_SPEED, iSpeed);
          oSettings.setInteger(S_DIRECTION, iDirection);
          iSaveCounter++;
          if (iSaveCounter >= 30)
          {
            oSettings.save(); // Write to file every 30 updates
            iSaveCounter = 0;
          }
        }

        // Update hook?
        if (oHook != null)
        {
          oHook.onUpdate();
        }
      }
      catch (Exception e)
      {
        LOGGER.error(e);
        LOGGER.showError();
      }
    }

    @Override
    public void onProviderDisabled(String sProvider)
    {
      try
      {
        LocationX.disable();
      }
      catch (Exception e)
      {
        LOGGER.error(e);
        LOGGER.showError();
      }
    }

    @Override
    public void onProviderEnabled(String sProvider)
    {
      try
      {
        if (oHook != null)
        {
          oHook.onEnable();
        }
      }
      catch (Exception e)
      {
        LOGGER.error(e);
        LOGGER.showError();
      }
    }

    @Override
    public void onStatusChanged(String sProvider, int iStatus, Bundle oData)
    {
      // Disable GPS on any status other than 'available'
      if (iStatus != LocationProvider.AVAILABLE)
      {
        // Any status other than AVAILABLE clears the values. onProviderEnabled does not restore
        // them; the next fix does.
        LocationX.disable();
      }
    }
  };
}
