/*
 * Names one double setting with its default; AppSettings stores the value as a float.
 */
package at.velsanor.tools.android.appsettings;

public class DoubleField extends AbstractField {

	private Double dDefault;
	
	public DoubleField(String name, Double default_value) {
		super();
		this.setName(name);
		this.dDefault = default_value;
	}

	public Double getDefault() {
		return dDefault;
	}
}
