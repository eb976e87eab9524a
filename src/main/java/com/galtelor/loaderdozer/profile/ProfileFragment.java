/*
 * Shows the signed-in user's profile as tabbed pages. On view creation it fills a static
 * ProfileDTO from values in SharedPref; that object is shared by every instance of this fragment.
 * The operator and supplier roles are marked only when all their stored fields are present. It
 * then builds a ViewPagerAdapter of child fragments that always starts with a general page, adds
 * operator and buyer pages according to the flags, and links the adapter to the TabLayout.
 * updatePager lets other code later show or hide the operator or buyer page. Each page receives
 * the same profile in its arguments under the key "Profile".
 */
package com.galtelor.loaderdozer.profile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtelor.loaderdozer.BaseFragment;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.adapter.ViewPagerAdapter;
import com.galtelor.loaderdozer.operator.OperatorFragment;
import com.galtelor.loaderdozer.utils.SharedPref;

import java.util.List;

public class ProfileFragment extends BaseFragment {

    /**
     * Static, so values set on one visit remain for the next. Fields that initView does not
     * overwrite keep their earlier values, such as the buyer flag, or the operator details when
     * the operator check fails.
     */
    public static ProfileDTO profileDTO = new ProfileDTO();
    ViewPagerAdapter adapter;

    TabLayout tabs;
    ViewPager viewPager;
    public static boolean isUpdated;
    Context mContext;
    OperatorFragment operatorFragment;
    BuyerFragment buyerFrag;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fragment, container, false);
        mContext = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        tabs = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewPager);
        profileDTO.setFirstName(SharedPref.read("FIRST_NAME", ""));
        profileDTO.setLastName(SharedPref.read("LAST_NAME", ""));
        profileDTO.setEmail(SharedPref.read("EMAIL_ID", ""));
        profileDTO.setMobileNo(SharedPref.read("PREF_MOBILE_NUMBER", ""));
        profileDTO.setImage(SharedPref.read("PROFILE_IMAGE", ""));
        profileDTO.setGender(SharedPref.read("GENDER", ""));


        // The operator role needs all six stored values to be non-empty. Example: if
        // PREF_WorkStatus is empty while the other five are set, isOperator becomes false and none
        // of the six operator fields are copied.
        if (!TextUtils.isEmpty(SharedPref.read("PREF_TypeOfEquipmentHandled", ""))
                && !TextUtils.isEmpty(SharedPref.read("PREF_LicenceNumber", ""))
                && !TextUtils.isEmpty(SharedPref.read("PREF_IDProof", ""))
                && !TextUtils.isEmpty(SharedPref.read("PREF_PreferredLocations", ""))
                && !TextUtils.isEmpty(SharedPref.read("PREF_YearsOfExperience", ""))
                && !TextUtils.isEmpty(SharedPref.read("PREF_WorkStatus", ""))) {
            profileDTO.setOperator(true);
            profileDTO.setOperatorTypeOfEquipmentHandled(SharedPref.read("PREF_TypeOfEquipmentHandled", ""));
            profileDTO.setOperatorLicenceNumber(SharedPref.read("PREF_LicenceNumber", ""));
            profileDTO.setOperatorIDProof(SharedPref.read("PREF_IDProof", ""));
            profileDTO.setOperatorPreferredLocations(SharedPref.read("PREF_PreferredLocations", ""));
            profileDTO.setOperatorYearsOfExperienceOperator(SharedPref.read("PREF_YearsOfExperience", ""));
            profileDTO.setOperatorWorkStatus(SharedPref.read("PREF_WorkStatus", ""));
        } else {
            profileDTO.setOperator(false);
        }

        profileDTO.setAddressProof(SharedPref.read("PREF_AddressProof", ""));
        profileDTO.setAddress(SharedPref.read("PREF_address", ""));

        // The supplier role needs all four stored values to be non-empty; supplier fields are
        // copied only when this check passes.
        if (!TextUtils.isEmpty(SharedPref.read("PREF_Category", "")) &&
                !TextUtils.isEmpty(SharedPref.read("PREF_Type", ""))&&
                !TextUtils.isEmpty(SharedPref.read("PREF_Brand", ""))&&
                !TextUtils.isEmpty(SharedPref.read("PREF_Model", ""))){
            profileDTO.setSupplier(true);
            profileDTO.setSupplierCategory(SharedPref.read("PREF_Category", ""));
            profileDTO.setSupplierType(SharedPref.read("PREF_Type", ""));
            profileDTO.setSupplierBrand(SharedPref.read("PREF_Brand", ""));
            profileDTO.setSupplierModel(SharedPref.read("PREF_Model", ""));
        } else {
            profileDTO.setSupplier(false);
        }

        // The pager is built from the profile just filled, so this call must come after the
        // SharedPref reads.
        initListeners();
    }

    @Override
    public void initListeners() {
        // Makes a fresh adapter on the child fragment manager each time, so calling this again
        // drops the earlier pages and rebuilds them from profileDTO's current flags.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        setupViewPager(profileDTO);
        tabs.setupWithViewPager(viewPager);
    }

    /**
     * Commits a removal of the given fragment once for each fragment the child manager currently
     * lists; if that list is empty, nothing is committed.
     */
    void removeFragmentFromBackStack(Fragment fragment) {
        // No page of that role was made, so there is none to remove.
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        for (int i = 0; i < fragmentList.size(); i++) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();//needs for every operation of fragment
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
    }

    private void setupViewPager(ProfileDTO profile) {
        Bundle bundle = new Bundle();
        // The same bundle, and so the same profile object, is handed to every page created here.
        bundle.putParcelable("Profile", profile);

        GeneralFragment generalFragment = new GeneralFragment();
        generalFragment.setArguments(bundle);
        adapter.addFragment(generalFragment, getString(R.string.general));

        // The flag passed on is true here, so the add methods always take their adding branch when
        // called from this method.
        if (profile.isOperator()) {
            addOperatorFragment(bundle, profile.isOperator());
        }
        if (profile.isBuyer()) {
            addBuyerFragment(bundle, profile.isBuyer());
        }
        // Setting the adapter once all pages are added lets the pager show the final list.
        viewPager.setAdapter(adapter);

    }

    private void addBuyerFragment(Bundle bundle, boolean buyer) {
        if (buyer) {
            buyerFrag = new BuyerFragment();
            buyerFrag.setArguments(bundle);
            adapter.addFragment(buyerFrag, getString(R.string.buyer));
            // Reassigning the adapter after adding a page lets the TabLayout linked in
            // initListeners rebuild its tabs, which updatePager has just cleared.
            viewPager.setAdapter(adapter);
        } else {
            // Reached from updatePager when the page is unchecked; if a buyer page was created
            // before, the whole pager is rebuilt from profileDTO through initListeners.
            if (buyerFrag != null) {
                initListeners();
            }
        }
    }

    private void addOperatorFragment(Bundle bundle, boolean operator) {
        if (operator) {
            operatorFragment = new OperatorFragment();
            operatorFragment.setArguments(bundle);
            adapter.addFragment(operatorFragment, getString(R.string.drives));
            viewPager.setAdapter(adapter);
        } else {
            // Same as the buyer case: an unchecked operator page leads to a full rebuild only if
            // one was created earlier.
            if (operatorFragment != null) {
                initListeners();
            }
        }
    }

    /**
     * type is matched case-insensitively against "operator" or "buyer", and any other value does
     * nothing. isChecked decides whether the page is added back or the pager is rebuilt.
     */
    public void updatePager(String type, final boolean isChecked) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("Profile", profileDTO);
        if (type.equalsIgnoreCase("operator")) {
            // Posted to a Handler on the current thread's Looper, so the work runs after the
            // current message finishes rather than inside it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The old page leaves both the adapter and the child fragment manager before a
                    // new one may be added, so the pager does not list it twice.
                    adapter.removeFragment(operatorFragment);
                    removeFragmentFromBackStack(operatorFragment);
                    tabs.removeAllTabs();
                    addOperatorFragment(bundle, isChecked);
                }
            });
        } else if (type.equalsIgnoreCase("buyer")) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    adapter.removeFragment(buyerFrag);
                    removeFragmentFromBackStack(buyerFrag);
                    tabs.removeAllTabs();
                    addBuyerFragment(bundle, isChecked);
                }
            });
        }

    }
}
