/*
 * Runs the feedback form: text fields, a four-column grid of picked images, and a submit button.
 * observeState wires the delete button and text watchers, then collects the view model's state and
 * events in the scope from lifecycleScopeOf. initView sets the adapter's host, the grid and the
 * submit listener. readImageInfo turns a content URI into a FeedbackImage from the provider's
 * display name and size. The adapter's items are saved under "imageUrls" and restored when the
 * activity is recreated.
 */
package com.calvovel.ows.features.settings.subpage;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.GridLayoutManager;

import app.pdf.FeedbackHost;
import app.pdf.FeedbackImage;
import app.pdf.FeedbackImageAdapter;
import app.pdf.GridSpacingDecoration;

import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityFeedbackBinding;

import java.util.ArrayList;

import picker.ImagePicker;

import app.bluetooth2.ActivityExtrasLazy;
import app.bluetooth2.ActivityViewModelLazy;

import app.feedback.ui.ClientFactory;
import app.feedback.ui.ConnectionStateCollector;
import app.feedback.ui.FeedbackDialogFactory;
import app.feedback.ui.FeedbackSubmitClickListener;
import app.feedback.ui.FeedbackSubmitCollector;
import app.feedback.ui.FeedbackTextWatcher;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import app.feedback.viewmodel.FeedbackViewModel;

public final class FeedbackActivity extends BaseActivity<ActivityFeedbackBinding> implements FeedbackHost {
    public static final int DEFAULT_INDEX = 0;
    public final FeedbackImageAdapter imageAdapter;
    public final ImagePicker imagePicker;
    /**
     * Both dialogs are built on first access by FeedbackDialogFactory, with index 0 for this one
     * and 1 for loadingDialog.
     */
    public final Lazy dialog;
    public final Lazy loadingDialog;
    public final ViewModelLazy viewModel;

    public FeedbackActivity() {
        ClientFactory factoryProducer = ClientFactory.INSTANCE;
        // The FeedbackViewModel comes from ClientFactory's factory and is created on first
        // getValue.
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(FeedbackViewModel.class), new ActivityViewModelLazy(this, 19), factoryProducer, new ActivityExtrasLazy(this, 9));
        this.imageAdapter = new FeedbackImageAdapter();
        this.imagePicker = new ImagePicker(this);
        this.loadingDialog = LazyKt.lazy(new FeedbackDialogFactory(this, 1));
        this.dialog = LazyKt.lazy(new FeedbackDialogFactory(this, 0));
    }

    @Override
    public void observeState() {
        // Index 0 is the image delete action; index 1 is the toolbar back and index 2 is submit,
        // both in initView.
        getBinding().imageDeleteButton.setOnClickListener(new FeedbackSubmitClickListener(this, 0));
        TextView tvFeedbackContentEdit = getBinding().contentEdit;
        // Index 0 watches the content field and index 1 the contact field, so each edit reaches
        // its own handler.
        tvFeedbackContentEdit.addTextChangedListener(new FeedbackTextWatcher(this, 0));
        TextView tvFeedbackContactWay = getBinding().contactWayEdit;
        tvFeedbackContactWay.addTextChangedListener(new FeedbackTextWatcher(this, 1));
        ViewModelLazy value = this.viewModel;
        // The same view model instance serves both flows, since ViewModelLazy caches it after the
        // first read.
        Flow stateFlow = FlowKt.onEach(((FeedbackViewModel) value.getValue()).state, new ConnectionStateCollector(this, null));
        // State and events are launched as two separate coroutines, so one flow never waits on the
        // other.
        FlowKt.launchIn(stateFlow, lifecycleScopeOf(this));
        Flow eventFlow = FlowKt.onEach(((FeedbackViewModel) value.getValue()).event, new FeedbackSubmitCollector(this));
        FlowKt.launchIn(eventFlow, lifecycleScopeOf(this));
    }

    @Override
    public void initView() {
        getBinding().toolbar.setNavigationOnClickListener(new FeedbackSubmitClickListener(this, 1));
        FeedbackImageAdapter feedbackImageAdapter = this.imageAdapter;
        // The host is set before the adapter is attached, so the adapter already has its activity
        // when the list first binds.
        feedbackImageAdapter.host = this;
        ActivityFeedbackBinding binding = getBinding();
        // Four images per row. For example, six picked images fill one row of four and a second
        // row of two.
        binding.imageAddList.setLayoutManager(new GridLayoutManager(this, 4));
        getBinding().imageAddList.setAdapter(feedbackImageAdapter);
        ActivityFeedbackBinding binding1 = getBinding();
        binding1.imageAddList.addItemDecoration(new GridSpacingDecoration());
        getBinding().submitButton.setOnClickListener(new FeedbackSubmitClickListener(this, 2));
    }

    public final FeedbackImage readImageInfo(Uri uri) {
        // A null projection asks for all columns. A null cursor, meaning the provider could not be
        // queried, makes the method return null.
        Cursor cursorQuery = getContentResolver().query(uri, null, null, null, null);
        if (cursorQuery != null) {
            Throwable th = null;
            try {
                cursorQuery.moveToFirst();
                // These are the standard OpenableColumns names for a file's display name and byte
                // size.
                int columnDisplayName = cursorQuery.getColumnIndex("_display_name");
                int columnSize = cursorQuery.getColumnIndex("_size");
                FeedbackImage feedbackImage = null;
                String displayName = cursorQuery.isNull(columnDisplayName) ? null : cursorQuery.getString(columnDisplayName);
                Long size = cursorQuery.isNull(columnSize) ? null : Long.valueOf(cursorQuery.getLong(columnSize));
                // Both values are required; a missing name or size gives null. For example, a name
                // "IMG_1.jpg" and size 204800 give FeedbackImage(204800, the URI string,
                // "IMG_1.jpg").
                if (displayName != null && size != null) {
                    long sizeValue = size.longValue();
                    // The URI is kept as a string, so the item can be put in a Bundle without the
                    // Uri object.
                    String string = uri.toString();
                    feedbackImage = new FeedbackImage(sizeValue, string, displayName);
                }
                return feedbackImage;
            } catch (Throwable e) {
                th = e;
                throw e;
            } finally {
                // The cursor is closed on both the normal and the failing path. A failure from
                // close itself is added as suppressed to the original exception rather than
                // replacing it.
                CloseableKt.closeFinally(cursorQuery, th);
            }
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // A new list is saved, so the Bundle does not hold the adapter's own list, which can
        // change later.
        bundle.putParcelableArrayList("imageUrls", new ArrayList<>(this.imageAdapter.items));
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        ArrayList parcelableArrayList;
        super.onRestoreInstanceState(bundle);
        // From API 33 the list is read with its item class. Older releases use
        // getParcelableArrayList, which is deprecated from API 33.
        if (Build.VERSION.SDK_INT >= 33) {
            parcelableArrayList = bundle.getParcelableArrayList("imageUrls", FeedbackImage.class);
        } else {
            parcelableArrayList = bundle.getParcelableArrayList("imageUrls");
        }
        // When nothing was saved under this key, the adapter keeps its current items.
        if (parcelableArrayList == null) {
            return;
        }
        this.imageAdapter.replaceImages(parcelableArrayList);
    }
}
