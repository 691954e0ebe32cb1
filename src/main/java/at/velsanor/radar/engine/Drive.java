/*
 * Keeps the driving state for alarm detection in static fields and static methods. start (or
 * setAlarms) creates the alarm store, and loadAlarms fills it asynchronously from the server
 * around the current or last known position. checkAlarm is run repeatedly: it picks the nearest
 * valid alarm that is visible at the current speed and lies inside a heading cone, or is
 * important, and publishes it to Nearest. getSpeechText, getVoteId, isAllowAlarmSound and vote
 * then read Nearest. start or setAlarms must run before checkAlarm or loadAlarms, because
 * getAlarms returns null until then.
 */
package at.velsanor.radar.engine;

import android.app.Activity;

import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.ContactX;
import at.velsanor.tools.android.LocationX;
import at.velsanor.tools.android.Sms;
import at.velsanor.tools.android.SmsFolder;
import at.velsanor.tools.android.SmsMessage;
import at.velsanor.tools.android.http.AsyncRequestJson;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.BooleanX;
import at.velsanor.tools.java.DateX;
import at.velsanor.tools.java.DoubleX;
import at.velsanor.tools.java.MathX;
import at.velsanor.tools.java.StringX;
import at.velsanor.tools.java.UnitX;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Drive
{
	private static final Logger LOGGER = Logex.getLogger(Drive.class);
	/**
	 * Alarm store shared by checkAlarm, loadAlarms and vote; null until start or setAlarms assigns
	 * it.
	 */
	private static Alarms oAlarms;
	/**
	 * User counts from the last server reply; each keeps its previous value when the reply lacks
	 * its key.
	 */
	private static int iActiveUsers;
	private static int iTotalUsers;
	/**
	 * Set to false when each loadAlarms begins and to true only after a reply has been parsed
	 * without an exception.
	 */
	private static boolean bConnectionOK = false;
	/**
	 * isAllowAlarmSound allows sound once this moment has passed; it starts at now, so the first
	 * alert may sound at once.
	 */
	private static Date tAllowAlarmSound = new Date();
	/**
	 * End of the voting window; getVoteId returns an id only before this moment.
	 */
	private static Date tAllowVoteUntil = new Date();
	/**
	 * Date of the newest SMS already announced, so that each message is spoken at most once; null
	 * until the first one.
	 */
	private static Date tSMS = null;

	
	/**
	 * Finds the nearest alarm that is unexpired, visible for the current speed and distance, and
	 * inside the heading cone or important, then stores it in Nearest. Without valid GPS, and on
	 * any exception, Nearest is reset so that no outdated alarm stays shown.
	 */
	public static void checkAlarm(ActivityX activity)
	{
		try 
		{
			if (LocationX.isGpsValid() == true)
			{
				double 	dLat = LocationX.getLat();
				double 	dLon = LocationX.getLon();
				int 	iDirection = LocationX.getDirection();
				int 	iSpeed = LocationX.getSpeed();
				Alarm 	oAlarm_Closest = null;
				Integer iDistance_Min = null;
				Integer iAngle_Min = null;
				Boolean bClockwise_Min = null;
				// Half-width in degrees of the cone around the heading in which an alarm counts.
				int iAlarmAngleMaxDeviation;
				
				Set.setDouble(Set.USER_LAT, dLat);
				Set.setDouble(Set.USER_LON, dLon);
	
				// Speedlog
				if (iSpeed >= Set.getInteger(Set.USER_HISPEED))
				{
					Set.setInteger(Set.USER_HISPEED, iSpeed);
					Set.setDouble(Set.USER_HISPEED_LAT, dLat);
					Set.setDouble(Set.USER_HISPEED_LON, dLon);
				}

				// The cone narrows as speed rises: at 10 km/h or less any direction counts (360),
				// at 45 km/h the limit is 15°, at 120 km/h it is 10°.
				if (iSpeed <= 10)
					iAlarmAngleMaxDeviation = 360;
				else if (iSpeed <= 20)
					iAlarmAngleMaxDeviation = 40;
				else if (iSpeed <= 30)
					iAlarmAngleMaxDeviation = 30;
				else if (iSpeed <= 40)
					iAlarmAngleMaxDeviation = 20;
				else if (iSpeed <= 50)
					iAlarmAngleMaxDeviation = 15;
				else if (iSpeed <= 100)
					iAlarmAngleMaxDeviation = 12;
				else if (iSpeed <= 150)
					iAlarmAngleMaxDeviation = 10;
				else
					iAlarmAngleMaxDeviation = 8;
				
				for (Alarm oAlarm : Drive.getAlarms().getAll())
				{
					if (oAlarm != null)
					{
						// Skips alarms whose valid-to time is already past.
						if (DateX.beforeNow(oAlarm.getValidTo()) == false)
						{
							final int iAlarmDistance = (int)LocationX.calculateDistance(dLat, dLon, oAlarm.getLat(), oAlarm.getLon());
							
							// Only alarms closer than the best one so far are tested. A closer
							// alarm that fails a filter does not change the minimum, so a farther
							// alarm that passes can still win.
							if (iDistance_Min == null || iAlarmDistance < iDistance_Min)
							{
								if (isAlarmVisible(oAlarm, iSpeed, iAlarmDistance))
								{
									// Bearing from the user to the alarm; this call takes
									// longitude before latitude.
									final int iAngle = (int)MathX.angleFromPoints(dLon, dLat, oAlarm.getLon(), oAlarm.getLat());
									// Counterclockwise distance is the complement: a clockwise
									// distance of 30 gives 330 the other way, so the alarm is
									// taken as 30° clockwise of the heading.
									int iAngleDist_Cwise = (int)MathX.distanceFromAngles(iDirection, iAngle, MathX.Clockwise.CLOCKWISE);
									int iAngleDist_CCwise = 360 - iAngleDist_Cwise;
									boolean bClockwise;
									int iAngleDist;
									
									// At exactly 180° both ways are equal, and the
									// counterclockwise side is chosen.
									if (iAngleDist_Cwise < iAngleDist_CCwise)
									{
										bClockwise = true;
										iAngleDist = iAngleDist_Cwise;
									}
									else
									{
										bClockwise = false;
										iAngleDist = iAngleDist_CCwise;
									}
									
									// Important alarm types count even outside the cone.
									if (iAngleDist <= iAlarmAngleMaxDeviation || oAlarm.getAlarmQ().isImportant())
									{
										oAlarm_Closest = oAlarm;
										iDistance_Min = iAlarmDistance;
										iAngle_Min = iAngleDist;
										bClockwise_Min = bClockwise;
									}
								}
							}
						}
					}
				}
				
				if (oAlarm_Closest != null)
				{
					boolean bAlert = isAlarmAlert(oAlarm_Closest, iSpeed, iDistance_Min);
					String sPosition = translateAlarmPosition(activity, iAngle_Min, bClockwise_Min);
					String sType = Drive.translateAlarmType(activity, oAlarm_Closest);
					Nearest.set(bAlert, oAlarm_Closest, iDistance_Min, sType, sPosition);
					
					// Within 50 m, the post-allow time is pushed to at least 3 s from now; a later
					// time already stored is kept.
					if (iDistance_Min <= 50)
					{
						Date tNew = DateX.alterNowSecond(3);
						
						if (Set.getDate(Set.DRIVE_ALLOWPOSTAFTER) == null || Set.getDate(Set.DRIVE_ALLOWPOSTAFTER).before(tNew))
							Set.setDate(Set.DRIVE_ALLOWPOSTAFTER, tNew);
					}
					
					// A new 50 s vote window opens only after the previous one has run out, so it
					// is not extended on every pass while still open.
					if (DateX.beforeNowOrNull(Drive.tAllowVoteUntil) == true)
					{
						if (iDistance_Min <= 500)
							Drive.tAllowVoteUntil = DateX.alterNowSecond(50);
					}
						
					
					// Das aktuell nächstgelegene ist dasjenige, das auch gewarnt wurde.
					if (bAlert == true)
					{
						Session.addAlarmPassed(oAlarm_Closest.getAlarmId());
					}
				}
				else
				{
					Nearest.reset();
				}
			}
			else
			{
				// With no GPS fix, an already open posting window (past or unset) is closed for 5
				// more seconds.
				Nearest.reset();
				
				if (DateX.beforeNowOrNull(Set.getDate(Set.DRIVE_ALLOWPOSTAFTER)) == true)
					Set.setDate(Set.DRIVE_ALLOWPOSTAFTER, DateX.alterNowSecond(5));
			}
		}
		catch (Exception e)
		{
			Nearest.reset();
			LOGGER.error(e);
		}
		
	}

	/**
	 * Returns announcement text for the newest inbox SMS whose date is within 3 minutes of now and
	 * later than tSMS. It returns null when the SPEECH_SMS setting is off, when there is no such
	 * message, or on error. When several qualify, tSMS ends at the newest, so the older ones are
	 * never announced.
	 */
	public static String checkSMS(ActivityX activity)
	{
		try
		{
			if (BooleanX.isTrue(Set.getBool(Set.SPEECH_SMS)))
			{
				ArrayList<SmsMessage> coSMSMessage = Sms.getSMSMessages(activity, SmsFolder.INBOX);
				SmsMessage oSMSMessage_New = null;
	
				for (SmsMessage oMessage : coSMSMessage)
				{
					if (oMessage.getDate() != null)
					{
						if (DateX.diffMinutes(oMessage.getDate(), new Date()) < 3)
						{
							if (tSMS == null || oMessage.getDate().after(tSMS))
							{
								tSMS = oMessage.getDate();
								oSMSMessage_New = oMessage;
							}
						}
					}
				}
	
				if (oSMSMessage_New != null)
					return activity.s(R.string.sms) + activity.s(R.string.newmessage) + ContactX.getContactNameEx(activity, oSMSMessage_New.getAddress()) + " " + oSMSMessage_New.getMessage();
	
				return null;
			}
			else
				return null;
		}
		catch (Exception e)
		{
			LOGGER.error(e);
			LOGGER.showError();

			return null;
		}
	}

	/**
	 * Spoken distance with localized unit words, metric or imperial by the DRIVE_UNIT_MILES
	 * setting; getSpeechText uses it.
	 */
	public static String formatDistanceLong(Integer iDistanceMeter, ActivityX activity)
	{
		String sResult;

		if (Set.getBool(Set.DRIVE_UNIT_MILES) == false)
		{
			sResult = UnitX.formatDistanceMetric(iDistanceMeter,
					activity.s(R.string.meters),
					activity.s(R.string.kilometer),
					activity.s(R.string.kilometers));
		}
		else
		{
			sResult = UnitX.formatDistanceImperialFromMetric(iDistanceMeter,
					activity.s(R.string.yards),
					activity.s(R.string.mile),
					activity.s(R.string.miles));
		}

		return sResult;
	}

	/**
	 * Same unit choice as formatDistanceLong, but without localized unit words.
	 */
	public static String formatDistanceShort(Integer iDistanceMeter)
	{
		String sResult;

		if (Set.getBool(Set.DRIVE_UNIT_MILES) == false)
			sResult = UnitX.formatDistanceMetric(iDistanceMeter.intValue());
		else
			sResult = UnitX.formatDistanceImperialFromMetric(iDistanceMeter.intValue());

		return sResult;
	}

	public static int getActiveUsers() 
	{
		return iActiveUsers;
	}

	public static Alarms getAlarms()
	{
		return oAlarms;	
	}

	/**
	 * Sound name is the prefix followed by the DRIVE_ALERTSOUND number.
	 */
	public static String getAlarmSoundFilename()
    {
    	return "sound_police_" + Set.getInteger(Set.DRIVE_ALERTSOUND);
    }

	/**
	 * Radius in meters used as both the visibility and the alert threshold for alarm types other
	 * than radar, red light and section control.
	 */
	public static int getScannerRadius() 
	{
		if (App.isPro())
			return 12000;
		else
			return 2300;
	}

	/**
	 * Builds "type distance position [description]" from Nearest. When Nearest holds no alarm, the
	 * first append throws, the exception is logged, and an empty string is returned.
	 */
	public static String getSpeechText(ActivityX activity) 
	{
		StringBuilder sSpeak = new StringBuilder();

		try 
		{
			sSpeak.append(translateAlarmType(activity, Nearest.getAlarm()));
			sSpeak.append(" ").append(formatDistanceLong(Nearest.getDistance(), activity));
			sSpeak.append(" ").append(Nearest.getPosition());

			if (StringX.isEmpty(Nearest.getAlarm().getDescription()) == false)
				sSpeak.append(" ").append(Nearest.getAlarm().getDescription());
		}
		catch (Exception e)
		{
			LOGGER.error(e);
		}

		return sSpeak.toString();
	}
	
	public static String getSpeedText()
	{
		String sResult;
		
		if (!Set.getBool(Set.DRIVE_UNIT_MILES))
			sResult = LocationX.getSpeedFormatted();
		else
			sResult = LocationX.getSpeedMIHFormatted();
		
		return sResult;
	}

	public static int getTotalUsers()
	{
		return iTotalUsers;
	}

	/**
	 * Returns the nearest alarm's id only while the vote window set in checkAlarm is open.
	 */
	public static Integer getVoteId()
	{
		if (DateX.afterNow(tAllowVoteUntil) && Nearest.getAlarm() != null)
			return Nearest.getAlarm().getAlarmId();
		else
			return null;
	}

	/**
	 * Sound is allowed only when the 60 s cooldown from updateAllowAlarmSound has expired and the
	 * nearest alarm is alerting.
	 */
	public static boolean isAllowAlarmSound()
	{
		if (DateX.beforeNowOrNull(tAllowAlarmSound) == true && Nearest.isAlert() == true)
			return true;
		else
			return false;
	}
	
	/**
	 * Decides whether an alarm may be chosen as nearest at all. The radar check here reads only
	 * the alarm's speed field, and a value of 0 also counts as under 50.
	 */
	private static boolean isAlarmVisible(Alarm oAlarm, int iSpeedKMH, int iDistance)
	{
		if (oAlarm.getAlarmQ() == AlarmType.RADAR && iSpeedKMH >= 82 && oAlarm.getSpeed() < 50)
		{
			return false;
		}
		else
		{
			int iDistanceThreshold;
				
			// Speed is rounded down to a multiple of 5: at 83 km/h the threshold is 80*7+50 = 610
			// m, and at standstill it is 50 m.
			if (oAlarm.getAlarmQ() == AlarmType.RADAR || oAlarm.getAlarmQ() == AlarmType.REDLIGHT || oAlarm.getAlarmQ() == AlarmType.SECTIONCONTROL)
				iDistanceThreshold = (iSpeedKMH / 5 * 5 * 7) + 50;
			else
				iDistanceThreshold = Drive.getScannerRadius();
				
			if (iDistance <= iDistanceThreshold)
				return true;
			else
				return false;
		}
	}
	
	/**
	 * Decides whether the chosen alarm should alert now. Alarms that Session reports as passed
	 * never alert, and checkAlarm records each alerting alarm as passed.
	 */
	private static boolean isAlarmAlert(Alarm oAlarm, int iSpeedKMH, int iDistance)
	{
		if (!Session.isAlarmPassed(oAlarm.getAlarmId()))
		{
			int iDistanceThreshold;
			
			// Speed is rounded down to a multiple of 8: at 83 km/h the threshold is 80*6+100 = 580
			// m. This is smaller than the 610 m visibility at that speed, so an alarm can be
			// nearest without alerting.
			if (oAlarm.getAlarmQ() == AlarmType.RADAR || oAlarm.getAlarmQ() == AlarmType.REDLIGHT || oAlarm.getAlarmQ() == AlarmType.SECTIONCONTROL)
				iDistanceThreshold = (iSpeedKMH / 8 * 8 * 6) + 100;
			else
				iDistanceThreshold = Drive.getScannerRadius();
			
			if (iDistance <= iDistanceThreshold)
			{
				// Radar mit Limit unter 50 nicht alarmieren, wenn man 82 km/h oder schneller fährt
				if (oAlarm.getAlarmQ() == AlarmType.RADAR)
				{
					int iRadarSpeed;
					
					// A positive maximum speed is preferred; if both values are 0, the limit is
					// unknown and never suppresses the alert.
					if (oAlarm.getSpeedMax() > 0)
						iRadarSpeed = oAlarm.getSpeedMax();
					else
						iRadarSpeed = oAlarm.getSpeed();
					
					// Example: a radar limit of 30 while driving at 90 km/h gives no alert.
					if (iRadarSpeed > 0 && iSpeedKMH >= 82 && iRadarSpeed < 50)
						return false;
					else
						return true;
				}
				else
				{
					return true;
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	public static boolean isConnectionOK() 
	{
		return bConnectionOK;
	}

	/**
	 * Requests alarms around the current position, or the last known one without a fix, and merges
	 * the reply into the store. The reply is handled on the AsyncRequestJson callbacks, so the
	 * store changes after this method has returned.
	 */
	public static void loadAlarms(Activity activity)
	{
		// isConnectionOK reports false while the request is pending.
		bConnectionOK = false;
		double dLat, dLon;
		
		if (LocationX.isGpsValid() == true)
		{
			dLat = LocationX.getLat();
			dLon = LocationX.getLon();
		}
		else
		{
			dLat = LocationX.getLastKnownLat();
			dLon = LocationX.getLastKnownLon();
		}
	
		Request oRequest = App.newHttpRequest(AppUrl.ALARM_READ);
		oRequest.addParameter("userid", Set.getUserId());
		oRequest.addParameter("lat", dLat);
		oRequest.addParameter("lon", dLon);
		oRequest.addParameter("time", DateX.formatNowDatetimeISOSec());
		// Sends the ids already held in the store along with the request.
		oRequest.addParameter("localalarmids", Drive.getAlarms().joinAlarmIds());
		oRequest.addParameter("speed", LocationX.getSpeed());
	
		new AsyncRequestJson(activity, oRequest)
		{
			@Override
			public void onJsonSuccess(JSONObject jResult) throws JSONException
			{
				try
				{
					if (jResult.has("alarms"))
					{
						JSONArray coJSONAlarm = jResult.getJSONArray("alarms");
						JSONObject oJSONAlarm;
						Alarm oAlarm;
	
						// Konvertiere die JSON Objekte zu Alarm.class und fuege sie der Alarmliste hinzu
						for (int i = 0; i < coJSONAlarm.length(); i++)
						{
							oJSONAlarm = coJSONAlarm.getJSONObject(i);
							oAlarm = new Alarm();
	
							oAlarm.setAlarmId(oJSONAlarm.getInt("alarmid"));
							// Only the value 1 means active; any other number is inactive.
							oAlarm.setActive((oJSONAlarm.getInt("active") == 1 ? true : false));
							oAlarm.setUserId(oJSONAlarm.getInt("userid"));
							// Every field is read with a get method, so a missing key throws and
							// leads to the catch block below.
							oAlarm.setCreatedDate(DateX.parseDatetimeISO(oJSONAlarm.getString("validfrom")));
							oAlarm.setValidTo(DateX.parseDatetimeISO(oJSONAlarm.getString("validto")));
							// Coordinates are rounded to 5 decimal places.
							oAlarm.setLat(DoubleX.roundDigits(oJSONAlarm.getDouble("lat"), 5));
							oAlarm.setLon(DoubleX.roundDigits(oJSONAlarm.getDouble("lon"), 5));
							oAlarm.setDirection(oJSONAlarm.getDouble("direction"));
							oAlarm.setSpeed(oJSONAlarm.getInt("speed"));
							oAlarm.setSpeedMax(oJSONAlarm.getInt("speedmax"));
							oAlarm.setType(oJSONAlarm.getString("type"));
							oAlarm.setCountry(oJSONAlarm.getString("country").toUpperCase());
							oAlarm.setCity(oJSONAlarm.getString("city"));
							oAlarm.setStreet(oJSONAlarm.getString("street"));
							oAlarm.setDescription(oJSONAlarm.getString("description"));
	
							// Inactive alarms are removed by id.
							if (oAlarm.isActive() == false)
							{
								// Alarm muss im lokalen Speicher gelöscht werden.
								Drive.getAlarms().remove(oAlarm.getAlarmId());
							}
							else
							{
								// Removing before adding keeps one entry per id. Active alarms
								// that have already expired are not added, and any stored copy of
								// them is left in place.
								if (DateX.afterNow(oAlarm.getValidTo()))
								{
									Drive.getAlarms().remove(oAlarm.getAlarmId());
									Drive.getAlarms().getAll().add(oAlarm);
								}
							}
						}
					}
	
					// The counts are updated only when the reply contains them.
					if (jResult.has("active_users"))
					{
						Drive.iActiveUsers = jResult.getInt("active_users");
					}
	
					if (jResult.has("total_users"))
					{
						Drive.iTotalUsers = jResult.getInt("total_users");
					}
					
					bConnectionOK = true;
				} 
				catch (Exception e)
				{
					LOGGER.error(e);
					LOGGER.showError();
	
					// Any parse failure empties the whole store, including alarms merged earlier
					// from this same reply.
					Drive.getAlarms().getAll().clear();
				}
			}
	
			@Override
			public void onRequestError(Throwable oError)
			{
				// A failed request also empties the store.
				Drive.getAlarms().getAll().clear();
			}
		};
	}

	public static void setAlarms(Alarms oAlarms) 
	{
		Drive.oAlarms = oAlarms;
	}

	/**
	 * Replaces any existing store with an empty one and starts location updates; exceptions are
	 * logged, not rethrown.
	 */
	public static void start(ActivityX activity)
	{
		try 
		{
			Drive.oAlarms = new Alarms();
			LocationX.start(activity, null);
		}
		catch (Exception e)
		{
			LOGGER.error(e);
		}
	}
	
	// Übersetzt die Winkelabweichung in eine Richtungsangabe
	public static String translateAlarmPosition(ActivityX activity, int iAngleDist, boolean bClockwise)
	{
		//unter 35°                  vorne
		//35° bis unter 70°          vorne links/rechts
		//70° bis unter 100°         links/rechts
		//100° bis unter 150°        hinten links/rechts
		//ab 150°                    hinten
		
		String sAhead = activity.s(R.string.ahead);
		String sBehind = activity.s(R.string.behind);
		String sLeft = activity.s(R.string.left);
		String sRight = activity.s(R.string.right);
		String sPos;
		
		// A bClockwise value of true maps to the right side: 50° clockwise gives "ahead right",
		// and 120° counterclockwise gives "behind left".
		if (iAngleDist < 35)
			sPos = sAhead;
		else if (iAngleDist < 70)
			sPos = sAhead + " " + (bClockwise ? sRight : sLeft);
		else if (iAngleDist < 100)
			sPos = bClockwise ? sRight : sLeft;
		else if (iAngleDist < 150)
			sPos = sBehind + " " + (bClockwise ? sRight : sLeft);
		else
			sPos = sBehind;
		
		return sPos;
	}
	
	/**
	 * Throws when oAlarm is null; getSpeechText relies on its catch block for that case.
	 */
	public static String translateAlarmType(ActivityX activity, Alarm oAlarm)
	{
		return activity.s(oAlarm.getAlarmQ().getRstring());
	}
	
	/**
	 * Blocks the alarm sound for the next 60 s.
	 */
	public static void updateAllowAlarmSound()
	{
		tAllowAlarmSound = DateX.alterNowSecond(60);
	}
	
	/**
	 * Unlike checkAlarm, this overwrites DRIVE_ALLOWPOSTAFTER even when the stored time is later.
	 * A drive counter of 30 or more gives a 3-minute wait instead of 15 minutes.
	 */
	public static void updateAllowNewAlarm()
	{
		Date tNew;

		if (Set.getDriveCounter() >= 30)
			tNew = DateX.alterNowMinute(3); // Erlaube Posten, wenn länger gefahren wird
		else
			tNew = DateX.alterNowMinute(15);
		
		Set.setDate(Set.DRIVE_ALLOWPOSTAFTER, tNew);
	}
	
	/**
	 * Sends points for the current nearest alarm; it does nothing when there is none.
	 */
	public static void vote(Activity activity, int iVote)
	{
		if (Nearest.getAlarm() != null)
		{
			Request oRequest = App.newHttpRequest(AppUrl.ALARM_VOTE);
			oRequest.addParameter("alarmid", Nearest.getAlarm().getAlarmId());
			oRequest.addParameter("userid", Set.getUserId());
			oRequest.addParameter("points", iVote);
	
			new AsyncRequestJson(activity, oRequest)
			{
				@Override
				public void onRequestError(Throwable oError)
				{
					LOGGER.error(oError);
				}
	
				@Override
				public void onJsonSuccess(JSONObject jResult) throws JSONException
				{
					final int iCode = jResult.getInt("code");
	
					// Code 1 removes the alarm from the store. Nearest is read again at reply
					// time, so the id removed is the one nearest when the reply arrives.
					if (iCode == 1)
					{
						if (Nearest.getAlarm() != null)
						{
							Drive.getAlarms().remove(Nearest.getAlarm().getAlarmId());
						}
					}
					else
					{
						LOGGER.error("Vote failed");
					}
				}
			};
		}
	}
}
