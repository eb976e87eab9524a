/*
 * Shows a three-slide onboarding carousel in a ViewPager, with a row of dot indicators beneath it.
 * onCreateView inflates the screen, fills the slide layout array, draws the dots and attaches the
 * pager adapter. The fragment itself listens for page changes and clicks. Each page change redraws
 * the dots and switches the button label on the last slide. Pressing the button marks onboarding
 * as done in shared preferences, opens HomeActivity and finishes the host activity.
 */
package com.galtelor.loaderdozer.onBoarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.utils.SharedPref;

import java.util.Objects;

public class OnBoardingFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager view_pager;
    private LinearLayout layoutDots;
    private TextView btn_skip;
    private Context mContext;
    /**
     * Layout resource ids of the slides, in display order. Its length sets the page count, the
     * number of dots and which page counts as last.
     */
    private int[] layouts;
    /**
     * Persists across view re-creations of the same fragment instance. It is post-incremented each
     * time a view is built.
     */
    private int currentPage;

    public OnBoardingFragment() {

    }

    public static OnBoardingFragment newInstance() {

        Bundle args = new Bundle();
        OnBoardingFragment fragment = new OnBoardingFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume returns the carousel to the first slide, whatever page was showing before.
        if (view_pager != null) {
            view_pager.setCurrentItem(0);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding, container, false);
        mContext = getActivity();

        // The views must be looked up before addBottomDots and setAdapter use layoutDots and
        // view_pager.
        initViews(view);

        // layouts of all welcome sliders
        layouts = new int[]{
                R.layout.onboarding_slide1,
                R.layout.onboarding_slide2,
                R.layout.onboarding_slide3};

        // adding bottom dots
        addBottomDots(0);

        view_pager.setAdapter(new MyViewPagerAdapter());
        view_pager.addOnPageChangeListener(this);
        btn_skip.setOnClickListener(this);



        // Wraps the counter once it reaches the page count. With three slides, successive view
        // creations select item 0, 1 and 2, and on the fourth creation 3 equals the count, so item
        // 0 is selected again.
        if (view_pager.getAdapter() != null && currentPage == view_pager.getAdapter().getCount()) {
            currentPage = 0;
        }

        view_pager.setCurrentItem(currentPage++, true);
        return view;
    }

    private void initViews(View view) {
        view_pager = view.findViewById(R.id.view_pager);
        layoutDots = view.findViewById(R.id.layoutDots);
        btn_skip = view.findViewById(R.id.btn_skip);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPageSelected(int position) {
        // The dots are rebuilt on every page change to move the highlight to the new position.
        addBottomDots(position);

        // changing the button text between skip and start
        if (position == layouts.length - 1) {
            // last page, show the start text
            btn_skip.setText(getString(R.string.start));
        } else {
            // still pages are left
            btn_skip.setText(getString(R.string.skip));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Clears the container and adds one dot TextView per slide, each in the inactive colour, then
     * recolours the dot at currentPage as active. The parameter shadows the field of the same
     * name, so for position 2 of 3 only the third dot is highlighted.
     */
    private void addBottomDots(int currentPage) {
        TextView[] dots = new TextView[layouts.length];
        layoutDots.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(mContext);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(ContextCompat.getColor(mContext, R.color.dot_inactive));
            layoutDots.addView(dots[i]);
        }

        // Without this guard, an empty layouts array would make indexing dots[currentPage] fail.
        if (dots.length > 0)
            dots[currentPage].setTextColor(ContextCompat.getColor(mContext, R.color.dot_active));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_skip:
                // The button does the same thing whether it reads skip or start. It records that
                // onboarding has been seen before leaving.
                SharedPref.write("PREF_IS_BOARDING_CHECK", true);
                startActivity(new Intent(mContext, HomeActivity.class));
                // requireNonNull throws if the fragment is no longer attached to an activity.
                Objects.requireNonNull(getActivity()).finish();
                break;
        }
    }

    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        MyViewPagerAdapter() {
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The inflater is fetched from the fragment's context on each call. A page view is
            // created only if that service lookup succeeds.
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;
            if (layoutInflater != null) {
                view = layoutInflater.inflate(layouts[position], container, false);
            }
            // The inflated view goes into the pager's container and is also returned as the page
            // key. This is why isViewFromObject can compare them by identity.
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            // Page keys are the views themselves, so destroying a page simply removes that view
            // from the container.
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
