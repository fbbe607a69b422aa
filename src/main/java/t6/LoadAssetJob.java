/*
 * Coroutine block, run with a flow collector, that asks the settings view model to load a named
 * asset page file. The asset name is copied into each new instance that create binds to a
 * continuation, so every run sees it. invokeSuspend checks that the name is non-null, launches a
 * PageFileLoader in the view model's scope and returns Unit at once without suspending.
 */
package t6;

import com.calvovel.ows.features.settings.PdfViewActivity;

import androidx.lifecycle.ViewModelKt;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.FlowCollector;

import app.feedback.viewmodel.PageFileLoader;

import app.feedback.viewmodel.SettingsViewModel;

public final class LoadAssetJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PdfViewActivity activity;
    public final String assetName;

    public LoadAssetJob(PdfViewActivity pdfViewActivity, String str, Continuation continuation) {
        super(2, continuation);
        this.activity = pdfViewActivity;
        this.assetName = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The collector is cast, but only the continuation affects the new instance.
        return ((LoadAssetJob) create((FlowCollector) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // assetName must be carried over here, or the new instance would have no name to load.
        return new LoadAssetJob(this.activity, this.assetName, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Fails only if the resume value is a failure; invoke passes Unit, so it passes on that
        // path.
        ResultKt.throwOnFailure(obj);
        PdfViewActivity.Companion companion = PdfViewActivity.Companion;
        SettingsViewModel settingsViewModel = (SettingsViewModel) this.activity.viewModel.getValue();
        String str = this.assetName;
        // A null name throws before the loader is started.
        Intrinsics.checkNotNullParameter(str, "assetName");
        // Default context and start. The loader runs in a scope
        // derived from the view model, not in this block.
        BuildersKt.launch(ViewModelKt.getViewModelScope(settingsViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PageFileLoader(settingsViewModel, str));
        // Returning Unit right after launch means the caller never waits for the load to finish.
        return Unit.INSTANCE;
    }
}
