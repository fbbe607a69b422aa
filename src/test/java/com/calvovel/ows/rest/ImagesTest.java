package com.calvovel.ows.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvovel.ows.AppHost;
import com.calvovel.ows.features.deviceconnect.ConnectTipsActivity;
import com.calvovel.ows.features.deviceconnect.ConnectTipsDetailFragment;
import com.calvovel.ows.features.deviceconnect.ConnectTipsImageFragment;
import com.calvovel.ows.features.deviceconnect.ConnectTipsSelectProductFragment;
import com.calvovel.ows.features.settings.subpage.FeedbackActivity;
import com.github.penfeizhou.animation.webp.WebPDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.pdf.FeedbackImageViewHolder;
import standin.picker.PhotoPicker;

/** The connection tips' animated step images and the feedback screen's Glide thumbnails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {
    private final AppHost host = new AppHost(false);

    @After
    public void close() {
        host.close();
    }

    @Test
    public void tipsStepImagesDecodeAndPlay() {
        ConnectTipsActivity tips = (ConnectTipsActivity) host.start(new Intent(host.app, ConnectTipsActivity.class));
        ConnectTipsSelectProductFragment select = (ConnectTipsSelectProductFragment)
                tips.getSupportFragmentManager().findFragmentByTag("ConnectTipsSelectProductFragment");
        select.getBinding().airflowProduct.performClick();
        select.getBinding().connectTips.performClick();
        host.run(Duration.ofMillis(300));
        ConnectTipsDetailFragment detail = (ConnectTipsDetailFragment)
                tips.getSupportFragmentManager().findFragmentByTag("ConnectTipsDetailFragment");

        Set<Integer> step1 = framesShown(currentImage(detail));
        detail.getBinding().nextStep.performClick();
        host.run(Duration.ofMillis(300));
        assertEquals(1, detail.getBinding().viewPager.getCurrentItem());
        Set<Integer> step2 = framesShown(currentImage(detail));
        assertNotEquals(step1, step2);
    }

    @Test
    public void pickedFeedbackImagesShowAsGlideThumbnails() {
        PhotoPicker.install();
        Uri red = PhotoPicker.add("red.png", png(0xffff0000));
        Uri blue = PhotoPicker.add("blue.png", png(0xff0000ff));
        FeedbackActivity feedback = (FeedbackActivity) host.start(new Intent(host.app, FeedbackActivity.class));
        RecyclerView list = feedback.getBinding().imageAddList;
        cell(list, 0).performClick();
        PhotoPicker.pick(feedback, red, blue);

        for (long end = System.nanoTime() + 60_000_000_000L;
                !(thumbnail(list, 1) instanceof BitmapDrawable) && System.nanoTime() < end; ) {
            host.run(Duration.ofMillis(50));
        }
        assertEquals(0xffff0000, centre(((BitmapDrawable) thumbnail(list, 0)).getBitmap()));
        assertEquals(0xff0000ff, centre(((BitmapDrawable) thumbnail(list, 1)).getBitmap()));
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static ImageView currentImage(ConnectTipsDetailFragment detail) {
        // FragmentPagerAdapter tags each page with the pager's id and the page's position.
        ViewPager pager = detail.getBinding().viewPager;
        Fragment page = detail.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
        ImageView image = ((ConnectTipsImageFragment) page).getBinding().imagePreview;
        assertTrue(image.getDrawable() instanceof WebPDrawable);
        return image;
    }

    /** The colours the image shows at its centre while it plays, once it has shown two. */
    private Set<Integer> framesShown(ImageView image) {
        Set<Integer> colours = new HashSet<>();
        // The decoder thread runs in real time: under load it may lag the looper's clock.
        for (long end = System.nanoTime() + 60_000_000_000L; colours.size() < 2 && System.nanoTime() < end; ) {
            host.run(Duration.ofMillis(100));
            Bitmap shot = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
            image.draw(new Canvas(shot));
            colours.add(centre(shot));
        }
        assertEquals(2, colours.size());
        return colours;
    }

    private static ImageView cell(RecyclerView list, int position) {
        return ((FeedbackImageViewHolder) list.findViewHolderForAdapterPosition(position)).binding.pictureImage;
    }

    private static Drawable thumbnail(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((FeedbackImageViewHolder) holder).binding.pictureImage.getDrawable();
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
