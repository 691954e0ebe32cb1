/*
 * Holds a period as separate counts of years, days, hours, minutes, seconds and milliseconds, with
 * plain getters and setters. It also offers a fractional total in days and a readable text form.
 * Nothing normalises the fields, so 30 hours stays 30 hours and is not turned into 1 day and 6
 * hours.
 */
package at.velsanor.tools.java;

public class DatePeriod
{
	private int iYears;
	private int iDays;
	private int iHours;
	private int iMinutes;
	private int iSeconds;
	private int iMilliseconds;

	/**
	 * Leaves every count at zero.
	 */
	public DatePeriod()
	{
		// Nothing!
	}

	public DatePeriod(final int iYears, final int iDays, final int iHours, final int iMinutes, final int iSeconds,
			final int iMilliseconds)
	{
		this.iYears = iYears;
		this.iDays = iDays;
		this.iHours = iHours;
		this.iMinutes = iMinutes;
		this.iSeconds = iSeconds;
		this.iMilliseconds = iMilliseconds;
	}

	public int getYears()
	{
		return iYears;
	}

	public void setYears(final int iYears)
	{
		this.iYears = iYears;
	}

	public int getDays()
	{
		return iDays;
	}

	public void setDays(final int iDays)
	{
		this.iDays = iDays;
	}

	/**
	 * Treats a year as 365 days and leaves out milliseconds. For example, 1 y, 2 d, 12 h and 30
	 * min gives 365 + 2 + 0.5 + 0.0208333 = 367.5208333 before it goes to DoubleX.roundDigits with
	 * 4.
	 */
	public double getDaysAbsolute()
	{
		double dResult;

		dResult = ((365.0 * getYears()) + getDays() + ((double) getHours() / 24)
				+ ((double) getMinutes() / 24 / 60) + ((double) getSeconds() / 24 / 60 / 60));

		dResult = DoubleX.roundDigits(dResult, 4);

		return dResult;
	}

	public int getHours()
	{
		return iHours;
	}

	public void setHours(final int iHours)
	{
		this.iHours = iHours;
	}

	public int getMinutes()
	{
		return iMinutes;
	}

	public void setMinutes(final int iMinutes)
	{
		this.iMinutes = iMinutes;
	}

	public int getSeconds()
	{
		return iSeconds;
	}

	public void setSeconds(final int iSeconds)
	{
		this.iSeconds = iSeconds;
	}

	public int getMilliseconds()
	{
		return iMilliseconds;
	}

	public void setMilliseconds(final int iMilliseconds)
	{
		this.iMilliseconds = iMilliseconds;
	}

	/**
	 * Lists every field in the form "1 y, 2 d, 12 h, 30 min, 0 sec, 0 ms".
	 */
	@Override
	public String toString()
	{
		StringBuilder sBuffer = new StringBuilder();

		sBuffer.append(getYears());
		sBuffer.append(" y, ");
		sBuffer.append(getDays());
		sBuffer.append(" d, ");
		sBuffer.append(getHours());
		sBuffer.append(" h, ");
		sBuffer.append(getMinutes());
		sBuffer.append(" min, ");
		sBuffer.append(getSeconds());
		sBuffer.append(" sec, ");
		sBuffer.append(getMilliseconds());
		sBuffer.append(" ms");

		return sBuffer.toString();
	}
}
