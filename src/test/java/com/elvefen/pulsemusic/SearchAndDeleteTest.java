/*
 * Runs the app under Robolectric against a media store that is filled before each test with four
 * songs, two by The Tides and two by Nova, and drives search and deletion through the real views
 * as a user would. Each test starts the app, opens the search screen or the Songs page, then
 * types, taps or confirms. It then waits on the main looper until a list shows the expected
 * titles. titles() reads a list after its shuffle row at position 0, so a song's row position is
 * one more than its place in the title order. A deletion is checked in the shown list, in the
 * queue that pulse() holds and in a playlist; two tests call MusicUtils directly and read its
 * cursors.
 */
package com.elvefen.pulsemusic;

import static com.elvefen.pulsemusic.MusicFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.elvefen.pulsemusic.activities.MusicLibraryActivityNew;
import com.elvefen.pulsemusic.activities.SearchActivity;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.services.MusicService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class SearchAndDeleteTest {

    /**
     * MediaStore ids from addSong, set anew before every test and compared with the ids in the
     * queue, the current song and playlists.
     */
    private int harbour, harvestMoon, morningLight, nightDrive;

    /** Four songs by two artists. */
    @Before
    public void fourSongs() {
        installMediaStore();
        // Added in title order, which is also the order every list below expects: Harbour, Harvest
        // Moon, Morning Light, Night Drive.
        harbour = addSong("Harbour", "The Tides", "Open Water", 187000);
        harvestMoon = addSong("Harvest Moon", "Nova", "City Lines", 200000);
        morningLight = addSong("Morning Light", "The Tides", "Open Water", 215000);
        nightDrive = addSong("Night Drive", "Nova", "City Lines", 242000);
    }

    @Test
    public void searchingATitleFragmentListsTheMatchingSongs() {
        SearchActivity search = openSearch(startApp());

        // "har" is inside the titles Harbour and Harvest Moon only, and inside neither artist
        // name, so exactly those two songs come back.
        RecyclerView results = search(search, "har");

        // The results arrive through a loader after the query, so the test waits for them instead
        // of reading the list at once.
        idleUntil(() -> titles(results).equals(Arrays.asList("Harbour", "Harvest Moon")));
    }

    @Test
    public void searchingAnArtistListsThatArtistsSongs() {
        SearchActivity search = openSearch(startApp());

        // Lower-case "nova" still finds the artist Nova, and no title contains it, so the result
        // is Nova's two songs in title order.
        RecyclerView results = search(search, "nova");

        idleUntil(() -> titles(results).equals(Arrays.asList("Harvest Moon", "Night Drive")));
    }

    @Test
    public void aQueryMatchingNothingShowsTheEmptyState() {
        SearchActivity search = openSearch(startApp());

        RecyclerView results = search(search, "zzz");

        idleUntil(() -> search.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        // The empty state replaces the list rather than showing over it, so the list itself must
        // be gone.
        assertEquals(View.GONE, results.getVisibility());
        assertTrue(screen(search).contains("No audio files found"));
    }

    /** When the library changes, the list shows the typed query's results, not an earlier query's. */
    @Test
    public void aLibraryChangeShowsOnlyTheCurrentQuerysResults() throws InterruptedException {
        SearchActivity search = openSearch(startApp());
        RecyclerView results = search(search, "har");
        idleUntil(() -> titles(results).equals(Arrays.asList("Harbour", "Harvest Moon")));

        // Deleting through the resolver is what triggers a reload of every open list, because the
        // provider notifies watchers of the volume.
        app().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media._ID + "=?", new String[] { String.valueOf(harvestMoon) });
        // Main-looper tasks run one at a time for a second of wall time, and the item count is
        // recorded after each task, so any list handed over along the way is caught, not only the
        // final one; the sleep gives background loads time to post.
        List<Integer> rows = new ArrayList<>(); // each list the loaders hand over, as it arrives
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                rows.add(results.getAdapter().getItemCount());
            }
        }

        // After the delete, three songs are left. A list of 4 would be those three plus the
        // shuffle row, which is the whole library and not the "har" result. The "har" result is
        // Harbour plus the shuffle row, or 2.
        assertFalse(rows.contains(4)); // the shuffle row and all three songs
        idleUntil(() -> titles(results).equals(Arrays.asList("Harbour")));
    }

    @Test
    public void tappingAResultPlaysIt() {
        SearchActivity search = openSearch(startApp());
        RecyclerView results = search(search, "nova");
        idleUntil(() -> titles(results).equals(Arrays.asList("Harvest Moon", "Night Drive")));

        // Position 0 is the shuffle row and position 1 is Harvest Moon, so position 2 taps Night
        // Drive.
        results.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_song_detail)
                .performClick();
        // The tap starts the service; runService is called only now so that it picks up that
        // start.
        MediaPlayer player = runService().getMediaPlayer();

        // The whole result list becomes the queue, and the tapped song becomes current.
        assertEquals(Arrays.asList(harvestMoon, nightDrive), pulse().getCurrentQueue());
        assertEquals(nightDrive, pulse().getCurrentSongId());
        assertTrue(player.isPlaying());
        assertEquals(playable(nightDrive), shadowOf(player).getDataSource());
    }

    @Test
    public void deletingASongAfterConfirmingRemovesItFromListQueueAndPlaylist() {
        // The playlist holds the song to be deleted and one that stays, so the check below shows
        // that only the deleted song's entry goes.
        int mix = addPlaylist("Mix", harvestMoon, morningLight);
        MusicLibraryActivityNew main = startApp();
        // Tapping the first song queues all four songs in title order, so the queue can be checked
        // after the delete.
        RecyclerView songs = playFirstSong(main);

        // Row 2 is Harvest Moon, since the shuffle row sits at position 0.
        deleteDialog(songs, 2).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        idleUntil(() -> titles(songs).equals(Arrays.asList("Harbour", "Morning Light", "Night Drive")));
        // Harvest Moon's id leaves the queue, and the other three keep their order.
        assertEquals(Arrays.asList(harbour, morningLight, nightDrive),
                pulse().getCurrentQueue());
        assertEquals(Arrays.asList(morningLight), playlistSongs(mix));
    }

    @Test
    public void cancellingTheDeleteKeepsTheSong() {
        int mix = addPlaylist("Mix", harvestMoon);
        MusicLibraryActivityNew main = startApp();
        RecyclerView songs = playFirstSong(main);

        deleteDialog(songs, 2).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets any reload the cancel might trigger run before the test asserts that nothing
        // changed.
        idle();

        assertEquals(Arrays.asList("Harbour", "Harvest Moon", "Morning Light", "Night Drive"),
                titles(songs));
        assertEquals(Arrays.asList(harbour, harvestMoon, morningLight, nightDrive),
                pulse().getCurrentQueue());
        assertEquals(Arrays.asList(harvestMoon), playlistSongs(mix));
    }

    /** Deleting the song that plays moves playback on to the next song before it goes. */
    @Test
    public void deletingThePlayingSongPlaysTheNextOne() {
        MusicLibraryActivityNew main = startApp();
        RecyclerView songs = playFirstSong(main);
        // The service is run before the delete so that it has a playing MediaPlayer to move on
        // from.
        MusicService service = runService();

        // Row 1 is Harbour, the song playing at queue index 0.
        deleteDialog(songs, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // runService paused the choreographer, so the clock is moved by hand instead of idling,
        // which would run the spinning art frames without end.
        advance(100);

        assertEquals(Arrays.asList(harvestMoon, morningLight, nightDrive), pulse().getCurrentQueue());
        // Harvest Moon followed Harbour in the queue, so it becomes current once Harbour is
        // removed.
        assertEquals(harvestMoon, pulse().getCurrentSongId());
        assertTrue(service.getMediaPlayer().isPlaying());
        assertEquals(playable(harvestMoon), shadowOf(service.getMediaPlayer()).getDataSource());
    }

    /** The MediaStore row goes by its path, quotes included; a path no row has deletes nothing. */
    @Test
    public void deleteMediaMatchesTheExactPath() {
        // Added on top of the four fixture songs so that deleting it leaves those four as they
        // were.
        int dontStop = addSong("Don't Stop", "Nova", "City Lines", 150000);
        String path = MusicUtils.getSongById(app(), dontStop).getData();

        // The first delete finds the row. The second finds nothing and returns false, because the
        // row is gone.
        assertTrue(MusicUtils.deleteMedia(app(), path));
        assertFalse(MusicUtils.deleteMedia(app(), path));
        // This string is not the full path of any row; the list check below shows that no song
        // went with it.
        assertFalse(MusicUtils.deleteMedia(app(), "/sdcard/Music/City Lines/Night"));

        // loadInBackground is called on the test thread, which gives the loader's cursor without
        // waiting on the looper.
        assertEquals(Arrays.asList("Harbour", "Harvest Moon", "Morning Light", "Night Drive"),
                titlesOf(MusicUtils.getSongs(app()).loadInBackground()));
    }

    /** Search ignores case in the query and the order, and leaves out audio that is not music. */
    @Test
    public void searchIgnoresCaseAndSkipsNonMusic() {
        // A lower-case title tests the ordering. Compared by character code, 'H' and 'N' come
        // before 'a', so a sort that kept case would give Harvest Moon, Night Drive, aurora.
        addSong("aurora", "Nova", "City Lines", 120000);
        ContentValues jingle = new ContentValues();
        jingle.put(MediaStore.Audio.Media.TITLE, "Nova Jingle");
        jingle.put(MediaStore.Audio.Media.ARTIST, "Nova");
        // The jingle has artist Nova and would match "NOVA", so only its is_music of 0 can keep it
        // out of the result.
        jingle.put(MediaStore.Audio.Media.IS_MUSIC, 0);
        jingle.put(MediaStore.Audio.Media.DATA, "/sdcard/Notifications/Nova Jingle.ogg");
        // Inserted directly, not through addSong, so that is_music can be set.
        app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, jingle);

        assertEquals(Arrays.asList("aurora", "Harvest Moon", "Night Drive"),
                titlesOf(MusicUtils.searchSongs(app(), "NOVA").loadInBackground()));
    }

    // --- the user's steps ---

    private static SearchActivity openSearch(MusicLibraryActivityNew main) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // Selecting the menu item calls the activity's own handler, which starts the search screen
        // that follow() returns.
        main.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_search));
        return follow(main);
    }

    /** Types the query into the toolbar's search field; returns the result list. */
    private static RecyclerView search(SearchActivity search, String query) {
        Toolbar toolbar = (Toolbar) search.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView())
                .setQuery(query, false);
        return (RecyclerView) search.findViewById(R.id.recyclerview);
    }

    /** Taps the first song of the Songs page, which queues the page and plays from it. */
    private static RecyclerView playFirstSong(MusicLibraryActivityNew main) {
        // The Songs page list is created and loaded later, so the test waits until it exists and
        // shows all four songs.
        idleUntil(() -> songList(main) != null && titles(songList(main)).size() == 4);
        RecyclerView songs = songList(main);
        // Position 1 is the first song, Harbour, after the shuffle row.
        songs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_song_detail)
                .performClick();
        idle();
        return songs;
    }

    /** Opens a row's options and taps delete; returns the confirmation shown. */
    private static AlertDialog deleteDialog(RecyclerView songs, int position) {
        View row = songs.findViewHolderForAdapterPosition(position).itemView;
        // The delete button belongs to the options the first click opens, so the two clicks must
        // come in this order on the same row.
        row.findViewById(R.id.iv_options).performClick();
        row.findViewById(R.id.iv_delete).performClick();
        idle();
        // The confirmation is read from Robolectric's record of the latest alert dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Runs the service the app started, as the system would. Playing spins the album art without
     * end, so frames are then run one by one instead of idling the looper through the song.
     */
    private static MusicService runService() {
        // The choreographer is paused before playback starts, because the spinning art would
        // otherwise keep an idle looper running.
        ShadowChoreographer.setPaused(true);
        MusicService service = runStartedService().get();
        // This runs 100 ms of frames and tasks so that the service's start-up work is done before
        // the test reads its player.
        advance(100);
        return service;
    }

    // --- reading the result ---

    /** The song titles a list shows, after its shuffle row. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // A list with no adapter yet, or a hidden one such as behind the empty state, counts as
        // empty, so conditions that wait on it fail quietly instead of throwing.
        if (list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
            return titles;
        }
        // The loop starts at 1 to skip the shuffle row at position 0.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // A row not yet laid out adds null, so a comparison with the expected titles fails
            // until every row is bound.
            titles.add(row == null ? null : text(row.itemView, R.id.tv_song_title));
        }
        return titles;
    }

    private static List<String> titlesOf(Cursor cursor) {
        List<String> titles = new ArrayList<>();
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
        }
        // Every cursor this reads comes from a direct loader call and is closed here after
        // reading.
        cursor.close();
        return titles;
    }
}
