package at.velsanor.tools.java;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

/**
 * Utility class to help working with streams, readers, writers and other {@link Closeable}s.
 */
public final class StreamX {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Static utility class, not meant to be instantiated.
     */
    private StreamX() {
    }

    /**
     * Closes the argument quietly. Null is ignored and a failure on closing is swallowed.
     *
     * @param oCloseable
     */
    public static final void close(Closeable oCloseable) {
        if (oCloseable != null) {
            try {
                oCloseable.close();
            } catch (Exception e) {
                // nothing left to do
            }
        }
    }

    /**
     * Closes the current entry of the zip stream, so the next one can be read.
     *
     * @param oStream
     * @throws IOException
     */
    public static final void closeEntry(ZipInputStream oStream) throws IOException {
        oStream.closeEntry();
    }

    /**
     * Reads the stream to its end. Lines are joined with lineSeparator. The stream is not closed.
     *
     * @param oStream
     * @param encoding
     * @param bufferSize
     * @param lineSeparator
     * @return the text read
     * @throws IOException
     */
    public static final String readInputStreamBuffered(InputStream oStream, String encoding, int bufferSize, String lineSeparator) throws IOException {
        StringBuilder sbResult = new StringBuilder();
        BufferedReader oReader = new BufferedReader(new InputStreamReader(oStream, encoding), bufferSize);
        String sLine;
        while ((sLine = oReader.readLine()) != null) {
            if (sbResult.length() > 0) {
                sbResult.append(lineSeparator);
            }
            sbResult.append(sLine);
        }
        return sbResult.toString();
    }

    /**
     * Copies the input to the output byte by byte until the end of the input. Neither stream is closed.
     *
     * @param oStreamIn
     * @param oStreamOut
     * @throws IOException
     */
    public static final void writeOutputStream(InputStream oStreamIn, OutputStream oStreamOut) throws IOException {
        int iByte;
        while ((iByte = oStreamIn.read()) != -1) {
            oStreamOut.write(iByte);
        }
        oStreamOut.flush();
    }

    /**
     * Copies the input to the output in blocks until the end of the input. Neither stream is closed.
     *
     * @param oStreamIn
     * @param oStreamOut
     * @throws IOException
     */
    public static final void writeOutputStreamBuffered(InputStream oStreamIn, OutputStream oStreamOut) throws IOException {
        byte[] abBuffer = new byte[BUFFER_SIZE];
        int iCount;
        while ((iCount = oStreamIn.read(abBuffer)) != -1) {
            oStreamOut.write(abBuffer, 0, iCount);
        }
        oStreamOut.flush();
    }
}
