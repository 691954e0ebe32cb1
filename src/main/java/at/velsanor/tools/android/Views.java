package at.velsanor.tools.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.DateX;

import java.util.Date;

/**
 * View-Hilfsfunktionen
 */
public final class Views {
  private static final Logger LOGGER = Logex.getLogger(Views.class);
  /**
   * Time of the last shown toast, shared by all callers, for throttling.
   */
  private static Date tLastMessagebox;

  private Views() {
  }

  /**
   * Popup anzeigen
   * Höchstens eine Message-Box innerhalb von 3 Sekunden
   *
   * @param activity    Android-Activity
   * @param text        Text im Popupfenster
   */
  public static final void alert(Activity activity, String text) {
    try {
      // At most one toast per 3000 ms; calls inside that window are dropped without notice.
      if (tLastMessagebox == null || DateX.diffMillis(tLastMessagebox, new Date()) > 3000) {
        tLastMessagebox = new Date();
        Toast oToast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG);
        // Text ein wenig vergrößern
        // Only when the toast view is a LinearLayout with the TextView first (no view on targetSdk
        // >= 30: the plain text toast is shown). Size in px times 1.05, truncated: 40 becomes 42.
        if (oToast.getView() instanceof LinearLayout) {
          TextView oTextview = (TextView) ((LinearLayout) oToast.getView()).getChildAt(0);
          oTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int) (oTextview.getTextSize() * 1.05)));
        }
        // Message-Box anzeigen
        oToast.show();
      }
    } catch (Exception e) {
      LOGGER.error(e);
    }
  }

  /**
   * View-Objekt liefern
   *
   * @param activity Android-Activity
   * @param Rid      Referenz-Id
   */
  private static final View findViewById(Activity activity, int Rid) {
    return activity.findViewById(Rid);
  }

  /**
   * Fortschritts-Anzeige (gleich Hourglass)
   *
   * @param activity Android-Activity
   * @param message  Nachricht
   */
  public static final ProgressDialog newProgressDialog(Activity activity, String message) {
    // The dialog is not shown here; the caller must call show().
    ProgressDialog oProgressdialog = new ProgressDialog(activity);
    // Infotext eintragen
    oProgressdialog.setMessage(message);
    // Sanduhrmodus
    oProgressdialog.setIndeterminate(true);
    // Ladebalkenmodus
    oProgressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    // Requestabbruch erlauben
    oProgressdialog.setCancelable(true);
    return oProgressdialog;
  }

  /**
   * Scrollt automatisch alles nach unten
   *
   * @param activity   Android-Activity
   * @param scrollview ScrollView-Instanz
   */
  public static final void scrollBottom(final Activity activity, final ScrollView scrollview) {
    if (activity != null && scrollview != null) {
      // Scrolls only when Hardware.isDisplayRotationWide is false; otherwise nothing happens.
      if (!Hardware.isDisplayRotationWide(activity)) {
        // Benötigt für Dynamische-Scroll-View bei an/abbrechenden Elementen
        scrollview.post(new Runnable() {
          public void run() {
            scrollview.fullScroll(ScrollView.FOCUS_DOWN);
          }
        });
      }
    }
  }

  /**
   * Scrollt automatisch ganz nach oben
   *
   * @param scrollview ScrollView-Instanz
   */
  public static final void scrollTop(final ScrollView scrollview) {
    // Both calls end at the top. Unlike scrollBottom this runs at once, not posted.
    scrollview.fullScroll(ScrollView.FOCUS_UP);
    scrollview.smoothScrollTo(0, 0);
  }

  /**
   * Setzt Enabled / Disabled
   *
   * @param view  View-Instanz
   * @param value Aktiv?
   */
  public static final void setEnabled(View view, boolean value) {
    try {
      // Exact class match: subclasses of Button only get setEnabled, not setClickable.
      if (view.getClass().equals(Button.class))
        view.setClickable(value);
      view.setEnabled(value);
    } catch (Exception e) {
      LOGGER.error(e);
    }
  }

  /**
   * Setzt Visible / Gone
   */
  public static final void setVisible(View view, Boolean visible) {
    try {
      // Null hides with GONE, which frees the space; false uses INVISIBLE, which keeps it.
      if (visible == null) {
        view.setVisibility(View.GONE);
      } else if (visible) {
        view.setVisibility(View.VISIBLE);
      } else {
        view.setVisibility(View.INVISIBLE);
      }
    } catch (Exception e) {
      LOGGER.error(e);
    }
  }

  /**
   * Setzt Enabled / Disabled (+ Transparenz)
   *
   * @param imagebutton ImageButton-View
   * @param enabled     Aktiv?
   */
  public static final void setEnabled(ImageButton imagebutton, boolean enabled) {
    if (imagebutton != null) {
      imagebutton.setEnabled(enabled);
      // Alpha runs from 0 to 255, so disabled buttons are drawn at 72 of 255 (about 28 percent).
      imagebutton.setAlpha(enabled ? 255 : 72);
    }
  }

  /**
   * Setzt das Bild
   *
   * @param imageview ImageView-Instanz
   * @param Rdrawable Zeichnung
   */
  public static final void setImage(ImageView imageview, int Rdrawable) {
    // getResources ueber Context
    Drawable oImage = imageview.getContext().getResources().getDrawable(Rdrawable);
    imageview.setImageDrawable(oImage);
  }

  /**
   * Zentriert einen Text
   */
  public static final void setGravityCenter(TextView textview) {
    textview.setGravity(Gravity.CENTER);
  }

  /**
   * Ändert die Höhe auf die Summe der Elementhöhen (wrap_content)
   * @param listview ListView-Instanz
   */
  public static final void setListViewHeightAuto(ListView listview) {
    ListAdapter oAdapter = listview.getAdapter();
    if (oAdapter == null)
      return;
    int iHeight = 0;
    // Adds each item's layout-param height, so items need an explicit height. Example: 3 items of
    // 48 with divider 2 give 144 + 2 * 2 = 148; no items give 0.
    for (int i = 0; i < oAdapter.getCount(); i++) {
      View oItem = oAdapter.getView(i, null, listview);
      oItem.measure(0, 0);
      iHeight += oItem.getLayoutParams().height;
    }
    ViewGroup.LayoutParams params = listview.getLayoutParams();
    params.height = iHeight + listview.getDividerHeight() * Math.max(0, oAdapter.getCount() - 1);
    listview.setLayoutParams(params);
  }

  /**
   * Schaltet die Sichtbarkeit der Scrollbar ein/aus
   *
   * @param activity Android-Activity
   * @param RidScrollView    Referenz-Id der Scrollview
   */
  public static final void setScrollbarVisible(Activity activity, int RidScrollView, boolean visible) {
    setScrollbarVisible(findViewById(activity, RidScrollView), visible);
  }

  /**
   * Schaltet die Sichtbarkeit der Scrollbar ein/aus
   *
   * @param view    View-Instanz
   */
  public static final void setScrollbarVisible(View view, boolean visible) {
    // Visible means the scrollbars never fade out; hidden restores fading.
    view.setScrollbarFadingEnabled(!visible);
  }
}
