package at.velsanor.tools.android;

import android.app.Activity;
import android.media.MediaPlayer;

import at.velsanor.tools.android.appsettings.AppSettings;
import at.velsanor.tools.android.appsettings.StringField;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.FilesystemX;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple audio playback
 */
public final class Musicplayer
{
  private static final String     SETTINGS            = "Musicplayer"; // Own settings db
  private static final Logger     LOGGER              = Logex.getLogger(Musicplayer.class);                                               // Logger
  
  private static List<String>     oSongs               = new ArrayList<String>(); // All songs that may be played
  private static MediaPlayer      oMediaplayer;                          // Multimedia class
  private static String           sCurrentFile;                          // File that is played
  private static AppSettings      oSettings;                             // Settings db
  private static StringField      SG_FILE             = new StringField("LastMedia3", "");

  private static MusicCompletionListener oListener;
  
  private Musicplayer()
  {
  }
  
  /**
   * Inits the media player
   * @param abContext Context
   * @param aoSongs Songs to be played (fully qualified filenames)
   */
  public static final void init(Activity abContext, List<String> aoSongs)
  {
    try
    {
      // Set list of all possible songs
      oSongs.clear();
      // The list is copied, so later changes to the caller's list do not affect it.
      if (aoSongs!= null) oSongs.addAll(aoSongs);
      
      // Settings db
      if (oSettings == null)
      {
        // Only the first init creates the settings and restores the last song.
        oSettings = new AppSettings(abContext, SETTINGS);
        // Get last played song, if any
        sCurrentFile = oSettings.getString(SG_FILE);
      }

      // Init player (once, so a song that plays stays under control)
      if (oMediaplayer == null)
      {
        oListener = new MusicCompletionListener();
        oMediaplayer  = new MediaPlayer ();
        oMediaplayer.setOnCompletionListener(oListener);
      }
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }
  
  /**
   * Checks if something is played
   * @return always false if something went wrong
   */
  public static final boolean isPlaying()
  {
    boolean bResult = false;
    try
    {
      if ((oMediaplayer != null) && (oMediaplayer.isPlaying()))
      {
        return true;
      }
    }
    catch (Exception e)
    {
      LOGGER.error(e);
    }
    return bResult;
  }
  
  /**
   * Play the next song in the current playlist
   */
  public static final void next()
  {
    try
    {
      if (oSongs.size() > 0)
      {
        int iNext = 0;
        
        // Get current
        if (sCurrentFile != null)
        {
          // A file not in the list gives -1 + 1 = 0, so playback starts at the top. With 3 songs,
          // index 2 wraps to 0.
          iNext = oSongs.indexOf(sCurrentFile);
          iNext++; // Increase
          // Restart from position 0 if end of list reached
          if (iNext >= oSongs.size())
          {
            iNext = 0;
          }
        }
        
        // Play
        play(oSongs.get(iNext));
      }
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }
  
  /**
   * Play a song
   * @param asFile Qualified filename
   */
  public static final void play(String asFile)
  {
    try
    {
      // Store current song
      sCurrentFile = asFile;
      
      // Stop
      stop();
      
      if (oMediaplayer != null)
      {
        // Reset mediaplayer
        oMediaplayer.reset();
      }
      
      // Ensure file exists
      if (!FilesystemX.existsFile(sCurrentFile))
      {
        throw new Exception("Cannot play: File does not exist: " + sCurrentFile);
      }
      
      // Configure mediaplayer
      oMediaplayer.setDataSource(sCurrentFile);
      
      // Play the new one
      oMediaplayer.prepare();
      oMediaplayer.start();
      
      // Store last played song
      oSettings.setString(SG_FILE, sCurrentFile);
      oSettings.save();

    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }
  
  /**
   * Pause playback
   */
  public static final void pause()
  {
    try
    {
      oMediaplayer.pause();
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }
  
  /**
   * Remove file from playlist
   * @param asFile Filename to remove
   */
  public static final void remove(String asFile)
  {
    oSongs.remove(asFile);
  }
  
  /**
   * Sets the playback volume
   * @param aiVolume Volume in percent (0-100)
   */
  public static final void setVolume(int aiVolume)
  {
    try
    {
      // Scale 0.0 - 1.0
      if (oMediaplayer != null)
      {
        // Percent to gain, e.g. 50 gives 0.5 on both channels.
        oMediaplayer.setVolume((aiVolume * 0.01f), (aiVolume * 0.01f));
      }
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }
  
  /**
   * Stop current playback
   */
  public static final void stop()
  {
    try
    {
      if ((oMediaplayer != null) && (oMediaplayer.isPlaying()))
      {
        // Stop
        oMediaplayer.stop();
      }
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }
  
  /**
   * Free resources
   */
  public static final void destroy()
  {
    try
    {
      if (oMediaplayer != null)
      {
        oMediaplayer.reset();
        oMediaplayer.release();
        oMediaplayer = null;
      }
    }
    catch (Exception e)
    {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }
  
  /**
   * Music finished
   */
  private static class MusicCompletionListener implements MediaPlayer.OnCompletionListener
  {
    @Override
    public void onCompletion(MediaPlayer mp)
    {
      // Each finished song starts the next, and the list wraps, so playback loops until stop.
      next(); // Play next song
    }
  }
}
