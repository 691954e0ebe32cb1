/*
 * Feeds the speaking activity base the same stored pitch and rate that RadarListenerActivity uses,
 * so both bases speak with one set of speech settings.
 */
package at.velsanor.radar.engine;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.android.tts.SpeakerActivityX;

public abstract class RadarSpeakerActivity extends SpeakerActivityX {

  private static final Logger LOGGER = Logex.getLogger(RadarSpeakerActivity.class);

  @Override
  protected final Double getSpeakerPitch() {
    return Set.getDouble(Set.SPEECH_PITCH);
  }

  @Override
  protected final Double getSpeakerRate() {
    return Set.getDouble(Set.SPEECH_RATE);
  }

}
