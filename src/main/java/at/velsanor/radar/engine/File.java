/*
 * Mutable data holder with an id, classification strings, a name, a URL and a text. Most getters
 * return StringX.ifNull of their field, while getName and getURL return the raw field, so those
 * two may return null.
 */
package at.velsanor.radar.engine;

import at.velsanor.tools.java.StringX;

public class File
{
	private int iFileId;
	private String sType;
	private String sFormat;
	private String sMake;
	private String sModel;
	private String sLanguage;
	private String sCountry;
	
	private String sName;
	private String sURL;
	private String sText;

	public int getFileId()
	{
		return iFileId;
	}

	public void setFileId(int fileId)
	{
		iFileId = fileId;
	}

	public String getType()
	{
		return StringX.ifNull(sType);
	}

	public void setType(String type)
	{
		sType = type;
	}
	
	public String getFormat()
	{
		return StringX.ifNull(sFormat);
	}

	public void setFormat(String format)
	{
		sFormat = format;
	}
	
	public String getLanguage()
	{
		return StringX.ifNull(sLanguage);
	}

	public void setLanguage(String sLanguage)
	{
		this.sLanguage = sLanguage;
	}

	public String getCountry()
	{
		return StringX.ifNull(sCountry);
	}

	public void setCountry(String sCountry)
	{
		this.sCountry = sCountry;
	}

	/**
	 * Returns the value stored by setMake; the getter and setter names differ.
	 */
	public String getManufacturer()
	{
		return StringX.ifNull(sMake);
	}

	public void setMake(String sMake)
	{
		this.sMake = sMake;
	}

	public String getModel()
	{
		return StringX.ifNull(sModel);
	}

	public void setModel(String sModel)
	{
		this.sModel = sModel;
	}

	public String getName()
	{
		return sName;
	}

	public void setName(String sName)
	{
		this.sName = sName;
	}

	public String getURL()
	{
		return sURL;
	}

	public void setURL(String sURL)
	{
		this.sURL = sURL;
	}

	public String getText()
	{
		return StringX.ifNull(sText);
	}

	public void setText(String sText)
	{
		this.sText = sText;
	}

	/**
	 * For example, id 12 with name "Guide" gives "12: Guide"; an unset name prints as "null".
	 */
	@Override
	public String toString() 
	{
		return getFileId() + ": " + getName();
	}
}
