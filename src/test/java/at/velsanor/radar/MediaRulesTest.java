/*
 * Plain JUnit tests with no Android runtime. They check that the FilesystemX existence checks
 * answer false on paths that do not exist and still reject a folder passed as a file. They also
 * run MusicListAct's private static isInFolder over a table of folder and path pairs.
 */
package at.velsanor.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Method;

import at.velsanor.tools.java.FilesystemX;

/** The music folder guard of MusicListAct; FilesystemX on missing paths (player, folders). */
public class MediaRulesTest {

  @Rule public TemporaryFolder oTemp = new TemporaryFolder();

  @Test
  public void missingPathsAnswerFalseAndCreateFolderMakesThemButKindsAreStillChecked() throws Exception {
    // Neither the folder nor the file exists yet, and both checks answer false instead of
    // throwing.
    File oFolder = new File(oTemp.getRoot(), "Music/new");
    assertFalse(FilesystemX.existsFile(new File(oFolder, "a.mp3")));
    assertFalse(FilesystemX.existsFolder(oFolder));
    FilesystemX.createFolder(oFolder);
    assertTrue(FilesystemX.existsFolder(oFolder));
    try {
      // Once the path exists, existsFile given a folder throws IllegalArgumentException.
      FilesystemX.existsFile(oFolder);
      throw new AssertionError("a folder passed as file");
    } catch (IllegalArgumentException e) {
      // the argument must still be a file when the path exists
    }
  }

  @Test
  public void musicPathGuardKeepsDownloadsInsideTheMusicFolder() throws Exception {
    Method oGuard = MusicListAct.class.getDeclaredMethod("isInFolder", String.class, String.class);
    oGuard.setAccessible(true);
    // Each row holds a folder, a path and the expected answer. A trailing slash on the folder is
    // accepted, but a path that climbs out with "..", a sibling that only shares the prefix
    // ("Music2"), and the folder itself are all rejected.
    Object[][] aaoCases = {{"/sd/Music", "/sd/Music/Night_Drive.mp3", true}, {"/sd/Music/", "/sd/Music/a/b.mp3", true},
      {"/sd/Music", "/sd/Music/../Download/x.mp3", false}, {"/sd/Music", "/sd/Music2/x.mp3", false},
      {"/sd/Music", "/sd/Music", false}};
    for (Object[] aoCase : aaoCases) {
      // The method is static, so it is invoked with a null target.
      assertEquals(aoCase[1].toString(), aoCase[2], oGuard.invoke(null, aoCase[0], aoCase[1]));
    }
  }
}
