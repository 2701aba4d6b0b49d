/*
 * Lets the user pick a device's sync interval from a fixed list and sends it to the server.
 * onCreate reads device_id and sync_rate, builds one FlagResult per interval with the current rate
 * flagged, and binds them to TimeSettingsAdapter. A check tap makes that row the only flagged one
 * and records its value in selectedPeriod; the right button then queues update_sync with
 * syncHandler.
 */
package com.dramerio.child.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.adapter.TimeSettingsAdapter;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.net.RequestManager;
import com.dramerio.child.model.FlagResult;
import com.dramerio.child.ui.widget.MyXListView;
import com.dramerio.child.ui.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TimeSettingsActivity extends BaseActivity {

    private MyXListView listView;
    private TimeSettingsAdapter periodAdapter;
    private int deviceId;

    private List periodItems = new ArrayList();
    /**
     * -1 means nothing is chosen; a row pre-flagged from sync_rate does not set this field, so the
     * user must tap a row before saving.
     */
    int selectedPeriod = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = 0;
        Bundle b = getIntent().getExtras();
        int timeVal;
        // A missing extras bundle makes b.getInt throw, and the catch shows a message and returns
        // before the layout is set; missing keys simply read as 0.
        try {
            deviceId = b.getInt("device_id");
            timeVal = b.getInt("sync_rate");
        } catch (Exception e) {
            ToastUtil.showMessage(this, "信息有误", dismissListener);
            return;
        }
        deviceId = getIntent().getIntExtra("device_id", 0);
        setContentView(R.layout.a_time_settings);
        initViews();
        titleText.setText("时间");
        btnLeft.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(R.drawable.right_drawable);
        btnRight.setText("完成");
        // Intervals use three steps: 10-50 by 10 (5 values), 60-105 by 15 (4 values), 120-570 by
        // 30 (16 values), 25 rows in all. A sync_rate outside this list, such as 0 or 100, leaves
        // every row unflagged.
        for (int ts = 10; ts < 60; ts += 10) {
            if (timeVal == ts) {
                periodItems.add(new FlagResult(true, ts));
            } else {
                periodItems.add(new FlagResult(false, ts));
            }
        }
        for (int ts = 60; ts < 120; ts += 15) {
            if (timeVal == ts) {
                periodItems.add(new FlagResult(true, ts));
            } else {
                periodItems.add(new FlagResult(false, ts));
            }
        }
        for (int ts = 120; ts < 600; ts += 30) {
            if (timeVal == ts) {
                periodItems.add(new FlagResult(true, ts));
            } else {
                periodItems.add(new FlagResult(false, ts));
            }
        }
        periodAdapter = new TimeSettingsAdapter(self, periodItems, this);
        listView = (MyXListView) findViewById(R.id.xListView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        listView.setAdapter(periodAdapter);
    }

    /**
     * Does not pass clicks on to BaseActivity.onClick, so only the cases below are handled.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                if (selectedPeriod != -1) {
                    showLoading(getString(R.string.dlg_submit_now));
                    updateSyncPeriod();
                } else {
                    ToastUtil.showTimedToast(self, "请选择间隔时间",
                            Toast.LENGTH_SHORT);
                }
                break;
            case R.id.check:
                // Clears every flag before setting the tapped one, which keeps exactly one row
                // checked; e.g. tapping position 5 selects 60.
                int position = (Integer) view.getTag();
                for (Iterator iterator = periodItems
                        .iterator(); iterator.hasNext(); ) {
                    ((FlagResult) iterator.next()).flag = false;
                }
                ((FlagResult) periodItems.get(position)).flag = true;
                selectedPeriod = ((FlagResult) periodItems
                        .get(position)).flagValue;
                periodAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Sends selectedPeriod, which onClick ensures is not -1 when this is called.
     */
    private void updateSyncPeriod() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("c", "Device");
        map.put("a", "update_sync");
        map.put("device_id", new StringBuilder().append(deviceId).toString());
        map.put("sync_period", new StringBuilder().append(selectedPeriod)
                .toString());
        RequestManager.getInstance()
                .addTask(new ApiRequestTask(syncHandler, map,
                        20019));
    }

    private Handler syncHandler = new TimeSettingsHandler(this);
}
