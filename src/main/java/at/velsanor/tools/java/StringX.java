package at.velsanor.tools.java;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

@SuppressWarnings("unused")
public final class StringX {

	public enum Case {
		NATURAL_CASE, LOWER_CASE, UPPER_CASE
	};

	private static final char DOT = '.';
	private static final char COMMA = ',';
	private static final char MINUS = '-';
	private static final char NUMBERSIGN = '#';

	private StringX() {

	}

	/**
	 * Checks a string (ie user/password) for expected length.
	 *
	 * @param s
	 *            The string.
	 * @param name
	 *            The name of the string.
	 * @param min
	 *            The minimum length of the string.
	 * @param max
	 *            The maximum length of the string.
	 */
	public final static void assertLength(String s, String name, int min, int max) {
		assertNotEmpty(s, name);

		// Bounds are inclusive. Null and blank strings fail in assertNotEmpty first, whatever min
		// is.
		if (s.length() < min || s.length() > max)
			throw new IllegalArgumentException("Argument " + name + " must be between " + min + " and " + max + " characters: " + s);

	}

	/**
	 * Checks a string (ie user/password) for expected content.
	 *
	 * @param s
	 *            The string.
	 * @param name
	 *            The name of the string.
	 */
	public final static void assertNotEmpty(String s, String name) {
		if (isEmpty(s))
			throw new IllegalArgumentException("Argument " + name + " must not be null or empty: " + s);
	}

	/**
	 * Checks a string (ie user/password) for expected content.
	 *
	 * @param s
	 *            The string.
	 * @param name
	 *            The name of the string.
	 */
	public final static void assertNotNull(String s, String name) {
		// Throws NullPointerException, while assertNotEmpty throws IllegalArgumentException.
		if (s == null)
			throw new NullPointerException("Argument " + name + " must not be null");
	}

	/**
	 * Capitalizes the first character of a string.
	 *
	 * @param string
	 *            The string.
	 * @return The capitalized string.
	 */
	public final static String capitalize(String string) {

		String sResult = "";

		// A null string gives "", not null.
		if (string != null) {
			int iLen = string.length();

			if (iLen == 0)
				sResult = "";
			else if (iLen == 1)
				sResult = upper(string);
			else if (iLen > 1) {
				String sPrefix = String.valueOf((Character.toUpperCase(string.charAt(0))));
				String sSuffix = string.substring(1);

				sResult = sPrefix + sSuffix;
			}
		}

		return sResult;
	}

	/**
	 * Checks if a string contains any string from a list.
	 *
	 * @param value
	 *            The string to check.
	 * @param csSearch
	 *            The list.
	 * @param sensitive
	 *            Case-sensitive?
	 * @return if the string contains any string from the list.
	 *
	 */
	public final static boolean containsAny(String value, List<String> csSearch, boolean sensitive) {
		boolean bResult = false;

		// Each entry goes through contains, so wildcards apply, and a null or empty entry throws.
		for (String sSearch : csSearch) {
			if (StringX.contains(value, sSearch, sensitive)) {
				bResult = true;
				break;
			}
		}

		return bResult;
	}

	/**
	 * Checks if the string contains the search string.
	 *
	 * @param value
	 *            The string.
	 * @param search
	 *            The search string.
	 * @return Returns if the string contains the search string.
	 */
	public final static boolean contains(String value, String search, boolean sensitive) {
		boolean bResult = false;
		String sString;
		String sSearch;

		if (search == null)
			throw new IllegalArgumentException("Argument search must not be null");
		else if (search.length() == 0)
			throw new IllegalArgumentException("Argument search must not be empty");
		// A null or empty value never matches; bResult stays false.
		if (value != null && value.length() > 0) {
			if (sensitive) {
				sString = value;
				sSearch = search;
			} else {
				// Case-insensitive matching upper-cases both sides with the default locale.
				sString = value.toUpperCase();
				sSearch = search.toUpperCase();
			}

			// Asterisks in the search act as wildcards: every piece must occur in this order, each
			// one after the end of the previous match. "ABCDEF" with "B*E" finds "B" at 1, then
			// "E" in "CDEF". A search of only asterisks splits to no pieces and matches any
			// non-empty value.
			String[] asSearch = sSearch.split("\\*");
			bResult = true;

			for (String card : asSearch) {
				int iPos = sString.indexOf(card);

				if (iPos == -1)
					return false;
				else
					sString = sString.substring(iPos + card.length());
			}
		}

		return bResult;
	}

	/**
	 * Checks if a string contains only the defined characters.
	 *
	 * @param string
	 *            The string.
	 * @param whitelist
	 *            The allowed characters.
	 * @return If the string contains only the allowed characters.
	 */
	private static final boolean containsOnly(String string, List<Character> whitelist) {
		boolean bResult = true;
		List<Character> ccWhitelist = new ArrayList<>();

		// A blank string throws instead of passing as containing nothing.
		if (isEmpty(string))
			throw new IllegalArgumentException("Argument string must not be null or empty");

		char[] acString = string.toCharArray();
		ccWhitelist.addAll(whitelist);

		for (char cChar : acString) {
			boolean bExists = false;

			for (char cValid : ccWhitelist)
				if (cChar == cValid) {
					bExists = true;
					break;
				}

			if (!bExists)
				return false;
		}

		return bResult;
	}

