/*
 * Stand-in for the phone the app runs on: touches and keys, GPS, the speech recognizer, incoming
 * SMS, the address book and the screen, around the app run by Robolectric (the host). Run by
 * stubs/phone SCRIPT: starts the backend stand-in, binds the billing stand-in, launches the
 * manifest's launcher activity, performs SCRIPT's lines and prints after each line the screen and
 * what happened (toasts, speech, sounds, other apps, SMS sent, notifications, calls).
 * Not a test: the name does not end in Test, so `mvn test` does not run it.
 */
package stubs.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

  /** The terminal; System.out carries Robolectric's and JUnit's own output to stderr. */
  private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
  private static final String BILLING = "com.android.vending.billing.InAppBillingService.BIND";
  private static final int STEP_MS = 50;

  private Application oApp;
  private String sPackage;
  private final PhoneData oData = new PhoneData();
  private final List<Task> coStack = new ArrayList<>();
  private final List<String> csEvents = new ArrayList<>();
  private final List<TextToSpeech> coVoices = new ArrayList<>();
  private final List<Integer> ciSpoken = new ArrayList<>();
  private final List<ShadowMediaPlayer> coPlayers = new ArrayList<>();
  private final Set<String> csSounds = new HashSet<>();
  private final StringBuilder sbOut = new StringBuilder();
  private int iToasts;
  private int iMails;
  private stubs.backend.Backend oBackend;
  private int iNotifications;
  private Intent oMicSeen;
  private Intent oMicHeard;

  public static void main(String[] args) {
    System.setOut(System.err);
    Result oResult = new JUnitCore().run(Phone.class);
    for (Failure oFailure : oResult.getFailures()) {
      OUT.println("error: " + oFailure.getMessage());
      oFailure.getException().printStackTrace();
    }
    System.exit(oResult.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    List<String> csLines = Files.readAllLines(Paths.get(System.getProperty("phone.script")));
    OUT.print(start());
    for (String sLine : csLines) {
      sLine = sLine.trim();
      if (!sLine.isEmpty() && !sLine.startsWith("#")) {
        OUT.print(line(sLine));
      }
    }
  }

  /** Sets the phone up, starts the launcher activity and returns the first block. Tests call it too. */
  public String start() throws Exception {
    oApp = RuntimeEnvironment.getApplication();
    sPackage = oApp.getPackageName();
    try {
      oBackend = stubs.backend.Backend.start();
      iMails = oBackend.mails().size();
    } catch (Throwable e) {
      event("error: backend stand-in not started: " + e);
    }
    ShadowApplication oShadowApp = shadowOf(oApp);
    oShadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(BILLING).setPackage("com.android.vending"),
        new ComponentName("com.android.vending", stubs.billing.BillingService.class.getName()), new stubs.billing.BillingService());
    PackageManager oPm = oApp.getPackageManager();
    String[] csPermissions = oPm.getPackageInfo(sPackage, PackageManager.GET_PERMISSIONS).requestedPermissions;
    // Every permission the manifest requests is granted before the first activity starts, so the
    // app never sees a runtime permission prompt or a refusal, as it could on a real phone for
    // dangerous permissions.
    oShadowApp.grantPermissions(csPermissions == null ? new String[0] : csPermissions);
    ResolveInfo oRecognizer = new ResolveInfo(); // the phone has a speech recognizer
    oRecognizer.activityInfo = new ActivityInfo();
    oRecognizer.activityInfo.packageName = "stubs.phone";
    oRecognizer.activityInfo.name = "stubs.phone.Recognizer";
    shadowOf(oPm).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), oRecognizer);
    ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault()); // and a voice for its language
    // Every media source, whatever its data, reports a duration of 1000 ms and no preparation
    // delay here, unlike a real player, which takes the length from the media itself.
    ShadowMediaPlayer.setMediaInfoProvider(oSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    ShadowMediaPlayer.setCreateListener((oPlayer, oShadow) -> coPlayers.add(oShadow));
    LocationManager oLm = (LocationManager) oApp.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(oLm).setLocationEnabled(true);
    shadowOf(oLm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    ShadowContentResolver.registerProviderInternal("sms", oData);
    ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, oData);

    Intent oLaunch = oPm.getLaunchIntentForPackage(sPackage);
    try {
      open(oLaunch, -1);
      step(STEP_MS);
    } catch (Throwable e) {
      event("error: " + e);
    }
    return report("(start)");
  }

  /** Performs one script line and returns its block: the line, the events, the screen. */
  public String line(String sLine) {
    try {
      perform(sLine);
      step(2 * STEP_MS);
    } catch (Throwable e) {
      event("error: " + (e instanceof IllegalArgumentException ? e.getMessage() : e.toString()));
      try {
        step(2 * STEP_MS);
      } catch (Throwable e2) {
        event("error: " + e2);
      }
    }
    return report(sLine);
  }

  // ---------------------------------------------------------------------------------------------
  // Script lines

  private void perform(String line) throws Exception {
    String[] cs = line.split("\\s+", 2);
    String sCmd = cs[0].toLowerCase(Locale.ROOT);
    String sArgs = cs.length > 1 ? cs[1] : "";
    String[] csArgs = sArgs.isEmpty() ? new String[0] : sArgs.split("\\s+");
    String sRest = csArgs.length > 1 ? unquote(sArgs.split("\\s+", 2)[1]) : "";
    switch (sCmd) {
    case "click":
      view(csArgs).performClick();
      break;
    case "longclick":
      view(csArgs).performLongClick();
      break;
    case "menu":
      menu(view(csArgs), sRest);
      break;
    case "type":
      TextView oText = view(csArgs, TextView.class);
      oText.requestFocus();
      oText.setText(sRest);
      break;
    case "check":
      view(csArgs, CompoundButton.class).performClick();
      break;
    case "select":
      view(csArgs, Spinner.class).setSelection(number(csArgs, 1));
      break;
    case "item":
      AdapterView<?> oList = view(csArgs, AdapterView.class);
      int iRow = number(csArgs, 1);
      if (oList.getAdapter() == null || iRow < 0 || iRow >= oList.getAdapter().getCount()) {
        throw new IllegalArgumentException(csArgs[0] + " has no row " + iRow);
      }
      View oRow = oList.getChildAt(iRow - oList.getFirstVisiblePosition());
      oList.performItemClick(oRow != null ? oRow : oList.getAdapter().getView(iRow, null, oList), iRow, oList.getAdapter().getItemId(iRow));
      break;
    case "seek":
      SeekBar oSeek = view(csArgs, SeekBar.class);
      SeekBar.OnSeekBarChangeListener oListener = ReflectionHelpers.getField(oSeek, "mOnSeekBarChangeListener");
      if (oListener != null) {
        oListener.onStartTrackingTouch(oSeek);
      }
      ReflectionHelpers.callInstanceMethod(ProgressBar.class, oSeek, "setProgressInternal", ClassParameter.from(int.class, number(csArgs, 1)),
          ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
      if (oListener != null) {
        oListener.onStopTrackingTouch(oSeek);
      }
      break;
    case "back":
      if (top() != null && top().sOther != null) {
        Task oOther = top();
        coStack.remove(oOther);
        // the phone has a voice (see start), so its TTS data check passes
        close(oOther, true, oOther.sOther.contains(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA)
            ? TextToSpeech.Engine.CHECK_VOICE_DATA_PASS : Activity.RESULT_CANCELED, null);
      } else if (dialog() != null) {
        dialog().cancel();
      } else {
        activity().onBackPressed();
      }
      break;
    case "dialog":
      dialogButton(sArgs.trim());
      break;
    case "gps":
      gps(csArgs);
      break;
    case "say":
      say(sArgs.trim());
      break;
    case "sms":
      need(csArgs, 2);
      oData.addSms(csArgs[0], sRest);
      break;
    case "contact":
      need(csArgs, 2);
      oData.addContact(unquote(sArgs.substring(0, sArgs.trim().lastIndexOf(' ')).trim()), csArgs[csArgs.length - 1]);
      break;
    case "wait":
      need(csArgs, 1);
      step((long) (Double.parseDouble(csArgs[0]) * 1000));
      break;
    case "shot":
      need(csArgs, 1);
      shot(new File(sArgs.trim()).isAbsolute() ? new File(sArgs.trim()) : new File(System.getProperty("phone.cwd", "."), sArgs.trim()));
      break;
    case "screen":
      break;
    default:
      throw new IllegalArgumentException("unknown line: " + line);
    }
  }

  /** The context menu registered on the view, built as Android builds it; the item titled TITLE is chosen. */
  private void menu(View view, String title) {
    Activity oActivity = activity();
    ContextMenuBuilder oMenu = new ContextMenuBuilder(oActivity);
    view.createContextMenu(oMenu);
    List<String> csTitles = new ArrayList<>();
    for (int i = 0; i < oMenu.size(); i++) {
      MenuItem oItem = oMenu.getItem(i);
      if (String.valueOf(oItem.getTitle()).trim().equalsIgnoreCase(title.trim())) {
        oActivity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, oItem);
        return;
      }
      csTitles.add(String.valueOf(oItem.getTitle()));
    }
    throw new IllegalArgumentException(csTitles.isEmpty() ? "no context menu on this view" : "no item \"" + title + "\" in " + csTitles);
  }

  private void dialogButton(String button) {
    Dialog oDialog = dialog();
    if (!(oDialog instanceof AlertDialog)) {
      throw new IllegalArgumentException("no dialog open");
    }
    for (int iWhich : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
      Button oButton = ((AlertDialog) oDialog).getButton(iWhich);
      String sKey = iWhich == AlertDialog.BUTTON_POSITIVE ? "positive" : iWhich == AlertDialog.BUTTON_NEGATIVE ? "negative" : "neutral";
      if (oButton != null && oButton.isShown() && (sKey.equalsIgnoreCase(button) || String.valueOf(oButton.getText()).equalsIgnoreCase(button))) {
        oButton.performClick();
        return;
      }
    }
    throw new IllegalArgumentException("the dialog has no button " + button);
  }

  private void gps(String[] args) {
    need(args, 4);
    Location oFix = new Location(LocationManager.GPS_PROVIDER);
    oFix.setLatitude(Double.parseDouble(args[0]));
    oFix.setLongitude(Double.parseDouble(args[1]));
    oFix.setSpeed(Math.nextUp((float) (Double.parseDouble(args[2]) / 3.6))); // read back as the km/h given, not 1 less
    oFix.setBearing(Float.parseFloat(args[3]));
    if (args.length > 4) {
      oFix.setAltitude(Double.parseDouble(args[4]));
    }
    // Each fix carries a fixed accuracy of 5 m and the current clock times, whatever the script
    // gives; a real GPS reports its own accuracy per fix.
    oFix.setAccuracy(5);
    oFix.setTime(System.currentTimeMillis());
    oFix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    LocationManager oLm = (LocationManager) oApp.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(oLm).simulateLocation(oFix);
    event("gps: fix for " + shadowOf(oLm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size() + " listener(s)");
  }

  private void say(String words) {
    SpeechRecognizer oRecognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
    ShadowSpeechRecognizer oShadow = oRecognizer == null ? null : Shadow.extract(oRecognizer);
    if (oShadow == null || oShadow.isDestroyed() || oShadow.getLastRecognizerIntent() == null || oShadow.getLastRecognizerIntent() == oMicHeard) {
      event("say: nobody listens, the words are lost");
      return;
    }
    oMicHeard = oShadow.getLastRecognizerIntent();
    if (words.isEmpty()) { // `say` alone: nothing heard, the recognizer reports no match
      oShadow.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
      return;
    }
    Bundle oResults = new Bundle();
    oResults.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
    // The words arrive as one hypothesis with no confidence scores and no partial results, where a
    // real recognizer may offer several candidates and partial results first.
    oShadow.triggerOnEndOfSpeech();
    oShadow.triggerOnResults(oResults);
  }

  private void shot(File file) throws Exception {
    Activity oActivity = activity();
    View oDecor = oActivity.getWindow().getDecorView();
    int iW = oActivity.getResources().getDisplayMetrics().widthPixels;
    int iH = oActivity.getResources().getDisplayMetrics().heightPixels;
    oDecor.measure(MeasureSpec.makeMeasureSpec(iW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iH, MeasureSpec.EXACTLY));
    oDecor.layout(0, 0, iW, iH);
    Bitmap oBitmap = Bitmap.createBitmap(iW, iH, Bitmap.Config.ARGB_8888);
    Canvas oCanvas = new Canvas(oBitmap);
    oDecor.draw(oCanvas);
    Dialog oDialog = dialog();
    if (oDialog != null) { // dimmed screen, the dialog centred on it
      View oPopup = oDialog.getWindow().getDecorView();
      // The dialog is drawn at a fixed nine tenths of the screen width over a fixed dim, not at
      // the width and dim its window theme would give on a phone.
      int iPw = iW * 9 / 10;
      oPopup.measure(MeasureSpec.makeMeasureSpec(iPw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iH, MeasureSpec.AT_MOST));
      oPopup.layout(0, 0, iPw, oPopup.getMeasuredHeight());
      oCanvas.drawColor(0x99000000);
      oCanvas.translate((iW - iPw) / 2f, (iH - oPopup.getMeasuredHeight()) / 2f);
      oPopup.draw(oCanvas);
    }
    try (FileOutputStream oFile = new FileOutputStream(file)) {
      oBitmap.compress(Bitmap.CompressFormat.PNG, 100, oFile);
    }
    event("shot: " + file + " (" + iW + "x" + iH + ")");
  }

  // ---------------------------------------------------------------------------------------------
  // Time and the activity stack

  /** Time passes: real time and the main looper's clock alike, in small steps. */
  private void step(long millis) throws Exception {
    long lEnd = System.nanoTime() + millis * 1000000L;
    long lLast = System.nanoTime();
    do {
      Thread.sleep(Math.max(1, Math.min(STEP_MS, (lEnd - System.nanoTime()) / 1000000L)));
      long lNow = System.nanoTime();
      try {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(lNow - lLast));
      } catch (RuntimeException e) {
        event("error: " + e);
      }
      lLast = lNow;
      pump();
    } while (System.nanoTime() < lEnd);
  }

  /** Starts and finishes activities, readies new voices and gathers events until nothing changes. */
  private void pump() {
    for (int i = 0; i < 20 && (voices() | starts() | finishes()); i++) {
      shadowOf(Looper.getMainLooper()).idle();
    }
    collect();
  }

  private boolean starts() {
    ShadowApplication oShadow = shadowOf(oApp);
    List<ShadowActivity.IntentForResult> coStarted = new ArrayList<>();
    for (ShadowActivity.IntentForResult oNext; (oNext = oShadow.getNextStartedActivityForResult()) != null;) {
      coStarted.add(0, oNext);
    }
    while (oShadow.getNextStartedActivity() != null) {
      // the same starts, without request codes
    }
    for (ShadowActivity.IntentForResult oStart : coStarted) {
      Intent oIntent = oStart.intent;
      ComponentName oTarget = oIntent.getComponent();
      if (oTarget != null && sPackage.equals(oTarget.getPackageName())) {
        open(oIntent, oStart.requestCode);
        continue;
      }
      String sIntent = Intent.ACTION_CALL.equals(oIntent.getAction()) ? "call: " + oIntent.getData()
          : "intent: action=" + oIntent.getAction() + (oIntent.getData() != null ? " data=" + oIntent.getData() : "")
              + (oIntent.getType() != null ? " type=" + oIntent.getType() : "")
              + (oIntent.getPackage() != null ? " package=" + oIntent.getPackage() : "")
              + (oTarget != null ? " component=" + oTarget.flattenToShortString() : "");
      event(sIntent);
      // Another app covers the screen until `back`, as on the phone; it answers RESULT_CANCELED.
      Task oOther = new Task();
      oOther.sOther = sIntent;
      oOther.oCaller = oStart.requestCode >= 0 ? top() : null;
      oOther.iRequest = oStart.requestCode;
      if (top() != null) {
        top().stop();
      }
      coStack.add(oOther);
    }
    return !coStarted.isEmpty();
  }

  private void open(Intent intent, int requestCode) {
    Task oCaller = top();
    if (oCaller != null) {
      oCaller.pause();
    }
    if (oCaller != null && oCaller.sOther != null) { // the other app was left
      // An app opening one of its own activities while another app covers the screen drops that
      // other app from the stack without any result to its caller.
      coStack.remove(oCaller);
      oCaller = top();
    }
    Task oTask = new Task();
    oTask.oCaller = requestCode >= 0 ? oCaller : null;
    oTask.iRequest = requestCode;
    oTask.bNoHistory = (intent.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0;
    try {
      oTask.oController = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
      coStack.add(oTask);
      event("opened: " + oTask.name());
      oTask.oController.setup();
      oTask.iState = 3;
    } catch (Throwable e) {
      coStack.remove(oTask);
      event("error: cannot open " + intent.getComponent().getShortClassName() + ": " + e);
      if (oCaller != null) {
        oCaller.resume();
      }
      return;
    }
    if (oCaller != null) {
      oCaller.stop();
      if (oCaller.bNoHistory) {
        oCaller.a().finish();
      }
    }
  }

  private boolean finishes() {
    for (int i = coStack.size() - 1; i >= 0; i--) {
      Task oTask = coStack.get(i);
      // Other apps never finish by themselves here; they leave the stack only through `back`,
      // through the app opening one of its own activities, or when the app's process is killed.
      if (oTask.sOther != null || !oTask.a().isFinishing()) {
        continue;
      }
      boolean bTop = i == coStack.size() - 1;
      oTask.pause();
      coStack.remove(i);
      ShadowActivity oShadow = shadowOf(oTask.a());
      close(oTask, bTop, oShadow.getResultCode(), oShadow.getResultIntent());
      return true;
    }
    return false;
  }

  /** The task has left the stack: its result goes to its caller, the task below comes back if it was on top. */
  private void close(Task task, boolean top, int result, Intent data) {
    event("closed: " + task.name() + (task.oCaller != null ? " (result " + result + ")" : ""));
    if (task.oCaller != null && task.oCaller.sOther == null && coStack.contains(task.oCaller)) {
      task.oCaller.coResults.add(new Object[] { task.iRequest, result, data });
    }
    if (top && top() != null) {
      top().resume();
    }
    task.destroy();
    if (coStack.isEmpty()) {
      event("app closed");
    }
  }

  /** The app's activity on screen. */
  private Activity activity() {
    if (top() == null) {
      throw new IllegalArgumentException("no activity of the app on screen");
    }
    if (top().sOther != null) {
      throw new IllegalArgumentException("another app covers the screen (back returns)");
    }
    return top().a();
  }

  private Task top() {
    return coStack.isEmpty() ? null : coStack.get(coStack.size() - 1);
  }

  /** One activity on the stack and where its lifecycle stands (3 resumed, 2 paused, 1 stopped, 0 destroyed). */
  private static final class Task {
    ActivityController<? extends Activity> oController;
    String sOther; // another app: what was started
    Task oCaller;
    int iRequest;
    boolean bNoHistory;
    int iState;
    final List<Object[]> coResults = new ArrayList<>();

    Activity a() {
      return oController == null ? null : oController.get();
    }

    String name() {
      return sOther != null ? "(other app)" : a().getClass().getSimpleName();
    }

    void pause() {
      if (iState == 3 && sOther == null) {
        oController.pause();
        iState = 2;
      }
    }

    void stop() {
      pause();
      if (iState == 2) {
        oController.stop();
        iState = 1;
      }
    }

    void destroy() {
      stop();
      if (iState == 1) {
        oController.destroy();
        iState = 0;
      }
    }

    void resume() {
      if (iState == 1 && sOther == null) {
        oController.restart();
        iState = 2;
      }
      for (Object[] oResult : coResults) {
        shadowOf(a()).callOnActivityResult((Integer) oResult[0], (Integer) oResult[1], (Intent) oResult[2]);
      }
      coResults.clear();
      if (iState == 2) {
        oController.resume().topActivityResumed(true);
        iState = 3;
      }
    }
  }

  // ---------------------------------------------------------------------------------------------
  // What happened

  /** A new text-to-speech engine gets ready at once, as the phone's engine would. */
  private boolean voices() {
    TextToSpeech oVoice = ShadowTextToSpeech.getLastTextToSpeechInstance();
    if (oVoice == null || coVoices.contains(oVoice)) {
      return false;
    }
    coVoices.add(oVoice);
    ciSpoken.add(0);
    ShadowTextToSpeech oShadow = Shadow.extract(oVoice);
    if (oShadow.getOnInitListener() != null) {
      // The engine always reports SUCCESS, and before the next lifecycle round, whereas a real
      // engine calls onInit later and may report ERROR.
      oShadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }
    return true;
  }

  private void collect() {
    List<Toast> coToasts = shadowOf(oApp).getShownToasts();
    for (; iToasts < coToasts.size(); iToasts++) {
      Object oText = ReflectionHelpers.getField(Shadow.extract(coToasts.get(iToasts)), "text");
      View oView = coToasts.get(iToasts).getView();
      event("toast: " + (oText != null ? clean(oText) : oView != null ? texts(oView) : ""));
    }
    List<Map<String, String>> coMails = oBackend != null ? oBackend.mails() : new ArrayList<>(); // the server's outbox
    for (; iMails < coMails.size(); iMails++) {
      event("mail: " + clean(coMails.get(iMails)));
    }
    for (int i = 0; i < coVoices.size(); i++) {
      List<String> csSpoken = ((ShadowTextToSpeech) Shadow.extract(coVoices.get(i))).getSpokenTextList();
      for (int j = ciSpoken.get(i); j < csSpoken.size(); j++) {
        event("speech: " + clean(csSpoken.get(j)));
      }
      ciSpoken.set(i, csSpoken.size());
    }
    for (ShadowMediaPlayer oPlayer : coPlayers) {
      ShadowMediaPlayer.State oState = oPlayer.getState();
      Object oSource = oPlayer.getDataSource() == null ? null : ReflectionHelpers.getField(oPlayer.getDataSource(), "dataSource");
      boolean bStarted = oState == ShadowMediaPlayer.State.STARTED || oState == ShadowMediaPlayer.State.PAUSED
          || oState == ShadowMediaPlayer.State.PLAYBACK_COMPLETED || oState == ShadowMediaPlayer.State.STOPPED;
      if (bStarted && csSounds.add(System.identityHashCode(oPlayer) + "|" + oSource)) {
        String sSource = String.valueOf(oSource);
        if (sSource.startsWith("android.resource://")) {
          int iRes = Integer.parseInt(sSource.substring(sSource.lastIndexOf('/') + 1));
          sSource = oApp.getResources().getResourceTypeName(iRes) + "/" + oApp.getResources().getResourceEntryName(iRes);
        }
        event("sound: " + sSource);
      }
    }
    ShadowSmsManager oSms = shadowOf(SmsManager.getDefault());
    if (oSms.getLastSentTextMessageParams() != null) {
      // Only the last message sent since the previous collection is reported, so if the app sends
      // two SMS within one step, just the second appears.
      event("sms sent: to=" + oSms.getLastSentTextMessageParams().getDestinationAddress() + " text=" + clean(oSms.getLastSentTextMessageParams().getText()));
      oSms.clearLastSentTextMessageParams();
    }
    List<Notification> coNotes = shadowOf((NotificationManager) oApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    for (; iNotifications < coNotes.size(); iNotifications++) {
      Bundle oExtras = coNotes.get(iNotifications).extras;
      event("notification: " + clean(oExtras.getCharSequence(Notification.EXTRA_TITLE)) + " | " + clean(oExtras.getCharSequence(Notification.EXTRA_TEXT)));
    }
    SpeechRecognizer oRecognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
    Intent oMic = oRecognizer == null ? null : ((ShadowSpeechRecognizer) Shadow.extract(oRecognizer)).getLastRecognizerIntent();
    if (oMic != null && oMic != oMicSeen) {
      oMicSeen = oMic;
      event("mic: listening (say ...)");
    }
    // Killing its own process ends no JVM here: only the app's activities are destroyed, top
    // first, and the phone goes on with the next script line.
    if (org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid())) { // the app ended its own process
      org.robolectric.shadows.ShadowProcess.clearKilledProcesses();
      event("app killed: its process ended");
      while (!coStack.isEmpty()) {
        coStack.remove(coStack.size() - 1).destroy();
      }
    }
  }

  private void println(String text) {
    sbOut.append(text).append('\n');
  }

  private void event(String text) {
    csEvents.add(text);
  }

  /** One block: the line, what happened since the last line, the screen. */
  private String report(String line) {
    sbOut.setLength(0);
    println("> " + line);
    for (String sEvent : csEvents) {
      println("  " + sEvent);
    }
    csEvents.clear();
    Task oTop = top();
    if (oTop == null) {
      println("  [no activity of the app on screen]");
    } else if (oTop.sOther != null) {
      println("  [other app] " + oTop.sOther + "  (back returns)");
    } else {
      StringBuilder sStack = new StringBuilder();
      for (Task oTask : coStack) {
        sStack.append(sStack.length() > 0 ? " > " : "").append(oTask.name());
      }
      Activity oActivity = oTop.a();
      println("  [" + oTop.name() + "] \"" + clean(oActivity.getTitle()) + "\"  stack: " + sStack);
      print(oActivity.getWindow().getDecorView().findViewById(android.R.id.content), "    ");
      Dialog oDialog = dialog();
      if (oDialog != null) {
        println("  dialog:");
        print(oDialog.getWindow().getDecorView(), "    ");
      }
    }
    println("");
    return sbOut.toString();
  }

  /** The visible views: id, type, text, state; list rows below their list. */
  private void print(View view, String indent) {
    if (view == null || view.getVisibility() != View.VISIBLE) {
      return;
    }
    String sId = id(view);
    StringBuilder sLine = new StringBuilder();
    if (view instanceof TextView) {
      CharSequence sText = ((TextView) view).getText();
      if (sText.length() > 0) {
        sLine.append(" \"").append(clean(sText)).append('"');
      } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
        sLine.append(" hint=\"").append(clean(((EditText) view).getHint())).append('"');
      }
    }
    if (!(view instanceof TextView) && view.getContentDescription() != null && view.getContentDescription().length() > 0) {
      sLine.append(" desc=\"").append(clean(view.getContentDescription())).append('"');
    }
    if (view instanceof Spinner) {
      View oSelected = ((Spinner) view).getSelectedView();
      Object oItem = ((Spinner) view).getSelectedItem();
      sLine.append(" \"").append(oSelected != null ? texts(oSelected) : clean(oItem)).append("\" (").append(((Spinner) view).getSelectedItemPosition())
          .append(" of ").append(((Spinner) view).getCount()).append(')');
    }
    if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
      sLine.append(' ').append(((ProgressBar) view).getProgress()).append('/').append(((ProgressBar) view).getMax());
    }
    if (view instanceof Checkable) {
      sLine.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
    }
    if (!view.isEnabled()) {
      sLine.append(" disabled");
    }
    boolean bShow = view instanceof AdapterView || (view instanceof ViewGroup ? view.hasOnClickListeners() : sId != null || sLine.length() > 0);
    if (bShow) {
      Class<?> oType = view.getClass();
      while (oType.getSimpleName().isEmpty()) {
        oType = oType.getSuperclass();
      }
      println((indent + String.format("%-26s %-14s", sId == null ? "-" : sId, oType.getSimpleName()) + sLine).stripTrailing());
    }
    if (view instanceof Spinner) {
      return; // its one shown row is printed above
    }
    if (view instanceof AdapterView) {
      AdapterView<?> oList = (AdapterView<?>) view;
      Adapter oAdapter = oList.getAdapter();
      int iCount = oAdapter == null ? 0 : oAdapter.getCount();
      for (int i = 0; i < Math.min(iCount, 40); i++) {
        View oRow = oList.getChildAt(i - oList.getFirstVisiblePosition());
        String sRow = texts(oRow != null ? oRow : oAdapter.getView(i, null, oList));
        println(indent + "  [" + i + "] " + (sRow.isEmpty() ? clean(oAdapter.getItem(i)) : sRow));
      }
      if (iCount > 40) {
        println(indent + "  ... " + iCount + " rows");
      }
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), indent);
      }
    }
  }

  /** The texts shown in a view and its visible children, joined by " | ". */
  private static String texts(View view) {
    StringBuilder sTexts = new StringBuilder();
    if (view.getVisibility() == View.VISIBLE) {
      if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
        sTexts.append(clean(((TextView) view).getText()));
      } else if (view instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
          String sChild = texts(((ViewGroup) view).getChildAt(i));
          sTexts.append(sTexts.length() > 0 && !sChild.isEmpty() ? " | " : "").append(sChild);
        }
      }
    }
    return sTexts.toString();
  }

  private String id(View view) {
    if (view.getId() == View.NO_ID) {
      return null;
    }
    try {
      String sPkg = view.getResources().getResourcePackageName(view.getId());
      return (sPkg.equals("android") ? "android:" : "") + view.getResources().getResourceEntryName(view.getId());
    } catch (RuntimeException e) {
      return null;
    }
  }

  private static String clean(Object text) {
    String sText = String.valueOf(text).replace("\r", "").replace("\n", " / ");
    return sText.length() > 160 ? sText.substring(0, 157) + "..." : sText;
  }

  // ---------------------------------------------------------------------------------------------
  // Finding things

  /** The open dialog of the activity on top, if any. */
  private Dialog dialog() {
    Dialog oDialog = ShadowDialog.getLatestDialog();
    boolean bMine = oDialog != null && top() != null && top().sOther == null
        && (oDialog.getOwnerActivity() == null || oDialog.getOwnerActivity() == top().a());
    return bMine && oDialog.isShowing() ? oDialog : null;
  }

  private View view(String[] args) {
    need(args, 1);
    Activity oActivity = activity();
    int iId = oApp.getResources().getIdentifier(args[0].replace("android:", ""), "id", args[0].startsWith("android:") ? "android" : sPackage);
    if (iId == 0) {
      throw new IllegalArgumentException("no id " + args[0] + " in R.id");
    }
    Dialog oDialog = dialog();
    View oView = oDialog != null ? oDialog.findViewById(iId) : null;
    if (oView == null) {
      oView = oActivity.findViewById(iId);
    }
    if (oView == null || !oView.isShown()) {
      throw new IllegalArgumentException("no visible view " + args[0] + " on " + top().name());
    }
    if (!oView.isEnabled()) {
      throw new IllegalArgumentException(args[0] + " is disabled, nothing happens");
    }
    return oView;
  }

  private <V> V view(String[] args, Class<V> type) {
    View oView = view(args);
    if (!type.isInstance(oView)) {
      throw new IllegalArgumentException(args[0] + " is a " + oView.getClass().getSimpleName() + ", not a " + type.getSimpleName());
    }
    return type.cast(oView);
  }

  private static int number(String[] args, int index) {
    need(args, index + 1);
    return Integer.parseInt(args[index]);
  }

  private static void need(String[] args, int count) {
    if (args.length < count) {
      throw new IllegalArgumentException("missing argument(s)");
    }
  }

  private static String unquote(String text) {
    return text.length() > 1 && text.startsWith("\"") && text.endsWith("\"") ? text.substring(1, text.length() - 1) : text;
  }
}
