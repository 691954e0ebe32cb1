/*
 * Holds the channels read from one RSS document; RssX.parse adds each channel through addChannel.
 */
package at.velsanor.tools.rss;

import java.util.ArrayList;

public class Feed {
  //<editor-fold defaultstate="collapsed" desc="ATTRIBUTES">
  private ArrayList<FeedChannel> oChannels;
  //</editor-fold>

  public Feed() {
    oChannels = new ArrayList<FeedChannel>();
  }

  //<editor-fold defaultstate="collapsed" desc="GETTERS & SETTERS">
  public void addChannel(FeedChannel channel) {
    this.oChannels.add(channel);
  }

  public ArrayList<FeedChannel> getChannels() {
    return oChannels;
  }

  /**
   * Null empties the current list instead of storing null, so getChannels never returns null; any
   * other list is kept by reference, not copied.
   */
  public void setChannels(ArrayList<FeedChannel> channels) {
    if (channels == null) {
      this.oChannels.clear();
    } else {
      this.oChannels = channels;
    }
  }
  //</editor-fold>

  //<editor-fold defaultstate="collapsed" desc="MANAGEMENT">
  @Override
  public String toString() {
    return (this.getClass().getSimpleName() + ": Channels=" + this.oChannels.size());
  }
  //</editor-fold>
}