	/**
	 * Counts the occourance of a character in a string.
	 *
	 * @param string
	 *            The string.
	 * @param search
	 *            The character.
	 * @return The number of occourances.
	 */
	public final static int count(String string, char search) {
		return count(string, String.valueOf(search));
	}

	/**
	 * Counts the occourances of a string in a string.
	 *
	 * @param string
	 *            The string.
	 * @param search
	 *            The search string.
	 * @return The number of accourances.
	 */
	public final static int count(String string, String search) {
		int iResult = 0;

		if (string == null)
			throw new NullPointerException("Argument String must not be null");
		else if (search == null || search.length() == 0)
			throw new NullPointerException("Argument Search is invalid: " + search);
		else if (string.length() < search.length())
			throw new IllegalArgumentException("Argument Search must not be longer than String: String=" + string + ", search=" + search);
		else {
			// Counts without overlap: after a hit the index jumps past it, so "aaaa" holds "aa"
			// twice, not three times.
			for (int i = 0, len = search.length(); i <= string.length() - len;)
				if (string.substring(i, i + len).equals(search)) {
					iResult++;
					i += len;
				} else
					i++;
		}

		return iResult;
	}

	/**
	 * Finds common substrings of two strings with at least minlength characters, longest first.
	 */
	public final static ArrayList<String> findMatches(String s1, String s2, int minlength) {
		boolean found = false;
		ArrayList<String> csResult = new ArrayList<>();

		if (s1 != null && s2 != null) {
			// Lengths are tried from the shorter string's length downwards, so the first accepted
			// match is a longest common substring. Once one is found, every occurrence of it is
			// removed from both strings and the rest is searched again. "abcXdef" and "defYabc"
			// with minlength 3 give "abc", then "def" from "Xdef" and "defY".
			for (int max = IntegerX.min(s1.length(), s2.length()), len = max; len > 0; len--) {
				for (int pos1 = 0; pos1 + len <= s1.length(); pos1++) {
					String part1 = s1.substring(pos1, pos1 + len);

					for (int pos2 = 0; pos2 + len <= s2.length(); pos2++) {
						String part2 = s2.substring(pos2, pos2 + len);

						if (part1.equals(part2) && part1.length() >= minlength) {
							found = true;
							csResult.add(part1);

							String new1 = s1.replace(part1, "");
							String new2 = s2.replace(part2, "");

							// Recursion stops once either remainder is shorter than minlength,
							// since no match of that length can fit.
							if (new1.length() >= minlength && new2.length() >= minlength) {
								List<String> csNew = StringX.findMatches(new1, new2, minlength);
								csResult.addAll(csNew);
							}
						}

						if (found)
							break;

					}

					if (found)
						break;
				}

				// Only the first match at the longest length is taken here; further matches come
				// from the recursive call.
				if (found)
					return csResult;
			}
		}

		return csResult;
	}

	/**
	 * Finds common substrings of two strings with at least minlength characters, longest first.
	 */
	public final static ArrayList<String> findMatches2(String s1, String s2, int minlength) {
		boolean found = false;
		ArrayList<String> csResult = new ArrayList<>();

		if (s1 != null && s2 != null) {
			// Same search as findMatches: longest length first, first match taken, matched text
			// removed from both strings, remainders searched again.
			for (int max = IntegerX.min(s1.length(), s2.length()), len = max; len > 0; len--) {
				for (int pos1 = 0; pos1 + len <= s1.length(); pos1++) {
					String part1 = s1.substring(pos1, pos1 + len);

					for (int pos2 = 0; pos2 + len <= s2.length(); pos2++) {
						String part2 = s2.substring(pos2, pos2 + len);

						if (part1.equals(part2) && part1.length() >= minlength) {
							found = true;
							csResult.add(part1);

							String new1 = s1.replace(part1, "");
							String new2 = s2.replace(part2, "");

							if (new1.length() >= minlength && new2.length() >= minlength) {
								List<String> csNew = StringX.findMatches(new1, new2, minlength);
								csResult.addAll(csNew);
							}
						}

						if (found)
							break;

					}

					if (found)
						break;
				}

				if (found)
					return csResult;
			}
		}

		return csResult;
	}

	/**
	 * Formats a floating point number using the comma as decimal seperator
	 * (regardless of the region format).
	 *
	 * @param value
	 *            The number.
	 * @param pattern
	 *            The pattern.
	 * @return String
	 */
	public final static String formatComma(double value, String pattern) {
		String sResult = StringX.format(value, pattern);

		// Replace the region format
		if (RegionX.decimalSeparator() != COMMA)
			sResult = sResult.replace(DOT, '/').replace(COMMA, '\\').replace('/', COMMA).replace('\\', DOT);

		return sResult;
	}

