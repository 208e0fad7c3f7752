/*
 * Builds the ongoing playback notification and keeps its two RemoteViews layouts, compact and
 * expanded, in step with the current song, play state and queue position. buildNotification must
 * run first: it stores the context and application, creates the broadcast PendingIntents and both
 * layouts, then calls setNotificationContent, setPlayPauseUI and setNextPreviousButtons to fill
 * them. Those three public methods read the same shared fields, so calling them before any build
 * finds those fields still null. Song text comes from MusicUtils.getSongById, and album art comes
 * from the media store's album-art URI, with a bundled image used when the art cannot be loaded.
 */
package com.elvefen.pulsemusic.helper;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.application.PulseApplication;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Song;

import java.io.FileNotFoundException;
import java.io.IOException;

public class NotificationHelper {

	/**
	 * Created on the first getInstance call and reused afterwards, so later update calls change
	 * the views and intents from the most recent buildNotification.
	 */
	private static NotificationHelper mNotificationHelper;
	private PulseApplication mApp;
	private Context mContext;
	/**
	 * The compact layout becomes the notification content; the expanded layout is attached as
	 * bigContentView only on Jelly Bean and later.
	 */
	private RemoteViews mNotificationView, mExpNotificationViews;
	/**
	 * Created in buildNotification and attached to buttons by setPlayPauseUI and
	 * setNextPreviousButtons, which both rely on them being set.
	 */
	private PendingIntent pIntentPlayPause, pIntentNext, pIntentPrevious,
			pIntentStop;
	/**
	 * Also used as the content intent, so tapping the notification body sends this broadcast.
	 */
	PendingIntent pIntentLaunchPlayback;

	public static NotificationHelper getInstance() {
		if (mNotificationHelper == null) {
			mNotificationHelper = new NotificationHelper();
		}
		return mNotificationHelper;
	}

	/**
	 * Creates notification to be displayed
	 * 
	 * @param context
	 * @return Notification
	 */
	public Notification buildNotification(Context context) {
		// Kept for the update methods, which resolve resources and run media store queries through
		// it.
		mContext = context;
		mApp = PulseApplication.getInstance();

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				mContext);

		// Ongoing and not auto-cancelled, so the user cannot swipe it away and tapping it does not
		// dismiss it.
		notificationBuilder.setOngoing(true);
		notificationBuilder.setAutoCancel(false);

		notificationBuilder.setSmallIcon(R.drawable.pulse_notifiation);

		/* Create notification views */
		mNotificationView = new RemoteViews(mContext.getPackageName(),
				R.layout.notification_custom_layout);
		mExpNotificationViews = new RemoteViews(mContext.getPackageName(),
				R.layout.notification_custom_expanded_layout);

		/* Set play/pause button onClick */
		Intent intentPlayPause = new Intent();
		intentPlayPause.setAction(PulseApplication.ACTION_PLAY_PAUSE);
		// All five PendingIntents use request code 0 and flags 0; they stay distinct only because
		// their actions differ, since PendingIntent matching compares the action.
		pIntentPlayPause = PendingIntent.getBroadcast(mContext, 0,
				intentPlayPause, 0);

		/* Set stop button onClick */
		Intent intentStop = new Intent();
		intentStop.setAction(PulseApplication.ACTION_STOP);
		pIntentStop = PendingIntent.getBroadcast(mContext, 0, intentStop, 0);

		/* Set next button onClick */
		Intent intentNext = new Intent();
		intentNext.setAction(PulseApplication.ACTION_NEXT);
		pIntentNext = PendingIntent.getBroadcast(mContext, 0, intentNext, 0);

		/* Set previous button onClick */
		Intent intentPrevious = new Intent();
		intentPrevious.setAction(PulseApplication.ACTION_PREVIOUS);
		pIntentPrevious = PendingIntent.getBroadcast(mContext, 0,
				intentPrevious, 0);

		/* Launch playback view onClick */
		Intent intentLaunchPlayback = new Intent();
		intentLaunchPlayback
				.setAction(PulseApplication.ACTION_LAUNCH_PLAYBACK);
		// Opening the playback view is also a broadcast, so the screen opens only if a receiver
		// handles ACTION_LAUNCH_PLAYBACK.
		pIntentLaunchPlayback = PendingIntent.getBroadcast(mContext, 0,
				intentLaunchPlayback, 0);

		notificationBuilder.setContentIntent(pIntentLaunchPlayback);

