/*
 * Shows a PDF named by the "pdf_title" and "pdf_url" intent extras, which Companion.start fills in
 * and the two lazy fields read on first use. initView picks a loading path from the URL scheme.
 * For an asset URL it strips the asset prefix, runs LoadAssetJob when collection starts, and hands
 * every view-model state emission to OpenPdfFileJob. For an http(s) URL it runs DownloadAssetJob
 * at start and hands every view-model event to PdfFileResultJob. openPdf takes a local file, gives
 * it to the page adapter through a PdfRenderer, and attaches that adapter to the vertical list.
 */
package com.calvovel.ows.features.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.webkit.URLUtil;

import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.pdf.PdfPageAdapter;

import app.datastore.IndexedFlowCollector;

import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityPdfViewBinding;

import app.devicesearch.ClickDispatcher;

import java.io.File;

import app.bluetooth2.ActivityExtrasLazy;
import app.bluetooth2.ActivityViewModelLazy;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import recycler.PdfPageDecoration;

import t6.ConstantProvider;
import t6.DownloadAssetJob;
import t6.LoadAssetJob;
import t6.OpenPdfFileJob;
import t6.PdfFileResultJob;

import app.feedback.viewmodel.SettingsViewModel;

public final class PdfViewActivity extends BaseActivity<ActivityPdfViewBinding> {
    /**
     * Single entry point for opening this screen, so the extra keys it writes always match the
     * keys the lazy fields below read.
     */
    public static final Companion Companion = new Companion();
    /**
     * Read from the intent only on the first getValue, so it must not be touched before the
     * activity has its intent; initView is the first reader.
     */
    public final Lazy pdfTitle;
    public final Lazy pdfUrl;
    /**
     * One adapter for the activity's lifetime; openPdf swaps the renderer inside it rather than
     * creating a new adapter.
     */
    public final PdfPageAdapter pageAdapter;
    public final ViewModelLazy viewModel;

    public PdfViewActivity() {
        ConstantProvider factoryProducer = ConstantProvider.SHARED_FACTORY;
        // The SettingsViewModel is built only when first read, so creating this in the constructor
        // is fine even though the activity is not attached yet.
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(SettingsViewModel.class), new ActivityViewModelLazy(this, 15), factoryProducer, new ActivityExtrasLazy(this, 7));
        this.pdfTitle = BaseActivity.lazyExtra(this, "pdf_title");
        this.pdfUrl = BaseActivity.lazyExtra(this, "pdf_url");
        this.pageAdapter = new PdfPageAdapter();
    }

    // Opens the file with a PdfRenderer and shows its pages in the list.
    public static final void openPdf(PdfViewActivity activity, File file) {
        try {
            // Opening a missing file throws FileNotFoundException, a checked exception, which is
            // why the body is wrapped and rethrown through sneakyThrow.
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfPageAdapter adapter = activity.pageAdapter;
            // The renderer must be set before the page count is read on the next line, because the
            // count comes from that renderer.
            adapter.setRenderer(new PdfRenderer(descriptor));
            int pageCount = adapter.getRenderer().getPageCount();
            // Covers every page index. For example, a 12-page file notifies positions 0 to 11,
            // passed as start 0 and count 12.
            adapter.notifyItemRangeChanged(0, pageCount, null);
            activity.getBinding().recyclerView.setAdapter(adapter);
            ActivityPdfViewBinding binding = activity.getBinding();
            // Vertical and not reversed, so page 0 is at the top and pages follow downward.
            LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
            binding.recyclerView.setLayoutManager(manager);
            ActivityPdfViewBinding binding1 = activity.getBinding();
            binding1.recyclerView.addItemDecoration(new PdfPageDecoration(activity));
        } catch (Throwable thrown) {
            // The original failure is passed on unchanged, so callers see its own type, such as
            // FileNotFoundException or the IOException PdfRenderer throws for an unreadable file,
            // and not a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void initView() {
        ActivityPdfViewBinding mPdfTitle = getBinding();
        String str = (String) this.pdfTitle.getValue();
        mPdfTitle.toolbar.setTitle(str);
        ActivityPdfViewBinding binding = getBinding();
        binding.toolbar.setNavigationOnClickListener(new ClickDispatcher(4, this));
        Lazy url = this.pdfUrl;
        ViewModelLazy value = this.viewModel;
        // The asset branch returns at its end, so the http(s) check below runs only for non-asset
        // URLs.
        if (URLUtil.isAssetUrl((String) url.getValue())) {
            String assetPath = StringsKt.substringAfter((String) url.getValue(), "file:///android_asset/", (String) url.getValue());
            SettingsViewModel settingsViewModel = (SettingsViewModel) value.getValue();
            IndexedFlowCollector source = new IndexedFlowCollector(settingsViewModel.state, 6);
            Flow stateFlow = FlowKt.onEach(source, new OpenPdfFileJob(this, null));
            LoadAssetJob loadAssetJob = new LoadAssetJob(this, assetPath, null);
            // onStart makes LoadAssetJob run before the first state value is collected. Collection
            // lives in the scope from lifecycleScopeOf.
            FlowKt.launchIn(FlowKt.onStart(stateFlow, loadAssetJob), lifecycleScopeOf(this));
            return;
        }
        if (URLUtil.isHttpUrl((String) url.getValue()) || URLUtil.isHttpsUrl((String) url.getValue())) {
            SettingsViewModel mviViewModel = (SettingsViewModel) value.getValue();
            IndexedFlowCollector pdfFileResultJob = new IndexedFlowCollector(mviViewModel.event, 7);
            Flow eventFlow = FlowKt.onEach(pdfFileResultJob, new PdfFileResultJob(this, null));
            DownloadAssetJob downloadAssetJob = new DownloadAssetJob(this, null);
            // This path listens to one-off events rather than state, with DownloadAssetJob started
            // before the first event is collected.
            FlowKt.launchIn(FlowKt.onStart(eventFlow, downloadAssetJob), lifecycleScopeOf(this));
        }
    }

    public static final class Companion {
        /** Opens a PDF (an asset or an http(s) URL) in the app's viewer, titled with the given title. */
        public final void start(Context context, String title, String url) {
            // Both extras are plain Strings, matching the String casts done in initView.
            context.startActivity(new Intent(context, PdfViewActivity.class).putExtra("pdf_title", title).putExtra("pdf_url", url));
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The type parameter is erased, so the cast never fails at run time and checked exceptions
        // escape undeclared. The RuntimeException return type lets callers write "throw
        // sneakyThrow(e)", which the compiler treats as a terminating statement.
        throw (T) thrown;
    }
}
