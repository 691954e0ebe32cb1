package at.velsanor.radar;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.phone.Phone;

/** J1-J5: start, home tiles, info menu, support, root screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {

  @Test
  public void startLogsInAndShowsTheUserIdOnInfo() throws Exception {
    Phone oPhone = new Phone();
    assertTrue(oPhone.start().contains("main_options_label"));
    oPhone.line("wait 3");
    String sInfo = oPhone.line("menu main_info Info");
    assertTrue(sInfo, sInfo.matches("(?s).*User ID: [1-9].*"));
  }
}
