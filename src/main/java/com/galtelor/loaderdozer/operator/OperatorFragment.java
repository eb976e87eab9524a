/*
 * Shows operator profiles for the ad type taken from the "Type" argument, in a two-column grid
 * loaded page by page. Every request goes through callAPI to OperatorDataSource, which reports
 * back to onResponse. That callback tells Pagination how many items arrived, then either creates
 * the adapter or passes it the new page. Swipe-to-refresh drops the adapter and resets Pagination,
 * so the next successful response builds a fresh adapter.
 */
package com.galtelor.loaderdozer.operator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtelor.loaderdozer.BaseFragment;
import com.galtelor.loaderdozer.Pagination;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.search.SearchActivity;
import com.galtelor.loaderdozer.profile.ProfileDTO;

import java.util.ArrayList;

public class OperatorFragment extends BaseFragment implements View.OnClickListener, OperatorDataSource.OperatorDataSourceListener {

    RecyclerView recycler_view;
    TextView no_data_tv;

    Context mContext;
    /**
     * Null when the fragment has no arguments; it is passed unchanged to every request and to the
     * search screen.
     */
    String adType;

    /**
     * Null until the first successful response and set back to null on refresh; onResponse uses
     * that null state to decide between creating and updating.
     */
    OperatorAdapter operatorAdapter;
    OperatorDataSource operatorDataSource;
    Pagination pagination;
    LinearLayout searchBTN;
    SwipeRefreshLayout swipeToRefresh;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.operator_frag, container, false);
        // Set before initView because the GridLayoutManager there is built with this context.
        mContext = getActivity();

        if (getArguments() != null) {
            adType = getArguments().getString("Type");
        }
        initView(view);
        operatorDataSource = new OperatorDataSource(this);

        // The first page is requested directly below. Later pages arrive through pageToCall with
        // the page number and size that Pagination supplies.
        pagination = new Pagination(1, 10, recycler_view, new Pagination.PaginationListener() {
            @Override
            public void pageToCall(int pageNumber, int pageSize) {
                callAPI(pageNumber, pageSize);
            }
        });
        callAPI(pagination.getInitialPageNumber(), pagination.getDefaultPageSize());
        return view;
    }

    /**
     * Every page request, first or later, goes through here with the fragment's adType.
     */
    private void callAPI(int pageNumber, int pageSize) {
        operatorDataSource.getOperatorsData(mContext, pageNumber, pageSize, adType);
    }

    @Override
    public void initView(View view) {
        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        recycler_view = view.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        recycler_view.setLayoutManager(gridLayoutManager);
        searchBTN = view.findViewById(R.id.searchBTN);
        searchBTN.setVisibility(View.GONE);
        no_data_tv = view.findViewById(R.id.no_data_tv);
        initListeners();
    }

    @Override
    public void initListeners() {
        searchBTN.setOnClickListener(OperatorFragment.this);
        swipeToRefresh.setColorSchemeResources(R.color.colorAccent);

        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (swipeToRefresh.isRefreshing()) {
                    // The spinner is hidden at once rather than kept until new data arrives.
                    swipeToRefresh.setRefreshing(false);
                }
                // Dropping the adapter makes the next successful response create and attach a new
                // one instead of updating the old one.
                operatorAdapter = null;
                pagination.setDefaultValues();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBTN:
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("AdType",adType);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onResponse(boolean status, ArrayList<ProfileDTO> responseList) {
        // After each response the scroll flag is cleared and Pagination gets the number of items
        // received, with 0 when the list is null.
        pagination.setIsScrolled(false);
        if (responseList != null) {
            pagination.stopPagination(responseList.size());
        }else {
            pagination.stopPagination(0);
        }

        if(status) {
            recycler_view.setVisibility(View.VISIBLE);
            no_data_tv.setVisibility(View.GONE);
            // The first successful response creates and attaches the adapter; later ones pass
            // their list to updateData and then refresh the grid.
            if (operatorAdapter == null) {
                operatorAdapter = new OperatorAdapter(mContext, responseList);
                recycler_view.setAdapter(operatorAdapter);
            } else {
                operatorAdapter.updateData(responseList);
                operatorAdapter.notifyDataSetChanged();
            }
        }else {
            // A false status hides the grid and shows the no-data text, whatever pages were shown
            // before.
            recycler_view.setVisibility(View.GONE);
            no_data_tv.setVisibility(View.VISIBLE);
        }
    }
}
