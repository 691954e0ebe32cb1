/*
 * Static helpers for objects at runtime: null and interface checks, a null fallback, reflective
 * instantiation, a content comparison, and saving or loading one object per file with Java
 * serialization. The serialization pair rethrows checked IOException, and ClassNotFoundException
 * on read, as RuntimeException so callers need no throws clause. Both hand their streams to
 * StreamX.close.
 */
package at.velsanor.tools.java;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public final class ObjectX {
    private ObjectX() {
    }

    // =============================================================================================================
    // =============================================================================================================
    // Public
    // =============================================================================================================
    // =============================================================================================================
    public static final void assertNotNull(Object object, String name) {
        // A null value is reported as IllegalArgumentException, unlike hasInterface, which throws
        // NullPointerException; name only feeds the message.
        if (object == null) {
            throw new IllegalArgumentException("Argument " + name + " must not be null");
        }
    }

    /**
     * Walks the superclass chain by recursion, checking at each level only the interfaces that
     * class declares itself. Example: ArrayList with Collection finds no match in ArrayList or
     * AbstractList, recurses to AbstractCollection, which declares Collection, and returns true.
     */
    public static final boolean hasInterface(Class<?> objectClass, Class<?> interfaceClass) {
        boolean result = false;

        if (objectClass == null) {
            throw new NullPointerException("Argument objectclass must not be null");
        }
        if (interfaceClass == null) {
            throw new NullPointerException("Argument interfaceclass must not be null");
        }

        Class<?>[] cInterfaces = objectClass.getInterfaces();
        for (Class<?> cInterface : cInterfaces)
            if (cInterface.equals(interfaceClass)) {
                result = true;
            }

        Class<?> cSuper = objectClass.getSuperclass();
        if (cSuper != null)
            if (ObjectX.hasInterface(cSuper, interfaceClass)) {
                result = true;
            }

        return result;
    }

    /**
     * Either argument may be null; alternative, possibly null itself, is returned only when object
     * is null.
     */
    public static final Object ifNull(Object object, Object alternative) {
        return object == null ? alternative : object;
    }

    public static final boolean isArray(Object object) {
        return object == null ? false : object.getClass().isArray();
    }

    /**
     * Checks run from identity and equals to more specific cases, so equal text in mixed String,
     * StringBuffer and StringBuilder values counts as equal. Non-null values that differ and fit
     * no later branch raise a RuntimeException instead of returning false, e.g. the Integers 1 and
     * 2.
     */
    private static final boolean isEqual(Object first, Object second) {
        boolean result;

        if (first == null && second == null) {
            result = true;
        } else if (first == null || second == null) {
            result = false;
        } else if (first == second) {
            result = true;
        } else if (first.equals(second)) {
            result = true;
        } else if ((first instanceof String || first instanceof StringBuffer || first instanceof StringBuilder) && (second instanceof String || second instanceof StringBuffer || second instanceof StringBuilder)) {
            result = StringX.parse(first).equals(StringX.parse(second));
        } else if (first.getClass().isArray() && second.getClass().isArray()) {
            if (first instanceof Object[] && second instanceof Object[]) {
                result = Arrays.equals((Object[]) first, (Object[]) second);
            } else if (first instanceof boolean[] && second instanceof boolean[]) {
                result = Arrays.equals((boolean[]) first, (boolean[]) second);
            } else if (first instanceof byte[] && second instanceof byte[]) {
                result = Arrays.equals((byte[]) first, (byte[]) second);
            } else if (first instanceof char[] && second instanceof char[]) {
                result = Arrays.equals((char[]) first, (char[]) second);
            } else if (first instanceof double[] && second instanceof double[]) {
                result = Arrays.equals((double[]) first, (double[]) second);
            } else if (first instanceof float[] && second instanceof float[]) {
                result = Arrays.equals((float[]) first, (float[]) second);
            } else if (first instanceof int[] && second instanceof int[]) {
                result = Arrays.equals((int[]) first, (int[]) second);
            } else if (first instanceof long[] && second instanceof long[]) {
                result = Arrays.equals((long[]) first, (long[]) second);
            } else if (first instanceof short[] && second instanceof short[]) {
                result = Arrays.equals((short[]) first, (short[]) second);
            } else {
                throw new RuntimeException("Cannot compare object arrays");
            }
        } else {
            throw new RuntimeException("Cannot compare objects");
        }

        return result;
    }

    /**
     * Needs a fully qualified class name and an accessible no-argument constructor; a checked
     * exception thrown by that constructor passes through undeclared.
     */
    public static final Object newInstance(String className) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Object instance;

        Class<?> c = Class.forName(className);
        instance = c.newInstance();

        return instance;
    }

    /**
     * The caller must cast the result; a missing file, a corrupt stream or an unknown class all
     * arrive as a RuntimeException wrapping the cause.
     */
    public static final Object readSerialized(String filename) {
        FileInputStream inFile = null;
        ObjectInputStream input = null;

        try {
            inFile = new FileInputStream(filename);
            input = new ObjectInputStream(inFile);

            Object object = input.readObject();
            return object;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        } finally {
            StreamX.close(inFile);
            StreamX.close(input);
        }
    }

    public static final void writeSerialized(Object object, String filename) {
        FileOutputStream fileOut = null;
        ObjectOutputStream out = null;

        try {
            // An existing file is truncated and overwritten; every object in the graph must be
            // Serializable, otherwise the NotSerializableException is wrapped like any other
            // IOException.
            fileOut = new FileOutputStream(filename);
            out = new ObjectOutputStream(fileOut);

            // A write error is rethrown unchecked, as readSerialized does with read errors.
            out.writeObject(object);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            // The object stream is closed first so its buffered data is flushed into the file
            // before the file stream closes.
            StreamX.close(out);
            StreamX.close(fileOut);
        }
    }
}
