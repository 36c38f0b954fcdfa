/*
 * Holds crash-handling settings as public fields, each with a plain getter and setter. No field is
 * read to decide another, so values are only stored and returned. The field initializers supply
 * the defaults, so a new instance is usable without any setter call.
 */
package app.crash.config;

import android.app.Activity;

import app.crash.listener.CrashEventListener;

import java.io.Serializable;

/**
 * Serializable lets an instance be written out whole with Java serialization, which requires each
 * field's value to be serializable; the primitives, Integer and Class fields meet that.
 */
public class CrashConfig implements Serializable {

  /**
   * Only the values 0, 1 and 2 are named here; nothing keeps backgroundMode within them.
   */
  public static final int BACKGROUND_MODE_0 = 0;
  public static final int BACKGROUND_MODE_1 = 1;
  public static final int BACKGROUND_MODE_2 = 2;

  /**
   * Defaults to 1, the same value as BACKGROUND_MODE_1.
   */
  public int backgroundMode = 1;
  public boolean enabled = true;
  public boolean showErrorDetails = true;
  public boolean showRestartButton = true;
  public boolean logErrorOnRestart = true;
  public boolean trackActivities = false;
  /**
   * Milliseconds, default 3000, i.e. three seconds; an int holds up to about 24.8 days, and zero
   * or negative values are kept as given.
   */
  public int minTimeBetweenCrashesMs = 3000;

  /**
   * Null means no drawable chosen; Integer rather than int keeps that case apart from the value
   * zero.
   */
  public Integer errorDrawable = null;
  public Class<? extends Activity> errorActivityClass = null;
  public Class<? extends Activity> restartActivityClass = null;
  public CrashEventListener eventListener = null;

  public int getBackgroundMode() {
    return backgroundMode;
  }

  public CrashEventListener getEventListener() {
    return eventListener;
  }

  public Class<? extends Activity> getErrorActivityClass() {
    return errorActivityClass;
  }

  public Integer getErrorDrawable() {
    return errorDrawable;
  }

  /**
   * Stores the value unchecked, so numbers outside the BACKGROUND_MODE constants are accepted.
   */
  public void setBackgroundMode(int backgroundMode) {
    this.backgroundMode = backgroundMode;
  }

  public void setEventListener(CrashEventListener eventListener) {
    this.eventListener = eventListener;
  }

  public void setErrorActivityClass(Class<? extends Activity> errorActivityClass) {
    this.errorActivityClass = errorActivityClass;
  }

  public void setErrorDrawable(Integer errorDrawable) {
    this.errorDrawable = errorDrawable;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public int getMinTimeBetweenCrashesMs() {
    return this.minTimeBetweenCrashesMs;
  }

  public Class<? extends Activity> getRestartActivityClass() {
    return this.restartActivityClass;
  }

  public void setMinTimeBetweenCrashesMs(int minTimeBetweenCrashesMs) {
    this.minTimeBetweenCrashesMs = minTimeBetweenCrashesMs;
  }

  public void setRestartActivityClass(Class<? extends Activity> restartActivityClass) {
    this.restartActivityClass = restartActivityClass;
  }

  public void setLogErrorOnRestart(boolean logErrorOnRestart) {
    this.logErrorOnRestart = logErrorOnRestart;
  }

  public boolean isLogErrorOnRestart() {
    return this.logErrorOnRestart;
  }

  public void setShowErrorDetails(boolean showErrorDetails) {
    this.showErrorDetails = showErrorDetails;
  }

  public boolean isShowErrorDetails() {
    return this.showErrorDetails;
  }

  public void setShowRestartButton(boolean showRestartButton) {
    this.showRestartButton = showRestartButton;
  }

  public boolean isShowRestartButton() {
    return this.showRestartButton;
  }

  public void setTrackActivities(boolean trackActivities) {
    this.trackActivities = trackActivities;
  }

  public boolean isTrackActivities() {
    return this.trackActivities;
  }
}
