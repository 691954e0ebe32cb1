/*
 * Saves a Properties object to a file as plain key=value text or as XML, and can load the text
 * form back. The public writers each pick a Format and delegate to one private writer, which
 * chooses the stream type for that format. IOExceptions are rethrown as RuntimeException and the
 * streams are handed to StreamX.close afterwards.
 */
package at.velsanor.tools.java;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

public final class PropertiesX {
    private PropertiesX() {
    }

    // =============================================================================================================
    // TYPES
    // =============================================================================================================
    private static enum Format {
        TEXT, XML
    }

    // =============================================================================================================
    // STATICS
    // =============================================================================================================
    private static final void readFile(Properties property, Format format, String filename) {
        Reader oReader = null;

        try {
            if (format == Format.TEXT) {
                oReader = new FileReader(filename);
                property.load(oReader);
            } else {
                throw new RuntimeException("Cannot read properties: unknown format: Format=" + format + " | filename=" + filename);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            StreamX.close(oReader);
        }
    }

    public static final void writeTextFile(Properties property, String filename, String comment) {
        writeFile(property, Format.TEXT, filename, comment);
    }

    public static final void writeXmlFile(Properties property, String filename, String comment) {
        writeFile(property, Format.XML, filename, comment);
    }

    private static final void writeFile(Properties property, Format format, String filename, String comment) {
        Writer oWriter = null;
        FileOutputStream oStream = null;

        try {
            if (format == Format.TEXT) {
                oWriter = new FileWriter(filename);
                property.store(oWriter, comment);
            } else if (format == Format.XML) {
                oStream = new FileOutputStream(filename);
                property.storeToXML(oStream, comment);
            } else {
                throw new RuntimeException("Cannot write properties: unknown format: Format=" + format + " | filename=" + filename);
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } finally {
            // Only the branch taken opened a stream; the other variable is still null when it is
            // passed here.
            StreamX.close(oWriter);
            StreamX.close(oStream);
        }
    }
}
