package com.galtelor.loaderdozer;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseFragment extends Fragment {

    public abstract void initView(View view);

    public abstract void initListeners();

    /**
     * Hands the result to EasyPermissions, which runs this fragment's @AfterPermissionGranted
     * method once everything asked for is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
