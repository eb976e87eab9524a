/*
 * Sits between RegisterFragment and RegisterDataSource: the data source is built with this
 * presenter as its interactor, and its results are turned into calls on the view. Code requests
 * are forwarded directly. Registration first passes a network check and the same input rules the
 * fragment applies.
 */
package com.galtelor.loaderdozer.register;

import android.content.Context;
import android.text.TextUtils;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.utils.Utils;

public class RegisterPresenter implements RegisterDataSource.RegisterInteractor {

    private Context mContext;
    private RegisterView registerView;
    private RegisterDataSource registerDataSource;

    public RegisterPresenter(Context mContext, RegisterView registerView) {
        this.mContext= mContext;
        this.registerView= registerView;
        registerDataSource = new RegisterDataSource(mContext,this);
    }

    public interface RegisterView {
        void showMessage(String message);
        void registrationSuccessful(String message);
        void onOppReceived(String message , String otp);
    }

    /**
     * The network check comes first, so offline devices get the no-network message before any
     * input error. The remaining checks mirror the fragment's, in the same order.
     */
    void validateAndRegisterUser(String mobileNumber, String pin, String comfirmPin) {
        if (Utils.isNetworkAvailable(mContext)) {

            if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() == 10) {

                if (!TextUtils.isEmpty(pin) && pin.length() == 4) {

                    if (!TextUtils.isEmpty(comfirmPin) && comfirmPin.length() == 4) {

                        if (!pin.equalsIgnoreCase(comfirmPin)) {
                            registerView.showMessage(mContext.getString(R.string.pin_conformpin_doesnt_match));
                        } else {
                            registerDataSource.registerUserApiCall(mobileNumber, pin);
                        }

                    } else {
                        registerView.showMessage(mContext.getString(R.string.enter_4_digit_cpin));
                    }

                } else {
                    registerView.showMessage(mContext.getString(R.string.enter_4_digit_pin));
                }

            } else {
                registerView.showMessage(mContext.getString(R.string.enter_10_digit_mobile_number));
            }


        } else {
            registerView.showMessage(mContext.getString(R.string.no_network));
        }


    }


    @Override
    public void onRegisterApiResponse(boolean isSuccess, String message) {
        if (isSuccess) {
            registerView.registrationSuccessful(message);
        } else {
            registerView.showMessage(message);
        }
    }

    @Override
    public void onGenerateOtpResponse(boolean isSuccess, String message ,String otp) {

        if(isSuccess){
            // The code is forwarded to the view, where the dialog compares the user's entry with
            // it.
            registerView.onOppReceived(message , otp);
        }else{
            registerView.showMessage(message);
        }

    }

    /**
     * Unlike validateAndRegisterUser, this runs no network or input check of its own.
     */
    public void generateOtp(String mobileNumber) {

        registerDataSource.generateOtpApiCall(mobileNumber);
    }
}
