/*
 * Converts strings to bytes in one of a fixed set of character encodings. Each enum constant holds
 * the charset name that is passed to String.getBytes.
 */
package at.velsanor.tools.java;

import java.io.UnsupportedEncodingException;

/**
 * Utility class to work with encoding.
 *
 */
public final class CodeX
{

	private CodeX()
	{
		// Nothing!
	}

	//
	// MEMBER
	//

	public static final byte[] convertEncoding(final String sString, final Codepage oCodepage)
	{
		byte[] abResult = null;

		// A null string yields null, and the codepage is then never used.
		if (sString != null)
		{
			try
			{
				abResult = sString.getBytes(oCodepage.getCode());
			}
			catch (UnsupportedEncodingException oException)
			{
				// Wraps the checked exception so that callers need no throws clause.
				throw new RuntimeException(oException);
			}
		}

		return abResult;
	}

	//
	// INNER CLASS
	//

	/**
	 * Supported character encodings.
	 * 
	 */
	public enum Codepage
	{
		ISO_8859_1("ISO-8859-1"), UTF_8("UTF-8"), WINDOWS_1252("Cp1252");

		private String sCode;

		private Codepage(final String sCodepage)
		{
			sCode = sCodepage;
		}

		public String getCode()
		{
			return sCode;
		}

		@Override
		public String toString()
		{
			return getCode();
		}
	}
}
