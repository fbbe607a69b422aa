/*
 * Parcelable value describing one image attached to feedback: its URL, file name and size.
 * writeToParcel and CREATOR must handle the fields in the same order (URL, name, then size) so
 * that an instance can be rebuilt from a Parcel. Equality covers all three fields, which lets
 * ImageClickListener find the image to remove by value.
 */
package app.pdf;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

public final class FeedbackImage implements Parcelable {

    public final String imageUrl;

    public final String imageName;

    public final long imageSize;

    @NotNull
    public static final Parcelable.Creator<FeedbackImage> CREATOR = new Parcelable.Creator<FeedbackImage>() {
        @Override
        public FeedbackImage createFromParcel(Parcel parcel) {
            String imageUrl = parcel.readString();
            String imageName = parcel.readString();
            // Reads the size last, after both strings, to mirror writeToParcel, even though size
            // is the constructor's first argument.
            return new FeedbackImage(parcel.readLong(), imageUrl, imageName);
        }

        @Override
        public FeedbackImage[] newArray(int size) {
            return new FeedbackImage[size];
        }
    };

    /**
     * Takes the size first, unlike the field and parcel order.
     */
    public FeedbackImage(long imageSize, String imageUrl, String imageName) {
        this.imageUrl = imageUrl;
        this.imageName = imageName;
        this.imageSize = imageSize;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FeedbackImage)) {
            return false;
        }
        FeedbackImage feedbackImage = (FeedbackImage) other;
        if (!java.util.Objects.equals(this.imageUrl, feedbackImage.imageUrl)) {
            return false;
        }
        if (!java.util.Objects.equals(this.imageName, feedbackImage.imageName)) {
            return false;
        }
        // A differing size alone makes two images unequal, even with the same URL and name.
        if (this.imageSize != feedbackImage.imageSize) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.imageSize) + androidx.activity.h_2.b(this.imageName, this.imageUrl.hashCode() * 31, 31);
    }

    @Override
    public String toString() {
        return "Image(imageUrl=" + this.imageUrl + ", imageName=" + this.imageName + ", imageSize=" + this.imageSize + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Any change to this order needs the same change in createFromParcel.
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.imageName);
        parcel.writeLong(this.imageSize);
    }
}
