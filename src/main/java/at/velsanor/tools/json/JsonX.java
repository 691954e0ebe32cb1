/*
 * Wraps org.json lookups so that a missing key, a wrong type or a bad index gives null instead of
 * a JSONException, and writes a JSONObject to a file. Each getter catches only JSONException and
 * returns its null default, so callers check the result rather than handle exceptions. getInt
 * narrows getInteger to a primitive, and writeFile is the only member that passes failures on.
 */
package at.velsanor.tools.json;

import at.velsanor.tools.java.StreamX;

import java.io.FileWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonX {

    private JsonX() {

    }

    /**
     * Returns null when the key is absent or its value is not an array; only JSONException is
     * caught, so object itself must not be null.
     */
    public static final JSONArray getArray(final JSONObject object,
                                           final String name) {
        JSONArray array = null;

        try {
            array = object.getJSONArray(name);
        } catch (final JSONException e) {
        }

        return array;
    }

    /**
     * Returns 0 when the key is missing or the value cannot be read as an int.
     */
    public static final int getInt(final JSONObject object, final String name) {

        final Integer integer = getInteger(object, name);
        return (integer != null) ? integer : 0;
    }

    /**
     * Returns null rather than 0 on a missing or unreadable value, so callers can tell absence
     * from a stored zero.
     */
    public static final Integer getInteger(final JSONObject object,
                                           final String name) {
        Integer integer = null;

        try {
            integer = object.getInt(name);
        } catch (final JSONException e) {
        }

        return integer;
    }

    public static final JSONObject getObject(final JSONArray array,
                                             final int index) {

        JSONObject oResult = null;

        try {
            oResult = array.getJSONObject(index);
        } catch (final JSONException e) {
        }

        return oResult;
    }

    public static final String getString(final JSONArray array,
                                         final int index) {

        String sResult = null;

        try {
            sResult = array.getString(index);
        } catch (final JSONException e) {
        }

        return sResult;
    }

    /**
     * Unlike the other getters this one accepts a null object, and it checks has() first so that
     * an absent key returns null without an exception.
     */
    public static final String getString(final JSONObject object,
                                         final String name) {

        String sResult = null;

        if (object != null) {
            try {
                if (object.has(name)) {
                    sResult = object.getString(name);
                }
            } catch (final JSONException e) {
            }
        }

        return sResult;
    }

    /**
     * Writes the object with four-space indentation, replacing any existing file; on any failure
     * the writer is closed through StreamX and the same exception is rethrown.
     */
    public static final void writeFile(final String filename,
                                       final JSONObject jsonobject)
            throws Exception {

        FileWriter oWriter = null;

        try {
            oWriter = new FileWriter(filename);
            oWriter.write(jsonobject.toString(4));
            oWriter.flush();

            oWriter.close();
        } catch (final Exception e) {
            StreamX.close(oWriter);
            throw e;
        }
    }
}
