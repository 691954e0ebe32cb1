package at.velsanor.tools.java;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for system related stuff.
 */
public final class SystemX {

  /**
   * Denied Constructor (Utility Class).
   */
  private SystemX() {

  }

  /**
   * Returns the value of a system property.
   * 
   * @param property - Property
   * @return Value of the system property
   */
  public static final String getProperty(final Property property) {

    // A missing property throws instead of returning null, so every caller, the OS checks below
    // included, either gets a value or fails here.
    String s = System.getProperty(property.getName());

    if (s == null) {
      throw new RuntimeException("System property not found: " + property.getName());
    }

    return s;
  }

  /**
   * @return TRUE, if system is Macintosh.
   */
  public static final boolean isMacintosh() {

    // Substring test on os.name with the flag false; an absent os.name throws rather than giving
    // false.
    return StringX.contains(getProperty(Property.OS_NAME), "mac os", false);
  }

  /**
   * @return TRUE, if system is Windows.
   */
  public static final boolean isWindows() {

    return StringX.contains(getProperty(Property.OS_NAME), "windows", false);
  }

  /**
   * @return TRUE, if system is Unix (Linux, FreeBSD or Unix).
   */
  public static final boolean isUnix() {

    // Any one of the three names found in os.name is enough.
    List<String> csUnix = new ArrayList<String>();

    csUnix.add("linux");
    csUnix.add("freebsd");
    csUnix.add("unix");

    return StringX.containsAny(getProperty(Property.OS_NAME), csUnix, false);
  }

  /**
   * Starts a separate process.
   * 
   * @param cmdAttribs - Full command string
   * @return Process object
   * @throws IOException - I/O Error
   */
  public static Process openProcess(final String[] cmdAttribs) throws IOException {

    // Each array element is one argument and the first names the program; no shell splits the
    // strings. The process is started but not waited on, so the caller owns its streams and exit
    // code.
    Process oProcess = Runtime.getRuntime().exec(cmdAttribs);

    return oProcess;
  }

  /**
   * Possible system properties.
   */
  public enum Property {

    /**
     * The default temporary-file directory.
     */
    JAVA_IO_TMPDIR("java.io.tmpdir"),

    /**
     * The name of the operating system.
     */
    OS_NAME("os.name"),

    /**
     * The line separator string.
     */
    LINE_SEPARATOR("line.separator"),

    /**
     * User's home directory.
     */
    USER_HOME("user.home");

    /**
     * Name of the system property.
     */
    private String sName;

    /**
     * {@code Property} Constructor.
     * 
     * @param sName Name of the system property
     */
    private Property(final String sName) {

      this.sName = sName;
    }

    /**
     * @return Name of the system property
     */
    public String getName() {

      return sName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {

      return getName();
    }
  }
}