	/**
	 * Formats a floating point number using the dot as decimal seperator (regardless of the region format).
	 * 
	 * @param value
	 *            The number.
	 * @param pattern
	 *            The pattern.
	 * @return The formatted number.
	 */
	public final static String formatDot(double value, String pattern) {
		String sResult = StringX.format(value, pattern);

		// Replace the region format
		if (RegionX.decimalSeparator() != DOT)
			sResult = sResult.replace(DOT, '/').replace(COMMA, '\\').replace('/', COMMA).replace('\\', DOT);

		return sResult;
	}

	/**
	 * Formats a floating point number using the specified format.
	 * 
	 * @param value
	 *            A floating point number.
	 * @param pattern
	 *            The format. Allowed are dot, comma, minus, number sign and 0.
	 * @return The formatted number.
	 */
	public final static String format(double value, String pattern) {
		List<Character> ccCharacters = new ArrayList<>();

		StringX.assertNotEmpty(pattern, "pattern");

		ccCharacters.add(DOT);
		ccCharacters.add(COMMA);
		ccCharacters.add(MINUS);
		ccCharacters.add(NUMBERSIGN);
		ccCharacters.add('0');

		// Only these pattern characters are accepted, a stricter set than DecimalFormat itself
		// allows. In a DecimalFormat pattern, dot and comma always mean decimal point and
		// grouping, whatever the locale.
		if (!StringX.containsOnly(pattern, ccCharacters))
			throw new IllegalArgumentException("Arugment pattern is invalid: Patern=" + pattern + " | Allowed=" + StringX.join(ccCharacters, ""));
		else if (StringX.count(pattern, DOT) > 1)
			throw new IllegalArgumentException("Argument pattern is invalid: only one dot allowed: pattern=" + pattern);

		// The symbols come from the default locale, so the output separators follow the region,
		// not the pattern.
		String sResult = new DecimalFormat(pattern, new DecimalFormatSymbols()).format(value);

		return sResult;
	}

	/**
	 * Returns the string if not empty.
	 *
	 * @param string
	 *            The string.
	 * @param alternative
	 *            The return value if string is empty.
	 * @return The string.
	 */
	public final static String ifEmpty(String string, String alternative) {
		// Blank strings also take the alternative, because isEmpty trims.
		return isEmpty(string) ? alternative : string;
	}

	/**
	 * Returns a new empty string if null.
	 *
	 * @param string
	 *            The string.
	 * @return The string.
	 */
	public final static String ifNull(String string) {
		return StringX.ifNull(string, "");
	}

	/**
	 * Returns the string if not null.
	 *
	 * @param string
	 *            The string.
	 * @param alternative
	 *            The return value if string is null.
	 * @return The string.
	 */
	public final static String ifNull(String string, String alternative) {
		return string == null ? alternative : string;
	}

	/**
	 * Returns the index-th element of the split list. A negative index returns values backwards.
	 *
	 * @param input
	 *            The input string.
	 * @param separator
	 *            The separator string.
	 * @param index
	 *            The index.
	 * @return The index-th element.
	 */
	public final static String index(String input, String separator, int index) {
		String sResult = null;
		List<String> csValues = StringX.split(input, separator);
		int iIndex;

		if (index >= 0)
			iIndex = index;
		else
			iIndex = csValues.size() - (index * -1);

		sResult = csValues.get(iIndex);

		return sResult;
	}

	/**
	 * Index of an array. Negative indices return elements from array length backwards.
	 *
	 * @param array
	 *            The array.
	 * @param index
	 *            The index.
	 * @return The index-th element.
	 */
	public final static String index(String[] array, int index) {
		if (array == null)
			throw new NullPointerException("Argument array must not be null");

		int iPosition;

		if (index >= 0)
			iPosition = index;
		else
			iPosition = array.length - Math.abs(index);

		if (iPosition < 0 || iPosition >= array.length)
			throw new IllegalArgumentException("Invalid argument index: " + index);

		return array[iPosition];
	}

	/**
	 * Check whether the {@link String} is empty.
	 *
	 * @param string
	 *            The string.
	 * @return Is string empty?
	 */
	public final static boolean isEmpty(String string) {
		// Whitespace-only strings count as empty, since trim removes them completely.
		return string == null || string.trim().length() == 0;
	}

	/**
	 * Overloaded {@link StringX#isEmpty(String)}.
	 *
	 * @param stringbuilder
	 *            The string.
	 * @return Is the string empty?
	 */
	public final static boolean isEmpty(StringBuilder stringbuilder) {
		return stringbuilder == null || isEmpty(stringbuilder.toString());
	}

	/**
	 * Overloaded {@link StringX#isEmpty(String)}.
	 *
	 * @param stringbuffer
	 *            The string.
	 * @return Is the string empty?
	 */
	public final static boolean isEmpty(StringBuffer stringbuffer) {
		return stringbuffer == null || isEmpty(stringbuffer.toString());
	}

	/**
	 * Determines if two strings are equal (regarding case-sensitivity and handling null-values).
	 *
	 * @param string1
	 *            String 1
	 * @param string2
	 *            String 2
	 * @return Are the strings equal?
	 */
	public final static boolean isEqual(String string1, String string2) {
		return isEqual$(string1, string2, true);
	}

