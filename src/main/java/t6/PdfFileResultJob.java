/*
 * Coroutine block run for each DownloadTarget value that opens the target's file in the PDF
 * activity. create puts the value into result on a new instance bound to the continuation, invoke
 * builds that instance and runs it straight away, and invokeSuspend reads the file and calls
 * openPdf, returning Unit without suspending.
 */
package t6;

import com.calvovel.ows.features.settings.PdfViewActivity;

import java.io.File;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import app.feedback.viewmodel.DownloadTarget;

public final class PdfFileResultJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PdfViewActivity activity;
    /**
     * Holds the DownloadTarget passed to create; it is read only in invokeSuspend.
     */
    public Object result;

    public PdfFileResultJob(PdfViewActivity pdfViewActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = pdfViewActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PdfFileResultJob) create((DownloadTarget) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PdfFileResultJob job = new PdfFileResultJob(this.activity, continuation);
        // invokeSuspend relies on this assignment; a non-DownloadTarget value fails with
        // ClassCastException when the cast is made.
        job.result = obj;
        return job;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        File file;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        file = ((DownloadTarget) this.result).file;
        // The same call as for asset files, so downloaded and bundled PDFs open the same way.
        PdfViewActivity.openPdf(this.activity, file);
        return Unit.INSTANCE;
    }
}
