/*
 * Forwards a tap on any row to the activity's goDateTrack, ignoring the row, position and id
 * tapped.
 */
package com.dramerio.child.activity;

import android.view.View;
import android.widget.AdapterView;

class TrackHistoryItemListener implements AdapterView.OnItemClickListener {
    final TrackHistoryActivity owner;

    TrackHistoryItemListener(TrackHistoryActivity trackHistoryActivity) {
        this.owner = trackHistoryActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.owner.goDateTrack();
    }
}
