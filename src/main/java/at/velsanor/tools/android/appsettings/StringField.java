/*
 * Names one string setting and the default AppSettings.getString uses when storage lacks the key.
 */
package at.velsanor.tools.android.appsettings;

public class StringField extends AbstractField {

	private String sDefault;
	
	public StringField(String name, String default_value) {
		super();
		this.setName(name);
		this.sDefault = default_value;
	}

	public String getDefault() {
		return sDefault;
	}

}
