/*
 * Coroutine block, run with a flow collector, that starts the download of the activity's PDF URL
 * in the settings view model's scope. create binds a new instance with the same activity to the
 * given continuation, and invoke builds that instance and runs it at once. invokeSuspend launches
 * a PageFileWriter with the URL and false, then returns Unit without suspending.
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

import app.feedback.viewmodel.PageFileWriter;

import app.feedback.viewmodel.SettingsViewModel;

public final class DownloadAssetJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PdfViewActivity activity;

    public DownloadAssetJob(PdfViewActivity pdfViewActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = pdfViewActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The collector argument is only cast; create ignores it, so the block does not depend on
        // its value.
        return ((DownloadAssetJob) create((FlowCollector) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DownloadAssetJob(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value is a failure; invoke always passes Unit, so this passes on
        // that path.
        ResultKt.throwOnFailure(obj);
        PdfViewActivity.Companion companion = PdfViewActivity.Companion;
        SettingsViewModel settingsViewModel = (SettingsViewModel) this.activity.viewModel.getValue();
        String str = (String) this.activity.pdfUrl.getValue();
        // A null URL throws here, before anything is launched.
        Intrinsics.checkNotNullParameter(str, "downloadUrl");
        // Default context and start.
        BuildersKt.launch(ViewModelKt.getViewModelScope(settingsViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PageFileWriter(settingsViewModel, str, false));
        return Unit.INSTANCE;
    }
}
