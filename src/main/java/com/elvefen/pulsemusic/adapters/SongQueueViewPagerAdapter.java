/*
 * Supplies one pager page per queued song, inflating song_playback_detail with the title and
 * artist filled in and the loading progress bar hidden. Each page is added to the container when
 * it is instantiated and removed when it is destroyed. The inflated view itself serves as the page
 * key, which is why isViewFromObject compares by identity.
 */
package com.elvefen.pulsemusic.adapters;

import PulseMusic.SongQueueDetails;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvefen.pulsemusic.R;

import java.util.ArrayList;

public class SongQueueViewPagerAdapter extends PagerAdapter {
    private ArrayList<SongQueueDetails> mArrSongQueueModel;
    private Context mContext;

    public SongQueueViewPagerAdapter(Context context, ArrayList<SongQueueDetails> arrSongQueueModel) {
        this.mArrSongQueueModel = arrSongQueueModel;
        this.mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The list is held by reference, so getCount follows its current size. The pager still has
        // to be told through notifyDataSetChanged when that size changes.
        SongQueueDetails songQueueDetails = mArrSongQueueModel.get(position);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.song_playback_detail, container, false);

        ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressMusicLoad);
        TextView txtSongTitle = (TextView) itemView.findViewById(R.id.txtSongTitle);
        TextView txtSongSubtitle = (TextView) itemView.findViewById(R.id.txtSongSubtitle);

        // Set data
        txtSongTitle.setText(songQueueDetails.getSongTitle());
        txtSongSubtitle.setText(songQueueDetails.getArtistName());
        progressBar.setVisibility(View.INVISIBLE);

        // Add the item view to the pager
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the item view from the pager
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return mArrSongQueueModel.size();
    }
}
