/*
 * Reads device identity and display orientation from Android system APIs. The Android id and Wi-Fi
 * MAC getters turn an empty value into null so callers test only for null, while getDeviceModel
 * falls back to an empty string when reading build data fails. isDisplayRotationWide builds on
 * getDisplayRotation to classify the current rotation.
 */
package at.velsanor.tools.android;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.StringX;

public final class Hardware
{
	private static final Logger LOGGER = Logex.getLogger(Hardware.class);

	private Hardware() {}
	
	/**
	 * Hardware device model
	 * @return hardware device model
	 */
	public static final String getDeviceModel()
	{
		String sResult = "";
		try
		{
			String manufacturer = StringX.ifNull(Build.MANUFACTURER);
			String model = StringX.ifNull(Build.MODEL);
			// Avoids repeating the maker: maker "Foo" with model "Foo X1" gives "Foo X1", and
			// model "X1" also gives "Foo X1".
			if (model.startsWith(manufacturer))
			{
				sResult = StringX.capitalize(model);
			}
			else
			{
				sResult = StringX.capitalize(manufacturer) + " " + model;
			}
		}
		catch(Exception e)
		{
			// Any failure is logged and the empty string is returned.
			LOGGER.error(e);
		}
		return sResult;
	}
	
	
	/**
	 * Android-Id
	 * @return Android-Id
	 */
	public static final String getAndroidId()
	{
		String sResult;
		
		// Uses the activity returned by AndroidX.getRecentActivity for its content resolver, so
		// one must be available at call time.
		sResult = Settings.Secure.getString(AndroidX.getRecentActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
		if (StringX.isEmpty(sResult))
		{
			sResult = null;
		}
		return sResult;
	}

	
	/**
	 * Android serial number
	 * @return Android serial number
	 */
	public static final String getAndroidSerial()
	{
		String sResult = StringX.ifEmpty(Build.SERIAL, null);
		return sResult;
	}

	
	/**
	 * get the MacAddress
	 * @param activity for android-api
	 * @return MacAddress
	 */
	public static final String getWifiMacAddress(Activity activity)
	{
		String		sResult;
		WifiInfo	oInfo;
		WifiManager	oManager;
		
		oManager = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
		oInfo = oManager.getConnectionInfo();
		sResult = oInfo.getMacAddress();
		// An empty address is returned as null, matching getAndroidId.
		if(StringX.isEmpty(sResult))
		{
			sResult = null;
		}
		return sResult;
	}
	
	
	/**
	 * 
	 * @param activity activity
	 * @return int of app rotation as defined in {@link Surface}
	 */
	public static final int getDisplayRotation(Activity activity)
	{
		int iRotation = 0;
		// A null activity yields 0, the value of Surface.ROTATION_0, so it counts as not wide.
		if (activity != null)
		{
			WindowManager	oWM;
			Display			oDisplay; 
			
			oWM = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
			oDisplay = oWM.getDefaultDisplay();
			iRotation = oDisplay.getRotation();
		}
		return iRotation;
	}
	
	
	
	/**
	 * determine if display (rotation) is wide (landscape)
	 * @param activity activity
	 * @return true if wide
	 */
	public static final boolean isDisplayRotationWide(Activity activity)
	{
		boolean bResult;
		
		bResult = true;
		// Cases fall through in pairs: ROTATION_0 and ROTATION_180 give false, ROTATION_90 and
		// ROTATION_270 give true, and any other value gives false, so the initial true is always
		// overwritten.
		switch(getDisplayRotation(activity))
		{
			case Surface.ROTATION_0				: ;
			case Surface.ROTATION_180 : bResult = false; break;
			case Surface.ROTATION_90  : ;
			case Surface.ROTATION_270 : bResult = true;  break;
			default                   : bResult = false; break;
		}
		return bResult;
	}
}
