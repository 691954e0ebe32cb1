/*
 * Turns RSS XML text into a Feed and can reduce HTML inside titles and descriptions to plain
 * sentences. parse builds the document through JdomX, walks each channel element under the root
 * and each item under it, and copies child texts into FeedChannel and FeedItem objects. When
 * normalize is set, titles and descriptions pass through normalize. The caller's csErrorMessages
 * list, if given, collects warnings about markup that survived normalization.
 */
package at.velsanor.tools.rss;

import at.velsanor.tools.java.StringX;
import at.velsanor.tools.jdom.JdomX;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public final class RssX {

  private RssX() {

  }

  //<editor-fold defaultstate="collapsed" desc="PUBLIC METHODS">
  public static final String normalize(String string, List<String> csErrorMessages)
  {
    String sResult;

    sResult = string;

    if (sResult != null) {
      sResult = StringX.replaceRegion(sResult, "<a", ">", " ");
      sResult = StringX.replace(sResult, "</a>", " ");

      // "<br" is handled before "<b", because the shorter "<b" prefix would otherwise also match
      // br tags and turn them into a space instead of a sentence break.
      sResult = StringX.replaceRegion(sResult, "<br", ">", ". ");
      sResult = StringX.replaceRegion(sResult, "<b", ">", " ");
      sResult = StringX.replace(sResult, "</b>", " ");

      sResult = StringX.replaceRegion(sResult, "<div", ">", ". ");
      sResult = StringX.replace(sResult, "</div>", " ");

      sResult = StringX.replaceRegion(sResult, "<font", ">", " ");
      sResult = StringX.replace(sResult, "</font>", " ");

      sResult = StringX.replaceRegion(sResult, "<img", ">", ". ");

      sResult = StringX.replaceRegion(sResult, "<nobr", ">", " ");
      sResult = StringX.replace(sResult, "</nobr>", " ");

      sResult = StringX.replaceRegion(sResult, "<p", ">", ". ");
      sResult = StringX.replace(sResult, "</p>", ". ");

      sResult = StringX.replaceRegion(sResult, "<strong", ">", " ");
      sResult = StringX.replace(sResult, "</strong>", " ");

      sResult = StringX.replaceRegion(sResult, "<table", ">", ". ");
      sResult = StringX.replace(sResult, "</table>", " ");

      sResult = StringX.replaceRegion(sResult, "<tr", ">", ". ");
      sResult = StringX.replace(sResult, "</tr>", " ");
      sResult = StringX.replaceRegion(sResult, "<td", ">", ". ");
      sResult = StringX.replace(sResult, "</td>", " ");

      sResult = StringX.replaceRegion(sResult, "<ol", ">", ". ");
      sResult = StringX.replace(sResult, "</ol>", " ");
      sResult = StringX.replaceRegion(sResult, "<ul", ">", ". ");
      sResult = StringX.replace(sResult, "</ul>", " ");
      sResult = StringX.replace(sResult, "<li>", ". ");
      sResult = StringX.replace(sResult, "</li>", " ");

      // Removes fixed teaser phrases, including the text from "Alle " to " Artikel", and turns
      // non-breaking space and right guillemet entities into sentence breaks.
      sResult = StringX.replace(sResult, "Continue reading", "");
      sResult = StringX.replaceRegion(sResult, "Alle ", " Artikel", "");

      sResult = StringX.replace(sResult, "&nbsp;", ". ");
      sResult = StringX.replace(sResult, "&raquo;", ". ");

      sResult = StringX.replaceRegion(sResult, "<!", ">", ". ");

      // The replacements above leave runs of spaces and dots; double spaces are collapsed twice
      // because the dot passes in between can create new ones.
      sResult = StringX.replace(sResult, " ,", ",");
      sResult = StringX.replace(sResult, "  ", " ");
      sResult = StringX.replace(sResult, "..", ".");
      sResult = StringX.replace(sResult, ". .", ".");
      sResult = StringX.replace(sResult, " . ", ". ");
      sResult = StringX.replace(sResult, "  ", " ");

      // Strips leading dots left by a block tag at the start of the text, then the surrounding
      // whitespace.
      sResult = (StringX.ltrim(sResult, '.').trim());

      // Only a warning: the string is returned even if markup remains.
      if (csErrorMessages != null && (sResult.contains("<") || sResult.contains("/>"))) {
        csErrorMessages.add("normalize: RSS item contains HTML characters: " + sResult);
      }
    }

    return sResult;
  }

  public static final Feed parse(String xml, boolean normalize, List<String> csErrorMessages)
  {
    Feed oFeed;

    try {
      Document oDocument;
      Element oRoot;

      // A null document means the text could not be parsed; the exception thrown here is caught
      // below, so the caller gets null.
      oDocument = JdomX.parse(xml, false);

      if (oDocument == null) {
        throw new Exception("HTTP response is not XML");
      }

      oRoot = oDocument.getRootElement();

      oFeed = new Feed();

      for (Object oObjectChannel : oRoot.getChildren("channel")) {
        Element oXmlChannel;
        FeedChannel oFeedChannel;

        oXmlChannel = (Element)oObjectChannel;

        oFeedChannel = new FeedChannel();
        // The language is never normalized; only title and description are.
        oFeedChannel.setLanguage(oXmlChannel.getChildText("dc:language"));

        if (normalize) {
          oFeedChannel.setTitle(
            RssX.normalize(oXmlChannel.getChildText("title"), csErrorMessages));
          oFeedChannel.setDescription(
            RssX.normalize(oXmlChannel.getChildText("description"), csErrorMessages));
        } else {
          oFeedChannel.setTitle(oXmlChannel.getChildText("title"));
          oFeedChannel.setDescription(oXmlChannel.getChildText("description"));
        }

        for (Object oObjectItem : oXmlChannel.getChildren("item")) {
          Element oXmlItem;

          if (oObjectItem != null) {
            FeedItem oFeedItem;
            String sTitle;
            String sDescription;

            oXmlItem = (Element)oObjectItem;

            sTitle = JdomX.getChildText(oXmlItem, "title");
            sDescription = JdomX.getChildText(oXmlItem, "description");

            if (normalize) {
              sTitle = RssX.normalize(sTitle, csErrorMessages);
              sDescription = RssX.normalize(sDescription, csErrorMessages);
            }

            oFeedItem = new FeedItem();
            oFeedItem.setTitle(sTitle);
            oFeedItem.setDescription(sDescription);
            oFeedItem.setLink(JdomX.getChildText(oXmlItem, "link"));
            oFeedItem.setGuid(JdomX.getChildText(oXmlItem, "guid"));
            oFeedItem.setDate(JdomX.getChildText(oXmlItem, "dc:date"));

            oFeedChannel.addItem(oFeedItem);
          }
        }

        oFeed.addChannel(oFeedChannel);
      }
    } catch (Exception e) {
      oFeed = null;
      e.printStackTrace();
    }

    return oFeed;
  }
  //</editor-fold>
}
