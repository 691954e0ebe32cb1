/*
 * Reads the device address book through the ContentResolver into Contact objects and caches them
 * in a static list for the process. getContacts queries all contacts sorted by display name. For
 * each contact flagged as having a phone it runs a per-contact phone query, and if asked it runs
 * an email query, placing numbers and addresses into fields by type. getContactName looks up a
 * single display name by phone number. Column reads go through two helpers that log and return a
 * default instead of throwing.
 */
package at.velsanor.tools.android;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.IntegerX;
import at.velsanor.tools.java.StreamX;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;
import java.util.List;

public final class ContactX {

  private static final Logger LOGGER = Logex.getLogger(ContactX.class);

  /**
   * Filled on the first call that finds contacts. Later calls return it unchanged whatever
   * queryEmail is. An empty address book leaves it empty, so each call queries again.
   */
  private static List<Contact> coContacts = new ArrayList<Contact>();

  private ContactX() {
    // Do not instantiate
  }

  public static final List<Contact> getContacts(Context context, boolean queryEmail) {
    Cursor oCursor = null;
    Cursor oCursorPhone = null;
    Cursor oCursorEmail = null;

    try {
      if (coContacts.size() == 0) {
        ContentResolver oCR = context.getContentResolver();
        oCursor = oCR.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

        while (oCursor.moveToNext()) {
          Contact oContact = new Contact();
          oContact.setId(getCursorString(oCursor, ContactsContract.Contacts._ID));
          oContact.setDisplayname(getCursorString(oCursor, ContactsContract.Data.DISPLAY_NAME));

          // Only a positive parsed flag triggers the phone query.
          if (IntegerX.parseEx(getCursorString(oCursor, ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
            oCursorPhone = oCR.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                + " = ?", new String[] { oContact.getId() }, null);
            while (oCursorPhone.moveToNext()) {
              // The row type picks the field. A later row of the same type overwrites an earlier
              // one, e.g. two mobile numbers leave the one read last. Other types are only logged.
              int iType = getCursorInt(oCursorPhone, ContactsContract.CommonDataKinds.Phone.TYPE);
              String sNumber = getCursorString(oCursorPhone, ContactsContract.CommonDataKinds.Phone.NUMBER);
              if (iType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
                oContact.setPhoneHome(sNumber);
              } else if (iType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                oContact.setPhoneMobile(sNumber);
              } else if (iType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
                oContact.setPhoneWork(sNumber);
              } else {
                LOGGER.info("getContacts: cannot determine phone type: " + iType);
              }
            }
            // Closed per contact because a new phone cursor is opened for the next contact.
            StreamX.close(oCursorPhone);
          }

          if (queryEmail) {
            oCursorEmail = oCR.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = "
                + oContact.getId(), null, null);
            while (oCursorEmail.moveToNext()) {
              int iType = getCursorInt(oCursorEmail, ContactsContract.CommonDataKinds.Email.TYPE);
              String sEmail = getCursorString(oCursorEmail, ContactsContract.CommonDataKinds.Email.ADDRESS);
              if (iType == ContactsContract.CommonDataKinds.Email.TYPE_HOME) {
                oContact.setEmailHome(sEmail);
              } else if (iType == ContactsContract.CommonDataKinds.Email.TYPE_WORK) {
                oContact.setEmailWork(sEmail);
              } else {
                LOGGER.debug("getContacts: cannot determine email type: " + iType);
              }
            }
            StreamX.close(oCursorEmail);
          }

          coContacts.add(oContact);
        }
      }
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
      coContacts.clear();
    } finally {
      // Closes whichever cursors are still referenced, whether the loop finished or threw.
      StreamX.close(oCursor);
      StreamX.close(oCursorPhone);
      StreamX.close(oCursorEmail);
    }

    return (coContacts);
  }

  /**
   * Encodes the number into the phone-lookup filter URI and takes the display name from the first
   * row. It returns null when nothing matches or the query fails.
   */
  public static final String getContactName(Context context, String phoneNumber) {
    String sResult = null;

    Cursor oCursor = null;

    try {
      ContentResolver oContentResolver = context.getContentResolver();
      Uri oURI = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
      oCursor = oContentResolver.query(oURI, new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
      if ((oCursor != null) && oCursor.moveToFirst()) {
        sResult = oCursor.getString(oCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
      }
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
    } finally {
      StreamX.close(oCursor);
    }

    return (sResult);
  }

  public static final String getContactNameEx(Context context, String phoneNumber) {
    // Same lookup, but an empty string replaces null.
    return (StringX.ifNull(getContactName(context, phoneNumber), ""));
  }

  /**
   * Returns 0 when the read throws, e.g. for a column the cursor lacks, and logs the field name.
   */
  private static final int getCursorInt(Cursor cursor, String field) {
    int iResult = 0;

    try {
      iResult = cursor.getInt(cursor.getColumnIndex(field));
    } catch (Exception e) {
      LOGGER.error("Error while getting int from cursor field: " + field);
    }

    return (iResult);
  }

  /**
   * Returns null when the read throws, e.g. for a column the cursor lacks, and logs the field
   * name.
   */
  private static final String getCursorString(Cursor cursor, String field) {
    String sResult = null;

    try {
      sResult = cursor.getString(cursor.getColumnIndex(field));
    } catch (Exception e) {
      LOGGER.error("Error while getting string from cursor field: " + field);
    }

    return (sResult);
  }
}
