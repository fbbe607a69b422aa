/*
 * Walks the app's settings pages as a user would: each test starts the app, reaches the
 * device-connect screen and, through helpers, clicks rows and checks the activity that opens, the
 * web page it loads or the intent it starts. open clicks a view, lets the host run briefly and
 * requires the next activity to be of the given class, so steps chain in click order. Checks that
 * depend on the network (app version, PDF download, feedback portal) use the host's server and
 * poll with waitFor, which runs the host in short steps until a condition holds or 30 seconds
 * pass. tearDown clears the app locales so a language set in one test does not reach the next.
 */
package com.calvovel.ows.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.R;
import com.calvovel.ows.custom.CustomScalableRecyclerView;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.databinding.ActivityFeedbackBinding;
import com.calvovel.ows.databinding.ActivitySettingsBinding;
import com.calvovel.ows.features.deviceconnect.DeviceConnectActivity;
import com.calvovel.ows.features.mainpanel.MainActivity;
import com.calvovel.ows.features.settings.PdfViewActivity;
import com.calvovel.ows.features.settings.SettingsActivity;
import com.calvovel.ows.features.settings.WebViewActivity;
import com.calvovel.ows.features.settings.subpage.AboutCalvovelActivity;
import com.calvovel.ows.features.settings.subpage.FeedbackActivity;
import com.calvovel.ows.features.settings.subpage.LanguageSettingActivity;
import com.calvovel.ows.features.settings.subpage.LegalDeclareActivity;
import com.calvovel.ows.features.settings.subpage.UserManualActivity;
import com.calvovel.ows.features.settings.subpage.UserManualListActivity;
import com.google.android.material.appbar.MaterialToolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.feedback.viewmodel.AppUpdateViewModel;
import app.fota5.AirflowType;
import standin.picker.PhotoPicker;
import standin.server.UpdateServer;
import utils.CommonUtils;

