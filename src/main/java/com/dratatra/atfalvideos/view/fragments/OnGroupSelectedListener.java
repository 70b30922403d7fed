/*
 * Receives the group type and the tapped item's text from NavigationFragment.
 */
package com.dratatra.atfalvideos.view.fragments;

/** Implemented by the activity that holds NavigationFragment pages. */
public interface OnGroupSelectedListener {
    void onClick(String groupType, String groupItem);
}
