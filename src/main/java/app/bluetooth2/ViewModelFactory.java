/*
 * Builds one of ten view model types, chosen by the int factoryKind rather than by the requested
 * class. create() ignores modelClass and casts its product to T without checking. A caller that
 * pairs a kind with the wrong class therefore gets a ClassCastException where the result is used.
 * Most kinds take the Application from the CreationExtras and wrap it in newly built collaborators
 * such as scan controllers, stores, repositories and API clients. Nothing is cached, so each
 * create() call builds a new set of dependencies.
 */
package app.bluetooth2;

import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.SavedStateHandleSupport;

import app.fota4.ContextHolder;
import app.fota4.FirmwareRepository;
import app.fota5.AirflowType;
import app.fota5.FirmwareUpdateViewModel;
import app.headset.HeadsetScanViewModel;
import app.headset.HeadsetViewModel;
import app.feedback.viewmodel.AppUpdateViewModel;
import app.feedback.viewmodel.FeedbackViewModel;
import app.feedback.viewmodel.SettingsViewModel;
import app.remote.FirmwareApiClient;
import app.remote.MainApiClient;
import app.remote.PortalApiClient;
import app.settings.MainSettingsRepository;
import app.settings.SettingsRepository;
import app.settings.SettingsStore;
import app.steps.DataViewModel;
import app.bluetooth3.EqSessionController;
import lorvirio.SterilizationStore;
import lorvirio.SterilizationViewModel;
import app.scan.ScanController;
import app.fota.flow.FirmwareFlowFactory;
import app.domain.SettingsUseCase;
import app.domain.UpdateManager;

import java.io.Serializable;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    // Selects which view model create() builds
    public int factoryKind;

    /**
     * The default kind is 9, which falls through to the default branch and builds a
     * SettingsViewModel.
     */
    public ViewModelFactory() {
        this(9);
        this.factoryKind = 9;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras map) {
        // Every kind except 8 needs the Application stored under this key in the extras. Kinds 0
        // and 2 pass it to checkNotNull, and the others throw IllegalArgumentException when it is
        // missing.
        CreationExtras.Key<Application> key = ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY;
        switch (this.factoryKind) {
            case 0:
                Object applicationObj = map.get(key);
                Intrinsics.checkNotNull(applicationObj);
                // The ScanController is given 11 here, as in kinds 1, 2 and 5. Only kind 6 passes
                // 12.
                ScanController scanController = new ScanController((Application) applicationObj, 11);
                return (T) new DeviceViewModel(scanController);
            case 1:
                Object applicationObj2 = map.get(key);
                if (applicationObj2 == null) {
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
                Application application = (Application) applicationObj2;
                ScanController scanController2 = new ScanController(application, 11);
                return (T) new HeadsetScanViewModel(scanController2);
            case 2:
                Object applicationObj3 = map.get(key);
                Intrinsics.checkNotNull(applicationObj3);
                ScanController headsetClient = new ScanController((Application) applicationObj3, 11);
                return (T) new HeadsetViewModel(headsetClient);
            case 3:
                Object applicationObj4 = map.get(key);
                if (applicationObj4 == null) {
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
                Application application2 = (Application) applicationObj4;
                // Kind 3 wraps the Application in a SettingsStore for DataViewModel.
                SettingsStore settingsStore = new SettingsStore(application2);
                return (T) new DataViewModel(settingsStore);
            case 4:
                Object applicationObj5 = map.get(key);
                if (applicationObj5 == null) {
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
                Application application3 = (Application) applicationObj5;
                SterilizationStore store = new SterilizationStore(application3);
                return (T) new SterilizationViewModel(store);
            case 5:
                Object applicationObj6 = map.get(key);
                FirmwareApiClient apiclient = new FirmwareApiClient();
                // DEFAULT_ARGS_KEY may be absent from the extras. In that case arguments is null
                // and no firmware type is read.
                Bundle arguments = map.get(SavedStateHandleSupport.DEFAULT_ARGS_KEY);
                AirflowType firmwareType;
                Serializable serializableFirmwareType = null;
                if (arguments != null) {
                    serializableFirmwareType = arguments.getSerializable("firmwareType");
                }
                // The instanceof test covers both a missing entry and a value of another
                // Serializable type. Either way firmwareType becomes null and then falls back to
                // AirflowType.AirFlow. Example: a Bundle holding a String under firmwareType
                // yields AirFlow.
                if (serializableFirmwareType instanceof AirflowType) {
                    firmwareType = (AirflowType) serializableFirmwareType;
                } else {
                    firmwareType = null;
                }

                if (firmwareType == null) {
                    firmwareType = AirflowType.AirFlow;
                }

                // In this kind the Application is checked only after the FirmwareApiClient is
                // built and the arguments are parsed. A missing Application still throws the same
                // IllegalArgumentException.
                if (applicationObj6 == null) {
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
                Application application4 = (Application) applicationObj6;
                FirmwareRepository repository = new FirmwareRepository(application4, apiclient);
                FirmwareFlowFactory prefs = new FirmwareFlowFactory();
                // Two distinct ContextHolder objects wrap the same Application, and the one built
                // second is passed first to FirmwareUpdateViewModel.
                ContextHolder context = new ContextHolder(application4);
                ContextHolder context2 = new ContextHolder(application4);
                ScanController scanController3 = new ScanController(application4, 11);
                return (T) new FirmwareUpdateViewModel(firmwareType, repository, prefs, context2, context, scanController3);
            case 6:
                Object applicationObj7 = map.get(key);
                if (applicationObj7 == null) {
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
                Application application5 = (Application) applicationObj7;
                // Kind 6 is the only kind that builds its ScanController with 12 instead of 11.
                ScanController scanController4 = new ScanController(application5, 12);
                return (T) new EqSessionController(scanController4);
            case 7:
                Object applicationObj8 = map.get(key);
                // The MainApiClient is created before the Application check, then passed with the
                // Application to MainSettingsRepository. UpdateManager gets the Application
                // directly.
                MainApiClient mainapi = new MainApiClient();
                if (applicationObj8 == null) {
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
                Application application6 = (Application) applicationObj8;
                MainSettingsRepository mainrepository = new MainSettingsRepository(application6, mainapi);
                UpdateManager manager = new UpdateManager(application6);
                return (T) new AppUpdateViewModel(mainrepository, manager);
            case 8:
                // Kind 8 never reads the extras, so it works even when they hold no Application.
                PortalApiClient portalapi = new PortalApiClient();
                SettingsRepository settingsRepository = new SettingsRepository(portalapi);
                return (T) new FeedbackViewModel(settingsRepository);
            default:
                // Covers 9 and every value not listed above, including negative values.
                Object applicationObj9 = map.get(key);
                if (applicationObj9 == null) {
                    throw new IllegalArgumentException("Required value was null.".toString());
                }
                Application application7 = (Application) applicationObj9;
                SettingsUseCase settingsUseCase = new SettingsUseCase(application7);
                return (T) new SettingsViewModel(settingsUseCase);
        }
    }

    public ViewModelFactory(int factoryKind) {
        this.factoryKind = factoryKind;
    }
}
