/*
 * Reads and writes typed app settings through an Android SharedPreferences file named at
 * construction, with an in-memory map in between. Each get looks up the field's name in the cache
 * first. On a miss it reads storage, falls back to the field's default, and caches the result
 * through the matching set. Sets only change the cache, so nothing reaches storage until save
 * writes every cached entry and commits. Once a key is cached, later changes to the same
 * preferences file are not seen by this instance.
 */
package at.velsanor.tools.android.appsettings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.DateX;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppSettings {

	private final static Logger LOGGER = Logex.getLogger(AppSettings.class);
	
	/**
	 * Keyed by field name; a value may be null, and a key cached with null stays cached, so
	 * storage is not read for it again.
	 */
	private HashMap<String, Object> moCache = new HashMap<String, Object>();
	private Activity oActivity;
	private String sName;
	private SharedPreferences oSettings;

	public AppSettings(Activity activity, String name) throws Exception {
		super();
		this.oActivity = activity;
		this.moCache.clear();
		this.sName = name;
		this.oSettings = oActivity.getSharedPreferences(sName, Context.MODE_PRIVATE);
	}
	
	/**
	 * Writes all cached entries, including ones that were only read, then commits synchronously;
	 * exceptions are logged, not thrown.
	 */
	public void save() {
		try {
			if(this.oSettings != null) {
				SharedPreferences.Editor oEditor = oSettings.edit();
				Iterator<Map.Entry<String, Object>> oEntries = moCache.entrySet().iterator();
				while(oEntries.hasNext()) {
					Map.Entry<String, Object> oEntry = oEntries.next();
					String sKey = oEntry.getKey();
					Object oValue = oEntry.getValue();
					if (oValue != null) {
						// Types match by exact class, so a subclass such as a Date subclass falls
						// through to the unknown-type branch and is not written.
						if (oValue.getClass() == Boolean.class) {
							oEditor.putBoolean(sKey, (Boolean) oValue);
						} else if (oValue.getClass() == Date.class) {
							oEditor.putString(sKey, DateX.formatDatetimeISO((Date) oValue));
						} else if (oValue.getClass() == Double.class) {
							// Doubles are stored as floats, so precision narrows: 0.1 comes back
							// from getDouble as about 0.10000000149.
							oEditor.putFloat(sKey, ((Double) oValue).floatValue());
						} else if (oValue.getClass() == Float.class) {
							oEditor.putFloat(sKey, (Float) oValue);
						} else if (oValue.getClass() == Integer.class) {
							oEditor.putInt(sKey, (Integer) oValue);
						} else if (oValue.getClass() == String.class) {
							oEditor.putString(sKey, (String) oValue);
						} else {
							LOGGER.error("save: unknown type: Key=" + sKey + " | Value="+ oValue);
						}
					} else {
						// A null value is stored as an empty string under its key.
						oEditor.putString(sKey, "");
						LOGGER.warn("save: cache entry value is null: Key="+sKey);
					}
				}
				oEditor.commit();
			}else {
				LOGGER.error("save: failed: Settings not available");
			}
		}catch(Exception e) {
			LOGGER.showError();
			LOGGER.error(e);
		}
	}
	
	public Boolean getBoolean(BooleanField field) {
		if(!this.moCache.containsKey(field.getName())) {
			this.setBoolean(field, this.oSettings.getBoolean(field.getName(), field.getDefault()));
		}
		Boolean bResult = (Boolean)this.moCache.get(field.getName());
		return bResult;
	}
	
	public void setBoolean(BooleanField field, boolean value) {
		this.moCache.put(field.getName(), value);
	}
	
	public Date getDate(DateField field) {
		if(!this.moCache.containsKey(field.getName())) {
			try {
				// A missing default becomes an empty string; if formatting, reading or parsing
				// throws, null is cached instead.
				String s = field.getDefault()!=null?DateX.formatDatetimeISO(field.getDefault()):"";
				Date tValue = DateX.parseDatetimeISO(this.oSettings.getString(field.getName(), s));
				this.setDate(field, tValue);
			}catch(Exception e) {
				this.setDate(field, null);
			}
		}
		Date tResult = (Date)this.moCache.get(field.getName());
		return tResult;
	}
	public void setDate(DateField field, Date value) {
		this.moCache.put(field.getName(), value);
	}
	
	public Double getDouble(DoubleField field) {
		if(!this.moCache.containsKey(field.getName())) {
			Float f=field.getDefault()!=null?field.getDefault().floatValue():null;
			// contains is checked first because getFloat needs a primitive default while the field
			// default may be null; for example, an absent key with default 2.5 caches 2.5, and
			// with default null caches null.
			Float fSetting = this.oSettings.contains(field.getName()) ? Float.valueOf(this.oSettings.getFloat(field.getName(), 0f)) : f;
			this.setDouble(field, fSetting!=null?fSetting.doubleValue():null);
		}
		Double dResult = (Double)this.moCache.get(field.getName());
		return dResult;
	}
	
	public void setDouble(DoubleField field, Double value) {
		this.moCache.put(field.getName(), value);
	}
	
	public Float getFloat(FloatField field) {
		if(!this.moCache.containsKey(field.getName())) {
			this.setFloat(field, this.oSettings.getFloat(field.getName(), field.getDefault()));
		}
		Float fResult = (Float)this.moCache.get(field.getName());
		return fResult;
	}
	
	public void setFloat(FloatField field, Float value) {
		this.moCache.put(field.getName(), value);
	}
	
	public Integer getInteger(IntegerField field) {
		if(!this.moCache.containsKey(field.getName())) {
			this.setInteger(field, this.oSettings.getInt(field.getName(), field.getDefault()));
		}
		Integer iResult = (Integer)this.moCache.get(field.getName());
		return iResult;
	}
	
	public void setInteger(IntegerField field, Integer value) {
		this.moCache.put(field.getName(), value);
	}
	
	/**
	 * Only changes the cache: a stored 4 becomes 5 after this call but stays 4 on disk until save.
	 */
	public void increase(IntegerField field) {
		int i = this.getInteger(field);
		i++;
		this.setInteger(field, i);
	}
	
	public String getString(StringField field) {
		if(!this.moCache.containsKey(field.getName())) {
			this.setString(field, this.oSettings.getString(field.getName(), field.getDefault()));
		}
		String sResult = (String)this.moCache.get(field.getName());
		return sResult;
	}
	
	public void setString(StringField field, String value) {
		this.moCache.put(field.getName(), value);
	}

}
