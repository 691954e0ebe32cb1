/*
 * Base for settings fields: holds the key name that AppSettings stores under, and toString returns
 * that name.
 */
package at.velsanor.tools.android.appsettings;

public abstract class AbstractField {
	
	protected final static String NULL_VALUE = "<<!!||&&@@NULL@@&&||!!>>";
	
	private String sName;

	public final String getName() {
		return sName;
	}
	
	protected final void setName(String name) {
		sName = name;
	}
	
	@Override
	public final String toString() {
		return getName();
	}
	
}
