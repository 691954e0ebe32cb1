/*
 * Reads SMS records from the content URI of the given folder, one SmsMessage per cursor row,
 * copying id, address, body, person and date and translating the read and type codes. Codes
 * outside the known values leave that field null and put a text in the message's error field
 * instead of failing. Any exception discards all rows and returns an empty list.
 */
package at.velsanor.tools.android;

import android.database.Cursor;
import android.net.Uri;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.DateX;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;

/**
 * SMS-Funktionen
 */
public final class Sms {
  private static final Logger LOGGER = Logex.getLogger(Sms.class);

  private Sms() {
  }

  /**
   * Liefert die SMS von einem SmsFolder
   *
   * @param activity Android-Activity
   * @param folder   Ziel
   */
  public static final ArrayList<SmsMessage> getSMSMessages(ActivityX activity, SmsFolder folder) {
    // Never null: the caller gets an empty list for a null cursor, for no rows or after a failure.
    ArrayList<SmsMessage> coSMSMessage = new ArrayList<SmsMessage>();
    try {
      Uri oUri = Uri.parse(folder.getURI());
      Cursor oCursor = activity.getContentResolver().query(oUri, null, null, null, null);
      activity.startManagingCursor(oCursor);
      if (oCursor != null) {
        if (oCursor.getCount() > 0) {
          if (oCursor.moveToFirst()) {
            do {
              SmsMessage oSMSMessage = new SmsMessage();
              oSMSMessage.setId(oCursor.getString(oCursor.getColumnIndex("_id")));
              oSMSMessage.setAddress(oCursor.getString(oCursor.getColumnIndex("address")));
              oSMSMessage.setMessage(oCursor.getString(oCursor.getColumnIndex("body")));
              oSMSMessage.setPerson(oCursor.getString(oCursor.getColumnIndex("person")));
              // Datum
              String sDate = oCursor.getString(oCursor.getColumnIndex("date"));
              oSMSMessage.setDate(DateX.parseTimestamp1970(sDate));
              // gelesen
              String sRead = StringX.trim(StringX.ifNull(oCursor.getString(oCursor.getColumnIndex("read"))));
              // 0 = ungelesen; 1 = gelesen
              if (sRead.equals("1")) {
                oSMSMessage.setRead(true);
              } else if (sRead.equals("0")) {
                oSMSMessage.setRead(false);
              } else {
                String sError = "Unknown value for SMS.Read: " + sRead;
                LOGGER.error("getSMSMessages:" + sError);
                oSMSMessage.setRead(null);
                oSMSMessage.setError(sError);
              }
              // Status (Ordner)
              String sType = StringX.trim(StringX.ifNull(oCursor.getString(oCursor.getColumnIndex("type"))));
              // Type code 1 maps to INBOX, 2 to SENT and 3 to DRAFT; the folder comes from each
              // row, not from the folder argument.
              if (sType.equals("1")) {
                oSMSMessage.setFolder(SmsFolder.INBOX);
              } else if (sType.equals("2")) {
                oSMSMessage.setFolder(SmsFolder.SENT);
              } else if (sType.equals("3")) {
                oSMSMessage.setFolder(SmsFolder.DRAFT);
              } else {
                // When both read and type are unknown, this text replaces the read error, so only
                // the last one is kept.
                String sError = "Unknown value for SMS.Type: " + sType;
                LOGGER.error("getSMSMessages:" + sError);
                oSMSMessage.setFolder(null);
                oSMSMessage.setError(sError);
              }
              coSMSMessage.add(oSMSMessage);
            } while (oCursor.moveToNext());
          }
        }
      }
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
      // Rows added before the exception are dropped, so the result is all rows or none.
      coSMSMessage.clear();
    }
    return coSMSMessage;
  }
}
