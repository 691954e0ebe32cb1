/*
 * Names one date setting; a non-null default is formatted, then parsed back by
 * AppSettings.getDate.
 */
package at.velsanor.tools.android.appsettings;

import java.util.Date;

public class DateField extends AbstractField {

	private Date tDefault;
	
	public DateField(String name, Date default_value) {
		super();
		this.setName(name);
		this.tDefault = default_value;
	}

	public Date getDefault() {
		return tDefault;
	}

}
