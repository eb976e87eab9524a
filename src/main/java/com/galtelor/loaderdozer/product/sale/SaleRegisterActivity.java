/*
 * Builds a posting form at run time from the field descriptions the presenter returns, fills it
 * from a stored item when editing, and gathers the entered values into a map that the presenter
 * validates and submits. onCreate sets the shared edit maps on OnGoConstants from the intent
 * extras and asks the presenter for the fields. The presenter answers through setLayout, which
 * rebuilds the form in addLayouts with one view per field, in field order. Selection dialogs write
 * chosen codes into hashMap and chosen ids into dependentDTOS, which narrows the options of fields
 * that depend on them. Submit runs getValues(true), which reads every view by its field-name tag
 * into hashMap and calls checkValidation; a "1" in onResponse then leads to the screen closing.
 * Attachments go through camera, gallery or document pickers behind permission requests, and every
 * activity result is routed through the presenter.
 */
package com.galtelor.loaderdozer.product.sale;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtelor.loaderdozer.R;
import com.galtelor.loaderdozer.activitities.BaseActivity;
import com.galtelor.loaderdozer.activitities.homeactivity.HomeActivity;
import com.galtelor.loaderdozer.serviceForm.DependentDTO;
import com.galtelor.loaderdozer.serviceForm.MyMap;
import com.galtelor.loaderdozer.serviceForm.ServiceFieldsDto;
import com.galtelor.loaderdozer.serviceForm.ServiceUtils;
import com.galtelor.loaderdozer.utils.AlertDialogsUtils;
import com.galtelor.loaderdozer.utils.OnGoConstants;
import com.galtelor.loaderdozer.utils.OnSingleClickListener;
import com.galtelor.loaderdozer.utils.SharedPref;
import com.galtelor.loaderdozer.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.alhazmy13.mediapicker.Image.ImagePicker;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the presenter's listener. The presenter reports the form fields through setLayout, a
 * submit result through onResponse, picked photos through onImageSelected and texts through
 * showMessage.
 */
