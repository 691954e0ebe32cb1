/*
 * Keeps an in-memory list of Alarm objects and offers id listing, lookup and removal by id. getAll
 * hands out the live list itself, so changes made by callers alter this collection directly. find,
 * exists and remove each scan the list in order and act on the first alarm whose id matches.
 */
package at.velsanor.radar.engine;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;

public class Alarms
{
    private static final Logger LOGGER = Logex.getLogger(Alarms.class);
    private ArrayList<Alarm> oAlarms = new ArrayList<Alarm>();

    public ArrayList<Alarm> getAll()
    {
        return oAlarms;
    }

    public ArrayList<Integer> getAlarmIds()
    {
        ArrayList<Integer> oAlarmIds = new ArrayList<Integer>();

        for (Alarm oAlarm : getAll())
        {
            oAlarmIds.add(oAlarm.getAlarmId());
        }

        return oAlarmIds;
    }

    /**
     * With ids 4 and 7 this gives "4,7"; an empty list gives "-1" instead of an empty string.
     */
    public String joinAlarmIds()
    {
        String sResult;

        if (getAll().size() > 0)
        {
            sResult = StringX.join(getAlarmIds(), ",");
        }

        else
        {
            sResult = "-1";
        }

        return sResult;
    }

    public boolean exists(int alarmid)
    {
        return find(alarmid) != null;
    }

    /**
     * Returns null when no alarm has the id.
     */
    public Alarm find(int alarmid)
    {
        Alarm oResult = null;

        for (Alarm oAlarm : oAlarms)
        {
            if (oAlarm.getAlarmId() == alarmid)
            {
                oResult = oAlarm;
                break;
            }
        }

        return oResult;
    }

    /**
     * Removes only the first match, so any duplicate ids stay in the list. Breaking right after
     * the removal also avoids continuing over the indices that the removal has shifted.
     */
    public void remove(int alarmid)
    {
        for (int i = 0; i < oAlarms.size(); i++)
        {
            if (oAlarms.get(i) != null)
            {
                if (oAlarms.get(i).getAlarmId() == alarmid)
                {
                    oAlarms.remove(i);

                    break;
                }
            }
        }
    }
}
