/*
 * Builds its ListView afresh in each onCreateView, reading the group type back from the arguments
 * set by newInstance. No layout file is used. The click handler captures both the type and the
 * array, so a tap reports exactly the text shown at that position.
 */
package com.dratatra.atfalvideos.view.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the items of one group type, from the string array named after it, and hands a tapped item
 * to the activity as OnGroupSelectedListener.onClick(type, item).
 */
public class NavigationFragment extends Fragment {
    private static final String GROUP_TYPE = "grouptype";

    public static NavigationFragment newInstance(String groupType) {
        NavigationFragment fragment = new NavigationFragment();
        Bundle args = new Bundle();
        args.putString(GROUP_TYPE, groupType);
        // Arguments are kept when the system recreates the fragment, so the group type survives.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String groupType = getArguments().getString(GROUP_TYPE);
        // getIdentifier gives 0 when no array has that name, and getStringArray then throws
        // Resources.NotFoundException.
        final String[] items = getResources().getStringArray(
                getResources().getIdentifier(groupType, "array", getActivity().getPackageName()));
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The hosting activity must implement OnGroupSelectedListener, or the cast throws
            // ClassCastException on the first tap.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((OnGroupSelectedListener) getActivity()).onClick(groupType, items[position]);
            }
        });
        return list;
    }
}
