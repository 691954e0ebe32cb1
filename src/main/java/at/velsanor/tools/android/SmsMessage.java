/*
 * Holds one SMS row as the reader fills it through setters. No field is required, and a row with
 * unknown codes keeps a null read flag or folder plus a text in the error field.
 */
package at.velsanor.tools.android;

import at.velsanor.tools.java.DateX;

import java.util.Date;

/**
 * SMS-Datensatz
 */
public class SmsMessage {
  private String sId;
  private String sAddress;
  /**
   * Null unless a read or type code was not recognized; on the same row a type error overwrites a
   * read error.
   */
  private String sError;
  private String sMessage;
  private String sPerson;
  /**
   * Boxed so that null can mean the read state was not recognized; isRead may therefore return
   * null, and unboxing it directly would throw.
   */
  private Boolean bRead;
  private Date tDate;
  private SmsFolder oFolder;

  public String getId() {
    return sId;
  }

  public void setId(String id) {
    sId = id;
  }

  public String getAddress() {
    return sAddress;
  }

  public void setAddress(String address) {
    sAddress = address;
  }

  public SmsFolder getFolder() {
    return oFolder;
  }

  public void setFolder(SmsFolder folder) {
    oFolder = folder;
  }

  public String getError() {
    return sError;
  }

  public void setError(String error) {
    sError = error;
  }

  public String getMessage() {
    return sMessage;
  }

  public void setMessage(String message) {
    sMessage = message;
  }

  public String getPerson() {
    return sPerson;
  }

  public void setPerson(String person) {
    sPerson = person;
  }

  public Boolean isRead() {
    return bRead;
  }

  public void setRead(Boolean isread) {
    bRead = isread;
  }

  public Date getDate() {
    return tDate;
  }

  public void setDate(Date date) {
    tDate = date;
  }

  public String toString() {
    return "<Date=" + DateX.formatDatetimeISO(getDate()) + " | Address=" + getAddress() + " | Message=" + getMessage() + ">";
  }
}
