/*
 * Shows one page per song id, each page filled with the song's title and artist. instantiateItem
 * fetches the song for the id at that position, adds its page to the container and returns the
 * page view itself as the page key. That is why isViewFromObject compares by identity and
 * destroyItem removes that same object. The id list is kept as passed in, so its size sets the
 * page count.
 */
package com.elvefen.pulsemusic.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.mediastorehelper.MusicUtils;
import com.elvefen.pulsemusic.mediastorehelper.model.Song;

import java.util.ArrayList;

public class PlaybackPagerAdapter extends PagerAdapter {
    private ArrayList<Integer> songIds;
    private Context mContext;
    public PlaybackPagerAdapter(Context mContext, ArrayList<Integer> songIds) {
        this.songIds = songIds;
        this.mContext = mContext;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The song is looked up on every instantiation, and nothing is cached between pages.
        Song song = MusicUtils.getSongById(mContext, songIds.get(position).intValue());
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pageView = inflater.inflate(R.layout.song_playback_detail, container, false);
        ProgressBar musicLoadBar = (ProgressBar) pageView.findViewById(R.id.progressMusicLoad);
        TextView txtSongTitle = (TextView) pageView.findViewById(R.id.txtSongTitle);
        TextView txtSongSubtitle = (TextView) pageView.findViewById(R.id.txtSongSubtitle);
        txtSongTitle.setText(song.getTitle());
        txtSongSubtitle.setText(song.getArtist());
        musicLoadBar.setVisibility(View.INVISIBLE);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is cast to LinearLayout, so the page layout's root must be a LinearLayout or
        // this cast throws.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return songIds.size();
    }
}
