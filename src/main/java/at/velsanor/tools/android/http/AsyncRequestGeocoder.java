/*
 * Reverse-geocodes a latitude and longitude. A GET request to the public geocode JSON service is
 * built and handed to an AsyncRequestJson, which starts the request while it is being constructed.
 * The JSON response is walked result by result and component by component into a single
 * GeoAddress, which goes to onGeocodeSuccess. Request, parse and handler failures reach
 * onGeocodeError through onRequestError.
 */
package at.velsanor.tools.android.http;

import android.app.Activity;

import at.velsanor.tools.android.GeoAddress;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.HttpX;
import at.velsanor.tools.java.RegionX;
import at.velsanor.tools.java.StringX;
import at.velsanor.tools.json.JsonX;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Geocoder reverse lookup to find city given lat/lon.
 */
public abstract class AsyncRequestGeocoder {

	private static final Logger   LOGGER = Logex.getLogger(AsyncRequestGeocoder.class);

	/**
	 *   Initialize reverse lookup / geocoding.
	 *   
	 *   @param activity  - calling activity
	 *   @param latitude  - used latitude
	 *   @param longitude - used longitude
	 */
	public AsyncRequestGeocoder(Activity activity, double latitude, double longitude) {
		// When no language is given, the default region's upper-case language code is sent.
		init(activity, latitude, longitude, RegionX.getDefaultLanguageUpper());
	}
	
	/**
	 *   Initialize reverse lookup / geocoding.
	 *   
	 *   @param activity  - calling activity
	 *   @param latitude  - used latitude
	 *   @param longitude - used longitude
	 *   @param language  - language of the result
	 */
	public AsyncRequestGeocoder(Activity activity, double latitude, double longitude, String language) {
		init(activity, latitude, longitude, language);
	}
	
