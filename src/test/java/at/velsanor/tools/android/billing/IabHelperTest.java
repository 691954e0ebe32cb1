/*
 * Checks how IabHelper.handleActivityResult turns the answer of a buy screen into an IabResult:
 * the request code must be the one given to launchPurchaseFlow, a response code in the data is
 * handed on, a cancel gives -1002 without data and -1005 with data, and an OK answer that cannot
 * be verified against the key gives -1003 and no Purchase. PaidBillingService provides the billing
 * service and the result intents.
 */
package at.velsanor.tools.android.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import at.velsanor.radar.PurchaseTest.PaidBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What a finished buy screen's answer becomes: owned, cancelled, not verified. */
@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

  private final PaidBillingService oPaid = new PaidBillingService();
  /**
   * Set by the purchase listener of the latest launch; a later answer overwrites them.
   */
  private IabResult oResult;
  private Purchase oPurchase;

  private IabHelper launch(String key) {
    Activity oAct = Robolectric.buildActivity(Activity.class).setup().get();
    IabHelper oHelper = new IabHelper(oAct, key);
    oHelper.startSetup(result -> assertTrue(result.isSuccess()));
    shadowOf(Looper.getMainLooper()).idle();
    oHelper.launchPurchaseFlow(oAct, "1001", 100, (result, purchase) -> {
      oResult = result;
      oPurchase = purchase;
    }, "1:a:1001");
    return oHelper;
  }

  @Test
  public void resultCodes() {
    oPaid.bind();
    IabHelper oHelper = launch(null);
    // 99 is not the request code 100 given at launch, so the answer is not handled.
    assertFalse(oHelper.handleActivityResult(99, Activity.RESULT_OK, oPaid.result(0)));
    assertTrue(oHelper.handleActivityResult(100, Activity.RESULT_OK, oPaid.result(7)));
    assertEquals(7, oResult.getResponse());
    // The same request code is not handled twice: the first answer ended the flow.
    assertFalse(oHelper.handleActivityResult(100, Activity.RESULT_OK, oPaid.result(0)));

    launch(null).handleActivityResult(100, Activity.RESULT_CANCELED, null);
    assertEquals(-1002, oResult.getResponse());
    launch(null).handleActivityResult(100, Activity.RESULT_CANCELED, oPaid.result(0));
    assertEquals(-1005, oResult.getResponse());

    // With each of these keys an OK answer cannot be verified, so it gives -1003 and the listener
    // gets no purchase.
    for (String sKey : new String[] { null, "", "bm8ga2V5" }) {
      launch(sKey).handleActivityResult(100, Activity.RESULT_OK, oPaid.result(0));
      assertEquals(-1003, oResult.getResponse());
      assertNull(oPurchase);
    }
  }
}