/** The settings pages, each reached from the app's start through the device-connect screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Created in setUp and closed in tearDown, so each test has its own.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // App locales live outside any one activity, so they are cleared before the host closes.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
        host.close();
    }

    @Test
    public void settingsShowsTheVersionAndOpensItsPages() {
        ActivitySettingsBinding settings = openSettings().getBinding();
        assertEquals("Current version V1.0.0", settings.currentVersionText.getText().toString());
        // Each open call clicks the row and fails unless that page opens next.
        open(settings.languageSettingText, LanguageSettingActivity.class);
        open(settings.userManualText, UserManualActivity.class);
        open(settings.aboutCompanyText, AboutCalvovelActivity.class);
        open(settings.legalDeclareText, LegalDeclareActivity.class);
        // This row is checked through the intent it hands to the app, not through an activity in
        // the host.
        settings.otherProductsImage.performClick();
        assertEquals("https://vendor.example/products/headset", shadowOf(host.app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aNewerAppOnTheServerShowsTheBadgeAndItsDownload() {
        // 1.2.0 is newer than the app's 1.0.0, so the badge must appear.
        host.server.offerAppVersion("1.2.0");
        ActivitySettingsBinding settings = openSettings().getBinding();
        // The server answers on other threads, so the badge is waited for rather than asserted at
        // once.
        waitFor(() -> settings.aboutAppNewVersionGroup.getVisibility() == View.VISIBLE, "the new-version badge");
        assertEquals("1.2.0", settings.aboutAppVersionText.getText().toString());
        // With a newer version known, the panel opens the APK file on the server.
        settings.aboutAppPanel.performClick();
        assertEquals(host.server.url("/software/OWS/OWS_1.2.0.apk"), shadowOf(host.app).getNextStartedActivity().getDataString());
    }

    @Test
    public void theSameAppVersionOnTheServerShowsNoBadgeAndOpensTheStore() {
        SettingsActivity screen = openSettings();
        ActivitySettingsBinding settings = screen.getBinding();
        AppUpdateViewModel versions = (AppUpdateViewModel) screen.viewModel.getValue();
        // Waits until the view model holds the server's version, then runs a little more so the
        // view can react before the badge is checked.
        waitFor(() -> versions.updateState.getValue().appOnlineVersion != null, "the server's app version");
        host.run(Duration.ofMillis(100));
        assertEquals(View.GONE, settings.aboutAppNewVersionGroup.getVisibility());
        // With no newer version, the panel opens the store page for the app's package.
        settings.aboutAppPanel.performClick();
        assertEquals("market://details?id=com.calvovel.ows", shadowOf(host.app).getNextStartedActivity().getDataString());
    }

    @Test
    public void versionsCompareByNumberPerPart() {
        // Parts compare as numbers: 9 is below 10, although "9" sorts after "10" as text.
        assertTrue(CommonUtils.compareVersions("1.0.9", "1.0.10") < 0);
        assertTrue(CommonUtils.compareVersions("1.10.0", "1.9.9") > 0);
        assertEquals(0, CommonUtils.compareVersions("1.0", "1.0.0"));
        assertTrue(CommonUtils.compareVersions("1.0.0", "1.0.0.1") < 0);
    }

    @Test
    public void aPickedLanguageIsAppliedAndTheAppRestartsIntoItsFirstScreen() {
        SettingsActivity settings = openSettings();
        LanguageSettingActivity language = open(settings.getBinding().languageSettingText, LanguageSettingActivity.class);
        RecyclerView list = language.getBinding().recyclerView;
        // Row 1 is checked at first, marking the current language.
        assertTrue(((CheckedTextView) list.getChildAt(1).findViewById(R.id.text_view)).isChecked());
        // Picking row 2, then OK, sets the app locale to "ja".
        list.getChildAt(2).findViewById(R.id.text_view).performClick();
        language.getBinding().okButton.performClick();
        assertEquals("ja", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        Intent restart = shadowOf(host.app).getNextStartedActivity();
        assertEquals(DeviceConnectActivity.class.getName(), restart.getComponent().getClassName());
        // The flags must match exactly: the restart clears the old task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        // With an earbud's firmware type (settings opened from the main panel) it restarts there.
        SettingsActivity.Companion.start(settings, AirflowType.AirComm);
        // Settings started with a firmware type, as from the main panel, change where the restart
        // goes.
        SettingsActivity fromPanel = (SettingsActivity) host.run(Duration.ofMillis(300));
        language = open(fromPanel.getBinding().languageSettingText, LanguageSettingActivity.class);
        // Row 2 is now checked because "ja" was applied above.
        assertTrue(((CheckedTextView) language.getBinding().recyclerView.getChildAt(2).findViewById(R.id.text_view)).isChecked());
        language.getBinding().recyclerView.getChildAt(0).findViewById(R.id.text_view).performClick();
        language.getBinding().okButton.performClick();
        assertEquals("zh-CN", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        restart = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The firmware type is carried in the restart intent's extra.
        assertEquals(AirflowType.AirComm, restart.getSerializableExtra("firmwareType"));
    }

    @Test
    public void userManualEntriesOpenTheirWebPageInTheAppLanguageOrTheBundledPdf() {
        UserManualActivity products = open(openSettings().getBinding().userManualText, UserManualActivity.class);
        UserManualListActivity manuals = open(products.getBinding().productAirflow, UserManualListActivity.class);
        RecyclerView entries = manuals.getBinding().recyclerView;
        // Ten entries; the test uses the first three: two web pages and one PDF.
        assertEquals(10, entries.getAdapter().getItemCount());
        WebViewActivity page = open(entries.getChildAt(0), WebViewActivity.class);
        // With no app language set, the English page is loaded.
        assertEquals("https://faq-en.example/pages/airflow-faq-content?get-start", shadowOf(page.getBinding().webView).getLastLoadedUrl());
        // Setting "ja" switches the next page to the Japanese site.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("ja"));
        page = open(entries.getChildAt(1), WebViewActivity.class);
        assertEquals("https://faq-ja.example/pages/airflow-faq-content?troubleshooting", shadowOf(page.getBinding().webView).getLastLoadedUrl());
        PdfViewActivity pdf = open(entries.getChildAt(2), PdfViewActivity.class);
        // The PDF entry passes a bundled asset path in the intent instead of loading a page.
        assertEquals("file:///android_asset/CALVOVEL_AirFlow_Uesr_Manual.pdf", pdf.getIntent().getStringExtra("pdf_url"));
    }

    @Test
    public void withNoAppLanguageAManualPageFollowsTheSystemLocalesLanguage() {
        RecyclerView entries = open(open(openSettings().getBinding().userManualText, UserManualActivity.class)
                .getBinding().productAirflow, UserManualListActivity.class).getBinding().recyclerView;
        // Locale.setDefault changes the default for the whole JVM, so it is saved here and
        // restored in finally, where later tests cannot see ja-JP.
        Locale system = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ja-JP"));
        try {
            // No app locales are set, since tearDown cleared them, so the page follows the system
            // locale.
            WebViewActivity page = open(entries.getChildAt(1), WebViewActivity.class);
            assertEquals("https://faq-ja.example/pages/airflow-faq-content?troubleshooting", shadowOf(page.getBinding().webView).getLastLoadedUrl());
        } finally {
            Locale.setDefault(system);
        }
    }

    @Test
    public void thePdfViewerRendersTheBundledManualAndADownloadedOneItKeeps() throws IOException {
        UserManualListActivity manuals = open(open(openSettings().getBinding().userManualText, UserManualActivity.class)
                .getBinding().productAirflow, UserManualListActivity.class);
        PdfViewActivity bundled = open(manuals.getBinding().recyclerView.getChildAt(2), PdfViewActivity.class);
        // The bundled manual has two pages.
        assertPagesShown(bundled, 2);

        // The server offers a three-page PDF from the test resources.
        host.server.offerFile("/manuals/AirFlow_Manual.pdf", getClass().getResourceAsStream("/manual.pdf").readAllBytes());
        String url = host.server.url("/manuals/AirFlow_Manual.pdf");
        PdfViewActivity.Companion.start(manuals, "Manual", url);
        assertPagesShown((PdfViewActivity) host.run(Duration.ofMillis(100)), 3);
        // The download is kept under the cache dir's pdf folder by its file name.
        assertTrue(new File(host.app.getCacheDir(), "pdf/AirFlow_Manual.pdf").length() > 0);
        PdfViewActivity.Companion.start(manuals, "Manual", url);
        assertPagesShown((PdfViewActivity) host.run(Duration.ofMillis(100)), 3);
        // The second open is served from the cache: the server saw a single request for the file.
        assertEquals(1, host.server.requests().stream().filter(r -> r.endsWith("AirFlow_Manual.pdf")).count());
    }

    @Test
    public void aPinchZoomsTheManualByTheRatioOfTheFingersSpans() {
        UserManualListActivity manuals = open(open(openSettings().getBinding().userManualText, UserManualActivity.class)
                .getBinding().productAirflow, UserManualListActivity.class);
        PdfViewActivity viewer = open(manuals.getBinding().recyclerView.getChildAt(2), PdfViewActivity.class);
        CustomScalableRecyclerView pages = (CustomScalableRecyclerView) viewer.getBinding().recyclerView;
        // Waits for rendered pages so the view has its size before the gesture.
        waitFor(() -> pages.getChildCount() > 0, "the PDF's pages");
        // Two fingers 160 px apart spread to 200 (where the pinch starts), 240 and 280: 280 / 200 = 1.4.
        float x = pages.getWidth() / 2f, y = pages.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Pointer index 1 in the action's index bits, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The fingers sit 80 px either side of the centre, both on line y.
        pages.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, y, x - 80));
        pages.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | second, y, x - 80, x + 80));
        // Half spans 100, 120 and 140 give spans 200, 240 and 280.
        for (int half : new int[]{100, 120, 140}) {
            pages.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, y, x - half, x + half));
        }
        pages.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | second, y, x - 140, x + 140));
        pages.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, y, x - 140));
        float[] matrix = new float[9];
        pages.matrix.getValues(matrix);
        // The X scale of the view's matrix is the zoom: 1.4 within 0.01.
        assertEquals(1.4f, matrix[Matrix.MSCALE_X], 0.01f);
    }

    @Test
    public void theAgreementDialogsLinkOpensTheInAppWebPage() {
        launch();
        // Launching shows the agreement dialog, whose message text holds a clickable link span.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        Spanned text = (Spanned) message.getText();
        // The first clickable span is called directly with the message view.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        WebViewActivity page = (WebViewActivity) host.run(Duration.ofMillis(300));
        assertEquals("https://www.vendor.example/user-agreement", shadowOf(page.getBinding().webView).getLastLoadedUrl());
        // The in-app page enables JavaScript and DOM storage.
        assertTrue(page.getBinding().webView.getSettings().getJavaScriptEnabled());
        assertTrue(page.getBinding().webView.getSettings().getDomStorageEnabled());
    }

    @Test
    public void aboutAndLegalPagesOpenTheirWebPagesAndTheFeedbackForm() {
        SettingsActivity settings = openSettings();
        LegalDeclareActivity legal = open(settings.getBinding().legalDeclareText, LegalDeclareActivity.class);
        // loadedUrl opens each row's web page and returns the address it loaded.
        assertEquals("https://www.vendor.example/privacy-policy", loadedUrl(legal.getBinding().privacyPolicyText));
        assertEquals("https://www.vendor.example/user-agreement", loadedUrl(legal.getBinding().userAgreementText));
        assertEquals("https://www.vendor.example/open-source", loadedUrl(legal.getBinding().openSourceDeclareText));

        AboutCalvovelActivity about = open(settings.getBinding().aboutCompanyText, AboutCalvovelActivity.class);
        // Under the default locale the QR code is the web contact image.
        assertEquals(R.mipmap.contact_us_web, shadowOf(about.getBinding().qrCode.getDrawable()).getCreatedFromResId());
        assertEquals("https://vendor-global.example/", loadedUrl(about.getBinding().officialWebsite));
        open(about.getBinding().feedback, FeedbackActivity.class);

        // Under zh-CN the about page shows the other QR image and an extra link row.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("zh-CN"));
        about = open(settings.getBinding().aboutCompanyText, AboutCalvovelActivity.class);
        assertEquals(R.mipmap.contact_us_weixin, shadowOf(about.getBinding().qrCode.getDrawable()).getCreatedFromResId());
        assertEquals("https://vendor.example/about/company-profile", loadedUrl(about.getBinding().calvovelStories));
    }

    @Test
    public void feedbackWithTwoImagesReachesThePortalAndTheAppThanksTheUser() {
        FeedbackActivity form = openFeedback();
        pickTwoImages(form);
        FeedbackActivity before = form;
        // Recreating the form checks that the picked images survive a configuration change.
        before.recreate();
        host.run(Duration.ofMillis(100));
        // The recreated form is the resumed FeedbackActivity other than the old instance.
        form = (FeedbackActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
                .filter(a -> a instanceof FeedbackActivity && a != before).findFirst().get();
        assertEquals(2, form.imageAdapter.items.size());
        assertTrue(form.getBinding().submitButton.isEnabled());
        // The picker opened again offers only the seven free places; the user cancels it.
        host.run(Duration.ofMillis(100));
        // Cell 2 is the add cell once two images are in.
        form.getBinding().imageAddList.getChildAt(2).findViewById(R.id.image).performClick();
        assertEquals(7, PhotoPicker.pick(form).getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));
        // The cancelled pick leaves the two images in place.
        assertEquals(2, form.imageAdapter.items.size());

        form.getBinding().submitButton.performClick();
        CustomAlertDialog result = (CustomAlertDialog) form.dialog.getValue();
        waitFor(result::isShowing, "the result dialog");
        CustomAlertDialog loading = (CustomAlertDialog) form.loadingDialog.getValue();
        // The loading dialog was shown during the upload and is closed by the time the result
        // shows.
        assertTrue(ShadowDialog.getShownDialogs().contains(loading));
        assertFalse(loading.isShowing());
        assertEquals(form.getString(R.string.feedback_thanks), result.getBinding().textView.getText().toString());
        UpdateServer.Feedback sent = host.server.feedbacks().get(0);
        // The portal answered 200; the form's fields and both images arrive, the images in pick
        // order.
        assertEquals(200, sent.code);
        assertEquals("The left earbud hums", sent.fields.get("suggestions"));
        assertEquals("me@example.com", sent.fields.get("contact"));
        assertEquals("1.0.0", sent.fields.get("appVersion"));
        assertEquals("one.png", sent.images.get(0).fileName);
        assertEquals("two.png", sent.images.get(1).fileName);
        // A successful send clears the picked images.
        assertEquals(0, form.imageAdapter.items.size());
        FeedbackActivity sentForm = form;
        // After the thanks the form closes by itself.
        waitFor(sentForm::isFinishing, "the form to close after the thanks");
    }

    @Test
    public void feedbackNeedsTextAndContactAndAPortalErrorKeepsTheForm() {
        FeedbackActivity form = openFeedback();
        ActivityFeedbackBinding binding = form.getBinding();
        // Empty text keeps submit disabled.
        binding.contentEdit.setText("");
        assertFalse(binding.submitButton.isEnabled());
        binding.contentEdit.setText("The left earbud hums");
        // A contact of only spaces counts as empty.
        binding.contactWayEdit.setText("  ");
        assertFalse(binding.submitButton.isEnabled());
        binding.contactWayEdit.setText("me@example.com");
        assertTrue(binding.submitButton.isEnabled());

        // With the portal closed, the server answers 503.
        host.server.setPortalOpen(false);
        binding.submitButton.performClick();
        CustomAlertDialog result = (CustomAlertDialog) form.dialog.getValue();
        waitFor(result::isShowing, "the result dialog");
        assertEquals(503, host.server.feedbacks().get(0).code);
        assertEquals(form.getString(R.string.feedback_failed), result.getBinding().textView.getText().toString());
        // Four seconds later the failed form is still open, its text kept.
        host.run(Duration.ofSeconds(4));
        assertFalse(form.isFinishing());
        assertEquals("The left earbud hums", binding.contentEdit.getText().toString());
    }

    @Test
    public void theNinthImageTakesTheAddCellsPlaceAndDeletingOneBringsItBack() {
        FeedbackActivity form = openFeedback();
        RecyclerView grid = form.getBinding().imageAddList;
        PhotoPicker.install();
        // The add cell at position 0 opens the picker.
        cell(grid, 0).findViewById(R.id.image).performClick();
        Uri[] eight = new Uri[8];
        for (int i = 0; i < 8; i++) {
            eight[i] = PhotoPicker.add(i + ".png", png(Color.RED));
        }
        // Eight images leave the add cell at position 8.
        PhotoPicker.pick(form, eight);
        host.run(Duration.ofMillis(100));
        cell(grid, 8).findViewById(R.id.image).performClick();
        // The ninth fills the last place, so position 8 becomes an image with a delete button
        // instead of the add cell.
        PhotoPicker.pick(form, PhotoPicker.add("8.png", png(Color.GREEN)));
        host.run(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, cell(grid, 8).findViewById(R.id.delete).getVisibility());

        // Deleting the first image brings the add cell back at position 8, whose delete button is
        // invisible.
        cell(grid, 0).findViewById(R.id.delete).performClick();
        host.run(Duration.ofMillis(500));
        assertEquals(8, form.imageAdapter.items.size());
        assertEquals(View.INVISIBLE, cell(grid, 8).findViewById(R.id.delete).getVisibility());
    }

    private Activity launch() {
        host.launch();
        // Three seconds let the start screen appear; the activity the host returns is taken as the
        // current one.
        return host.run(Duration.ofSeconds(3));
    }

    /** The device-connect screen's toolbar menu opens the settings. */
    private SettingsActivity openSettings() {
        Activity connect = launch();
        // The app must start on the device-connect screen; its toolbar's settings item is then
        // triggered as a menu click would.
        assertEquals(DeviceConnectActivity.class, connect.getClass());
        ((MaterialToolbar) connect.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.settings, 0);
        return (SettingsActivity) host.run(Duration.ofMillis(300));
    }

    /** Settings, About, Feedback; the form filled in. */
    private FeedbackActivity openFeedback() {
        AboutCalvovelActivity about = open(openSettings().getBinding().aboutCompanyText, AboutCalvovelActivity.class);
        FeedbackActivity form = open(about.getBinding().feedback, FeedbackActivity.class);
        // Submit stays disabled until content and contact are filled in.
        assertFalse(form.getBinding().submitButton.isEnabled());
        form.getBinding().contentEdit.setText("The left earbud hums");
        form.getBinding().contactWayEdit.setText("me@example.com");
        return form;
    }

    /** The add cell opens the photo picker, where the user picks two photos. */
    private void pickTwoImages(FeedbackActivity form) {
        PhotoPicker.install();
        form.getBinding().imageAddList.getChildAt(0).findViewById(R.id.image).performClick();
        Intent picker = PhotoPicker.pick(form, PhotoPicker.add("one.png", png(Color.RED)), PhotoPicker.add("two.png", png(Color.GREEN)));
        // With no images yet, the picker may take all nine.
        assertEquals(9, picker.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));
        host.run(Duration.ofMillis(100));
        // The counter shows the two images.
        assertEquals("2", form.getBinding().imageCurrentSize.getText().toString());
    }

    private static byte[] png(int color) {
        // A 4 by 4 bitmap in one colour, compressed to PNG; the quality 100 is ignored for the
        // lossless PNG format.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private <T extends Activity> T open(View row, Class<T> type) {
        row.performClick();
        // 300 ms lets the click's activity start; the class must match exactly, a subclass does
        // not pass.
        Activity next = host.run(Duration.ofMillis(300));
        assertEquals(type, next.getClass());
        return type.cast(next);
    }

    /** The grid's cell at position, scrolled into view. */
    private View cell(RecyclerView grid, int position) {
        // Scrolls first because findViewHolderForAdapterPosition returns null for a position that
        // is not bound.
        grid.scrollToPosition(position);
        host.run(Duration.ofMillis(100));
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private String loadedUrl(View row) {
        return shadowOf(open(row, WebViewActivity.class).getBinding().webView).getLastLoadedUrl();
    }

    private void assertPagesShown(PdfViewActivity viewer, int pages) {
        RecyclerView list = viewer.getBinding().recyclerView;
        // Waits until the adapter is set and at least one page is laid out.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0, "the PDF's pages");
        assertEquals(pages, list.getAdapter().getItemCount());
        for (int i = 0; i < pages; i++) {
            list.scrollToPosition(i);
            host.run(Duration.ofMillis(100));
            // Each page is scrolled into view before its holder is read.
            ImageView view = (ImageView) list.findViewHolderForAdapterPosition(i).itemView;
            Bitmap page = ((BitmapDrawable) view.getDrawable()).getBitmap();
            // The page's centre pixel must be white.
            assertEquals(Color.WHITE, page.getPixel(page.getWidth() / 2, page.getHeight() / 2));
        }
    }

    /** A touch event with one finger at each x, all on the line y. */
    private static MotionEvent touch(long down, int action, float y, float... xs) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0, 1 follow the order of xs, matching the pointer index used in the
            // action.
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = y;
        }
        // The down time stays the same for the whole gesture while the event time is now;
        // precision 1 and a touchscreen source.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs.length, fingers, at, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Lets the app run until the condition holds (the HTTP stand-in answers on its own threads). */
    private void waitFor(BooleanSupplier condition, String what) {
        // A wall-clock deadline of 30 seconds, independent of the host's clock.
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!condition.getAsBoolean()) {
            // Once the deadline passes, the test fails with the name of what it waited for.
            assertTrue("waited for " + what, System.nanoTime() < end);
            host.run(Duration.ofMillis(100));
        }
    }
}
