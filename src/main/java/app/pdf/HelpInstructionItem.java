/*
 * Manual list entry with a fixed help instruction title and icon, pointing to a PDF bundled in the
 * app's assets.
 */
package app.pdf;

import com.calvovel.ows.R;

public final class HelpInstructionItem implements ManualItem {

    public final int titleResId;

    public final int iconResId;

    public final String pdfUrl;

    public HelpInstructionItem() {
        this.titleResId = R.string.help_instruction;
        this.iconResId = R.drawable.img_help_instruction;
        this.pdfUrl = "file:///android_asset/CALVOVEL_AirFlow_Uesr_Manual.pdf";
    }
}
