package at.velsanor.radar3;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
