/*
 * Checks that images picked on the feedback screen show up as decoded thumbnails. PhotoPicker is
 * installed and given two PNGs, the feedback activity is started, the first cell is tapped to ask
 * for photos, and pick answers with both Uris. The test then runs the host until both cells hold
 * BitmapDrawables, and checks each one's centre pixel against the colour it was made with. NATIVE
 * graphics mode makes compress, decode and getPixel work on real pixel data.
 */
package com.calvovel.ows.rest;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.features.settings.subpage.FeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import app.pdf.FeedbackImageViewHolder;
import standin.picker.PhotoPicker;

/** The feedback screen's Glide thumbnails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {
    private final AppHost host = new AppHost(false);

    @After
    public void close() {
        host.close();
    }

    @Test
    public void pickedFeedbackImagesShowAsGlideThumbnails() {
        PhotoPicker.install();
        // Solid images make the centre pixel the same however the thumbnail is scaled or cropped.
        Uri red = PhotoPicker.add("red.png", png(0xffff0000));
        Uri blue = PhotoPicker.add("blue.png", png(0xff0000ff));
        FeedbackActivity feedback = (FeedbackActivity) host.start(new Intent(host.app, FeedbackActivity.class));
        RecyclerView list = feedback.getBinding().imageAddList;
        // Position 0 must already be bound here, because cell casts the holder without allowing
        // for its absence.
        cell(list, 0).performClick();
        PhotoPicker.pick(feedback, red, blue);

        // The wait runs on real time for up to 60 seconds and, unlike Panel.until, ends without
        // failing. If the thumbnails never load, the lines below fail instead.
        for (long end = System.nanoTime() + 60_000_000_000L;
                !(thumbnail(list, 0) instanceof BitmapDrawable && thumbnail(list, 1) instanceof BitmapDrawable)
                        && System.nanoTime() < end; ) {
            host.run(Duration.ofMillis(50));
        }
        assertEquals(0xffff0000, centre(((BitmapDrawable) thumbnail(list, 0)).getBitmap()));
        assertEquals(0xff0000ff, centre(((BitmapDrawable) thumbnail(list, 1)).getBitmap()));
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so every pixel keeps its exact colour.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static ImageView cell(RecyclerView list, int position) {
        return ((FeedbackImageViewHolder) list.findViewHolderForAdapterPosition(position)).binding.pictureImage;
    }

    private static Drawable thumbnail(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null while the position has no bound holder, so the wait loop can poll before
        // the list shows it.
        return holder == null ? null : ((FeedbackImageViewHolder) holder).binding.pictureImage.getDrawable();
    }

    private static int centre(Bitmap bitmap) {
        // For a 40 by 30 bitmap this reads pixel (20, 15).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
