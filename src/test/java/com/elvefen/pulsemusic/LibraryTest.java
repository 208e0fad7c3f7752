/*
 * Exercises the library screen: its five tabbed pages, the album, artist and genre screens they
 * open, the empty states when no songs exist or all are removed, and the album art shown in rows.
 * Pages are reached through page(), which selects a tab and waits for the page's fragment to have
 * a view. loaded() then waits for the loader to hand the list an adapter, and row() reads a
 * laid-out item. Detail screens open through follow(), which builds the activity the tap asked
 * for.
 */
package com.elvefen.pulsemusic;

import static com.elvefen.pulsemusic.MusicFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.elvefen.pulsemusic.activities.AlbumSongsActivity;
import com.elvefen.pulsemusic.activities.ArtistAlbumSongsActivity;
import com.elvefen.pulsemusic.activities.ArtistAlbumsActivity;
import com.elvefen.pulsemusic.activities.GenreAlbumSongsActivity;
import com.elvefen.pulsemusic.activities.GenreAlbumsActivity;
import com.elvefen.pulsemusic.activities.MusicLibraryActivityNew;
import com.elvefen.pulsemusic.fragments.MusicLibraryFragment;
import com.elvefen.pulsemusic.fragments.PlaylistFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Holds the cover image for the album-art test and is emptied after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Two albums by two artists in two genres; the library opens as the main screen. */
    private static MusicLibraryActivityNew startWithTwoAlbums() {
        installMediaStore();
        int harbour = addSong("Harbour", "The Tides", "Open Water", 187000);
        int morning = addSong("Morning Light", "The Tides", "Open Water", 215000);
        int night = addSong("Night Drive", "Nova", "City Lines", 242000);
        addGenre("Rock", harbour, morning);
        addGenre("Electronic", night);
        return startApp();
    }

    private static MusicLibraryFragment library(MusicLibraryActivityNew main) {
        // The container must hold the library fragment, since other drawer items replace it.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof MusicLibraryFragment);
        return (MusicLibraryFragment) shown;
    }

    /** Taps the tab of a library page; returns the page's list once the page has its view. */
    private static RecyclerView page(MusicLibraryActivityNew main, int index) {
        MusicLibraryFragment library = library(main);
        ((TabLayout) library.getView().findViewById(R.id.library_tabs)).getTabAt(index).select();
        // The adapter creates and registers a page only once it is shown, so both the fragment and
        // its view must exist before the list can be found.
        idleUntil(() -> {
            Fragment f = library.adapter.getRegisteredFragment(index);
            return f != null && f.getView() != null;
        });
        return (RecyclerView) library.adapter.getRegisteredFragment(index).getView()
                .findViewById(R.id.recyclerview);
    }

    /** The list once its loader has handed it an adapter. */
    private static RecyclerView loaded(RecyclerView list) {
        idleUntil(() -> list.getAdapter() != null);
        // A second idle lays out the rows the adapter just received, so
        // findViewHolderForAdapterPosition has holders to return.
        idle();
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Only a laid-out position has a holder; any other fails here with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void drawerLibraryItemShowsSongsAlbumsArtistsGenresAndPlaylistsPages() {
        MusicLibraryActivityNew main = startWithTwoAlbums();
        // Leaving for another drawer item first makes the library item open the library afresh.
        tapDrawer(main, R.id.nav_stream_now);
        idle();
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MusicLibraryFragment);

        tapDrawer(main, R.id.nav_library);
        idle();

        RecyclerView songs = loaded(page(main, 0));
        // Songs show a Shuffle all row, then title, artist and length for each song; 187000 ms is
        // 187 s, shown as 3:07.
        assertEquals(Arrays.asList("Shuffle all", "Harbour", "The Tides", "3:07", "Morning Light", "The Tides",
                "3:35", "Night Drive", "Nova", "4:02"), shownTexts(songs));
        // Albums come sorted by name, each with its artist, so City Lines is row 0 and Open Water
        // row 1.
        assertEquals(Arrays.asList("City Lines", "Nova", "Open Water", "The Tides"), shownTexts(loaded(page(main, 1))));
        RecyclerView artists = loaded(page(main, 2));
        assertEquals(2, artists.getAdapter().getItemCount());
        assertEquals("Nova", text(row(artists, 0), R.id.txtTitle)); // shown or not: names show on a tap
        assertEquals("The Tides", text(row(artists, 1), R.id.txtTitle));
        // Genres keep the order they were added in, Rock before Electronic.
        assertEquals(Arrays.asList("Rock", "Electronic"), shownTexts(loaded(page(main, 3))));
        // The playlists page is checked only for its fragment type.
        page(main, 4);
        assertTrue(library(main).adapter.getRegisteredFragment(4) instanceof PlaylistFragment);
    }

    @Test
    public void albumOpensItsSongs() {
        MusicLibraryActivityNew main = startWithTwoAlbums();

        row(loaded(page(main, 1)), 1).performClick(); // Open Water
        AlbumSongsActivity album = follow(main);

        // The album screen loads its songs asynchronously, then must show only Open Water's two.
        idleUntil(() -> screen(album).contains("Harbour"));
        assertTrue(screen(album).contains("Morning Light"));
        assertFalse(screen(album).contains("Night Drive"));
    }

    @Test
    public void artistOpensOnSecondTapThenItsAlbumSongs() {
        MusicLibraryActivityNew main = startWithTwoAlbums();
        RecyclerView artists = loaded(page(main, 2));

        row(artists, 1).performClick(); // The Tides: first tap highlights
        idle();
        // The first tap starts no activity.
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertTrue(shownTexts(row(artists, 1)).contains("The Tides"));
        row(artists, 1).performClick();
        ArtistAlbumsActivity artist = follow(main);

        idleUntil(() -> screen(artist).contains("Open Water"));
        assertFalse(screen(artist).contains("City Lines"));
        row(loaded((RecyclerView) artist.findViewById(R.id.recyclerview)), 1).performClick();
        ArtistAlbumSongsActivity songs = follow(artist);

        idleUntil(() -> screen(songs).contains("Harbour"));
        assertTrue(screen(songs).contains("Morning Light"));
        assertFalse(screen(songs).contains("Night Drive"));
    }

    @Test
    public void genreOpensItsAlbumsThenAlbumSongs() {
        MusicLibraryActivityNew main = startWithTwoAlbums();

        row(loaded(page(main, 3)), 1).performClick(); // Electronic
        GenreAlbumsActivity genre = follow(main);

        idleUntil(() -> screen(genre).contains("City Lines"));
        // Only Electronic's album is listed.
        assertFalse(screen(genre).contains("Open Water"));
        row(loaded((RecyclerView) genre.findViewById(R.id.recyclerview)), 1).performClick();
        GenreAlbumSongsActivity songs = follow(genre);

        idleUntil(() -> screen(songs).contains("Night Drive"));
        assertFalse(screen(songs).contains("Harbour"));
    }

    /** Once a detail screen's songs are all gone, its play-all button plays nothing. */
    @Test
    public void playAllOnAnEmptiedAlbumPlaysNothing() {
        MusicLibraryActivityNew main = startWithTwoAlbums();
        row(loaded(page(main, 1)), 1).performClick(); // Open Water
        assertPlayAllPlaysNothingOnceEmptied(follow(main));
    }

    @Test
    public void playAllOnAnEmptiedGenreAlbumPlaysNothing() {
        MusicLibraryActivityNew main = startWithTwoAlbums();
        row(loaded(page(main, 3)), 1).performClick(); // Electronic
        GenreAlbumsActivity genre = follow(main);
        row(loaded((RecyclerView) genre.findViewById(R.id.recyclerview)), 1).performClick();
        assertPlayAllPlaysNothingOnceEmptied(follow(genre));
    }

    @Test
    public void playAllOnAnEmptiedArtistAlbumPlaysNothing() {
        MusicLibraryActivityNew main = startWithTwoAlbums();
        RecyclerView artists = loaded(page(main, 2));
        row(artists, 1).performClick();
        row(artists, 1).performClick(); // The Tides
        ArtistAlbumsActivity artist = follow(main);
        row(loaded((RecyclerView) artist.findViewById(R.id.recyclerview)), 1).performClick();
        assertPlayAllPlaysNothingOnceEmptied(follow(artist));
    }

    /**
     * The loader hands the screen an empty cursor and closes the one it showed. Idling the emptied
     * screen does not end, so frames are run one by one.
     */
    private static void assertPlayAllPlaysNothingOnceEmptied(Activity screen) {
        // The list must show its songs before they are removed, so the emptying is a change the
        // screen sees.
        loaded((RecyclerView) screen.findViewById(R.id.recyclerview));
        // With the choreographer paused, frames run only when step moves the clock.
        ShadowChoreographer.setPaused(true);
        // Deleting every song makes the loader deliver an empty cursor.
        app().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        stepUntil(() -> screen.findViewById(R.id.rl_no_item).getVisibility() == View.VISIBLE);

        // fab is the play-all button; one step lets its click take effect.
        screen.findViewById(R.id.fab).performClick();
        step();

        // No service start was requested, which is how playing nothing shows.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void albumsArtistAndGenreShowAnAlbumWhoseIdIsBeyondTheIntRange() {
        installMediaStore();
        ContentValues album = new ContentValues(); // newer devices' album ids are long
        // 5,000,000,000 exceeds Integer.MAX_VALUE (2,147,483,647), so reading this id as an int
        // would give the wrong value.
        album.put("album_id", 5_000_000_000L);
        album.put("album_key", "Deep Sea\n/sdcard/Music/Deep Sea");
        album.put("album", "Deep Sea");
        app().getContentResolver().insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, album);
        // The song's album name matches the album row above, and Ambient is the only genre, hence
        // row 0 below.
        addGenre("Ambient", addSong("Undertow", "Nova", "Deep Sea", 200000));
        MusicLibraryActivityNew main = startApp();

        row(loaded(page(main, 3)), 0).performClick();
        GenreAlbumsActivity genre = follow(main);
        idleUntil(() -> screen(genre).contains("Deep Sea"));

        assertEquals(Arrays.asList("Deep Sea", "Nova"), shownTexts(loaded(page(main, 1))));
        RecyclerView artists = loaded(page(main, 2));
        // The first tap on Nova highlights it and rebinds the row. The second tap needs a holder
        // at position 0 again, so frames pass until one exists.
        row(artists, 0).performClick();
        stepUntil(() -> artists.findViewHolderForAdapterPosition(0) != null);
        row(artists, 0).performClick();
        ArtistAlbumsActivity artist = follow(main);
        idleUntil(() -> screen(artist).contains("Deep Sea"));
    }

    @Test
    public void emptyLibraryShowsTheEmptyState() {
        installMediaStore();
        MusicLibraryActivityNew main = startApp();

        // loaded() is not used here, because with no songs the song list never gets an adapter.
        RecyclerView songs = page(main, 0);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No media to display", ShadowToast.getTextOfLatestToast());
        assertNull(songs.getAdapter());
        // The other pages do get adapters, each with no items.
        assertEquals(0, loaded(page(main, 1)).getAdapter().getItemCount());
        assertEquals(0, loaded(page(main, 2)).getAdapter().getItemCount());
        assertEquals(0, loaded(page(main, 3)).getAdapter().getItemCount());
    }

    @Test
    public void songsRemovedWhileTheLibraryIsOpenLeaveIt() {
        installMediaStore();
        addSong("Harbour", "The Tides", "Open Water", 187000);
        MusicLibraryActivityNew main = startApp();
        RecyclerView songs = loaded(page(main, 0));
        assertTrue(shownTexts(songs).contains("Harbour"));

        // The song's file goes; the loader delivers an empty cursor and closes the shown one.
        app().getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        // The toast marks the empty cursor's arrival; a further idle lets the list drop its
        // adapter.
        idleUntil(() -> "No media to display".equals(ShadowToast.getTextOfLatestToast()));
        idle();

        assertNull(songs.getAdapter()); // as in an empty library: no "Shuffle all" over no songs
    }

    @Test
    public void albumArtShowsThroughTheTransformations() throws Exception {
        installMediaStore();
        File cover = folder.newFile("cover.png");
        // A 64 by 48 PNG, wider than tall, so each transformation's output size can be told apart.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", cover);
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.TITLE, "Harbour");
        song.put(MediaStore.Audio.Media.ARTIST, "The Tides");
        song.put(MediaStore.Audio.Media.ALBUM, "Open Water");
        song.put(MediaStore.Audio.Media.DURATION, 187000);
        song.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/Open Water/Harbour.mp3");
        song.put(MediaStore.Audio.Albums.ALBUM_ART, cover.getPath());
        app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        MusicLibraryActivityNew main = startApp();

        // The circle crops to a 48 by 48 square, the shorter side; the other two keep 64 by 48.
        assertArt(row(loaded(page(main, 0)), 1), R.id.iv_album_art, 48, 48); // circle: cropped square
        assertArt(row(loaded(page(main, 1)), 0), R.id.iv_album_art, 64, 48); // circular cut
        assertArt(row(loaded(page(main, 2)), 0), R.id.imgAlbumArt, 64, 48); // gray scale
    }

    /**
     * Waits for Picasso to put the cover (not the placeholder) into the row's image. Its
     * dispatcher hands finished images on after a delay of the system clock, which moves here.
     */
    private static void assertArt(View row, int imageId, int width, int height) {
        ImageView image = (ImageView) row.findViewById(imageId);
        idleUntil(() -> {
            // Each pass moves the clock 250 ms so Picasso's delayed hand-off can fall due; the
            // loop ends once the drawable has the expected size.
            advance(250);
            Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
            return shown.getWidth() == width && shown.getHeight() == height;
        });
        // The shown bitmap must still be usable, not recycled after being drawn.
        assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
    }
}
