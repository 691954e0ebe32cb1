package at.velsanor.tools.java;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static file and folder helpers. Several of them rethrow checked I/O failures as
 * RuntimeException.
 */
public final class FilesystemX {

    private FilesystemX() {
    }

    public static final String PATHSEPARATOR_UNIX = "/";

    public static final String PATHSEPARATOR_WINDOWS = "\\";

    /**
     * Fixed by the running platform, unlike the two literal separators above.
     */
    public static final String PATHSEPARATOR_SYSTEM = File.separator;

    /**
     * Opens the source file and appends it to the target file.
     *
     * @param sourcefile
     * @param targetfile
     * @throws IOException
     */
    public static final void appendFileBuffered(String sourcefile, String targetfile) throws IOException {
        // The target is opened in append mode and created if missing. It is opened only after the
        // source has opened, so a missing source leaves the target untouched. Both streams are
        // closed on every path, output first.
        FileInputStream oFIS = null;
        FileOutputStream oFOS = null;
        try {
            oFIS = new FileInputStream(sourcefile);
            oFOS = new FileOutputStream(targetfile, true);
            StreamX.writeOutputStreamBuffered(oFIS, oFOS);
        } finally {
            StreamX.close(oFOS);
            StreamX.close(oFIS);
        }
    }

    /**
     * Asserts that the file exists.
     *
     * @param file
     */
    public static final void assertExistsFile(File file) {
        if (!existsFile(file)) {
            throw new RuntimeException("File does not exist: " + getCanonicalPath(file));
        }
    }

    /**
     * If the argument is not an existing file, an exception is thrown.
     *
     * @param file
     */
    public static final void assertFile(File file) {
        if (!isFile(file)) {
            throw new IllegalArgumentException("Argument is not a file: " + getCanonicalPath(file));
        }
    }

    /**
     * If the argument is not an existing folder, an exception is thrown.
     *
     * @param file
     */
    public static final void assertFolder(File file) {
        if (!isFolder(file)) {
            throw new IllegalArgumentException("Argument is not a folder: " + getCanonicalPath(file));
        }
    }

    /**
     * Copies the source file into the target file. The target is overwritten.
     *
     * @param sourcefile
     * @param targetfile
     */
    public static final void copyFileBuffered(String sourcefile, String targetfile) throws IOException {
        if (existsFile(sourcefile)) {
            BufferedInputStream oStreamIn = null;
            BufferedOutputStream oStreamOut = null;
            try {
                oStreamIn = new BufferedInputStream(new FileInputStream(sourcefile));
                // Opened without the append flag, so existing target content is replaced.
                oStreamOut = new BufferedOutputStream(new FileOutputStream(targetfile));
                StreamX.writeOutputStreamBuffered(oStreamIn, oStreamOut);
            } catch (IOException e) {
                if (isFile(new File(targetfile))) {
                    deleteFile(targetfile);
                }
                throw e;
            } finally {
                StreamX.close(oStreamOut);
                StreamX.close(oStreamIn);
            }
        } else {
            throw new IllegalArgumentException("Cannot copy file from source: " + sourcefile);
        }
    }

    /**
     * Asserts that the argument is a folder and creates it if it is missing.
     *
     * @param folder
     */
    public static final void createFolder(String folder) {
        createFolder(new File(folder));
    }

    /**
     * Asserts that the argument is a folder and creates it if it is missing.
     *
     * @param folder
     */
    public static final void createFolder(File folder) {
        if (!existsFolder(folder)) {
            folder.mkdirs();
        }
    }

    public static final void deleteFile(File file) {
        assertFile(file);
        if (existsFile(file)) {
            file.delete();
        }
    }

    public static final void deleteFile(String file) {
        File oFile = new File(file);
        assertFile(oFile);
        deleteFile(oFile);
    }

    /**
     * Returns whether the file exists. The argument must be a file, not a folder.
     *
     * @param file
     */
    public static final boolean existsFile(String file) {
        return existsFile(new File(file));
    }

