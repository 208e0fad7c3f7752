/*
 * Gives list fragments a context, a DatabaseUtils instance and the inflated RecyclerView, set up
 * in onCreate and onCreateView.
 */
package com.elvefen.pulsemusic.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvefen.pulsemusic.R;
import com.elvefen.pulsemusic.databasehelper.DatabaseUtils;

/**
 * A fragment showing one RecyclerView (R.layout.fragment_base_list). Subclasses set its layout
 * manager and adapter from onActivityCreated on.
 */
public class BaseListFragment extends Fragment {

    protected DatabaseUtils mDatabaseUtils;
    protected Context mContext;
    protected RecyclerView mRecyclerview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the host activity, not the application, so it must not be kept past the
        // fragment's life.
        mContext = getActivity();
        mDatabaseUtils = new DatabaseUtils();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);
        mRecyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        return view;
    }
}
