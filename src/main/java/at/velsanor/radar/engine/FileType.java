/*
 * Enum of file categories whose codes equal the constant names, so getName, getFileQ and toString
 * all return the same text.
 */
package at.velsanor.radar.engine;

public enum FileType
{
	BILLOFSALE("BILLOFSALE"),
	INFO("INFO"),
	LEGAL("LEGAL"),
	MAINTENANCE("MAINTENANCE"),
	MANUAL("MANUAL"),
	SERVICEMANUAL("SERVICEMANUAL"),
	TUNING("TUNING"),
	USERMANUAL("USERMANUAL");

	private FileType(String sFileQ)
	{
		this.sFileQ = sFileQ;
	}

	private String sFileQ;

	public String getFileQ()
	{
		return sFileQ;
	}

	public String getName()
	{
		return name();
	}
	
	@Override
	public String toString()
	{
		return getFileQ();
	}
}
