/*
 * Runs a home-screen card widget that shows the current song and sends taps on its buttons back to
 * itself as broadcasts. onUpdate builds the card from PulseApplication's in-memory queue. With a
 * non-empty queue it shows the title, artist, album art and the play/pause, next, previous, repeat
 * and shuffle buttons; otherwise it shows a placeholder whose only action opens the library.
 * onReceive dispatches on the action of each tap. It drives the running music service or starts
 * playback through PlaybackHelper, rotates the repeat mode stored in preferences, and shuffles or
 * restores the queue. After repeat, shuffle and any unhandled action it redraws by calling
 * onUpdate. The shuffle state lives in two static fields that persist from one broadcast to the
 * next within the process.
 */
package com.elvefen.pulsemusic.widgetprovider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.activities.MusicLibraryActivityNew;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtilsV2;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Song;
import com.elvefen.pulsemusic.musichelpler.helper.PlaybackHelper;
import com.elvefen.pulsemusic.utility.AnalyticsUtils;
import com.elvefen.pulsemusic.utility.PreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;

public class WidgetProviderCard extends AppWidgetProvider {

    /**
     * Drives the shuffle icon and whether a tap shuffles or restores, and is flipped only by
     * ACTION_SHUFFLE. It lives only in memory, so it starts as false again whenever the class is
     * loaded in a new process.
     */
    private static boolean isShuffle = false;
    /**
     * The queue's order from before shuffle was turned on, which turning it off restores.
     */
    private static ArrayList<Integer> unshuffledQueue;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        PulseApplication mApp = PulseApplication.getInstance();

        ComponentName thisWidget = new ComponentName(context, WidgetProviderCard.class);
        if(mApp.getCurrentQueue() != null && mApp.getCurrentQueue().size() != 0) {
            Song song;
            Bitmap albumArt;
            // A current song counts as valid only when the index is not -1 and the id is not 0.
            // Otherwise the card shows the first song id in the queue.
            if(mApp.getCurrentSongIndex() != -1 && mApp.getCurrentSongId() != 0) {
                song = MusicUtils.getSongById(context, mApp.getCurrentSongId());
            } else {
                song = MusicUtils.getSongById(context, mApp.getCurrentQueue().get(0));
            }
            Log.d("QueueFromApp", "onCreateWidget: Albumid:"+song.getAlbumId());
            try {
                // Any exception here, whether from parsing the album id string as a long or from
                // loading the artwork, falls back to the bundled unknown-album-art drawable.
                albumArt = MediaStore.Images.Media.getBitmap(context.getContentResolver(), MusicUtils.getMediaArt(Long.parseLong(song.getAlbumId())));
                // The artwork is scaled to 300x300 before it goes into the RemoteViews, which
                // carry the bitmap to the widget host.
                albumArt = Bitmap.createScaledBitmap(albumArt, 300, 300, true);
            } catch (Exception e){
                e.printStackTrace();
                albumArt = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_unkown_albumart);
            }
            // The same song and bitmap are applied to every placed instance of the widget.
            for(int widgetId:appWidgetIds) {
                Log.d("QueueFromApp", "onUpdate: "+song.getTitle());
                RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                        R.layout.widget_card);

                remoteView.setTextViewText(R.id.tv_title, song.getTitle());
                remoteView.setTextViewText(R.id.tv_subtitle, song.getArtist());
                remoteView.setImageViewBitmap(R.id.iv_album_art, albumArt);
                // The controls are made visible again explicitly, because the empty-queue branch
                // hides them and a RemoteViews update may land on a card that was last drawn
                // hidden.
                remoteView.setViewVisibility(R.id.tv_subtitle, View.VISIBLE);
                remoteView.setViewVisibility(R.id.iv_play_pause, View.VISIBLE);
                remoteView.setViewVisibility(R.id.iv_next, View.VISIBLE);
                remoteView.setViewVisibility(R.id.iv_previous, View.VISIBLE);
                remoteView.setViewVisibility(R.id.iv_repeat, View.VISIBLE);
                remoteView.setViewVisibility(R.id.iv_shuffle, View.VISIBLE);

