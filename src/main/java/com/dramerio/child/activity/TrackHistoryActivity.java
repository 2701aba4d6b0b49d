/*
 * Shows a pull list of track history entries, backed by historyList through TrackListAdapter.
 * Refresh and load-more only close the pull indicators and stamp the time; item taps go to
 * TrackHistoryItemListener, which is given this activity. Navigation helpers open the main,
 * date-track and find-password screens, each with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.dramerio.child.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dramerio.child.R;
import com.dramerio.child.adapter.TrackListAdapter;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.ui.widget.MyXListView;
import com.dramerio.child.ui.widget.XListViewListener;

import java.util.ArrayList;
import java.util.List;

public class TrackHistoryActivity extends BaseActivity implements
        XListViewListener {

    private MyXListView listView;

    private List historyList = new ArrayList();

    private TrackListAdapter historyAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_track_history);

        initViews();
        titleText.setText("历史足迹");
        btnLeft.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(R.drawable.right_drawable);
        btnRight.setText("登录");
        // The right button is labelled and styled but hidden, though a click on it still maps to
        // goMain.
        btnRight.setVisibility(View.INVISIBLE);

        listView = (MyXListView) findViewById(R.id.xListView);
        historyAdapter = new TrackListAdapter(self, historyList);
        listView.setAdapter(historyAdapter);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(this.itemClickListener);

    }

    private void goMain() {
        Intent intent = new Intent();
        intent.setClass(self, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Copies all extras of this activity's intent into the new one, so DateTrackActivity receives
     * whatever this screen was started with.
     */
    final void goDateTrack() {
        Intent intent = new Intent();
        intent.setClass(self, DateTrackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(getIntent());
        startActivity(intent);
    }

    private void goFindPwd() {
        Intent intent = new Intent();
        intent.setClass(self, FindPwdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Stops both indicators without loading anything, then records the current time as the refresh
     * time.
     */
    private void refreshList() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getCurrentTime());
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    @Override
    public void onLoadMore() {
        refreshList();
    }

    AdapterView.OnItemClickListener itemClickListener = new TrackHistoryItemListener(this);

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_right:
                goMain();
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.get_pwd_txt:
                goFindPwd();
                break;
        }
    }
}
