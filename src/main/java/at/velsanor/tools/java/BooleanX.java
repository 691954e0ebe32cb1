package at.velsanor.tools.java;

/**
 * Utility class to help working with {@link Boolean}
 */
public final class BooleanX
{
	private BooleanX()
	{
	}

	public static final void assertNotNull(final Boolean oBool,
			final String sName)
	{
		if (oBool == null)
		{
			throw new IllegalArgumentException("Argument " + sName
					+ " must not be null");
		}
	}

	/**
	 * Determine if a given array contains the bValue to check.
	 *
	 * <p>
	 * Compares the value against all elements of the given boolean array.
	 * Returns true if the value was found - otherwise false.
	 * </p>
	 * 
	 * @param oArray The boolean array.
	 * @param bValue The value to find.
	 * 
	 * @return true if found - otherwise false
	 * 
	 */
	public static final boolean contains(final boolean[] oArray,
			final boolean bValue)
	{
		// A null array makes the loop throw NullPointerException; an empty array gives false.
		boolean bResult = false;

		for (boolean bElement : oArray)
		{
			if (bElement == bValue)
			{
				bResult = true;
				break;
			}
		}

		return bResult;
	}

	/**
	 * <p>
	 * Returns false if given parameter is null.
	 * </p>
	 * <p>
	 * Note: See documentation of {@link #ifNull(Boolean, boolean)} for more
	 * information!
	 * </p>
	 * 
	 * @param oBool To check
	 * 
	 * @return false or the given parameter if not null
	 * 
	 */
	public static final boolean ifNull(final Boolean oBool)
	{
		return ifNull(oBool, false);
	}

	/**
	 * <p>
	 * Returns the given boolean parameter if first parameter is not null.
	 * </p>
	 * <p>
	 * To prevent {@link NullPointerException} from a boolean that was returned
	 * from a method this utility-method can be used.
	 * </p>
	 * 
	 * @param oBool The wrapped boolean to check.
	 * @param bAlternative The alternative boolean in case of null.
	 * 
	 * @return The primitive boolean value represented by the given Boolean-type
	 *         or the alternative value in case of oBool is null.
	 * 
	 */
	public static final boolean ifNull(final Boolean oBool,
			final boolean bAlternative)
	{
		boolean bResult;

		if (oBool != null)
		{
			bResult = oBool.booleanValue();
		}
		else
		{
			bResult = bAlternative;
		}

		return bResult;
	}

	public static final boolean isFalse(final Boolean oBool)
	{
		// Null counts as not true, so isFalse(null) returns true.
		return !isTrue(oBool);
	}

	/**
	 * Returns false if given parameter is null, otherwise its value. See related documentation for
	 * {@link #ifNull(Boolean)} and {@link #ifNull(Boolean, boolean)}.
	 * 
	 * @param oBool
	 * 
	 * @return
	 */
	public static final boolean isTrue(final Boolean oBool)
	{
		return (oBool == null) ? false : oBool;
	}

	/**
	 * @param oInt
	 * 
	 * @return null, true or false
	 */
	public static final Boolean parse(final Integer oInt)
	{
		Boolean oResult = null;

		if (oInt != null)
		{
			// Any non-zero value, negative ones included, maps to true; only a null Integer stays
			// null.
			oResult = (oInt.intValue() != 0);
		}

		return oResult;
	}

	/**
	 * Returns true if the integer's value is not 0.
	 * 
	 * @param oInt The integer to parse
	 * 
	 * @return true or false, if oInt is null, false will be returned
	 */
	public static final boolean parseEx(final Integer oInt)
	{
		// Null and 0 both end up as false.
		return ifNull(parse(oInt));
	}

	public static final Boolean parse(final String sBoolean)
	{
		Boolean oResult = null;

		if (sBoolean != null)
		{
			// Boolean.parseBoolean yields true only for "true" in any case; "yes" or "1" give
			// false here, unlike parseLoose.
			oResult = Boolean.parseBoolean(sBoolean);
		}

		return oResult;
	}

	public static final boolean parseEx(final String sBoolean)
	{
		// Null and every string other than "true" in any case give false.
		return ifNull(parse(sBoolean));
	}

	/**
	 * Supported pattern (case insensitive):
	 * <ul>
	 * <li>1</li>
	 * <li>on</li>
	 * <li>y</li>
	 * <li>yes</li>
	 * <li>true</li>
	 * </ul>
	 * 
	 * @param sBoolean
	 * 
	 * @return
	 */
	public static final boolean parseLoose(final String sBoolean)
	{
		boolean bResult = false;

		if (sBoolean != null)
		{
			// Lowercased, then trimmed, so " YES " matches; null and any value not listed below
			// give false.
			final String sStringLower = StringX.trim(sBoolean.toLowerCase());

			if (sStringLower.equals("1") == true)
			{
				bResult = true;
			}
			else if (sStringLower.equals("on") == true)
			{
				bResult = true;
			}
			else if (sStringLower.equals("true") == true)
			{
				bResult = true;
			}
			else if (sStringLower.equals("y") == true)
			{
				bResult = true;
			}
			else if (sStringLower.equals("yes") == true)
			{
				bResult = true;
			}
			else
			{
				bResult = false;
			}
		}

		return bResult;
	}
}
