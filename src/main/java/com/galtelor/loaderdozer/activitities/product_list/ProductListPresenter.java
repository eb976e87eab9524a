/*
 * Presenter between the product list screen and ProductListDataSource: the screen's requests are
 * passed to the data source, whose callbacks return here and are forwarded to the screen's
 * ProductListFragmentInterface. The constructor builds the data source with this presenter as its
 * interactor, so all four response callbacks land in this class. Recent, featured and searched ads
 * all go to showRecentProducts, and category ads go to showCategoryProducts; a failed call sends
 * null to the same method. Within this class, mainGlobalSearch is the only method that checks the
 * network and validates input before calling out, and it builds the search URL itself.
 */
package com.galtelor.loaderdozer.activitities.product_list;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galtelor.loaderdozer.Pagination;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.dtos.CategoryDto;
import com.galtelor.loaderdozer.dtos.ProductDto;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class ProductListPresenter implements ProductListDataSource.ProductListInteractor {
    private ProductListDataSource productListDataSource;
    private Context mContext;
    private ProductListFragmentInterface productListFragmentInterface;

    /**
     * The context is kept for strings, network checks and the base URL used in mainGlobalSearch.
     */
    ProductListPresenter(Context mContext, ProductListFragmentInterface productListFragmentInterface ) {
        this.mContext = mContext;
        this.productListFragmentInterface = productListFragmentInterface;
        this.productListDataSource = new ProductListDataSource(mContext,this);
    }

    void getRecentAds(String type, int pageIndex, int pageSize, Pagination pagination  ) {
       productListDataSource.recentAdsApiCall(type,pageIndex,pageSize,pagination);
    }
    void getCategoryAds(int pageIndex, int pageSize, Pagination pagination ) {
       productListDataSource.categoryAdsApiCall(pageIndex,pageSize,pagination);
    }

    void getFetuareAds(String type, int pageIndex, int pageSize, Pagination pagination  ) {
        productListDataSource.featuredAdsApiCall(type);
    }
    /**
     * Builds a getMasters query for active posts from whichever of the four filters are non-empty.
     * The checks run in this order. With no network it toasts and stops. If all four are empty it
     * shows select_altleast_one. Dates are added only as a pair. When the pair is incomplete the
     * search still runs if a name or location was given; otherwise select_both_dates is shown and
     * nothing is sent.
     */
    void mainGlobalSearch(String category, String location, String startDate, String EndDate) {
        HashMap<String, String> searchObj = new HashMap<>();
        if (!TextUtils.isEmpty(category)) {
            searchObj.put("Name", category);
        }
        if (!TextUtils.isEmpty(location)) {
            searchObj.put("Location", location);
        }
        if (!TextUtils.isEmpty(startDate)) {
            searchObj.put("StartDate", startDate);
        }
        if (!TextUtils.isEmpty(EndDate)) {
            searchObj.put("EndDate", EndDate);
        }
        String url = Utils.getBaseUrl(mContext) + "/Services/getMasters?type=Posts&status=Active";

        if (Utils.isNetworkAvailable(mContext)) {
            if (TextUtils.isEmpty(category) && TextUtils.isEmpty(location) && TextUtils.isEmpty(startDate) && TextUtils.isEmpty(EndDate)) {
                productListFragmentInterface.showMessage(mContext.getString(R.string.select_altleast_one));
            } else {
                // Name and Location go into one multiPropSearch value as field$value pairs joined
                // by '~', each value URL-encoded. For example, category "Crane" and location "Pune"
                // give &multiPropSearch=Name$Crane~Location$Pune.
                if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(location)) {
                    url += "&multiPropSearch=" + "Name$" + Uri.encode(category) + "~Location$" + Uri.encode(location);
                } else if (!TextUtils.isEmpty(category) && TextUtils.isEmpty(location)) {
                    url += "&multiPropSearch=" + "Name$" + Uri.encode(category);
                } else if (TextUtils.isEmpty(category) && !TextUtils.isEmpty(location)) {
                    url += "&multiPropSearch=" + "Location$" + Uri.encode(location);
                }
                // Both dates go into one InBetween value, so a start S and an end E give
                // &InBetween=StartDate~S~EndDate~E, each date URL-encoded.
                if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(EndDate)) {
                    url += "&InBetween=StartDate~" + Uri.encode(startDate) + "~EndDate~" + Uri.encode(EndDate);

                } else {
                    // Reached with zero or one date. Only a lone date with no name or location is
                    // rejected here, because the all-empty case was handled above.
                    if (TextUtils.isEmpty(category) && TextUtils.isEmpty(location)) {
                        productListFragmentInterface.showMessage(mContext.getString(R.string.select_both_dates));
                        return;
                    }
                }
                productListDataSource.globalSearchApiCall(url);
            }
        } else {
            Utils.toast(mContext.getString(R.string.no_network), mContext);
        }
    }

    @Override
    public void onRecentAdsResponseFromApi(boolean isSuccess, List<ProductDto> productDtos, String message) {
        // A failed call hands the view null instead of a list, and the message argument is not
        // forwarded.
        if(isSuccess) {
            productListFragmentInterface.showRecentProducts(productDtos);
        }else {
            productListFragmentInterface.showRecentProducts(null);
        }
    }

    @Override
    public void onCategoryAdsResponseFromApi(boolean isSuccess, List<CategoryDto> categoryDtos, String message) {
        if(isSuccess) {
            productListFragmentInterface.showCategoryProducts(categoryDtos);
        }else {
            productListFragmentInterface.showCategoryProducts(null);
        }
    }

    /**
     * Featured results share the recent-products view method.
     */
    @Override
    public void onFeatureAdsResponseFromApi(boolean isSuccess, List<ProductDto> productDtos, String message) {
        if(isSuccess) {
            productListFragmentInterface.showRecentProducts(productDtos);
        }else {
            productListFragmentInterface.showRecentProducts(null);
        }
    }

    /**
     * Global search results are shown through the same view method as recent ads.
     */
    @Override
    public void onSearchedAdsResponseFromApi(boolean isSuccess, List<ProductDto> productDtos, String message) {
        if(isSuccess) {
            productListFragmentInterface.showRecentProducts(productDtos);
        }else {
            productListFragmentInterface.showRecentProducts(null);
        }
    }

    /**
     * Implemented by the screen; every callback from this presenter reaches the view through these
     * three methods.
     */
    public interface ProductListFragmentInterface {
        void showRecentProducts(List<ProductDto> productDtos);

        void showCategoryProducts(List<CategoryDto> productDtos);
        void showMessage(String message);
    }

    /**
     * The category is sent as its name followed by its id in parentheses; for example, name Cranes
     * and id 7 give Cranes(7).
     */
    void getCategoryBasedProducts(CategoryDto categoryDto, int pageIndex, int pageSize, Pagination pagination) {
        String category = categoryDto.getName()+"("+categoryDto.getId()+")";
        productListDataSource.categoryBasedAdsApiCall(category, pageIndex, pageSize, pagination);
    }
}
