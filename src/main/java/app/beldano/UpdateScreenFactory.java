/*
 * Zero-argument factory lambda whose seven shared instances each produce something for the
 * firmware update screens, chosen by variant. Variant 0 builds the prepare fragment with the
 * device's BLE and classic addresses as arguments. Variants 1 and 2 build the success and
 * in-progress fragments, and 3 to 6 return a view model factory. Callers pick a static instance
 * and call invoke each time a new object is needed.
 */
package app.beldano;

import androidx.lifecycle.ViewModelProvider;

import com.calvovel.ows.features.beldano.UpdateInProgressFragment;
import com.calvovel.ows.features.beldano.UpdatePrepareFragment;
import com.calvovel.ows.features.beldano.UpdateSuccessFragment;

import app.ble.device.BleSession;
import app.ble.device.GattClient;
import app.ble.device.HardwareState;

import app.bluetooth2.ViewModelFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import androidx.core.os.BundleKt;

import kotlin.Pair;

public final class UpdateScreenFactory extends Lambda implements Function0 {
    public static final UpdateScreenFactory IN_PROGRESS;
    public static final UpdateScreenFactory PREPARE;
    public static final UpdateScreenFactory FIRST_VIEW_MODEL_FACTORY;
    public static final UpdateScreenFactory SECOND_VIEW_MODEL_FACTORY;
    public static final UpdateScreenFactory THIRD_VIEW_MODEL_FACTORY;
    public static final UpdateScreenFactory FOURTH_VIEW_MODEL_FACTORY;
    public static final UpdateScreenFactory SUCCESS;
    public final int variant;

    static {
        int i = 0;
        PREPARE = new UpdateScreenFactory(i);
        int i2 = 1;
        SUCCESS = new UpdateScreenFactory(i2);
        IN_PROGRESS = new UpdateScreenFactory(2);
        int i3 = 3;
        FIRST_VIEW_MODEL_FACTORY = new UpdateScreenFactory(i3);
        SECOND_VIEW_MODEL_FACTORY = new UpdateScreenFactory(4);
        THIRD_VIEW_MODEL_FACTORY = new UpdateScreenFactory(5);
        FOURTH_VIEW_MODEL_FACTORY = new UpdateScreenFactory(6);
    }

    public UpdateScreenFactory(int variant) {
        // Arity 0 for the Kotlin Lambda base, matching Function0.invoke().
        super(0);
        this.variant = variant;
    }

    /**
     * Every variant, including 0 to 2 if called directly, gets a new ViewModelFactory(5), so the
     * four view-model-factory instances behave the same.
     */
    public final ViewModelProvider.Factory viewModelFactory() {
        switch (this.variant) {
            case 3:
                return new ViewModelFactory(5);
            case 4:
                return new ViewModelFactory(5);
            case 5:
                return new ViewModelFactory(5);
            default:
                return new ViewModelFactory(5);
        }
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                GattClient client = BleSession.client;
                // requireGatt() is called twice and one address is read from each result. The null
                // checks throw before the fragment is built if either address is missing.
                HardwareState requireGatt = BleSession.requireGatt();
                HardwareState requireGatt2 = BleSession.requireGatt();
                String str = requireGatt.bleMacAddress;
                Intrinsics.checkNotNullParameter(str, "bleAddress");
                String str2 = requireGatt2.clsMacAddress;
                Intrinsics.checkNotNullParameter(str2, "clsAddress");
                UpdatePrepareFragment updatePrepareFragment = new UpdatePrepareFragment();
                // The addresses travel as fragment arguments under the keys bleAddress and
                // clsAddress.
                updatePrepareFragment.setArguments(BundleKt.bundleOf(new Pair("bleAddress", str), new Pair("clsAddress", str2)));
                return updatePrepareFragment;
            case 1:
                return new UpdateSuccessFragment();
            case 2:
                return new UpdateInProgressFragment();
            case 3:
                return viewModelFactory();
            case 4:
                return viewModelFactory();
            case 5:
                return viewModelFactory();
            // Any variant outside 0 to 5, including 6, lands here and also yields a view model
            // factory.
            default:
                return viewModelFactory();
        }
    }
}
