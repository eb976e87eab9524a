/*
 * Sits between the home view and HomeDataSource. It creates the data source with itself as the
 * response callback, starts the four home-screen requests, and forwards each response to the
 * view's matching show method. A failed response becomes null, so the view hides that section. It
 * also turns non-empty search fields into a parameter map for the global search call.
 */
package com.galtelor.loaderdozer.home;

import android.content.Context;
import android.text.TextUtils;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.dtos.CategoryDto;
import com.galtelor.loaderdozer.dtos.ProductDto;
import com.galtelor.loaderdozer.utils.OnGoConstants;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class HomeFragmentPresenter implements HomeDataSource.HomeInteractor {

    private HomeFragmentInterface homeFragmentInterface;
    private Context mContext;
    private HomeDataSource homeDataSource;

    public HomeFragmentPresenter(HomeFragmentInterface homeFragmentInterface, Context mContext) {
        this.homeFragmentInterface = homeFragmentInterface;
        this.mContext = mContext;
        homeDataSource = new HomeDataSource(mContext, this);
    }

    /**
     * Starts four separate requests, and each result comes back through its own on*ResponseFromApi
     * callback. After either branch, network status is checked again and sent to the shared
     * internetHandler if one is registered.
     */
    protected void getAllAds(Context context) {
        if (Utils.isNetworkAvailable(context)) {
            homeDataSource.bannerApiCall();
            homeDataSource.getRecentActivities(context);
            homeDataSource.getTypePosts("Categories");
            getFeatureAds();
        } else {
            Utils.toast(context.getString(R.string.no_network), context);
        }
        if (OnGoConstants.internetHandler != null)
            OnGoConstants.internetHandler.onStatusChange(Utils.isNetworkAvailable(context));
    }

    /**
     * Requests featured ads by the section name "Featured Products", the same string the fragment
     * sends as ProductsType.
     */
    void getFeatureAds() {
        homeDataSource.getFeatureAds("Featured Products");
    }

    /**
     * The message argument is not used; on failure the view receives null, which hides the recent
     * section.
     */
    @Override
    public void onRecentAdsResponseFromApi(boolean isPassed, List<ProductDto> recentList, String message) {
        if (isPassed)
            homeFragmentInterface.showRecentProducts(recentList);
        else
            homeFragmentInterface.showRecentProducts(null);
    }

    @Override
    public void onCategoryAdsResponseFromApi(boolean isPassed, List<CategoryDto> categoryList, String message) {
        if (isPassed)
            homeFragmentInterface.showCategoryProducts(categoryList);
        else
            homeFragmentInterface.showCategoryProducts(null);
    }

    @Override
    public void onFeatureAdsResponseFromApi(boolean isPassed, List<ProductDto> featuredList, String message) {
        if (isPassed)
            homeFragmentInterface.showFeaturedProducts(featuredList);
        else
            homeFragmentInterface.showFeaturedProducts(null);
    }

    @Override
    public void onBannersResponseFromApi(boolean isPassed, List<String> bannersList, String message) {
        if (isPassed)
            homeFragmentInterface.showBanners(bannersList);
        else
            homeFragmentInterface.showBanners(null);
    }

    /**
     * Only non-empty fields become map entries, under the keys Name, Location, StartDate and
     * EndDate. For example, name "pump" with the other three empty gives the map {Name=pump}. When
     * all four are empty, no call is made and the view shows a prompt to fill in at least one
     * field. When offline, only a toast is shown.
     */
    public void mainGlobalSearch(String name, String location, String startDate, String endDate) {
        if (Utils.isNetworkAvailable(mContext)) {
            // At least one search field must be filled in
            if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(location) || !TextUtils.isEmpty(startDate) || !TextUtils.isEmpty(endDate)) {
                HashMap<String, String> searchMap = new HashMap<>();
                if (!TextUtils.isEmpty(name))
                    searchMap.put("Name", name);
                if (!TextUtils.isEmpty(location))
                    searchMap.put("Location", location);
                if (!TextUtils.isEmpty(startDate))
                    searchMap.put("StartDate", startDate);
                if (!TextUtils.isEmpty(endDate))
                    searchMap.put("EndDate", endDate);

                homeDataSource.globalSearchApiCall(searchMap);
            } else {
                homeFragmentInterface.showMessage(mContext.getString(R.string.select_altleast_one));
            }
        } else {
            Utils.toast(mContext.getString(R.string.no_network), mContext);
        }
    }


    /**
     * The contract the fragment implements. Each list method accepts null to mean that the request
     * failed.
     */
    public interface HomeFragmentInterface {
        void showRecentProducts(List<ProductDto> recentList);

        void showCategoryProducts(List<CategoryDto> categoryList);

        void showFeaturedProducts(List<ProductDto> featuredList);

        void showBanners(List<String> bannersList);

        void showMessage(String message);
    }


}
