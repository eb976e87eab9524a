/*
 * Lists sale posts in a two-column grid, loaded one page at a time. Pagination calls back with a
 * page and a size, and the fragment asks SaleAddedPresentor for that page. The presenter returns
 * the list to onResponseData, which creates the adapter on the first non-empty page and passes
 * later pages to updateData. Swipe-to-refresh drops the adapter and resets pagination, so the next
 * response builds a fresh grid.
 */
package com.galtelor.loaderdozer.product.sale;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtelor.loaderdozer.BaseFragment;
import com.galtelor.loaderdozer.Pagination;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.utils.SharedPref;

import java.util.List;

public class SaleAddedFragment extends BaseFragment implements SaleAddedPresentor.SaleAddedInterface {

    RecyclerView recyclerView;
    Context mContext;
    TextView no_data_tv;
    String postType = "";
    SwipeRefreshLayout swipeToRefresh;
    SalesAddedAdapter salesAddedAdapter;
    Pagination pagination;

    public SaleAddedFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle is empty, so postType stays empty unless a caller adds a typeName argument.
     */
    public static SaleAddedFragment newInstance() {
        SaleAddedFragment fragment = new SaleAddedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    SaleAddedPresentor saleAddedPresentor;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sale_added, container, false);
        mContext = getActivity();
        SharedPref.init(mContext);
        initView(rootView);

        if (getArguments() != null) {
            postType = getArguments().getString("typeName", "");
        }
        saleAddedPresentor = new SaleAddedPresentor(mContext, this);
        swipeToRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once, not when the new data arrives.
                if (swipeToRefresh.isRefreshing()) {
                    swipeToRefresh.setRefreshing(false);
                }
                // Clearing the adapter makes the next non-empty response build a new grid instead
                // of adding to the old one.
                salesAddedAdapter = null;
                pagination.setDefaultValues();
            }
        });

        // Paging starts at page 1 with 10 items per page, and the page numbers reach the presenter
        // as strings.
        pagination = new Pagination(1, 10, recyclerView, new Pagination.PaginationListener() {
            @Override
            public void pageToCall(int page, int pageSize) {
                saleAddedPresentor.getPostData(postType, String.valueOf(page), String.valueOf(pageSize));
            }
        });
        pagination.setDefaultValues();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void initView(View contentView) {
        recyclerView = contentView.findViewById(R.id.sale_added_list);
        no_data_tv = contentView.findViewById(R.id.no_data_tv);
        swipeToRefresh = contentView.findViewById(R.id.swipeToRefresh);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onResponseData(List<SalePostDTO> salePostDTOList) {
        // Every response, even an empty one, passes its item count to stopPagination, with null
        // counted as 0.
        pagination.setIsScrolled(false);
        if (salePostDTOList != null) {
            pagination.stopPagination(salePostDTOList.size());
        } else {
            pagination.stopPagination(0);
        }
        if (salePostDTOList != null && salePostDTOList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            no_data_tv.setVisibility(View.GONE);
            if (salesAddedAdapter == null) {
                // The first non-empty page sets up the two-column grid and the adapter together.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
                salesAddedAdapter = new SalesAddedAdapter(mContext, salePostDTOList, postType);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(salesAddedAdapter);
            } else {
                salesAddedAdapter.updateData(salePostDTOList);
            }
        } else {
            // An empty first page hides the grid, and only the myAds type shows the no-ads
            // message. An empty later page keeps the existing rows, sets the scrolled flag and
            // calls stopPagination with 0 again.
            if (salesAddedAdapter == null) {
                recyclerView.setVisibility(View.GONE);
                if (postType.equalsIgnoreCase("myAds")) {
                    no_data_tv.setVisibility(View.VISIBLE);
                    no_data_tv.setText(mContext.getResources().getString(R.string.no_ads));
                }
            } else {
                pagination.setIsScrolled(true);
                pagination.stopPagination(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
