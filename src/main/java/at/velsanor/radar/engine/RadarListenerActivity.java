/*
 * Adapts the generic listening activity to this app: speech pitch and rate come from the stored
 * settings in Set, the standby and listening microphone icons are fixed gray and green drawables,
 * and common texts are translated through App with this activity as context.
 */
package at.velsanor.radar.engine;

import android.graphics.drawable.Drawable;

import at.velsanor.radar3.R;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.android.tts.ListenerActivityX;

public abstract class RadarListenerActivity extends ListenerActivityX {

  private static final Logger LOGGER = Logex.getLogger(RadarListenerActivity.class);

  @Override
  protected final Double getSpeakerPitch() {
    return Set.getDouble(Set.SPEECH_PITCH);
  }

  @Override
  protected final Double getSpeakerRate() {
    return Set.getDouble(Set.SPEECH_RATE);
  }

  @Override
  protected final Drawable getListenerDrawableStandby() {
    return getResources().getDrawable(R.drawable.ic_mic_gray);
  }

  @Override
  protected final Drawable getListenerDrawableListening() {
    return getResources().getDrawable(R.drawable.ic_mic_green);
  }

  /**
   * Left abstract so each concrete screen decides for itself whether spoken output is on.
   */
  @Override
  protected abstract boolean isSpeakerEnabled();

  @Override
  protected final String translateCommonText(final ListenerActivityX.CommonText pCommonText) {
    return App.translateCommonText(getActivityX(), pCommonText);
  }

}
