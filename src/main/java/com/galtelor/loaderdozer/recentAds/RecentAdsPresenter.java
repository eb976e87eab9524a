/*
 * Connects the fragment's view interface to RecentAdsDataSource. The constructor builds the data
 * source with this presenter as its callback, so each get or search method forwards to the data
 * source. The data source answers through the on...ResponseFromApi methods, which pass the lists
 * back to the view. The get methods do no network check, because the fragment does it before
 * calling them, while both mainGlobalSearch overloads do their own check.
 */
package com.galtelor.loaderdozer.recentAds;

import android.content.Context;
import android.text.TextUtils;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.dtos.CategoryDto;
import com.galtelor.loaderdozer.dtos.ProductDto;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class RecentAdsPresenter implements RecentAdsDataSource.RecentAdsInteractor {

    private RecentAdsFragmentInterface recentAdsFragmentInterface;

    private Context mContext;

    private RecentAdsDataSource recentAdsDataSource;

    public RecentAdsPresenter(Context context, RecentAdsFragmentInterface recentAdsFragmentInterface) {
        this.mContext = context;
        this.recentAdsFragmentInterface = recentAdsFragmentInterface;
        this.recentAdsDataSource = new RecentAdsDataSource(context,this);
    }

    public void getRecentAds(String adType){
        recentAdsDataSource.recentAdsApiCall(adType);
    }

    public void getCategoryAds(){
        recentAdsDataSource.categoryAdsApiCall();
    }
    public void getFetuareAds(){
        recentAdsDataSource.featuredAdsApiCall();
    }
    /**
     * Builds a query map that holds only the non-empty arguments, under keys such as "Name" and
     * "Mfg year". For example, searchItem "crane" with every other argument empty gives
     * {Name=crane}. If every argument is empty, the map stays empty and nothing is sent, with no
     * message. searchType is passed through unchanged.
     */
    void mainGlobalSearch(String searchItem, String searchLoc, String startDate, String endDate, String category, String brand, String type, String model,
                          String mfgYear, String searchType) {

        HashMap<String, String> searchMap = new HashMap<>();

        if (!TextUtils.isEmpty(searchItem)) {
            searchMap.put("Name", searchItem);
        }
        if (!TextUtils.isEmpty(searchLoc)) {
            searchMap.put("Location", searchLoc);
        }
        if (!TextUtils.isEmpty(startDate)) {
            searchMap.put("StartDate", startDate);
        }
        if (!TextUtils.isEmpty(endDate)) {
            searchMap.put("EndDate", endDate);
        }
        if (!TextUtils.isEmpty(category)) {
            searchMap.put("Category", category);
        }
        if (!TextUtils.isEmpty(brand)) {
            searchMap.put("Brand", brand);
        }
        if (!TextUtils.isEmpty(type)) {
            searchMap.put("Type", type);
        }
        if (!TextUtils.isEmpty(model)) {
            searchMap.put("Model", model);
        }
        if (!TextUtils.isEmpty(mfgYear)) {
            searchMap.put("Mfg year", mfgYear);
        }

        if (searchMap.size() > 0) {

            if (Utils.isNetworkAvailable(mContext)) {
                recentAdsDataSource.globalSearchApiCall(searchMap, searchType);
            } else {
                Utils.toast(mContext.getString(R.string.no_network), mContext);
            }


        }
    }
    /**
     * An empty searchItem sends nothing; otherwise Utils.getHashMap builds the query from it.
     */
    void mainGlobalSearch(String searchItem, String searchType) {

        if (!TextUtils.isEmpty(searchItem)) {
            if (Utils.isNetworkAvailable(mContext)) {
                recentAdsDataSource.globalSearchApiCall(Utils.getHashMap(searchItem), searchType);
            } else {
                Utils.toast(mContext.getString(R.string.no_network), mContext);
            }
        }
    }

    /**
     * On failure msg is ignored and the view is not called, so it keeps its previous content; the
     * category and featured callbacks below do the same.
     */
    @Override
    public void onRecentAdsResponseFromApi(boolean success, List<ProductDto> productDtoList, String msg) {
        if(success){
            recentAdsFragmentInterface.showRecentProducts(productDtoList);
        }


    }

    @Override
    public void onCategoryAdsResponseFromApi(boolean success, List<CategoryDto> categoryDtos, String msg) {

        if(success){
            recentAdsFragmentInterface.showCategoryProducts(categoryDtos);
        }


    }

    @Override
    public void onFeatureAdsResponseFromApi(boolean success, List<ProductDto> productDtos, String msg) {

        if(success){
            recentAdsFragmentInterface.showFetauredProducts(productDtos);
        }

    }

    /**
     * Unlike the other callbacks, a failure is passed on as null, which showSearchedProducts
     * treats as an empty result by showing its no-data text.
     */
    @Override
    public void onSearchedAdsResponseFromApi(boolean success, List<ProductDto> postsDtoList, String msg) {
        if(success){
            recentAdsFragmentInterface.showSearchedProducts(postsDtoList);
        }else {
           recentAdsFragmentInterface.showSearchedProducts(null);
        }

    }

    /**
     * categoryDto must not be null, or getId() throws NullPointerException. The id is sent to the
     * data source as a string, with no network check here.
     */
    public void getCategoryBasedProducts(CategoryDto categoryDto) {
        recentAdsDataSource.categoryBasedAdsApiCall(String.valueOf(categoryDto.getId()));
    }


    /**
     * Implemented by RecentAdsFragment, with one show method for each kind of response plus
     * showMessage for toasts.
     */
    public interface RecentAdsFragmentInterface{
        public void showRecentProducts(List<ProductDto> postsDtoList);

        public void showCategoryProducts(List<CategoryDto> categoryDtoList);

        public void showFetauredProducts(List<ProductDto> productDtos);

        public void showSearchedProducts(List<ProductDto> productDtos);

        public void showMessage(String message);
    }
}