	/**
	 * Determines if two strings are equal (regarding case-sensitivity and handling null-values).
	 *
	 * @param string1
	 *            String 1
	 * @param string2
	 *            String 2
	 * @param caseSensitive
	 *            Are the strings case-sensitive?
	 * @return Are the strings equal?
	 */
	public final static boolean isEqual(String string1, String string2, boolean caseSensitive) {
		return isEqual$(string1, string2, caseSensitive);
	}

	/**
	 * Determines if two strings are equal (regarding case-sensitivity and handling null-values). Ignores case!
	 *
	 * @param string1
	 *            String 1
	 * @param string2
	 *            String 2
	 * @return Are the strings equal?
	 */
	public final static boolean isEqualIgnoreCase(String string1, String string2) {
		return isEqual$(string1, string2, false);
	}

	private static final boolean isEqual$(String string1, String string2, boolean caseSensitive) {
		boolean bResult;
		// Null is treated as "", so null equals "" in every mode.
		String s1 = StringX.ifNull(string1);
		String s2 = StringX.ifNull(string2);

		if (caseSensitive)
			bResult = s1.equals(s2);
		else
			bResult = s1.equalsIgnoreCase(s2);

		return bResult;
	}

	/**
	 * Checks if a string is "true".
	 *
	 * @param string
	 *            The string.
	 * @return Returns the string is equal to "true".
	 */
	public final static boolean isTrue(String string) {
		// Exact and case-sensitive: "TRUE" and " true" give false.
		return string != null && string.equals(Boolean.TRUE.toString());
	}

	/**
	 * Joins the values of an object array into a single string using the
	 * specified separator.
	 *
	 * @param array
	 *            The array.
	 * @param separator
	 *            The separator string.
	 * @return The joined list.
	 */
	public final static String join(Object[] array, String separator) {
		String[] asList = StringX.parse(array);
		String result = StringX.join(asList, separator);

		return result;
	}

	/**
	 * Joins array elements into a single string using the separator.
	 *
	 * @param array
	 *            The array.
	 * @param separator
	 *            The element seperator.
	 * @return The string.
	 */
	public final static String join(String[] array, String separator) {
		StringBuilder result = new StringBuilder();
		assertNotNull(separator, "separator");

		if (array != null) {
			// Null elements become empty strings but keep their separators: ["a", null, "b"] with
			// "," gives "a,,b". A null array gives "".
			for (int i = 0; i <= array.length - 1; i++) {
				String sElement = "";

				if (array[i] != null)
					sElement = array[i];

				if (i > 0)
					result = result.append(separator);
				result = result.append(sElement);
			}
		}

		return result.toString();
	}

	/**
	 * Joins collection elements into a single string using the seperator.
	 *
	 * @param coll
	 *            The collection.
	 * @param separator
	 *            The element seperator.
	 * @return The string.
	 */
	public final static String join(Collection<?> coll, String separator) {
		StringBuilder sbResult = new StringBuilder();

		if (separator == null)
			throw new NullPointerException("Argument separator must not be null");

		if (coll != null)
			for (Object oElement : coll)
				if (oElement != null) {
					String sElement = oElement.toString();

					// An element whose text equals the separator is rejected. Null elements are
					// skipped with no separator, and an element with empty text leaves the builder
					// empty, so the next element gets no separator before it.
					if (sElement.equals(separator))
						throw new IllegalArgumentException("Argument separator must not equal any element: " + sElement);
					else
						if (sbResult.length() > 0)
							sbResult.append(separator).append(sElement);
						else
							sbResult.append(sElement);
				}

		return sbResult.toString();
	}

	/**
	 * Joins map elements into a single string using the seperator ("key=value" for each entry).
	 *
	 * @param oMap
	 *            The map.
	 * @param sElementSeparator
	 *            The element seperator.
	 * @return The string.
	 */
	public final static String join(Map<?, ?> oMap, String sElementSeparator) {
		StringBuilder sbResult = new StringBuilder();

		if (oMap != null)
			for (Map.Entry<?, ?> oEntry : oMap.entrySet()) {
				String sValue = "";

				// Entries with null keys are skipped; a null value yields "key=". Array values,
				// primitive ones too, are joined in brackets with the same separator.
				if (oEntry.getKey() != null) {

					if (sbResult.length() != 0)
						sbResult.append(sElementSeparator);

					String sKey = oEntry.getKey().toString();

					if (oEntry.getValue() != null)
						if (oEntry.getValue().getClass().isArray()) {
							Object[] aoValue = new Object[Array.getLength(oEntry.getValue())];
							for (int i = 0; i < aoValue.length; i++)
								aoValue[i] = Array.get(oEntry.getValue(), i);
							sValue = "[" + StringX.join(aoValue, sElementSeparator) + "]";
						} else
							sValue = oEntry.getValue().toString();

					sbResult.append(sKey).append("=").append(sValue);
				}
			}

		return sbResult.toString();
	}

	/**
	 * Length of string.
	 *
	 * @param string
	 *            The string.
	 * @return The length.
	 */
	public final static int length(String string) {
		int len = 0;

		if (string != null)
			len = string.length();

		return len;
	}

