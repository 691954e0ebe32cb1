/*
 * Data holder for one address-book entry, filled by ContactX: an id, a display name, phone numbers
 * for home, work and mobile, and emails for home and work. Its comparison key for StringComparable
 * is the display name followed by the mobile number.
 */
package at.velsanor.tools.android;

import at.velsanor.tools.java.StringComparable;

public class Contact extends StringComparable {

  private String sId;
  private String sDisplayname;

  private String sPhoneHome;
  private String sPhoneWork;
  private String sPhoneMobile;

  private String sEmailHome;
  private String sEmailWork;

  /**
   * Concatenation turns a null part into the text null, e.g. name A with no mobile number gives
   * the key Anull.
   */
  @Override
  protected String getComparableKey() {
    return this.getDisplayname() + this.getPhoneMobile();
  }

  public String getId() {
    return (this.sId);
  }

  public void setId(String value) {
    this.sId = value;
  }

  public String getDisplayname() {
    return (this.sDisplayname);
  }

  public void setDisplayname(String value) {
    this.sDisplayname = value;
  }

  public String getEmailHome() {
    return (this.sEmailHome);
  }

  public void setEmailHome(String value) {
    this.sEmailHome = value;
  }

  public String getEmailWork() {
    return (this.sEmailWork);
  }

  public void setEmailWork(String value) {
    this.sEmailWork = value;
  }

  public String getPhoneHome() {
    return (this.sPhoneHome);
  }

  public void setPhoneHome(String value) {
    this.sPhoneHome = value;
  }

  public String getPhoneMobile() {
    return (this.sPhoneMobile);
  }

  public void setPhoneMobile(String value) {
    this.sPhoneMobile = value;
  }

  public String getPhoneWork() {
    return (this.sPhoneWork);
  }

  public void setPhoneWork(String value) {
    this.sPhoneWork = value;
  }

  /**
   * Shows only the id and display name; phones and emails are left out.
   */
  @Override
  public String toString() {
    return ("<" + this.getClass().getSimpleName() + " " + "Id=" + this.getId() + " " + "Displayname=" + this.getDisplayname() + ">");
  }

}
