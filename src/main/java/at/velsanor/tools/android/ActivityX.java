/*
 * Abstract base for the app's activities. It seals the Android lifecycle callbacks and forwards
 * each one to a list of pluggable components, then to an abstract *Ex hook that the subclass
 * implements. onCreate sets the layout from getLayoutId, registers the activity with AndroidX,
 * builds the component list from getComponents and calls init then onCreate on each component;
 * onResume and onPause update AndroidX's visible activity the same way. Every component call and
 * hook is wrapped so that an exception is logged and shown instead of aborting the lifecycle step.
 * The activity also owns a lazily made Translator for strings and one MediaPlayer for playSound,
 * which onDestroy releases.
 */
package at.velsanor.tools.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

import java.util.ArrayList;

@SuppressLint("Registered")
public abstract class ActivityX extends Activity {

  protected static final String FOLDER_RAW = "raw";

  private static final Logger LOGGER = Logex.getLogger(ActivityX.class);
  /**
   * Captured once when the class is initialised, before any ActivityX installs its own handler.
   * Because of that, the wrapper set in onCreate always chains to this original handler, and
   * repeated onCreate calls never chain wrappers onto each other.
   */
  private static final java.lang.Thread.UncaughtExceptionHandler DEFAULT_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

  /**
   * The active components, filled in onCreate and walked by every later lifecycle callback and by
   * onActivityResult.
   */
  private ArrayList<CompIfc> oComponents = new ArrayList<CompIfc>();

  private AudioManager oAudioManager;
  private MediaPlayer oMedia;
  private Translator oTranslator;