                // If no service is running, the play/pause image is not set here, so the icon
                // comes from the layout.
                if(mApp.isMusicServiceRunning()) {
                    if (mApp.getMusicService().isMusicStarted()) {
                        remoteView.setImageViewResource(R.id.iv_play_pause, R.drawable.pause);
                    }
                    else {
                        remoteView.setImageViewResource(R.id.iv_play_pause, R.drawable.play);
                    }
                }
                // A repeat mode other than these three constants leaves the repeat icon unset.
                if (mApp.getRepeatMode(context) == PulseApplication.REPEAT_NONE) {
                    remoteView.setImageViewResource(R.id.iv_repeat, R.drawable.repeat_off);
                } else if (mApp.getRepeatMode(context) == PulseApplication.REPEAT_ALL) {
                    remoteView.setImageViewResource(R.id.iv_repeat, R.drawable.repeat_on);
                } else if (mApp.getRepeatMode(context) == PulseApplication.REPEAT_ONE) {
                    remoteView.setImageViewResource(R.id.iv_repeat, R.drawable.repeat_single_on);
                }
                if (isShuffle) {
                    remoteView.setImageViewResource(R.id.iv_shuffle, R.drawable.shuffle_on);
                } else {
                    remoteView.setImageViewResource(R.id.iv_shuffle, R.drawable.shuffle_off);
                }
                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(widgetId, remoteView);
                // Each button gets an explicit intent aimed back at this provider, so the tap
                // arrives in onReceive carrying the action that identifies the button.
                Intent intentNext = new Intent(context, WidgetProviderCard.class);
                intentNext.setAction(PulseApplication.ACTION_NEXT);
                intentNext.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                // All the PendingIntents share request code 0, but they stay distinct because
                // intent matching compares actions. FLAG_UPDATE_CURRENT only refreshes the extras,
                // here the widget ids, of an existing intent with the same action.
                PendingIntent pIntentNext = PendingIntent.getBroadcast(context, 0,
                        intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.iv_next, pIntentNext);
                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(widgetId, remoteView);
                Intent intentPrevious = new Intent(context, WidgetProviderCard.class);
                intentPrevious.setAction(PulseApplication.ACTION_PREVIOUS);
                intentPrevious.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                PendingIntent pIntentPrevious = PendingIntent.getBroadcast(context, 0,
                        intentPrevious, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.iv_previous, pIntentPrevious);
                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(widgetId, remoteView);
                Intent intentPlayPause = new Intent(context, WidgetProviderCard.class);
                intentPlayPause.setAction(PulseApplication.ACTION_PLAY_PAUSE);
                intentPlayPause.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                PendingIntent pIntentPlayPause = PendingIntent.getBroadcast(context, 0,
                        intentPlayPause, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.iv_play_pause, pIntentPlayPause);
                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(widgetId, remoteView);
                Intent intentLaunchPlayback = new Intent(context, WidgetProviderCard.class);
                intentLaunchPlayback.setAction(PulseApplication.ACTION_LAUNCH_PLAYBACK);
                intentLaunchPlayback.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                PendingIntent pIntentLaunchPlayback = PendingIntent.getBroadcast(context, 0,
                        intentLaunchPlayback, PendingIntent.FLAG_UPDATE_CURRENT);
                // A tap anywhere on the card itself, outside the buttons, opens the library
                // activity.
                remoteView.setOnClickPendingIntent(R.id.ll_widget_card, pIntentLaunchPlayback);
                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(widgetId, remoteView);
                Intent intentRepeat = new Intent(context, WidgetProviderCard.class);
                intentRepeat.setAction(PulseApplication.ACTION_REPEAT);
                intentRepeat.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                PendingIntent pIntentRepeat = PendingIntent.getBroadcast(context, 0,
                        intentRepeat, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.iv_repeat, pIntentRepeat);
                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(widgetId, remoteView);
                Intent intentShuffle = new Intent(context, WidgetProviderCard.class);
                intentShuffle.setAction(PulseApplication.ACTION_SHUFFLE);
                intentShuffle.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                PendingIntent pIntentShuffle = PendingIntent.getBroadcast(context, 0,
                        intentShuffle, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.iv_shuffle, pIntentShuffle);
                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(widgetId, remoteView);
            }
        } else {
            // With an empty or null queue there is no song to show, so the card falls back to the
            // app title and the placeholder art.
            for(int widgetId:appWidgetIds) {
                RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                        R.layout.widget_card);
                remoteView.setTextViewText(R.id.tv_title, "Pulse Music");
                remoteView.setImageViewResource(R.id.iv_album_art, R.drawable.notification_unkown_albumart);
                // Every control is hidden, so the whole-card launch intent set below is the only
                // action left.
                remoteView.setViewVisibility(R.id.tv_subtitle, View.GONE);
                remoteView.setViewVisibility(R.id.iv_play_pause, View.GONE);
                remoteView.setViewVisibility(R.id.iv_next, View.GONE);
                remoteView.setViewVisibility(R.id.iv_previous, View.GONE);
                remoteView.setViewVisibility(R.id.iv_repeat, View.GONE);
                remoteView.setViewVisibility(R.id.iv_shuffle, View.GONE);
                Intent intentLaunchPlayback = new Intent(context, WidgetProviderCard.class);
                intentLaunchPlayback.setAction(PulseApplication.ACTION_LAUNCH_PLAYBACK);
                intentLaunchPlayback.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                PendingIntent pIntentLaunchPlayback = PendingIntent.getBroadcast(context, 0,
                        intentLaunchPlayback, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteView.setOnClickPendingIntent(R.id.ll_widget_card, pIntentLaunchPlayback);
                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(widgetId, remoteView);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the framework's standard widget broadcasts, such as the update
        // broadcast, to onUpdate. The custom actions below it does not recognise.
        super.onReceive(context, intent);
        PulseApplication mApp = PulseApplication.getInstance();
        // A new PlaybackHelper is created for each broadcast, and it is used only when no music
        // service is running.
        PlaybackHelper playBackHelper = new PlaybackHelper();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, WidgetProviderCard.class);
        // These are the ids of every placed instance of this widget, used for the redraws below.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        switch (intent.getAction()) {
            case PulseApplication.ACTION_PLAY_PAUSE:
                // With no running service, playback is started from the stored index and playlist,
                // or at index 0 (the song the card shows) without a valid current song. Otherwise
                // the running service toggles its state.
                if(!mApp.isMusicServiceRunning()) {
                    playBackHelper.initPlayback(context, null, mApp.getCurrentSongIndex() != -1 && mApp.getCurrentSongId() != 0 ? mApp.getCurrentSongIndex() : 0, mApp.getCurrentPlaylistId(context), false, null);
                    AnalyticsUtils.sendEvent(context.getString(R.string.event_category_widget),
                            context.getString(R.string.event_action_play), true);
                } else {
                    // The analytics event is chosen from the state before the toggle, so a tap
                    // while music is playing is recorded as a pause.
                    if(mApp.getMusicService().isMusicStarted()) {
                        AnalyticsUtils.sendEvent(context.getString(R.string.event_category_widget),
                                context.getString(R.string.event_action_pause), true);
                    } else {
                        AnalyticsUtils.sendEvent(context.getString(R.string.event_category_widget),
                                context.getString(R.string.event_action_play), true);
                    }
                    mApp.getMusicService().toggleMediaPlayerState();
                }
                break;
            case PulseApplication.ACTION_NEXT:
                if(!mApp.isMusicServiceRunning()) {
                    if(mApp.getCurrentSongIndex() != -1 && mApp.getCurrentSongId() != 0) {
                        // The next-index step runs before initPlayback reads getCurrentSongIndex,
                        // so playback starts at the index that step leaves.
                        mApp.determineNextSongIndex(context, false);
                        playBackHelper.initPlayback(context, null, mApp.getCurrentSongIndex(), mApp.getCurrentPlaylistId(context), false, null);
                    } else {
                        // With no valid current song, playback starts at index 0, the song the
                        // card shows in that case.
                        playBackHelper.initPlayback(context, null, 0, mApp.getCurrentPlaylistId(context), false, null);
                    }
                } else {
                    mApp.getMusicService().skipToNextTrack();
                }
                // The next event is sent on every path through this case, whether or not the
                // service was running.
                AnalyticsUtils.sendEvent(context.getString(R.string.event_category_widget),
                        context.getString(R.string.event_action_next), true);
                break;
            case PulseApplication.ACTION_PREVIOUS:
                if(!mApp.isMusicServiceRunning()) {
                    if(mApp.getCurrentSongIndex() != -1 && mApp.getCurrentSongId() != 0) {
                        // This mirrors the next case: the previous-index step runs first, then
                        // playback starts at the resulting index.
                        mApp.determinePreviousSongIndex(context, false);
                        playBackHelper.initPlayback(context, null, mApp.getCurrentSongIndex(), mApp.getCurrentPlaylistId(context), false, null);
                    } else {
                        playBackHelper.initPlayback(context, null, 0, mApp.getCurrentPlaylistId(context), false, null);
                    }
                } else {
                    mApp.getMusicService().skipToPreviousTrack();
                }
                AnalyticsUtils.sendEvent(context.getString(R.string.event_category_widget),
                        context.getString(R.string.event_action_previous), true);
                break;
            case PulseApplication.ACTION_LAUNCH_PLAYBACK:
                Intent launchIntent = new Intent(context, MusicLibraryActivityNew.class);
                // NEW_TASK is needed because a broadcast receiver's Context is not an activity and
                // cannot start one into an existing task.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
                break;
            case PulseApplication.ACTION_REPEAT:
                // The repeat mode cycles NONE to ALL to ONE and back to NONE. Each branch reads
                // the mode again, and an unrecognised value matches no branch and stays unchanged.
                if (mApp.getRepeatMode(context) == PulseApplication.REPEAT_NONE) {
                    PreferencesUtil.getInstance().setRepeatMode(context, PulseApplication.REPEAT_ALL);
                    AnalyticsUtils.sendEvent(context.getString(R.string.event_category_widget),
                            context.getString(R.string.event_action_repeat),
                            context.getString(R.string.event_label_repeat_all));
                } else if (mApp.getRepeatMode(context) == PulseApplication.REPEAT_ALL) {
                    PreferencesUtil.getInstance().setRepeatMode(context, PulseApplication.REPEAT_ONE);
                    AnalyticsUtils.sendEvent(context.getString(R.string.event_category_widget),
                            context.getString(R.string.event_action_repeat),
                            context.getString(R.string.event_label_repeat_one));
                } else if (mApp.getRepeatMode(context) == PulseApplication.REPEAT_ONE) {
                    PreferencesUtil.getInstance().setRepeatMode(context,
                            PulseApplication.REPEAT_NONE);
                    AnalyticsUtils.sendEvent(context.getString(R.string.event_category_widget),
                            context.getString(R.string.event_action_repeat),
                            context.getString(R.string.event_label_repeat_none));
                }
                // The card is redrawn so the repeat icon reflects the mode just written.
                if (appWidgetIds != null && appWidgetIds.length > 0) {
                    onUpdate(context, appWidgetManager, appWidgetIds);
                }
                break;
            case PulseApplication.ACTION_SHUFFLE:
                ArrayList<Integer> queue = mApp.getCurrentQueue();
                // When the in-memory queue is empty, the queue stored in the database is used
                // instead. If that is empty too, the tap does nothing and isShuffle stays as it
                // was.
                if(queue == null || queue.size() == 0) {
                    DatabaseUtilsV2 databaseUtilsV2 = new DatabaseUtilsV2(context);
                    queue = databaseUtilsV2.retrieveQueue();
                }
                if(queue != null && queue.size() != 0) {
                    if (!isShuffle) {
                        // The copy is taken before shuffling because Collections.shuffle reorders
                        // the list in place, and that list may be the application's own queue
                        // object.
                        unshuffledQueue = new ArrayList<>(queue);
                        Collections.shuffle(queue);
                    } else {
                        // The songs go back to their order from before the shuffle; songs queued
                        // since then follow in their own order.
                        ArrayList<Integer> rest = new ArrayList<>(queue);
                        queue = new ArrayList<>();
                        // This loop relies on unshuffledQueue having been set, which holds because
                        // isShuffle only becomes true on a pass that has just assigned it.
                        for (Integer songId : unshuffledQueue) {
                            // Because songId is an Integer, this calls remove(Object), not
                            // remove(int index), and deletes one matching occurrence. Example: the
                            // original order is [5,7,9], the shuffled queue is [9,5,7,11] with 11
                            // added later, the rebuilt list is [5,7,9], and rest ends as [11],
                            // giving [5,7,9,11].
                            if (rest.remove(songId)) {
                                queue.add(songId);
                            }
                        }
                        queue.addAll(rest);
                    }
                    mApp.createQueue(queue, null);
                    // The current song id is looked up in the new queue, and a song no longer in
                    // the queue yields -1, which leaves the index untouched.
                    int currentSongId = mApp.getCurrentSongId();
                    int songPos = mApp.getCurrentQueue().indexOf(currentSongId);
                    // Keep the current song at the top of the shuffled queue, or at its place in
                    // the restored one
                    if (songPos != -1 && !isShuffle) {
                        // Example: the shuffled queue is [9,5,7] and the current song is 7 at
                        // position 2. The remove by index gives [9,5], inserting at the front
                        // gives [7,9,5], and the index becomes 0.
                        mApp.getCurrentQueue().remove(songPos);
                        mApp.getCurrentQueue().add(0, currentSongId);
                        mApp.setCurrentSongIndex(0);
                    } else if (songPos != -1) {
                        // On restore, the current index follows the song to its position in the
                        // restored order.
                        mApp.setCurrentSongIndex(songPos);
                    }
                    // A tap shuffles the queue or restores its order. This flag also selects which
                    // shuffle icon onUpdate draws.
                    isShuffle = !isShuffle;
                    AnalyticsUtils.sendEvent(context.getString(R.string.event_category_widget),
                            context.getString(R.string.event_action_shuffle), true);
                    // The card is redrawn only after isShuffle has flipped, so onUpdate draws the
                    // new shuffle icon.
                    if (appWidgetIds != null && appWidgetIds.length > 0) {
                        onUpdate(context, appWidgetManager, appWidgetIds);
                    }
                }
                break;
            default:
                // Any other action, including the framework's update broadcast, ends in a redraw
                // of every placed instance.
                if (appWidgetIds != null && appWidgetIds.length > 0) {
                    onUpdate(context, appWidgetManager, appWidgetIds);
                }
                break;
        }
    }

}
