/*
 * Validates login, forgot-pin and reset-pin input, forwards valid requests to LoginDataSource, and
 * turns its callbacks into LoginView calls. The constructor registers this presenter as the data
 * source's LoginInteractor. Login and pin-set results therefore return through onLoginApiResponse
 * and onPinSetResponse, while OTP results go straight to the caller's ForgotPassword callback.
 */
package com.galtelor.loaderdozer.login;

import android.content.Context;
import android.text.TextUtils;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

public class LoginPresenter implements LoginDataSource.LoginInteractor {

    private LoginDataSource loginDataSource;
    private Context mContext;
    private LoginView loginView;

    LoginPresenter(Context mContext, LoginView loginView) {
        this.mContext = mContext;
        this.loginView = loginView;
        loginDataSource = new LoginDataSource(mContext, this);
    }

    /**
     * Checks network, then a mobile of exactly 10 characters, then a pin of exactly 4, and reports
     * only the first failure. For example, '98765' as the mobile shows the 10-digit message
     * without looking at the pin.
     */
    void validateAndLoginUser(String mobile, String password) {
        if (Utils.isNetworkAvailable(mContext)) {
            if (!TextUtils.isEmpty(mobile) && mobile.length() == 10) {
                if (!TextUtils.isEmpty(password) && password.length() == 4) {
                    loginDataSource.loginUserApiCall(mobile, password);
                } else
                    loginView.showMessage(mContext.getString(R.string.enter_4_digit_pin));
            } else
                loginView.showMessage(mContext.getString(R.string.enter_10_digit_mobile_number));
        } else
            loginView.showMessage(mContext.getString(R.string.no_network));
    }

    /**
     * Checks run in order and stop at the first failure: OTP length, OTP equal to receivedOtp
     * ignoring case, pin length, confirm length, then pin equal to confirm. Field errors are
     * toasted directly, and only the network error goes through loginView.
     */
    void validateAndSetNewPin(String mobile, String receivedOtp, String otp, String pin, String confirmPin) {
        if (Utils.isNetworkAvailable(mContext)) {
            if (TextUtils.isEmpty(otp) || otp.length() != 4) {
                Utils.toast(mContext.getString(R.string.enter_4_digit_otp), mContext);
            } else if (!receivedOtp.equalsIgnoreCase(otp)) {
                Utils.toast(mContext.getString(R.string.reenter_otp), mContext);
            } else if (TextUtils.isEmpty(pin) || pin.length() != 4) {
                Utils.toast(mContext.getString(R.string.enter_4_digit_pin), mContext);
            } else if (TextUtils.isEmpty(confirmPin) || (confirmPin.length() != 4)) {
                Utils.toast(mContext.getString(R.string.enter_4_digit_cpin), mContext);
            } else if (!pin.equalsIgnoreCase(confirmPin)) {
                Utils.toast(mContext.getString(R.string.pin_conformpin_doesnt_match), mContext);
            } else {
                loginDataSource.setPinApiCall(pin, mobile);
            }
        } else
            loginView.showMessage(mContext.getString(R.string.no_network));
    }

    void validateAndGetOTP(String mobile, final ForgotPassword forgotPasswordCallback) {
        if (Utils.isNetworkAvailable(mContext)) {
            // Rejects only numbers shorter than 10 characters, so an 11-character number passes
            // here even though login requires exactly 10.
            if (TextUtils.isEmpty(mobile) || mobile.length() < 10) {
                Utils.toast(mContext.getString(R.string.enter_10_digit_mobile_number), mContext);
            } else {
                loginDataSource.forgotOTPApiCall(mobile, forgotPasswordCallback);
            }

        } else
            loginView.showMessage(mContext.getString(R.string.no_network));
    }

    @Override
    public void onLoginApiResponse(boolean success, String msg) {
        if (success) {
            loginView.loginSuccessful(msg);
        } else {
            // This exact server text, trimmed and compared ignoring case, is replaced by a
            // localized message. Any other failure text is shown as sent.
            if (msg.trim().equalsIgnoreCase("Invalid Username or Password")) {
                loginView.showMessage(mContext.getString(R.string.mobile_pin_incorrect));
            } else {
                loginView.showMessage(msg);
            }

        }
    }

    @Override
    public void onPinSetResponse(boolean success, String msg, String otp) {
        if (success) {
            loginView.pinSetSuccessful(msg);
        } else {
            loginView.showMessage(msg);
        }
    }

    public interface ForgotPassword {
        void forgotOTPSuccessful(boolean success, String message, String otp);
    }

    public interface LoginView {
        void showMessage(String message);

        void loginSuccessful(String msg);

        void pinSetSuccessful(String message);

    }

    boolean validateAndResetNewPin(String mobile, String oldPin, String newPin, String confirmPin) {
        boolean success = false;
        // The old pin is compared with the pin saved locally under PREF_LOGIN_PIN rather than
        // checked by the server, and no network check comes before the request.
        String loginPin = SharedPref.read("PREF_LOGIN_PIN", "");
        if (TextUtils.isEmpty(oldPin) || !oldPin.equalsIgnoreCase(loginPin)) {
            loginView.showMessage("Entered pin did not match.");
        } else if (TextUtils.isEmpty(newPin) || newPin.length() != 4) {
            loginView.showMessage("Please enter pin.");
        } else if (TextUtils.isEmpty(confirmPin)) {
            loginView.showMessage("Please enter confirm pin.");
        } else if (!newPin.equalsIgnoreCase(confirmPin)) {
            loginView.showMessage("Enter pin not match.");
        } else {
            loginDataSource.setPinApiCall(newPin, mobile);
            // Returns true as soon as the request is issued. The server result comes back later
            // through onPinSetResponse.
            success = true;
        }
        return success;
    }
}
