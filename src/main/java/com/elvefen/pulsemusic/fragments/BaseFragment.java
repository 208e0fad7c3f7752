/*
 * Empty support-library Fragment subclass that other fragments can extend as a shared base.
 */
package com.elvefen.pulsemusic.fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