	/**
	 *   Initialize reverse lookup / geocoding.
	 *   
	 *   @param activity
	 *   @param latitude
	 *   @param longitude
	 *   @param language
	 */
	private void init(Activity activity, double latitude, double longitude, String language) {
		
		Request oRequest = new Request("http://maps.googleapis.com/maps/api/geocode/json", HttpX.Method.GET);
		
		// The coordinates are joined with a comma, so 48.2 and 16.37 give "48.2,16.37".
		oRequest.addParameter("latlng",   latitude + "," + longitude);
	    oRequest.addParameter("sensor",   "true");
	    oRequest.addParameter("language", language);
	    
		// The object is not kept because its superclass constructor already starts the request.
		// The callbacks below use only this instance's abstract methods.
		@SuppressWarnings("unused")
		AsyncRequestJson oRequestJson = new AsyncRequestJson(activity, oRequest) {
	
			@Override
			public void onJsonSuccess(JSONObject json) throws JSONException {
				JSONArray    oResults;
				JSONArray    oAddressComponents;
				JSONObject   oResult;
				JSONObject   oAddressComponent;
				JSONArray    oTypes;
				GeoAddress   oAddress = new GeoAddress();
				String       sType;
				
				// Any status other than OK skips parsing, and onGeocodeSuccess still receives the
				// empty GeoAddress created above.
				if (JsonX.getString(json, "status").equals("OK")) {
					
					oResults = JsonX.getArray(json, "results");
					for (int i = 0; i <= oResults.length() - 1; i++) {
						
						oResult = JsonX.getObject(oResults, i);
										
						// Each field is filled only while it is still empty. The first result and
						// the first component that supply a value therefore win, and later ones
						// cannot overwrite it.
						if (StringX.isEmpty(oAddress.getFormattedAddress())) {
							oAddress.setFormattedAddress(JsonX.getString(oResult, "formatted_address"));
						}
						oAddressComponents = JsonX.getArray(oResult, "address_components");
						for (int j = 0; j <= oAddressComponents.length() - 1; j++) {
							
							String sLongName  = null;
							String sShortName = null;
							
							oAddressComponent = JsonX.getObject(oAddressComponents, j);
							
							oTypes = JsonX.getArray(oAddressComponent, "types");
							// The types are joined with a semicolon before and after each one, so
							// [political, country] becomes ";political;country;". That way
							// contains(";country;") matches a whole type name, not a fragment of a
							// longer one.
							sType = ";";
							for (int k = 0; k <= oTypes.length() - 1; k++) {
								sType += JsonX.getString(oTypes, k) + ";";
							}
							
							// A missing name stays null, so the setters below may receive null.
							if (oAddressComponent.has("long_name"))  sLongName  = JsonX.getString(oAddressComponent, "long_name");
							if (oAddressComponent.has("short_name")) sShortName = JsonX.getString(oAddressComponent, "short_name");
							
							// The else-if chain takes the first matching type in this order, so a
							// component that lists several known types fills only one field.
							if (sType.contains(";country;")) {
							    if (StringX.isEmpty(oAddress.getCountryCode())) {
							    	oAddress.setCountryCode(sShortName);
							    }
							    if (StringX.isEmpty(oAddress.getCountryName())) {
							    	oAddress.setCountryName(sLongName);
							    }
							
							} else if (sType.contains(";administrative_area_level_1;")) {
							    if (StringX.isEmpty(oAddress.getProvince())) {
							    	oAddress.setProvince(sLongName);
							    }
							
							} else if (sType.contains(";administrative_area_level_2;")) {
							    if (StringX.isEmpty(oAddress.getCity())) {
							    	oAddress.setCity(GeoAddress.normalizeCity(sLongName));
							    }
							
							} else if (sType.contains(";administrative_area_level_3;")) {
							    if (StringX.isEmpty(oAddress.getDistrict())) {
							    	oAddress.setDistrict(GeoAddress.normalizeCity(sLongName));
							    }

							} else if (sType.contains(";locality;") || sType.contains(";postal_town;")) { // use as city if none is set yet
							    // A locality or postal town becomes the city only if no city has
							    // been set yet, whether by an earlier administrative_area_level_2
							    // component or an earlier locality. The short name is used when
							    // the long name is missing.
							    if (StringX.isEmpty(oAddress.getCity())) {
							    	     if (sLongName  != null) oAddress.setCity(GeoAddress.normalizeCity(sLongName));
							    	else if (sShortName != null) oAddress.setCity(GeoAddress.normalizeCity(sShortName));
							    }
							
							} else if (sType.contains(";postal_code;")) {
							    if (StringX.isEmpty(oAddress.getPostalCode())) {
							    	oAddress.setPostalCode(sLongName);
							    }
							
							} else if (sType.contains(";route;")) {
							    if (StringX.isEmpty(oAddress.getStreet())) {
							    	oAddress.setStreet(GeoAddress.normalizeStreet(sLongName));
							    }
							
							} else if (sType.contains(";street_number;")) {
							    if (StringX.isEmpty(oAddress.getStreetNumber())) {
							    	oAddress.setStreetNumber(sLongName);
							    }
							
							} else {
								// Components that have none of the listed types are only logged.
								LOGGER.warn("Geocoder: unknown address component: " + oAddressComponent);
							}
						}
					}
				}
				onGeocodeSuccess(oAddress);
			}

			@Override
			public void onRequestError(Throwable caught) {
				// HTTP failures all arrive here, and so do exceptions from JSON parsing or from
				// onJsonSuccess, including any thrown by onGeocodeSuccess.
				onGeocodeError(caught);
			}
	    };
	}

	// -------------------------------------------------------------------------------------------------------------------------
	// Events

	/**
	 *   Parsed geocoding address.
	 *   
	 *   @param address - lookup result
	 */
	public abstract void onGeocodeSuccess(GeoAddress address);

	/**
	 *   Problem with geocoding. Caller should avoid to retry automatically in order to avoid endless accesses to geocoder.
	 */
	public abstract void onGeocodeError(Throwable caught);

}
