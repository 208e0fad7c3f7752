/*
 * Gates entry to the app on the external-storage write permission, then either opens the music
 * library or shows library-building progress. onCreate checks the permission. If it is missing,
 * the activity asks for it and onRequestPermissionsResult picks up the flow; if granted,
 * launchApplication runs at once. launchApplication reads a built flag from the application
 * object. When it is set, MusicLibraryActivity starts and this activity finishes; otherwise
 * BuildingLibraryProgressFragment is swapped in through replace.
 */
package com.elvefen.pulsemusic.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import butterknife.ButterKnife;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.application.ApplicationContext;
import com.elvefen.pulsemusic.fragments.BuildingLibraryProgressFragment;
import com.elvefen.pulsemusic.utility.Statusbar;

import org.jetbrains.annotations.NotNull;

/**
 * When the application opens, this activity asks for permissions and builds the library cache
 */
public class BuildLibraryActivity extends BaseActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * carrying any other code fall through the switch and are ignored.
     */
    private static final int PERMISSIONS_REQUEST_STORAGE = 204;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_library);
        ButterKnife.bind(this);
        Statusbar.drawBehindStatusbar(this);
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            dialogAskForPermission();
        } else {
            launchApplication();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions,
                                           @NotNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_STORAGE:
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial and closes the activity just as a refusal does.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchApplication();
                } else {
                    /**
                     * Finish the activity
                     */
                    finish();
                }
                break;
        }
    }

    /**
     * Sends the WRITE_EXTERNAL_STORAGE request under PERMISSIONS_REQUEST_STORAGE; the answer
     * arrives later in onRequestPermissionsResult, not as a return value.
     */
    private void dialogAskForPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_STORAGE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_STORAGE);
        }
    }

    private void launchApplication() {
        ApplicationContext mApp = (ApplicationContext) getApplicationContext();
        if (mApp.isLibraryBuilt())
        {
            Intent intent = new Intent(this, MusicLibraryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Finishing removes this gate screen so that Back from the library does not land on it
            // again.
            finish();
        }
        else
        {
            // With no built library the activity stays open and the progress fragment takes over
            // its container.
            BuildingLibraryProgressFragment fragment = new BuildingLibraryProgressFragment();
            replace(fragment);
        }
    }
}