	/**
	 * Length of string list.
	 *
	 * @param strings
	 *            The list.
	 * @return The length.
	 */
	public final static int length(List<String> strings) {
		int len = 0;

		// Null entries add nothing to the total; a null list gives 0.
		if (strings != null) {
			for (String string : strings)
				if (string != null)
					len += string.length();

			return len;

		} else
			return len;
	}

	/**
	 * Format as lowercase.
	 *
	 * @param s
	 *            The string.
	 */
	public final static String lower(String s) {
		// Null gives "" instead of throwing; the default locale applies.
		return StringX.ifNull(s).toLowerCase();
	}

	/**
	 * Pads left.
	 *
	 * @param string
	 *            The string.
	 * @param length
	 *            The desired length.
	 * @param pad
	 *            The padding character.
	 * @return The padded string.
	 */
	public final static String lpad(String string, int length, char pad) {
		return StringX.pad(string, length, pad, 1);
	}

	/**
	 * Trim on left side.
	 *
	 * @param string
	 *            The string.
	 * @return The trimed string.
	 */
	public final static String ltrim(String string) {
		return StringX.trim(string, ' ', true, false);
	}

	/**
	 * Trim on left side.
	 *
	 * @param string
	 *            The string.
	 * @param trim
	 *            The character to trim.
	 * @return The trimed string.
	 */
	public final static String ltrim(String string, char trim) {
		return StringX.trim(string, trim, true, false);
	}

	private final static String pad(String string, int length, char fill, int direction) {
		String sResult = null;

		// A string longer than length throws; an equal length comes back unchanged. Direction 1
		// pads on the left, 2 on the right: lpad("7", 3, '0') gives "007".
		if (string.length() > length)
			throw new IllegalArgumentException("Invalid arugments: string must not be longer than length: string=" + string + ", length=" + length);

		int iLength = length - string.length();

		if (iLength > 0) {
			// repeat refuses a count of 0, so it is only called when padding is needed.
			String sPad = StringX.repeat(String.valueOf(fill), iLength);

			if (direction == 1)
				sResult = sPad + string;
			else if (direction == 2)
				sResult = string + sPad;
			else
				throw new IllegalArgumentException("Invalid argument: direction must be 1, 2: " + direction);
		}

		else if (iLength == 0)
			sResult = string;

		return sResult;
	}

	/**
	 * Parses an object.
	 *
	 * @param object
	 *            Any object.
	 * @return The string representation.
	 */
	public final static String parse(Object object) {
		String sResult = null;

		if (object != null)
			if (object.getClass().isArray())
				sResult = String.valueOf(object);
			else
				sResult = String.valueOf(object);

		return sResult;
	}

	/**
	 * Converts an object array to a string array.
	 *
	 * @param array
	 *            The array.
	 * @return The string array.
	 */
	public final static String[] parse(Object[] array) {
		String asResult[] = null;

		if (array != null) {
			asResult = new String[array.length];

			// Null elements stay null at the same position; a null array gives null.
			for (int i = 0; i <= array.length - 1; i++)
				if (array[i] != null)
					asResult[i] = array[i].toString();
				else
					asResult[i] = null;

		}

		return asResult;
	}

	/**
	 * Parses the byte array. Uses the default charset of the platform!
	 *
	 * @param array
	 *            The byte array.
	 * @return The string.
	 */
	public final static String parse(byte[] array) {
		String sResult = null;

		if (array != null)
			sResult = new String(array);

		return sResult;
	}

	/**
	 * Converts a boolean. NULL will be NULL!
	 *
	 * @param bool
	 *            The boolean.
	 * @return String
	 */
	public final static String parse(Boolean bool) {
		String sResult = null;

		if (bool != null)
			sResult = String.valueOf(bool);

		return sResult;
	}

	/**
	 * Converts a boolean. NULL will be "false"!
	 *
	 * @param number
	 *            Parses the boolean.
	 * @return String
	 */
	public final static String parseEx(Boolean number) {
		// Unlike the other parseEx variants, null becomes "false" here rather than "".
		return StringX.ifNull(parse(number), "false");
	}

	/**
	 * Converts a double. NULL will be NULL!
	 *
	 * @param number
	 *            The double.
	 * @return String
	 */
	public final static String parse(Double number) {
		String sResult = null;

		if (number != null)
			sResult = String.valueOf(number);

		return sResult;
	}

	/**
	 * Converts a double. NULL will be an empty string!
	 *
	 * @param number
	 *            The double.
	 * @return String
	 */
	public final static String parseEx(Double number) {
		return StringX.ifNull(parse(number));
	}

	/**
	 * Converts a float. NULL will be NULL!
	 *
	 * @param number
	 *            The float.
	 * @return String
	 */
	public final static String parse(Float number) {
		String sResult = null;

		if (number != null)
			sResult = String.valueOf(number);

		return sResult;
	}

	/**
	 * Converts a float. NULL will be an empty string!
	 *
	 * @param number
	 *            The float.
	 * @return String
	 */
	public final static String parseEx(Float number) {
		return StringX.ifNull(parse(number));
	}

	/**
	 * Converts an integer. NULL will be NULL!
	 *
	 * @param number
	 *            The integer.
	 * @return String
	 */
	public final static String parse(Integer number) {
		String sResult = null;

		if (number != null)
			sResult = String.valueOf(number);

		return sResult;
	}

