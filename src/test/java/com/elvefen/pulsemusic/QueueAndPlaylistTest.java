/*
 * Drives the app's library screen end to end under Robolectric, with four songs whose ids go into
 * a to d. Each test taps rows, option icons and dialogs, then checks three things: the
 * application's queue and index through pulse(), the queue the database holds through stored(),
 * and what the screens show. Choreographer frames are paused, so nothing redraws until the clock
 * moves. Tests therefore wait with stepUntil or settle instead of expecting a tap to take effect
 * at once. The queue-index tests call the application object directly after newProcess and show no
 * screen.
 */
package com.elvefen.pulsemusic;

import static com.elvefen.pulsemusic.MusicFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvefen.pulsemusic.activities.MusicLibraryActivityNew;
import com.elvefen.pulsemusic.activities.PlaylistDetailsActivity;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.databasehelper.Model.PlaylistModel;
import com.elvefen.pulsemusic.fragments.SongsQueueFragment;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.services.MusicService;

import java.io.IOException;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The queue screen (list, play from a row, drag, remove, add to queue and play next) and
 * playlists (create, rename, delete, add songs, open, play, remove a song), from the app's start
 * with four songs in the stand-in MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueAndPlaylistTest {

    /**
     * A fresh directory for each test, removed afterwards; only the cover-image test writes into
     * it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Ids that addSong returns for Anchor, Breakwater, Current and Drift. Expected queues are
     * written with them, so a queue started from the song list at Breakwater reads [a, b, c, d]
     * with index 1.
     */
    private int a, b, c, d;
    /**
     * The library screen that row(String), dialog lookups and tab selection search. The rotation
     * test reassigns it to the rebuilt screen so later lookups reach the new window.
     */
    private MusicLibraryActivityNew main;
    /**
     * Set only after a tap or a direct call starts the service. stepUntil conditions read
     * isMusicStarted on it, so it stays null in tests that never play.
     */
    private MusicService service;

    @Before
    public void fourSongs() {
        // The playing screen animates without end; frames then run only as the clock moves on.
        ShadowChoreographer.setPaused(true);
        // Runs before the songs are added, since addSong inserts into it.
        installMediaStore();
        // Anchor and Breakwater share the album Open Water, which is why adding that album to a
        // playlist yields [a, b].
        a = addSong("Anchor", "The Tides", "Open Water", 200000);
        b = addSong("Breakwater", "The Tides", "Open Water", 201000);
        c = addSong("Current", "Nova", "City Lines", 202000);
        d = addSong("Drift", "Nova", "City Lines", 203000);
    }

    // ---- Queue screen ----

    @Test
    public void nowPlayingListsTheQueueAndPlaysFromARow() {
        // Tapping Breakwater queues the whole song list, so the queue is [a, b, c, d] with index
        // 1.
        playFromSongs("Breakwater");

        openQueue();

        assertEquals(Arrays.asList("Anchor", "Breakwater", "Current", "Drift"), queueTitles());
        // Drift is at position 3 of [a, b, c, d], so playing its row moves the index to 3 and
        // leaves the order alone.
        row("Drift").findViewById(R.id.ll_song_detail).performClick();
        // The start and the new current id arrive through posted messages, so both are awaited
        // together.
        stepUntil(() -> service.isMusicStarted() && pulse().getCurrentSongId() == d);
        assertEquals(3, pulse().getCurrentSongIndex());
    }

    @Test
    public void aQueuedSongWhoseFileWentIsDroppedWhenTheQueueOpens() {
        playFromSongs("Current");
        // The file goes from MediaStore while Current plays at index 2, and the app is not told.
        app().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media._ID + "=?", new String[] { String.valueOf(b) });

        openQueue();

        // Opening the queue drops Breakwater. It sat before the current song, so the index falls
        // from 2 to 1 and Current stays current.
        assertEquals(Arrays.asList("Anchor", "Current", "Drift"), queueTitles());
        assertEquals(Arrays.asList(a, c, d), pulse().getCurrentQueue());
        assertEquals(1, pulse().getCurrentSongIndex());
        assertEquals(c, pulse().getCurrentSongId());
        // The database write comes later than the in-memory change, hence the wait.
        stepUntil(() -> stored().equals(Arrays.asList(a, c, d)));
    }

    @Test
    public void dragMovesASongAndTheStoredQueueFollows() {
        playFromSongs("Current");
        openQueue();

        // Anchor at position 0 is dragged onto Current at 2, giving [b, c, a, d]. Current shifts
        // from 2 to 1 and the index follows it.
        drag(row("Anchor"), row("Current"));

        assertEquals(Arrays.asList("Breakwater", "Current", "Anchor", "Drift"), queueTitles());
        assertEquals(Arrays.asList(b, c, a, d), pulse().getCurrentQueue());
        // drag ends by advancing the clock 1000 ms, which lets the stored queue be checked without
        // waiting.
        assertEquals(Arrays.asList(b, c, a, d), stored());
        assertEquals(1, pulse().getCurrentSongIndex());
        assertEquals(c, pulse().getCurrentSongId());
    }

    @Test
    public void aSongQueuedTwiceDragsWithTheCurrentSongAndTheStoredQueueFollowing() {
        playFromSongs("Breakwater");
        // Appends a second Anchor, giving [a, b, c, d, a]. Rows are then reached by position
        // because the title Anchor now matches two rows.
        option(row("Anchor"), R.id.iv_add_to_queue); // from the library: Anchor a second time
        openQueue();
        // Plays the second Anchor at position 4.
        queueRow(4).findViewById(R.id.ll_song_detail).performClick();
        stepUntil(() -> pulse().getCurrentSongIndex() == 4 && service.isMusicStarted());

        // Moves position 0 to 2, giving [b, c, a, d, a]. The drag does not cross index 4, so the
        // playing copy stays at 4 instead of becoming the first Anchor, now at 2.
        drag(queueRow(0), queueRow(2));

        assertEquals(Arrays.asList(b, c, a, d, a), pulse().getCurrentQueue());
        assertEquals(4, pulse().getCurrentSongIndex());
        assertEquals(a, pulse().getCurrentSongId());
        stepUntil(() -> stored().equals(Arrays.asList(b, c, a, d, a)));
    }

    @Test
    public void aDragWorksRightAfterARemovalInTheQueueScreen() {
        playFromSongs("Current");
        openQueue();
        // Current is at 2 in [a, b, c, d]; taking Drift out leaves [a, b, c] with the index
        // unchanged.
        option(row("Drift"), R.id.iv_add_to_queue); // the queue's remove
        stepUntil(() -> pulse().getCurrentQueue().size() == 3);

        // The drag right after the removal must use the shortened list's positions, turning [a, b,
        // c] into [b, c, a].
        drag(row("Anchor"), row("Current"));

        assertEquals(Arrays.asList(b, c, a), pulse().getCurrentQueue());
        assertEquals(c, pulse().getCurrentSongId());
        stepUntil(() -> stored().equals(Arrays.asList(b, c, a)));
    }

    @Test
    public void removingTheCurrentAndALaterSongLeavesTheNextSongCurrent() {
        playFromSongs("Breakwater");
        openQueue();

        // Removes the current Breakwater at index 1, leaving [a, c, d] with Current now at index
        // 1.
        option(row("Breakwater"), R.id.iv_add_to_queue);
        stepUntil(() -> pulse().getCurrentQueue().size() == 3);
        option(row("Drift"), R.id.iv_add_to_queue);
        // Both removals are awaited through the database, so the list on screen is settled when it
        // is read.
        stepUntil(() -> stored().equals(Arrays.asList(a, c)));

        assertEquals(Arrays.asList("Anchor", "Current"), queueTitles());
        assertEquals(1, pulse().getCurrentSongIndex());
        assertEquals(c, pulse().getCurrentSongId());
    }

    @Test
    public void leavingTheQueueScreenWhileATappedSongFailsToStartIsSafe() {
        // Preparing Current's file throws, so playback of that song never starts.
        ShadowMediaPlayer.addException(playable(c), new IOException("unreadable file"));
        startLibrary();
        // Builds the queue [a, c] from the library without playing anything.
        option(row("Anchor"), R.id.iv_add_to_queue);
        option(row("Current"), R.id.iv_add_to_queue);
        openQueue();
        row("Current").findViewById(R.id.ll_song_detail).performClick();
        // The service runs for the tapped Current but stays unstarted because of the exception set
        // above.
        service = runStartedService().get();
        settle();
        assertFalse(service.isMusicStarted());

        // The queue screen is left while playback is still pending.
        tapDrawer(main, R.id.nav_library);
        settle(); // the header's redraws, still waiting for playback, end with the screen

        // Passing needs only the library list to appear after leaving the screen.
        stepUntil(() -> songList(main) != null);
    }

    @Test
    public void theQueueScreenOpenedOnAnEmptyQueueTakesAPauseUpdate() {
        // Road holds only Anchor, so the queue made from it has one song.
        addPlaylist("Road", a);
        startLibrary();
        openPlaylistPage();
        option(row("Road"), R.id.iv_delete); // shuffle the playlist
        service = runStartedService().get();
        // The queue now holds only Anchor, and it is playing.
        stepUntil(() -> service.isMusicStarted());
        ((TabLayout) main.findViewById(R.id.library_tabs)).getTabAt(0).select();
        settle();
        // Deleting Anchor from the Songs page and confirming takes the queue's only song away,
        // leaving it empty while the service runs.
        option(row("Anchor"), R.id.iv_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(pulse().getCurrentQueue().isEmpty());
        // The queue screen opens on the empty queue.
        tapDrawer(main, R.id.nav_stream_now);
        settle();

        // Calls the listener from the app's last audio-focus request as though another app took
        // focus. The service then sends its update to a screen that has no rows.
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        settle(); // the service's play/pause update

        // The screen still shows its empty view after that update.
        assertTrue(main.findViewById(R.id.rl_empty).isShown());
    }

    @Test
    public void playNextGoesAfterTheCurrentSongAndAddToQueueAtTheEnd() {
        playFromSongs("Breakwater");

        // Play next puts Drift right after the current Breakwater, giving [a, b, d, c, d]. Add to
        // queue then appends Anchor.
        option(row("Drift"), R.id.iv_play_next);
        option(row("Anchor"), R.id.iv_add_to_queue);

        assertEquals(Arrays.asList(a, b, d, c, d, a), pulse().getCurrentQueue());
        stepUntil(() -> stored().equals(pulse().getCurrentQueue()));
        // Neither option changes the current song, which stays Breakwater at index 1.
        assertEquals(b, pulse().getCurrentSongId());
    }

    // ---- Playlists ----

    @Test
    public void playlistIsCreatedFromTheEmptyPlaylistPage() {
        startLibrary();
        openPlaylistPage();

        // The empty-page text opens the AddPlaylist dialog.
        main.findViewById(R.id.tv_no_playlist).performClick();
        settle();
        // The dialog is found through its fragment tag, and fill writes both fields.
        fill(dialog(main, "AddPlaylist"), "Road", "Songs for driving");
        save(dialog(main, "AddPlaylist"));

        stepUntil(() -> row("Road") != null);
        // The only playlist is at index 0 and keeps the typed description.
        assertEquals("Songs for driving", db().getAllPlaylist().get(0).getDescription());
    }

    @Test
    public void emptyPlaylistNameIsRefusedWithItsAlert() {
        startLibrary();
        openPlaylistPage();
        main.findViewById(R.id.tv_no_playlist).performClick();
        settle();

        // A name of spaces only counts as empty.
        fill(dialog(main, "AddPlaylist"), "   ", "");
        save(dialog(main, "AddPlaylist"));

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal alert is checked by its shown text, the dialog stays open, and nothing is
        // stored.
        assertTrue(shownTexts(alert.getWindow().getDecorView()).contains("Please enter Playlist name."));
        assertTrue(dialog(main, "AddPlaylist").isShowing());
        assertTrue(db().getAllPlaylist().isEmpty());
    }

    @Test
    public void playlistIsRenamedWithANewDescription() {
        // Created in the database before the screen starts, so the page loads it on opening.
        db().createPlaylist("Road", "");
        startLibrary();
        openPlaylistPage();

        option(row("Road"), R.id.iv_edit);
        // The edit dialog opens with the current name already in its field.
        assertEquals("Road", ((EditText) dialog(main, "AddPlaylist").findViewById(R.id.edtPlayListName)).getText().toString());
        fill(dialog(main, "AddPlaylist"), "Road Trip", "Long drives");
        save(dialog(main, "AddPlaylist"));

        stepUntil(() -> row("Road Trip") != null);
        PlaylistModel renamed = db().getAllPlaylist().get(0);
        assertEquals("Road Trip", renamed.getName());
        assertEquals("Long drives", renamed.getDescription());
    }

    @Test
    public void playlistIsDeletedAfterConfirmation() {
        // The id is kept so the playlist's song entries can be checked once it is gone.
        int id = addPlaylist("Road", a, b);
        startLibrary();
        openPlaylistPage();

        deletePlaylist("Road");

        assertTrue(db().getAllPlaylist().isEmpty());
        assertTrue(db().getPlaylistDetails(id).isEmpty());
        // With no playlist left, the page shows its empty text.
        assertTrue(main.findViewById(R.id.tv_no_playlist).isShown());
    }

    @Test
    public void aPlaylistMadeAfterTheLastWasDeletedShowsWhenItsPageReturns() {
        addPlaylist("Road", a);
        // Jazz holds Breakwater so the Genres page has a row that offers add to playlist.
        addGenre("Jazz", b);
        startLibrary();
        openPlaylistPage();
        // The playlist page is now in its empty state and is then left for Genres.
        deletePlaylist("Road");

        ((TabLayout) main.findViewById(R.id.library_tabs)).getTabAt(3).select(); // Genres
        stepUntil(() -> row("Jazz") != null);
        // The new playlist is made from the genre's chooser while the playlist page is hidden. The
        // page is selected again afterwards.
        option(row("Jazz"), R.id.iv_add_to_playlist);
        dialog(main, "view_playlist").findViewById(R.id.txtAddPlaylist).performClick();
        settle();
        fill(dialog(main, "AddPlaylist"), "Night", "");
        save(dialog(main, "AddPlaylist"));
        ((TabLayout) main.findViewById(R.id.library_tabs)).getTabAt(4).select();

        // Night's row must appear and the empty text must hide once the page returns.
        stepUntil(() -> row("Night") != null);
        assertFalse(main.findViewById(R.id.tv_no_playlist).isShown());
    }

    @Test
    public void theCardAfterADeletedPlaylistShowsNoneOfItsCovers() throws Exception {
        File cover = folder.newFile("cover.png");
        // A blank 64 by 48 PNG serves as the album art of a song inserted with that path.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", cover);
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, "Echo");
        song.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/Deep Sea/Echo.mp3");
        song.put(MediaStore.Audio.Albums.ALBUM_ART, cover.getPath());
        // parseId takes the new song's id from the uri that insert returns.
        addPlaylist("Deep", (int) ContentUris.parseId(
                app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song)));
        // Road has no songs, so it has no cover to draw.
        db().createPlaylist("Road", ""); // no songs
        startLibrary();
        openPlaylistPage();
        ImageView art = (ImageView) row("Deep").findViewById(R.id.iv_album_art_left);
        // Waits until Deep's cover has loaded into its card.
        stepUntil(() -> art.getDrawable() != null);

        deletePlaylist("Deep");

        // Road is the card left after Deep goes. It has no cover, so any drawable here would have
        // come from Deep.
        assertNull(((ImageView) row("Road").findViewById(R.id.iv_album_art_left)).getDrawable());
    }

    @Test
    public void aPlaylistWhoseSongLeftTheDeviceStillShows() {
        addPlaylist("Road", b, d);
        // The file goes outside the app, so the playlist keeps its entry.
        app().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[] { "" + b });
        startLibrary();

        openPlaylistPage();

        // The playlist still lists a row although one of its songs is no longer in MediaStore.
        assertNotNull(row("Road"));
    }

    @Test
    public void songsAreAddedToSeveralPlaylistsFromASongRow() {
        db().createPlaylist("Road", "");
        startLibrary();

        option(row("Anchor"), R.id.iv_add_to_playlist);
        Dialog chooser = dialog(main, "view_playlist");
        // Creating Night from inside the chooser adds it to the chooser's list, hence a count of
        // 2.
        chooser.findViewById(R.id.txtAddPlaylist).performClick();
        settle();
        fill(dialog(main, "AddPlaylist"), "Night", "");
        save(dialog(main, "AddPlaylist"));
        ListView list = (ListView) chooser.findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        // Both items are clicked so both are chosen; the last argument is the item id.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Saving closes the chooser and adds Anchor to every chosen playlist.
        save(chooser);

        assertFalse(chooser.isShowing());
        for (PlaylistModel playlist : db().getAllPlaylist()) {
            // The playlist name is the failure message, so a failed check shows which playlist is
            // wrong.
            assertEquals(playlist.getName(), Arrays.asList(a), playlistSongs(playlist.getId()));
        }
    }

    @Test
    public void playlistIsOpenedPlayedAndLosesASong() {
        int id = addPlaylist("Road", b, d);
        startLibrary();
        openPlaylistPage();

        row("Road").performClick();
        // The details screen that the row click started.
        PlaylistDetailsActivity details = follow(main);
        stepUntil(() -> row(details, "Drift") != null);
        // The fab plays the playlist in its order, so the queue is [b, d] starting at Breakwater,
        // and the playlist's id is recorded as current.
        details.findViewById(R.id.fab).performClick();
        service = runStartedService().get();
        stepUntil(() -> service.isMusicStarted());
        assertEquals(Arrays.asList(b, d), pulse().getCurrentQueue());
        assertEquals(b, pulse().getCurrentSongId());
        assertEquals(id, pulse().getCurrentPlaylistId(app()));

        // Removing Drift from the details screen asks for confirmation first, and the next line
        // gives it.
        option(row(details, "Drift"), R.id.iv_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(Arrays.asList(b), playlistSongs(id));
        stepUntil(() -> row(details, "Drift") == null);
        assertNotNull(row(details, "Breakwater"));
    }

    @Test
    public void anAlbumReachesAPlaylistChosenAfterARotation() {
        // Road starts empty, so after the save it holds exactly the album's songs.
        int id = addPlaylist("Road");
        Bundle state = albumChooserClosed();

        // setup with the saved state restores the screen, and the chooser fragment with it.
        main = again().setup(state).get(); // turned
        settle();
        ListView list = (ListView) dialog(main, "view_playlist").findViewById(R.id.listView);
        // Road is the only item, at 0; saving adds Open Water's songs [a, b].
        list.performItemClick(list.getChildAt(0), 0, 0);
        save(dialog(main, "view_playlist"));

        assertEquals(Arrays.asList(a, b), playlistSongs(id));
    }

    @Test
    public void theChooserClosesAfterARotationWhileTheAppIsBehindAnother() {
        // Passing needs only that the lifecycle below completes without an exception.
        Bundle state = albumChooserClosed();

        // Turned while another app is in front: it comes back stopped, the chooser with it.
        again().create(state).start().restoreInstanceState(state).postCreate(state).stop().destroy();
    }

    // ---- Queue-index rules in PulseApplication ----

    @Test
    public void removingTheCurrentLastSongWrapsToTheFirst() {
        newProcess(); // this test starts no screen, so launch() does not reset the statics
        // Queue [a, b, c] with Current, the last song, at index 2.
        new PlaybackHelper().initPlayback(app(), new ArrayList<>(Arrays.asList(a, b, c)), 2, -1, false, null);

        // No service runs yet (e.g. after its notification was closed).
        pulse().removeFromQueueByPosition(2);
        // Removing the current last song wraps the index to 0, the first song.
        assertEquals(Arrays.asList(a, b), pulse().getCurrentQueue());
        assertEquals(0, pulse().getCurrentSongIndex());

        // Moves to Breakwater and plays it, so the next removal happens while the service runs.
        pulse().setCurrentSongIndex(1);
        service = runStartedService().get();
        stepUntil(() -> service.isMusicStarted());
        pulse().removeFromQueueByPosition(1);
        assertEquals(Arrays.asList(a), pulse().getCurrentQueue());
        // Removing the current Breakwater at 1 wraps to Anchor, which is now the only song.
        assertEquals(a, pulse().getCurrentSongId());

        pulse().removeFromQueueByPosition(0);
        assertTrue(pulse().getCurrentQueue().isEmpty());
        // Removing the only song leaves an empty queue and index -1.
        assertEquals(-1, pulse().getCurrentSongIndex());
        stepUntil(() -> stored().isEmpty());
    }

    @Test
    public void removingTheCurrentLastSongByIdWrapsToTheFirst() {
        newProcess(); // this test starts no screen, so launch() does not reset the statics
        new PlaybackHelper().initPlayback(app(), new ArrayList<>(Arrays.asList(a, b, c)), 2, -1, false, null);

        // The same wrap by id: c is the current last song at index 2.
        pulse().removeFromQueue(c); // no service runs yet
        assertEquals(Arrays.asList(a, b), pulse().getCurrentQueue());
        assertEquals(0, pulse().getCurrentSongIndex());

        pulse().setCurrentSongIndex(1);
        service = runStartedService().get();
        stepUntil(() -> service.isMusicStarted());
        // With the service playing Breakwater at 1, removing it by id wraps to Anchor.
        pulse().removeFromQueue(b);
        assertEquals(Arrays.asList(a), pulse().getCurrentQueue());
        assertEquals(a, pulse().getCurrentSongId());
        stepUntil(() -> stored().equals(Arrays.asList(a)));
    }

    @Test
    public void removingTheSecondOfTwoSongsKeepsTheFirstCurrent() {
        newProcess(); // this test starts no screen, so launch() does not reset the statics
        // A queue set without any playback.
        pulse().createQueue(new ArrayList<>(Arrays.asList(a, b)), null);
        pulse().setCurrentSongIndex(0);

        // Removing the song after the current one leaves the current song at index 0.
        pulse().removeFromQueue(b);
        assertEquals(Arrays.asList(a), pulse().getCurrentQueue());
        assertEquals(a, pulse().getCurrentSongId());

        pulse().addToQueue(new ArrayList<>(Arrays.asList(c)));
        // Removing the appended c at 1 again keeps Anchor current at 0.
        pulse().removeFromQueueByPosition(1);
        assertEquals(Arrays.asList(a), pulse().getCurrentQueue());
        assertEquals(0, pulse().getCurrentSongIndex());
        stepUntil(() -> stored().equals(Arrays.asList(a)));
    }

    @Test
    public void theLastOfTheQueuesWaitingToBeStoredIsStored() {
        newProcess(); // this test starts no screen, so launch() does not reset the statics
        List<Runnable> waiting = new ArrayList<>();
        // AsyncTask work is collected instead of run, so several stores wait together. Running
        // them in order then shows which queue reaches the database last.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);

        pulse().createQueue(new ArrayList<>(Arrays.asList(a, b)), null);
        pulse().createQueue(new ArrayList<>(Arrays.asList(c)), null);
        waiting.forEach(Runnable::run);
        // Two stores wait, and the later queue [c] is the one kept.
        assertEquals(Arrays.asList(c), stored());

        // Behind two removals, each of which also opens and closes the database.
        waiting.clear();
        // The removals between two createQueue calls add more waiting work. The final [d] must
        // still win.
        pulse().createQueue(new ArrayList<>(Arrays.asList(a, b, c, d)), null);
        pulse().removeFromQueueByPosition(3);
        pulse().removeFromQueueByPosition(2);
        pulse().createQueue(new ArrayList<>(Arrays.asList(d)), null);
        waiting.forEach(Runnable::run);
        assertEquals(Arrays.asList(d), stored());
    }

    @Test
    public void playNextAndRemovalKeepTheIndexOnTheCurrentSong() {
        newProcess(); // this test starts no screen, so launch() does not reset the statics
        // In a fresh process there is no current song, so play next into the empty queue just
        // fills it.
        pulse().addToQueueAsNext(new ArrayList<>(Arrays.asList(a, b)));
        assertEquals(Arrays.asList(a, b), pulse().getCurrentQueue());
        pulse().addToQueueAsNext(new ArrayList<>(Arrays.asList(c)));
        assertEquals("no current song: appended", Arrays.asList(a, b, c), pulse().getCurrentQueue());

        // Current at index 2 in [a, b, c]. Removing position 0, before it, drops the index to 1
        // and keeps c current.
        pulse().setCurrentSongIndex(2);
        pulse().removeFromQueueByPosition(0);
        assertEquals(1, pulse().getCurrentSongIndex());
        assertEquals(c, pulse().getCurrentSongId());
        stepUntil(() -> stored().equals(Arrays.asList(b, c)));
    }

    // ---- Helpers ----

    private void startLibrary() {
        main = startApp();
        // The library has loaded once Drift's row shows.
        stepUntil(() -> row("Drift") != null);
    }

    /** From the start, taps the song in the library's song list and runs the service it starts. */
    private void playFromSongs(String title) {
        startLibrary();
        // The row's detail area is the part that starts playback.
        row(title).findViewById(R.id.ll_song_detail).performClick();
        service = runStartedService().get();
        // Also waits for the database to hold the same queue, so no store is still pending when
        // the test goes on.
        stepUntil(() -> service.isMusicStarted() && stored().equals(pulse().getCurrentQueue()));
    }

    /**
     * From the start, opens the album Open Water's playlist chooser on the library's albums page,
     * then the screen is closed as for a rotation; returns its saved state.
     */
    private Bundle albumChooserClosed() {
        // Builds the screen from the activity that launch(true) starts, then runs it through
        // setup.
        ActivityController<MusicLibraryActivityNew> screen = Robolectric.buildActivity(
                MusicLibraryActivityNew.class, shadowOf(launch(true)).getNextStartedActivity()).setup();
        main = screen.get();
        ((TabLayout) main.findViewById(R.id.library_tabs)).getTabAt(1).select();
        // The albums page is tab 1, and its rows show album names.
        stepUntil(() -> row("Open Water") != null);
        option(row("Open Water"), R.id.iv_add_to_playlist);
        Bundle state = new Bundle();
        // Pause, stop, save and destroy follow the order of a rotation. The bundle keeps the open
        // chooser's fragment state.
        screen.pause().stop().saveInstanceState(state).destroy();
        return state;
    }

    /** The main screen opened again with its intent, as after a rotation. */
    private ActivityController<MusicLibraryActivityNew> again() {
        // The same intent, so the rebuilt screen starts as the first one did.
        return Robolectric.buildActivity(MusicLibraryActivityNew.class, main.getIntent());
    }

    private void openQueue() {
        tapDrawer(main, R.id.nav_stream_now);
        // Rows bind after the fragment appears. A null title means a position not yet bound, so
        // the wait also needs every slot filled.
        stepUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SongsQueueFragment
                && !queueTitles().isEmpty() && !queueTitles().contains(null));
    }

    /** Deletes the playlist from its edit dialog and confirms. */
    private void deletePlaylist(String name) {
        option(row(name), R.id.iv_edit);
        // Deleting happens from the edit dialog's delete icon, then through the confirmation
        // alert.
        dialog(main, "AddPlaylist").findViewById(R.id.iv_delete).performClick();
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void openPlaylistPage() {
        ((TabLayout) main.findViewById(R.id.library_tabs)).getTabAt(4).select();
        // The page is ready when it shows either its empty text or the Road row, the playlist name
        // these tests use.
        stepUntil(() -> main.findViewById(R.id.tv_no_playlist) != null
                && (main.findViewById(R.id.tv_no_playlist).isShown() || row("Road") != null));
    }

    private static DatabaseUtilsV2 db() {
        // A new helper on each call, so every read sees the database as it is now.
        return new DatabaseUtilsV2(app());
    }

    private static List<Integer> stored() {
        // The queue as the app last stored it.
        return db().retrieveQueue();
    }

    /** The queue screen's titles in list order. */
    private List<String> queueTitles() {
        RecyclerView list = queueList();
        // Sized by the adapter's count. Positions without a laid-out row stay null, which
        // openQueue waits past.
        String[] titles = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Rows being removed or animated have no adapter position and are skipped.
            if (list.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
                titles[list.getChildAdapterPosition(child)] = text(child, R.id.tv_song_title);
            }
        }
        return Arrays.asList(titles);
    }

    /** The queue screen's row at the position. */
    private View queueRow(int position) {
        // Only positions with a laid-out row can be asked for here.
        return queueList().findViewHolderForAdapterPosition(position).itemView;
    }

    private RecyclerView queueList() {
        // The list inside whatever fragment fills the container, which openQueue has checked is
        // the queue screen.
        return (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.container)
                .getView().findViewById(R.id.recyclerview);
    }

    /** Opens a row's options with its options icon and taps one of them. */
    private static void option(View row, int optionId) {
        row.findViewById(R.id.iv_options).performClick();
        // Settles after each tap so the options appear before one is tapped.
        settle();
        row.findViewById(optionId).performClick();
        settle();
    }

    private static Dialog dialog(AppCompatActivity activity, String tag) {
        // Dialogs are found through their fragment's tag, which also covers one restored after a
        // rotation.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void fill(Dialog dialog, String name, String description) {
        ((EditText) dialog.findViewById(R.id.edtPlayListName)).setText(name);
        ((EditText) dialog.findViewById(R.id.edtPlayListDesc)).setText(description);
    }

    private static void save(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the save's effects and any alert it raises appear.
        settle();
    }

    /** Long-presses the row and moves the finger down onto the target row, then lifts it. */
    private static void drag(View from, View to) {
        // Touches go to the list so it can see the long press and the moves that follow.
        RecyclerView list = (RecyclerView) from.getParent();
        // Starts a quarter of the way across, in the middle of the row, and ends three quarters
        // down the target. With 100 px rows and a target at 200, y goes from 50 to 275 in nine
        // steps of 25.
        float x = from.getWidth() / 4f;
        float y = from.getTop() + from.getHeight() / 2f;
        float endY = to.getTop() + to.getHeight() * 3 / 4f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Waiting past the long-press timeout lets the drag begin before any move.
        advance(ViewConfiguration.getLongPressTimeout() + 100);
        while (y < endY) {
            y += from.getHeight() / 4f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            // Each step settles so the list can shift rows under the finger.
            settle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Gives the drop and what follows it a second of clock time.
        advance(1000);
    }

    private View row(String title) {
        return row(main, title);
    }

    private static View row(AppCompatActivity activity, String title) {
        return row(activity.getWindow().getDecorView(), title);
    }

    /** The shown row of a list under root whose texts contain the title, or null. */
    private static View row(View root, String title) {
        // Searches the window for a direct child of a RecyclerView whose shown texts include the
        // title. Without a match it gives null, which tests use to see that a row left.
        return find(root, View.class, v -> v.getParent() instanceof RecyclerView && shownTexts(v).contains(title));
    }

    /**
     * Lets frames pass. A window's first layout holds back other messages until its frame, so a
     * dialog's own setup can take more than one round.
     */
    private static void settle() {
        // Three rounds of 200 ms, so 600 ms of clock in all.
        for (int i = 0; i < 3; i++) {
            advance(200);
        }
    }
}
