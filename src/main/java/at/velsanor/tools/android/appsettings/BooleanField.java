/*
 * Names one boolean setting and the default AppSettings.getBoolean uses when storage lacks the
 * key.
 */
package at.velsanor.tools.android.appsettings;

public class BooleanField extends AbstractField {

	private Boolean bDefault;
	
	public BooleanField(String name, Boolean default_value) {
		super();
		this.setName(name);
		this.bDefault = default_value;
	}

	public Boolean getDefault() {
		return bDefault;
	}

}
