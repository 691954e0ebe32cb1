package at.velsanor.tools.java;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Utility class to work with {@link Collection Collections} and {@link Map Maps}.
 * 
 */
public final class CollectionX
{
	private CollectionX()
	{
		// Nothing!
	}

	//
	// MEMBER
	//

	public static final <T> void addAll(final Collection<T> coCollection, final Collection<T> coAdd)
	{
		// Null elements are skipped; a null target collection only throws once a non-null element
		// has to be added.
		if (coAdd != null)
		{
			for (final T oElement : coAdd)
			{
				if (oElement != null)
				{
					coCollection.add(oElement);
				}
			}
		}
	}

	public static final <T> void addAll(final Collection<T> coCollection, final T[] aoAdd)
	{
		if (aoAdd != null)
		{
			for (final T oElement : aoAdd)
			{
				if (oElement != null)
				{
					coCollection.add(oElement);
				}
			}
		}
	}

	/**
	 * Adds all elements to the set.
	 * 
	 * @param coSet To add elements to
	 * @param aoElements To add
	 * 
	 */
	@SafeVarargs
	public static final <T> void addAll(final Set<T> coSet, final T... aoElements)
	{
		// Unlike the other addAll overloads, nulls are added here and a null array throws
		// NullPointerException.
		for (final T oElement : aoElements)
		{
			coSet.add(oElement);
		}
	}

	/**
	 * Adds the element if the collection is not null and does not contain it yet.
	 * 
	 * @param coCollection
	 * @param oElement
	 */
	public static final <T> void addUnique(final Collection<T> coCollection, final T oElement)
	{
		// Duplicates are judged by equals() through contains(), which is a linear scan for lists.
		if ((coCollection != null) && (coCollection.contains(oElement) == false))
		{
			coCollection.add(oElement);
		}
	}

	/**
	 * <p>
	 * Tests if object is not null. If it is null this will throw an {@link IllegalArgumentException}.
	 * </p>
	 * 
	 * @param coCollection
	 * @param sName
	 * 
	 * @throws IllegalArgumentException If given object is null.
	 */
	public static final void assertNotNull(final Collection<?> coCollection, final String sName)
	{
		if (coCollection == null)
		{
			throw new IllegalArgumentException("Argument " + sName + " must not be null");
		}
	}

	/**
	 * <p>
	 * Tests if at least one element in the collection contains the a given string.
	 * </p>
	 * 
	 * @param coCollection
	 * @param sSearch
	 * @param bCaseSensitive
	 * 
	 * @return
	 */
	public static final boolean contains(final Collection<String> coCollection, final String sSearch,
			final boolean bCaseSensitive)
	{
		boolean bResult = false;

		if (coCollection != null)
		{
			for (final String sElement : coCollection)
			{
				if ((sElement != null) && (StringX.contains(sElement, sSearch, bCaseSensitive) == true))
				{
					bResult = true;
					break;
				}
			}
		}

		return bResult;
	}

	public static final <K, V> Map<K, V> copy(final Map<K, V> comEntry)
	{
		// The copy is a HashMap, so the source's iteration order is not kept; a null map throws
		// NullPointerException.
		final Map<K, V> coResult = new HashMap<K, V>(comEntry);

		return coResult;
	}

	/**
	 * <p>
	 * Gets the first key in a {@link Map}.
	 * </p>
	 * <p>
	 * This method returns <i>null</i> in case of map is null or map contains no entries.
	 * </p>
	 * 
	 * @param comEntry
	 * 
	 * @return
	 */
	public static final <K, V> Object firstKey(final Map<K, V> comEntry)
	{
		K oResult = null;

		if ((comEntry != null) && (comEntry.size() >= 1))
		{
			// Which key comes first follows the map's iteration order, which a HashMap does not
			// fix.
			oResult = comEntry.keySet().iterator().next();
		}

		return oResult;
	}

	/**
	 * @param coCollection
	 * 
	 * @return true if collection is null or contains no elements.
	 */
	public static final boolean isEmpty(final Collection<?> coCollection)
	{
		return (coCollection == null) || coCollection.isEmpty();
	}

	/**
	 * @param aoArray
	 * 
	 * @return true if array is null or contains no elements.
	 */
	public static final <T> boolean isEmpty(final T[] aoArray)
	{
		return (aoArray == null) || (aoArray.length == 0);
	}

	/**
	 * @param comMap
	 * 
	 * @return true if map is null or contains no entries.
	 */
	public static final boolean isEmpty(final Map<?, ?> comMap)
	{
		return (comMap == null) || comMap.isEmpty();
	}

	/**
	 * @param coCollection1
	 * @param coCollection2
	 * 
	 * @return true if collection 1 and collection 2 contain the same number of elements and if collection 2 contains
	 *         all elements of collection 1.
	 */
	public static final <T> boolean isEqual(final Collection<T> coCollection1, final Collection<T> coCollection2)
	{
		boolean bResult = true;

		// Two nulls count as equal; exactly one null counts as unequal.
		if ((coCollection1 != null) || (coCollection2 != null))
		{
			if ((coCollection1 == null) || (coCollection2 == null))
			{
				bResult = false;
			}
			else if (coCollection1.size() != coCollection2.size())
			{
				bResult = false;
			}
			else
			{
				for (final T oElement : coCollection1)
				{
					if (coCollection2.contains(oElement) == false)
					{
						bResult = false;
						break;
					}
				}
			}
		}

		return bResult;
	}

