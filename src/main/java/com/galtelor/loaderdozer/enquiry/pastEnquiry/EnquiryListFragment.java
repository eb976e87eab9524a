/*
 * Shows a vertical list of enquiries of one type. onCreateView reads the "Type" argument and asks
 * a new EnquiryPresenter for the list. It registers itself as the presenter's callback. The
 * presenter calls back either onResponse, which puts a fresh adapter on the RecyclerView, or
 * showMessage, which shows a toast.
 */
package com.galtelor.loaderdozer.enquiry.pastEnquiry;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtelor.loaderdozer.BaseFragment;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.enquiry.tab.EnquiryDto;
import com.galtelor.loaderdozer.enquiry.tab.EnquiryListAdapter;
import com.galtelor.loaderdozer.enquiry.tab.EnquiryPresenter;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;

public class EnquiryListFragment extends BaseFragment implements EnquiryPresenter.EnquiryPresenterInterface {

    /**
     * Gets a new adapter every time a result arrives; it stays without an adapter until the first
     * success.
     */
    RecyclerView recycler_view;
    Context mContext;
    /**
     * This stays "" when there are no arguments or they have no "Type" key.
     */
    private String adType="";

    EnquiryPresenter enquiryPresenter;

    /**
     * The bundle is empty, so adType stays "" unless a caller puts a "Type" string in the
     * arguments later.
     */
    public static EnquiryListFragment newInstance() {
        EnquiryListFragment fragment = new EnquiryListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public EnquiryListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_enquiry_list, container, false);
        mContext = getActivity();
        // The RecyclerView has to be set up before the request starts, because onResponse sets the
        // adapter on it.
        initView(view);

        if (getArguments() != null) {
            adType = getArguments().getString("Type", adType);
        }

        // A new presenter is made every time the view is created, and it holds this fragment as
        // its callback target.
        enquiryPresenter = new EnquiryPresenter(this);
        // Results come back through onResponse on success or through showMessage on failure; this
        // method itself returns nothing.
        enquiryPresenter.getEnquiryFormsList(mContext,adType);
        return view;
    }

    @Override
    public void initView(View view) {

        recycler_view = view.findViewById(R.id.recycler_view);

        //set recyclerview manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(layoutManager);

        initListeners();
    }

    @Override
    public void onResponse(ArrayList<EnquiryDto> enquiryList) {
        // Replaces the whole adapter rather than updating the old one, so each response fully
        // redraws the list.
        EnquiryListAdapter enquiryListAdapter = new EnquiryListAdapter(mContext, enquiryList);
        recycler_view.setAdapter(enquiryListAdapter);
    }

    @Override
    public void showMessage(String msg) {
        // Failure text comes from the data source, for example the generic error string when
        // parsing fails.
        Utils.toast(msg,mContext);
    }

    @Override
    public void initListeners() {

    }
}
