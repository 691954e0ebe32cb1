/*
 * Holds one alarm record: its id, active flag, owner user id, creation and validity timestamps,
 * position, direction, speed values, a type key and address text. The coordinate setters round
 * their input through DoubleX.roundDigits with five as the digit count. The country, city and
 * street getters pass their fields through StringX.ifNull, while description and the type string
 * are returned as stored. getAlarmQ turns the stored type string into an AlarmType through
 * AlarmType.parse, so any value parse does not recognise, including null, comes back as DANGER.
 */
package at.velsanor.radar.engine;

import at.velsanor.tools.java.DoubleX;
import at.velsanor.tools.java.StringX;

import java.util.Date;

public class Alarm
{
    private int iAlarmId;
    private boolean bActive;
    private int iUserId;
    private Date tCreated;
    /**
     * Written by setCreatedDate and read back by getValidFrom; neither accessor uses this field's
     * own name.
     */
    private Date tCreatedDate;
    private Date tValidTo;
    private double dLatitude;
    private double dLongitude;
    private double dDirection;
    private int iSpeed;
    private int iSpeedMax;
    private String sType;
    private String sCountry;
    private String sCity;
    private String sStreet;
    private String sDescription;

    //region Getter & Setter
    public int getAlarmId() {
        return iAlarmId;
    }

    public void setAlarmId(int iAlarmId) {
        this.iAlarmId = iAlarmId;
    }

    public boolean isActive()
    {
        return bActive;
    }

    public void setActive(boolean active) {
        bActive = active;
    }

    public int getUserId()
    {
        return iUserId;
    }

    public void setUserId(int userid)
    {
        iUserId = userid;
    }

    public Date getCreated()
    {
        return tCreated;
    }

    public void setCreated(Date created)
    {
        tCreated = created;
    }

    public Date getValidFrom()
    {
        return tCreatedDate;
    }

    public void setCreatedDate(Date value)
    {
        tCreatedDate = value;
    }

    public Date getValidTo()
    {
        return tValidTo;
    }

    public void setValidTo(Date tValidTo) { this.tValidTo = tValidTo; }

    public double getLat()
    {
        return dLatitude;
    }

    public void setLat(double lat)
    {
        // Rounding happens on write, so getLat returns the rounded value, never the raw input.
        dLatitude = DoubleX.roundDigits(lat, 5);
    }

    public double getLon()
    {
        return dLongitude;
    }

    public void setLon(double lon)
    {
        dLongitude = DoubleX.roundDigits(lon, 5);
    }

    public double getDirection()
    {
        return dDirection;
    }

    public void setDirection(double dDirection)
    {
        this.dDirection = dDirection;
    }

    public int getSpeed()
    {
        return iSpeed;
    }

    public void setSpeed(int dSpeed)
    {
        iSpeed = dSpeed;
    }

    public int getSpeedMax()
    {
        return iSpeedMax;
    }

    public void setSpeedMax(int dSpeedMax)
    {
        iSpeedMax = dSpeedMax;
    }

    public String getType()
    {
        return sType;
    }

    /**
     * Parses again on every call. Because parse never returns null, an unknown or null sType
     * yields DANGER and logs an error each time.
     */
    public AlarmType getAlarmQ()
    {
        return AlarmType.parse(sType);
    }

    public void setType(String sType)
    {
        this.sType = sType;
    }

    public String getCountry()
    {
        // Country, city and street go through StringX.ifNull, unlike getDescription and getType,
        // which return their fields directly.
        return StringX.ifNull(sCountry);
    }

    public void setCountry(String sCountry)
    {
        this.sCountry = sCountry;
    }

    public String getCity()
    {
        return StringX.ifNull(sCity);
    }

    public void setCity(String sCity)
    {
        this.sCity = sCity;
    }

    public String getStreet()
    {
        return StringX.ifNull(sStreet);
    }

    public void setStreet(String street)
    {
        sStreet = street;
    }

    public String getDescription()
    {
        return sDescription;
    }

    public void setDescription(String description)
    {
        sDescription = description;
    }
    //endregion

    @Override
    public String toString()
    {
        // Goes through getAlarmQ, so an alarm with an unknown type prints as DANGER and also
        // writes an error log entry.
        return "Id="+getAlarmId()+" | Lon="+getLon()+" | Lat="+getLat()+" | AlarmType="+getAlarmQ();
    }
}