	/**
	 * <p>
	 * Joins two {@link Collection}-objects, skipping <i>null</i> elements.
	 * </p>
	 * 
	 * @param coCollection1 To add.
	 * @param coCollection2 To add.
	 * 
	 * @return a new joined {@link List}.
	 * 
	 */
	public static final <T> List<T> join(final Collection<T> coCollection1, final Collection<T> coCollection2)
	{
		final List<T> coResult = new ArrayList<T>();

		if (coCollection1 != null)
		{
			for (final T oElement : coCollection1)
			{
				if (oElement != null)
				{
					coResult.add(oElement);
				}
			}
		}

		if (coCollection2 != null)
		{
			for (final T oElement : coCollection2)
			{
				if (oElement != null)
				{
					coResult.add(oElement);
				}
			}
		}

		return coResult;
	}

	@SuppressWarnings({ "unchecked", "cast" })
	public static final <T extends Object & Comparable<? super T>> T max(final Collection<? extends T> coCollection)
	{
		T oResult = null;

		if (coCollection != null)
		{
			// Collections.max throws NoSuchElementException on an empty collection; only a null
			// collection gives null.
			oResult = Collections.max(coCollection);
		}

		return oResult;
	}

	@SuppressWarnings({ "unchecked", "cast" })
	public static final <T extends Object & Comparable<? super T>> T min(final Collection<? extends T> coCollection)
	{
		T oResult = null;

		if (coCollection != null)
		{
			// Collections.min throws NoSuchElementException on an empty collection; only a null
			// collection gives null.
			oResult = Collections.min(coCollection);
		}

		return oResult;
	}

	/**
	 * <p>
	 * Moves an object in a given {@link List} to another position.
	 * </p>
	 * 
	 * @param coList
	 * @param iFrom
	 * @param iTo
	 * 
	 */
	public static final <T> void move(final List<T> coList, final int iFrom, final int iTo)
	{
		// Temporary value
		final T oOriginal = coList.get(iFrom);

		// Remove element at original position
		coList.remove(iFrom);

		// Insert element at new position
		coList.add(iTo, oOriginal);
	}

	public static final int nextIndex(final Collection<?> coCollection, final int iIndex)
	{
		int iResult;

		// Wraps around. With size 3, indices 0 and 1 advance to 1 and 2, while 2, negative and
		// larger values give 0. An empty collection always gives 0.
		if ((iIndex >= 0) && (iIndex < (coCollection.size() - 1)))
		{
			iResult = iIndex + 1;
		}
		else
		{
			iResult = 0;
		}

		return iResult;
	}

	/**
	 * <p>
	 * Creates a new typed list with all non-<i>null</i> items of a given collection.
	 * </p>
	 * 
	 * @param coCollection
	 * 
	 * @return
	 */
	public static final <T> List<T> parse(final Collection<?> coCollection)
	{
		final List<T> coResult = new ArrayList<T>();

		if (coCollection != null)
		{
			for (final Object oElement : coCollection)
			{
				if (oElement != null)
				{
					@SuppressWarnings("unchecked")
					// We do not check it! It is up to the caller to use it safely!
					final T oTyped = (T) oElement;

					coResult.add(oTyped);
				}
			}
		}

		return coResult;
	}

	/**
	 * Removes all <i>null</i> or empty items in a given string list.
	 * 
	 * @param coCollection
	 */
	public static final void removeEmpty(final List<String> coCollection)
	{
		if (coCollection != null)
		{
			String sElement;
			int iPos = 0;
			while (iPos < coCollection.size())
			{
				sElement = coCollection.get(iPos);

				if (StringX.isEmpty(sElement) == true)
				{
					// The index stays put after a removal because the next element shifts into
					// iPos.
					coCollection.remove(iPos);
				}
				else
				{
					iPos++;
				}
			}
		}
	}

	/**
	 * <p>
	 * Removes all <i>null</i> items in a given list.
	 * </p>
	 * 
	 * @param coCollection
	 */
	public static final <T> void removeNull(final List<T> coCollection)
	{
		if (coCollection != null)
		{
			int iMax;
			int iPos;
			Object oElement;

			iMax = coCollection.size() - 1;

			for (iPos = 0; iPos <= iMax; iPos++)
			{
				oElement = coCollection.get(iPos);

				if (oElement == null)
				{
					coCollection.remove(iPos);
					// The upper bound shrinks with the list so the loop never reads past the new
					// end.
					iMax--;
					// Check the element that moved into this position
					iPos--;
				}
			}
		}
	}

	public static final int size(final Collection<?> coCollection)
	{
		final int iResult;

		if (coCollection != null)
		{
			iResult = coCollection.size();
		}
		else
		{
			iResult = 0;
		}

		return iResult;
	}

	public static final <T extends Comparable<? super T>> void sort(final List<T> coList)
	{
		if (coList != null)
		{
			Collections.sort(coList);
		}
	}

	public static final <T extends Comparable<? super T>> void sort(final List<T> coList, final Locale oLocale)
	{
		if (coList != null)
		{
			final Comparator<? super T> oComparator;

			// Collator compares its arguments as Strings, so any other element type throws
			// ClassCastException.
			oComparator = Collator.getInstance(oLocale);
			Collections.sort(coList, oComparator);
		}
	}

	/**
	 * Converts a set to a list.
	 * 
	 * @param coSet To convert to a list
	 * 
	 * @return a new list with elements
	 */
	public static final <T> List<T> toList(final Collection<T> coSet)
	{
		// A null collection throws NullPointerException; the order follows the collection's
		// iterator.
		final List<T> coResult = new ArrayList<T>(coSet);

		return coResult;
	}

	/**
	 * <p>
	 * Just a shortcut for {@link Arrays#asList(Object...)}.
	 * </p>
	 */
	@SafeVarargs
	public static final <T> List<T> toList(final T... aoArray)
	{
		// Arrays.asList returns a fixed-size list backed by the array. add and remove throw
		// UnsupportedOperationException, and set writes through to the array.
		final List<T> coResult = Arrays.asList(aoArray);

		return coResult;
	}
}