  /**
   * finish(true) calls super.onBackPressed directly, so it bypasses this override.
   */
  @Deprecated
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Final so that subclasses hook in through onCreateEx. onCreateEx still runs when layout or
   * component setup threw, because it sits in its own try block.
   */
  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // This replaces the process-wide default handler on every onCreate. It logs the throwable and
    // hands it on to the platform's handler, which ends the process.
    Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(java.lang.Thread thread, Throwable throwable) {
        LOGGER.error("EXCEPTION: " + throwable);
        if (DEFAULT_HANDLER != null) DEFAULT_HANDLER.uncaughtException(thread, throwable);
      }
    });

    try {
      setContentView(this.getLayoutId());

      AndroidX.setVisibleActivity(this);
      // Called only for its side effect of creating the Translator early.
      this.getTranslator();

      // read components into 'active-components' list
      this.oComponents.clear();
      // A null list means no components. Null entries are skipped with a warning, so the later
      // loops need no null checks.
      if (this.getComponents() != null) {
        for (CompIfc oComponent : this.getComponents()) {
          if (oComponent != null) {
            this.oComponents.add(oComponent);
          } else {
            LOGGER.warn("onCreate: one Component is null");
          }
        }
      }

      for (CompIfc oComponent : this.oComponents) {
        try {
          // init receives this activity before onCreate. A component that fails either step stays
          // in the list and still receives the later callbacks.
          oComponent.init(this.getActivityX());
          oComponent.onCreate();
        } catch (Exception e) {
          LOGGER.error("onCreate: cannot instanciate Component: " + oComponent, e);
          LOGGER.showError();
        }
      }
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
    }

    try {
      this.onCreateEx();
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }

  protected abstract void onCreateEx();

  protected abstract ArrayList<CompIfc> getComponents();

  protected abstract int getLayoutId();

  /**
   * Runs in reverse of creation: subclass hook first, then components, then the media player is
   * released, and super.onDestroy last.
   */
  @Override
  public final void onDestroy() {
    try {
      this.onDestroyEx();
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
    }

    try {
      for (CompIfc oComponent : this.oComponents) {
        try {
          oComponent.onDestroy();
        } catch (Exception e) {
          LOGGER.error(e);
          LOGGER.showError();
        }
      }
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
    }

    if (this.oMedia != null) {
      this.oMedia.release();
    }
    super.onDestroy();
  }

  protected abstract void onDestroyEx();

  /**
   * super runs first, then the activity registers as visible, then the components, and onResumeEx
   * runs last.
   */
  @Override
  public final void onResume() {
    super.onResume();

    try {
      AndroidX.setVisibleActivity(this);
      for (CompIfc oComponent : this.oComponents) {
        try {
          oComponent.onResume();
        } catch (Exception e) {
          LOGGER.error(e);
          LOGGER.showError();
        }
      }
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
    }

    try {
      this.onResumeEx();
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }

  protected abstract void onResumeEx();

  @Override
  public final void onPause() {
    super.onPause();

    try {
      // Clears only the visible activity; AndroidX keeps this activity as the recent one because
      // it updates that only for non-null values.
      AndroidX.setVisibleActivity(null);
      for (CompIfc oComponent : this.oComponents) {
        try {
          oComponent.onPause();
        } catch (Exception e) {
          LOGGER.error(e);
          LOGGER.showError();
        }
      }
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
    }

    try {
      this.onPauseEx();
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }

  protected abstract void onPauseEx();

  @Override
  public final void onStop() {
    super.onStop();

    try {
      for (CompIfc oComponent : this.oComponents) {
        try {
          oComponent.onStop();
        } catch (Exception e) {
          LOGGER.error(e);
          LOGGER.showError();
        }
      }
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
    }

    try {
      this.onStopEx();
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }

  protected abstract void onStopEx();

  /**
   * The first component that returns true claims the result and ends the loop. Only when none
   * claims it does super receive it. A component that throws counts as not handling the result.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    try {
      // Either a component or the activity does handle the result - but not both!

      boolean bActivityResult = false;
      for (CompIfc oComponent : this.oComponents) {
        try {
          if (oComponent.onActivityResult(requestCode, resultCode, data)) {
            bActivityResult = true;
            break;
          }
        } catch (Exception e) {
          LOGGER.error(e);
          LOGGER.showError();
        }
      }

      if (!bActivityResult) {
        super.onActivityResult(requestCode, resultCode, data);
      }
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }

  public final Activity getActivity() {
    return this;
  }

  public final ActivityX getActivityX() {
    return this;
  }

  @Deprecated
  @Override
  public final void finish() {
    super.finish();
  }

  /**
   * true routes through the platform back-press handling; false is a plain finish.
   */
  public final void finish(boolean back) {
    if (back) {
      super.onBackPressed();
    } else {
      super.finish();
    }
  }

  protected final ImageView findImageViewById(int Rid) {
    return (ImageView) this.findViewById(Rid);
  }

  @SuppressWarnings("unchecked")
  protected final <D> D findView(int Rid) {
    return (D) this.findViewById(Rid);
  }

  /**
   * Looks up a resource by "folder/name" in this app's package. It returns 0 when nothing matches,
   * and playSound checks for that.
   */
  private final int getRid(String folder, String name) {
    return this.getResources().getIdentifier(folder + "/" + name, null, this.getPackageName());
  }

  /**
   * volume is a percentage scaled to 0..1 for both channels, e.g. 40 gives 0.4f. A null or
   * out-of-range value leaves the player's default volume. Errors are logged and shown, not
   * thrown.
   */
  public final void playSound(String folder, String file, Integer volume) {
    try {
      // Any earlier sound is stopped and released so only one plays at a time.
      if (this.oMedia != null) {
        this.oMedia.stop();
        this.oMedia.release();
        this.oMedia = null;
      }

      int iRid = getRid(folder, file);
      if (iRid != 0) {
        this.oMedia = MediaPlayer.create(this.getApplicationContext(), iRid);
        if (this.oMedia != null) {
          if ((volume != null) && (volume >= 0) && (volume <= 100)) {
            this.oMedia.setVolume(volume * 0.01f, volume * 0.01f);
          }
          this.oMedia.start();
        } else {
          LOGGER.error("Cannot create media: folder=" + folder + ", file=" + file);
        }
      } else {
        LOGGER.error("Rid not found: folder=" + folder + ", file=" + file);
      }
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
    }

  }

  public final void startActivity(Class<? extends Activity> clazz) {
    Launcher.launchActivity(this.getActivity(), clazz, true);
  }

  public final void startActivityWithoutHistory(Class<? extends Activity> clazz) {
    Launcher.launchActivity(this.getActivity(), clazz, false);
  }

  /**
   * One Translator per activity, created on first use and reused by s, sid and sp.
   */
  protected final Translator getTranslator() {
    if (this.oTranslator == null) {
      this.oTranslator = new Translator(this.getActivity());
    }
    return this.oTranslator;
  }

  public final String s(int Rstring) {
    return this.getTranslator().s(Rstring);
  }

  public final String sid(String name) {
    return this.getTranslator().sid(name);
  }

  protected final String sp(int Rstring, String... param) {
    return this.getTranslator().sp(Rstring, param);
  }

  /**
   * Cached after the first lookup. If the lookup fails, the error is logged and null is returned,
   * so the volume helpers then throw inside setVolume's catch.
   */
  private final AudioManager getAudioManager() {
    try {
      if (this.oAudioManager == null) {
        this.oAudioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
      }
    } catch (Exception e) {
      LOGGER.error(e);
    }
    return (this.oAudioManager);
  }

  private final int getMusicVolumeCurrent() throws Exception {
    return (this.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC));
  }

  private final int getMusicVolumeMax() throws Exception {
    return (this.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC));
  }

  protected final View getRootView() {
    return getWindow().getDecorView().getRootView();
  }

  /**
   * Maps a percentage onto the music stream's integer step scale, rounding down, e.g. 50% of a max
   * of 15 gives 7. An invalid percent is thrown and caught here, so callers only see a log entry.
   * Flags 0 means no volume UI or sound.
   */
  protected final void setVolume(int percent) {
    try {
      if ((percent < 0) || (percent > 100)) {
        throw new IllegalArgumentException("Argument Percent is invalid: " + percent);
      }

      int iVolumeAbs = (percent * this.getMusicVolumeMax()) / 100;
      this.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, iVolumeAbs, 0);
    } catch (Exception e) {
      LOGGER.error(e);
    }

  }

}
