package at.velsanor.tools.android;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.StringX;

/**
 * Getters pass each field through StringX.ifNull; setters store values as given.
 */
public class GeoAddress
{
	private static final Logger LOGGER = Logex.getLogger(GeoAddress.class);

	private String 	sFormattedAddress;
	private String 	sCountryName;
	private String 	sCountryCode;
	private String 	sProvince;
	private String 	sDistrict;
	private String 	sCity;
	private String 	sPostalCode;
	private String 	sStreet;
	private String 	sStreetNumber;

	/**
	 * Returns formatted address
	 * @return formatted address
	 */
	public String getFormattedAddress()
	{
		return StringX.ifNull(this.sFormattedAddress);
	}
	public void setFormattedAddress(String formattedAddress)
	{
		this.sFormattedAddress = formattedAddress;
	}

	/**
	 * Returns the country name
	 * @return country name
	 */
	public String getCountryName()
	{
		return StringX.ifNull(this.sCountryName);
	}
	public void setCountryName(String countryName)
	{
		this.sCountryName = countryName;
	}
	
	
	/**
	 * Returns the country code
	 * @return country code
	 */
	public String getCountryCode()
	{
		return StringX.ifNull(this.sCountryCode);
	}
	public void setCountryCode(String countryCode)
	{
		this.sCountryCode = countryCode;
	}
	
	
	/**
	 * Returns the province (e.g. Burgenland)
	 * @return province
	 */
	public String getProvince()
	{
		return StringX.ifNull(this.sProvince);
	}
	public void setProvince(String province)
	{
		this.sProvince = province;
	}
	
	/**
	 * Returns the city name
	 * @return city name
	 */
	public String getCity()
	{
		return StringX.ifNull(this.sCity);
	}
	public void setCity(String city)
	{
		this.sCity = city;
	}
	
	/**
	 * Returns the street name
	 * @return street name
	 */
	public String getStreet()
	{
		return StringX.ifNull(this.sStreet);
	}
	public void setStreet(String streetname)
	{
		this.sStreet = streetname;
	}
	
	/**
	 * Returns the street number
	 * @return street number
	 */
	public String getStreetNumber()
	{
		return StringX.ifNull(this.sStreetNumber);
	}
	public void setStreetNumber(String streetNumber)
	{
		this.sStreetNumber = streetNumber;
	}
	
	/**
	 * Returns the full street (name + number)
	 * @return full street
	 */
	public String getStreetFull()
	{
		String sResult = "";
		// With no street the result is empty even when a number is set.
		if (!StringX.isEmpty(getStreet()))
			sResult = (getStreet() + " " +  getStreetNumber()).trim(); 
		return sResult; 
	}
	
	/**
	 * @return the sPostalCode
	 */
	public String getPostalCode()
	{
		return StringX.ifNull(this.sPostalCode);
	}
	/**
	 * @param sPostalCode the sPostalCode to set
	 */
	public void setPostalCode(String sPostalCode)
	{
		this.sPostalCode = sPostalCode;
	}
	
	public String getDistrict()
	{
		return StringX.ifNull(this.sDistrict);
	}
	public void setDistrict(String sDistrict)
	{
		this.sDistrict = sDistrict;
	}
	
	/**
	 * Null gives null. Replacements are case-sensitive substring matches applied in order,
	 * anywhere in the name, e.g. "Saint-Denis" becomes "St.-Denis" and "X District" becomes "X".
	 */
	public static final String normalizeCity(String city)
	{
		String sResult = city;
		if (sResult != null)
		{
			sResult = sResult.replace("Administrative", "");
			sResult = sResult.replace("Merkez", "");
			sResult = sResult.replace("District", "");
			sResult = sResult.replace("Saint", "St.");
			sResult = sResult.replace("Sankt", "St.");
			sResult = sResult.trim(); 
		}
		return sResult;
	}
	public static final String normalizeStreet(String street)
	{
		String sResult = street;
		if (sResult != null)
		{
			// Only that phrase is removed, so "Unnamed Road, 5" becomes ", 5".
			sResult = sResult.replace("Unnamed Road", "");
			sResult = sResult.trim(); 
		}
		return sResult;
	}
}