    /**
     * Returns whether the file exists. The argument must be a file, not a folder.
     *
     * @param file
     */
    public static final boolean existsFile(File file) {
        if (file.exists()) assertFile(file);
        boolean bResult = file.exists();
        return bResult;
    }

    public static final boolean existsFileReadable(File file) {
        return existsFile(file) && file.canRead();
    }

    /**
     * Returns whether the folder exists. The argument must be a folder, not a file.
     *
     * @param folder
     */
    public static final boolean existsFolder(String folder) {
        return existsFolder(new File(folder));
    }

    /**
     * Returns whether the folder exists. The argument must be a folder, not a file.
     *
     * @param folder
     */
    public static final boolean existsFolder(File folder) {
        if (folder.exists()) assertFolder(folder);
        boolean bResult = folder.exists();
        return bResult;
    }

    public static final boolean existsFolderReadable(File folder) {
        return existsFolder(folder) && folder.canRead();
    }

    /**
     * Extracts the given zip file to the destination folder.
     *
     * @param zipfile
     * @param targetfolder
     * @throws IOException
     */
    public static final ArrayList<String> extractZip(String zipfile, File targetfolder) throws IOException {
        ArrayList<String> asResult = new ArrayList<String>();
        createFolder(targetfolder);
        // Carries a trailing separator so the containment check below cannot be passed by a
        // sibling folder. For target /data/out, an entry resolving to /data/out-x fails because
        // /data/out/ is not its prefix. Canonicalizing also resolves ".." and symbolic links, so
        // "../x" is rejected before anything is written for it.
        String sFolderWithSep = getCanonicalPathWithSeparator(targetfolder);
        FileInputStream oStreamIn = new FileInputStream(zipfile);
        ZipInputStream oStreamInZip = new ZipInputStream(oStreamIn);
        try {
            while (true) {
                // getNextEntry returns null after the last entry, which ends the loop.
                ZipEntry oZip = oStreamInZip.getNextEntry();
                if (oZip != null) {
                    String s;
                    // A leading '/' is dropped so that an absolute entry name resolves inside the
                    // target folder rather than at the filesystem root.
                    if (oZip.getName().startsWith(PATHSEPARATOR_UNIX)) {
                        s = oZip.getName().substring(1);
                    } else {
                        s = oZip.getName();
                    }
                    // entries must not escape the target folder
                    if (!getCanonicalPath(new File(sFolderWithSep + s)).startsWith(sFolderWithSep)) {
                        throw new IOException("Zip entry outside of target folder: " + oZip.getName());
                    }
                    if (s.contains(PATHSEPARATOR_UNIX)) {
                        createFolder(getParent(sFolderWithSep + s));
                    }
                    // Names ending in '/' are folder entries. No file is written for them, but
                    // they still appear in the returned list.
                    if (!s.endsWith(PATHSEPARATOR_UNIX)) {
                        writeFile(oStreamInZip, sFolderWithSep + s);
                    }
                    // The returned paths are the target prefix plus the entry name, not
                    // canonicalized.
                    asResult.add(sFolderWithSep + s);
                    // Each entry is closed before the next getNextEntry call.
                    StreamX.closeEntry(oStreamInZip);
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            throw e;
        } finally {
            StreamX.close(oStreamInZip);
            StreamX.close(oStreamIn);
        }
        return asResult;
    }

    /**
     * Returns the canonical path.
     *
     * @param file
     * @return
     */
    public static final String getCanonicalPath(File file) {
        // Null gives null. The checked IOException from resolving the path is rethrown unchecked.
        String sResult = null;
        if (file != null) {
            try {
                sResult = file.getCanonicalPath();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return sResult;
    }

    /**
     * Returns the canonical path with separator at the end of the string.
     *
     * @param file
     * @return
     */
    public static final String getCanonicalPathWithSeparator(File file) {
        String sPath = getCanonicalPath(file);
        // Appends the separator style already present in the path: /tmp/out becomes /tmp/out/ and
        // C:\out becomes C:\out\. Roots such as / already end with one and stay unchanged. A Unix
        // path with a backslash inside a name contains both styles and makes getSeparator throw.
        if ((sPath != null) && !sPath.endsWith(PATHSEPARATOR_UNIX) && !sPath.endsWith(PATHSEPARATOR_WINDOWS)) {
            sPath += getSeparator(sPath);
        }
        return sPath;
    }

    /**
     * Returns the file extension (after the last dot). Returns null if no value was provided in the
     * argument. Returns an empty string if no file extension was found.
     *
     * @param filename
     */
    public static final String getFileExtension(String filename) {
        // Works on the whole string after its last dot. archive.tar.gz gives gz, name. gives "",
        // .profile gives profile, and dir.v2/file gives v2/file.
        String sResult = null;
        if (filename != null) {
            if (filename.contains(".")) {
                sResult = filename.substring(filename.lastIndexOf(".") + 1);
            } else {
                sResult = "";
            }
        }
        return sResult;
    }

    /**
     * Returns the file size in bytes.
     *
     * @param file
     * @return
     */
    public static final long getFileSize(File file) {
        long lResult;
        assertFile(file);
        if (file.exists()) {
            lResult = file.length();
        } else {
            throw new IllegalArgumentException("File does not exist: " + file);
        }
        return lResult;
    }

    /**
     * Returns the system line separator.
     *
     * @return
     */
    public static String getLineSeparator() {
        return SystemX.getProperty(SystemX.Property.LINE_SEPARATOR);
    }

    /**
     * Returns the parent folder of the specified filename without the last directory separator.
     *
     * @param filename
     * @return
     */
    public static final String getParent(String filename) {
        String sResult = null;
        if (filename != null) {
            // Cuts at the last separator of the single style found, so a/b/c.txt gives a/b. A name
            // with no separator, or with both styles, throws from getSeparator.
            sResult = filename.substring(0, filename.lastIndexOf(getSeparator(filename)));
        }
        return sResult;
    }

    /**
     * Returns the parent folder of the specified filename without the last directory separator.
     *
     * @param filename
     * @return
     */
    public static final File getParentFolder(String filename) {
        return new File(getParent(filename));
    }

    /**
     * Requires exactly one separator style in the string; none or both throws
     * IllegalArgumentException. The platform separator is not consulted.
     */
    public static final String getSeparator(String filename) {
        String sResult;
        boolean bUnix = filename.contains(PATHSEPARATOR_UNIX);
        boolean bWindows = filename.contains(PATHSEPARATOR_WINDOWS);
        if (bUnix && !bWindows) {
            sResult = PATHSEPARATOR_UNIX;
        } else if (!bUnix && bWindows) {
            sResult = PATHSEPARATOR_WINDOWS;
        } else {
            throw new IllegalArgumentException("Cannot determine path separator from filename: " + filename);
        }
        return sResult;
    }

    public static final String getSeparatorDefault() {
        return File.separator;
    }

    /**
     * Returns true if the file exists and if it is a file.
     *
     * @param file
     * @return
     */
    public static final boolean isFile(File file) {
        // False for null and for paths that do not exist.
        return (file != null) && file.isFile();
    }

    /**
     * Returns true if the folder exists and if it is a folder.
     *
     * @param file
     * @return
     */
    public static final boolean isFolder(File file) {
        // False for null and for paths that do not exist.
        return (file != null) && file.isDirectory();
    }

    /**
     * Returns true if the file exists and if it is writable.
     *
     * @param file
     * @return
     */
    public static final boolean isWritable(File file) {
        // Applies to folders as well as files.
        return (file != null) && file.exists() && file.canWrite();
    }

    /**
     * Lists all files in folder given by filter.
     *
     * @param folder
     * @param filter
     * @return
     */
    public static final ArrayList<String> listFilenames(String folder, String filter) {
        return listFilenames(new File(folder), CollectionX.toList(new String[]{filter}));
    }

    /**
     * Lists all files in folder given by filter.
     *
     * @param folder
     * @param filter
     * @return
     */
    public static final ArrayList<String> listFilenames(File folder, String filter) {
        return listFilenames(folder, CollectionX.toList(new String[]{filter}));
    }

    /**
     * Lists all files in folder given by filter.
     *
     * @param folder
     * @param filter
     * @return
     */
    public static final ArrayList<String> listFilenames(File folder, List<String> filter) {
        // Bare names, not paths; listFilepaths returns canonical paths instead.
        ArrayList<String> csFiles = new ArrayList<String>();
        ArrayList<File> coFiles = listFilesFiltered(folder, filter);
        for (File oFile : coFiles) {
            csFiles.add(oFile.getName());
        }
        return csFiles;
    }

    /**
     * Lists all file paths in folder given by filter.
     *
     * @param folder
     * @param filter
     * @return
     */
    public static final ArrayList<String> listFilepaths(File folder, List<String> filter) {
        ArrayList<String> csFilepaths = new ArrayList<String>();
        ArrayList<File> coFiles = listFilesFiltered(folder, filter);
        for (File oFile : coFiles) {
            csFilepaths.add(getCanonicalPath(oFile));
        }
        return csFilepaths;
    }

    public static final ArrayList<File> listFiles(String folder, String filter) {
        return listFilesFiltered(new File(folder), CollectionX.toList(new String[]{filter}));
    }

    public static final ArrayList<File> listFiles(File folder, String filter) {
        return listFilesFiltered(folder, CollectionX.toList(new String[]{filter}));
    }

    public static final ArrayList<File> listFiles(File folder, List<String> filter) {
        return listFilesFiltered(folder, filter);
    }

    /**
     * Lists all files in folder given by filter. A file is valid, if it matches any of the filters.
     * A "*" in a filter matches any characters.
     *
     * @param folder
     * @param filter
     * @return
     */
    private static final ArrayList<File> listFilesFiltered(File folder, List<String> filter) {
        ArrayList<File> coResult = new ArrayList<File>();
        ArrayList<String> csFilter = new ArrayList<String>();

        if (filter != null) {
            for (String s : filter) {
                // Only '*' is translated, and the rest stays a regular expression. So "*.txt"
                // becomes "(.*).txt", where the dot matches any character and a_txt matches too. A
                // filter that StringX.ifEmpty replaces becomes "*", which matches every name.
                csFilter.add(StringX.ifEmpty(s, "*").replace("*", "(.*)"));
            }
        }

        // File.listFiles returns null if the path is not a folder or cannot be read, which yields
        // an empty list. Entry order is not specified. A null filter list accepts every entry,
        // while an empty one accepts none.
        File[] aoFiles = folder.listFiles();

        if (aoFiles != null) {
            for (File oFile : aoFiles) {
                boolean bValid = false;
                if (filter != null) {
                    for (String sFilter : csFilter) {
                        // String.matches must cover the whole name. Folders are matched the same
                        // way as files.
                        if (oFile.getName().matches(sFilter)) {
                            bValid = true;
                            break;
                        }
                    }
                } else {
                    bValid = true;
                }
                if (bValid) {
                    coResult.add(oFile);
                }
            }
        }
        return coResult;
    }

    /**
     * Tries to open the given file input stream. If the file does not exist, a RuntimeException is
     * thrown. Must be closed manually by the caller.
     *
     * @param file
     * @return
     */
    public static final FileInputStream openFileInputStream(File file) {
        if (existsFile(file)) {
            try {
                FileInputStream oResult = new FileInputStream(file);
                return oResult;
            } catch (FileNotFoundException e) {
                // The checked FileNotFoundException is rethrown unchecked.
                throw new RuntimeException(e);
            }
        } else {
            throw new RuntimeException("Cannot read file: " + getCanonicalPath(file));
        }
    }

    /**
     * Tries to open the given file output stream. If the path already exists as folder, a
     * RuntimeException is thrown. Values for the append boolean flag:
     * <ul>
     * <li>true: Written data is appended to the end of the file.</li>
     * <li>false: The file's content is replaced by the written data.</li>
     * </ul>
     * If the file does not exist, it will be created. Must be closed manually by the caller.
     *
     * @param file
     * @return
     */
    public static final FileOutputStream openFileOutputStream(File file, boolean append) {
        if (!existsFolder(file)) {
            File oFolder = file.getParentFile();
            if (oFolder != null) {
                createFolder(oFolder);
            }
            try {
                FileOutputStream oResult = new FileOutputStream(file, append);
                return oResult;
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        } else {
            throw new RuntimeException("Cannot write file: alrady exists as folder: " + getCanonicalPath(file));
        }
    }

    /**
     * False when the file is missing. The comparison is strict, so a modification time equal to
     * date does not count as before. date is only read when the file exists.
     */
    public static final boolean modifiedBefore(File file, Date date) {
        boolean bResult = false;
        if (file.exists()) {
            bResult = file.lastModified() < date.getTime() ? true : false;
        }
        return bResult;
    }

    public static final String readFileBufferedLined(String filename) {
        return readFileBufferedLined(filename, getLineSeparator());
    }

    /**
     * Reads the file line by line and appends the given separator after each line.
     *
     * @param filename
     * @param linesep
     * @return
     */
    public static final String readFileBufferedLined(String filename, String linesep) {
        // Every line, including the last, gets linesep appended. readLine strips \n, \r\n or \r,
        // so "a\r\nb" and "a\nb\n" both give a, sep, b, sep. An empty file gives "". The reader
        // uses the platform default charset, and any failure, including a missing file, becomes a
        // RuntimeException.
        BufferedReader oReader = null;
        try {
            oReader = new BufferedReader(new FileReader(filename));
            StringBuilder sb = new StringBuilder();
            String sLine = oReader.readLine();
            while (sLine != null) {
                sb.append(sLine);
                sb.append(linesep);
                sLine = oReader.readLine();
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            StreamX.close(oReader);
        }
    }

    public static final String readFileScanned(String filename) {
        FileReader oReader = null;
        try {
            oReader = new FileReader(filename);
            Scanner oScanner = new Scanner(oReader);
            // Scanner.next returns only the first whitespace-delimited token. An empty or blank
            // file throws NoSuchElementException, which is wrapped like the other failures.
            return oScanner.next();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            StreamX.close(oReader);
        }
    }

    public static final void setLastModified(File file) {
        // File.setLastModified returns false instead of throwing, for example on a missing path,
        // so the result is checked here.
        if (!file.setLastModified(System.currentTimeMillis())) {
            throw new RuntimeException("Cannot set last modification time for " + getCanonicalPath(file));
        }
    }

    public static final void touch(File file) {
        if (!existsFolder(file)) {
            if (!file.exists()) {
                OutputStream oStream = openFileOutputStream(file, false);
                StreamX.close(oStream);
            }
            setLastModified(file);
        } else {
            throw new RuntimeException("Cannot touch folder: " + getCanonicalPath(file));
        }
    }

    /**
     * Writes any input stream to the file given by filename.
     *
     * @param oStreamIn
     * @param filename
     */
    public static final void writeFile(InputStream oStreamIn, String filename) {
        createFolder(getParentFolder(filename));
        FileOutputStream oStreamOut = null;
        try {
            // Opened without append, so an existing file is replaced. Only the output stream is
            // closed by this method.
            oStreamOut = new FileOutputStream(filename);
            StreamX.writeOutputStreamBuffered(oStreamIn, oStreamOut);
        } catch (IOException e) {
            // I/O failures are rethrown unchecked.
            throw new RuntimeException(e);
        } finally {
            StreamX.close(oStreamOut);
        }
    }
}
