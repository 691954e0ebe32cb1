/*
 * Holds the result of the latest checkAlarm pass in static fields. set stores all values and marks
 * the result as existing; reset clears it to no alarm, no alert, a null distance and empty
 * strings. Speech, vote and sound checks read whatever the last pass stored.
 */
package at.velsanor.radar.engine;

public class Nearest
{
	/**
	 * True only between a set call and the next reset; setAlert and setDistance do not change it.
	 */
	private static boolean bExists;
	private static boolean bAlert;
	private static Alarm oAlarm;
	private static Integer iDistance;
	private static String sType = "";
	private static String sPosition = "";

	public static boolean isAlert()
	{
		return bAlert;
	}

	public static void set(boolean bAlert, Alarm oAlarm, Integer iDistance, String sType, String sPosition)
	{
		Nearest.bExists = true;
		Nearest.oAlarm = oAlarm;
		Nearest.bAlert = bAlert;
		Nearest.iDistance = iDistance;
		Nearest.sType = sType;
		Nearest.sPosition = sPosition;
	}
	
	public static void reset()
	{
		Nearest.bExists = false;
		Nearest.bAlert = false;
		Nearest.oAlarm = null;
		Nearest.iDistance = null;
		Nearest.sType = "";
		Nearest.sPosition = "";
	}

	public static boolean exists() 
	{
		return bExists;
	}

	public static Alarm getAlarm() 
	{
		return oAlarm;	
	}

	public static String getType() 
	{
		return sType;
	}

	public static String getPosition() 
	{
		return sPosition;
	}

	public static Integer getDistance() 
	{
		return iDistance;	
	}

	public static void setAlert(boolean bAlert) 
	{
		Nearest.bAlert = bAlert;
	}

	public static void setDistance(Integer iDistance) 
	{
		Nearest.iDistance = iDistance;
	}
}
