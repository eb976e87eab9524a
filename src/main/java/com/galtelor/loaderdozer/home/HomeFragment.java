/*
 * Builds the home screen. It inflates a layout that holds a banner slider and three horizontal
 * lists (recent, category and featured), then asks the presenter to load every section when the
 * network is up. The presenter answers through the show* callbacks. Each callback either binds a
 * new adapter and shows the list with its "view more" row, or hides both. Swipe-to-refresh repeats
 * the same load. Clicks open list or search activities, and search results come back through
 * onActivityResult under SEARCH_CODE.
 */
package com.galtelor.loaderdozer.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.product_list.ProductListActivity;
import com.galtelor.loaderdozer.activitities.search.SearchActivity;
import com.galtelor.loaderdozer.activitities.search.SearchDialogActivity;
import com.galtelor.loaderdozer.dtos.CategoryDto;
import com.galtelor.loaderdozer.dtos.ProductDto;
import com.galtelor.loaderdozer.home.adapter.CategoryAdsAdapter;
import com.galtelor.loaderdozer.home.adapter.RecentAdsAdapter;
import com.galtelor.loaderdozer.utils.OnGoConstants;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.List;

public class HomeFragment extends Fragment implements HomeFragmentPresenter.HomeFragmentInterface, View.OnClickListener {
    /**
     * Request code shared by the startActivityForResult calls in onClick and the check in
     * onActivityResult; the two must match for a result to be handled.
     */
    private static final int SEARCH_CODE = 1111;
    /**
     * Set from getActivity() in onCreateView and used for toasts, adapters and intents, so it is
     * null until the view has been created.
     */
    private Context mContext;
    private HomeFragmentPresenter homeFragmentPresenter;
    private SliderLayout sliderLayout;
    private PagerIndicator customIndicator;
    private RecyclerView recentAdsRV;
    private RecyclerView categoryRV;
    private RecyclerView featuredRV;
    private TextView recentViewMoreTV;
    private TextView categoryViewMoreTV;
    private TextView featuredViewMoreTV;
    private SwipeRefreshLayout swipeToRefresh;
    private LinearLayout recentViewMoreLL;
    private LinearLayout categoryViewMoreLL;
    private LinearLayout featuredViewMoreLL;
    private LinearLayout searchBTN;

