/*
 * Lists a device's rails and lets the user add, change or delete them. onCreate reads device_id,
 * sets up a pull-to-refresh list and requests get_rail_info, whose reply goes to railListHandler.
 * Add and modify open RailSettingsActivity for a result, and any OK result reloads the list.
 * Delete stores the row in selectedIndex and then sends delete_rail. The edit button switches the
 * adapter between normal and edit mode and keeps the mode in its tag.
 */
package com.dramerio.child.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.adapter.RailListAdapter;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.model.RailInfo;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.ui.widget.MyXListView;
import com.dramerio.child.ui.widget.XListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RailListActivity extends BaseActivity implements XListViewListener {

    /**
     * Backing list that railAdapter is given in onCreate; rows are looked up here by the index
     * tags on their buttons.
     */
    List rails = new ArrayList();
    /**
     * -1 when the device_id extra is missing; it is sent as is in get_rail_info and passed to the
     * settings screen.
     */
    private int deviceId;
    private MyXListView railList;
    RailListAdapter railAdapter;
    private ImageView editBtn;
    private ImageView addBtn;

    private Handler railListHandler;
    AdapterView.OnItemClickListener itemClickListener;

    /**
     * Row index of the pending delete; it is -1 until a delete button is tapped.
     */
    int selectedIndex = -1;

    private Handler deleteHandler;

    public RailListActivity() {
        railListHandler = new RailListLoadHandler(this);
        itemClickListener = new RailListItemClickListener(this);
        deleteHandler = new RailListDeleteHandler(this);
    }

    private void deleteRail(int id) {
        Map parameters = new HashMap();
        parameters.put("c", "Device");
        parameters.put("a", "delete_rail");
        parameters.put("rail_id", id + "");
        int requestKey = 20016;
        ApiRequestTask request = new ApiRequestTask(deleteHandler, parameters, requestKey);
        dataManager.execute(request);
    }

    /**
     * A null rail opens the screen for a new rail; otherwise the rail goes in the "rail" extra.
     * The request code 5001 is not checked on return.
     */
    void openRailSettings(RailInfo rail) {
        Intent i = new Intent();
        i.setClass(self, RailSettingsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("device_id", this.deviceId);
        if (rail != null) {
            i.putExtra("rail", rail);
        }
        this.startActivityForResult(i, 5001);
    }

    /**
     * The edit button's tag holds 0 or 1 for the mode. onClick unboxes that tag, so setEditMode
     * must run before the first click, as onCreate ensures. The add button is hidden while in edit
     * mode.
     */
    private void setEditMode(boolean bIsEdit) {
        if (bIsEdit) {
            addBtn.setVisibility(android.view.View.GONE);
            editBtn.setTag(1);
            railAdapter.editMode = true;
            railAdapter.notifyDataSetChanged();
        } else {
            addBtn.setVisibility(android.view.View.VISIBLE);
            editBtn.setTag(0);
            railAdapter.editMode = false;
            railAdapter.notifyDataSetChanged();
        }
    }

    private void loadRails() {
        Map parameters = new HashMap();
        parameters.put("c", "Device");
        parameters.put("a", "get_rail_info");
        parameters.put("device_id", deviceId + "");
        int requestKey = 20014;
        ApiRequestTask request = new ApiRequestTask(railListHandler, parameters, requestKey);
        dataManager.execute(request);
    }

    private void stopRefresh() {
        railList.stopRefresh();
        railList.stopLoadMore();
        railList.setRefreshTime(AppUtils.getCurrentTime());
    }

    @Override
    public void onRefresh() {
        // The list indicator is stopped right after the request is queued, not when the reply
        // arrives.
        loadRails();
        stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Pull-to-load is disabled in onCreate, so this only resets the indicator.
        stopRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the list, whatever the request code.
        if (resultCode == this.RESULT_OK) {
            this.showLoading(this.getString(R.string.dlg_loading));
            RailListActivity.this.loadRails();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int index;
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.add_btn:
                openRailSettings(null);
                break;
            case R.id.edit_btn:
                int tag = (Integer)view.getTag();
                if (tag == 0) {
                    // Edit mode is entered only when there is at least one rail.
                    if (rails.size() != 0) {
                        setEditMode(true);
                    }
                } else {
                    setEditMode(false);
                }
                break;
            case R.id.modify_btn:
                // The modify and delete buttons carry their row index as an Integer tag, which
                // indexes rails.
                index = (Integer)view.getTag();
                openRailSettings((RailInfo) rails.get(index));
                break;
            case R.id.del_btn:
                selectedIndex = (Integer)view.getTag();
                RailListActivity.this.showLoading(getString(R.string.dlg_del_now));
                deleteRail(((RailInfo)rails.get(selectedIndex)).railId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        this.deviceId = intent.getIntExtra("device_id", -1);
        setContentView(R.layout.a_rail_list);

        btnLeft = (TextView) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);

        addBtn = (ImageView) findViewById(R.id.add_btn);
        addBtn.setOnClickListener(this);

        editBtn = (ImageView) findViewById(R.id.edit_btn);
        editBtn.setOnClickListener(this);

        railList = (MyXListView) findViewById(R.id.xListView);
        railList.setPullLoadEnable(false);
        railList.setPullRefreshEnable(true);
        railList.setXListViewListener(this);
        railList.setOnItemClickListener(itemClickListener);
        railAdapter = new RailListAdapter(self, this.rails, this);
        railList.setAdapter(railAdapter);
        this.setEditMode(false);

        this.showLoading(this.getString(R.string.dlg_loading));
        this.loadRails();
    }

}
