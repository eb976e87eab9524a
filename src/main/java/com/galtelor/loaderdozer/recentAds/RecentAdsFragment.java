/*
 * Shows one list of ads in a two-column grid, chosen by the "Type" argument, and starts searches.
 * onCreateView reads the arguments, builds a RecentAdsPresenter with this fragment as its view,
 * binds the views, and then callApi asks the presenter for the list that matches the type. The
 * presenter answers through one of the show methods, and each of them puts a new adapter on the
 * shared RecyclerView. Swipe-to-refresh repeats the same request, the search button opens
 * SearchActivity, and callIntent builds a search from a JSON string of fields.
 */
package com.galtelor.loaderdozer.recentAds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.activitities.search.SearchActivity;
import com.galtelor.loaderdozer.activitities.search.SearchDialogActivity;
import com.galtelor.loaderdozer.dtos.CategoryDto;
import com.galtelor.loaderdozer.dtos.ProductDto;
import com.galtelor.loaderdozer.home.adapter.CategoryAdsAdapter;
import com.galtelor.loaderdozer.home.adapter.FeauredAdsAdapter;
import com.galtelor.loaderdozer.home.adapter.RecentAdsAdapter;
import com.galtelor.loaderdozer.utils.OnGoConstants;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentAdsFragment extends Fragment  implements RecentAdsPresenter.RecentAdsFragmentInterface, View.OnClickListener {

    private RecyclerView productRV;
    private LinearLayout linearLayout;
    private TextView no_data_tv;
    private SwipeRefreshLayout swipeToRefresh;
    private LinearLayout searchBTN;
    /**
     * adType starts as "" so the string checks below never see null when no arguments are read. It
     * picks both the request in callApi and the adapter flag in showRecentProducts.
     */
    private String adType = "";
    private String displayName = "";

    /**
     * Request code shared by both SearchDialogActivity launches; onActivityResult acts only on
     * this code.
     */
    private static final int SEARCH_CODE = 1111;

    private Context mContext;

    private RecentAdsPresenter recentAdsPresenter;

    /**
     * The bundle is empty, so adType stays "" and callApi sends no request. A caller must put
     * "Type", and optionally "displayName", into the arguments before onCreateView runs for
     * anything to load.
     */
    public static RecentAdsFragment newInstance(){

        RecentAdsFragment fragment = new RecentAdsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent_ads, container, false);
        if (getArguments() != null) {
            adType = getArguments().getString("Type", "");
            // No default is given here, so displayName is null when the key is missing; it is only
            // passed on as an intent extra.
            displayName = getArguments().getString("displayName");
        }
        mContext = getActivity();
        // mContext must be set before the presenter is built, because the presenter and its data
        // source keep this context for network checks and toasts.
        recentAdsPresenter = new RecentAdsPresenter(mContext,this);
        // Views must be bound before registerListeners and callApi, which use searchBTN,
        // swipeToRefresh and, through the callbacks, productRV.
        initViews(view);
        registerListeners();
        // The host must be HomeActivity, or this cast throws ClassCastException. "Sell" and "Rent"
        // show the filter; every other type hides it.
        if(adType.equalsIgnoreCase("Sell") || adType.equalsIgnoreCase("Rent"))
            ((HomeActivity)mContext).showFilter(View.VISIBLE);
        else

            ((HomeActivity)mContext).showFilter(View.INVISIBLE);

        callApi();

        return view;
    }

    /**
     * Maps adType to a request, ignoring case. "Recent Ads" asks for type "Posts", while "Category
     * Ads" and "Featured Products" use their own calls. Any other non-empty type is sent as is, so
     * "Sell" requests recent ads of type "Sell". An empty type sends nothing, and with no network
     * only a toast is shown.
     */
    void callApi(){
        if(!TextUtils.isEmpty(adType)){

            if (Utils.isNetworkAvailable(mContext)){
                if(adType.equalsIgnoreCase("Recent Ads")){
                    recentAdsPresenter.getRecentAds("Posts");

                }else if(adType.equalsIgnoreCase("Category Ads")){
                    recentAdsPresenter.getCategoryAds();
                }
                else if(adType.equalsIgnoreCase("Featured Products")){
                    recentAdsPresenter.getFetuareAds();
                }
                else {
                    recentAdsPresenter.getRecentAds(adType);
                }
            }else {
                Utils.toast(mContext.getString(R.string.no_network),mContext);
            }
        }
    }

    private void registerListeners() {
        searchBTN.setOnClickListener(this);
        swipeToRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

               // The spinner is stopped at once rather than when the response arrives, so it never
               // shows the loading state.
               if(swipeToRefresh.isRefreshing()){
                   swipeToRefresh.setRefreshing(false);
               }

                // This is the same dispatch as callApi; a change to the type mapping has to be
                // made in both places.
                if(!TextUtils.isEmpty(adType)){

                    if (Utils.isNetworkAvailable(mContext)){
                        if(adType.equalsIgnoreCase("Recent Ads")){
                            recentAdsPresenter.getRecentAds("Posts");

                        }else if(adType.equalsIgnoreCase("Category Ads")){
                            recentAdsPresenter.getCategoryAds();
                        }
                        else if(adType.equalsIgnoreCase("Featured Products")){
                            recentAdsPresenter.getFetuareAds();
                        }
                        else {
                            recentAdsPresenter.getRecentAds(adType);
                        }
                    }else {
                        Utils.toast(mContext.getString(R.string.no_network),mContext);
                    }
                }

            }
        });

    }

    private void initViews(View view) {
        productRV = view.findViewById(R.id.productRV);
        linearLayout = view.findViewById(R.id.linearLayout);
        no_data_tv = view.findViewById(R.id.no_data_tv);
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        searchBTN = view.findViewById(R.id.searchBTN);
    }

    @Override
    public void showRecentProducts(List<ProductDto> postsDtoList) {

        // A null or empty list hides both the list container and the grid and shows no_data_tv
        // instead.
        if(postsDtoList != null && postsDtoList.size()>0){

            linearLayout.setVisibility(View.VISIBLE);
            productRV.setVisibility(View.VISIBLE);
            no_data_tv.setVisibility(View.GONE);

            RecentAdsAdapter recentAdsAdapter;
            // The last adapter flag is true only when adType itself is "Posts". For "Recent Ads"
            // the request uses "Posts", but adType keeps its own value, so the flag is false.
            if(adType.equalsIgnoreCase("Posts")){

                 recentAdsAdapter = new RecentAdsAdapter(mContext, postsDtoList,false,true);

                 }

            else {
                 recentAdsAdapter = new RecentAdsAdapter(mContext, postsDtoList,false,false);

            }


            // A new adapter and a new two-column layout manager replace whatever the RecyclerView
            // showed before.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);

            productRV.setLayoutManager(gridLayoutManager);
            productRV.setAdapter(recentAdsAdapter);
        }
        else {
            linearLayout.setVisibility(View.GONE);
            productRV.setVisibility(View.GONE);
            no_data_tv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showCategoryProducts(List<CategoryDto> categoryDtoList) {

        // Unlike showRecentProducts, this changes no visibility. A null or empty list leaves the
        // previous content and the empty-state text as they were.
        if(categoryDtoList != null && categoryDtoList.size() > 0){

            CategoryAdsAdapter categoryAdsAdapter = new CategoryAdsAdapter(mContext,categoryDtoList);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);

            productRV.setLayoutManager(gridLayoutManager);
            productRV.setAdapter(categoryAdsAdapter);

        }

    }

    @Override
    public void showFetauredProducts(List<ProductDto> postsDtoList) {

        // As in showCategoryProducts, only a non-empty list replaces the adapter, and nothing else
        // changes.
        if(postsDtoList !=null && postsDtoList.size()>0){

            FeauredAdsAdapter feauredAdsAdapter = new FeauredAdsAdapter(mContext, postsDtoList);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);
            productRV.setLayoutManager(gridLayoutManager);
            productRV.setAdapter(feauredAdsAdapter);

        }
    }

    @Override
    public void showSearchedProducts(List<ProductDto> postsDtoList) {

        // Search results always use the adapter with its last flag set to true, and linearLayout
        // is not touched, unlike in showRecentProducts.
        if(postsDtoList != null && postsDtoList.size()>0){

            productRV.setVisibility(View.VISIBLE);
            no_data_tv.setVisibility(View.GONE);

            RecentAdsAdapter recentAdsAdapter = new RecentAdsAdapter(mContext, postsDtoList,false,true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);

            productRV.setLayoutManager(gridLayoutManager);
            productRV.setAdapter(recentAdsAdapter);
        }
        else {

            productRV.setVisibility(View.GONE);
            no_data_tv.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void showMessage(String message) {
        Utils.toast(message, mContext);
    }


    @Override
    public void onClick(View view) {
        // The two dialog cases expect a result under SEARCH_CODE. The search button instead opens
        // SearchActivity directly with the ad type and display name, and awaits no result.
        switch (view.getId()) {
            case R.id.searchItemLL:
                Intent searchItemI = new Intent(mContext, SearchDialogActivity.class);
                searchItemI.putExtra("SEARCH_TYPE", "SEARCH_TYPE_ITEMS");
                searchItemI.putExtra("Type", adType);
                startActivityForResult(searchItemI, SEARCH_CODE);
                break;

            case R.id.searchLocationLL:
                Intent searchLocI = new Intent(mContext, SearchDialogActivity.class);
                searchLocI.putExtra("SEARCH_TYPE", "SEARCH_TYPE_LOCATIONS");
                startActivityForResult(searchLocI, SEARCH_CODE);
                break;

            case R.id.searchBTN:
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("AdType", adType);
                intent.putExtra("displayName",displayName);
                startActivity(intent);
                break;
        }
    }

    /**
     * Starts a search when at least one of the four fields, or the filter's category, is set.
     * Otherwise it shows a prompt and does not navigate.
     */
    public void callIntent(String paramObj) {
        // If paramObj is empty or fails to parse, the four fields stay "" and jsonObject stays a
        // new empty object.
        String searchItem = "";
        String searchLoc = "";
        String startDate = "";
        String endDate = "";
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(paramObj)) {

            try {
                jsonObject = new JSONObject(paramObj);
                searchItem = Utils.checkJsonObjStr(jsonObject, "Name");
                searchLoc = Utils.checkJsonObjStr(jsonObject, "Location");
                startDate = Utils.checkJsonObjStr(jsonObject, "StartDate");
                endDate = Utils.checkJsonObjStr(jsonObject, "EndDate");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // put writes the values read above back, adding "" for the keys paramObj lacked.
        try {
            jsonObject.put("Name", searchItem);
            jsonObject.put("Location", searchLoc);
            jsonObject.put("StartDate", startDate);
            jsonObject.put("EndDate", endDate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Category is read from jsonObject only, so it counts only if paramObj carried it. For
        // example, paramObj {"Category":"3"} leaves the four fields "" yet passes this test and
        // navigates, while "" or {} shows the prompt instead.
        if (TextUtils.isEmpty(searchItem) &&
                TextUtils.isEmpty(searchLoc) &&
                TextUtils.isEmpty(startDate) &&
                TextUtils.isEmpty(endDate) &&
                TextUtils.isEmpty(Utils.checkJsonObjStr(jsonObject, "Category"))){
            showMessage(mContext.getString(R.string.select_altleast_one));
        }
        else {
            // Each field goes out as its own extra. The full JSON, with Category and any other
            // keys paramObj held, goes out under OnGoConstants.paramObj.
            Intent intent = new Intent(mContext,SearchActivity.class);
            intent.putExtra("AdType",adType);
            intent.putExtra("Name",searchItem);
            intent.putExtra("Location",searchLoc);
            intent.putExtra("StartDate",startDate);
            intent.putExtra("EndDate",endDate);
            intent.putExtra(OnGoConstants.paramObj,jsonObject.toString());

           startActivity(intent);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes fall through without action.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SEARCH_CODE:
                    if (data != null) {
                        // The selected search values are read but not used further.
                        String searchType = "";
                        String searchedValue = "";
                        if (data.hasExtra("SEARCH_TYPE")) {
                            searchType = data.getStringExtra("SEARCH_TYPE");
                        }
                        if (data.hasExtra("SEARCH_SELECTED_ITEM")) {
                            searchedValue = data.getStringExtra("SEARCH_SELECTED_ITEM");
                        }
                    }
                    break;
            }
        }
    }
}
