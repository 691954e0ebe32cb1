/*
 * Plain holder for one RSS item, with every field kept as text just as RssX.parse supplies it;
 * title and description may already be normalized, while link, guid and date never are.
 */
package at.velsanor.tools.rss;

public class FeedItem {
  //<editor-fold defaultstate="collapsed" desc="ATTRIBUTES">
  private String sTitle;
  private String sLink;
  private String sDescription;
  private String sGuid;
  /**
   * Kept as the raw text of the item's dc:date child and never parsed, so whatever format the feed
   * uses passes through unchanged.
   */
  private String sDate;
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="GETTERS & SETTERS">
  public String getTitle() {
    return sTitle;
  }

  public void setTitle(String title) {
    this.sTitle = title;
  }

  public String getLink() {
    return sLink;
  }

  public void setLink(String link) {
    this.sLink = link;
  }

  public String getDescription() {
    return sDescription;
  }

  public void setDescription(String description) {
    this.sDescription = description;
  }

  public String getGuid() {
    return sGuid;
  }

  public void setGuid(String guid) {
    this.sGuid = guid;
  }

  public String getDate() {
    return sDate;
  }

  public void setDate(String date) {
    this.sDate = date;
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="MANAGEMENT">
  @Override
  public String toString() {
    return (this.getClass().getSimpleName() + ": Title=" + this.sTitle);
  }

  //</editor-fold>
}
