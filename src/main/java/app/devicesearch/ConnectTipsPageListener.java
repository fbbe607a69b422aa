/*
 * Keeps the view model's step in line with the page the user swipes to in the tips pager.
 */
package app.devicesearch;

import com.calvovel.ows.features.deviceconnect.ConnectTipsDetailFragment;

import androidx.viewpager.widget.ViewPager;
import app.steps.Step;

public final class ConnectTipsPageListener implements ViewPager.OnPageChangeListener {

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float vOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Position 0 maps to Step1 and every other position to Step2, so a third page would also
        // report Step2.
        this.fragment.getViewModel().setStep(position == 0 ? Step.Step1 : Step.Step2);
    }

    public final ConnectTipsDetailFragment fragment;

    public ConnectTipsPageListener(ConnectTipsDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
