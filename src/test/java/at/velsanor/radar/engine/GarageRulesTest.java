package at.velsanor.radar.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.velsanor.tools.java.DoubleX;
import at.velsanor.tools.java.IntegerX;
import at.velsanor.tools.java.InternetX;
import at.velsanor.tools.java.MathX;

import org.junit.Test;

/** Rules behind the vehicle forms and the options (J19, J21). */
public class GarageRulesTest {

  /** Car power: parseEx (0 for nothing); motorcycle/truck: parse (null); scooter: DoubleX.parseEx. */
  @Test
  public void theThreePowerParsings() {
    assertEquals(150, IntegerX.parseEx(" 150 "));
    assertEquals(0, IntegerX.parseEx(""));
    assertEquals(0, IntegerX.parseEx("150 PS"));
    assertEquals(Integer.valueOf(95), IntegerX.parse("95"));
    assertNull(IntegerX.parse(""));
    assertNull(IntegerX.parse("9.5"));
    assertEquals(7.5, DoubleX.parseEx("7.5"), 0);
    assertEquals(0.0, DoubleX.parseEx(""), 0);
    assertEquals(0.0, DoubleX.parseEx("x"), 0);
  }

  /** Rate/pitch bars 0-100 store 0.1-2.0 and every stored value shows its bar position again. */
  @Test
  public void speechBarScaling() {
    assertEquals(0.1, MathX.scaleFromPercent(0, 0.1, 2.0), 1e-9);
    assertEquals(2.0, MathX.scaleFromPercent(100, 0.1, 2.0), 1e-9);
    for (int i = 0; i <= 100; i++) {
      assertEquals(i, Math.round(MathX.scaleToPercent(0.1, MathX.scaleFromPercent(i, 0.1, 2.0), 2.0)));
    }
  }

  /** Options' check (not mandatory): empty passes, else a local part and a dotted domain are needed. */
  @Test
  public void emailValidationBranch() {
    assertTrue(InternetX.validateEmail("", false));
    assertTrue(InternetX.validateEmail("hans@example.com", false));
    assertFalse(InternetX.validateEmail("hans-at-home", false));
    assertFalse(InternetX.validateEmail("hans@example", false));
    assertFalse(InternetX.validateEmail("@example.com", false));
  }
}
