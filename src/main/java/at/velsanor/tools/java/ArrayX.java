/*
 * Static helpers for object arrays. They check whether an array is empty, count how deeply arrays
 * nest, and build typed arrays at runtime from a class object.
 */
package at.velsanor.tools.java;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Utility class. See also {@link java.util.Arrays}
 *
 */
public class ArrayX
{
	private ArrayX()
	{
	}

	public static final <T> void assertNotEmpty(final T[] oArray, final String sName)
	{
		if (isEmpty(oArray) == true)
		{
			throw new IllegalArgumentException("Argument " + sName + " must not be null or empty");
		}
	}

	/**
	 * Counts array dimensions by following component types until a non-array type is reached. For
	 * example, String[][] gives 2, and null or a non-array object gives 0.
	 */
	public static final int getDepth(final Object oArray)
	{
		int iDepth = 0;

		if (oArray != null)
		{
			Class<?> oClass = oArray.getClass();
			while (oClass.isArray())
			{
				iDepth++;
				oClass = oClass.getComponentType();
			}
		}

		return iDepth;
	}

	public static final <T> boolean isEmpty(final T[] oArray)
	{
		return oArray == null || oArray.length == 0;
	}

	@SuppressWarnings("unchecked")
	public static final <T> T[] newArray(final Class<T> oClass, final int iSize)
	{
		// Uses reflection because a generic T[] cannot be created with new.
		return (T[]) Array.newInstance(oClass, iSize);
	}

	/**
	 * Returns null for a null list. Otherwise the array has the list's size and its elements in
	 * list order, with null elements kept.
	 */
	public static final <T> T[] parse(final List<T> coList, final Class<T> oClass)
	{
		T[] aoResult = null;

		if (coList != null)
		{
			aoResult = newArray(oClass, coList.size());

			T oElement;
			for (int iPos = 0; iPos < coList.size(); iPos++)
			{
				oElement = coList.get(iPos);

				aoResult[iPos] = oElement;
			}
		}

		return aoResult;
	}
}