	/**
	 * Converts an integer. NULL will be an empty string!
	 *
	 * @param number
	 *            The integer.
	 * @return String
	 */
	public final static String parseEx(Integer number) {
		return StringX.ifNull(parse(number));
	}

	/**
	 * Converts a long. NULL will be NULL!
	 *
	 * @param number
	 *            The long.
	 * @return String
	 */
	public final static String parse(Long number) {
		String sResult = null;

		if (number != null)
			sResult = String.valueOf(number);

		return sResult;
	}

	/**
	 * Converts a long. NULL will be an empty string!
	 *
	 * @param number
	 *            The long.
	 * @return String
	 */
	public final static String parseEx(Long number) {
		return StringX.ifNull(parse(number));
	}

	/**
	 * Parses an String Buffer.
	 *
	 * @param sb
	 *            The string buffer.
	 * @return String
	 */
	public final static String parse(StringBuffer sb) {
		return sb != null ? sb.toString() : null;
	}

	/**
	 * Parses an String Builder.
	 *
	 * @param sb
	 *            The string builder.
	 * @return String
	 */
	public final static String parse(StringBuilder sb) {
		return sb != null ? sb.toString() : null;
	}

	/**
	 * Converts an ascii code into a {@link Character}.
	 *
	 * @param ascii
	 *            The ascii code (0 to 255).
	 * @return The character.
	 */
	public final static String parseAscii(int ascii) {
		String sResult;

		if (ascii < 0 || ascii > 255)
			throw new IllegalArgumentException("Argument ascii must be between 0 and 255");

		// Values 0 to 255 become the Unicode character with the same code.
		sResult = Character.valueOf((char) ascii).toString();

		return sResult;
	}

	/**
	 * Pad right.
	 *
	 * @param string
	 *            String
	 * @param length
	 *            The desired length.
	 * @param pad
	 *            The padding character.
	 * @return String
	 */
	public final static String rpad(String string, int length, char pad) {
		return StringX.pad(string, length, pad, 2);
	}

	/**
	 * Gets the reverse substring from a string.
	 *
	 * @param string
	 *            String
	 * @param beginIndex
	 *            Start index
	 * @return string
	 */
	public final static String rsubstr(String string, int beginIndex) {
		String result;

		if (string == null)
			throw new NullPointerException("Argument string must not be null");
		if (beginIndex < 0)
			throw new NullPointerException("Argument beginIndex must be >= 0: " + beginIndex);
		else {
			// Reversing, cutting and reversing back counts positions from the end: "abcdef" with 2
			// gives "abcd", which drops the last two characters.
			result = StringX.reverse(string);
			String sReverse = StringX.reverse(result.substring(beginIndex));

			return sReverse;
		}
	}

	/**
	 * Gets the reverse substring from a string.
	 *
	 * @param string
	 *            String
	 * @param beginIndex
	 *            Start index
	 * @param endIndex
	 *            End index
	 * @return string
	 */
	public final static String rsubstr(String string, int beginIndex, int endIndex) {
		String result;

		if (string == null)
			throw new NullPointerException("Argument string must not be null");
		else if (beginIndex < 0 || beginIndex > endIndex)
			throw new NullPointerException("Argument beginIndex must be >= 0 and <= endIndex");
		else {
			// Both indexes count from the end, end exclusive: "abcdef" with 1 and 3 takes "ed"
			// from "fedcba" and returns "de".
			result = StringX.reverse(string);
			String sReverse = StringX.reverse(result.substring(beginIndex, endIndex));

			return sReverse;
		}
	}

	/**
	 * Removes all empty strings from an array.
	 *
	 * @param array
	 *            The array.
	 * @return The array.
	 */
	public final static String[] removeEmpty(String[] array) {
		String[] asResult = null;

		// A null or zero-length array returns null, not an empty array. Whitespace-only elements
		// are kept because only length is checked.
		if (array == null || array.length == 0)
			return null;
		else {

			int size = 0;

			// First pass counts the survivors to size the result; second pass copies them in
			// order.
			for (String element : array)
				if (element != null && element.length() > 0)
					size++;

			asResult = new String[size];

			int index = 0;

			for (String element : array)
				if (element != null && element.length() > 0) {
					asResult[index] = element;
					index++;
				}
		}

		return asResult;
	}

	/**
	 * Collapses runs of the same character into a single character.
	 */
	public final static String removeDuplicateChars(String string) {
		String sResult = null;
		Character cPrev = null;
		StringBuilder sbResult = new StringBuilder();

		if (string != null) {
			for (char cCurr : string.toCharArray())
				if (cPrev == null || cPrev != cCurr) {
					sbResult.append(cCurr);
					cPrev = cCurr;
				}

			sResult = sbResult.toString();
		}

		return sResult;
	}

	/**
	 * Removes invalid characters from a string (everything except Abc123 Space).
	 *
	 * @param string
	 *            The original string.
	 * @return A new string.
	 */
	public final static String normalize(String string) {
		StringBuilder sbResult = new StringBuilder();

		if (string != null)
			for (char c : string.toCharArray())
				if (Character.isLetterOrDigit(c) || c == ' ')
					sbResult.append(c);

		return sbResult.toString();
	}

