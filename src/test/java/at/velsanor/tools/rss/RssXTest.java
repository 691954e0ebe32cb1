/*
 * Checks RssX on literal inputs: normalize turns HTML in feed texts into plain sentences and adds
 * a message to the given list for each tag it does not handle; parse reads an RSS 2.0 string into
 * Feed, FeedChannel and FeedItem, with or without normalizing the texts, and gives null when the
 * text is not XML.
 */
package at.velsanor.tools.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** RssX: markup stripped from feed texts; RSS 2.0 channels and items read. */
public class RssXTest {

  @Test
  public void normalizeTurnsMarkupIntoSentencesAndReportsUnknownTags() {
    List<String> csErrors = new ArrayList<>();
    assertEquals("Two lanes are closed until Friday. Expect delays.",
        RssX.normalize("<p>Two lanes are closed <b>until Friday</b>.</p> Expect delays.", csErrors));
    // A line break becomes a sentence end, the link keeps only its text, the space before the
    // comma goes, and the trailing "Continue reading" is dropped.
    assertEquals("Road closed. Detour via the ring, see map.",
        RssX.normalize("<div class=\"x\">Road closed<br/><a href=\"m\">Detour</a> via the ring , see map.</div> Continue reading", csErrors));
    assertTrue(csErrors.isEmpty());
    // span is not handled: the text comes back unchanged and one error is added.
    assertEquals("Jam <span>A1</span>", RssX.normalize("Jam <span>A1</span>", csErrors));
    assertEquals(1, csErrors.size());
    assertNull(RssX.normalize(null, csErrors));
  }

  @Test
  public void parseReadsChannelsAndItemsAndGivesNullForNoXml() {
    String sXml = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Traffic</title>"
        + "<description>News</description>"
        + "<item><title>Fuel &lt;b&gt;cheaper&lt;/b&gt;</title><description><![CDATA[<p>Third week.</p>]]></description>"
        + "<link>http://n/1</link><guid>n1</guid></item>"
        + "<item><description>No title.</description></item></channel></rss>";
    // With true, titles and descriptions go through normalize, so the entity-escaped tags and the
    // CDATA markup are stripped.
    Feed oFeed = RssX.parse(sXml, true, null);
    assertEquals(1, oFeed.getChannels().size());
    FeedChannel oChannel = oFeed.getChannels().get(0);
    assertEquals("Traffic", oChannel.getTitle());
    assertEquals(2, oChannel.getItems().size());
    FeedItem oItem = oChannel.getItems().get(0);
    assertEquals("Fuel cheaper", oItem.getTitle());
    assertEquals("Third week.", oItem.getDescription());
    assertEquals("http://n/1", oItem.getLink());
    assertEquals("n1", oItem.getGuid());
    // an item without a title is kept here; NewsAct leaves it out of the list
    assertNull(oChannel.getItems().get(1).getTitle());
    // With false the CDATA text keeps its markup.
    assertEquals("<p>Third week.</p>", RssX.parse(sXml, false, null).getChannels().get(0).getItems().get(0).getDescription());
    // Text that is not XML gives null, not an exception.
    assertNull(RssX.parse("Service unavailable", true, null));
  }
}
