/*
 * Holds one channel's title, description, language and items; RssX.parse fills it, appends each
 * item through addItem, then adds the channel to a Feed.
 */
package at.velsanor.tools.rss;

import java.util.ArrayList;

public class FeedChannel {
  //<editor-fold defaultstate="collapsed" desc="ATTRIBUTES">
  private String sTitle;
  private String sDescription;
  private ArrayList<FeedItem> oItems;
  private String sLanguage;
  //</editor-fold>

  public FeedChannel() {
    oItems = new ArrayList<FeedItem>();
  }

  //<editor-fold defaultstate="collapsed" desc="GETTERS & SETTERS">
  public void addItem(FeedItem item) {
    this.oItems.add(item);
  }

  public ArrayList<FeedItem> getItems() {
    return oItems;
  }

  /**
   * Null clears the existing list, so getItems never returns null; any other list replaces it by
   * reference, so later changes made by the caller show here.
   */
  public void setItems(ArrayList<FeedItem> items) {
    if (items == null) {
      this.oItems.clear();
    } else {
      this.oItems = items;
    }
  }

  public String getTitle() {
    return sTitle;
  }

  public void setTitle(String title) {
    this.sTitle = title;
  }

  public String getDescription() {
    return sDescription;
  }

  public void setDescription(String description) {
    this.sDescription = description;
  }

  public String getLanguage() {
    return sLanguage;
  }

  public void setLanguage(String language) {
    this.sLanguage = language;
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="MANAGEMENT">
  @Override
  public String toString() {
    // Shows only the title, which is null when the channel had no title element.
    return (this.getClass().getSimpleName() + ": Title=" + this.sTitle);
  }
  //</editor-fold>
}
