package com.garlevio.android.voicestorm;

import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.ListenerUtil;
import androidx.viewpager.widget.ViewPager;

import com.garlevio.android.voicestorm.customviews.DsApiCheckBox;

import com.swkaleidoscope.R;

public class BindingAdapters {

    public interface OnPageScrollStateListener {
        void onPageScrollStateChanged(int i);
    }

    public interface OnPageScrolledListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int i);
    }

    // Replaces the pager's tracked page change listener with one forwarding to the bound listeners.
    @BindingAdapter(requireAll = false, value = {"onPageScrollStateChanged", "onPageSelected", "onPageScrolled", "currentItemAttrChanged"})
    public static void bindPageChangeListener(ViewPager viewPager, final OnPageScrollStateListener onPageScrollStateListener, final OnPageSelectedListener onPageSelectedListener, final OnPageScrolledListener onPageScrolledListener, final InverseBindingListener inverseBindingListener) {
        ViewPager.OnPageChangeListener onPageChangeListener;
        // requireAll is false, so any subset may be bound and unbound ones arrive as null. With
        // none bound, null is tracked below, which removes the old listener and adds none.
        if (onPageScrollStateListener == null && onPageScrolledListener == null && onPageSelectedListener == null && inverseBindingListener == null) {
            onPageChangeListener = null;
        } else {
            onPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int i) {
                    OnPageScrollStateListener stateListener = onPageScrollStateListener;
                    if (stateListener != null) {
                        stateListener.onPageScrollStateChanged(i);
                    }
                }

                @Override
                public void onPageSelected(int i) {
                    OnPageSelectedListener selectedListener = onPageSelectedListener;
                    if (selectedListener != null) {
                        selectedListener.onPageSelected(i);
                    }
                    // Notifies two-way binding of currentItem after each page selection.
                    InverseBindingListener changeListener = inverseBindingListener;
                    if (changeListener != null) {
                        changeListener.onChange();
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    OnPageScrolledListener scrolledListener = onPageScrolledListener;
                    if (scrolledListener != null) {
                        scrolledListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }
            };
        }
        // Tracking through the view tag makes rebinding replace the previous listener instead of
        // stacking another.
        ViewPager.OnPageChangeListener previousListener = ListenerUtil.trackListener(viewPager, onPageChangeListener, R.id.onPageChangeListener);
        if (previousListener != null) {
            viewPager.removeOnPageChangeListener(previousListener);
        }
        if (onPageChangeListener != null) {
            viewPager.addOnPageChangeListener(onPageChangeListener);
        }
    }

    // A box the member may not change is shown disabled and takes no taps.
    @BindingAdapter("selectable")
    public static void setSelectable(DsApiCheckBox checkBox, boolean selectable) {
        checkBox.setEnabled(selectable);
        checkBox.setClickable(selectable);
    }
}
