package at.velsanor.tools.java;

/**
 * Base class for objects that are ordered by a string key.
 */
public abstract class StringComparable implements Comparable<StringComparable> {

    /**
     * Returns the key this object is ordered by.
     *
     * @return the key
     */
    protected abstract String getComparableKey();

    @Override
    public int compareTo(StringComparable other) {
        return this.getComparableKey().compareTo(other.getComparableKey());
    }
}