	/**
	 * Repeats a part of a string.
	 *
	 * @param string
	 *            The string.
	 * @param count
	 *            The number of repeats (>0).
	 * @return The new string.
	 */
	public final static String repeat(String string, int count) {
		StringBuilder sResult = new StringBuilder();

		if (string == null || string.length() == 0)
			throw new IllegalArgumentException("Argument string must not be null or empty");
		else if (count <= 0)
			throw new IllegalArgumentException("Argument count must be > 0: " + count);
		else {
			for (int i = 1; i <= count; i++)
				sResult = sResult.append(string);

			return sResult.toString();
		}
	}

	public final static String replace(StringBuffer string, String search, String replace) {
		return StringX.replace(StringX.parse(string), search, replace);
	}

	public final static String replace(StringBuilder string, String search, String replace) {
		return StringX.replace(StringX.parse(string), search, replace);
	}

	/**
	 * Replaces all occurances from a string.
	 *
	 * @param string
	 *            The string.
	 * @param search
	 *            Search for this string.
	 * @param replace
	 *            Replace with this string.
	 * @return The string with the replaced contents.
	 */
	public final static String replace(String string, String search, String replace) {
		String sResult = string;

		// Search may not occur inside Replace because the loop below repeats until Search is gone,
		// and a Replace that contains it would bring it back on every pass.
		if (search == null || search.length() == 0)
			throw new IllegalArgumentException("Argument Search must not be null or empty");
		else if (replace == null)
			throw new IllegalArgumentException("Argument Replace must not be null");
		else if (replace.contains(search))
			throw new IllegalArgumentException("Argument Replace must not contain argument Search: Search=" + search + " | Replace=" + replace);

		if (sResult != null)
			for (; sResult.indexOf(search) >= 0;)
				sResult = sResult.replace(search, replace);

		return sResult;
	}

	/**
	 * Replaces a region of a string (from "<" to ">" for example).
	 * 
	 * @param string
	 *            The string.
	 * @param from
	 *            From this string.
	 * @param to
	 *            To this string.
	 * @param replace
	 *            Replace with this string.
	 * @return The replaced string.
	 */
	public final static String replaceRegion(String string, String from, String to, String replace) {
		String sResult = string;

		if (isEmpty(from))
			throw new IllegalArgumentException("Argument From must not be null or empty");
		else if (isEmpty(to))
			throw new IllegalArgumentException("Argument To must not be null or empty");
		else if (replace == null)
			throw new IllegalArgumentException("Argument Replace must not be null");

		if (sResult != null)
			for (int iFromBegin, iToBegin, iStart = 0;;) {
				iFromBegin = sResult.indexOf(from, iStart);
				iToBegin = sResult.indexOf(to, iFromBegin + from.length());

				// Stops when From is missing or has no To after it; text after an unclosed From
				// stays as it is.
				if (iFromBegin < 0 || iToBegin < 0)
					break;

				String sPrefix = sResult.substring(0, iFromBegin);
				String sSuffix = sResult.substring(iToBegin + to.length());

				sResult = sPrefix + replace + sSuffix;
				// The search goes on after the replacement, so text it brings in is not replaced.
				iStart = iFromBegin + replace.length();
			}

		return sResult;
	}

	/**
	 * Reverses a string.
	 *
	 * @param string
	 *            The string.
	 * @return The reversed string.
	 */
	public final static String reverse(String string) {
		String result = null;
		StringBuffer sb = new StringBuffer();

		if (string != null) {
			sb.append(string);
			result = sb.reverse().toString();
		}

		return result;
	}

	/**
	 * Trim on right side.
	 *
	 * @param string
	 *            The string.
	 * @return The trimed string.
	 */
	public final static String rtrim(String string) {
		return StringX.trim(string, ' ', false, true);
	}

	/**
	 * Splits a string into a list.
	 *
	 * @param string
	 *            The string.
	 * @param separator
	 *            The separator characters.
	 * @return The string list. If the string was not splitted then this is the
	 *         only element.
	 */
	public final static List<String> split(String string, String separator) {
		List<String> csResult = new ArrayList<>();
		assertNotNull(separator, "separator");

		if (string != null) {
			// Every character of separator is a delimiter of its own, and empty tokens are
			// dropped: "a;;b" with ";" gives [a, b].
			StringTokenizer oToken = new StringTokenizer(string, separator);

			int iCount = oToken.countTokens();
			// When no token is left (empty string or only delimiters), the string itself is the
			// sole element, so ";;" with ";" gives [";;"], never an empty list.
			if (iCount == 0)
				csResult.add(string);
			else {
				while (oToken.hasMoreElements())
					csResult.add(oToken.nextToken());
			}
		}

		return csResult;
	}

