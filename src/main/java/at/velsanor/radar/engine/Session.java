/*
 * Holds process-wide mutable state as static fields that screens read and write to pass values to
 * one another: an alert being composed, competition and top-10 choices, the next vehicle screen, a
 * music provider and a file download. It also keeps two caches rebuilt from disk. reloadFiles
 * fills files with the sorted names of PDFs in the app's files folder. reloadSongs maps MP3 file
 * names to canonical paths from the files folder and the music folder, and the song methods read,
 * list or delete through that map. No instance can be made, and no locking is done.
 */
package at.velsanor.radar.engine;

import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.CollectionX;
import at.velsanor.tools.java.FilesystemX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Session {

  private static final Logger              LOGGER                      = Logex.getLogger(Session.class);

                                                                       // RADAR
  public static ArrayList<String>          files                       = new ArrayList<>();
  /**
   * A TreeMap keyed by bare file name, so getSongNames and getSongPaths return entries in name
   * order, and two files with the same name in different folders share one entry.
   */
  private static Map<String, String>       music_songs                 = new TreeMap<>();
  public static boolean                    navigation_listen;
  public static String                     navigation_location;
  public static String                     newalert_city;
  public static String                     newalert_country;
  public static String                     newalert_description;
  public static int                        newalert_direction;
  public static double                     newalert_lat;
  public static double                     newalert_lon;
  public static int                        newalert_speed;
  public static String                     newalert_street;
  public static boolean                    phone_listen                = false;
  /**
   * A set, so recording the same alarm id twice keeps a single entry; isAlarmPassed checks
   * membership in it.
   */
  public static java.util.Set<Integer>     radar_alarmspassed          = new HashSet<>();
  public static String                     server_message;
  public static boolean                    user_active                 = true;

  // COMPETITION
  public static CompetitionType            competition_type;
  public static DragType                   competition_dragtype;
  public static Enums.VehicleType          competition_vehicle;
  public static String                     competition_name;
  public static DragResult                 top10_dragresult;
  public static String                     top10list_title;
  public static String                     top10_country;
  public static CompetitionType            top10list_competitiontype;

  // VEHICLE
  public static Class<? extends ActivityX> vehicle_nextclass;

  // MUSICPROVIDER
  public static boolean                    musicprovider_pro;
  public static String                     musicprovider_name;

  // FILEDOWNLOAD
  public static boolean                    filedownload_reporterror;
  public static boolean                    filedownload_requirespro;
  public static File                       filedownload_file;

  // NEWALERT
  public static AlarmType                  newalert_alarmtype;

  public static void addAlarmPassed(final int piAlarmId) {
    radar_alarmspassed.add(Integer.valueOf(piAlarmId));
  }

  public static void addSong(final String psFilename,
                             final String psFullpath) {
    music_songs.put(psFilename, psFullpath);
  }

  /**
   * Deletes the file on disk first and then drops the cache entry. A name that is not cached is
   * only logged, and neither disk nor map changes.
   */
  public static void deleteSong(final String psFilename) {
    if (music_songs.containsKey(psFilename)) {
      FilesystemX.deleteFile(music_songs.get(psFilename));
      music_songs.remove(psFilename);
    } else {
      LOGGER.error("Cannot delete song: Song does not exist in cache: " + psFilename);
    }
  }

  /**
   * Returns null for a name that is not in the cache.
   */
  public static String getSongPath(final String psFilename) {
    return music_songs.get(psFilename);
  }

  public static List<String> getSongNames() {
    return CollectionX.toList(music_songs.keySet());
  }

  public static List<String> getSongPaths() {
    return CollectionX.toList(music_songs.values());
  }

  public static boolean isAlarmPassed(final int piAlarmId) {
    return (radar_alarmspassed.contains(Integer.valueOf(piAlarmId)));
  }

  /**
   * Clearing comes first, so if listing throws, files is left empty rather than holding stale
   * names. A null or empty listing also leaves it empty. The sort is by natural string order.
   */
  public static void reloadFiles() {
    ArrayList<String> oFilesNew;

    try {
      files.clear();
      oFilesNew = FilesystemX.listFilenames(App.getFilesFolder(), "*.pdf");
      if ((oFilesNew != null) && (oFilesNew.size() > 0)) {
        files.addAll(oFilesNew);
      }
      Collections.sort(files);
    } catch (final Exception e) {
      LOGGER.error(e);
    }
  }

  /**
   * Also clears first. The music folder is read after the files folder, so on a name clash its
   * path overwrites the earlier one, for example song.mp3 in both folders ends up mapped to the
   * music-folder copy. An exception stops the reload and keeps only the entries added before it.
   */
  public static void reloadSongs() {
    ArrayList<java.io.File> oSongsNew;

    try {
      music_songs.clear();
      oSongsNew = FilesystemX.listFiles(App.getFilesFolder(), "*.mp3");
      for (final java.io.File oSong : oSongsNew) {
        music_songs.put(oSong.getName(), oSong.getCanonicalPath());
      }
      oSongsNew = FilesystemX.listFiles(App.getMusicFolder(), "*.mp3");
      for (final java.io.File oSong : oSongsNew) {
        music_songs.put(oSong.getName(), oSong.getCanonicalPath());
      }
    } catch (final Exception e) {
      LOGGER.error(e);
    }
  }

  private Session() {
    // HIDE
  }

}
