/*
 * Edits the signed-in user's profile: name, email, mobile number, gender, photo, PIN, and an
 * operator section with equipment types, preferred locations and a chain of location, state and
 * district. onCreateView asks GeneralPresenter for the user's details, and the setProfileData
 * callback rebuilds profileDTO from SharedPref, fills the views and requests the user-type list,
 * which showUserTypes turns into a grid that toggles role flags. Click, check and spinner
 * listeners write into the shared profileDTO and the previous* location fields, and the save
 * button sends that object with the user-type list to the presenter. Location choices come from
 * typeWiseApiCall, whose parsed lists reach the typeWiseData callback, which opens a single-choice
 * dialog and resets the dependent fields.
 */
package com.galtelor.loaderdozer.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.galtelor.loaderdozer.BaseFragment;
import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.activitities.splash.SplashActivity;
import com.galtelor.loaderdozer.adapter.UserTypesAdapter;
import com.galtelor.loaderdozer.asyncks.UploadProfileFileAsync;
import com.galtelor.loaderdozer.asynctasks.APICall;
import com.galtelor.loaderdozer.product.sale.PostAddsDto;
import com.galtelor.loaderdozer.utils.AlertDialogsUtils;
import com.galtelor.loaderdozer.utils.OnGoConstants;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own listener for clicks, role checkboxes, work-status radio buttons and the gender
 * spinner. It receives results from GeneralPresenter through ProfileInterface and from the image
 * upload through ProfileImageUploaded.
 */
public class GeneralFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, GeneralPresenter.ProfileInterface, UploadProfileFileAsync.ProfileImageUploaded {
    /**
     * Static, so these values are shared by every instance of the fragment. PICTURE_MODE has no
     * initializer and holds 0 by default; isProfileFileUploaded copies it into CURRENT_MODE before
     * asking the presenter to update properties.
     */
    public static int PICTURE_MODE;
    public static int CURRENT_MODE;
    /**
     * Working copy of the profile. prepareProfileObject replaces it with a fresh object read from
     * SharedPref, the listeners change its flags and fields as the user edits, and the save click
     * passes it to updateMacIdInfo.
     */
    public ProfileDTO profileDTO = new ProfileDTO();
    public static int SAVE_MODE = 1;
    /**
     * Request code that onActivityResult matches to recognise the gallery chooser's result.
     * RP_READ_STORAGE ties the storage permission request to startGalleryActivity through that
     * method's annotation.
     */
    private static final int PICK_IMAGE_REQUEST = 10;
    private static final int RP_READ_STORAGE = 126;
    private GeneralPresenter profileFragmentPresenter;
    private Context mContext;
    /**
     * Raw entries picked in the latest equipment dialog. It is null until that dialog first opens,
     * and each opening replaces it with a new empty list.
     */
    private List<String> selectedList;
    private CardView operatorCV, serviceCV, supplierCV;
    private ImageView changeProfileImage, profile_logo;
    /**
     * Assigned in initListeners, and every location response from typeWiseApiCall is delivered
     * through it. initListeners therefore runs in onCreateView before any location field can be
     * clicked.
     */
    TypeWiseData typeWiseData;

    /**
     * Name and id of the chosen existing location, state and district. setOperatorSpinner loads
     * them from the stored profile, and picks in the location dialogs overwrite them and clear
     * every level below the one changed. The save click combines each name with its id through
     * Utils.setBracketNameId.
     */
    String previousLocation = "";
    String previousState = "";
    String previousDistrict = "";
    String previousLocationId = "";
    String previousStateId = "";
    String previousDistrictId = "";

    /**
     * Last parsed location, state and district entries. The String lists below hold their names in
     * the same order, so a dialog position indexes both lists.
     */
    private List<LocationsDto> locationDtoList;
    private List<LocationsDto> stateDtoList;
    private List<LocationsDto> districtDtoList;

    private List<String> locationList;
    private List<String> stateList;
    private List<String> districtList;

    private EditText firstName, lastName, emailEt, mobileNumberEt;

    private Spinner sp_gender;
    // Operator
    private EditText typeEquipmenOperatortET, licenceOperatortET, idProoOperatorfET, prefLocationOperatorET, experienceOperatorET, aadhaarOperatortET, operatorMobileNumber, existingLocationOperatorET, stateOperatorET, districtsOperatorET;
    RadioButton available, currentlyWorking;
    // Service Type
    private EditText typeEquipmenServiceET, prefLocationServiceET, experienceServiceET;

    // Supplier Data
    private EditText categorySupplierET, typeSupplierfET, brandSupplierET, modelSupplierET;
    private Button saveBtn;
    private RelativeLayout changPassword, myPosts, myChats;

    /**
     * Adapter for the role grid, rebuilt by setUserTypesAdapter each time showUserTypes runs; the
     * grid callbacks check it for null before updating a cell.
     */
    UserTypesAdapter userTypesAdapter;
    private RecyclerView userTypesRV;
    /**
     * Full user-type list from the last showUserTypes call, including entries the grid does not
     * show. It is null until that call, and the save click passes it as it is to updateMacIdInfo.
     */
    private ArrayList<PostAddsDto> userTypesList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // mContext must be set before the presenter is built and before any listener runs, because
        // nearly every method here uses it for toasts, dialogs and network checks.
        mContext = getActivity();

