/*
 * Shows a grid of help entries for the product named by the "product" extra. The toolbar title
 * comes from that product, and back and menu clicks go to separate dispatchers. For AirFlow the
 * adapter is filled with a fixed list of entries; any other product throws.
 */
package com.calvovel.ows.features.settings.subpage;

import androidx.recyclerview.widget.GridLayoutManager;

import app.pdf.GridPaddingDecoration;
import app.pdf.HelpInstructionItem;
import app.pdf.ManualAdapter;
import app.pdf.ManualItem;
import app.pdf.ManualSiteItem;

import app.audioeffect.CallbackDispatcher;

import com.calvovel.ows.R;
import com.calvovel.ows.base.BaseActivity;
import com.calvovel.ows.databinding.ActivityUserManualListBinding;

import app.devicesearch.ClickDispatcher;

import java.util.ArrayList;
import java.util.List;

import app.ui.common.ProductModel;

import kotlin.Lazy;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public final class UserManualListActivity extends BaseActivity<ActivityUserManualListBinding> {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Created with the activity; initView fills its items and notifies it once.
     */
    public final ManualAdapter guideAdapter = new ManualAdapter();
    /**
     * The "product" extra must hold a ProductModel. The title and the switch both cast it, and a
     * missing value fails on getProductName.
     */
    public final Lazy productType;

    public UserManualListActivity() {
        this.productType = BaseActivity.lazyExtra(this, "product");
    }

    @Override
    public void initView() {
        ActivityUserManualListBinding binding = getBinding();
        binding.toolbar.setTitle(((ProductModel) this.productType.getValue()).getProductName());
        ActivityUserManualListBinding binding1 = getBinding();
        binding1.toolbar.setNavigationOnClickListener(new ClickDispatcher(8, this));
        ActivityUserManualListBinding binding2 = getBinding();
        // Toolbar menu item clicks are routed to CallbackDispatcher with index 10.
        binding2.toolbar.setOnMenuItemClickListener(new CallbackDispatcher(10, this));
        ActivityUserManualListBinding binding3 = getBinding();
        // Three tiles per row. The AirFlow list has ten entries, so it shows rows of 3, 3, 3 and
        // 1.
        binding3.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        getBinding().recyclerView.setAdapter(this.guideAdapter);
        ActivityUserManualListBinding binding4 = getBinding();
        binding4.recyclerView.addItemDecoration(new GridPaddingDecoration(this));
        // Branches on the enum value; AirFlow is the only case with content.
        switch ((ProductModel) this.productType.getValue()) {
            case AirFlow:
                // The list order is the display order. Each ManualSiteItem takes the title, the
                // Chinese URL, the icon, the English URL and the Japanese URL, in that order. Only
                // the Chinese URLs end in ".html". HelpInstructionItem sits third and carries no
                // URL.
                List list = CollectionsKt.listOf(new ManualItem[]{new ManualSiteItem(R.string.help_guide, "https://faq-zh.example/pages/airflow-faq-content.html?get-start", R.drawable.img_help_guide, "https://faq-en.example/pages/airflow-faq-content?get-start", "https://faq-ja.example/pages/airflow-faq-content?get-start"), new ManualSiteItem(R.string.help_troubleshoot, "https://faq-zh.example/pages/airflow-faq-content.html?troubleshooting", R.drawable.img_help_troubleshoot, "https://faq-en.example/pages/airflow-faq-content?troubleshooting", "https://faq-ja.example/pages/airflow-faq-content?troubleshooting"), new HelpInstructionItem(), new ManualSiteItem(R.string.help_hearing_protection_tips, "https://faq-zh.example/pages/airflow-faq-content.html?hearing-protection-tips", R.drawable.img_help_hearing_protection_tips, "https://faq-en.example/pages/airflow-faq-content?ear-protectors", "https://faq-ja.example/pages/airflow-faq-content?ear-protectors"), new ManualSiteItem(R.string.spatial_audio, "https://faq-zh.example/pages/airflow-faq-content.html?hearing-protection-tips", R.drawable.img_help_spatialaudio, "https://faq-en.example/pages/airflow-faq-content?ear-protectors", "https://faq-ja.example/pages/airflow-faq-content?ear-protectors"), new ManualSiteItem(R.string.help_professional_call, "https://faq-zh.example/pages/airflow-faq-content.html?professional-calling", R.drawable.img_help_professional_call, "https://faq-en.example/pages/airflow-faq-content?professional-calling", "https://faq-ja.example/pages/airflow-faq-content?professional-calling"), new ManualSiteItem(R.string.help_connection, "https://faq-zh.example/pages/airflow-faq-content.html?connection", R.drawable.img_help_connection, "https://faq-en.example/pages/airflow-faq-content?connection", "https://faq-ja.example/pages/airflow-faq-content?connection"), new ManualSiteItem(R.string.help_charging, "https://faq-zh.example/pages/airflow-faq-content.html?charging", R.drawable.img_help_charging, "https://faq-en.example/pages/airflow-faq-content?charging", "https://faq-ja.example/pages/airflow-faq-content?charging"), new ManualSiteItem(R.string.help_sterilization, "https://faq-zh.example/pages/airflow-faq-content.html?uv-sterilization", R.drawable.img_help_sterilization, "https://faq-en.example/pages/airflow-faq-content?uv-sterilization", "https://faq-ja.example/pages/airflow-faq-content?uv-sterilization"), new ManualSiteItem(R.string.help_application, "https://faq-zh.example/pages/airflow-faq-content.html?app-usage", R.drawable.img_help_application, "https://faq-en.example/pages/airflow-faq-content?app", "https://faq-ja.example/pages/airflow-faq-content?app")});
                // The list is replaced in place: cleared, then refilled, so repeated calls never
                // leave duplicates.
                ArrayList items = this.guideAdapter.items;
                items.clear();
                items.addAll(list);
                // The whole data set changed, so one full notify is used instead of range updates.
                this.guideAdapter.notifyDataSetChanged();
                return;
            default:
                // Any product other than AirFlow ends initView with this exception, so callers
                // must pass AirFlow.
                throw new NoWhenBranchMatchedException();
        }
    }
}
