/*
 * A registration screen that collects a mobile number and a PIN entered twice, checks them
 * locally, and asks RegisterPresenter to request a one-time code. When the presenter hands back
 * that code, a dialog compares the typed code with it. On a match, the presenter is asked to
 * register using the values captured at submit time. A successful registration opens HomeActivity
 * and closes the activities behind it.
 */
package com.galtelor.loaderdozer.register;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.utils.AlertDialogsUtils;
import com.galtelor.loaderdozer.utils.Utils;

public class RegisterFragment extends Fragment implements View.OnClickListener, RegisterPresenter.RegisterView{

    private LinearLayout backLL;
    private Button submitBTN;
    private EditText mobileET;
    private EditText pinET;
    private EditText confirmPinET;

    private RegisterPresenter registerPresenter;
    private Context mContext;

    /**
     * Captured on each submit tap and read later by the code dialog. Edits made to the fields
     * after submitting are ignored until the next tap.
     */
    private String mobileNumber = "", pin = "", comfirmPin = "";

    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_register, container, false);
        mContext = getActivity();
        // A new presenter, and with it a new data source, is built each time the view is created,
        // using the host activity as context.
        registerPresenter = new RegisterPresenter(mContext , this);
        initViews(view);
        registerListeners();

        return view;
    }

    private void registerListeners() {
        backLL.setOnClickListener(this);
        submitBTN.setOnClickListener(this);
    }

    private void initViews(View view) {

        backLL = view.findViewById(R.id.backLL);
        submitBTN = view.findViewById(R.id.submitBTN);
        mobileET = view.findViewById(R.id.mobileET);
        pinET = view.findViewById(R.id.pinET);
        confirmPinET = view.findViewById(R.id.confirmPinET);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // The back row delegates to the activity's own back handling.
            case R.id.backLL:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            break;

            case R.id.submitBTN:

                // Values are trimmed, so " 9876543210 " passes the 10-character check as
                // "9876543210".
                mobileNumber = mobileET.getText().toString().trim();
                pin = pinET.getText().toString().trim();
                comfirmPin = confirmPinET.getText().toString().trim();

                // Checks run in order (mobile length exactly 10, PIN length 4, confirmation length
                // 4, then equality), and only the first failure is shown. Entering "98765" reports
                // the mobile-number message whatever the PINs are.
                if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() == 10) {

                    if (!TextUtils.isEmpty(pin) && pin.length() == 4) {

                        if (!TextUtils.isEmpty(comfirmPin) && comfirmPin.length() == 4) {

                            if(!pin.equalsIgnoreCase(comfirmPin)){
                                showMessage(mContext.getString(R.string.pin_conformpin_doesnt_match));
                            }else {
                                // Nothing is registered yet; registration waits until the returned
                                // code is confirmed in onOppReceived.
                                registerPresenter.generateOtp(mobileNumber);
                            }

                        }else {
                            showMessage(mContext.getString(R.string.enter_4_digit_cpin));
                        }

                    }else{
                        showMessage(mContext.getString(R.string.enter_4_digit_pin));
                    }

                }else {
                    showMessage(mContext.getString(R.string.enter_10_digit_mobile_number));
                }

            break;

        }

    }

    @Override
    public void showMessage(String message) {
        Utils.toast(message, mContext);
    }

    @Override
    public void registrationSuccessful(String message) {
        Utils.toast(message, mContext);
        // Home is started first. From API 16, finishAffinity also closes the activities below this
        // one in the task; on older versions only the current activity finishes.
        startActivity(new Intent(mContext, HomeActivity.class));
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getActivity().finishAffinity();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onOppReceived(String message, String otp) {

        // The dialog's buttons are wired inside this callback, which also shows it, so the
        // listeners exist before the dialog appears.
        AlertDialogsUtils.showCustomAlertDialog(mContext, R.layout.otp_dialog, false, new AlertDialogsUtils.CustomAlertInterface() {
            @Override
            public void setListenerCustomAlert(View view, final AlertDialog alertDialog) {
                final EditText otpET = view.findViewById(R.id.otpET);
                Button submitBTN = view.findViewById(R.id.submitBTN);
                Button cancelBTN = view.findViewById(R.id.cancelBTN);

                cancelBTN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                submitBTN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The typed text is compared untrimmed and case-sensitively with the code
                        // from the server, so "1234 " does not match "1234".
                        if (otp.equals(otpET.getText().toString())) {

                            // The values stored at submit are passed, and the presenter checks
                            // them again along with network availability before calling the
                            // server.
                            registerPresenter.validateAndRegisterUser(mobileNumber , pin , comfirmPin);
                            alertDialog.dismiss();
                        } else {
                            showMessage("Please Enter Valid OTP.");
                        }
                    }
                });

                alertDialog.show();
            }
        });

    }
}