		// All three fill the views before setContent and build, so the built notification already
		// shows the song, icon and buttons.
		setNotificationContent();
		setPlayPauseUI();
		setNextPreviousButtons();

		notificationBuilder.setContent(mNotificationView);

		final Notification notification = notificationBuilder.build();

		/* Sets expanded layout of notification */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// bigContentView exists from API 16, hence the version check; this assignment replaces
			// the builder's flags rather than adding to them.
			notification.bigContentView = mExpNotificationViews;
			notification.flags = Notification.FLAG_FOREGROUND_SERVICE
					| Notification.FLAG_NO_CLEAR
					| Notification.FLAG_ONGOING_EVENT;
		}
		return notification;
	}

	/**
	 * Sets the notification UI according to currently playing song.
	 */
	public void setNotificationContent() {
		// getSongById fills the Song only when a music row with this id exists; otherwise the Song
		// keeps whatever its constructor set.
		Song song = MusicUtils.getSongById(mContext, mApp.getCurrentSongId());

		/* Text UI settings */
		mExpNotificationViews.setTextViewText(
				R.id.notification_expanded_base_line_one, song.getTitle());
		mExpNotificationViews.setTextViewText(
				R.id.notification_expanded_base_line_two, song.getArtist());
		mExpNotificationViews.setTextViewText(
				R.id.notification_expanded_base_line_three, song.getAlbum());

		// The compact layout shows only title and artist; the album appears only in the expanded
		// layout.
		mNotificationView.setTextViewText(R.id.notification_base_line_one,
				song.getTitle());
		mNotificationView.setTextViewText(R.id.notification_base_line_two,
				song.getArtist());

		/* Album image settings */
		Bitmap mediaArtBitmap = null;
		try {
			/** Use the album art if there is one, otherwise fall back to the
				default album art image */
			Long albumIdLong;
			albumIdLong = Long.parseLong(song.getAlbumId());
			mediaArtBitmap = MediaStore.Images.Media.getBitmap(
					mContext.getContentResolver(), MusicUtils
							.getMediaArt(albumIdLong));

		} catch (NumberFormatException e1) {
			e1.printStackTrace();
			// Each failure path loads the same bundled placeholder, so a song without art still
			// gets an image.
			mediaArtBitmap = BitmapFactory.decodeResource(
					mContext.getResources(),
					R.drawable.notification_unkown_albumart);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			mediaArtBitmap = BitmapFactory.decodeResource(
					mContext.getResources(),
					R.drawable.notification_unkown_albumart);
		} catch (IOException e) {
			e.printStackTrace();
			mediaArtBitmap = BitmapFactory.decodeResource(
					mContext.getResources(),
					R.drawable.notification_unkown_albumart);
		}

		// The same bitmap object is given to both layouts.
		mExpNotificationViews.setImageViewBitmap(
				R.id.notification_expanded_base_image, mediaArtBitmap);

		mNotificationView.setImageViewBitmap(R.id.notification_base_image,
				mediaArtBitmap);

	}

	/**
	 * Sets UI of play/pause buttons according to music state
	 */
	public void setPlayPauseUI() {
		// Show the pause icon while music is playing, the play icon otherwise
		if (mApp.getMusicService().isMusicStarted()) {
			mNotificationView.setImageViewResource(
					R.id.notification_base_play, R.drawable.pause_icon);
			mExpNotificationViews.setImageViewResource(
					R.id.notification_expanded_base_play,
					R.drawable.pause_icon);
		} else {
			mNotificationView.setImageViewResource(
					R.id.notification_base_play,
					R.drawable.fab_play_icon_red);
			mExpNotificationViews.setImageViewResource(
					R.id.notification_expanded_base_play,
					R.drawable.fab_play_icon_red);
		}

		// The collapse button in both layouts sends ACTION_STOP, and it is re-attached on every
		// play/pause update.
		mExpNotificationViews.setOnClickPendingIntent(
				R.id.notification_expanded_base_collapse, pIntentStop);
		mNotificationView.setOnClickPendingIntent(
				R.id.notification_base_collapse, pIntentStop);

	}

	/**
	 * Sets UI of next/previous buttons
	 */
	public void setNextPreviousButtons() {
		/** If there is only one song in queue, hide previous and next buttons.
			At the beginning of the queue hide previous, at the end hide next,
			otherwise show both, and set their listeners */
		if (mApp.isOnlySongInQueue()) {
			// The single-song check must come first, because a one-song queue is also at both the
			// beginning and the end. If the beginning check ran first, next would be shown for a
			// single song. INVISIBLE keeps the buttons' layout space, so the other views do not
			// shift.
			mExpNotificationViews.setViewVisibility(
					R.id.notification_expanded_base_next, View.INVISIBLE);
			mExpNotificationViews.setViewVisibility(
					R.id.notification_expanded_base_previous, View.INVISIBLE);
			// The play button's click intent is set in every branch here; setPlayPauseUI changes
			// only its icon.
			mExpNotificationViews.setOnClickPendingIntent(
					R.id.notification_expanded_base_play, pIntentPlayPause);

			mNotificationView.setViewVisibility(R.id.notification_base_next,
					View.INVISIBLE);
			mNotificationView.setViewVisibility(
					R.id.notification_base_previous, View.INVISIBLE);
			mNotificationView.setOnClickPendingIntent(
					R.id.notification_base_play, pIntentPlayPause);
		} else if (mApp.isAtBeginningOfQueue()) {
			// First song of a longer queue: previous is hidden, and next is shown and sends
			// ACTION_NEXT.
			mExpNotificationViews.setViewVisibility(
					R.id.notification_expanded_base_previous, View.INVISIBLE);
			mExpNotificationViews.setViewVisibility(
					R.id.notification_expanded_base_next, View.VISIBLE);

			mExpNotificationViews.setOnClickPendingIntent(
					R.id.notification_expanded_base_play, pIntentPlayPause);
			mExpNotificationViews.setOnClickPendingIntent(
					R.id.notification_expanded_base_next, pIntentNext);

			mNotificationView.setViewVisibility(
					R.id.notification_base_previous, View.INVISIBLE);
			mNotificationView
					.setViewVisibility(R.id.notification_base_next, View.VISIBLE);

			mNotificationView.setOnClickPendingIntent(
					R.id.notification_base_play, pIntentPlayPause);
			mNotificationView.setOnClickPendingIntent(
					R.id.notification_base_next, pIntentNext);

		} else if (mApp.isAtEndOfQueue()) {

			// Visibility
			mExpNotificationViews.setViewVisibility(
					R.id.notification_expanded_base_previous, View.VISIBLE);
			// Last song of the queue: next is hidden, and previous is shown and sends
			// ACTION_PREVIOUS.
			mExpNotificationViews.setViewVisibility(
					R.id.notification_expanded_base_next, View.INVISIBLE);

			// OnClick listeners
			mExpNotificationViews.setOnClickPendingIntent(
					R.id.notification_expanded_base_play, pIntentPlayPause);
			mExpNotificationViews.setOnClickPendingIntent(
					R.id.notification_expanded_base_previous, pIntentPrevious);

			mNotificationView.setViewVisibility(
					R.id.notification_base_previous, View.VISIBLE);
			mNotificationView.setViewVisibility(R.id.notification_base_next,
					View.INVISIBLE);

			mNotificationView.setOnClickPendingIntent(
					R.id.notification_base_play, pIntentPlayPause);
			mNotificationView.setOnClickPendingIntent(
					R.id.notification_base_previous, pIntentPrevious);

		} else {
			// Somewhere in the middle of the queue: both buttons are shown, and each is attached
			// to its own broadcast.
			mExpNotificationViews.setViewVisibility(
					R.id.notification_expanded_base_previous, View.VISIBLE);
			mExpNotificationViews.setViewVisibility(
					R.id.notification_expanded_base_next, View.VISIBLE);

			mExpNotificationViews.setOnClickPendingIntent(
					R.id.notification_expanded_base_play, pIntentPlayPause);
			mExpNotificationViews.setOnClickPendingIntent(
					R.id.notification_expanded_base_next, pIntentNext);
			mExpNotificationViews.setOnClickPendingIntent(
					R.id.notification_expanded_base_previous, pIntentPrevious);

			mNotificationView.setViewVisibility(
					R.id.notification_base_previous, View.VISIBLE);
			mNotificationView.setViewVisibility(R.id.notification_base_next,
					View.VISIBLE);

			mNotificationView.setOnClickPendingIntent(
					R.id.notification_base_play, pIntentPlayPause);
			mNotificationView.setOnClickPendingIntent(
					R.id.notification_base_next, pIntentNext);
			mNotificationView.setOnClickPendingIntent(
					R.id.notification_base_previous, pIntentPrevious);

		}
	}

}
