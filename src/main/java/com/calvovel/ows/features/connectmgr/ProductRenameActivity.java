/*
 * Sets up the earbud rename screen. The three lazy values are resolved on first read; initView
 * puts the value of deviceNameLazy into the edit field and the model's full name into the
 * suggestion line. Input passes a prefix filter and then a byte-length filter, and a watcher keeps
 * the byte counter current. The four click targets share ProductRenameClickListener, told apart by
 * an index. observeState follows BleSession.mainChannel with the activity as lifecycle owner.
 */
package com.calvovel.ows.features.connectmgr;

import android.text.InputFilter;

import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewKt;

import app.audioeffect.ByteLengthFilter;
import app.audioeffect.CallbackDispatcher;
import app.ble.device.BleSession;
import app.bluetooth2.DeviceModel;
import app.connectmgr.handlers.ConfigProvider;
import app.connectmgr.handlers.DevicePrefixInputFilter;
import app.connectmgr.handlers.ProductRenameClickListener;
import app.connectmgr.handlers.WindowInsetsPaddingListener;
import app.datastore.SwitchTask;

import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityProductRenameBinding;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

/**
 * Renames the connected earbuds; the name keeps its fixed prefix, and the model's full name can be
 * filled in as a suggestion.
 */
public final class ProductRenameActivity extends BaseActivity<ActivityProductRenameBinding> {
    public static final int RENAME_NONE = 0;
    public final Lazy productModel;
    public final Lazy deviceNameLazy;
    public final Lazy insetsHelper;

    public ProductRenameActivity() {
        this.productModel = LazyKt.lazy(ConfigProvider.FULL_NAME);
        this.deviceNameLazy = LazyKt.lazy(ConfigProvider.DEVICE_NAME);
        this.insetsHelper = LazyKt.lazy(new SwitchTask(8, this));
    }

    @Override
    public void initView() {
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().getRoot(), new WindowInsetsPaddingListener());
        // Every click target gets a ProductRenameClickListener holding this activity; the index (0
        // here, then 2, 1 and 3 below) selects which handler runs.
        getBinding().toolbar.setNavigationOnClickListener(new ProductRenameClickListener(this, 0));
        // The name keeps its prefix and fits the earbuds' 30 UTF-8 bytes (SetBleName's payload).
        ByteLengthFilter lengthFilter = new ByteLengthFilter(30, 1);
        // Android runs input filters in array order, so the length filter measures the text as the
        // prefix filter left it.
        getBinding().renameEdit.setFilters(new InputFilter[]{new DevicePrefixInputFilter(), lengthFilter});
        // The counter shows the name's bytes as the filter counts them, against its limit.
        TextViewKt.doAfterTextChanged(getBinding().renameEdit, text -> {
            getBinding().inputLengthText.setText(ByteLengthFilter.utf8Length(String.valueOf(text)) + "/" + lengthFilter.maxLength);
            return Unit.INSTANCE;
        });
        // The watcher is installed before this setText, so the counter already shows the initial
        // name. The text also passes both filters on the way in; a name of ten CJK characters, for
        // example, counts as 30 UTF-8 bytes.
        getBinding().renameEdit.setText((String) this.deviceNameLazy.getValue());
        getBinding().renameSuggestionText.setText(((DeviceModel) this.productModel.getValue()).getFullName());
        getBinding().renameSuggestionText.setOnClickListener(new ProductRenameClickListener(this, 2));
        getBinding().renameStartButton.setOnClickListener(new ProductRenameClickListener(this, 1));
        getBinding().renameMaskView.setOnClickListener(new ProductRenameClickListener(this, 3));
    }

    @Override
    public void observeState() {
        BleSession.mainChannel.observe(this, new CallbackDispatcher(5, this));
    }
}
