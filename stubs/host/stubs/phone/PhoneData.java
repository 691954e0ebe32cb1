/*
 * Stand-in for the phone's message and address book stores: one in-memory content provider for the
 * SMS authority "sms" (content://sms, /inbox, /sent, /draft) and ContactsContract's
 * "com.android.contacts" (contacts, data/phones, data/emails, phone_lookup/NUMBER), filled by the
 * phone script's `sms` and `contact` lines (see Phone).
 */
package stubs.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneData extends ContentProvider {

  private static final String[] SMS_COLUMNS = { "_id", "thread_id", "address", "person", "date", "read", "type", "body" };
  private static final String[] CONTACT_COLUMNS = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER };
  private static final String[] PHONE_COLUMNS = { Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE };
  private static final String[] EMAIL_COLUMNS = { Email._ID, Email.CONTACT_ID, Email.ADDRESS, Email.TYPE };
  private static final String[] LOOKUP_COLUMNS = { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER };
  private static final Pattern EQUALS = Pattern.compile("\\s*(\\w+)\\s*=\\s*(\\S+)\\s*");

  private final List<Map<String, Object>> coSms = new ArrayList<>();
  private final List<Map<String, Object>> coContacts = new ArrayList<>();
  private final List<Map<String, Object>> coPhones = new ArrayList<>();

  /** An SMS arrives in the inbox now, unread. */
  void addSms(String address, String body) {
    coSms.add(row(SMS_COLUMNS, coSms.size() + 1, 1, address, null, System.currentTimeMillis(), 0, 1, body));
  }

  /** A contact with one mobile number. */
  void addContact(String name, String mobile) {
    int iId = coContacts.size() + 1;
    coContacts.add(row(CONTACT_COLUMNS, iId, name, 1));
    Map<String, Object> oPhone = row(PHONE_COLUMNS, iId, iId, name, mobile, Phone.TYPE_MOBILE);
    oPhone.put(PhoneLookup.NUMBER, mobile);
    coPhones.add(oPhone);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    List<String> csPath = uri.getPathSegments();
    String sTable = csPath.isEmpty() ? "" : csPath.get(0) + (csPath.size() > 1 ? "/" + csPath.get(1) : "");
    List<Map<String, Object>> coRows = new ArrayList<>();
    String[] csColumns;
    if ("sms".equals(uri.getAuthority())) {
      csColumns = SMS_COLUMNS;
      int iType = sTable.equals("inbox") ? 1 : sTable.equals("sent") ? 2 : sTable.equals("draft") ? 3 : 0;
      for (Map<String, Object> oRow : coSms) {
        if (iType == 0 || oRow.get("type").equals(iType)) {
          coRows.add(0, oRow); // newest first, as the phone's store answers
        }
      }
    } else if (sTable.equals("contacts")) {
      csColumns = CONTACT_COLUMNS;
      coRows.addAll(coContacts);
    } else if (sTable.equals("data/phones")) {
      csColumns = PHONE_COLUMNS;
      coRows.addAll(coPhones);
    } else if (sTable.startsWith("phone_lookup")) {
      csColumns = LOOKUP_COLUMNS;
      for (Map<String, Object> oRow : coPhones) {
        if (tail(uri.getLastPathSegment()).equals(tail((String) oRow.get(Phone.NUMBER)))) {
          coRows.add(oRow);
        }
      }
    } else {
      csColumns = EMAIL_COLUMNS; // no e-mail addresses on this phone
    }
    // Selections the app uses: "column = ?" or "column = value"
    Matcher oMatcher = EQUALS.matcher(selection == null ? "" : selection);
    // Only a single "column = value" or "column = ?" selection filters rows, and any other
    // selection (for example one joined with AND) is ignored, whereas Android's providers apply
    // the selection as an SQL WHERE clause.
    if (oMatcher.matches()) {
      String sValue = "?".equals(oMatcher.group(2)) ? selectionArgs[0] : oMatcher.group(2);
      coRows.removeIf(oRow -> !String.valueOf(oRow.get(oMatcher.group(1))).equals(sValue));
    }
    if (sortOrder != null && !sortOrder.trim().isEmpty()) {
      String sSort = sortOrder.trim().split("\\s+")[0];
      // Values are compared as strings, so numeric columns such as date or _id sort by text rather
      // than by number as SQL ORDER BY would.
      Comparator<Map<String, Object>> oOrder = Comparator.comparing(oRow -> String.valueOf(oRow.get(sSort)));
      coRows.sort(sortOrder.toUpperCase().endsWith("DESC") ? oOrder.reversed() : oOrder);
    }
    MatrixCursor oCursor = new MatrixCursor(projection != null ? projection : csColumns);
    for (Map<String, Object> oRow : coRows) {
      Object[] oValues = new Object[oCursor.getColumnCount()];
      for (int i = 0; i < oValues.length; i++) {
        oValues[i] = oRow.get(oCursor.getColumnName(i));
      }
      oCursor.addRow(oValues);
    }
    return oCursor;
  }

  /** Last 7 digits, so "+43 664 1234567" and "06641234567" are the same number. */
  private static String tail(String number) {
    String sDigits = String.valueOf(number).replaceAll("\\D", "");
    return sDigits.substring(Math.max(0, sDigits.length() - 7));
  }

  private static Map<String, Object> row(String[] columns, Object... values) {
    Map<String, Object> oRow = new HashMap<>();
    for (int i = 0; i < columns.length; i++) {
      oRow.put(columns[i], values[i]);
    }
    return oRow;
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // Insert, delete and update here and below change nothing and report no row; the stores fill
    // only through addSms and addContact.
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
