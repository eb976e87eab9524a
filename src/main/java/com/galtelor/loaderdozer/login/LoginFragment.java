/*
 * Login screen that takes a 10-character mobile number and a 4-character pin and passes them to
 * LoginPresenter, which validates them, calls LoginDataSource and reports back through the
 * LoginView methods this class implements. It also opens two dialogs: a forgot-pin flow (request
 * an OTP, match it, enter a new pin) and a reset-pin flow that checks the old pin. The presenter
 * is built in onCreateView before any listener is attached, so every listener can use it.
 * receivedOtp and forgotAlertDialog are shared between the forgot-pin dialog's listeners and the
 * pinSetSuccessful callback.
 */
package com.galtelor.loaderdozer.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.activitities.splash.SplashActivity;
import com.galtelor.loaderdozer.utils.AlertDialogsUtils;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

public class LoginFragment extends Fragment implements View.OnClickListener, LoginPresenter.LoginView {

    private LinearLayout backLL, registerBTN;
    private EditText mobileET, passwordET;
    private TextView forgotPasswordTV, reset_pinTV;
    private LoginPresenter loginPresenter;
    private Context mContext;
    /**
     * OTP returned by the last successful OTP request, and null until then. The OTP watcher and
     * the submit button both compare typed input against it, and it keeps its value across
     * reopenings of the dialog while this fragment lives.
     */
    String receivedOtp = null;
    /**
     * Set each time the forgot-pin dialog is built, so that pinSetSuccessful can dismiss it after
     * the server accepts the new pin. It keeps pointing at the last dialog shown.
     */
    AlertDialog forgotAlertDialog = null;

