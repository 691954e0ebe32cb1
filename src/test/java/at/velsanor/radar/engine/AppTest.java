/*
 * Checks how pro status and purchase permission are derived from the settings: the server pro
 * flag, the bought flag, the test-purchase flag and the purchase date. Each part sets one flag,
 * checks App and the scanner radius of Drive, then clears the flag again. notPro runs before and
 * after every test, so no shop state leaks into other tests.
 */
package at.velsanor.radar.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import at.velsanor.radar.PurchaseAct;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

  @Before
  @After
  public void notPro() {
    // Builds PurchaseAct before the settings are reset.
    Robolectric.buildActivity(PurchaseAct.class).setup();
    Set.setPro(false);
    Set.setBool(Set.SHOP_PURCHASED_PRO, false);
    Set.setBool(Set.SHOP_PURCHASED_TEST, false);
    Set.setDate(Set.SHOP_PURCHASED_DATE, null);
    Set.setBool(Set.VOICECOMMAND_ENABLED, false);
  }

  /** Pro comes from the server flag or the shop flags (the test purchase only in a debug build); a date alone is not pro. */
  @Test
  public void proAndPurchasePermission() {
    Set.setDate(Set.SHOP_PURCHASED_DATE, new Date());
    Set.setBool(Set.VOICECOMMAND_ENABLED, true);
    // A purchase date and voice command on give neither pro, shop pro, beta nor voice command.
    assertFalse(App.isPro() || App.isProShop() || App.isBeta() || App.isPermitted(App.Function.PHONE_VOICECOMMAND));
    assertTrue(App.isPermitted(App.Function.PURCHASE));
    // Scanner radius without pro: 2300 m; with server pro it is 12000 m.
    assertEquals(2300, Drive.getScannerRadius());

    Set.setBool(Set.SHOP_PURCHASED_TEST, true);
    // The test purchase counts as shop pro only in a debug build, and there it also ends the
    // permission to buy.
    assertEquals(App.isDebug(), App.isProShop());
    assertEquals(!App.isDebug(), App.isPermitted(App.Function.PURCHASE));
    Set.setBool(Set.SHOP_PURCHASED_TEST, false);

    Set.setBool(Set.SHOP_PURCHASED_PRO, true);
    assertTrue(App.isProShop() && App.isPro() && App.isPermitted(App.Function.PHONE_VOICECOMMAND));
    // Once bought, pro is granted and buying is no longer permitted.
    assertFalse(App.isPermitted(App.Function.PURCHASE));
    Set.setBool(Set.SHOP_PURCHASED_PRO, false);

    Set.setPro(true);
    // The server flag gives pro but not shop pro.
    assertTrue(App.isPro() && !App.isProShop());
    assertEquals(12000, Drive.getScannerRadius());
    assertFalse(App.isPermitted(App.Function.PURCHASE));
  }
}
