/*
 * Direct checks of tools.java helpers: MD5 and SHA-256 hashing from two threads at once, month
 * numbers and ISO patterns in DateX, bond price and money format in FinanceX, LanguageX on texts
 * without letters, several StringX operations, and ObjectX reporting a failed write.
 */
package at.velsanor.tools.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Library code of tools.java that no job's test reaches: hashes, dates, bond prices, strings, serializing. */
public class ToolsJavaTest {

  @Rule
  public TemporaryFolder oTemp = new TemporaryFolder();

  @Test
  public void hashesStayRightWhenTwoThreadsHashAtOnce() throws Exception {
    // The expected hashes are computed on this thread first; each thread then hashes its own text
    // up to 20000 times and keeps the first mismatch or exception in its slot.
    final String[] asText = {StringX.repeat("Radar ", 200), StringX.repeat("Police ", 200)};
    final String[] asMD5 = {CryptX.hashMD5(asText[0]), CryptX.hashMD5(asText[1])};
    final String[] asSHA = {CryptX.hashSHA256(asText[0]), CryptX.hashSHA256(asText[1])};
    final String[] asWrong = new String[2];
    Thread[] aoThreads = new Thread[2];
    for (int i = 0; i < 2; i++) {
      final int iIndex = i;
      aoThreads[i] = new Thread(() -> {
        try {
          for (int j = 0; j < 20000 && asWrong[iIndex] == null; j++) {
            if (!CryptX.hashMD5(asText[iIndex]).equals(asMD5[iIndex]) || !CryptX.hashSHA256(asText[iIndex]).equals(asSHA[iIndex])) {
              asWrong[iIndex] = "wrong hash in round " + j;
            }
          }
        } catch (Exception e) {
          asWrong[iIndex] = e.toString();
        }
      });
      aoThreads[i].start();
    }
    for (Thread oThread : aoThreads) {
      oThread.join();
    }
    // Both slots still null means neither thread saw a wrong hash or an exception.
    assertEquals(Arrays.asList(null, null), Arrays.asList(asWrong));
  }

  @Test
  public void setTakesMonthsFromOneAndIsoPatternsWithTWork() {
    Date tBase = new GregorianCalendar(2019, Calendar.JUNE, 20, 10, 20, 30).getTime();
    // Month 1 is January and 12 December, unlike the zero-based months of Calendar used to build
    // tBase.
    assertEquals("2020-01-15", DateX.formatDateISO(DateX.set(tBase, 2020, 1, 15, null, null, null, null)));
    assertEquals("2020-12-31", DateX.formatDateISO(DateX.set(tBase, 2020, 12, 31, null, null, null, null)));
    // ISO_DATETTIME drops the seconds and ISO_DATETTIMESECOND keeps them; the parse reads the
    // seconds back and gives tBase exactly, whose milliseconds the calendar constructor set to 0.
    assertEquals("2019-06-20T10:20", DateX.format(tBase, DateX.Pattern.ISO_DATETTIME));
    assertEquals("2019-06-20T10:20:30", DateX.format(tBase, DateX.Pattern.ISO_DATETTIMESECOND));
    assertEquals(tBase, DateX.parse("2019-06-20T10:20:30", DateX.PATTERN_ISO_DATETTIME));
  }

  @Test
  public void bondPriceDiscountsEveryCouponAndSubtractsAccruedInterest() {
    // 3 every half year, 4 % yield, settled 59 of 181 days into the period: four coupons and 100 left
    Date tSettlement = new GregorianCalendar(2021, Calendar.MARCH, 1).getTime();
    Date tMaturity = new GregorianCalendar(2023, Calendar.JANUARY, 1).getTime();
    // Worked: 122 of 181 days remain to the coupon of 1 July, so the first coupon is discounted by
    // 1.02^(122/181) and each later one by a further 1.02; the four coupons are worth about
    // 11.497, the 100 about 92.983, and the accrued 3 × 59/181 ≈ 0.978 is subtracted, giving
    // 103.502.
    assertEquals(103.502, FinanceX.price(tSettlement, tMaturity, 3, 0.04, 100, 2), 0.01);
    // A comma as decimal separator, two decimals, no grouping and no currency sign for EUR.
    assertEquals("1234,50", FinanceX.formatMoneyComma(1234.5, "EUR"));
  }

  @Test
  public void twoStringsLeftEmptyByTheCleanupMatchZeroPercent() {
    // Two equal inputs give 0, not 100, once nothing of them is left to compare.
    assertEquals(0, LanguageX.getMatchPercent("", ""));
    assertEquals(0, LanguageX.getMatchPercent("?!", "..."));
  }

  /**
   * The timeout fails the test if one of these calls loops instead of returning.
   */
  @Test(timeout = 10000)
  public void substringsSplitsRegionsAndMapJoinsKeepTheirParts() {
    // End index 6 equals the length and is accepted.
    assertEquals("cdef", StringX.substring("abcdef", 2, 6));
    assertEquals(Arrays.asList("key", "value"), StringX.splitHalf("key::value", "::"));
    // The delimiters are replaced together with the text between them: the quotes go in the first
    // case, "<b>" becomes "<>" in the second.
    assertEquals("say  now", StringX.replaceRegion("say \"hi\" now", "\"", "\"", ""));
    assertEquals("a<>c", StringX.replaceRegion("a<b>c", "<", ">", "<>"));
    // An int array value is written as its elements, [1,2], not as an array reference.
    assertEquals("n=[1,2]", StringX.join(Collections.singletonMap("n", new int[] {1, 2}), ","));
  }

  @Test
  public void aFailedSerializingIsReported() throws Exception {
    // Two ways to fail: java.lang.Object is not Serializable, so the array holding one cannot be
    // written to a.ser; "Radar" is serializable, but /dev/full refuses the write.
    String[] asFiles = {new File(oTemp.getRoot(), "a.ser").getPath(), "/dev/full"}; // /dev/full: the disk is full
    Object[] aoObjects = {new Object[] {new Object()}, "Radar"};
    for (int i = 0; i < 2; i++) {
      try {
        ObjectX.writeSerialized(aoObjects[i], asFiles[i]);
        fail("no error for " + asFiles[i]);
      } catch (RuntimeException e) {
        // Both failures must arrive as a RuntimeException with the IOException as its cause.
        assertTrue(e.toString(), e.getCause() instanceof java.io.IOException);
      }
    }
  }
}
