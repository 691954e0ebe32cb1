/*
 * Names the two voice categories, radar and competition.
 */
package at.velsanor.radar.engine;

public enum VoiceCategory {

  RADAR,
  COMPETITION

}