    /**
     * Factory that attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The presenter is built first because the refresh listener calls it. initViews must run
     * before setListeners, since the listeners attach to the views it binds. When offline, the
     * load is skipped: the user gets a toast and the shared internetHandler, if one is registered,
     * is told the status is false.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        mContext = getActivity();
        homeFragmentPresenter = new HomeFragmentPresenter(this, mContext);
        initViews(root);
        setListeners();
        if (Utils.isNetworkAvailable(mContext)) {
            homeFragmentPresenter.getAllAds(getActivity());
        } else {
            Utils.toast(mContext.getString(R.string.no_network), mContext);
            if (OnGoConstants.internetHandler != null)
                OnGoConstants.internetHandler.onStatusChange(false);
        }
        return root;
    }

    /**
     * Routes the three "view more" labels and the search button to this fragment's onClick; the
     * refresh spinner uses the accent colour.
     */
    private void setListeners() {
        recentViewMoreTV.setOnClickListener(this);
        categoryViewMoreTV.setOnClickListener(this);
        featuredViewMoreTV.setOnClickListener(this);
        searchBTN.setOnClickListener(this);
        swipeToRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once, before the reload starts, so it does not stay
                // visible while the presenter's requests run.
                if (swipeToRefresh.isRefreshing()) {
                    swipeToRefresh.setRefreshing(false);
                }
                homeFragmentPresenter.getAllAds(getActivity());
            }
        });
    }

    /**
     * Caches every view the fragment touches later; each of these fields stays null until this
     * runs.
     */
    private void initViews(View view) {
        sliderLayout = view.findViewById(R.id.sliderLayout);
        customIndicator = view.findViewById(R.id.customIndicator);
        recentAdsRV = view.findViewById(R.id.recentAdsRV);
        categoryRV = view.findViewById(R.id.categoryRV);
        featuredRV = view.findViewById(R.id.featuredRV);
        recentViewMoreTV = view.findViewById(R.id.recentViewMoreTV);
        categoryViewMoreTV = view.findViewById(R.id.categoryViewMoreTV);
        featuredViewMoreTV = view.findViewById(R.id.featuredViewMoreTV);
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        recentViewMoreLL = view.findViewById(R.id.recentViewMoreLL);
        categoryViewMoreLL = view.findViewById(R.id.categoryViewMoreLL);
        featuredViewMoreLL = view.findViewById(R.id.featuredViewMoreLL);
        searchBTN = view.findViewById(R.id.searchBTN);
    }

    /**
     * Rebuilds the slider from scratch on each call. For example, two refreshes that each return 3
     * banners leave 3 slides, not 6, because removeAllSliders clears the earlier set first.
     */
    private void initialiseSlider(List<String> sliderList) {
        sliderLayout.removeAllSliders();
        for (int i = 0; i < sliderList.size(); i++) {
            DefaultSliderView sliderView = new DefaultSliderView(getActivity());
            String banner = sliderList.get(i);
            if (TextUtils.isEmpty(banner))
                banner = String.valueOf(mContext.getResources().getDrawable(R.drawable.no_image));

            // Each slide center-crops its image and shows the no_image drawable if the image fails
            // to load.
            sliderView.image(banner).error(R.drawable.no_image).setScaleType(BaseSliderView.ScaleType.CenterCrop);
            sliderLayout.addSlider(sliderView);
        }

        sliderLayout.setPagerTransformer(false, new BaseTransformer() {
            @Override
            protected void onTransform(View view, float v) {
            }
        });

        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomIndicator(customIndicator);
        // Slides auto-advance every 4000 ms, which is 4 seconds.
        sliderLayout.setDuration(4000L);
    }

    /**
     * The presenter passes null when a request fails, and both null and an empty list hide the
     * list together with its "view more" row. Otherwise a new adapter and layout manager are
     * created on every call instead of updating the old ones.
     */
    @Override
    public void showRecentProducts(List<ProductDto> recentList) {
        if (recentList != null && recentList.size() > 0) {
            setRecyclerViewsVisible(recentAdsRV, recentViewMoreLL);
            RecentAdsAdapter adsAdapter = new RecentAdsAdapter(mContext, recentList, true, true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            recentAdsRV.setLayoutManager(layoutManager);
            recentAdsRV.setAdapter(adsAdapter);
        } else setRecyclerViewsGone(recentAdsRV, recentViewMoreLL);
    }

    /**
     * Same show-or-hide pattern as the recent list, bound to CategoryAdsAdapter.
     */
    @Override
    public void showCategoryProducts(List<CategoryDto> categoryList) {
        if (categoryList != null && categoryList.size() > 0) {
            setRecyclerViewsVisible(categoryRV, categoryViewMoreLL);
            CategoryAdsAdapter categoryAdsAdapter = new CategoryAdsAdapter(mContext, categoryList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            categoryRV.setLayoutManager(layoutManager);
            categoryRV.setAdapter(categoryAdsAdapter);
        } else setRecyclerViewsGone(categoryRV, categoryViewMoreLL);
    }

    /**
     * The featured list reuses RecentAdsAdapter with the same flags as the recent list.
     */
    @Override
    public void showFeaturedProducts(List<ProductDto> featuredList) {
        if (featuredList != null && featuredList.size() > 0) {
            setRecyclerViewsVisible(featuredRV, featuredViewMoreLL);
            RecentAdsAdapter adsAdapter = new RecentAdsAdapter(mContext, featuredList, true, true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            featuredRV.setLayoutManager(layoutManager);
            featuredRV.setAdapter(adsAdapter);
        } else setRecyclerViewsGone(featuredRV, featuredViewMoreLL);
    }

    /**
     * Unlike the three lists, a null or empty banner list leaves the slider untouched, so banners
     * from an earlier load stay on screen.
     */
    @Override
    public void showBanners(List<String> bannersList) {
        if (bannersList != null && bannersList.size() > 0) initialiseSlider(bannersList);
    }

    /**
     * Sets both views together so a "view more" row never shows without its list.
     */
    private void setRecyclerViewsVisible(RecyclerView recyclerView, LinearLayout viewMoreLL) {
        recyclerView.setVisibility(View.VISIBLE);
        viewMoreLL.setVisibility(View.VISIBLE);
    }

    private void setRecyclerViewsGone(RecyclerView recyclerView, LinearLayout viewMoreLL) {
        recyclerView.setVisibility(View.GONE);
        viewMoreLL.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {
        Utils.toast(message, mContext);
    }

    /**
     * Each "view more" label opens ProductListActivity with a ProductsType extra naming its
     * section ("Posts", "Categories" or "Featured Products"). The search button opens
     * SearchActivity for posts. The two search rows open SearchDialogActivity with a SEARCH_TYPE
     * and wait for its result.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recentViewMoreTV:
                Intent recentIntent = new Intent(mContext, ProductListActivity.class);
                recentIntent.putExtra("ProductsType", "Posts");
                startActivity(recentIntent);
                break;
            case R.id.categoryViewMoreTV:
                Intent categoriesIntent = new Intent(mContext, ProductListActivity.class);
                categoriesIntent.putExtra("ProductsType", "Categories");
                startActivity(categoriesIntent);
                break;
            case R.id.featuredViewMoreTV:
                Intent productsIntent = new Intent(mContext, ProductListActivity.class);
                productsIntent.putExtra("ProductsType", "Featured Products");
                startActivity(productsIntent);
                break;
            case R.id.searchBTN:
                Intent searchIntent = new Intent(mContext, SearchActivity.class);
                searchIntent.putExtra("AdType", "Posts");
                startActivity(searchIntent);
                break;
            case R.id.searchItemLL:
                Intent itemSearchIntent = new Intent(mContext, SearchDialogActivity.class);
                itemSearchIntent.putExtra("SEARCH_TYPE", "SEARCH_TYPE_ITEMS");
                startActivityForResult(itemSearchIntent, SEARCH_CODE);
                break;
            case R.id.searchLocationLL:
                Intent locationSearchIntent = new Intent(mContext, SearchDialogActivity.class);
                locationSearchIntent.putExtra("SEARCH_TYPE", "SEARCH_TYPE_LOCATIONS");
                startActivityForResult(locationSearchIntent, SEARCH_CODE);
                break;

        }
    }

    /**
     * Acts only on an OK result for SEARCH_CODE that carries data; all other results are passed to
     * the superclass only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == SEARCH_CODE && data != null) {
            // Starts as "" so that the equalsIgnoreCase calls below are made on a non-null string
            // when the extra is absent.
            String actionType = "";

            if (data.hasExtra("SEARCH_TYPE"))
                actionType = data.getStringExtra("SEARCH_TYPE");

            String selectedItem = "";
            if (data.hasExtra("SEARCH_SELECTED_ITEM"))
                selectedItem = data.getStringExtra("SEARCH_SELECTED_ITEM");

            if (actionType.equalsIgnoreCase("SEARCH_TYPE_LOCATIONS")) {

            } else if (actionType.equalsIgnoreCase("SEARCH_TYPE_ITEMS")) {

            }
        }
    }

}
