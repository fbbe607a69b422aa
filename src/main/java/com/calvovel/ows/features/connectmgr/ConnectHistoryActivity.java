/*
 * Shows the records in a RecyclerView through historyAdapter and toggles between viewing and
 * editing. initView wires the toolbar and the three buttons to one click-listener class, told
 * apart by index. It starts outside edit mode and observes the session's device state, so each new
 * state refills the list.
 */
package com.calvovel.ows.features.connectmgr;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.audioeffect.CallbackDispatcher;
import app.ble.device.BleSession;
import app.connectmgr.handlers.ConnectHistoryClickListener;
import app.devices.ConnectHistoryAdapter;
import app.devices.HistoryItem;
import app.devices.HistoryView;

import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityConnectHistoryBinding;

/**
 * The earbuds' own list of connection records. In edit mode the rows can be checked and the
 * checked ones deleted on the earbuds.
 */
public final class ConnectHistoryActivity extends BaseActivity<ActivityConnectHistoryBinding> implements HistoryView {
    public final ConnectHistoryAdapter historyAdapter = new ConnectHistoryAdapter();

    @Override
    public void initView() {
        getBinding().toolbar.setNavigationOnClickListener(new ConnectHistoryClickListener(this, 3));
        getBinding().deleteManager.setOnClickListener(new ConnectHistoryClickListener(this, 0));
        getBinding().deleteCancel.setOnClickListener(new ConnectHistoryClickListener(this, 1));
        getBinding().deleteHistory.setOnClickListener(new ConnectHistoryClickListener(this, 2));
        // The activity itself is the adapter's listener, through the HistoryView interface it
        // implements.
        this.historyAdapter.setListener(this);
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getBinding().recyclerView.setAdapter(this.historyAdapter);
        setEditMode(false);
        // The records come with each device state.
        BleSession.mainChannel.observe(this, new CallbackDispatcher(2, this));
    }

    /**
     * Edit mode shows the check marks and the cancel and delete buttons; leaving it unchecks every
     * row. Delete is enabled only while a row is checked.
     */
    public final void setEditMode(boolean editMode) {
        this.historyAdapter.setSelectionMode(editMode);
        // Only leaving edit mode clears the flags; entering keeps whatever rows were already
        // checked.
        if (!editMode) {
            for (HistoryItem item : this.historyAdapter.getItems()) {
                item.selected = false;
            }
        }
        // A full rebind, since the mode and possibly every row's flag have changed.
        this.historyAdapter.notifyDataSetChanged();
        getBinding().deleteManager.setVisibility(editMode ? View.GONE : View.VISIBLE);
        getBinding().deleteCancel.setVisibility(editMode ? View.VISIBLE : View.GONE);
        getBinding().deleteHistory.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Recomputed on both paths. Entering with no row checked shows delete disabled, and after
        // leaving nothing is checked, so the hidden button is disabled too.
        getBinding().deleteHistory.setEnabled(!this.historyAdapter.getCheckedItems().isEmpty());
    }
}
