/*
 * Round-trips data through the file helpers of FilesystemX and the XML helpers of JdomX inside a
 * temporary folder, comparing the bytes or text that come out with what went in. The first test
 * copies and appends a random 20000-byte file and unpacks a zip holding a binary file, a text and
 * a folder entry; the second writes an XML document with a non-ASCII title into a folder that does
 * not exist yet and parses it back from a stream.
 */
package at.velsanor.tools.java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import at.velsanor.tools.jdom.JdomX;

/** First-commit code resting on StreamX: FilesystemX copies, appends, unzips; JdomX writes and parses. */
public class StreamXTest {

  @Rule
  public TemporaryFolder oTemp = new TemporaryFolder();

  @Test
  public void filesAreCopiedAppendedAndUnzippedWhole() throws Exception {
    byte[] abData = new byte[20000]; // more than one copy buffer
    // Seed 1 gives the same bytes on each run.
    new Random(1).nextBytes(abData);
    File oSource = oTemp.newFile("a.bin");
    Files.write(oSource.toPath(), abData);
    File oTarget = new File(oTemp.getRoot(), "b.bin");
    FilesystemX.copyFileBuffered(oSource.getPath(), oTarget.getPath());
    // Appending the source onto the copy must give the data twice in a row, which the two checks
    // below compare half by half.
    FilesystemX.appendFileBuffered(oSource.getPath(), oTarget.getPath());
    byte[] abTarget = Files.readAllBytes(oTarget.toPath());
    assertArrayEquals(abData, Arrays.copyOfRange(abTarget, 0, abData.length));
    assertArrayEquals(abData, Arrays.copyOfRange(abTarget, abData.length, abTarget.length));

    File oZip = oTemp.newFile("c.zip");
    try (ZipOutputStream oOut = new ZipOutputStream(new FileOutputStream(oZip))) {
      oOut.putNextEntry(new ZipEntry("one.bin"));
      oOut.write(abData);
      oOut.putNextEntry(new ZipEntry("two.txt"));
      oOut.write("second".getBytes(StandardCharsets.UTF_8));
      // A name ending in "/" is a directory entry without data; it must come out as a folder.
      oOut.putNextEntry(new ZipEntry("empty/"));
    }
    File oFolder = new File(oTemp.getRoot(), "out");
    assertEquals(3, FilesystemX.extractZip(oZip.getPath(), oFolder).size()); // the zip stream stays open between entries
    assertTrue(new File(oFolder, "empty").isDirectory());
    assertArrayEquals(abData, Files.readAllBytes(new File(oFolder, "one.bin").toPath()));
    assertEquals("second", FilesystemX.readFileBufferedLined(new File(oFolder, "two.txt").getPath(), ""));
  }

  @Test
  public void aDocumentWrittenToAFileIsParsedBackFromTheStream() throws Exception {
    Element oRoot = new Element("rss");
    // "ß" needs more than one byte in UTF-8, so it only comes back if writing and parsing use the
    // same encoding.
    JdomX.addElement(oRoot, "title", "Straße nach Wien");
    // The folder "sub" does not exist yet; writeFile returns the path it wrote, which opens the
    // stream.
    String sFile = JdomX.writeFile(new Document(oRoot), new File(oTemp.getRoot(), "sub/feed.xml").getPath());
    try (FileInputStream oIn = new FileInputStream(sFile)) {
      assertEquals("Straße nach Wien", JdomX.getChildText(JdomX.parse(oIn, false).getRootElement(), "title"));
    }
  }
}
