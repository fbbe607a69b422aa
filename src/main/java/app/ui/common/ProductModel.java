/*
 * Enum of product models, each pairing a display name with a drawable resource id. They are
 * exposed through getters and a Kotlin EnumEntries list.
 */
package app.ui.common;

import com.calvovel.ows.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ProductModel {
    AirFlow("Example Headset", R.drawable.img_product_airflow);

    private final int imageResId;
    @NotNull
    private final String productName;
    /**
     * Built once from values() during class initialisation, after the constants exist, and shared
     * by every getEntries call.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());


    ProductModel(String productName, int imageResId) {
        this.productName = productName;
        this.imageResId = imageResId;
    }

    public final int getImageResId() {
        return imageResId;
    }

    @NotNull
    public final String getProductName() {
        return productName;
    }

    @NotNull
    public static EnumEntries getEntries() {
        return entries;
    }
}