public class SaleRegisterActivity extends BaseActivity implements SaleRegisterPresenter.SaleRegisterListener {
    static final String TAG = "SaleRegisterActivity";
    /**
     * Request code for the system document chooser opened by galleryAccessTask. onActivityResult
     * treats it, like the image picker's own code, as an attachment result.
     */
    public static final int REQUEST_FILE_SELECT = 1;
    /**
     * Request code for the camera plus storage permissions. onRequestPermissionsResult opens the
     * camera only when all three in cameraPerms are granted.
     */
    private static final int REQ_CAMERA_CODE = 1452;
    private static final int REQ_LOCATION_CODE = 1432;
    /**
     * Request code for the read-storage permission that galleryAccessTask needs; a grant resumes
     * the gallery pick for the kept target.
     */
    private static final int RP_READ_STORAGE = 126;
    /**
     * Per-dialog selection state, and both lists are replaced each time a multi-choice dialog
     * opens. In showMultiSelectDialog they grow and shrink together, so the submit handler reads a
     * key and its code at the same index. Both keep tap order, not option order.
     */
    private ArrayList<String> selectedList;
    private ArrayList<String> selectedListItemCode;
    MultiSelectInterface multiSelectListener;
    String[] multiStringArry;
    /**
     * Upload icon of the attachment field tapped last. It is set before the camera or gallery
     * choice is shown.
     */
    ImageView attachmentImageView;
    private static final int INT_REQ_CODE_SIGNATURE_PAD = 3541;
    ImageView signatureImageView;
    RelativeLayout spinnerRL;
    LinearLayout sell;
    LinearLayout rentLL1, photosLL;
    private LinearLayout filterTV;
    LinearLayout backIV, linearLayout;
    Button submitBTN;
    /**
     * Field descriptions from the presenter, stored by setLayout. While this is null, getValues
     * does nothing, so a submit before the fields arrive sends nothing.
     */
    private ArrayList<ServiceFieldsDto> serviceFieldsDtos;
    /**
     * Price inputs for the two modes of the category spinner. Switching mode clears the inputs of
     * the mode being hidden.
     */
    EditText price, withFuel, withoutFuel;
    Spinner categorySpinner;
    RelativeLayout rlOk;
    TextView titleTV, multiEditText;
    /**
     * Links between selection fields. One entry is appended each time a q-column selection view
     * reports its text view, and the selected id stored on an entry decides which options a
     * dependent field offers.
     */
    public ArrayList<DependentDTO> dependentDTOS = new ArrayList<>();
    /**
     * Location and camera permission groups. The result handler reads grantResults by index in
     * this same order: 0 and 1 for location, 0 to 2 for camera. The order here therefore matters.
     */
    String[] stringPerms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    String[] cameraPerms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Values sent for validation, keyed by field name. Dialogs write codes here at once and
     * getValues fills the rest from the views at submit. It also carries EquipmentFor from the
     * spinner, and ItemCode and Reg Mobile Number added at submit.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Maps each field name to that field's mandatory flag, as given in its description, and is
     * passed with hashMap to checkValidation. A field gets an entry only when getValues or the
     * attachment setup records it.
     */
    private HashMap<String, String> isManadatory = new HashMap<>();
    Context mContext;
    /**
     * Target of the current attachment pick: the text view that shows the chosen path, and the
     * field name. Both are stored before any permission request, so a later result in
     * onActivityResult or a resumed gallery pick still finds them.
     */
    TextView mAttachment_name_tv;
    String upload_key_tv;
    String upload_mandatory_tv;
    /**
     * Raw JSON of the item being edited, taken from the jsonObj extra, and null for a new post.
     * The presenter turns it into the static edit maps, and getTagValue parses it again on each
     * call.
     */
    String itemJob;
    /**
     * Post type from the typeName extra. It picks the fields in getServiceFields and goes to
     * checkValidation. In onResponse, "Operators" gets a short toast instead of the thank-you
     * dialog.
     */
    private String postType;
    /**
     * String flag checked against "true". When it matches, addLayouts runs the pre-fill pass, and
     * getValues disables the radio buttons and the signature image.
     */
    private String previewForm = "false";
    /**
     * Path put into hashMap for a field tagged Signature when getValues finds an image view for
     * it.
     */
    private String signaturePath;
    SaleRegisterPresenter saleRegisterPresenter;
    private static int IMAGE_CAMERA = 111;
    ListView lView;
    /**
     * Six photo slots, each an image view with a placeholder. The first placeholder is a
     * LinearLayout and the rest are image views; onImageSelected shows one or the other in each
     * slot.
     */
    ImageView tempImage2, tempImage3, tempImage4, tempImage5, tempImage6;
    ImageView image1, image2, image3, image4, image5, image6;
    LinearLayout tempImage1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs. titleTV, used just below, is assigned only
        // in initViews, so the views are expected to be bound by the time super.onCreate returns.
        setContentView(R.layout.fragment_sale_register);
        super.onCreate(savedInstanceState);
        mContext = this;
        // The activity is both the context and the listener that receives setLayout, onResponse
        // and the other callbacks.
        saleRegisterPresenter = new SaleRegisterPresenter(this, this);
        Bundle bundle = getIntent().getExtras();
        // Without extras, postType stays null, and getServiceFields receives that null.
        if (bundle != null) {
            postType = bundle.getString("typeName");
            String displayName = bundle.getString("displayName");
            titleTV.setText(displayName);
            itemJob = bundle.getString("jsonObj");
            if (itemJob != null) {
                // These are static fields on OnGoConstants, so they outlive this screen. Without
                // the "jsonObj" extra this is a new post, which starts from empty maps, so no
                // earlier edit prefills the form or lends it its ItemCode.
                OnGoConstants.editFieldsHASHMAP = saleRegisterPresenter.getHashMap(itemJob);
                OnGoConstants.editFieldsImagesHashMap = saleRegisterPresenter.getImagesHashMap(itemJob);
            } else {
                OnGoConstants.editFieldsHASHMAP = new HashMap<>();
                OnGoConstants.editFieldsImagesHashMap = new HashMap<>();
            }
        }
        // Must follow the edit-map setup. The fields arrive through setLayout, and addLayouts then
        // pre-fills the new views from those maps.
        saleRegisterPresenter.getServiceFields(postType);
    }

    /**
     * Binds the fixed parts of the screen; the dynamic fields go into linearLayout later. The app
     * bar and the filterTV shortcut are made visible here.
     */
    @Override
    public void initViews() {
        categorySpinner = findViewById(R.id.categorySpinner);
        submitBTN = findViewById(R.id.submitBTN);
        rentLL1 = findViewById(R.id.rentLL1);
        sell = findViewById(R.id.sell);
        withFuel = findViewById(R.id.withFuel);
        withoutFuel = findViewById(R.id.withoutFuel);
        price = findViewById(R.id.price);
        spinnerRL = findViewById(R.id.spinnerRL);
        photosLL = findViewById(R.id.photosLL);

        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        image4 = findViewById(R.id.image4);
        image5 = findViewById(R.id.image5);
        image6 = findViewById(R.id.image6);

        tempImage2 = findViewById(R.id.tempImage2);
        tempImage3 = findViewById(R.id.tempImage3);
        tempImage4 = findViewById(R.id.tempImage4);
        tempImage5 = findViewById(R.id.tempImage5);
        tempImage6 = findViewById(R.id.tempImage6);
        tempImage1 = findViewById(R.id.tempImage1);

        linearLayout = findViewById(R.id.linearLayout);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.setVisibility(View.VISIBLE);
        backIV = findViewById(R.id.backIV);
        titleTV = findViewById(R.id.titleTV);
        filterTV = findViewById(R.id.filterTV);
        filterTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void registerListeners() {
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Stores the chosen item under EquipmentFor and shows the matching price block. "Rent", in
        // any case, shows the two fuel prices and clears price. Any other item, such as "Sell",
        // shows price and clears both fuel inputs, so the hidden block never keeps an old value.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Android also reports the initial selection once the spinner is laid out, so
                // EquipmentFor gets a value even if the user never touches the spinner.
                String selectedItem = categorySpinner.getSelectedItem().toString();
                hashMap.put("EquipmentFor", selectedItem);
                if (selectedItem.equalsIgnoreCase("Rent")) {
                    price.setText("");
                    rentLL1.setVisibility(View.VISIBLE);
                    sell.setVisibility(View.GONE);
                } else {
                    withFuel.setText("");
                    withoutFuel.setText("");
                    rentLL1.setVisibility(View.GONE);
                    sell.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Tapping the photos block asks the presenter for the image list.
        photosLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleRegisterPresenter.getImagesList();
            }
        });
        // Submit reads, validates and sends the form through getValues(true).
        submitBTN.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                getValues(true);
            }
        });

        // Opens HomeActivity. finishAffinity then finishes this activity and those below it in the
        // task with the same affinity, so back does not return to the form.
        filterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, HomeActivity.class));
                finishAffinity();
            }
        });
    }

    /**
     * Acts only on "1"; any other response leaves the form open and unchanged. For "Operators" the
     * update toast is shown and the screen closes at once. Every other post type gets a thank-you
     * dialog whose OK button dismisses it and closes the screen.
     */
    @Override
    public void onResponse(String response) {
        if (response.equalsIgnoreCase("1")) {
            if (!postType.equalsIgnoreCase("Operators")) {
                AlertDialogsUtils.showCustomAlertDialog(mContext, R.layout.thank_you_dialog_fragment, false, new AlertDialogsUtils.CustomAlertInterface() {
                    @Override
                    public void setListenerCustomAlert(View customView, final AlertDialog alertDialog) {
                        TextView okTV = customView.findViewById(R.id.okTV);
                        okTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                                doAction();
                            }
                        });
                        // If showing the dialog throws, for example BadTokenException when the
                        // window is no longer valid, doAction still runs. The screen then does not
                        // stay open behind a dialog that never appeared.
                        try {
                            alertDialog.show();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                            doAction();
                        } catch (Exception e) {
                            e.printStackTrace();
                            doAction();
                        }

                    }
                });
            } else {
                showMessage(getResources().getString(R.string.updated_success));
                doAction();
            }
        }
    }

    /**
     * Closes the current screen. The checks run in order on mContext, which onCreate sets to this
     * activity; a SaleRegisterActivity that reaches the last branch is ended with finish.
     */
    void doAction() {

        if (mContext instanceof HomeActivity) {
            ((HomeActivity) mContext).onBackPressed();
        } else if (mContext instanceof SellDetailsPreviewActivity) {
            ((SellDetailsPreviewActivity) mContext).onBackPressed();
        } else if (mContext instanceof SaleRegisterActivity) {
            finish();
        }
    }

    /**
     * Resets all six slots to their placeholders, then shows the paths in list order in slots one
     * to six. Paths after the sixth are not shown, and an empty list leaves every placeholder. For
     * example, three paths fill slots one to three and leave placeholders in four to six.
     */
    @Override
    public void onImageSelected(ArrayList<String> imageList) {
        Log.d(TAG, "Image selected list");
        tempImage1.setVisibility(View.VISIBLE);
        Utils.setVisibility(image1, View.GONE);
        Utils.setVisibility(tempImage2, View.VISIBLE);
        Utils.setVisibility(image2, View.GONE);
        Utils.setVisibility(tempImage3, View.VISIBLE);
        Utils.setVisibility(image3, View.GONE);
        Utils.setVisibility(tempImage4, View.VISIBLE);
        Utils.setVisibility(image4, View.GONE);
        Utils.setVisibility(tempImage5, View.VISIBLE);
        Utils.setVisibility(image5, View.GONE);
        Utils.setVisibility(tempImage6, View.VISIBLE);
        Utils.setVisibility(image6, View.GONE);

        for (int i = 0; i < imageList.size(); i++) {
            if (i == 0) {
                tempImage1.setVisibility(View.GONE);
                Utils.setVisibility(image1, View.VISIBLE);
                Utils.loadImage(image1, imageList.get(i), mContext);
            } else if (i == 1) {
                Utils.setVisibility(tempImage2, View.GONE);
                Utils.setVisibility(image2, View.VISIBLE);
                Utils.loadImage(image2, imageList.get(i), mContext);
            } else if (i == 2) {
                Utils.setVisibility(tempImage3, View.GONE);
                Utils.setVisibility(image3, View.VISIBLE);

                Utils.loadImage(image3, imageList.get(i), mContext);
            } else if (i == 3) {
                Utils.setVisibility(tempImage4, View.GONE);
                Utils.setVisibility(image4, View.VISIBLE);

                Utils.loadImage(image4, imageList.get(i), mContext);
            } else if (i == 4) {
                Utils.setVisibility(tempImage5, View.GONE);
                Utils.setVisibility(image5, View.VISIBLE);

                Utils.loadImage(image5, imageList.get(i), mContext);
            } else if (i == 5) {
                Utils.setVisibility(tempImage6, View.GONE);
                Utils.setVisibility(image6, View.VISIBLE);
                Utils.loadImage(image6, imageList.get(i), mContext);
            }
        }
    }

    /**
     * Stores the fields and rebuilds the form. Clearing linearLayout first keeps a second call
     * from adding every field twice.
     */
    @Override
    public void setLayout(ArrayList<ServiceFieldsDto> serviceFieldsDtos) {
        this.serviceFieldsDtos = serviceFieldsDtos;
        if (linearLayout != null)
            linearLayout.removeAllViews();
        addLayouts();
    }

    @Override
    public void showMessage(String toast) {
        Utils.toast(toast, mContext);
    }

    /**
     * Appends one view per field to linearLayout, in field order, choosing the view by type text
     * compared ignoring case. Unmatched types and Geo Location add nothing. Afterwards, when there
     * are stored edit values or previewForm is "true", getValues(false) copies stored values into
     * the new views, and the stored photos are shown and resolved to files.
     */
    private void addLayouts() {
        Log.e("add layout", ".............");
        for (int i = 0; i < serviceFieldsDtos.size(); i++) {
            ServiceFieldsDto serviceFieldsDto = serviceFieldsDtos.get(i);
            String tagName = serviceFieldsDto.getName();
            String mandatory = serviceFieldsDto.getMandatory();
            String multiSelection = serviceFieldsDto.getMultiselect();

            if (serviceFieldsDto.getType().equalsIgnoreCase("Small Text")) {
                addSmallText(tagName, mandatory);
            } else if (serviceFieldsDto.getType().equalsIgnoreCase("Numeric Text")) {
                addNumericText(tagName, mandatory);
            } else if (serviceFieldsDto.getType().equalsIgnoreCase("Large Text")) {
                addLargeText(tagName, mandatory);
            } else if (serviceFieldsDto.getType().equalsIgnoreCase("Radio OR CheckBox")) {
                Log.e("allowed values", ">>>>>>>>....." + serviceFieldsDto.allowedValues);
                // Radio options come from allowedValues split on "|", so "Yes|No" gives two
                // buttons in that order.
                addRadioButton(tagName, mandatory, new ArrayList<>(Arrays.asList(serviceFieldsDto.allowedValues.split("\\|"))));
            } else if (serviceFieldsDto.getType().equalsIgnoreCase("Selection")) {
                // Boolean.valueOf gives true only for "true" in any case. Any other text, or null,
                // means single selection.
                boolean isMultiSelection = Boolean.valueOf(serviceFieldsDto.getMultiselect());
                String allowedValues = serviceFieldsDto.getAllowedValues();

                // This local map shadows the hashMap field. It holds this field's option pairs,
                // key to value, and never reaches the submitted values.
                Map<String, String> hashMap = new HashMap<>();
                // Each pair is put into a one-entry JSONObject and read back, so only String
                // values are kept. A pair that throws is logged and skipped, and a repeated key
                // keeps the value seen last.
                ArrayList<MyMap> myMapArrayList = serviceFieldsDto.getAllowedValuesResults();
                if (myMapArrayList != null && myMapArrayList.size() > 0) {
                    for (int j = 0; j < myMapArrayList.size(); j++) {
                        try {
                            Log.d("SaleRegisterAct==== ", j + "");
                            MyMap myMap = myMapArrayList.get(j);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(myMap.getKey(), myMap.getValue());

                            Iterator<String> keys = jsonObject.keys();

                            while (keys.hasNext()) {
                                String key = keys.next();
                                if (jsonObject.get(key) instanceof String) {
                                    hashMap.put(key, jsonObject.getString(key));
                                }
                            }

                        } catch (Exception e) {
                            Log.e("json exp", ">>>>>>>>>>" + e.getLocalizedMessage());
                        }

                    }
                }

                // Options come from one of two sources. If allowedValues contains "q:", they are
                // the collected pairs, listed in HashMap iteration order rather than the order the
                // pairs came in. Otherwise, if it contains "|", it is split, so "Red|Blue" gives
                // two spinner items. With neither, spinnerArray stays null.
                String[] spinnerArray = null;
                final ArrayList<String> keysArray = new ArrayList<>();
                final ArrayList<String> valuesArray = new ArrayList<>();
                if (!allowedValues.isEmpty()) {
                    if (allowedValues.contains("q:")) {
                        Set<Map.Entry<String, String>> entrySet = hashMap.entrySet();
                        for (Map.Entry<String, String> entry : entrySet) {
                            keysArray.add(entry.getKey().toString());
                            valuesArray.add(entry.getValue().toString());
                        }
                    } else if (allowedValues.contains("|")) {
                        spinnerArray = allowedValues.split("\\|");
                    }
                }
                // A non-empty key list selects the q-column view, which gets the key and value
                // lists. Anything else, including a "q:" field whose pairs gave nothing, gets the
                // plain view with spinnerArray, which may be null.
                if (keysArray.size() > 0) {
                    LinearLayout.LayoutParams selectionSpinnerParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout selectionLayout = ServiceUtils.getSelectionViewForQColumn(mandatory, mContext, selectionSpinnerParams,
                            tagName, isMultiSelection, keysArray, valuesArray, new ServiceUtils.SelectionInterfaceForQColums() {
                                @Override
                                public void selectionListener(boolean isMultiSelection, final ArrayList<String> keysArray, final ArrayList<String> finalValuesArray,
                                                              final TextView finalEditText) {
                                    // Each time this listener runs, one DependentDTO is added. It
                                    // links this field's name, its keys, its text view, and the
                                    // dependent name the presenter finds for it in the field list.
                                    String dependentName = saleRegisterPresenter.getDependencyNameList(serviceFieldsDtos, tagName);
                                    DependentDTO dependentDTO = new DependentDTO();
                                    dependentDTO.setDependentName(dependentName);
                                    dependentDTO.setKeyArray(keysArray);
                                    dependentDTO.setTagName(tagName);
                                    dependentDTO.setTextView(finalEditText);
                                    dependentDTOS.add(dependentDTO);

                                    // Single choice opens a list dialog and multi choice opens a
                                    // checkbox dialog. Both rebuild their options on every tap, so
                                    // a change to the parent field is seen the next time this
                                    // field opens.
                                    if (keysArray != null && !isMultiSelection) {
                                        finalEditText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                ArrayList<String> keys = new ArrayList<>();
                                                ArrayList<String> values = new ArrayList<>();

                                                // A dependent field can only open after its parent
                                                // has a selection. Its options are then narrowed to
                                                // keys "<parent>~<child>" whose parent part equals the
                                                // parent's selected id, or one of its "#"-joined ids
                                                // when the parent is a multi-select.
                                                DependentDTO parentDTO = saleRegisterPresenter.checkDependency(dependentDTOS, tagName);

                                                if (parentDTO != null) {
                                                    String selectedId = parentDTO.getSelectedId();
                                                    if (TextUtils.isEmpty(selectedId)) {
                                                        Utils.toast("Please select " + parentDTO.getTagName() + " filed", mContext);
                                                        return;
                                                    }
                                                    // Example: parent id "5#7" with keys "5~Pune",
                                                    // "6~Goa" and "7~Nashik" keeps the first and third
                                                    // keys. A key without "~" is compared whole.
                                                    for (int i = 0; i < keysArray.size(); i++) {
                                                        if (Arrays.asList(selectedId.split("#")).contains(keysArray.get(i).split("~")[0])) {
                                                            keys.add(keysArray.get(i));
                                                            values.add(finalValuesArray.get(i));
                                                        }
                                                    }
                                                } else {
                                                    for (int i = 0; i < keysArray.size(); i++) {
                                                        keys.add(keysArray.get(i));
                                                        values.add(finalValuesArray.get(i));
                                                    }
                                                }
                                                // Shows the filtered keys and values. The full
                                                // keysArray goes along so the picked key can be
                                                // matched back to its raw form.
                                                if (keys.size() > 0)
                                                    showSingleSelection(tagName, keys, values, finalEditText, keysArray);
                                                else
                                                    Utils.toast("No " + tagName + " available", mContext);
                                            }
                                        });
                                    } else if (keysArray != null && isMultiSelection) {
                                        finalEditText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // keys hold the display text and rawKeys the full
                                                // keys at the same index, so a checked row maps back
                                                // to its raw key.
                                                ArrayList<String> keys = new ArrayList<>();
                                                ArrayList<String> values = new ArrayList<>();
                                                ArrayList<String> rawKeys = new ArrayList<>();

                                                DependentDTO dependentDTO = saleRegisterPresenter.checkDependency(dependentDTOS, tagName);

                                                // Follows the same parent rule as the single-choice
                                                // handler. With no selected parent id, the user is
                                                // told to pick the parent first and no dialog opens.
                                                if (dependentDTO != null) {
                                                    String selectedId = dependentDTO.getSelectedId();

                                                    if (TextUtils.isEmpty(selectedId)) {
                                                        Utils.toast("Please select " + dependentDTO.getTagName() + " filed", mContext);
                                                        return;
                                                    }

                                                    for (int i = 0; i < keysArray.size(); i++) {
                                                        if (Arrays.asList(selectedId.split("#")).contains(keysArray.get(i).split("~")[0])) {
                                                            // The label drops everything from the last "("
                                                            // onward. For example, "5~Pune (MH)" becomes "5~Pune
                                                            // ", while rawKeys keeps the whole key.
                                                            keys.add(keysArray.get(i).substring(0, keysArray.get(i).lastIndexOf("(")));
                                                            values.add(finalValuesArray.get(i));
                                                            rawKeys.add(keysArray.get(i));
                                                        }
                                                    }
                                                } else {
                                                    for (int i = 0; i < keysArray.size(); i++) {
                                                        keys.add(keysArray.get(i).substring(0, keysArray.get(i).lastIndexOf("(")));
                                                        values.add(finalValuesArray.get(i));
                                                        rawKeys.add(keysArray.get(i));
                                                    }
                                                }
                                                if (keys.size() > 0) {
                                                    showMultiSelectDialog(tagName, keys, values, finalEditText, rawKeys);
                                                } else {
                                                    Utils.toast("No " + tagName + " available", mContext);
                                                }
                                            }
                                        });
                                    }
                                    // TYPE_NULL keeps the keyboard from editing the field, so its
                                    // text changes only through the dialogs.
                                    if (finalEditText != null) {
                                        finalEditText.setInputType(InputType.TYPE_NULL);
                                    }
                                }
                            });
                    linearLayout.addView(selectionLayout, selectionSpinnerParams);
                } else {
                    LinearLayout.LayoutParams selectionSpinnerParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // In the plain view a single choice only sets the text, and the value reaches
                    // hashMap at submit when getValues reads that text. A multi choice also writes
                    // the joined text into hashMap at once.
                    String[] finalSpinnerArray = spinnerArray;
                    LinearLayout selectionLayout = ServiceUtils.getSelectionView(mandatory, mContext, selectionSpinnerParams,
                            tagName, isMultiSelection, finalSpinnerArray, new ServiceUtils.SelectionInterface() {
                                @Override
                                public void selectionListener(boolean isMultiSelection, final String[] multiStringArray, final TextView editText) {
                                    // With no options array, neither tap handler is attached, so
                                    // tapping the field opens nothing.
                                    if (multiStringArray != null && isMultiSelection) {
                                        editText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                showMultiSelection(tagName, multiStringArray, editText, new MultiSelectInterface() {
                                                    @Override
                                                    public void multiSelectListener(String string) {
                                                        editText.setText(string);
                                                    }
                                                });
                                            }
                                        });
                                    } else if (multiStringArray != null && !isMultiSelection) {
                                        editText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                showSingleSelection(tagName, multiStringArray, editText);
                                            }
                                        });
                                    }
                                    if (editText != null) {
                                        editText.setInputType(InputType.TYPE_NULL);
                                    }
                                }
                            });
                    linearLayout.addView(selectionLayout, selectionSpinnerParams);
                }
            } else if (serviceFieldsDto.getType().equalsIgnoreCase("Attachment")) {
                // An attachment with multiselect "true" uses the shared photos block instead of
                // its own view. The field name is recorded with an empty value and its mandatory
                // flag.
                if (multiSelection.equalsIgnoreCase("true")) {
                    photosLL.setVisibility(View.VISIBLE);
                    hashMap.put(tagName, "");
                    isManadatory.put(tagName, mandatory);


                } else {

                    final LinearLayout.LayoutParams attachmentParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A single attachment gets its own row. The row is added inside the callback,
                    // together with its empty value and mandatory flag.
                    ServiceUtils.getAttachmentView(mandatory, mContext, attachmentParams, tagName, new ServiceUtils.AttachmentInterface() {
                        @Override
                        public void attachmentListener(LinearLayout layout, ImageView uploadImageView, final TextView textView) {

                            linearLayout.addView(layout, attachmentParams);

                            if (textView != null) {
                                textView.setInputType(InputType.TYPE_NULL);
                            }
                            // getValues skips Attachment fields, so this class never replaces the
                            // empty value. The chosen path reaches only the row's text view.
                            hashMap.put(tagName, "");
                            isManadatory.put(tagName, mandatory);

                            uploadImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tapped icon and the field name are kept before the
                                    // camera or gallery choice, because the result arrives later.
                                    attachmentImageView = uploadImageView;
                                    showCameraGalleryAlert(tagName, textView);
                                }
                            });
                        }
                    });
                }
            } else if (serviceFieldsDto.getType().equalsIgnoreCase("Date Time")) {
                // Date Time, Date and Time fields share one pattern. The text view cannot be typed
                // into, and the calendar icon opens the matching picker. The picked text is
                // written to the view, where getValues reads it at submit.
                LinearLayout.LayoutParams dateTimeParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout dateTimeLayout = ServiceUtils.getDateTimeView(mandatory, mContext, dateTimeParams,
                        tagName, "DateTime", new ServiceUtils.DateTimeInterface() {
                            @Override
                            public void dateTimeListener(final TextView editText, ImageView calendar) {
                                if (editText != null) {
                                    editText.setInputType(InputType.TYPE_NULL);
                                }
                                calendar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ServiceUtils.showDateTimePicker(mContext, new ServiceUtils.DatePickerInterface() {
                                            @Override
                                            public void datePickerInterface(String dateTime) {
                                                editText.setText(dateTime);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                linearLayout.addView(dateTimeLayout, dateTimeParams);
            } else if (serviceFieldsDto.getType().equalsIgnoreCase("Date")) {
                // Same pattern as the Date Time field, with the date-only picker.
                LinearLayout.LayoutParams dateTimeParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout dateTimeLayout = ServiceUtils.getDateTimeView(mandatory, mContext, dateTimeParams,
                        tagName, "Date", new ServiceUtils.DateTimeInterface() {
                            @Override
                            public void dateTimeListener(final TextView editText, ImageView calendar) {
                                if (editText != null) {
                                    editText.setInputType(InputType.TYPE_NULL);
                                }
                                calendar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ServiceUtils.showDatePicker(mContext, new ServiceUtils.DatePickerInterface() {
                                            @Override
                                            public void datePickerInterface(String date) {
                                                editText.setText(date);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                linearLayout.addView(dateTimeLayout, dateTimeParams);
            } else if (serviceFieldsDto.getType().equalsIgnoreCase("Time")) {
                // Same pattern as the Date Time field, with the time picker.
                LinearLayout.LayoutParams dateTimeParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout dateTimeLayout = ServiceUtils.getDateTimeView(mandatory, mContext, dateTimeParams,
                        tagName, "Time", new ServiceUtils.DateTimeInterface() {
                            @Override
                            public void dateTimeListener(final TextView editText, ImageView calendar) {
                                if (editText != null) {
                                    editText.setInputType(InputType.TYPE_NULL);
                                }
                                calendar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ServiceUtils.showTimePicker(mContext, new ServiceUtils.TimePickerInterface() {
                                            @Override
                                            public void timePickerInterface(String time) {
                                                editText.setText(time);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                linearLayout.addView(dateTimeLayout, dateTimeParams);
            } else if (serviceFieldsDto.getType().equalsIgnoreCase("Geo Location")) {

            } else if (serviceFieldsDto.getType().equalsIgnoreCase("Signature")) {
                // A Signature field only shows addSignature's toast and adds no view.
                addSignature(tagName, mandatory);
            }
        }
        // && binds tighter than ||. This therefore runs when the edit map is non-null and
        // non-empty, or whenever previewForm is "true", whatever the map holds.
        if (OnGoConstants.editFieldsHASHMAP != null && !OnGoConstants.editFieldsHASHMAP.isEmpty()
                || previewForm.equalsIgnoreCase("true")) {
            getValues(false);
            if (OnGoConstants.editFieldsImagesHashMap != null && !OnGoConstants.editFieldsImagesHashMap.isEmpty() &&
                    OnGoConstants.editFieldsImagesHashMap.size() > 0) {
                // Every stored path goes to the slots, but only paths that resolve are put in the
                // file map, under the same key. A path whose lookup throws is logged and still
                // shown, but it is left out of the files.
                ArrayList<String> list = new ArrayList<>();

                HashMap<String, File> itemHashMapFile = new HashMap<>();
                for (String key : OnGoConstants.editFieldsImagesHashMap.keySet()) {

                    String path = OnGoConstants.editFieldsImagesHashMap.get(key);

                    list.add(path);
                    try {
                        itemHashMapFile.put(key, new File(Utils.getPath(mContext, Uri.parse(path))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Slot order follows the HashMap's key order. The resolved files are passed to the
                // presenter's getHashMapFile.
                onImageSelected(list);
                saleRegisterPresenter.getHashMapFile(itemHashMapFile);
            }

        }
    }

    /**
     * Checkbox dialog for a multi-choice q-column field. Nothing starts checked, even if the field
     * already has a value, and the selection lists start empty each time. Dismissing, or
     * submitting with nothing checked, leaves the field's text and value as they were.
     */
    private void showMultiSelectDialog(String tagName, ArrayList<String> keysArray, final ArrayList<String> valuesArray, final TextView editText, final ArrayList<String> rawKeys) {
        String[] labels = new String[keysArray.size()];
        for (int i = 0; i < keysArray.size(); i++) {
            labels[i] = Utils.removeBracket(keysArray.get(i));
        }

        selectedList = new ArrayList<>();
        selectedListItemCode = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(tagName);
        builder.setCancelable(true);

        builder.setMultiChoiceItems(labels, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                // The row index maps to rawKeys and valuesArray at the same position. Unchecking
                // removes the first equal entry from each list.
                String keyName = rawKeys.get(which);
                if (isChecked) {
                    if (selectedList != null && !selectedList.contains(keyName)) {
                        selectedList.add(keyName);
                        if (valuesArray != null && valuesArray.size() > 0)
                            selectedListItemCode.add(valuesArray.get(which));
                    }
                } else if (selectedList != null && selectedList.contains(keyName)) {
                    selectedList.remove(keyName);
                    if (valuesArray != null && valuesArray.size() > 0)
                        selectedListItemCode.remove(valuesArray.get(which));
                }
            }
        });

        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (selectedList != null && selectedList.size() > 0) {

                    // Three joined results are built. selectedKeys is raw keys joined by "#" and
                    // becomes the dependent selected id. names is display text joined by ",".
                    // codes holds the part after the first "~" of each code, joined by "#". For
                    // example, codes "A~10" and "B~20" give "10#20".
                    StringBuilder names = new StringBuilder();
                    StringBuilder codes = new StringBuilder();
                    StringBuilder selectedKeys = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        if (i == 0) {
                            selectedKeys.append(selectedList.get(i));
                            names.append(Utils.removeBracket(selectedList.get(i)));

                            String value = selectedListItemCode.get(i);
                            if (value.contains("~")) {
                                value = value.substring(value.indexOf("~") + 1, value.length());
                                codes.append(value);
                            } else {
                                codes.append(value);
                            }
                        } else {
                            selectedKeys.append("#").append(selectedList.get(i));
                            names.append(",").append(Utils.removeBracket(selectedList.get(i)));
                            String value = selectedListItemCode.get(i);
                            if (value.contains("~")) {
                                value = value.substring(value.indexOf("~") + 1, value.length());
                                codes.append("#").append(value);
                            } else {
                                codes.append("#").append(value);
                            }
                        }
                    }

                    // Every entry with this field name gets the joined raw keys, since one entry
                    // is added each time the field's view reports.
                    for (int i = 0; i < dependentDTOS.size(); i++) {
                        if (dependentDTOS.get(i).getTagName().equalsIgnoreCase(tagName)) {
                            dependentDTOS.get(i).setSelectedId(selectedKeys.toString());
                        }
                    }

                    // Display names go to the view and the codes go to hashMap, both in tap order.
                    editText.setText(names.toString());
                    hashMap.put(tagName, codes.toString());
                }
            }
        });
        builder.show();
    }


    /**
     * Reads one value by name from the item JSON through Utils.checkJsonObjStr. A JSONException is
     * printed and gives null.
     */
    private String getTagValue(String tagName) {
        try {
            JSONObject jObject = new JSONObject(itemJob);
            return Utils.checkJsonObjStr(jObject, tagName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends a single-line input for the field. getValues later finds it through findViewWithTag
     * with the field name and reads its text.
     */
    private void addSmallText(String tagName, String mandatory) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout = ServiceUtils.getSmallEditTextWithImageView(mContext, layoutParams, tagName, false, mandatory);
        linearLayout.addView(relativeLayout, layoutParams);
    }

    /**
     * Shows a toast and adds no view, so a Signature field gives getValues nothing to read.
     */
    private void addSignature(String tagName, String mandatory) {
        Utils.toast("Not Added in this Project", mContext);
    }

    /**
     * Appends a numeric input, which is read the same way as the other text fields.
     */
    private void addNumericText(String tagName, String mandatory) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout relativeLayout = ServiceUtils.getNumericEditText(mContext, layoutParams, tagName, false, mandatory);
        linearLayout.addView(relativeLayout, layoutParams);
    }

    /**
     * Appends a multi-line input for the field.
     */
    private void addLargeText(String tagName, String mandatory) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout fieldLayout = ServiceUtils.getLargeEditText(mContext, layoutParams, tagName, mandatory);
        linearLayout.addView(fieldLayout, layoutParams);
    }

    /**
     * Appends a radio group built from radioList. getValues reads the checked button's text, and
     * pre-fills by matching the stored value against the button texts.
     */
    private void addRadioButton(String tagName, String mandatory, List<String> radioList) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout fieldLayout = ServiceUtils.getRadioButton(mContext, layoutParams, tagName, mandatory, radioList);

        linearLayout.addView(fieldLayout, layoutParams);

    }


    /**
     * Serves two purposes. It copies stored edit values into the views (text views only with
     * validate false), and it collects the current view values into hashMap. With validate true it
     * also sends hashMap to the presenter for checking.
     */
    private void getValues(boolean validate) {

        // Until the fields have arrived, nothing is read, pre-filled or validated.
        if (serviceFieldsDtos != null) {
            for (ServiceFieldsDto serviceFieldsDto : serviceFieldsDtos) {
                String tagName = serviceFieldsDto.getName();
                String mandatory = serviceFieldsDto.getMandatory();
                String allowedValues = serviceFieldsDto.getAllowedValues();
                String type = serviceFieldsDto.getType();
                Log.d("SaleRegisterFragTagName", tagName);
                // For each field, the top-level rows are searched for a view tagged with the field
                // name. EditText is tested before TextView because an EditText is also a TextView.
                // A text match ends the search; radio and image matches do not, so later rows are
                // searched too.
                for (int j = 0; j < linearLayout.getChildCount(); j++) {
                    View childAt = linearLayout.getChildAt(j);
                    final View viewByTag = childAt.findViewWithTag(tagName);

                    if (viewByTag instanceof EditText) {
                        EditText editText = (EditText) viewByTag;
                        // The value is read before the stored edit value is written back below.
                        // Only the pre-fill, not a submit, puts the stored value in the view, so
                        // a refused submit keeps the user's edit for the next one.
                        String value = editText.getText().toString();

                        // Stored values are written back only in the pre-fill pass, when validate
                        // is false. A name missing from the map is written as null, which TextView
                        // shows as empty. For a field named photo, a stored Photo_URL wins over
                        // the plain value.
                        if (OnGoConstants.editFieldsHASHMAP != null && !OnGoConstants.editFieldsHASHMAP.isEmpty() && !validate) {
                            editText.setText(OnGoConstants.editFieldsHASHMAP.get(tagName));
                            if (tagName.equalsIgnoreCase("photo") && OnGoConstants.editFieldsHASHMAP.containsKey("Photo_URL")) {
                                editText.setText(OnGoConstants.editFieldsHASHMAP.get("Photo_URL"));
                            }
                        }
                        // Attachment fields never get a value here, and q-column fields keep the
                        // codes their dialogs wrote. All other fields store the text read above,
                        // with their mandatory flag.
                        if (!type.equalsIgnoreCase("Attachment")) {
                            if (!allowedValues.contains("q:")) {
                                hashMap.put(tagName, value);
                                isManadatory.put(tagName, mandatory);
                            }
                        }
                        break;

                    } else if (viewByTag instanceof TextView) {
                        TextView editText = (TextView) viewByTag;
                        String value = editText.getText().toString();
                        if (OnGoConstants.editFieldsHASHMAP != null && !OnGoConstants.editFieldsHASHMAP.isEmpty() && !validate) {
                            editText.setText(OnGoConstants.editFieldsHASHMAP.get(tagName));

                        }
                        if (!type.equalsIgnoreCase("Attachment")) {
                            // A q-column text field stores its shown text only while hashMap has
                            // no entry for it, so a code set by its dialog is never replaced by
                            // display text. Before any pick, a pre-filled label is what gets sent.
                            if (!allowedValues.contains("q:")) {
                                hashMap.put(tagName, value);
                                isManadatory.put(tagName, mandatory);
                            } else if (!hashMap.containsKey(tagName)) {
                                hashMap.put(tagName, value);
                                isManadatory.put(tagName, mandatory);
                            }
                        }
                        break;
                    } else if (viewByTag instanceof RadioGroup) {
                        RadioGroup radioGroup = (RadioGroup) viewByTag;
                        int selectedRadioId = radioGroup.getCheckedRadioButtonId();

                        if (selectedRadioId != -1) {
                            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())));
                            String radioButtonText = (String) radioButton.getText();
                            if (!type.equalsIgnoreCase("Attachment")) {
                                if (!allowedValues.contains("q:")) {
                                    hashMap.put(tagName, radioButtonText);
                                    isManadatory.put(tagName, mandatory);
                                }
                            }
                        } else {
                            // This runs in both passes, not only when validate is false, as long
                            // as the group has no checked button. A button checked here is read on
                            // the next call.
                            if (OnGoConstants.editFieldsHASHMAP != null && !OnGoConstants.editFieldsHASHMAP.isEmpty()) {
                                for (int k = 0; k < radioGroup.getChildCount(); k++) {
                                    int resId = radioGroup.getChildAt(k).getId();
                                    RadioButton radio = radioGroup.findViewById(resId).findViewById(resId);
                                    String buttonText = radio.getText().toString();
                                    if (OnGoConstants.editFieldsHASHMAP.get(tagName) != null && OnGoConstants.editFieldsHASHMAP.get(tagName).equalsIgnoreCase(buttonText)) {
                                        radio.setChecked(true);
                                    }
                                }
                            }
                            for (int k = 0; k < radioGroup.getChildCount(); k++) {
                                int resId = radioGroup.getChildAt(k).getId();
                                RadioButton radio = radioGroup.findViewById(resId).findViewById(resId);
                                if (previewForm.equalsIgnoreCase("true")) {
                                    radio.setEnabled(false);
                                    radio.setChecked(false);
                                }
                            }
                        }

                    } else if (viewByTag instanceof ImageView) {
                        // Only a view tagged Signature is read as an image. Its value is
                        // signaturePath, and a stored Signature path is decoded with BitmapFactory
                        // and shown.
                        if (tagName.equalsIgnoreCase("Signature")) {
                            ImageView imageView = (ImageView) viewByTag;
                            String value = signaturePath;
                            if (!type.equalsIgnoreCase("Attachment")) {
                                if (!allowedValues.contains("q:")) {
                                    hashMap.put(tagName, value);
                                    isManadatory.put(tagName, mandatory);
                                }
                            }
                            if (previewForm.equalsIgnoreCase("true")) {
                                imageView.setFocusable(false);
                                imageView.setEnabled(false);
                            }
                            if (!OnGoConstants.editFieldsHASHMAP.isEmpty() && tagName.equalsIgnoreCase("Signature") && OnGoConstants.editFieldsHASHMAP.containsKey("Signature")) {
                                if (!TextUtils.isEmpty(OnGoConstants.editFieldsHASHMAP.get("Signature"))) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(OnGoConstants.editFieldsHASHMAP.get("Signature"));
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }
                }
            }
            // Only a submit adds these: the stored ItemCode when editing an item, and the mobile
            // number kept under PREF_MOBILE_NUMBER, or "" when none is stored. The presenter then
            // checks hashMap against isManadatory for this post type.
            if (validate) {
                if (OnGoConstants.editFieldsHASHMAP != null && !OnGoConstants.editFieldsHASHMAP.isEmpty()) {
                    hashMap.put("ItemCode", OnGoConstants.editFieldsHASHMAP.get("ItemCode"));
                }
                SharedPref.init(mContext);
                hashMap.put("Reg Mobile Number", SharedPref.read("PREF_MOBILE_NUMBER", ""));
                saleRegisterPresenter.checkValidation(postType, hashMap, isManadatory);
            }
            Log.d("ServiceFormFrag", "getValues");

        }

    }

    /**
     * List dialog for a plain single-choice field. The OK row is hidden because tapping an item
     * sets the text and closes the dialog. Only the text changes here; hashMap gets the value at
     * submit through getValues.
     */
    private void showSingleSelection(String tagName, final String[] itemsArray, final TextView editText) {
        AlertDialogsUtils.showCustomAlertDialog(mContext, R.layout.single_selection_list, true, new AlertDialogsUtils.CustomAlertInterface() {
            @Override
            public void setListenerCustomAlert(View customView, final AlertDialog alertDialog) {
                ListView listView = customView.findViewById(R.id.listView);
                // rlOk is a field, reassigned by each dialog that opens.
                rlOk = customView.findViewById(R.id.rlOk);
                rlOk.setVisibility(View.GONE);
                listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, itemsArray));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long l) {
                        Log.d("TAG", position + "");
                        editText.setText(itemsArray[position]);
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();

            }
        });
    }

    /**
     * List dialog for a single-choice q-column field. keysArray may be the filtered list, and
     * allKeys is the full list used to find the picked raw key. A pick updates the text, the
     * selected id of every entry for this field, and the code in hashMap.
     */
    private void showSingleSelection(String tagName, final ArrayList<String> keysArray, final ArrayList<String> valuesArray,
                                     final TextView editText, final ArrayList<String> allKeys) {
        final ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < keysArray.size(); i++) {
            String key = keysArray.get(i);
            // Labels use the text after the first "~", so "5~Pune" is shown as "Pune" after
            // removeBracket.
            if (key.contains("~")) {
                key = key.substring(key.indexOf("~") + 1, key.length());
                labels.add(Utils.removeBracket(key));
            } else {
                labels.add(Utils.removeBracket(key));
            }
        }
        AlertDialogsUtils.showCustomAlertDialog(mContext, R.layout.single_selection_list, true, new AlertDialogsUtils.CustomAlertInterface() {
            @Override
            public void setListenerCustomAlert(View customView, final AlertDialog alertDialog) {
                ListView listView = customView.findViewById(R.id.listView);
                rlOk = customView.findViewById(R.id.rlOk);
                rlOk.setVisibility(View.GONE);
                listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, labels));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long l) {
                        Log.d("TAG", position + "");
                        Log.d("TAG", keysArray + "");

                        String rawText = "";
                        // rawText is the entry in allKeys that equals the picked key, ignoring case.
                        // If none matches it stays empty, and that empty id is stored on the
                        // dependents.
                        for (int j = 0; j < allKeys.size(); j++) {
                            String key = allKeys.get(j);
                            if (key.equalsIgnoreCase(keysArray.get(position))) {
                                rawText = key;
                                break;
                            }

                        }
                        // The id stored for dependents is the part of the raw key after its first
                        // "~". For example, picking "5~12" stores "12", so a dependent key "12~40"
                        // is kept because its part before "~" is "12".
                        for (int x = 0; x < dependentDTOS.size(); x++) {
                            if (dependentDTOS.get(x).getTagName().equalsIgnoreCase(tagName)) {
                                if (rawText.contains("~")) {
                                    String result = rawText.substring(rawText.indexOf("~") + 1, rawText.length());
                                    dependentDTOS.get(x).setSelectedId(result);
                                } else {
                                    dependentDTOS.get(x).setSelectedId(rawText);
                                }
                            }
                        }
                        editText.setText(Utils.removeBracket(labels.get(position)));

                        // The code sent is the part of the value after its first "~", or the whole
                        // value when it has none; "A~10" stores "10".
                        String code = valuesArray.get(position);
                        if (code.contains("~")) {
                            code = code.substring(code.indexOf("~") + 1, code.length());
                            hashMap.put(tagName, code);
                        } else {
                            hashMap.put(tagName, valuesArray.get(position));
                        }

                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();

            }
        });
    }


    /**
     * Opens the plain multi-choice dialog for this field.
     */
    private void showMultiSelection(String tagName, String[] itemsArray, final TextView editText, final MultiSelectInterface multiSelectListener) {
        showMultiChoiceAlertDialog(tagName, itemsArray, editText);
    }


    /**
     * Checkbox dialog for a plain multi-choice field. Selections are tracked by label text, so two
     * options with the same label count as one. Submit joins them with "," in tap order, for
     * example "Red,Blue", and writes the same string to the view and to hashMap. Dismissing, or
     * submitting an empty selection, changes nothing.
     */
    private void showMultiChoiceAlertDialog(String tagName, final String[] itemsArray, final TextView editText) {
        final String[] labels = new String[itemsArray.length];
        for (int i = 0; i < itemsArray.length; i++) {
            labels[i] = Utils.removeBracket(itemsArray[i]);
        }
        selectedList = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(tagName);
        builder.setCancelable(true);

        builder.setMultiChoiceItems(labels, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                String keyName = Utils.removeBracket(labels[which]);
                if (isChecked) {
                    if (selectedList != null && !selectedList.contains(keyName)) {
                        selectedList.add(keyName);
                    }
                } else if (selectedList != null && selectedList.contains(keyName)) {
                    selectedList.remove(keyName);
                }
            }
        });

        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (selectedList != null && selectedList.size() > 0) {

                    StringBuilder names = new StringBuilder();
                    for (int i = 0; i < selectedList.size(); i++) {
                        if (i == 0) {
                            names.append(selectedList.get(i));
                        } else {
                            names.append(",").append(selectedList.get(i));
                        }
                    }
                    editText.setText(names.toString());
                    hashMap.put(tagName, names.toString());

                }
            }
        });
        builder.show();
    }

    /**
     * Asks where the attachment comes from. The positive button takes the camera path and the
     * negative one the gallery path, each for the given field.
     */
    private void showCameraGalleryAlert(String upload_key_et, TextView attachment_name_tv) {
        AlertDialogsUtils.showAlertDialog(mContext, "Options", "Please select options for attachment.", "Camera", "Gallery", new AlertDialogsUtils.AlertDialogInterface() {
            @Override
            public void positiveButton() {
                cameraAccessTask(upload_key_et, attachment_name_tv);
            }

            @Override
            public void negativeButton() {
                galleryAccessTask(upload_key_et, attachment_name_tv);
            }
        });
    }

    private void cameraAccessTask(String upload_key_et, TextView attachment_name_tv) {
        // The target key and text view are kept before the permission check, so a camera opened
        // after a grant in onRequestPermissionsResult still has them.
        upload_key_tv = upload_key_et;
        mAttachment_name_tv = attachment_name_tv;
        if (isCameraPermissionGranted()) {

            pickCamera();
        }
    }

    /**
     * Starts the image picker in camera mode, with PNG output scaled to 600 by 600 at medium
     * compression. build() launches it, and the result comes back to onActivityResult under
     * ImagePicker.IMAGE_PICKER_REQUEST_CODE.
     */
    private void pickCamera() {
        new ImagePicker.Builder(SaleRegisterActivity.this)
                .mode(ImagePicker.Mode.CAMERA)
                .allowMultipleImages(true)
                .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                .directory(ImagePicker.Directory.DEFAULT)
                .extension(ImagePicker.Extension.PNG)
                .scale(600, 600)
                .allowMultipleImages(true)
                .enableDebuggingMode(true)
                .build();
    }

    /**
     * Returns true only when all three camera permissions are held. Otherwise it requests them and
     * returns false, and the camera then opens from onRequestPermissionsResult.
     */
    @AfterPermissionGranted(REQ_CAMERA_CODE)
    private boolean isCameraPermissionGranted() {
        if (!EasyPermissions.hasPermissions(mContext, cameraPerms)) {
            // Do not have permissions, request them now
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Android N and later, the VM policy is replaced with an empty one and
                // StrictMode's disableDeathOnFileUriExposure is called through reflection, so
                // handing a file URI to another app is not fatal. A reflection failure is only
                // printed.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                try {
                    StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            EasyPermissions.requestPermissions(this, "This app needs files access permission.",
                    REQ_CAMERA_CODE, cameraPerms);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requests both location permissions when either is missing. The outcome is handled under
     * REQ_LOCATION_CODE.
     */
    @AfterPermissionGranted(REQ_LOCATION_CODE)
    private boolean isPermissionGranted() {
        if (!EasyPermissions.hasPermissions(mContext, stringPerms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "This app needs Location permission for address.",
                    REQ_LOCATION_CODE, stringPerms);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQ_LOCATION_CODE) {
            // For location, the alert appears only when both permissions are denied. Continue does
            // nothing, and Try Again asks again.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED && grantResults[1] == PackageManager.PERMISSION_DENIED) {

                AlertDialogsUtils.showAlertDialog(mContext, "Alert", "You can't set location without permissions.", "Continue", "Try Again", new AlertDialogsUtils.AlertDialogInterface() {
                    @Override
                    public void positiveButton() {

                    }

                    @Override
                    public void negativeButton() {
                        EasyPermissions.requestPermissions(SaleRegisterActivity.this, "This app needs Location permission for address.",
                                REQ_LOCATION_CODE, stringPerms);
                    }
                });

            }
        } else if (requestCode == REQ_CAMERA_CODE) {
            // All three results must be granted, in cameraPerms order, for the camera to open.
            // Otherwise Try Again repeats the StrictMode step and the request, and Continue does
            // nothing.
            if (grantResults[0] != PackageManager.PERMISSION_DENIED && grantResults[1] != PackageManager.PERMISSION_DENIED && grantResults[2] != PackageManager.PERMISSION_DENIED) {
                pickCamera();
            } else {
                AlertDialogsUtils.showAlertDialog(mContext, "Alert", "You can't use Camera without permissions.", "Continue", "Try Again", new AlertDialogsUtils.AlertDialogInterface() {
                    @Override
                    public void positiveButton() {

                    }

                    @Override
                    public void negativeButton() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());

                            try {
                                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        EasyPermissions.requestPermissions(SaleRegisterActivity.this, "This app needs files access permission.",
                                REQ_CAMERA_CODE, cameraPerms);
                    }
                });
            }
        } else if (requestCode == RP_READ_STORAGE) {
            // A granted storage permission resumes the gallery pick for the kept target.
            if (EasyPermissions.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE))
                galleryAccessTask(upload_key_tv, mAttachment_name_tv);
        } else {
            // Every other request code is handled by the presenter.
            saleRegisterPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Stores the target first, then picks a source by field name, ignoring case. Licence Upload
     * and Aadhar Upload use the image picker in gallery mode for one image; every other field
     * opens the system chooser. Without read-storage permission it only requests the permission.
     */
    @AfterPermissionGranted(RP_READ_STORAGE)
    private void galleryAccessTask(String upload_key_et, TextView attachment_name_tv) {
        upload_key_tv = upload_key_et;
        mAttachment_name_tv = attachment_name_tv;
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Have permission, do the thing!
            if (upload_key_et.equalsIgnoreCase("Licence Upload") || upload_key_et.equalsIgnoreCase("Aadhar Upload")) {
                new ImagePicker.Builder((Activity) mContext)
                        .mode(ImagePicker.Mode.GALLERY)
                        .allowMultipleImages(false)
                        .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                        .directory(ImagePicker.Directory.DEFAULT)
                        .extension(ImagePicker.Extension.PNG)
                        .scale(600, 600)
                        .enableDebuggingMode(true)
                        .build();
            } else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), REQUEST_FILE_SELECT);
            }
        } else {
            EasyPermissions.requestPermissions(this, "This app needs permission to storage",
                    RP_READ_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Every result, whatever its code, goes to the presenter, which reports a chosen file path
     * back through the callback below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        saleRegisterPresenter.onActivityResult(requestCode, resultCode, data, new ListenerInterface() {
            @Override
            public void onImageSelected(int requestCode, String filePath) {
                // Only REQUEST_FILE_SELECT and IMAGE_PICKER_REQUEST_CODE update an attachment field here.
                if (requestCode == REQUEST_FILE_SELECT || requestCode == ImagePicker.IMAGE_PICKER_REQUEST_CODE) {
                    // Without a kept target text view, the path cannot be shown. It is removed
                    // from the presenter's file map and the user is asked to try again.
                    if (mAttachment_name_tv != null)
                        mAttachment_name_tv.setText(filePath);
                    else {
                        saleRegisterPresenter.hashMapFile.remove(filePath);
                        showMessage("Something went wrong. Please try again.");
                    }
                }
            }
        });
    }

    /**
     * Callback the presenter uses to hand back a picked file's path, along with the request code
     * it came under.
     */
    interface ListenerInterface {
        void onImageSelected(int requestCode, String pathList);
    }

    /**
     * Checkbox list adapter. listNames holds the raw strings of checked rows in check order, and
     * the OK row passes their joined names to the listener and closes the dialog.
     */
    private class MultiSelectAdapter extends BaseAdapter {
        private final String[] stringsList;
        List<String> listNames = new ArrayList<>();
        LayoutInflater mInflater;

        public MultiSelectAdapter(Context mContext, String[] strings, final MultiSelectInterface multiSelectListener, RelativeLayout rlOk, final AlertDialog alertDialog) {
            stringsList = strings;

            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rlOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Names are joined with a trailing "," that is then cut off, so checked "A"
                    // and "B" give "A,B".
                    String text = "";
                    for (int i = 0; i < listNames.size(); i++) {
                        text += Utils.removeBracket(listNames.get(i)) + ",";
                    }
                    multiSelectListener.multiSelectListener(text.substring(0, text.length() - 1));
                    alertDialog.dismiss();
                }
            });
        }

        @Override
        public int getCount() {
            return stringsList.length;
        }

        @Override
        public Object getItem(int position) {
            return stringsList[position];
        }

        /**
         * A fresh row is inflated on every call rather than reusing convertView. Checking a box
         * adds its raw string, and unchecking removes the first entry equal to it, ignoring case.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = mInflater.inflate(R.layout.multi_selection_list, parent, false);
            final String name = Utils.removeBracket(stringsList[position]);
            TextView nameTV = convertView.findViewById(R.id.tv_item_name);
            CheckBox checkBox = convertView.findViewById(R.id.checkbox);

            nameTV.setText(name);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    if (isChecked) {
                        listNames.add(stringsList[position]);
                    } else {
                        for (int i = 0; i < listNames.size(); i++) {
                            if (listNames.get(i).equalsIgnoreCase(stringsList[position])) {
                                listNames.remove(i);
                                break;
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    /**
     * Receives the joined text of a multi-selection.
     */
    private interface MultiSelectInterface {
        void multiSelectListener(String string);
    }

}
