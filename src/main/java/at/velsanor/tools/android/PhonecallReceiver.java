/*
 * Turns phone broadcasts into call-level events: incoming and outgoing call start and end, and
 * missed calls. An outgoing-call broadcast stores the dialed number, and any other broadcast
 * registers the shared listener for call-state changes. The listener keeps the previous state, the
 * call direction, the start time and the number, and picks a callback from each state transition.
 */
package at.velsanor.tools.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Wrapper
 * TelephonyManager.listen, PhoneStateListener.LISTEN_CALL_STATE
 */
public abstract class PhonecallReceiver extends BroadcastReceiver {
  /**
   * Static, so the state and the stored number carry over between onReceive calls on different
   * receiver instances.
   */
  private static PhoneStateDetector oDetector;

  /*
   * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    if (oDetector == null) {
      oDetector = new PhoneStateDetector();
    }
    if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
      String sNumberCalled = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
      oDetector.setOutgoingNumber(sNumberCalled);
    } else {
      TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      telephony.listen(oDetector, PhoneStateListener.LISTEN_CALL_STATE); // <uses-permission android:name="android.permission.READ_PHONE_STATE" />
    }
  }

  protected abstract void onIncomingCallStarted(String number, Date start);

  protected abstract void onOutgoingCallStarted(String number, Date start);

  protected abstract void onIncomingCallEnded(String number, Date start, Date end);

  protected abstract void onOutgoingCallEnded(String number, Date start, Date end);

  protected abstract void onMissedCall(String number, Date start);

  /**
   * Klasse
   */
  private class PhoneStateDetector extends PhoneStateListener {
    private int iLastState;

    private boolean bIncoming;

    private Date tCallStart;

    private String sNumber;

    public PhoneStateDetector() {
      iLastState = TelephonyManager.CALL_STATE_IDLE;
    }

    public void setOutgoingNumber(String number) {
      sNumber = number;
    }

    /*
     * @see android.telephony.PhoneStateListener#onCallStateChanged(int, java.lang.String)
     */
    public final void onCallStateChanged(int state, String number_in) {
      super.onCallStateChanged(state, number_in);
      // Repeated reports of the same state are ignored, so each transition fires at most one
      // callback.
      if (iLastState != state)
        switch (state) {
          case TelephonyManager.CALL_STATE_IDLE:
            // Direkt nach dem Klingeln aufgelegt --> Anruf in Abwesenheit
            if (iLastState == TelephonyManager.CALL_STATE_RINGING) {
              // RINGING straight to IDLE means the call was never answered, so onMissedCall gets
              // the ringing number and start time and no end date.
              onMissedCall(sNumber, tCallStart);
            } else if (bIncoming) {
              onIncomingCallEnded(sNumber, tCallStart, new Date());
            } else {
              onOutgoingCallEnded(sNumber, tCallStart, new Date());
            }
            break;
          case TelephonyManager.CALL_STATE_OFFHOOK:
            // Ohne vorheriges Klingeln --> ausgehender Anruf
            if (iLastState != TelephonyManager.CALL_STATE_RINGING) {
              bIncoming = false;
              tCallStart = new Date();
              onOutgoingCallStarted(sNumber, tCallStart);
            }
            break;
          case TelephonyManager.CALL_STATE_RINGING:
            // incoming call
            bIncoming = true;
            tCallStart = new Date();
            // Replaces any stored outgoing number, so the end callbacks report the caller.
            sNumber = number_in;
            onIncomingCallStarted(number_in, tCallStart);
            break;
          default:
            throw new RuntimeException("State not supported: " + state);
        }
      // Stored after the switch so that every branch compares against the previous state.
      iLastState = state;
    }
  }
}
