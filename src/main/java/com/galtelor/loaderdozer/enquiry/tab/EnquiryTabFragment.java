/*
 * Hosts two tabs in a ViewPager: an enquiry form and the list of past enquiries. Both are built
 * from the same "Type" argument, which goes to the form as "postType" and to the list as "Type". A
 * static field remembers the latest instance made by newInstance, and onActivityResult forwards
 * results to that instance.
 */
package com.galtelor.loaderdozer.enquiry.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtelor.loaderdozer.BaseFragment;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.adapter.ViewPagerAdapter;
import com.galtelor.loaderdozer.enquiry.pastEnquiry.EnquiryListFragment;
import com.galtelor.loaderdozer.product.sale.SaleRegisterFragment;

public class EnquiryTabFragment extends BaseFragment {

    /**
     * Becomes null if the arguments have no "Type" key, because getString without a default
     * returns null. EnquiryListFragment then falls back to "", but SaleRegisterFragment receives a
     * null "postType".
     */
    private String adType = "";
    /**
     * Shared by every instance; newInstance overwrites it each time it is called.
     */
    static EnquiryTabFragment fragment;
    private ViewPager view_pager;
    private TabLayout tabs;
    private Context mContext;

    public static EnquiryTabFragment newInstance() {
        fragment = new EnquiryTabFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_sale_tab, container, false);
        initView(rootView);

        if (getArguments() != null) {
            adType = getArguments().getString("Type");
        }

        // The adapter has to be on the pager before setupWithViewPager, which builds the tabs from
        // the pager's adapter.
        setupViewPager();
        tabs.setupWithViewPager(view_pager);

        return rootView;
    }

    private void setupViewPager() {

        // With no host activity no adapter is set, so the pager and the tabs stay empty.
        if (getActivity() != null) {

            // Uses the child fragment manager so that the tab fragments belong to this fragment.
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

            SaleRegisterFragment saleRegisterFragment = new SaleRegisterFragment();
            Bundle bundle = new Bundle();
            bundle.putString("postType",adType);
            saleRegisterFragment.setArguments(bundle);
            // The order of addFragment sets the tab order: the form is first and the list is
            // second.
            adapter.addFragment(saleRegisterFragment, getString(R.string.enquiry_form));

            EnquiryListFragment enquiryListFragment = new EnquiryListFragment();
            Bundle listBundle = new Bundle();
            listBundle.putString("Type",adType);
            enquiryListFragment.setArguments(listBundle);
            adapter.addFragment(enquiryListFragment, getString(R.string.enquiries));
            view_pager.setAdapter(adapter);
        }
    }

    @Override
    public void initView(View view) {
        view_pager = view.findViewById(R.id.view_pager);
        tabs = view.findViewById(R.id.tabs);

        initListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards only to a different instance, so a call on the stored instance itself does not
        // loop; super is not called in either case.
        if (fragment!=null && fragment!=this){
            fragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void initListeners() {

    }

}
