/*
 * Names the three SMS content URIs the reader queries; toString gives the constant name, such as
 * "INBOX", not the URI.
 */
package at.velsanor.tools.android;

/**
 * Android SMS-Ordner
 *
 * @see at.velsanor.tools.android.Sms
 */
public enum SmsFolder {
  DRAFT("content://sms/draft"),
  INBOX("content://sms/inbox"),
  SENT("content://sms/sent");
  private String sURI;

  private SmsFolder(String uri) {
    sURI = uri;
  }

  public String getURI() {
    return sURI;
  }

  public String toString() {
    return name();
  }
}
