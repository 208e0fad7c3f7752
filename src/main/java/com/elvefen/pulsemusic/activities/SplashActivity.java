/*
 * Shows an animated logo while checking storage write permission, then opens the music library.
 * onCreate binds the logo, schedules next() after SPLASH_TIME_OUT, and either asks for the
 * permission or launches at once. launchApplication seeds equalizer presets once, builds the
 * playback queue from the database if none is in memory, starts the library and finishes. onResume
 * restarts the looping logo timer and repeats the permission check, showing the snackbar while the
 * permission is still missing. onRequestPermissionsResult launches when the permission is granted,
 * or adds a settings action to the snackbar when it is denied.
 */
package com.elvefen.pulsemusic.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.utility.PreferencesUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class SplashActivity extends AppCompatActivity {

  @Bind(R.id.iv_pulse_logo)
  ImageView mIvPulse;

  /**
   * Static and set only in onRequestPermissionsResult, so next() opens the library only after a
   * grant. When the permission was already held, launchApplication does the launch instead.
   */
  private static boolean isPermitted = false;
  private static final int PERMISSIONS_REQUEST_STORAGE = 204;

  ClipDrawable mCdProgress;

  private Handler handler = new Handler();
  private Runnable runnable;
  Snackbar snackbar;

  // given time to display splash screen for
  private static final int SPLASH_TIME_OUT = 502;

  /**
   * Clip level for the logo. Ticks every 5 ms for 500 ms give about 100 ticks, each adding 500.
   * Starting from 100, the level passes 10000, the full reveal in ClipDrawable's range, on about
   * the 21st tick.
   */
  int level = 100;

  CountDownTimer mProgressTimer = new CountDownTimer(500, 5) {

    @Override public void onTick(long millisUntilFinished) {
      mCdProgress.setLevel(level);
      level += 500;
    }

    // Resets the level and restarts, so the animation loops until onPause cancels the timer.
    @Override public void onFinish() {
      level = 100;
      mProgressTimer.start();
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    ButterKnife.bind(this);

    // The logo's drawable must be a ClipDrawable for this cast; level 0 starts the logo fully
    // clipped.
    mCdProgress = (ClipDrawable) mIvPulse.getDrawable();
    mCdProgress.setLevel(0);

    runnable = new Runnable() {

      @Override public void run() {
        next();
      }
    };
    // next() runs once after the timeout, and does nothing if the activity is already finishing or
    // no grant has arrived.
    handler.postDelayed(runnable, SPLASH_TIME_OUT);

    // Created before the permission check so that onResume and the result handler can show it. An
    // indefinite snackbar stays on screen until it is dismissed.
    snackbar = Snackbar.make(findViewById(R.id.root_view), getString(R.string.err_permission), Snackbar.LENGTH_INDEFINITE);

    // Permission Check.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      dialogAskForPermission();
    } else {
      // launchApplication finishes this activity, so the delayed next() later sees isFinishing and
      // does nothing.
      launchApplication();
    }
  }

  private void next() {
    if (!isFinishing() && isPermitted) {
      // No permission issue. Process as usual.
      startActivity(new Intent(this, MusicLibraryActivityNew.class));
      finish();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    mProgressTimer.start();

    // Permission Check.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      if (snackbar != null) {
        snackbar.show();
      }
    } else {
      // Also covers coming back from the settings screen with the permission now granted.
      launchApplication();
    }
  }

  @Override protected void onPause() {
    super.onPause();

    mProgressTimer.cancel();
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
    switch (requestCode) {
      case PERMISSIONS_REQUEST_STORAGE:
        // An empty result array, as when the request is interrupted, is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          isPermitted = true;
          // Permission Granted.
          launchApplication();
        } else {
          /*
          Permission Denied.
          Show snackbar with action saying to go to application details & provide the permission for future running of application.
           */
          isPermitted = false;
          // The action opens this app's details page in system settings, where the permission can
          // be granted by hand.
          snackbar.setAction("Settings", new View.OnClickListener() {
            @Override public void onClick(View v) {
              Log.d("snackbar", "onClick: ");
              Intent intent = new Intent();
              intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
              Uri uri = Uri.fromParts("package", getPackageName(), null);
              intent.setData(uri);
              startActivity(intent);
            }
          });
          snackbar.show();
        }
        break;
    }
  }

  /**
   * Both branches send the same request; the answer arrives in onRequestPermissionsResult with
   * PERMISSIONS_REQUEST_STORAGE.
   */
  private void dialogAskForPermission() {
    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      // Permission denied by user before. Request it again.
      ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSIONS_REQUEST_STORAGE);
    } else {
      // All other cases. Request the permission.
      ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSIONS_REQUEST_STORAGE);
    }
  }

  private void launchApplication() {

    // The preference flag makes the preset insert run only on the first launch, so presets are not
    // added twice.
    if (!PreferencesUtil.getInstance().getEqualizerInitialized(this)) {
      DatabaseUtilsV2 databaseUtils = new DatabaseUtilsV2(this);
      databaseUtils.addInitialEqualizerPresets();
      PreferencesUtil.getInstance().setEqualizerInitialized(this, true);
    }

    PulseApplication mApp = PulseApplication.getInstance();
    DatabaseUtilsV2 databaseUtils = new DatabaseUtilsV2(this);

    // Generate default queue if none is saved.
    if (mApp.getCurrentQueue() == null) {
      ArrayList<Integer> songQueueList = databaseUtils.retrieveQueue();
      mApp.createQueue(songQueueList, null);
    }

    Intent intent = new Intent(SplashActivity.this, MusicLibraryActivityNew.class);
    // The library starts in a new task, and this splash activity finishes right after.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    finish();
  }
}
