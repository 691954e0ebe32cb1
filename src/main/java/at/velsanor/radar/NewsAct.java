/*
 * Screen that fetches an RSS news feed, lists the item titles and reads items aloud one after
 * another. refresh runs on each resume through RunDelayed. It clears two parallel lists, sends the
 * request built by App.newHttpRequestNews and, on success, fills them with items that have both a
 * title and a description. Tapping a row sets iFeedIndex and speaks that item. When speech
 * finishes, onSpeakerFinished moves the index on with CollectionX.nextIndex and speaks again, so
 * reading continues down the list.
 */
package at.velsanor.radar;

import android.view.View;
import android.widget.ImageButton;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.RadarSpeakerActivity;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.Controls;
import at.velsanor.tools.android.Events;
import at.velsanor.tools.android.RunDelayed;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.components.ListenerComp;
import at.velsanor.tools.android.http.AsyncRequestHttp;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.CollectionX;
import at.velsanor.tools.java.StringX;
import at.velsanor.tools.rss.Feed;
import at.velsanor.tools.rss.FeedChannel;
import at.velsanor.tools.rss.FeedItem;
import at.velsanor.tools.rss.RssX;

import java.util.ArrayList;
import java.util.List;

public class NewsAct extends RadarSpeakerActivity {

    private static final Logger LOGGER = Logex.getLogger(NewsAct.class);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news;
    }

    /**
     * Position in asNewsFeed of the item being read. It is null until a row is tapped, and speak
     * resets null or out-of-range values to 0.
     */
    private Integer iFeedIndex = null;

    private ImageButton btnBack;

    private Controls.ListviewX lvwNews;
    /**
     * asNewsDisplay holds the titles shown in the list, and asNewsFeed holds the matching items at
     * the same indexes. Entries are only ever added in pairs, and the id passed to itemClick is
     * used directly as an index into asNewsFeed.
     */
    private ArrayList<String> asNewsDisplay = new ArrayList<String>();
    private ArrayList<FeedItem> asNewsFeed = new ArrayList<FeedItem>();

    @Override
    protected void onCreateEx() {

        btnBack = (ImageButton) findViewById(R.id.news_back);

        new Events.Click(btnBack) {
            @Override
            public void click() {
                finish(true);
            }
        };

        lvwNews = new Controls.ListviewX(getActivity(), R.id.news_list, asNewsDisplay, 3, App.getTextSizeLarge()) {
            @Override
            protected boolean isScrollbarVisible() {
                return true;
            }

            @Override
            public void itemClick(int id, String text, View item) {
                iFeedIndex = id;
                speak();
            }
        };

    }

    @Override
    protected void onDestroyEx() {

    }

    @Override
    protected void onResumeEx() {
        refresh();
    }

    @Override
    protected void onPauseEx() {

    }

    @Override
    protected void onStopEx() {

    }

    @Override
    protected ArrayList<CompIfc> getComponents() {

        ArrayList<CompIfc> coComponents = new ArrayList<CompIfc>();

        coComponents.addAll(getSpeechComps());

        return coComponents;
    }

    @Override
    protected void onSpeakerFinished() {
        // Continues with the next item; if nextIndex gives a value outside the list, speak brings
        // it back to 0.
        iFeedIndex = CollectionX.nextIndex(asNewsFeed, iFeedIndex);
        speak();
    }

    private void refresh() {

        new RunDelayed(1, 500) {
            @Override
            public void process() {

                try {
                    Request oRequest = App.newHttpRequestNews();

                    // Both lists are emptied before the request is sent and the view is told at
                    // once, so a pending or failed request shows an empty list.
                    asNewsDisplay.clear();
                    asNewsFeed.clear();
                    lvwNews.notifyDataSetChanged();

                    new AsyncRequestHttp(getActivity(), oRequest) {

                        @Override
                        public void onRequestError(Throwable pError) {
                            LOGGER.error(pError);
                            LOGGER.showError();
                        }

                        @Override
                        public void onRequestSuccess(String pResponse) {

                            List<String> csErrorMessages = new ArrayList<String>();
                            // A null feed leaves both lists empty, and the view is still notified
                            // below.
                            Feed oFeed = RssX.parse(pResponse, true, csErrorMessages);
                            if (oFeed != null) {
                                for (FeedChannel oChannel : oFeed.getChannels()) {
                                    for (FeedItem oItem : oChannel.getItems()) {
                                        // Items lacking a title or description are skipped, so
                                        // every row has both a title to show and text to read.
                                        if (!StringX.isEmpty(oItem.getTitle()) && !StringX.isEmpty(oItem.getDescription())) {
                                            asNewsDisplay.add(oItem.getTitle());
                                            asNewsFeed.add(oItem);
                                        }
                                    }
                                }
                            }

                            lvwNews.notifyDataSetChanged();
                        }
                    };

                } catch (Exception e) {
                    LOGGER.error(e);
                    LOGGER.showError();
                }
            }
        };

    }

    private void speak() {
        StringBuilder sbSpeak = new StringBuilder();

        try {
            // Example: with 5 items, an index of null, -1 or 5 becomes 0, so reading wraps to the
            // first item. With no items, index 0 makes get throw, and the exception is logged and
            // passed to showError.
            if (iFeedIndex == null || iFeedIndex < 0 || iFeedIndex > asNewsFeed.size() - 1) {
                iFeedIndex = 0;
            }

            FeedItem oItem = asNewsFeed.get(iFeedIndex);

            sbSpeak.append(" ... ").append(oItem.getTitle()).append(".");
            sbSpeak.append("\n");
            sbSpeak.append(oItem.getDescription());

            // Spoken with Delay.LONG and flushing earlier speech; when it finishes,
            // onSpeakerFinished picks the next item.
            speakFlush(sbSpeak.toString(), ListenerComp.Delay.LONG);

        } catch (Exception e) {
            LOGGER.error(e);
            LOGGER.showError();
        }
    }

    @Override
    protected boolean isSpeakerEnabled() {
        return true;
    }
}
