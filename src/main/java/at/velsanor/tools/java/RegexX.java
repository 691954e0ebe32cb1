/*
 * Builds fragments of java.util.regex syntax as strings, to be combined with follows, or and group
 * into a full pattern. Each method returns literal pattern text and does no escaping or checking.
 */
package at.velsanor.tools.java;

import java.util.List;

public class RegexX {
    private RegexX() {
    }

    // =============================================================================================================
    // STATICS and GLOBALS
    // =============================================================================================================
    public static final String alpha() {
        return "[A-Za-z]";
    }

    /**
     * Intersects the letter range with the negated set from exclude, so listed characters drop
     * out; a list holding a and Q leaves every other ASCII letter.
     */
    public static final String alphaExclude(List<Character> list) {
        return "[A-Za-z&&" + exclude(list) + "]";
    }

    public static final String alphaLower() {
        return "[a-z]";
    }

    public static final String alphaUpper() {
        return "[A-Z]";
    }

    public static final String anychar() {
        return ".";
    }

    /**
     * The Java literal holds two backslashes, which the regex engine reads as one literal
     * backslash.
     */
    public static final String backslash() {
        return "\\\\";
    }

    public static final String cr() {
        return "\\r";
    }

    public static final String digit() {
        return "\\d";
    }

    /**
     * List characters are inserted as they are, so characters such as ], ^ or - keep their special
     * meaning inside the class.
     */
    public static final String exclude(List<Character> list) {
        return "[^" + StringX.join(list, "") + "]";
    }

    public static final String follows(String first, String second) {
        return first + second;
    }

    public static final String group(String string) {
        return "(" + string + ")";
    }

    public static final String include(List<Character> list) {
        return "[" + StringX.join(list, "") + "]";
    }

    public static final String lf() {
        return "\\n";
    }

    public static final String linebegin() {
        return "^";
    }

    public static final String lineend() {
        return "$";
    }

    public static final String nodigit() {
        return "\\D";
    }

    public static final String nowhitespace() {
        return "\\S";
    }

    /**
     * A quantifier applies only to the element just before it, e.g. follows(digit(),
     * occursExactly(3)) gives \d{3}; wrap longer parts with group first.
     */
    public static final String occursExactly(int count) {
        return "{" + count + "}";
    }

    public static final String occursMin(int min) {
        return "{" + min + ",}";
    }

    public static final String occursMinMax(int min, int max) {
        return "{" + min + "," + max + "}";
    }

    public static final String occursNoneOrOnce() {
        return "?";
    }

    public static final String occursNoneOrMulti() {
        return "*";
    }

    public static final String occursOnceOrMulti() {
        return "+";
    }

    /**
     * No parentheses are added and alternation binds weakest, so follows(or("a", "b"), "c")
     * matches a or bc; use group to limit it.
     */
    public static final String or(String first, String second) {
        return first + "|" + second;
    }

    public static final String tabulator() {
        return "\\t";
    }

    public static final String whitespace() {
        return "\\s";
    }

}
