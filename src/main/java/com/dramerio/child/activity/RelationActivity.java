/*
 * Lists the bindings of one device and lets the user remove them. The device id comes from the
 * launching intent, and the bind_list request is sent on start and on each pull-to-refresh, with
 * its reply going to bindListHandler. Tapping an unbind entry saves its position and bind id and
 * asks for confirmation; on yes, unbind_device is queued with unbindHandler. Leaving through the
 * left button returns the current number of bindings as the result.
 */
package com.dramerio.child.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dramerio.child.R;
import com.dramerio.child.adapter.RelationListAdapter;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.net.RequestManager;
import com.dramerio.child.model.RelationInfo;
import com.dramerio.child.ui.widget.MyXListView;
import com.dramerio.child.ui.widget.XListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationActivity extends BaseActivity implements XListViewListener {

    private MyXListView listView;
    /**
     * The same list object is handed to RelationListAdapter and is also read by onClick and by the
     * bind_count result; it holds RelationInfo items.
     */
    List bindList = new ArrayList();
    /**
     * Stays -1 until an unbind entry is tapped, then holds the position taken from that view's
     * tag.
     */
    int selectedPosition = -1;
    RelationListAdapter bindAdapter;

    /**
     * deviceId stays 0 when the intent has no extras; bindId is set on an unbind tap and used when
     * the user confirms.
     */
    private int deviceId, bindId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_relation_list);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            deviceId = extras.getInt("device_id");
        }
        initViews();

        btnRight.setVisibility(View.INVISIBLE);
        titleText.setText(getString(R.string.title_txt_relation));

        listView = (MyXListView) findViewById(R.id.xListView);
        // Only pull-to-refresh is enabled, so onLoadMore has no work to do.
        listView.setPullLoadEnable(false);

        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        bindAdapter = new RelationListAdapter(this.self, bindList, this);
        listView.setAdapter(bindAdapter);
        showLoading(getString(R.string.dlg_loading));
        loadBindList(deviceId);
    }

    private void loadBindList(int deviceId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("c", "Device");
        map.put("a", "bind_list");
        map.put("device_id", new StringBuilder().append(deviceId).toString());
        RequestManager.getInstance().addTask(new ApiRequestTask(bindListHandler, map, 20030));
    }

    private Handler bindListHandler = new RelationLoadHandler(this);

    private void unbindDevice(int bindId) {
        showLoading(getString(R.string.dlg_loading));
        Map<String, String> map = new HashMap<String, String>();
        map.put("c", "Device");
        map.put("a", "unbind_device");
        map.put("bind_id", new StringBuilder().append(bindId).toString());
        RequestManager.getInstance().addTask(new ApiRequestTask(unbindHandler, map, 20024));
    }

    private Handler unbindHandler = new RelationDeleteHandler(this);

    /**
     * Ends both pull indicators and stamps the current time as the last refresh time.
     */
    final void refreshList() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(AppUtils.getCurrentTime());
    }

    @Override
    public void onRefresh() {
        loadBindList(deviceId);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.unbind_txt:
                // The row view's tag must be an Integer position inside bindList, or the cast or
                // get fails.
                selectedPosition = (Integer) view.getTag();
                bindId = ((RelationInfo) bindList
                        .get(selectedPosition)).bindId;
                showMessageDialog("确定要取消绑定吗？");
                break;
            case R.id.yes_btn:
                dismissMessageDialog();
                // Uses the bindId saved on the earlier unbind tap, so yes acts only on the entry
                // that opened the dialog.
                unbindDevice(bindId);
                break;
            case R.id.no_btn:
                dismissMessageDialog();
                break;
            case R.id.btn_left:
                Bundle bundle = new Bundle();
                // The count is the list size at exit, e.g. 3 after loading three bindings; it is
                // added to the original intent and returned with RESULT_OK.
                bundle.putInt("bind_count", bindList.size());
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
                break;
        }

    }
}
