/*
 * Supplies the rows of a list of playlists: each row is a CheckedTextView inflated from
 * view_playlist_child, and its text is the name of the PlaylistModel at that position in the list
 * handed to the constructor.
 */
package com.elvefen.pulsemusic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.databasehelper.Model.PlaylistModel;

import java.util.List;

public class ViewPlaylistAdapter extends ArrayAdapter<PlaylistModel> {

    private List<PlaylistModel> mListPlaylist;
    private Context mContext;

    public ViewPlaylistAdapter(Context context, int resource, List<PlaylistModel> list) {
        super(context, resource, list);
        mContext = context;
        mListPlaylist = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder = new ViewHolder();
        if (v == null) {
            v = LayoutInflater.from(mContext)
                    .inflate(R.layout.view_playlist_child, null);
            viewHolder.checkedTextView = (CheckedTextView) v.findViewById(R.id.checkedTextView);
            v.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) v.getTag();
        viewHolder.checkedTextView.setText(mListPlaylist.get(position).getName());
        return v;
    }

    protected static class ViewHolder {
        protected CheckedTextView checkedTextView;
    }
}