        profileFragmentPresenter = new GeneralPresenter(this, mContext);
        // initView binds the views that initListeners and later setData use, so these two calls
        // keep this order and come before the details request.
        initView(view);
        initListeners();
        // Starts loading the user's details with the stored key. The form stays empty until
        // setProfileData runs.
        profileFragmentPresenter.getUserDetails(SharedPref.read("PREF_MACIDJOBID", ""));
        return view;
    }


    /**
     * Rebuilds profileDTO entirely from SharedPref keys, so any edits made to the previous object
     * and not yet saved are dropped.
     */
    private void prepareProfileObject() {
        profileDTO = new ProfileDTO();
        profileDTO.setFirstName(SharedPref.read("FIRST_NAME", ""));
        profileDTO.setLastName(SharedPref.read("LAST_NAME", ""));
        String mailId = SharedPref.read("EMAIL_ID", "");
        String mobileNo = SharedPref.read("PREF_MOBILE_NUMBER", "");

        // Blanks the email when it contains the mobile number: with mobile 9876543210, an email
        // that includes 9876543210 shows as an empty field. An empty mobile number is contained in
        // every string, so with no stored number the email is always blank.
        if (!mailId.contains(mobileNo)) {
            profileDTO.setEmail(SharedPref.read("EMAIL_ID", ""));
        } else {
            profileDTO.setEmail("");
        }

        profileDTO.setMobileNo(mobileNo);
        profileDTO.setImage(SharedPref.read("PROFILE_IMAGE", ""));
        profileDTO.setGender(SharedPref.read("GENDER", ""));

        profileDTO.setOperator(SharedPref.read("PREF_IS_OPERATOR", false));
        profileDTO.setService(SharedPref.read("PREF_IS_SERVICE_CENTER", false));
        profileDTO.setSupplier(SharedPref.read("PREF_IS_SUPPLIER", false));
        profileDTO.setSparePart(SharedPref.read("PREF_IS_SPARE_PART", false));

        profileDTO.setOperatorTypeOfEquipmentHandled(SharedPref.read("PREF_TypeOfEquipmentHandled", ""));
        profileDTO.setOperatorLicenceNumber(SharedPref.read("PREF_LicenceNumber", ""));
        profileDTO.setOperatorIDProof(SharedPref.read("PREF_IDProof", ""));
        profileDTO.setOperatorPreferredLocations(SharedPref.read("PREF_PreferredLocations", ""));
        profileDTO.setOperatorYearsOfExperienceOperator(SharedPref.read("PREF_YearsOfExperience", ""));
        profileDTO.setOperatorAadhaarNo(SharedPref.read("PREF_AadhaarNo", ""));
        profileDTO.setOperatorMobileNo(SharedPref.read("PREF_OperatorMobileNo", ""));
        profileDTO.setOperatorWorkStatus(SharedPref.read("PREF_WorkStatus", ""));
        profileDTO.setServiceTypeOfEquipmentHandled(SharedPref.read("PREF_TypeOfEquipmentHandledService", ""));
        profileDTO.setServicePreferredLocations(SharedPref.read("PREF_PreferredLocationsService", ""));
        profileDTO.setServiceYearsOfExperience(SharedPref.read("PREF_YearsOfExperienceService", ""));

        profileDTO.setOperatorExistingLocation(SharedPref.read("PREF_operatorExistingLocation", ""));
        profileDTO.setOperatorState(SharedPref.read("PREF_operatorState", ""));
        profileDTO.setOperatorDistrict(SharedPref.read("PREF_operatorDistrict", ""));

        profileDTO.setSupplierCategory(SharedPref.read("PREF_Category", ""));
        profileDTO.setSupplierBrand(SharedPref.read("PREF_Brand", ""));
        profileDTO.setSupplierType(SharedPref.read("PREF_Type", ""));
        profileDTO.setSupplierModel(SharedPref.read("PREF_Model", ""));
        profileDTO.setAddressProof(SharedPref.read("PREF_AddressProof", ""));
        profileDTO.setAddress(SharedPref.read("PREF_address", ""));

        profileDTO.setSell(SharedPref.read("PREF_IS_SELLER", false));
        profileDTO.setBuyer(SharedPref.read("PREF_IS_BUYER", false));
        profileDTO.setRenter(SharedPref.read("PREF_IS_RENTER", false));

        // These three flags are read again from the same keys as above, so they end with the same
        // values.
        profileDTO.setOperator(SharedPref.read("PREF_IS_OPERATOR", false));
        profileDTO.setService(SharedPref.read("PREF_IS_SERVICE_CENTER", false));
        profileDTO.setSupplier(SharedPref.read("PREF_IS_SUPPLIER", false));

        // The user-type grid is requested only when a network is available. setData below runs
        // either way, so the form fills from preferences even offline, but the grid and
        // userTypesList stay unset.
        if (Utils.isNetworkAvailable(mContext)) {
            profileFragmentPresenter.getDynamicUserTypes();
        } else {
            Utils.toast(getString(R.string.no_network), mContext);
        }


        setData();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the gallery chooser's request code with a success result and a non-null
        // content URI. A cancelled pick or any other request does nothing beyond the superclass
        // call.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && null != data && null != data.getData()) {
            Uri uri = data.getData();
            profileFragmentPresenter.sendingImageToServer(uri);
        }
    }

    @Override
    public void isProfileFileUploaded(String imageUrl) {
        // Sets the mode to the picture value before the presenter call, so it is in place when
        // updateMultipleProps runs with the uploaded image URL.
        CURRENT_MODE = PICTURE_MODE;
        profileFragmentPresenter.updateMultipleProps(imageUrl);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changPasswd:
                // Builds the PIN reset dialog. The submit button reads the three PIN fields and
                // the stored mobile number on each press, and it closes the dialog only when the
                // presenter's validation returns true; otherwise the dialog stays open for
                // corrections.
                AlertDialogsUtils.showCustomAlertDialog(mContext, R.layout.reset_password_layout, true, (view, alertDialog) -> {
                    EditText oldPinET = view.findViewById(R.id.oldpinET);
                    EditText newPinET = view.findViewById(R.id.newPinET);
                    EditText confirmPinET = view.findViewById(R.id.confirmPinET);
                    Button submitBTN = view.findViewById(R.id.submitBTN);
                    submitBTN.setOnClickListener(submitView -> {
                        String mobileNo = SharedPref.read("PREF_MOBILE_NUMBER", "");
                        String oldPin = oldPinET.getText().toString().trim();
                        String newPin = newPinET.getText().toString().trim();
                        String confirmPin = confirmPinET.getText().toString().trim();
                        if (profileFragmentPresenter.validateAndResetNewPin(mobileNo, oldPin, newPin, confirmPin)) {
                            alertDialog.cancel();
                        }
                    });
                    // Taps outside the dialog do not close it.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();

                });
                break;
            case R.id.save:
                String last_Name = lastName.getText().toString();
                String first_Name = firstName.getText().toString();
                String email_ID = emailEt.getText().toString();
                String mobile_Number = mobileNumberEt.getText().toString();
                // The spinner must have a selected item here; getSelectedItem returns null without
                // one, and the toString call would then throw.
                String gender = sp_gender.getSelectedItem().toString();

                // Starts from the stored equipment types, so a save without reopening the
                // equipment dialog keeps them.
                String equipmentTypes = profileDTO.getOperatorTypeOfEquipmentHandled();
                String licence = "";
                String idProof = "";
                String prefLoc = "";
                String experience = "";
                String aadhaar = "";
                String optMobileNo = "";
                String existLoc = "";
                String optState = "";
                String optDist = "";

                // The operator card's visibility decides whether operator data is saved. The grid
                // and the removal dialogs show or hide this card when they change the operator
                // flag, so the card tracks that flag.
                if (operatorCV.getVisibility() == View.VISIBLE) {
                    // The preference is written here, before the email check below, so a save
                    // stopped by an invalid email still leaves this flag stored.
                    SharedPref.write("PREF_IS_OPERATOR", true);
                    profileDTO.setOperator(true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // selectedList holds the picks of the equipment dialog. If it was not
                        // opened, equipmentTypes keeps the stored types.
                        if (selectedList != null && selectedList.size() > 0) {
                            equipmentTypes = String.join("#", selectedList);
                        }
                    } else {
                        if (selectedList != null && selectedList.size() > 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (String str : selectedList) {
                                stringBuilder.append(str).append("#");
                            }
                            // Drops the trailing '#' added after the last entry: for [A, B] the
                            // builder holds A#B# and becomes A#B, the same result as String.join.
                            // The size check above guarantees there is at least one character to
                            // drop.
                            stringBuilder = new StringBuilder(stringBuilder.substring(0, stringBuilder.length() - 1));
                            equipmentTypes = stringBuilder.toString();
                        }
                    }

                    licence = licenceOperatortET.getText().toString();
                    idProof = idProoOperatorfET.getText().toString();
                    prefLoc = prefLocationOperatorET.getText().toString();
                    experience = experienceOperatorET.getText().toString();
                    aadhaar = aadhaarOperatortET.getText().toString();
                    optMobileNo = operatorMobileNumber.getText().toString();
                    // Combines each chosen name with its id for storage. On load,
                    // setOperatorSpinner splits the stored values back into name and id with
                    // removeBracket and getBracketId.
                    existLoc = Utils.setBracketNameId(previousLocation, previousLocationId);
                    optState = Utils.setBracketNameId(previousState, previousStateId);
                    optDist = Utils.setBracketNameId(previousDistrict, previousDistrictId);

                } else {
                    // A hidden card means the operator role is off. The operator text fields on
                    // screen are cleared here, and the matching values in profileDTO are blanked
                    // further down.
                    SharedPref.write("PREF_IS_OPERATOR", false);
                    profileDTO.setOperator(false);

                    typeEquipmenOperatortET.setText("");
                    licenceOperatortET.setText("");
                    idProoOperatorfET.setText("");
                    prefLocationOperatorET.setText("");
                    experienceOperatorET.setText("");
                    aadhaarOperatortET.setText("");
                    operatorMobileNumber.setText("");
                }


                profileDTO.setFirstName(first_Name);
                profileDTO.setLastName(last_Name);

                String mail = SharedPref.read("EMAIL_ID", "");

                // A non-empty email must pass Utils.isValidEmail, or the save stops with a toast
                // after the names have already been written into profileDTO. An empty field keeps
                // the stored EMAIL_ID, even when prepareProfileObject showed it blank because it
                // contained the mobile number.
                if (!TextUtils.isEmpty(email_ID)) {
                    if (Utils.isValidEmail(email_ID)) {
                        profileDTO.setEmail(email_ID);
                    } else {
                        showMessage("Please enter valid email");
                        return;
                    }
                } else {
                    profileDTO.setEmail(mail);
                }

                profileDTO.setMobileNo(mobile_Number);
                profileDTO.setGender(gender);

                // Work status is not copied in this branch; it keeps whatever the radio button
                // callbacks last put in profileDTO, or the stored value. Only the off branch
                // clears it.
                if (profileDTO.isOperator()) {
                    profileDTO.setOperatorTypeOfEquipmentHandled(equipmentTypes);
                    profileDTO.setOperatorLicenceNumber(licence);
                    profileDTO.setOperatorIDProof(idProof);
                    profileDTO.setOperatorPreferredLocations(prefLoc);
                    profileDTO.setOperatorYearsOfExperienceOperator(experience);
                    profileDTO.setOperatorAadhaarNo(aadhaar);
                    profileDTO.setOperatorMobileNo(optMobileNo);
                    profileDTO.setOperatorExistingLocation(existLoc);
                    profileDTO.setOperatorState(optState);
                    profileDTO.setOperatorDistrict(optDist);
                } else {
                    profileDTO.setOperatorTypeOfEquipmentHandled("");
                    profileDTO.setOperatorLicenceNumber("");
                    profileDTO.setOperatorIDProof("");
                    profileDTO.setOperatorPreferredLocations("");
                    profileDTO.setOperatorYearsOfExperienceOperator("");
                    profileDTO.setOperatorAadhaarNo("");
                    profileDTO.setOperatorMobileNo("");
                    profileDTO.setOperatorWorkStatus("");
                    profileDTO.setOperatorExistingLocation("");
                    profileDTO.setOperatorState("");
                    profileDTO.setOperatorDistrict("");
                }

                // userTypesList is null if showUserTypes never ran, for example when
                // prepareProfileObject found no network.
                profileFragmentPresenter.updateMacIdInfo(profileDTO, userTypesList);

                break;
            case R.id.changeProfileImage:
                profileFragmentPresenter.galleryAccessTask();

                break;

            case R.id.typeEquipmenOperatortET:
                if (Utils.isNetworkAvailable(mContext)) {
                    // The 'Categories' key returns through showTypes, which opens the multi-choice
                    // dialog for the equipment field. The key strings here and in showTypes must
                    // match.
                    profileFragmentPresenter.getLocations("Categories");
                } else {
                    Utils.toast(getString(R.string.no_network), mContext);
                }
                break;

            case R.id.prefLocationOperatorET:
                // Unlike the equipment field, this request is sent without a network check. Its
                // 'Locations' key returns to the preferred-location dialog through showTypes.
                profileFragmentPresenter.getLocations("Locations");
                break;

            // Casts the host to HomeActivity, so the fragment must be attached to one; any other
            // host throws ClassCastException. The chats case below works the same way.
            case R.id.myPosts:
                ((HomeActivity) mContext).openScreen(HomeActivity.myAds, getString(R.string.my_ads), false);
                break;

            case R.id.myChats:
                ((HomeActivity) mContext).openScreen(HomeActivity.myChats, getString(R.string.my_chats), false);
                break;

            case R.id.existingLocationOperatorET:
                if (Utils.isNetworkAvailable(mContext)) {
                    // The top level needs no ids. The response carries the type 'location', which
                    // makes typeWiseData open the location list.
                    typeWiseApiCall(mContext, "location", "", "");
                } else {
                    Utils.toast(getString(R.string.no_network), mContext);
                }

                break;
            case R.id.stateOperatorET:
                // A state can be picked only once a location id exists, either restored from the
                // profile or just chosen. The district step below likewise needs a state id and
                // sends both ids.
                if (!TextUtils.isEmpty(previousLocationId)) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        typeWiseApiCall(mContext, "state", previousLocationId, "");
                    } else {
                        Utils.toast(getString(R.string.no_network), mContext);
                    }
                } else {
                    showMessage("Please select existing location.");
                }

                break;

            case R.id.districtsOperatorET:
                if (!TextUtils.isEmpty(previousStateId)) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        typeWiseApiCall(mContext, "district", previousLocationId, previousStateId);
                    } else {
                        Utils.toast(getString(R.string.no_network), mContext);
                    }
                } else {
                    showMessage("Please select state");
                }

                break;

            default:
                break;

        }
    }


    /**
     * Opens a single-choice list over strings. A tap writes the chosen text into editText, reports
     * the position and tag, and dismisses the dialog. Callers build strings in the same order as
     * their LocationsDto list, so the position maps back to the entry that holds the id.
     */
    private void showSingleSelection(String tag, List<String> strings, TextView editText, SingleSelectionListener singleSelectionListener) {
        AlertDialogsUtils.showCustomAlertDialog(mContext, R.layout.single_selection_list, true, (v, alertDialog) -> {
            ListView listView = v.findViewById(R.id.listView);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, strings);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                Log.d("TAG", position + "");
                editText.setText(strings.get(position));
                singleSelectionListener.singleSelectionListener(position, tag);
                alertDialog.dismiss();
            });
            alertDialog.show();
        });
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position, as a string, is passed to Utils.getGender. setData maps the stored values
        // '1' or 'Male' to index 0 and anything else to index 1.
        if (adapterView.getId() == R.id.sp_gender) {
            profileDTO.setGender(Utils.getGender(String.valueOf(position)));
        }

    }

    /**
     * Unchecking a role checkbox does not clear its flag at once; it goes through the two
     * confirmations that start in showAlert. Checking sets the flag straight away, and only the
     * operator case also shows its card. initListeners attaches this listener only to the two
     * work-status buttons.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
        switch (buttonView.getId()) {
            case R.id.checkbox_operator:
                if (!isCheck) {
                    showAlert(isCheck, OnGoConstants.operator);
                } else {
                    operatorCV.setVisibility(View.VISIBLE);
                    profileDTO.setOperator(isCheck);
                }
                break;
            case R.id.checkbox_service:
                if (!isCheck) {
                    showAlert(isCheck, OnGoConstants.service);
                } else {
                    profileDTO.setService(isCheck);
                }
                break;
            case R.id.checkbox_spare:
                if (!isCheck) {
                    showAlert(isCheck, OnGoConstants.supplier);
                } else {
                    profileDTO.setSupplier(isCheck);
                }
                break;
            case R.id.checkbox_saler:
                if (!isCheck) {
                    showAlert(isCheck, OnGoConstants.sell);
                } else {
                    profileDTO.setSell(isCheck);
                }
                break;
            case R.id.checkbox_rent:
                if (!isCheck) {
                    showAlert(isCheck, "Rent");
                } else {
                    profileDTO.setRenter(isCheck);
                }
                break;
            case R.id.checkbox_buyer:
                if (!isCheck) {
                    showAlert(isCheck, OnGoConstants.buy);
                } else {
                    profileDTO.setBuyer(isCheck);
                }
                break;
            // Each work-status button writes one status when checked and the other when unchecked.
            // When one button flips the other, both callbacks therefore store the same value,
            // whatever order they fire in.
            case R.id.available:
                if (isCheck) {
                    profileDTO.setOperatorWorkStatus(getResources().getString(R.string.available));
                } else {
                    profileDTO.setOperatorWorkStatus(getResources().getString(R.string.currently_working));
                }
                break;

            case R.id.currentlyWorking:
                if (isCheck) {
                    profileDTO.setOperatorWorkStatus(getResources().getString(R.string.currently_working));
                } else {
                    profileDTO.setOperatorWorkStatus(getResources().getString(R.string.available));
                }
                break;
            default:
                break;

        }
    }

    /**
     * First of two confirmations: Yes opens showRemoveAlert with the same message, and No puts the
     * role flag back to the opposite of isCheck. Role names are compared ignoring case against
     * OnGoConstants values and the literal 'Rent', which must match what onCheckedChanged passes.
     */
    private void showAlert(boolean isCheck, String role) {
        AlertDialogsUtils.showAlertDialog(mContext, getString(R.string.alert), role + " data will be removed.", getString(R.string.yes), getString(R.string.no), new AlertDialogsUtils.AlertDialogInterface() {
            @Override
            public void positiveButton() {
                showRemoveAlert(isCheck, role);
            }

            @Override
            public void negativeButton() {
                if (role.equalsIgnoreCase(OnGoConstants.operator)) {
                    profileDTO.setOperator(!isCheck);
                } else if (role.equalsIgnoreCase(OnGoConstants.service)) {
                    profileDTO.setService(!isCheck);
                } else if (role.equalsIgnoreCase(OnGoConstants.supplier)) {
                    profileDTO.setSupplier(!isCheck);
                } else if (role.equalsIgnoreCase(OnGoConstants.sell)) {
                    profileDTO.setSell(!isCheck);

                } else if (role.equalsIgnoreCase(OnGoConstants.buy)) {
                    profileDTO.setBuyer(!isCheck);
                } else if (role.equalsIgnoreCase("Rent")) {
                    profileDTO.setRenter(!isCheck);
                }
            }
        });

    }

    /**
     * Second confirmation. Yes stores isCheck, which is false when called from onCheckedChanged,
     * and hides the card for operator, service and supplier; the other roles have no card. No
     * reverts the flag in the same way as the first dialog.
     */
    private void showRemoveAlert(boolean isCheck, String role) {
        AlertDialogsUtils.showAlertDialog(mContext, getString(R.string.alert), role + " data will be removed.", getString(R.string.yes), getString(R.string.no), new AlertDialogsUtils.AlertDialogInterface() {
            @Override
            public void positiveButton() {
                if (role.equalsIgnoreCase(OnGoConstants.operator)) {
                    profileDTO.setOperator(isCheck);
                    operatorCV.setVisibility(View.GONE);
                } else if (role.equalsIgnoreCase(OnGoConstants.service)) {
                    profileDTO.setService(isCheck);
                    serviceCV.setVisibility(View.GONE);

                } else if (role.equalsIgnoreCase(OnGoConstants.supplier)) {
                    profileDTO.setSupplier(isCheck);
                    supplierCV.setVisibility(View.GONE);

                } else if (role.equalsIgnoreCase(OnGoConstants.sell)) {
                    profileDTO.setSell(isCheck);

                } else if (role.equalsIgnoreCase(OnGoConstants.buy)) {
                    profileDTO.setBuyer(isCheck);
                } else if (role.equalsIgnoreCase("Rent")) {
                    profileDTO.setRenter(isCheck);
                }
            }

            @Override
            public void negativeButton() {
                if (role.equalsIgnoreCase(OnGoConstants.operator)) {
                    profileDTO.setOperator(!isCheck);
                } else if (role.equalsIgnoreCase(OnGoConstants.service)) {
                    profileDTO.setService(!isCheck);
                } else if (role.equalsIgnoreCase(OnGoConstants.supplier)) {
                    profileDTO.setSupplier(!isCheck);
                } else if (role.equalsIgnoreCase(OnGoConstants.sell)) {
                    profileDTO.setSell(!isCheck);

                } else if (role.equalsIgnoreCase(OnGoConstants.buy)) {
                    profileDTO.setBuyer(!isCheck);
                } else if (role.equalsIgnoreCase("Rent")) {
                    profileDTO.setRenter(!isCheck);
                }
            }
        });

    }


    /**
     * Only binds views; it sets no listeners and no data. initListeners and setData rely on these
     * fields being bound first.
     */
    @Override
    public void initView(View view) {
        saveBtn = view.findViewById(R.id.save);
        // My Cards
        operatorCV = view.findViewById(R.id.operatorCV);
        serviceCV = view.findViewById(R.id.serviceCV);
        supplierCV = view.findViewById(R.id.supplierCV);
        changeProfileImage = view.findViewById(R.id.changeProfileImage);
        profile_logo = view.findViewById(R.id.profile_logo);

        // GENERAL
        firstName = view.findViewById(R.id.firstName);
        lastName = view.findViewById(R.id.lastName);
        emailEt = view.findViewById(R.id.emailEt);
        mobileNumberEt = view.findViewById(R.id.mobileNumberEt);
        changPassword = view.findViewById(R.id.changPasswd);
        myPosts = view.findViewById(R.id.myPosts);
        myChats = view.findViewById(R.id.myChats);
        // PROFILE TYPE
        sp_gender = view.findViewById(R.id.sp_gender);

        // Operator Data
        typeEquipmenOperatortET = view.findViewById(R.id.typeEquipmenOperatortET);
        licenceOperatortET = view.findViewById(R.id.licenceOperatortET);
        idProoOperatorfET = view.findViewById(R.id.idProoOperatorfET);
        prefLocationOperatorET = view.findViewById(R.id.prefLocationOperatorET);
        experienceOperatorET = view.findViewById(R.id.experienceOperatorET);
        aadhaarOperatortET = view.findViewById(R.id.aadhaarOperatortET);
        operatorMobileNumber = view.findViewById(R.id.operatorMobileNumber);
        existingLocationOperatorET = view.findViewById(R.id.existingLocationOperatorET);
        stateOperatorET = view.findViewById(R.id.stateOperatorET);
        districtsOperatorET = view.findViewById(R.id.districtsOperatorET);

        available = view.findViewById(R.id.available);
        currentlyWorking = view.findViewById(R.id.currentlyWorking);

        // Service Type
        typeEquipmenServiceET = view.findViewById(R.id.typeEquipmenServiceET);
        prefLocationServiceET = view.findViewById(R.id.prefLocationServiceET);
        experienceServiceET = view.findViewById(R.id.experienceServiceET);

        // Supplier Data
        categorySupplierET = view.findViewById(R.id.categorySupplierET);
        typeSupplierfET = view.findViewById(R.id.typeSupplierfET);
        brandSupplierET = view.findViewById(R.id.brandSupplierET);
        modelSupplierET = view.findViewById(R.id.modelSupplierET);

        userTypesRV = view.findViewById(R.id.userTypesRV);

    }

    /**
     * Fills the form from profileDTO and restores the location ids. prepareProfileObject calls it
     * at its end, so the form reflects stored preferences, not unsaved edits.
     */
    void setData() {
        firstName.setText(profileDTO.getFirstName());
        lastName.setText(profileDTO.getLastName());
        emailEt.setText(profileDTO.getEmail());
        mobileNumberEt.setText(profileDTO.getMobileNo());

        String imageUrl = SharedPref.read("PROFILE_IMAGE", "");
        // The default icon is set first, so with no image URL the placeholder stays;
        // Utils.loadImage is called only when a URL is stored.
        profile_logo.setImageDrawable(getResources().getDrawable(R.drawable.user_icon_man));
        if (!TextUtils.isEmpty(imageUrl)) {
            Utils.loadImage(profile_logo, imageUrl, mContext);
        }

        String typeOfEquipmentHandled = profileDTO.getOperatorTypeOfEquipmentHandled();
        // Stored equipment types are raw entries separated by '#'. Each is trimmed, passed through
        // removeBracket and joined with commas, so 'A#B' shows as 'A,B'. A single entry with no
        // '#' is shown as stored, without removeBracket.
        if (typeOfEquipmentHandled.contains("#")) {
            StringBuilder stringBuilder = new StringBuilder();
            String[] split = typeOfEquipmentHandled.split("#");
            for (String s : split) {
                stringBuilder.append(Utils.removeBracket(s.trim())).append(",");
            }

            typeOfEquipmentHandled = stringBuilder.substring(0, stringBuilder.lastIndexOf(","));
        }

        typeEquipmenOperatortET.setText(typeOfEquipmentHandled);
        licenceOperatortET.setText(profileDTO.getOperatorLicenceNumber());
        aadhaarOperatortET.setText(profileDTO.getOperatorAadhaarNo());
        operatorMobileNumber.setText(profileDTO.getOperatorMobileNo());
        idProoOperatorfET.setText(profileDTO.getOperatorIDProof());
        prefLocationOperatorET.setText(profileDTO.getOperatorPreferredLocations());
        experienceOperatorET.setText(profileDTO.getOperatorYearsOfExperienceOperator());

        existingLocationOperatorET.setText(Utils.removeBracket(profileDTO.getOperatorExistingLocation()));
        stateOperatorET.setText(Utils.removeBracket(profileDTO.getOperatorState()));
        districtsOperatorET.setText(Utils.removeBracket(profileDTO.getOperatorDistrict()));

        typeEquipmenServiceET.setText(profileDTO.getServiceTypeOfEquipmentHandled());
        prefLocationServiceET.setText(profileDTO.getServicePreferredLocations());
        experienceServiceET.setText(profileDTO.getServiceYearsOfExperience());
        categorySupplierET.setText(profileDTO.getSupplierCategory());
        modelSupplierET.setText(profileDTO.getSupplierModel());
        typeSupplierfET.setText(profileDTO.getSupplierType());
        brandSupplierET.setText(profileDTO.getSupplierBrand());

        String operatorWorkStatus = profileDTO.getOperatorWorkStatus();
        // Matching ignores case; any other value, including an empty one, leaves both buttons as
        // they are. The listeners are already attached, so checking a button here fires
        // onCheckedChanged, which rewrites the work status from the string resources.
        if (operatorWorkStatus.equalsIgnoreCase("Available")) {

            available.setChecked(true);

        } else if (operatorWorkStatus.equalsIgnoreCase("Working")) {
            currentlyWorking.setChecked(true);

        }

        // '1' or 'Male' selects the first item and anything else the second. Because the spinner
        // listener is already attached, the selection can fire onItemSelected and replace the
        // gender in profileDTO with Utils.getGender's result.
        if (profileDTO.getGender().equalsIgnoreCase("1") || profileDTO.getGender().equalsIgnoreCase("Male")) {
            sp_gender.setSelection(0);

        } else {
            sp_gender.setSelection(1);

        }
        setOperatorSpinner(profileDTO);

    }


    /**
     * Splits each stored location value into name and id. A save without reopening the pickers
     * then writes the same values back, and the state and district clicks have the parent ids they
     * require.
     */
    private void setOperatorSpinner(ProfileDTO profileDTO) {
        previousLocation = Utils.removeBracket(profileDTO.getOperatorExistingLocation());
        previousLocationId = Utils.getBracketId(profileDTO.getOperatorExistingLocation());

        previousState = Utils.removeBracket(profileDTO.getOperatorState());
        previousStateId = Utils.getBracketId(profileDTO.getOperatorState());

        previousDistrict = Utils.removeBracket(profileDTO.getOperatorDistrict());
        previousDistrictId = Utils.getBracketId(profileDTO.getOperatorDistrict());

    }

    /**
     * Click listeners go only to the fields that open pickers or dialogs and to the action rows.
     * The other operator text fields are edited by typing.
     */
    @Override
    public void initListeners() {
        sp_gender.setOnItemSelectedListener(this);
        saveBtn.setOnClickListener(this);
        prefLocationOperatorET.setOnClickListener(this);
        typeEquipmenOperatortET.setOnClickListener(this);
        existingLocationOperatorET.setOnClickListener(this);
        stateOperatorET.setOnClickListener(this);
        districtsOperatorET.setOnClickListener(this);
        changPassword.setOnClickListener(this);
        myPosts.setOnClickListener(this);
        myChats.setOnClickListener(this);
        changeProfileImage.setOnClickListener(this);
        available.setOnCheckedChangeListener(this);
        currentlyWorking.setOnCheckedChangeListener(this);

        // Rebuilds all three name lists on every response, even though only the list matching
        // isFor is shown.
        typeWiseData = (isFor, locationsList, statesList, districtsList) -> {
            // a failed or empty response delivers no lists
            if (isFor == null) {
                return;
            }

            locationDtoList = locationsList;
            locationList = new ArrayList<>();
            for (LocationsDto l : locationDtoList) {
                locationList.add(l.getName());
            }

            stateDtoList = statesList;
            stateList = new ArrayList<>();
            for (LocationsDto l : stateDtoList) {
                stateList.add(l.getName());
            }

            districtDtoList = districtsList;
            districtList = new ArrayList<>();
            for (LocationsDto l : districtDtoList) {
                districtList.add(l.getName());
            }

            if (isFor.equalsIgnoreCase("location")) {
                // Picking a location clears state and district, both text and ids, since they
                // belonged to the old location. The state pick below clears only the district.
                showSingleSelection(isFor, locationList, existingLocationOperatorET, new SingleSelectionListener() {
                    @Override
                    public void singleSelectionListener(int position, String tag) {
                        previousLocation = locationDtoList.get(position).getName();
                        previousLocationId = locationDtoList.get(position).getId() + "";
                        previousState = "";
                        previousStateId = "";
                        previousDistrict = "";
                        previousDistrictId = "";

                        // locationsList is the same list that was assigned to locationDtoList, so
                        // this writes the name that showSingleSelection has already put in the
                        // field.
                        existingLocationOperatorET.setText(locationsList.get(position).getName());
                        stateOperatorET.setText("");
                        districtsOperatorET.setText("");
                    }
                });

            } else if (isFor.equalsIgnoreCase("state")) {

                showSingleSelection(isFor, stateList, stateOperatorET, new SingleSelectionListener() {
                    @Override
                    public void singleSelectionListener(int position, String tag) {
                        previousState = stateDtoList.get(position).getName();
                        previousStateId = stateDtoList.get(position).getId() + "";
                        previousDistrict = "";
                        previousDistrictId = "";

                        districtsOperatorET.setText("");

                    }
                });
            } else if (isFor.equalsIgnoreCase("district")) {
                showSingleSelection(isFor, districtList, districtsOperatorET, new SingleSelectionListener() {
                    @Override
                    public void singleSelectionListener(int position, String tag) {
                        // The dialog has already set the field text, so only the name and id are
                        // kept.
                        previousDistrict = districtDtoList.get(position).getName();
                        previousDistrictId = districtDtoList.get(position).getId() + "";
                    }
                });

            }

        };

    }


    /**
     * Callback for showSingleSelection. position indexes the list that was shown, and tag is the
     * type string that opened the dialog.
     */
    interface SingleSelectionListener {
        void singleSelectionListener(int position, String tag);
    }

    /**
     * EasyPermissions runs methods annotated with RP_READ_STORAGE once that permission is granted.
     * A first call without the permission requests it, and the chooser opens on that later run.
     */
    @Override
    @AfterPermissionGranted(RP_READ_STORAGE)
    public void startGalleryActivity() {
        // On Android N and later, the VM policy is replaced with one built with no settings, and
        // StrictMode's disableDeathOnFileUriExposure is invoked by reflection so that file URIs in
        // intents do not throw FileUriExposedException. Any reflection failure is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            // The chooser's result returns to onActivityResult under PICK_IMAGE_REQUEST.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
        } else {
            EasyPermissions.requestPermissions(this, "This app needs permission to storage", RP_READ_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }

    }


    @Override
    public void sendingImageToServer(Bitmap bitmap) {
        // Shows the bitmap before the upload finishes, then starts savePicture with this fragment
        // as the upload listener, so the uploaded URL comes back through isProfileFileUploaded.
        profile_logo.setImageBitmap(bitmap);

        profileFragmentPresenter.savePicture(this);
    }


    @Override
    public void showMessage(String message) {
        Utils.toast(message, mContext);
    }

    @Override
    public void pinSetSuccessful(String message) {
        // A successful PIN change always leads to the logout flow; the message itself is not
        // shown.
        logoutUser();
    }

    public void logoutUser() {
        // Only a logged-in user sees the dialog; otherwise nothing happens and the screen stays
        // open.
        if (SharedPref.read("LOGGED_IN", false)) {

            AlertDialogsUtils.showAlertDialog(mContext, getString(R.string.logout), "Password changed successfully. \n Please login again.", "OK", "", new AlertDialogsUtils.AlertDialogInterface() {
                @Override
                public void positiveButton() {
                    // Clears the login flag, unsubscribes from the messaging topic named by
                    // USER_ID and removes the login preferences. It then opens the splash screen
                    // in login mode and finishes this activity and those below it with the same
                    // affinity.
                    SharedPref.write("LOGGED_IN", false);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(SharedPref.read("USER_ID", ""));
                    Utils.removeLoginPreferences(mContext.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE).edit());
                    Intent intent = new Intent(mContext, SplashActivity.class);
                    intent.putExtra("screen", SplashActivity.ScreenLogin);
                    intent.putExtra("metaData", "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mContext.startActivity(intent);
                    ((Activity) mContext).finishAffinity();

                }

                @Override
                public void negativeButton() {

                }
            });

        }
    }


    /**
     * A null or empty list shows nothing. Unknown key values are ignored.
     */
    @Override
    public void showTypes(String key, boolean isResultSuccess, List<String> list) {
        if (list != null && list.size() > 0) {
            switch (key) {
                case "Categories":
                    showMultiChoiceAlertDialog("Categories", list, typeEquipmenOperatortET);
                    break;
                case "Locations":
                    showMultiChoiceAlertDialog("Locations", list, prefLocationOperatorET);
                    break;

            }
        }
    }

    @Override
    public void showUserTypes(ArrayList<PostAddsDto> arrayList) {

        // The adapter is built before the loop, but tempArrayList holds the same objects as
        // arrayList, so the isChecked values set below land on the objects the adapter was given.
        setUserTypesAdapter(arrayList);

        for (PostAddsDto postAddsDto : arrayList) {
            // checkUserTypeStatus returns false for names it does not list. For each of the six
            // names it does list, the switch below sets isChecked again.
            postAddsDto.isChecked = checkUserTypeStatus(postAddsDto.getName());

            // updateKey names the role for the user-type list sent on save. A switch on a null
            // name throws, so every entry needs a name. The operator entry also shows or hides the
            // operator card to match the stored flag.
            switch (postAddsDto.getName()) {
                case "Sell":
                    postAddsDto.isChecked = profileDTO.isSell();
                    postAddsDto.updateKey = "Seller";
                    break;
                case "Rent":
                    postAddsDto.isChecked = profileDTO.isRenter();
                    postAddsDto.updateKey = "Renter";
                    break;
                case "Operators":
                    postAddsDto.isChecked = profileDTO.isOperator();
                    postAddsDto.updateKey = "Operator";
                    if (profileDTO.isOperator()) {
                        operatorCV.setVisibility(View.VISIBLE);
                    } else {
                        operatorCV.setVisibility(View.GONE);
                    }

                    break;
                case "Service Provider":
                    postAddsDto.isChecked = profileDTO.isService();
                    postAddsDto.updateKey = "Service";
                    break;
                case "Spare Parts Supplier":
                    postAddsDto.isChecked = profileDTO.isSupplier();
                    postAddsDto.updateKey = "Supplier";
                    break;
                case "Spare Parts":
                    postAddsDto.isChecked = profileDTO.isSparePart();
                    postAddsDto.updateKey = "Buyer";
                    break;
            }
        }
    }

    @Override
    public void setProfileData() {
        // Presenter callback that rebuilds profileDTO from preferences and refreshes the form.
        prepareProfileObject();
    }

    /**
     * Shows the names with brackets removed, but stores the raw entries in selectedList. Indices
     * match between the two. Nothing is pre-checked, and selectedList starts empty on each open.
     * Only the equipment dialog's list is kept in the field, for the save.
     */
    private void showMultiChoiceAlertDialog(String title, List<String> list, EditText editText) {
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            strings[i] = Utils.removeBracket(list.get(i));
        }
        List<String> selectedList = new ArrayList<>();
        if (editText == typeEquipmenOperatortET) this.selectedList = selectedList;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setMultiChoiceItems(strings, null, (dialog, which, isChecked) -> {
            if (isChecked) {
                // The contains checks keep one copy of each raw entry however often an item is
                // toggled. Entries stay in tap order, which is the order the save click joins them
                // in.
                if (selectedList != null && !selectedList.contains(list.get(which))) {
                    selectedList.add(list.get(which));

                }
            } else {
                if (selectedList != null && selectedList.contains(list.get(which))) {
                    selectedList.remove(list.get(which));
                }
            }
        });
        // Submit writes the bracket-free names, joined with commas, to the field; picks A then B
        // show as 'A,B'. With nothing selected, the field keeps its old text. Closing without
        // Submit leaves the text unchanged, but the equipment picks stay in selectedList, and the
        // save click uses them.
        builder.setPositiveButton("Submit", (dialogInterface, i) -> {
            if (selectedList != null && selectedList.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                StringBuilder shownNames = new StringBuilder();

                for (int m = 0; m < selectedList.size(); m++) {
                    if (m == 0) {
                        stringBuilder.append(selectedList.get(m));
                        shownNames.append(Utils.removeBracket(selectedList.get(m)));
                    } else {
                        stringBuilder.append("#").append(selectedList.get(m));
                        shownNames.append(",").append(Utils.removeBracket(selectedList.get(m)));

                    }
                }
                editText.setText(shownNames.toString());


            }
        });
        builder.show();

    }

    /**
     * Keeps the full list for the save, but puts only entries named 'Operators', ignoring case,
     * into the three-column grid.
     */
    private void setUserTypesAdapter(ArrayList<PostAddsDto> arrayList) {
        userTypesList = arrayList;

        ArrayList<PostAddsDto> tempArrayList = new ArrayList<>();

        for (PostAddsDto postAddsDto : arrayList) {
            if (postAddsDto.getName().equalsIgnoreCase("Operators")) {
                tempArrayList.add(postAddsDto);
            }
        }


        // isChecked is the entry's state before the tap. A checked entry asks for confirmation
        // through showRemovalAlert; an unchecked one is turned on at once, with updateCheck true,
        // and its grid cell is updated. The switch compares names exactly, so an entry that passed
        // the case-insensitive filter with different casing changes no flag.
        userTypesAdapter = new UserTypesAdapter(tempArrayList, (position, isChecked, imageView) -> {
            if (isChecked) {
                showRemovalAlert(isChecked, tempArrayList.get(position), tempArrayList.get(position).getDisplayName(), position, imageView);
            } else {
                boolean updateCheck = !isChecked;


                switch (tempArrayList.get(position).getName()) {
                    case "Operators":
                        profileDTO.setOperator(updateCheck);
                        if (updateCheck) {
                            operatorCV.setVisibility(View.VISIBLE);
                        } else {
                            operatorCV.setVisibility(View.GONE);
                        }
                        break;

                    case "Service Provider":
                        profileDTO.setService(updateCheck);

                        break;

                    case "Spare Parts Supplier":
                        profileDTO.setSupplier(updateCheck);
                        break;

                    case "Sell":
                        profileDTO.setSell(updateCheck);
                        break;

                    case "Spare Parts":
                        profileDTO.setSparePart(updateCheck);
                        break;


                    case "Rent":
                        profileDTO.setRenter(updateCheck);
                        break;

                }
                if (userTypesAdapter != null) {
                    userTypesAdapter.updateCheck(updateCheck, position, imageView);
                }
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        userTypesRV.setLayoutManager(gridLayoutManager);
        userTypesRV.setAdapter(userTypesAdapter);

    }

    /**
     * Returns the current flag in profileDTO for a type name; any name not listed gives false.
     */
    private boolean checkUserTypeStatus(String userTypeName) {
        boolean status = false;
        switch (userTypeName) {
            case "Sell":
                status = profileDTO.isSell();
                break;

            case "Rent":
                status = profileDTO.isRenter();
                break;

            case "Service Provider":
                status = profileDTO.isService();
                break;

            case "Spare Parts Supplier":
                status = profileDTO.isSupplier();
                break;


            case "Operators":
                status = profileDTO.isOperator();
                break;


            case "Spare Parts":
                status = profileDTO.isBuyer();
                break;
        }

        return status;

    }

    /**
     * Yes turns the role off, because updateCheck is the opposite of isCheck, which is true from
     * the grid. It hides the operator card for that role and updates the grid cell. No leaves both
     * the flag and the cell as they were.
     */
    private void showRemovalAlert(boolean isCheck, PostAddsDto postAddsDto, String displayName, int position, ImageView imageView) {
        AlertDialogsUtils.showAlertDialog(mContext, getString(R.string.alert), displayName + " data will be removed.", getString(R.string.yes), getString(R.string.no), new AlertDialogsUtils.AlertDialogInterface() {
            @Override
            public void positiveButton() {
                boolean updateCheck = !isCheck;


                switch (postAddsDto.getName()) {
                    case "Operators":
                        profileDTO.setOperator(updateCheck);
                        if (updateCheck) {
                            operatorCV.setVisibility(View.VISIBLE);
                        } else {
                            operatorCV.setVisibility(View.GONE);

                        }
                        break;

                    case "Service Provider":
                        profileDTO.setService(updateCheck);

                        break;

                    case "Spare Parts Supplier":
                        profileDTO.setSupplier(updateCheck);
                        break;

                    case "Sell":
                        profileDTO.setSell(updateCheck);
                        break;

                    case "Spare Parts":
                        profileDTO.setSparePart(updateCheck);
                        break;


                    case "Rent":
                        profileDTO.setRenter(updateCheck);
                        break;

                }
                if (userTypesAdapter != null) {
                    userTypesAdapter.updateCheck(updateCheck, position, imageView);
                }

            }

            @Override
            public void negativeButton() {

            }
        });

    }


    /**
     * Builds the getLocations URL from the base URL and mall id, adding locationJobId and
     * stateJobId only when they are non-empty. The location step sends neither id, the state step
     * sends the location id, and the district step sends both.
     */
    public void typeWiseApiCall(Context context, String type, String locationJobID, String stateJobId) {
        String api_url = Utils.getBaseUrl(context) + "/CustomAPIs/getLocations?mallId=" + Utils.getMallsId(context);

        if (!TextUtils.isEmpty(locationJobID)) {
            api_url = api_url + "&locationJobId=" + locationJobID;
        }
        if (!TextUtils.isEmpty(stateJobId)) {
            api_url = api_url + "&stateJobId=" + stateJobId;
        }
        APICall apiCall = new APICall(null, api_url, context, false, new APICall.APIResponse() {
            @Override
            public void onResponse(String result) {
                // All three arrays are parsed whatever type was asked for; a missing array gives
                // an empty list, and an entry without id gets 0. The type is passed back unchanged
                // so typeWiseData knows which dialog to open.
                if (!TextUtils.isEmpty(result)) {
                    List<LocationsDto> locationsDtoList = new ArrayList<>();
                    List<LocationsDto> stateDtoList = new ArrayList<>();
                    List<LocationsDto> districtDtoList = new ArrayList<>();

                    // Any exception, including one partway through an array, discards everything
                    // parsed so far and reports a null type and null lists, which typeWiseData
                    // ignores.
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        JSONArray locationsJsonArray = Utils.checkJsonArray(jsonObject, "locations");
                        if (locationsJsonArray != null && locationsJsonArray.length() > 0) {
                            for (int i = 0; i < locationsJsonArray.length(); i++) {
                                LocationsDto dto = new LocationsDto();
                                JSONObject childJsonObject = locationsJsonArray.getJSONObject(i);

                                dto.setId(Utils.checkJsonObjInt(childJsonObject, "id", 0));
                                dto.setName(Utils.checkJsonObjStr(childJsonObject, "Name"));
                                locationsDtoList.add(dto);
                            }
                        }


                        JSONArray statesJsonArray = Utils.checkJsonArray(jsonObject, "states");
                        if (statesJsonArray != null && statesJsonArray.length() > 0) {

                            for (int i = 0; i < statesJsonArray.length(); i++) {
                                LocationsDto dto = new LocationsDto();
                                JSONObject childJsonObject = statesJsonArray.getJSONObject(i);

                                dto.setId(Utils.checkJsonObjInt(childJsonObject, "id", 0));
                                dto.setName(Utils.checkJsonObjStr(childJsonObject, "Name"));
                                dto.setCapital(Utils.checkJsonObjStr(childJsonObject, "Capital"));
                                dto.setLocations(Utils.checkJsonObjStr(childJsonObject, "Locations"));
                                stateDtoList.add(dto);
                            }
                        }

                        JSONArray districtsJsonArray = Utils.checkJsonArray(jsonObject, "districts");
                        if (districtsJsonArray != null && districtsJsonArray.length() > 0) {

                            for (int i = 0; i < districtsJsonArray.length(); i++) {
                                LocationsDto dto = new LocationsDto();
                                JSONObject childJsonObject = districtsJsonArray.getJSONObject(i);

                                dto.setId(Utils.checkJsonObjInt(childJsonObject, "id", 0));
                                dto.setName(Utils.checkJsonObjStr(childJsonObject, "Name"));
                                dto.setLocations(Utils.checkJsonObjStr(childJsonObject, "Locations"));
                                dto.setStates(Utils.checkJsonObjStr(childJsonObject, "States"));

                                districtDtoList.add(dto);
                            }
                        }

                        typeWiseData.locationResponse(type, locationsDtoList, stateDtoList, districtDtoList);

                    } catch (Exception e) {
                        typeWiseData.locationResponse(null, null, null, null);

                        e.printStackTrace();
                    }
                } else {
                    typeWiseData.locationResponse(null, null, null, null);
                }
            }
        });
        apiCall.execute();

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    /**
     * Delivers one getLocations response. type is the requested type, or null on failure, in which
     * case all three lists are null too.
     */
    interface TypeWiseData {
        void locationResponse(String type, List<LocationsDto> locationDtoList, List<LocationsDto> stateDtoList, List<LocationsDto> districtDtoList);
    }
}
