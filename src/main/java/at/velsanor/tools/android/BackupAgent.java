/*
 * Backup agent that registers one SharedPreferences helper covering two preference files under a
 * single key. requestBackup tells the BackupManager that the data changed, so the system schedules
 * a backup.
 */
package at.velsanor.tools.android;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * Backup-agent to save preferences
 */
public class BackupAgent extends BackupAgentHelper {
  static final String MY_PREFS_BACKUP_KEY = "myprefs";
  private static final String PREFS_DISPLAY = "displayprefs";
  private static final String PREFS_SCORES = "highscores";

  @Override
  public void onCreate() {
    SharedPreferencesBackupHelper oHelper = new SharedPreferencesBackupHelper(this, PREFS_DISPLAY, PREFS_SCORES);

    addHelper(MY_PREFS_BACKUP_KEY, oHelper);
  }

  public void requestBackup() {
    BackupManager oBackupManager = new BackupManager(this);
    oBackupManager.dataChanged();
  }
}
