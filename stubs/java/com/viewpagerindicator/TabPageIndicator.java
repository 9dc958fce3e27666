// Stand-in for the app's own variant of the tab strip library: one tab per page of a ViewPager,
// built by the overridable createTabView, the selected tab marked.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A pager with no adapter gets an empty strip in this stub, unlike the library's
     * TabPageIndicator, whose setViewPager throws IllegalStateException when the pager has no
     * adapter.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Builds the tabs again from the adapter's titles. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            tabLayout.addView(createTabView(((TitleProvider) adapter).getTitle(i), i),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Here selecting only marks the tab, while the library's setCurrentItem also scrolls the strip
     * so the selected tab comes into view.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        selectTab(item);
    }

    private void selectTab(int item) {
        selectedIndex = item;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == item);
        }
    }

    public TabView createTabView(String text, int index) {
        TabView tabView = new TabView(getContext(), null);
        TextView textView = new TextView(getContext());
        textView.setText(text);
        tabView.addView(textView);
        tabView.init(this, text, index);
        return tabView;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        selectTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /** One tab: a click selects its page. */
    public static class TabView extends LinearLayout {
        private int index;

        public TabView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void init(final TabPageIndicator parent, String text, int index) {
            this.index = index;
            setContentDescription(text);
            setSelected(parent.selectedIndex == index);
            setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    parent.setCurrentItem(TabView.this.index);
                }
            });
        }
    }
}
