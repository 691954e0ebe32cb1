/*
 * Static wrappers around the default BluetoothAdapter. Each query fetches the adapter again, and a
 * missing adapter counts as disabled. setEnabled calls enable or disable only when the current
 * state differs from the requested one, and it logs and shows any error instead of throwing.
 */
package at.velsanor.tools.android;

import android.bluetooth.BluetoothAdapter;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

public final class Bluetooth {

  private static final Logger LOGGER = Logex.getLogger(Bluetooth.class);

  private Bluetooth() {
    // Do not instanciate
  }

  public static final BluetoothAdapter getAdapter() {
    return (BluetoothAdapter.getDefaultAdapter());
  }

  public static final boolean hasAdapter() {
    return (getAdapter() != null);
  }

  public static final boolean isDisabled() {
    return (!isEnabled());
  }

  public static final boolean isEnabled() {
    return (hasAdapter() && getAdapter().isEnabled());
  }

  public static final void setEnabled(boolean value) {
    try {
      if (hasAdapter()) {
        if (isEnabled() && !value) {
          getAdapter().disable();
        } else if (isDisabled() && value) {
          getAdapter().enable();
        }
      }
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }

}
