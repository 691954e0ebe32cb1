package at.velsanor.radar.engine;

/**
 * Server calls. App.newHttpRequest posts to /radar/ plus the constant name in lower case, e.g.
 * ALARM_READ goes to /radar/alarm_read.
 */
public enum AppUrl {
  LOGIN, SHOP_BUY, FILE_READ, MUSIC_READ, ALARM_READ, ALARM_CREATE, ALARM_VOTE, DRAG_POST,
  TOP10_DRAG, TOP10_HISPEED, TOP10_LIVE, VOICE_CREATE
}
