/*
 * Names one integer setting and the default AppSettings.getInteger uses when storage lacks the
 * key.
 */
package at.velsanor.tools.android.appsettings;

public class IntegerField extends AbstractField {

	private Integer iDefault;
	
	public IntegerField(String name, Integer default_value) {
		super();
		this.setName(name);
		this.iDefault = default_value;
	}

	public Integer getDefault() {
		return iDefault;
	}

}
