/*
 * Shows a paged, two-column grid of products or categories, chosen by the "ProductsType" extra
 * read into adType. A Pagination object bound to productRV asks for pages through callAPI, which
 * sends each request to the ProductListPresenter method for that adType. The presenter answers
 * through showRecentProducts or showCategoryProducts. The first answer builds the adapter, and
 * later answers update it in place. Pull-to-refresh drops the matching adapter and resets
 * pagination, so the next answer builds a fresh grid.
 */
package com.galtelor.loaderdozer.activitities.product_list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtelor.loaderdozer.Pagination;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.BaseActivity;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.activitities.search.SearchActivity;
import com.galtelor.loaderdozer.activitities.search.SearchDialogActivity;
import com.galtelor.loaderdozer.dtos.CategoryDto;
import com.galtelor.loaderdozer.dtos.ProductDto;
import com.galtelor.loaderdozer.home.adapter.CategoryAdsAdapter;
import com.galtelor.loaderdozer.home.adapter.RecentAdsAdapter;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.List;

public class ProductListActivity extends BaseActivity implements ProductListPresenter.ProductListFragmentInterface, View.OnClickListener {

    private RecyclerView productRV;
    private SwipeRefreshLayout swipeToRefresh;
    private TextView homeTV,titleTV,noDataTV;
    private LinearLayout backIV,filterTV,searchBTN;
    /**
     * Request code for the search dialogs; onActivityResult only reads results that come back with
     * it.
     */
    private static final int SEARCH_CODE=1111;
    private ProductListPresenter productListPresenter;
    private Context mContext;
    /**
     * Starts as an empty string so the equalsIgnoreCase checks work when the intent has no
     * "ProductsType" extra; callAPI then makes no request at all.
     */
    private String adType="";
    /**
     * Null until the first non-empty product page arrives; null is also how refresh asks for a new
     * adapter and layout manager.
     */
    RecentAdsAdapter recentAdsAdapter;
    /**
     * Same role as recentAdsAdapter, but for the "Categories" type.
     */
    CategoryAdsAdapter categoryAdsAdapterCategory;
    private CategoryDto categoryDto;
    Pagination pagination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and titleTV and productRV are used right after
        // it, so initViews must have bound them by the time super.onCreate returns.
        setContentView(R.layout.activity_product_list);
        super.onCreate(savedInstanceState);
        if(getIntent().hasExtra("ProductsType")){
            adType=getIntent().getStringExtra("ProductsType");
        }
        if(getIntent().hasExtra("CategoryDto")){
            categoryDto=getIntent().getParcelableExtra("CategoryDto");
        }
        // "Posts" gets a fixed title; any other type, including an empty one, shows adType itself
        // as the title.
        if(adType.equalsIgnoreCase("Posts")){
            titleTV.setText("All Products");

        }
        else {
            titleTV.setText(adType);
        }
        mContext=this;
        productListPresenter      = new ProductListPresenter(mContext,this);
        // Starts at page 1 with pages of 10, and every page request goes back through callAPI.
        pagination              = new Pagination(1, 10, productRV, new Pagination.PaginationListener() {
            @Override
            public void pageToCall(int pageIndex, int defaultPageSize) {
                callAPI(pageIndex,defaultPageSize,pagination);
            }
        });
        // The refresh handler calls this same reset to reload the list from the start.
        pagination.setDefaultValues();
    }

    @Override
    protected void initViews() {
        productRV           = findViewById(R.id.productRV);
        swipeToRefresh      = findViewById(R.id.swipeToRefresh);
        backIV              = findViewById(R.id.backIV);
        titleTV             = findViewById(R.id.titleTV);
        filterTV            = findViewById(R.id.filterTV);
        searchBTN           = findViewById(R.id.searchBTN);
        noDataTV            = findViewById(R.id.noDataTV);
        homeTV              = findViewById(R.id.homeTV);

        // In this screen the filter button is always shown and the home label is hidden; the
        // filter button's click opens HomeActivity.
        filterTV.setVisibility(View.VISIBLE);
        homeTV.setVisibility(View.GONE);
    }

    @Override
    protected void registerListeners() {
        searchBTN.setOnClickListener(this);

        swipeToRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once rather than when the data arrives, so it only
                // flashes on a pull.
                if (swipeToRefresh.isRefreshing()) {
                    swipeToRefresh.setRefreshing(false);
                }
                if (!TextUtils.isEmpty(adType)) {
                    // Clearing the adapter makes the next show call build a new adapter, replacing
                    // the old rows instead of merging into them. "Search" and unknown types keep
                    // their adapters.
                    if (adType.equalsIgnoreCase("Recent Ads") || adType.equalsIgnoreCase("Featured Products")) {
                        recentAdsAdapter=null;
                    } else if (adType.equalsIgnoreCase("Category Ads")) {
                        recentAdsAdapter=null;
                    } else if (adType.equalsIgnoreCase("Posts")) {
                        recentAdsAdapter=null;
                    } else if (adType.equalsIgnoreCase("Categories")) {
                        categoryAdsAdapterCategory =null;
                    } else if (adType.equalsIgnoreCase("Search")) {
                    }
                }
                pagination.setDefaultValues();
            }
        });
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        filterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, HomeActivity.class));
                // finishAffinity closes this activity and the ones below it in the task, so
                // HomeActivity is left as the only screen.
                finishAffinity();
            }
        });
    }

    /**
     * Requests nothing for an empty adType, for "Search", or for a type not listed here; "Posts"
     * and "Recent Ads" share the same presenter call.
     */
    private void callAPI(int pageIndex, int pageSize, Pagination pagination){
        if (!TextUtils.isEmpty(adType)) {
            if(Utils.isNetworkAvailable(mContext)){
                if(adType.equalsIgnoreCase("Posts")){
                    productListPresenter.getRecentAds(adType,pageIndex,pageSize,pagination);
                }
                else if(adType.equalsIgnoreCase("Recent Ads")){
                    productListPresenter.getRecentAds(adType,pageIndex,pageSize,pagination);
                }
                else if(adType.equalsIgnoreCase("Category Ads")){
                    // "Category Ads" needs the CategoryDto extra; without it no page is ever
                    // requested.
                    if(categoryDto!=null) {
                        productListPresenter.getCategoryBasedProducts(categoryDto,pageIndex,pageSize,pagination);
                    }
                }
                else if(adType.equalsIgnoreCase("Featured Products")){
                    // Search is hidden for featured products and categories. This happens on every
                    // page call, not just the first.
                    searchBTN.setVisibility(View.GONE);
                    productListPresenter.getFetuareAds(adType,pageIndex,pageSize,pagination);
                }
                else if(adType.equalsIgnoreCase("Categories")){
                    searchBTN.setVisibility(View.GONE);
                    productListPresenter.getCategoryAds(pageIndex,pageSize,pagination);
                }
                else if(adType.equalsIgnoreCase("Search")){
                }
            }else{
                // The request is dropped rather than retried; a later scroll or refresh tries
                // again.
                Utils.toast(mContext.getString(R.string.no_network), mContext);
            }

        }
    }

    @Override
    public void showRecentProducts(List<ProductDto> recentProductList) {
        // The number of items received goes to pagination, with 0 standing in for a null list; for
        // example, a page of 10 reports 10 and an empty page reports 0.
        pagination.setIsScrolled(false);
        if(recentProductList!=null){
            pagination.stopPagination(recentProductList.size());

        }else{
            pagination.stopPagination(0);
        }
        if(recentProductList!=null&&recentProductList.size()>0) {
            productRV.setVisibility(View.VISIBLE);
            noDataTV.setVisibility(View.GONE);
            // The first non-empty page creates the adapter with a 2-column grid; each later page
            // goes to the same adapter through updateData, followed by a full redraw.
            if(recentAdsAdapter!=null){
                recentAdsAdapter.updateData(recentProductList);
                recentAdsAdapter.notifyDataSetChanged();
            }else {
                recentAdsAdapter = new RecentAdsAdapter(mContext, recentProductList,false,true);
                productRV.setLayoutManager(new GridLayoutManager(mContext,2));
                productRV.setAdapter(recentAdsAdapter);
            }
        }else{
            // An empty answer before any adapter exists means there are no results at all, so the
            // no-data text replaces the list. With an adapter already there, the rows stay and
            // only pagination is told that 0 more items came back.
            if(recentAdsAdapter==null){
                productRV.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);
            }else{
                pagination.setIsScrolled(true);
                pagination.stopPagination(0);
            }
        }
    }

    @Override
    public void showCategoryProducts(List<CategoryDto> categoryDtoList) {
        // Mirrors showRecentProducts for category lists, using categoryAdsAdapterCategory in place
        // of recentAdsAdapter.
        pagination.setIsScrolled(false);
        if(categoryDtoList!=null){
            pagination.stopPagination(categoryDtoList.size());

        }else{
            pagination.stopPagination(0);
        }
        if(categoryDtoList!=null&&categoryDtoList.size()>0) {
            productRV.setVisibility(View.VISIBLE);
            noDataTV.setVisibility(View.GONE);
            if(categoryAdsAdapterCategory!=null){
                categoryAdsAdapterCategory.updateData(categoryDtoList);
                categoryAdsAdapterCategory.notifyDataSetChanged();
            }else {
                categoryAdsAdapterCategory = new CategoryAdsAdapter(mContext, categoryDtoList);
                productRV.setLayoutManager(new GridLayoutManager(mContext, 2));
                productRV.setAdapter(categoryAdsAdapterCategory);
            }
        }else{
            // With no category adapter yet, an empty or null list shows the no-data text;
            // otherwise the grid already shown is kept.
            if(categoryAdsAdapterCategory==null){
                productRV.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);
            }else{
                pagination.setIsScrolled(true);
                pagination.stopPagination(0);
            }
        }
    }

    @Override
    public void showMessage(String message) {
        Utils.toast(message, mContext);
    }

    @Override
    public void onClick(View v) {
        // Only searchBTN gets this listener in registerListeners. The two dialog cases start
        // SearchDialogActivity for a result, using "SEARCH_TYPE" to pick between item and location
        // search.
        switch (v.getId()) {
            case R.id.searchItemLL:
                Intent searchItemIntent = new Intent(mContext, SearchDialogActivity.class);
                searchItemIntent.putExtra("SEARCH_TYPE", "SEARCH_TYPE_ITEMS");
                startActivityForResult(searchItemIntent,SEARCH_CODE);
                break;

            case R.id.searchLocationLL:
                Intent searchLocationIntent = new Intent(mContext, SearchDialogActivity.class);
                searchLocationIntent.putExtra("SEARCH_TYPE", "SEARCH_TYPE_LOCATIONS");
                startActivityForResult(searchLocationIntent,SEARCH_CODE);
                break;
            case R.id.searchBTN:
                Intent searchIntent = new Intent(mContext, SearchActivity.class);
                searchIntent.putExtra("AdType",adType);
                // Passes the current type and category on to SearchActivity; categoryDto is null
                // unless the "CategoryDto" extra came in.
                searchIntent.putExtra("CategoryDto",categoryDto);
                startActivity(searchIntent);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled dialog, or a result for another request code, is ignored; the two extras are
        // read only when both checks pass and data is non-null.
        if (resultCode == RESULT_OK ) {
            if (requestCode == SEARCH_CODE) {
                if(data!=null){
                    if(data.hasExtra("SEARCH_TYPE")){
                        String key = data.getStringExtra("SEARCH_TYPE");
                    }
                    if(data.hasExtra("SEARCH_SELECTED_ITEM")) {
                        String value = data.getStringExtra("SEARCH_SELECTED_ITEM");
                    }
                }
            }
        }
    }

}
