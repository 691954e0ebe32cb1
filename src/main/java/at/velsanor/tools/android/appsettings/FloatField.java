/*
 * Names one float setting and the default AppSettings.getFloat uses when storage lacks the key.
 */
package at.velsanor.tools.android.appsettings;

public class FloatField extends AbstractField {

	private Float fDefault;
	
	public FloatField(String name, Float default_value) {
		super();
		this.setName(name);
		this.fDefault = default_value;
	}

	public Float getDefault() {
		return fDefault;
	}

}
