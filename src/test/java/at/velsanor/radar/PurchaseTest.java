/*
 * Checks the pro purchase flow by driving the app through the Phone text console and reading back
 * the screen dumps, toasts, logs, settings and Backend requests. The first test leaves the default
 * billing service bound, so the buy is refused with response 3. The second binds
 * PaidBillingService, which opens a buy screen, and then feeds a paid answer straight into
 * PurchaseAct; the app must still reject it on the signature. In both tests nothing may be stored
 * and the count of shop_buy requests taken before the buy must not change. The third test checks
 * that a pro-only option sends a non-pro user to PurchaseAct.
 */
package at.velsanor.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.Set;
import at.velsanor.tools.android.AndroidX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubs.backend.Backend;
import stubs.billing.BillingService;
import stubs.phone.Phone;

/** J17-J18: buying pro against the billing stand-in, and the pro-only controls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PurchaseTest {

  /** Test-only billing answer that is paid: a buy screen, then the purchase result it returns. */
  public static class PaidBillingService extends BillingService {
    /**
     * Hold the sku and payload of the last getBuyIntent call, so that result() can echo them;
     * result() is only meaningful after a buy, otherwise both appear as "null" in its JSON.
     */
    public String sSku;
    public String sPayload;

    /**
     * Answers each buy request with a PendingIntent for the action stubs.billing.BUY, so the app
     * starts that intent and the console reports it as "intent: action=stubs.billing.BUY".
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
      sSku = sku;
      sPayload = developerPayload;
      Bundle oResult = new Bundle();
      oResult.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
          new Intent("stubs.billing.BUY"), PendingIntent.FLAG_IMMUTABLE));
      return oResult;
    }

    /**
     * Builds the extras a buy screen hands back: the given response code, a signature string and
     * purchase JSON whose productId and developerPayload are the recorded ones.
     */
    public Intent result(int response) {
      return new Intent().putExtra("RESPONSE_CODE", response).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk")
          .putExtra("INAPP_PURCHASE_DATA", "{\"orderId\":\"1\",\"productId\":\"" + sSku + "\",\"developerPayload\":\"" + sPayload + "\",\"purchaseToken\":\"t\"}");
    }

    /**
     * Makes Robolectric hand this object to the app when it binds the billing intent; it has to
     * run before the app binds, so the tests call it right after start and before opening the
     * purchase screen.
     */
    public void bind() {
      shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
          new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
          new ComponentName("com.android.vending", getClass().getName()), this);
    }
  }

  /**
   * Searches every message ShadowLog has captured so far, including earlier steps of the same
   * test.
   */
  private static boolean logged(String text) {
    return ShadowLog.getLogs().stream().anyMatch(oLog -> oLog.msg.contains(text));
  }

  @Test
  public void unpaidBuyEndsInErrorAndStoresNothing() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    oPhone.line("wait 3");
    assertFalse(Set.getBool(Set.SHOP_PURCHASED_PRO));
    oPhone.line("click main_pro");
    String s = oPhone.line("wait 2");
    // (?s) lets .* run across line breaks, so the dump only has to contain a row with
    // purchase_buy, a Button and the label "Buy now".
    assertTrue(s, s.matches("(?s).*purchase_buy +Button +\"Buy now\"\n.*"));
    // Counted before the click, so the later equality shows that the refused buy sent no shop_buy
    // request, whatever earlier tests sent.
    int iBuys = Backend.start().requests("shop_buy").size();
    oPhone.line("click purchase_buy");
    oPhone.line("wait 2");
    assertTrue(logged("Unable to buy android.test.purchased (response 3)"));
    assertFalse(App.isProShop());
    assertEquals(iBuys, Backend.start().requests("shop_buy").size());
    // The purchase_test button is expected to fail too: an Error toast and a logged Result=8.
    s = oPhone.line("click purchase_test");
    assertTrue(s, s.contains("toast: Error") && logged("Result=8"));
  }

  @Test
  public void paidAnswerIsRefusedWithoutTheKey() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    PaidBillingService oPaid = new PaidBillingService();
    oPaid.bind();
    oPhone.line("wait 3");
    oPhone.line("click main_pro");
    oPhone.line("wait 1");
    int iBuys = Backend.start().requests("shop_buy").size();
    String s = oPhone.line("click purchase_buy");
    assertTrue(s, s.contains("intent: action=stubs.billing.BUY"));
    // The payload the app sends ends with a colon and the sku it buys.
    assertTrue(oPaid.sPayload, oPaid.sPayload.endsWith(":android.test.purchased"));
    Activity oAct = AndroidX.getRecentActivity(); // under the buy screen, which answers paid
    assertTrue(oAct instanceof PurchaseAct);
    // Request code 100 with RESULT_OK and response 0 is the paid answer; the signature it carries
    // must still fail verification.
    shadowOf(oAct).callOnActivityResult(100, Activity.RESULT_OK, oPaid.result(0));
    oPhone.line("back");
    assertTrue(logged("Signature verification failed"));
    // Neither the pro state, the test flag nor a purchase date may be left behind by the rejected
    // answer.
    assertFalse(App.isProShop() || Set.getBool(Set.SHOP_PURCHASED_TEST) || Set.getDate(Set.SHOP_PURCHASED_DATE) != null);
    assertEquals(iBuys, Backend.start().requests("shop_buy").size());
  }

  @Test
  public void nonProTapOnProControlOpensPurchase() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    oPhone.line("wait 3");
    oPhone.line("click main_options");
    assertTrue(oPhone.line("click options_speech_enabled").contains("opened: PurchaseAct"));
    // " \[ \]" is the unchecked box: the tap opened the purchase screen and did not tick the
    // option.
    assertTrue(oPhone.line("back").matches("(?s).*options_speech_enabled +CheckBox +\"Speech output\" \\[ \\].*"));
  }
}