    /**
     * Attaches an empty arguments bundle, and this class reads no arguments from it.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // mContext is the host activity. The register button later casts it to SplashActivity, so
        // this fragment must be hosted there.
        mContext = getActivity();
        // The presenter must exist before registerListeners runs, because each listener calls it.
        loginPresenter = new LoginPresenter(mContext, this);
        initViews(view);
        registerListeners();
        return view;
    }


    private void registerListeners() {
        backLL.setOnClickListener(this);
        registerBTN.setOnClickListener(this);
        forgotPasswordTV.setOnClickListener(this);
        reset_pinTV.setOnClickListener(this);
        passwordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Log in automatically once a full 4-digit pin has been typed
                if (charSequence.length() == 4) {
                    // Fires on any edit that leaves exactly four characters. For example, deleting
                    // the last digit of '12345' also triggers a login attempt, and the presenter
                    // still checks the mobile number first.
                    loginPresenter.validateAndLoginUser(mobileET.getText().toString().trim(), passwordET.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        passwordET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Covers the soft-keyboard Search and Done actions and a hardware Enter key-down.
                // The null check is needed because soft-keyboard actions can arrive without a
                // KeyEvent. Returning true consumes the event so the keyboard does not handle it
                // further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    loginPresenter.validateAndLoginUser(mobileET.getText().toString().trim(), passwordET.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    private void initViews(View view) {
        mobileET = view.findViewById(R.id.mobileET);
        passwordET = view.findViewById(R.id.passwordET);
        backLL = view.findViewById(R.id.backLL);
        registerBTN = view.findViewById(R.id.registerBTN);
        forgotPasswordTV = view.findViewById(R.id.forgotPasswordTV);
        reset_pinTV = view.findViewById(R.id.reset_pinTV);
    }


    @Override
    public void onClick(View view) {

        // Dispatches by view id. Each of the four views registered in registerListeners has a case
        // below.
        switch (view.getId()) {

            case R.id.backLL:

                if (getActivity() != null)
                    getActivity().onBackPressed();

                break;

            case R.id.registerBTN:
                ((SplashActivity) mContext).openScreen(SplashActivity.ScreenRegister, "", false);
                break;

            case R.id.forgotPasswordTV:
                // The forgot-pin flow runs in three stages inside one dialog: request an OTP for
                // the mobile number, type the OTP to unlock the new-pin fields, then submit the
                // new pin.
                AlertDialogsUtils.showCustomAlertDialog(mContext, R.layout.forgot_password_layout, true, new AlertDialogsUtils.CustomAlertInterface() {
                    @Override
                    public void setListenerCustomAlert(View view, AlertDialog alertDialog) {
                        // Kept in a field so pinSetSuccessful can dismiss this dialog once the
                        // server confirms the new pin.
                        forgotAlertDialog = alertDialog;
                        // These views belong to the dialog layout and shadow the fragment's own
                        // mobileET field.
                        EditText mobileET = view.findViewById(R.id.mobileET);
                        EditText otpET = view.findViewById(R.id.otpET);
                        EditText pinET = view.findViewById(R.id.pinET);
                        EditText confirmPinET = view.findViewById(R.id.confirmPinET);

                        Button otpSubmitBTN = view.findViewById(R.id.otpSubmitBTN);
                        Button submitBTN = view.findViewById(R.id.submitBTN);

                        otpSubmitBTN.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String mobile = mobileET.getText().toString().trim();

                                // The presenter checks network and length first. Only if both pass
                                // does this callback run, carrying the server result and the OTP
                                // it issued.
                                loginPresenter.validateAndGetOTP(mobile, new LoginPresenter.ForgotPassword() {
                                    @Override
                                    public void forgotOTPSuccessful(boolean success, String msg, String receivedOtpNew) {
                                        if (success) {

                                            // Locks the number so the OTP stays tied to the number
                                            // it was sent to. The pin fields stay hidden until the
                                            // OTP matches.
                                            mobileET.setFocusable(false);
                                            mobileET.setClickable(false);
                                            mobileET.setFocusableInTouchMode(false);

                                            otpSubmitBTN.setVisibility(View.VISIBLE);
                                            otpET.setVisibility(View.VISIBLE);
                                            pinET.setVisibility(View.GONE);
                                            confirmPinET.setVisibility(View.GONE);
                                            submitBTN.setVisibility(View.GONE);

                                            // Stored for the OTP watcher and the submit button to
                                            // compare against.
                                            receivedOtp = receivedOtpNew;
                                        } else
                                            showMessage(msg);
                                    }
                                });
                            }
                        });

                        otpET.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                                String typedOtp = String.valueOf(charSequence).trim();

                                // Only a complete 4-character entry is checked, and shorter input
                                // is ignored silently. The match ignores case, so receivedOtp
                                // 'ab12' accepts 'AB12'. If no OTP has arrived yet, receivedOtp is
                                // null, equalsIgnoreCase returns false, and the error message is
                                // shown.
                                if (typedOtp.length() == 4) {
                                    if (typedOtp.equalsIgnoreCase(receivedOtp)) {

                                        mobileET.setVisibility(View.GONE);
                                        otpSubmitBTN.setVisibility(View.GONE);
                                        otpET.setVisibility(View.GONE);
                                        pinET.setVisibility(View.VISIBLE);
                                        confirmPinET.setVisibility(View.VISIBLE);
                                        submitBTN.setVisibility(View.VISIBLE);

                                        // Removing the watcher stops later edits from re-checking
                                        // the OTP or re-showing the error once the pin stage is
                                        // reached.
                                        otpET.removeTextChangedListener(this);
                                    } else {
                                        showMessage(getString(R.string.please_enter_correct_pin));
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                            }
                        });

                        submitBTN.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String mobile = mobileET.getText().toString().trim();
                                String otp = otpET.getText().toString().trim();
                                String pin = pinET.getText().toString().trim();
                                String confirmPin = confirmPinET.getText().toString().trim();
                                // Passes both the stored and the typed OTP. The presenter
                                // re-checks them, together with pin length and the pin/confirm
                                // match, before calling the server.
                                loginPresenter.validateAndSetNewPin(mobile, receivedOtp, otp, pin, confirmPin);
                            }
                        });

                        // Touching outside will not close the dialog, so the multi-step state is
                        // not lost by accident.
                        forgotAlertDialog.setCanceledOnTouchOutside(false);
                        forgotAlertDialog.show();
                    }
                });
                break;

            case R.id.reset_pinTV:
                AlertDialogsUtils.showCustomAlertDialog(mContext, R.layout.reset_password_layout, true, new AlertDialogsUtils.CustomAlertInterface() {
                    @Override
                    public void setListenerCustomAlert(View view, AlertDialog alertDialog) {
                        final EditText oldPinET = view.findViewById(R.id.oldpinET);
                        final EditText newPinET = view.findViewById(R.id.newPinET);
                        final EditText confirmPinET = view.findViewById(R.id.confirmPinET);
                        Button submitBTN = view.findViewById(R.id.submitBTN);

                        submitBTN.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The mobile number comes from shared preferences rather than from
                                // a field, with an empty string passed on if none was saved.
                                String mobileNo = SharedPref.read("PREF_MOBILE_NUMBER", "");
                                String oldPin = oldPinET.getText().toString().trim();
                                String newPin = newPinET.getText().toString().trim();
                                String confirmPin = confirmPinET.getText().toString().trim();
                                // true means validation passed and the request was sent, not that
                                // the server accepted it. The outcome arrives later through
                                // pinSetSuccessful or showMessage.
                                if (loginPresenter.validateAndResetNewPin(mobileNo, oldPin, newPin, confirmPin)) {
                                    alertDialog.cancel();

                                }

                            }
                        });
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }
                });
                break;


        }
    }

    @Override
    public void showMessage(String message) {
        // Every presenter message ends up as a toast on the host activity.
        Utils.toast(message, mContext);
    }

    @Override
    public void loginSuccessful(String msg) {
        showMessage(msg);
        // Starts HomeActivity and finishes the host, so Back does not return to the login screen.
        Intent intent = new Intent(mContext, HomeActivity.class);
        startActivity(intent);
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void pinSetSuccessful(String message) {
        // This is null if the forgot-pin dialog was never opened, for example after the reset-pin
        // flow, which also ends here.
        if (forgotAlertDialog != null) {
            forgotAlertDialog.dismiss();
        }
        showMessage(message);
    }


}