	/**
	 * deprecated
	 * 
	 * Splits a string into an array.
	 *
	 * @param string
	 *            The string.
	 * @param separator
	 *            The separator characters.
	 * @return The string array. If the string was not splitted then this is the
	 *         only element.
	 */
	@Deprecated
	public final static String[] splitToArray(String string, String separator) {
		String[] asResult;

		if (string == null)
			throw new NullPointerException("Argument string must not be null");
		else if (separator == null)
			throw new NullPointerException("Argument separator must not be null");
		else {
			int iIndex = 0;
			StringTokenizer oToken = new StringTokenizer(string, separator);

			int iCount = oToken.countTokens();
			// No tokens yields a one-element array holding the input, as in split.
			if (iCount == 0)
				asResult = new String[] { string };
			else {
				asResult = new String[iCount];

				while (oToken.hasMoreElements()) {
					asResult[iIndex] = oToken.nextToken();
					iIndex++;
				}
			}

			return asResult;
		}
	}

	/**
	 * Splits a string at the first occurrence of the separator into two parts.
	 * Returns null if the separator is missing or at the start.
	 */
	public final static List<String> splitHalf(String string, String separator) {
		List<String> csResult = null;
		int iPos = string.indexOf(separator);

		// A separator at position 0 also gives null, so the first part is never empty.
		if (iPos > 0) {
			csResult = new ArrayList<>();
			csResult.add(substring(string, 0, iPos));
			csResult.add(substring(string, iPos + separator.length()));
		}

		return csResult;
	}

	/**
	 * Returns the substring.
	 *
	 * @param string
	 *            The original string
	 * @param beginIndex
	 *            The begin index.
	 * @return String
	 * 
	 * @see String#substring(int)
	 */
	public final static String substring(String string, int beginIndex) {
		return string.substring(beginIndex);
	}

	/**
	 * Gets a substring from a position in a string.
	 *
	 * @param input
	 *            The string.
	 * @param begin
	 *            The substring.
	 * @return The substring.
	 */
	public final static String substring(String input, String begin) {
		String result = "";

		if (input == null)
			throw new NullPointerException("Argument input must not be null");
		else if (isEmpty(begin))
			throw new NullPointerException("Argument begin must not be null or empty");
		else {
			int pos = input.indexOf(begin);

			// Returns the text from the first occurrence of begin on, begin included; "" when it
			// is not found.
			if (pos >= 0)
				result = input.substring(pos);

			return result;
		}
	}

	/**
	 * Returns a substring.
	 *
	 * @param string
	 *            The original string.
	 * @param beginIndex
	 *            The start.
	 * @param endIndex
	 *            The end.
	 * @return The substring.
	 * 
	 * @see String#substring(int, int)
	 */
	public final static String substring(String string, int beginIndex, int endIndex) {
		String sResult = "";

		if (string != null)
			if (string.length() > endIndex)
				sResult = string.substring(beginIndex, endIndex);
			else
				sResult = string.substring(beginIndex);

		return sResult;
	}

	/**
	 * Trim on both sides.
	 *
	 * @param string
	 *            The string.
	 * @return The trimed string.
	 */
	public final static String trim(String string) {
		return StringX.trim(string, ' ', true, true);
	}

	/**
	 * Trim at both sides.
	 *
	 * @param string
	 *            The string.
	 * @param trim
	 *            The character to trim.
	 * @param left
	 *            Trim on the left.
	 * @param right
	 *            Trim on the right.
	 * @return The trimed string.
	 */
	private final static String trim(String string, char trim, boolean left, boolean right) {
		String sResult = null;

		if (!left && !right)
			throw new IllegalArgumentException("Arguments left and right must not be false at the same time");
		else if (string != null) {
			// Only the given character is trimmed, not whitespace in general; ltrim("  ab ") gives
			// "ab ".
			int iLeft = 0;
			int iRight = string.length() - 1;

			if (left)
				for (int i = 0; i <= string.length() - 1; i++)
					if (string.charAt(i) == trim)
						iLeft++;
					else
						break;

			if (right)
				for (int i = string.length() - 1; i >= 0; --i)
					if (string.charAt(i) == trim)
						iRight--;
					else
						break;

			// If every character is the trim character, iLeft passes the end or iRight drops below
			// 0, and the result is "" rather than a substring call with crossed bounds.
			if (iLeft <= string.length() - 1 && iRight >= 0)
				sResult = string.substring(iLeft, iRight + 1);
			else
				sResult = "";

		}

		return sResult;
	}

	/**
	 * Removes duplicate values from a string array.
	 *
	 * @param array
	 *            The input array.
	 * @param caseSensitive
	 *            Case-sensitiveness?
	 * @return A new array without duplicates.
	 */
	public final static String[] unique(String[] array, boolean caseSensitive) {
		Set<String> hsUnique;

		if (array == null)
			throw new NullPointerException("Argument array must not be null");
		else if (caseSensitive)
			hsUnique = new HashSet<>();
		else
			hsUnique = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

		for (int i = 0; i != array.length; i++)
			if (array[i] != null)
				hsUnique.add(array[i]);

		return StringX.parse(hsUnique.toArray());
	}

	/**
	 * Format as uppercase.
	 *
	 * @param s
	 *            The string.
	 */
	public final static String upper(String s) {
		// Null gives "" instead of throwing; the default locale applies.
		return StringX.ifNull(s).toUpperCase();
	}
}
