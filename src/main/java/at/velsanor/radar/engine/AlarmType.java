/*
 * Lists the alarm categories. Each one carries its upper-case string key, an importance flag, a
 * string resource id and an optional lifetime given in years, hours or minutes. calculateValidTo
 * passes those three lifetime parts to DateX.alterNow and leaves every other unit null. For
 * example, POLICECAR supplies only minutes = 30 and RADAR only years = 3. parse maps stored
 * strings back to constants and first rewrites older keys to their current names.
 */
package at.velsanor.radar.engine;

import at.velsanor.radar3.R;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.DateX;

import java.util.Date;

public enum AlarmType
{
    CIVIL("CIVIL", true, R.string.alarmtype_policecivil, null, null, 45),
    DANGER("DANGER", true, R.string.alarmtype_danger, null, 3, null),
    POLICECAR("POLICECAR", true, R.string.alarmtype_policecar, null, null, 30),
    POLICECHECK("POLICECHECK", true, R.string.alarmtype_policecheck, null, null, 90),
    POLICERADAR("POLICERADAR", true, R.string.alarmtype_policeradar, null, null, 90),
    RADAR("RADAR", false, R.string.alarmtype_radar, 3, null, null),
    REDLIGHT("REDLIGHT", false, R.string.alarmtype_redlight, null,null, null),
    SECTIONCONTROL("SECTIONCONTROL", false, R.string.alarmtype_sectioncontrol, 1,null, null),
    TEST("TEST", true, R.string.test, null, null, 10)
    ;

    private static final Logger LOGGER = Logex.getLogger(AlarmType.class);
    private String sAlarmQ;
    private boolean bImportant;
    private int iRstring;
    /**
     * Boxed Integer so that null can mean the unit is unused; REDLIGHT leaves all three lifetime
     * parts null.
     */
    private Integer iYears;
    private Integer iHours;
    private Integer iMinutes;

    AlarmType(String alarmQ, boolean important, int Rstring, Integer years, Integer hours, Integer minutes)
    {
        this.sAlarmQ = alarmQ;
        this.bImportant = important;
        this.iRstring = Rstring;
        this.iYears = years;
        this.iHours = hours;
        this.iMinutes = minutes;
    }

    public String getAlarmQ()
    {
        return sAlarmQ;
    }

    public int getRstring()
    {
        return iRstring;
    }

    public boolean isImportant()
    {
        return bImportant;
    }


    /**
     * Based on the current time, so the result differs from one call to the next.
     */
    public Date calculateValidTo()
    {
        return DateX.alterNow(iYears, null, null, iHours, iMinutes, null, null);
    }

    /**
     * Parses an AlarmType from its name; unknown names fall back to DANGER.
     */
    public static AlarmType parse(String type)
    {
        AlarmType oResult = null;

        String sType = type;

        //replace outdated names
        if (sType != null)
        {
            // Checks the original argument; it still equals sType at this point, so the outcome is
            // the same.
            if (type.equals("DISTANCECHECK"))
            {
                sType = SECTIONCONTROL.getAlarmQ();
            }

            else if (type.equals("RADARFIX"))
            {
                sType = RADAR.getAlarmQ();
            }

            else if (type.equals("RADARMOBILE"))
            {
                sType = RADAR.getAlarmQ();
            }
        }

        for (AlarmType oAlarmType : AlarmType.values())
        {
            // Only the constant's key is upper-cased, and the keys are already upper-case, so the
            // match is effectively case-sensitive: "radar" matches nothing and falls through to
            // DANGER.
            if (oAlarmType.getAlarmQ().toUpperCase().equals(sType))
            {
                oResult = oAlarmType;

                break;
            }
        }

        // A null argument also ends up here, because no key equals null; it is logged as "Unknown
        // AlarmType: null".
        if (oResult == null)
        {
            oResult = DANGER;

            LOGGER.error("Unknown AlarmType: "+type);
        }

        return oResult;
    }
}
