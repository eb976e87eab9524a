/*
 * Builds an input form at run time from field definitions supplied by SaleRegisterPresenter, fills
 * it in when an existing record is being edited, and hands the gathered values back to the
 * presenter for checking. onCreateView seeds the static OnGoConstants edit maps from the "jsonObj"
 * argument and then requests the fields; setLayout receives them and addLayouts appends one child
 * view per field to linearLayout. getValues walks those children by tag, either writing edit
 * values into them or reading them into hashMap, with isManadatory alongside, and on submit calls
 * checkValidation. Selection fields whose options carry "q:" keep DependentDTO entries, so a child
 * list is narrowed to the id picked in its parent, and picking a parent clears the ids below it. A
 * success reply in onResponse leaves the screen through the hosting activity.
 */
package com.galtelor.loaderdozer.product.sale;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.galtelor.loaderdozer.BaseFragment;
import com.galtelor.loaderdozer.R;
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

import net.alhazmy13.mediapicker.Image.ImagePicker;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the presenter's listener: setLayout, onImageSelected, showMessage and onResponse are the
 * points where presenter results enter the fragment.
 */
public class SaleRegisterFragment extends BaseFragment implements SaleRegisterPresenter.SaleRegisterListener {


    private static final int INT_REQ_CODE_SIGNATURE_PAD = 3541;
    /**
     * Request code for the storage permission asked by galleryAccessTask; EasyPermissions matches
     * it to the method annotated with the same code.
     */
    private static final int RP_READ_STORAGE = 126;
    /**
     * Request code of the file chooser; its result comes back through onActivityResult, which
     * passes it on to the presenter.
     */
    public static final int REQUEST_FILE_SELECT = 1;
    /**
     * Request code for the location permissions; onRequestPermissionsResult branches on it.
     */
    private static final int REQ_LOCATION_CODE = 1432;
    private static int IMAGE_CAMERA = 111;
    /**
     * Request code for the camera permissions; when every one of them is granted,
     * onRequestPermissionsResult opens the camera picker.
     */
    private static final int REQ_CAMERA_CODE = 1452;
    /**
     * Created in onCreateView; it loads the field definitions, takes the values for validation and
     * answers the dependency lookups of selection fields.
     */
    SaleRegisterPresenter saleRegisterPresenter;

    /**
     * The location permissions, in the order onRequestPermissionsResult reads them:
     * grantResults[0], then grantResults[1].
     */
    String[] stringPerms = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    /**
     * The camera and storage permissions; onRequestPermissionsResult reads grantResults[0] to [2]
     * in this order, so the three entries must stay in step with those indexes.
     */
    String[] cameraPerms = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * upload_key_tv and mAttachment_name_tv record which attachment field and which label a camera
     * or gallery pick is for; they are set before the picker opens because the result arrives
     * later in a separate callback.
     */
    String upload_key_tv,upload_mandatory_tv;
    TextView mAttachment_name_tv;
    /**
     * Values to be sent, keyed by field name. The spinner writes "EquipmentFor", attachment fields
     * start as "", getValues and the selection dialogs fill the rest, and a submit adds "ItemCode"
     * and "Reg Mobile Number" before the whole map goes to checkValidation. A later write for a
     * key replaces the earlier one.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Compared with "true" ignoring case; when it matches, the form is pre-filled even without an
     * edit record, and radio buttons and the signature view are disabled.
     */
    private String previewForm = "false";
    /**
     * Form kind from the "postType" argument; it is sent with both the field request and the
     * validation call, and "Contact Us" changes what a success reply does.
     */
    private String postType;
    /**
     * Raw JSON of the record being edited, or null for a new form; getValues, getTagValue and
     * getTagNameValue parse it again each time they need a saved value.
     */
    String itemJob;

    /**
     * Null until setLayout runs; getValues checks it, so a submit tap before the fields arrive
     * does nothing.
     */
    private ArrayList<ServiceFieldsDto> serviceFieldsDtos;
    /**
     * One entry per "q:" selection field, added when its view is built; each holds that field's
     * keys, values and text view, the name of the field that depends on it, and the id picked so
     * far. Lookups walk it by tag name, ignoring case.
     */
    private ArrayList<DependentDTO> dependentDTOS = new ArrayList<>();
    /**
     * Field name to mandatory flag, filled next to hashMap and passed with it to checkValidation.
     */
    private HashMap<String, String> isManadatory = new HashMap<>();
    /**
     * Display name to option value for the multi-select field last opened; a repeated name keeps
     * its last value.
     */
    private HashMap<String, String> handledOperators;
    private ArrayList<String> itemNamesNew;
    private ArrayList<String> itemCodesNew;
    /**
     * The hosting activity, taken in onCreateView; used for dialogs, toasts and file paths, and
     * its type decides how doAction goes back.
     */
    Context mContext;
    private String signaturePath;
    RelativeLayout spinnerRL;


    /**
     * multiStringArry, multiSelectListener and multiEditText hold the options, callback and target
     * view of the most recently opened multi-select dialog.
     */
    String[] multiStringArry;
    MultiSelectInterface multiSelectListener;
    TextView multiEditText;
    /**
     * Tapped to ask the presenter for images; made visible when an "Attachment" field is defined.
     */
    LinearLayout photosLL;
    /**
     * tempImageN is the empty placeholder of slot N and imageN shows its picture; onImageSelected
     * switches each pair between the two. tempImage1 is a LinearLayout, declared below.
     */
    ImageView tempImage2,tempImage3,tempImage4,tempImage5,tempImage6,attachmentImageView,signatureImageView;
    ImageView image1,image2,image3,image4,image5,image6;

    ListView lView;
    /**
     * OK row of the selection dialog layout; single selection hides it because one tap commits,
     * while multi-select shows it and MultiSelectAdapter takes its click.
     */
    RelativeLayout rlOk;
    /**
     * rentLL1 holds the rent inputs withFuel and withoutFuel, and sell holds price; the spinner
     * shows one group and clears the other.
     */
    LinearLayout rentLL1,sell,tempImage1;
    EditText withFuel,withoutFuel,price;
    Spinner categorySpinner;
    /**
     * Container for every field view addLayouts builds; getValues finds fields by searching its
     * children by tag.
     */
    LinearLayout linearLayout;
    Button submitBTN;

    static final String TAG = "SaleRegisterFragment";

    /**
     * Gives the fragment an empty argument bundle, so getArguments is not null; postType and
     * itemJob then stay null unless the caller adds "postType" or "jsonObj" to it.
     */
    public static SaleRegisterFragment newInstance() {
        Bundle args = new Bundle();

        SaleRegisterFragment fragment = new SaleRegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public SaleRegisterFragment() {
    }

    /**
     * Order matters here: the edit maps are set before getServiceFields, because addLayouts, which
     * builds the fields once setLayout gets them, reads those maps to decide whether to pre-fill.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_sale_register, container, false);

        mContext = getActivity();

        saleRegisterPresenter = new SaleRegisterPresenter(this, this);

        initView(mView);

        // With no argument bundle at all, neither branch below runs, so the static edit maps keep
        // whatever an earlier screen left in them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            postType = bundle.getString("postType");
            itemJob = bundle.getString("jsonObj");

            if (itemJob != null) {
                // Set from "jsonObj" for an edit. Without it this is a new form, which starts from
                // empty maps, so no earlier edit prefills it or lends it its ItemCode.
                OnGoConstants.editFieldsHASHMAP = saleRegisterPresenter.getHashMap(itemJob);
                // Image entries of the same record; addLayouts turns their values into preview
                // slots and files for the presenter.
                OnGoConstants.editFieldsImagesHashMap = saleRegisterPresenter.getImagesHashMap(itemJob);
            } else {
                OnGoConstants.editFieldsHASHMAP = new HashMap<>();
                OnGoConstants.editFieldsImagesHashMap = new HashMap<>();
            }
        }

        // postType may be null when no arguments or no "postType" key were given. onResponse
        // compares it null-safely.
        saleRegisterPresenter.getServiceFields(postType);




        return mView;
    }

    /**
     * Binds the fixed views, then wires their listeners, which need those views to be bound first.
     */
    @Override
    public void initView(View mView) {
        categorySpinner = mView.findViewById(R.id.categorySpinner);
        submitBTN = mView.findViewById(R.id.submitBTN);
        rentLL1 = mView.findViewById(R.id.rentLL1);
        sell = mView.findViewById(R.id.sell);
        withFuel = mView.findViewById(R.id.withFuel);
        withoutFuel = mView.findViewById(R.id.withoutFuel);
        price = mView.findViewById(R.id.price);
        spinnerRL = mView.findViewById(R.id.spinnerRL);

        photosLL  = mView.findViewById(R.id.photosLL);
        image1 = mView.findViewById(R.id.image1);
        image2 = mView.findViewById(R.id.image2);
        image3 = mView.findViewById(R.id.image3);
        image4 = mView.findViewById(R.id.image4);
        image5 = mView.findViewById(R.id.image5);
        image6 = mView.findViewById(R.id.image6);

        tempImage2 = mView.findViewById(R.id.tempImage2);
        tempImage3 = mView.findViewById(R.id.tempImage3);
        tempImage4 = mView.findViewById(R.id.tempImage4);
        tempImage5 = mView.findViewById(R.id.tempImage5);
        tempImage6 = mView.findViewById(R.id.tempImage6);

        tempImage1 = mView.findViewById(R.id.tempImage1);

        linearLayout = mView.findViewById(R.id.linearLayout);

        initListeners();
    }

    @Override
    public void initListeners() {
        // Each spinner pick is stored under "EquipmentFor" and shows either the rent inputs or the
        // sale price. The hidden group's text is cleared, so switching from "Rent" to any other
        // item drops withFuel and withoutFuel, and switching back empties price.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getSelectedItem() is the adapter's item; its toString() is what gets stored and
                // compared.
                String selectedItem = categorySpinner.getSelectedItem().toString();
                hashMap.put("EquipmentFor",selectedItem);
                if(selectedItem.equalsIgnoreCase("Rent")){
                    price.setText("");
                    rentLL1.setVisibility(View.VISIBLE);
                    sell.setVisibility(View.GONE);
                }else {
                    withFuel.setText("");
                    withoutFuel.setText("");
                    rentLL1.setVisibility(View.GONE);
                    sell.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        photosLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter decides where the images come from; the preview slots are filled
                // through onImageSelected.
                saleRegisterPresenter.getImagesList();
            }
        });

        submitBTN.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // true makes getValues read every field, add the item code and mobile number, and
                // hand the map to checkValidation, instead of pre-filling.
                getValues(true);
            }
        });




    }

    /**
     * Only the message "1", ignoring case, counts as success; any other reply leaves the form open
     * with its values.
     */
    @Override
    public void onResponse(String message) {
        if (message.equalsIgnoreCase("1")) {

            // The constant comes first, so a null postType compares as false instead of throwing.
            if ("Contact Us".equalsIgnoreCase(postType)) {
                showMessage("Sent Successfully.");

                if (mContext instanceof HomeActivity) {
                    ((HomeActivity) mContext).onBackPressed();
                } else if (mContext instanceof SellDetailsPreviewActivity) {
                    ((SellDetailsPreviewActivity) mContext).onBackPressed();
                }
            } else {
                // Other form kinds show a thank-you dialog; its OK button closes it and goes back.
                AlertDialogsUtils.showCustomAlertDialog(mContext, R.layout.thank_you_dialog_fragment, false, new AlertDialogsUtils.CustomAlertInterface() {
                    @Override
                    public void setListenerCustomAlert(View customAlert, final AlertDialog alertDialog) {
                        TextView okTV = customAlert.findViewById(R.id.okTV);
                        okTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                                doAction();
                            }
                        });

                        // If the dialog cannot be shown, such as with a BadTokenException when the
                        // window is gone, doAction still runs, so the user is not left on the
                        // form.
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
            }
        }
    }

    /**
     * Goes back through the host activity when it is a HomeActivity or a
     * SellDetailsPreviewActivity; any other host is left as it is.
     */
    void doAction() {
        if (mContext instanceof HomeActivity) {
            ((HomeActivity) mContext).onBackPressed();
        } else if (mContext instanceof SellDetailsPreviewActivity) {
            ((SellDetailsPreviewActivity) mContext).onBackPressed();
        }
    }

    /**
     * All six slots are first reset to their placeholders, then entry i of the list fills slot
     * i+1. Entries past the sixth are not shown, and an empty list leaves every placeholder
     * visible; for example, two paths fill image1 and image2 and keep slots 3 to 6 empty.
     */
    @Override
    public void onImageSelected(ArrayList<String> imagesList) {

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

        for (int i = 0; i < imagesList.size(); i++) {
            if (i == 0) {
                tempImage1.setVisibility(View.GONE);
                Utils.setVisibility(image1, View.VISIBLE);
                Utils.loadImage(image1, imagesList.get(i), mContext);
            } else if (i == 1) {
                Utils.setVisibility(tempImage2, View.GONE);
                Utils.setVisibility(image2, View.VISIBLE);
                Utils.loadImage(image2, imagesList.get(i), mContext);
            }else if (i == 2) {
                Utils.setVisibility(tempImage3, View.GONE);
                Utils.setVisibility(image3, View.VISIBLE);
                Utils.loadImage(image3, imagesList.get(i), mContext);
            }else if (i == 3) {
                Utils.setVisibility(tempImage4, View.GONE);
                Utils.setVisibility(image4, View.VISIBLE);
                Utils.loadImage(image4, imagesList.get(i), mContext);
            }else if (i == 4) {
                Utils.setVisibility(tempImage5, View.GONE);
                Utils.setVisibility(image5, View.VISIBLE);
                Utils.loadImage(image5, imagesList.get(i), mContext);
            }else if (i == 5) {
                Utils.setVisibility(tempImage6, View.GONE);
                Utils.setVisibility(image6, View.VISIBLE);
                Utils.loadImage(image6, imagesList.get(i), mContext);
            }
        }
    }

    /**
     * Keeps the field list for getValues and builds the views; they are appended, and nothing
     * already in linearLayout is removed.
     */
    @Override
    public void setLayout(ArrayList<ServiceFieldsDto> serviceFieldsDtos) {
        this.serviceFieldsDtos = serviceFieldsDtos;
        addLayouts();
    }

    @Override
    public void showMessage(String toast) {
        Utils.toast(toast, mContext);
    }

    /**
     * Builds views in list order, choosing the builder by field type ignoring case; a type not
     * listed adds no view. Once all views exist it pre-fills them, which has to wait until then
     * because getValues looks fields up among linearLayout's children.
     */
    private void addLayouts() {

        Log.e("add layout", ".............");

        for (int i = 0; i < serviceFieldsDtos.size(); i++) {
            ServiceFieldsDto serviceFormDto = serviceFieldsDtos.get(i);

            String fieldName = serviceFormDto.getName();
            String isMandatory = serviceFormDto.getMandatory();

            if (serviceFormDto.getType().equalsIgnoreCase("Small Text")) {
                addSmallText(fieldName, isMandatory);

            } else if (serviceFormDto.getType().equalsIgnoreCase("Numeric Text")) {
                addNumericText(fieldName, isMandatory);

            } else if (serviceFormDto.getType().equalsIgnoreCase("Large Text")) {
                addLargeText(fieldName, isMandatory);

            } else if (serviceFormDto.getType().equalsIgnoreCase("Radio OR CheckBox")) {

                // Radio options are the allowed values split on "|", so "Yes|No" gives two
                // buttons, Yes and No.
                Log.e("allowed values", ">>>>>>>>....." + serviceFormDto.allowedValues);
                String[] array = serviceFormDto.allowedValues.split("\\|");
                List<String> list = new ArrayList<String>(Arrays.asList(array));
                addRadioButton(fieldName, isMandatory, list);

            } else if (serviceFormDto.getType().equalsIgnoreCase("Selection")) {
                // Boolean.valueOf yields true only for "true" in any case; null or any other text
                // gives single selection.
                final boolean isMultiselect = Boolean.valueOf(serviceFormDto.getMultiselect());
                final String allowedValues = serviceFormDto.getAllowedValues();
                // options is a HashMap, so a repeated key keeps only its last value and iteration order
                // is not the list's order.
                HashMap<String, String> options = new HashMap<String, String>();
                ArrayList<MyMap> list = serviceFormDto.getAllowedValuesResults();

                JSONObject jsonObject;
                if (list != null && list.size() > 0) {
                    for (int j = 0; j < list.size(); j++) {
                        try {
                            MyMap serviceForm = list.get(j);
                            // Each option goes through a one-key JSONObject and is kept only when
                            // its value is a String; an entry that fails is logged and skipped
                            // while the rest continue.
                            jsonObject = new JSONObject();
                            jsonObject.put(serviceForm.getKey(), serviceForm.getValue());
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                if (jsonObject.get(key) instanceof String) {
                                    options.put(key, jsonObject.getString(key));
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("json exp", ">>>>>>>>>>" + e.getLocalizedMessage());
                        }
                    }
                }

                String[] selectionArray = null;
                final ArrayList<String> selectionKeysArray = new ArrayList<>();
                final ArrayList<String> selectionValuesArray = new ArrayList<>();

                // "q:" in the allowed values switches to key/value options from the map above;
                // otherwise a "|" list is split, so "Sale|Rent" gives two choices. Text with
                // neither leaves selectionArray null and no options.
                if (!allowedValues.isEmpty()) {
                    if (allowedValues.contains("q:")) {
                        for (Map.Entry<String, String> entry : options.entrySet()) {
                            selectionKeysArray.add(entry.getKey().toString());
                            selectionValuesArray.add(entry.getValue().toString());
                        }
                    } else if (allowedValues.contains("|")){
                        selectionArray = allowedValues.split("\\|");
                    }
                }

                // Non-empty keys select the key/value view with dependency handling; otherwise the
                // plain string view is used.
                if (selectionKeysArray.size() > 0) {
                    LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    LinearLayout selectionView = ServiceUtils.getSelectionViewForQColumn(isMandatory, mContext, lpChild, fieldName, isMultiselect, selectionKeysArray, selectionValuesArray, new ServiceUtils.SelectionInterfaceForQColums() {
                        @Override
                        public void selectionListener(final boolean isMultiselect, final ArrayList<String> keysArray, final ArrayList<String> valuesArray, TextView editText) {
                            // dependentName is stored so that, when this field's pick changes,
                            // removeDependents can find and clear the entry of the field whose tag
                            // equals it.
                            String dependentName = saleRegisterPresenter.getDependencyNameList(serviceFieldsDtos, fieldName);
                            DependentDTO dependentDTO = new DependentDTO();
                            dependentDTO.setDependentName(dependentName);
                            dependentDTO.setKeyArray(keysArray);
                            dependentDTO.setValueArray(valuesArray);
                            dependentDTO.setTagName(fieldName);
                            dependentDTO.setTextView(editText);
                            dependentDTOS.add(dependentDTO);

                            // Single choice: a tap builds the option list, narrowed to the
                            // parent's pick when checkDependency returns a parent entry, and opens
                            // the key/value dialog.
                            if (keysArray != null && !isMultiselect) {
                                editText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<String> tempKeysArray = new ArrayList<String>();
                                        ArrayList<String> tempValuesArray = new ArrayList<String>();
                                        // checkDependency gives the entry of a field this one
                                        // depends on, or null when there is none.
                                        DependentDTO parentDTO = saleRegisterPresenter.checkDependency(dependentDTOS, fieldName);
                                        if (parentDTO != null) {
                                            String parentId = parentDTO.getSelectedId();

                                            // An empty id means the parent has no pick yet, so the
                                            // user is asked to pick it first and no dialog opens.
                                            if (TextUtils.isEmpty(parentId)) {
                                                Utils.toast("Please select " + parentDTO.getTagName() + " filed", mContext);
                                            } else {
                                                for (int z = 0; z < keysArray.size(); z++) {
                                                    // A child option's key is "<parent>~<child>"; it is
                                                    // kept when its parent part equals the parent's
                                                    // selected id. For example, parent id "A(3)" keeps
                                                    // "A(3)~x" but not "A(13)~x" or "BA(3)~x".
                                                    if (keysArray.get(z).split("~")[0].equals(parentId)) {
                                                        tempKeysArray.add(keysArray.get(z));
                                                        tempValuesArray.add(valuesArray.get(z));
                                                    }
                                                }
                                                if (tempKeysArray.size() > 0) {
                                                    // Fields named Category, Brand, Type or Model, in
                                                    // any case, never open this dialog, even when
                                                    // options exist.
                                                    if (!fieldName.equalsIgnoreCase("Category") && !fieldName.equalsIgnoreCase("Brand") && !fieldName.equalsIgnoreCase("Type") && !fieldName.equalsIgnoreCase("Model")) {
                                                        showSingleSelection(fieldName, tempKeysArray, tempValuesArray, editText, keysArray);
                                                    }
                                                } else {
                                                    Utils.toast("No " + fieldName + " available", mContext);
                                                }
                                            }
                                        } else {
                                            // With no parent, every option is offered.
                                            for (int z = 0; z < keysArray.size(); z++) {
                                                tempKeysArray.add(keysArray.get(z));
                                                tempValuesArray.add(valuesArray.get(z));
                                            }
                                            if (tempKeysArray.size() > 0) {
                                                if (!fieldName.equalsIgnoreCase("Category") && !fieldName.equalsIgnoreCase("Brand") && !fieldName.equalsIgnoreCase("Type") && !fieldName.equalsIgnoreCase("Model")) {
                                                    showSingleSelection(fieldName, tempKeysArray, tempValuesArray, editText, keysArray);
                                                }
                                            } else {
                                                Utils.toast("No " + fieldName + " available", mContext);
                                            }
                                        }
                                    }
                                });
                            } else if (keysArray != null && isMultiselect) {
                                // Multi choice: the names offered are each key up to its last "(",
                                // and that same cut name maps to the option value in
                                // handledOperators.
                                editText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                // The multi-select lists are fields of the fragment, rebuilt on each
                                // tap for the field tapped, as the activity builds its own.
                                itemNamesNew = new ArrayList<>();
                                itemCodesNew = new ArrayList<>();
                                handledOperators = new HashMap<>();
                                DependentDTO parentDTO = saleRegisterPresenter.checkDependency(dependentDTOS, fieldName);
                                if (parentDTO != null) {
                                    String parentId = parentDTO.getSelectedId();
                                    if (TextUtils.isEmpty(parentId)) {
                                        Utils.toast("Please select " + parentDTO.getTagName() + " filed", mContext);
                                        // Returns before the lists are filled, leaving them empty.
                                        return;
                                    }
                                    for (int z = 0; z < keysArray.size(); z++) {
                                        if (keysArray.get(z).split("~")[0].equals(parentId)) {
                                            // Each key must contain "(" for the cut to have an
                                            // end; "A(3)~Crane(7)" is offered as "A(3)~Crane", and
                                            // "Crane(7)" as "Crane".
                                            itemNamesNew.add(keysArray.get(z).substring(0, keysArray.get(z).lastIndexOf("(")));
                                            itemCodesNew.add(valuesArray.get(z));
                                            handledOperators.put(keysArray.get(z).substring(0, keysArray.get(z).lastIndexOf("(")), valuesArray.get(z));
                                        }
                                    }
                                } else {
                                    for (int z = 0; z < keysArray.size(); z++) {
                                        itemNamesNew.add(keysArray.get(z).substring(0, keysArray.get(z).lastIndexOf("(")));
                                        itemCodesNew.add(valuesArray.get(z));
                                        handledOperators.put(keysArray.get(z).substring(0, keysArray.get(z).lastIndexOf("(")), valuesArray.get(z));
                                    }
                                }
                                // The picked names are shown; their codes, after the first "~",
                                // are stored joined by "#", as the activity stores them.
                                showMultiSelection(fieldName, itemNamesNew.toArray(new String[0]), editText, new MultiSelectInterface() {
                                    @Override
                                    public void multiSelectListener(String text) {
                                        editText.setText(text);
                                        StringBuilder codes = new StringBuilder();
                                        for (String name : text.split(",")) {
                                            String code = handledOperators.get(name);
                                            // Every name in text must be a key of
                                            // handledOperators. For example, picking
                                            // "Crane,Loader" whose values are "B~4" and "B~9"
                                            // stores "4#9"; a value with no "~" is kept whole,
                                            // because indexOf gives -1 and the cut starts at 0.
                                            codes.append(codes.length() > 0 ? "#" : "").append(code.substring(code.indexOf("~") + 1));
                                        }
                                        hashMap.put(fieldName, codes.toString());
                                    }
                                });
                                    }
                                });
                            }

                            // TYPE_NULL keeps the soft keyboard away, so the view only opens its
                            // dialog.
                            if (editText != null) {
                                editText.setInputType(InputType.TYPE_NULL);
                            }
                        }
                    });
                    linearLayout.addView(selectionView, lpChild);
                } else {
                    LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // selectionArray is null when the allowed values held neither marker; then no
                    // click listener is set and the field cannot be picked.
                    LinearLayout selectionView = ServiceUtils.getSelectionView(isMandatory, mContext, lpChild, fieldName, isMultiselect, selectionArray, new ServiceUtils.SelectionInterface() {
                        @Override
                        public void selectionListener(boolean isMultiselect, String[] finalStrings, TextView editText) {
                            if (finalStrings != null && isMultiselect) {
                                editText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showMultiSelection(fieldName, finalStrings, editText, new MultiSelectInterface() {
                                            @Override
                                            public void multiSelectListener(String stringArr) {
                                                // Plain multi-select only sets the text; getValues
                                                // later reads it into hashMap.
                                                editText.setText(stringArr);
                                            }
                                        });
                                    }
                                });
                            } else if (finalStrings != null && !isMultiselect) {
                                editText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Plain single selection writes only the shown text; no
                                        // code is stored.
                                        showSingleSelection(fieldName, finalStrings, editText);
                                    }
                                });
                            }

                            if (editText != null) {
                                editText.setInputType(InputType.TYPE_NULL);
                            }
                        }
                    });
                    linearLayout.addView(selectionView, lpChild);
                }
            } else if (serviceFormDto.getType().equalsIgnoreCase("Attachment")) {
                // No view is added; the photo strip is shown, and the field starts as "" so that
                // hashMap and isManadatory hold it before any picture is chosen.
                photosLL.setVisibility(View.VISIBLE);
                hashMap.put(fieldName,"");
                isManadatory.put(fieldName,isMandatory);

            } else if (serviceFormDto.getType().equalsIgnoreCase("Date Time")) {
                LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The text cannot be typed into; only the arrow opens a picker, whose string
                // replaces the text. Date and Time below differ only in the mode string and in the
                // picker opened.
                LinearLayout dateTimeView = ServiceUtils.getDateTimeView(isMandatory, mContext, lpChild, fieldName, "DateTime", new ServiceUtils.DateTimeInterface() {
                    @Override
                    public void dateTimeListener(final TextView textView, ImageView arrowImageView) {
                        if (textView != null) {
                            textView.setInputType(InputType.TYPE_NULL);
                        }
                        arrowImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ServiceUtils.showDateTimePicker(mContext, new ServiceUtils.DatePickerInterface() {
                                    @Override
                                    public void datePickerInterface(String stringDate) {
                                        textView.setText(stringDate);
                                    }
                                });
                            }
                        });
                    }
                });
                linearLayout.addView(dateTimeView, lpChild);
            } else if (serviceFormDto.getType().equalsIgnoreCase("Date")) {

                LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout dateView = ServiceUtils.getDateTimeView(isMandatory, mContext, lpChild, fieldName, "Date", new ServiceUtils.DateTimeInterface() {
                    @Override
                    public void dateTimeListener(final TextView textView, ImageView arrowImageView) {
                        if (textView != null) {
                            textView.setInputType(InputType.TYPE_NULL);
                        }

                        arrowImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ServiceUtils.showDatePicker(mContext, new ServiceUtils.DatePickerInterface() {
                                    @Override
                                    public void datePickerInterface(String stringDate) {
                                        textView.setText(stringDate);
                                    }
                                });
                            }
                        });

                    }
                });
                linearLayout.addView(dateView, lpChild);
            } else if (serviceFormDto.getType().equalsIgnoreCase("Time")) {

                LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout timeView = ServiceUtils.getDateTimeView(isMandatory, mContext, lpChild, fieldName, "Time", new ServiceUtils.DateTimeInterface() {
                    @Override
                    public void dateTimeListener(final TextView textView, ImageView arrowImageView) {
                        if (textView != null) {
                            textView.setInputType(InputType.TYPE_NULL);
                        }
                        arrowImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ServiceUtils.showTimePicker(mContext, new ServiceUtils.TimePickerInterface() {
                                    @Override
                                    public void timePickerInterface(String stringTime) {
                                        textView.setText(stringTime);
                                    }
                                });
                            }
                        });
                    }
                });
                linearLayout.addView(timeView, lpChild);
            } else if (serviceFormDto.getType().equalsIgnoreCase("Geo Location")) {
                // Geo location fields are not shown on this form
            } else if (serviceFormDto.getType().equalsIgnoreCase("Signature")) {
                addSignature(fieldName, isMandatory);
            }
        }

        // && binds tighter than ||, so pre-fill runs when the edit map has entries, or in preview
        // whatever the map holds.
        if (OnGoConstants.editFieldsHASHMAP != null && !OnGoConstants.editFieldsHASHMAP.isEmpty() || previewForm.equalsIgnoreCase("true")) {
            getValues(false);

            // Edit images go both to the preview slots and, as files keyed like the map, to the
            // presenter.
            if (OnGoConstants.editFieldsHASHMAP != null && !OnGoConstants.editFieldsImagesHashMap.isEmpty() && OnGoConstants.editFieldsImagesHashMap.size() > 0) {
                ArrayList<String> fileslist = new ArrayList<>();
                HashMap<String, File> files = new HashMap<>();
                for (String key : OnGoConstants.editFieldsImagesHashMap.keySet()) {
                    String value = OnGoConstants.editFieldsImagesHashMap.get(key);
                    fileslist.add(value);
                    try{
                        // The path conversion can fail; that image is then left out of files, but
                        // it is still previewed because it was added to fileslist first.
                        File file = new File(Utils.getPath(mContext, Uri.parse(value)));
                        files.put(key,file);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                onImageSelected(fileslist);
                saleRegisterPresenter.getHashMapFile(files);
            }
        }
    }

    /**
     * Returns the saved value of tag from itemJob through Utils.checkJsonObjStr, or null when
     * itemJob does not parse.
     */
    private String getTagValue(String tag){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(itemJob);

            return Utils.checkJsonObjStr(jsonObject, tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * getValues later finds each field by findViewWithTag with its name, so the view built here
     * must carry tagName as its tag.
     */
    private void addSmallText(final String tagName, String isMandatory) {
        LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout smallTextEditTextWithImage = ServiceUtils.getSmallEditTextWithImageView(mContext, lpChild, tagName, false, isMandatory);
        linearLayout.addView(smallTextEditTextWithImage, lpChild);
    }

    private void addSignature(final String tagName, String isMandatory) {
        Utils.toast("Not Added in this Project", mContext);
    }

    /**
     * Same pattern as addSmallText, with the numeric field view.
     */
    private void addNumericText(final String tagName, String isMandatory) {
        LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout numericTextEditTextWithImage = ServiceUtils.getNumericEditText(mContext, lpChild, tagName, false, isMandatory);
        linearLayout.addView(numericTextEditTextWithImage, lpChild);
    }

    /**
     * Same pattern, with the multi-line text view.
     */
    private void addLargeText(final String tagName, String isMandatory) {
        LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout largeTextEditTextWithImage = ServiceUtils.getLargeEditText(mContext, lpChild, tagName, isMandatory);
        linearLayout.addView(largeTextEditTextWithImage, lpChild);
    }

    /**
     * The option strings come from the "|" split in addLayouts.
     */
    private void addRadioButton(final String tagName, String isMandatory, List<String> selection) {
        LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout radioButtonWithTitle = ServiceUtils.getRadioButton(mContext, lpChild, tagName, isMandatory, selection);
        linearLayout.addView(radioButtonWithTitle, lpChild);
    }

    /**
     * Runs in two modes. With false it pre-fills from OnGoConstants.editFieldsHASHMAP and records
     * edit values, such as the codes of "q:" fields; with true it reads what the user entered,
     * adds the item code and mobile number, and calls checkValidation. For each field it searches
     * linearLayout's children for a view tagged with the field name, and a matching EditText or
     * TextView ends that search.
     */
    private void getValues(boolean isCheckValidation) {

        if (serviceFieldsDtos != null) {
            for (int i = 0; i < serviceFieldsDtos.size(); i++) {
                ServiceFieldsDto serviceFormDto = serviceFieldsDtos.get(i);
                String tagName = serviceFormDto.getName();
                String isManatory = serviceFormDto.getMandatory();
                String allowedValues = serviceFormDto.getAllowedValues();
                String tagType = serviceFormDto.getType();
                Log.d("SaleRegisterFragTagName", tagName);

                // Each child is searched in turn; findViewWithTag also looks at the child itself,
                // not only its descendants.
                for (int k=0; k< linearLayout.getChildCount();k++){
                    View childAt = linearLayout.getChildAt(k);
                    View viewByTag = childAt.findViewWithTag(tagName);

                    // EditText is tested before TextView because every EditText is also a
                    // TextView.
                    if (viewByTag instanceof EditText) {
                        EditText editText = (EditText) viewByTag;
                        // The value stored below is this text. Only the pre-fill, not a submit,
                        // puts the edit map's value in the view.
                        final String tagValue = editText.getText().toString();

                        if (OnGoConstants.editFieldsHASHMAP != null && !OnGoConstants.editFieldsHASHMAP.isEmpty() && !isCheckValidation) {
                            editText.setText(OnGoConstants.editFieldsHASHMAP.get(tagName));

                            // A field named "photo" shows the "Photo_URL" entry instead when the
                            // map has one.
                            if (tagName.equalsIgnoreCase("photo")) {
                                if (OnGoConstants.editFieldsHASHMAP.containsKey("Photo_URL")) {
                                    editText.setText(OnGoConstants.editFieldsHASHMAP.get("Photo_URL"));
                                }
                            }
                        }

                        // Attachment and "q:" fields are not stored from an EditText; the search
                        // stops either way.
                        if(!tagType.equalsIgnoreCase("Attachment") && !allowedValues.contains("q:")) {
                            hashMap.put(tagName, tagValue);
                            isManadatory.put(tagName,isManatory);
                            break;
                        }else{
                            break;
                        }
                    }else if (viewByTag instanceof  TextView){
                        TextView editText = (TextView) viewByTag;
                        String tagValue = editText.getText().toString();

                        if(!OnGoConstants.editFieldsHASHMAP.isEmpty() && !isCheckValidation) {
                            // A "q:" multi-select shows its saved "#"-joined parts, each passed
                            // through Utils.removeBracket, as a comma list; other fields show the
                            // map's value as it is.
                            if(allowedValues.contains("q:") && Boolean.parseBoolean(serviceFormDto.getMultiselect())){
                                String savedValue = null;
                                String formattedText = null;
                                try {
                                    savedValue = Utils.checkJsonObjStr(new JSONObject(itemJob), tagName);
                                    formattedText = getFormattedText(savedValue);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                editText.setText(formattedText);

                            }else{
                                editText.setText(OnGoConstants.editFieldsHASHMAP.get(tagName));
                            }
                        }

                        // Plain text views store their text. "q:" fields store a code instead
                        // during pre-fill. On submit they keep whatever showSingleSelection already
                        // put in hashMap, or store the shown text when nothing was chosen.
                        if(!tagType.equalsIgnoreCase("Attachment") && !allowedValues.contains("q:")) {
                            hashMap.put(tagName,tagValue);
                            isManadatory.put(tagName,isManatory);
                            break;
                        }else if(!tagType.equalsIgnoreCase("Attachment") && allowedValues.contains("q:") && !isCheckValidation){

                            // Multi-select pre-fill stores the saved keys turned into their option
                            // values by getFormattedItemCode.
                            if(Boolean.parseBoolean(serviceFormDto.getMultiselect())){
                                String savedValue = null;
                                try {
                                    savedValue = Utils.checkJsonObjStr(new JSONObject(itemJob), tagName);
                                    String formattedItemCode = getFormattedItemCode(savedValue, serviceFormDto);
                                    hashMap.put(tagName, formattedItemCode);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }else{
                                // Single-choice pre-fill stores the saved option's code, and
                                // getTagNameValue also records the pick as this field's selected
                                // id, so child lists can be narrowed.
                                hashMap.put(tagName, getTagNameValue(tagName));
                            }

                            isManadatory.put(tagName,isManatory);
                            break;
                        }else if(!tagType.equalsIgnoreCase("Attachment") && allowedValues.contains("q:") && !hashMap.containsKey(tagName)){
                            hashMap.put(tagName,tagValue);
                            isManadatory.put(tagName,isManatory);
                            break;
                        }else{
                            break;
                        }

                    }else if (viewByTag instanceof  RadioGroup){
                        RadioGroup radioGroup = (RadioGroup) viewByTag;
                        if (radioGroup.getCheckedRadioButtonId() != -1) {
                            int id= radioGroup.getCheckedRadioButtonId();
                            View radioButton = radioGroup.findViewById(id);
                            // The checked id is turned into a child index, and that child is cast
                            // to RadioButton, so the group's direct children must be RadioButtons.
                            int idx = radioGroup.indexOfChild(radioButton);
                            RadioButton checkedButton = (RadioButton)  radioGroup.getChildAt(idx);
                            String selectedtext = checkedButton.getText().toString();

                                if(!OnGoConstants.editFieldsHASHMAP.isEmpty()){
                                    Log.e("selection is", ">>>>>>>>>>>>." + selectedtext);
                                }


                            if(!tagType.equalsIgnoreCase("Attachment") && !allowedValues.contains("q:")) {
                                hashMap.put(tagName,selectedtext);
                                isManadatory.put(tagName,isManatory);
                            }
                        }else{
                            if(!OnGoConstants.editFieldsHASHMAP.isEmpty()){
                                for (int p=0;p<radioGroup.getChildCount();p++){
                                    int id= radioGroup.getChildAt(p).getId();
                                    View linearChildView = radioGroup.findViewById(id);
                                    RadioButton radioButton = linearChildView.findViewById(id);
                                    String buttonText = radioButton.getText().toString();

                                    if(OnGoConstants.editFieldsHASHMAP.get(tagName)!=null && OnGoConstants.editFieldsHASHMAP.get(tagName).equalsIgnoreCase(buttonText)){
                                        radioButton.setChecked(true);
                                    }
                                }
                            }

                            for (int p=0;p<radioGroup.getChildCount();p++){
                                int id= radioGroup.getChildAt(p).getId();
                                View linearChildView = radioGroup.findViewById(id);
                                RadioButton radioButton = linearChildView.findViewById(id);

                                // In preview every button of an unchecked group is disabled and
                                // unchecked, including one just checked from the edit map above.
                                if(previewForm.equalsIgnoreCase("true")){
                                    radioButton.setEnabled(false);
                                    radioButton.setChecked(false);
                                }
                            }
                        }
                    }else if (viewByTag instanceof ImageView && tagName.equalsIgnoreCase("Signature")){

                        String tagValue = signaturePath;
                        if(!tagType.equalsIgnoreCase("Attachment") && !allowedValues.contains("q:")) {
                            hashMap.put(tagName, tagValue);
                            isManadatory.put(tagName, isManatory);
                        }

                        if(previewForm.equalsIgnoreCase("true")){
                            ImageView imageView = (ImageView) viewByTag;
                            imageView.setFocusable(false);
                            imageView.setEnabled(false);
                        }

                        if(!OnGoConstants.editFieldsHASHMAP.isEmpty()){
                            if(tagName.equalsIgnoreCase("Signature")){
                                if(OnGoConstants.editFieldsHASHMAP.containsKey("Signature")){
                                    if(!TextUtils.isEmpty(OnGoConstants.editFieldsHASHMAP.get("Signature"))){
                                        // decodeFile returns null for a path it cannot decode, and
                                        // the view is then given no bitmap.
                                        Bitmap bitmap = BitmapFactory.decodeFile(OnGoConstants.editFieldsHASHMAP.get("Signature"));
                                        ImageView imageView = (ImageView) viewByTag;
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // ItemCode is copied from the edit record, and is null when that map has no such key.
            // The mobile number comes from SharedPref, and is "" when none was saved; init runs
            // before read.
            if (isCheckValidation) {
                if(OnGoConstants.editFieldsHASHMAP != null && !OnGoConstants.editFieldsHASHMAP.isEmpty()){
                    hashMap.put("ItemCode",OnGoConstants.editFieldsHASHMAP.get("ItemCode"));
                }
                SharedPref.init(mContext);
                String mobile = SharedPref.read("PREF_MOBILE_NUMBER", "");
                hashMap.put("Reg Mobile Number",mobile);

                saleRegisterPresenter.checkValidation(postType, hashMap,isManadatory);
            }

            Log.d("ServiceFormFrag", "getValues");
        }
    }

    /**
     * Splits the saved value on "#", finds each trimmed part among the option keys, and joins the
     * matching option values with "#". For example, saved "Crane(7)#Loader(9)" with keys mapped to
     * "B~4" and "B~9" returns "B~4#B~9". Parts that match no key are dropped, so no match at all
     * gives "", and a part matching several keys adds each value.
     */
    private String getFormattedItemCode(String savedValue, ServiceFieldsDto serviceFormDto) {

        String joined = "";
        String[] contents;
        ArrayList<String> stringList = new ArrayList<>();
        ArrayList<String> resultList = new ArrayList<>();
        contents = savedValue.split("#");
        for (int p=0;p<contents.length;p++){
            String value = contents[p];
            stringList.add(Utils.removeBracket(value));
        }

        ArrayList<MyMap> allowedValuesResults = serviceFormDto.getAllowedValuesResults();
        for (String key: contents){
            for (MyMap myMap : allowedValuesResults ){
                if (key.trim().equals(myMap.getKey().trim())){
                    resultList.add(myMap.getValue());
                }
            }
        }

        // A "#" is added only once joined holds text, so the first value is not preceded by one.
        for (String result:resultList){
            if(!TextUtils.isEmpty(joined)){
                result = joined+"#"+result;
            }
            joined = result;
        }


        return joined;
    }

    /**
     * Turns a "#"-joined saved value into the comma list shown in a multi-select field: each part
     * goes through Utils.removeBracket, and a value without "#" becomes a one-part list.
     */
    public static String getFormattedText(String savedValue) {
        String joined = "";
        ArrayList<String> stringList = new ArrayList<>();

        if (savedValue.contains("#")){
            String[] contents = savedValue.split("#");

            for (int p=0;p<contents.length;p++){
                String value = contents[p];
                stringList.add(Utils.removeBracket(value));
            }
        }else{
            stringList.add(Utils.removeBracket(savedValue));
        }

        for (String result:stringList){
            // A part that comes out empty while joined is still empty does not start the list, so
            // the next part leads without a comma.
            if(TextUtils.isEmpty(joined)){
                joined = result;
            }else{
                result = joined+","+result;
                joined = result;
            }
        }

        return joined;
    }

    /**
     * Looks up the saved value of tagName in itemJob and finds it among this field's DependentDTO
     * keys, comparing the part after the last "~" ignoring case. On a match it records that part
     * as the selected id and returns the option value after its last "~". For example, saved
     * "Crane(7)" against key "A(3)~Crane(7)" with value "A(3)~12" returns "12" and sets the id
     * "Crane(7)". A missing key, unparsed JSON or no match returns "".
     */
    private String getTagNameValue(String tagName) {
        try {
            JSONObject jsonObject = new JSONObject(itemJob);
            String value = jsonObject.getString(tagName);

            // The field's DependentDTO must already exist, so this has to run after addLayouts has
            // built the field.
            for (int p=0;p<dependentDTOS.size();p++){
                DependentDTO dependentDTO = dependentDTOS.get(p);
                if(tagName.equalsIgnoreCase(dependentDTO.getTagName())){
                    ArrayList<String> keyArray = dependentDTO.getKeyArray();
                    for (int q=0;q<keyArray.size();q++){
                        String key = keyArray.get(q);
                        if(key.contains("~")){
                            key = key.substring(key.lastIndexOf("~")+1);
                        }
                        if(key.equalsIgnoreCase(value)){
                            ArrayList<String> valueArray = dependentDTO.getValueArray();
                            if(valueArray!=null && valueArray.size()>0){
                                // Keys and values are parallel lists, so the matching key's index
                                // q picks its value.
                                String valueObtained = valueArray.get(q);
                                if(valueObtained.contains("~")){
                                    valueObtained = valueObtained.substring(valueObtained.lastIndexOf("~")+1);
                                }
                                dependentDTO.setSelectedId(key);
                                dependentDTOS.set(p,dependentDTO);

                                return valueObtained;
                            }else{
                                return "";
                            }


                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Plain list dialog: a tap shows the chosen string in textView and closes the dialog; nothing
     * is written to hashMap.
     */
    private void showSingleSelection(String tagName, final String[] strings, final TextView textView) {
        AlertDialogsUtils.showCustomAlertDialog(mContext, R.layout.single_selection_list, true, new AlertDialogsUtils.CustomAlertInterface() {
            @Override
            public void setListenerCustomAlert(View customAlert, final AlertDialog alertDialog) {
                ListView lView = customAlert.findViewById(R.id.listView);

                // rlOk is the fragment's field, so it ends up pointing at the latest dialog's row.
                rlOk = customAlert.findViewById(R.id.rlOk);
                rlOk.setVisibility(View.GONE);

                lView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, strings));

                lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.d("TAG", "" + position);
                        textView.setText(strings[position]);
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * keysArray holds the options offered, possibly narrowed to a parent's pick, valuesArray the
     * matching values, and allKeys every option of the field. Labels are the part after the first
     * "~", passed through Utils.removeBracket.
     */
    private void showSingleSelection(final String tagName, final ArrayList<String> keysArray, final ArrayList<String> valuesArray, final TextView textView, final ArrayList<String> allKeys) {
        final ArrayList<String> stringArrayList = new ArrayList<>();

        for (int p=0;p<keysArray.size();p++){
            String label = keysArray.get(p);
            if(label.contains("~")){
                label = label.substring(label.indexOf("~")+1, label.length());
                label = Utils.removeBracket(label);
                stringArrayList.add(label);
            }else{
                label =Utils.removeBracket(label);
                stringArrayList.add(label);
            }

        }

        AlertDialogsUtils.showCustomAlertDialog(mContext, R.layout.single_selection_list, true, new AlertDialogsUtils.CustomAlertInterface() {
            @Override
            public void setListenerCustomAlert(View customAlert, final AlertDialog alertDialog) {
                ListView lView = customAlert.findViewById(R.id.listView);

                rlOk = customAlert.findViewById(R.id.rlOk);
                rlOk.setVisibility(View.GONE);

                lView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, stringArrayList));
                lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Log.d("TAG", "" + position);
                        Log.d("TAG", "" + keysArray);
                        // Finds the tapped key in the full key list, ignoring case; originalKey
                        // stays "" if it is absent.
                        String originalKey = "";
                        for (int p=0;p<allKeys.size();p++){
                            String key = allKeys.get(p);
                            if(key.equalsIgnoreCase(keysArray.get(position))){
                                originalKey = key;
                                break;
                            }
                        }


                        for (int p=0;p<dependentDTOS.size();p++){
                            DependentDTO dependentDTO = dependentDTOS.get(p);
                            if(dependentDTO.getTagName().equalsIgnoreCase(tagName)){
                                String dependentName = dependentDTO.getDependentName();
                                String selectedKey = originalKey;
                                if(selectedKey.contains("~")){
                                    selectedKey = selectedKey.substring(selectedKey.indexOf("~")+1, selectedKey.length());
                                }
                                // The field's own entry and every field below it are cleared
                                // before the new id is set; setting first would let the clear wipe
                                // the new pick. For key "A(3)~Crane(7)" the id becomes "Crane(7)",
                                // which children then match against the part before their "~".
                                removeDependents(tagName);
                                dependentDTO.setSelectedId(selectedKey);

                            }
                        }

                        textView.setText(Utils.removeBracket(stringArrayList.get(position)));
                        // The stored code is the value after its first "~": "A(3)~12" stores "12",
                        // and a value with no "~" is stored whole.
                        String longValue = valuesArray.get(position);

                        if(longValue.contains("~")){
                            String shortValue = longValue.substring(longValue.indexOf("~")+1, longValue.length());
                            hashMap.put(tagName, shortValue);
                        }else{
                            hashMap.put(tagName, longValue);
                        }

                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Clears the selected id of every entry tagged tagName, then, through removeDependentsValue,
     * of the field named as its dependent, and so on down the chain. Only ids are cleared; the
     * children's shown text and hashMap values stay. A null dependentName matches no tag and ends
     * the chain, while names that lead back to an earlier field would recurse without end.
     */
    private void removeDependents(String tagName) {
        for (int p=0;p<dependentDTOS.size();p++){
            DependentDTO dependentDTO = dependentDTOS.get(p);
            if(dependentDTO.getTagName().equalsIgnoreCase(tagName)){
                String dependentName = dependentDTO.getDependentName();
                dependentDTO.setSelectedId("");
                dependentDTOS.set(p, dependentDTO);
                removeDependentsValue(dependentName);
            }
        }
    }

    /**
     * Calls removeDependents for each entry whose tag equals dependentName, ignoring case, which
     * carries the clearing one level further.
     */
    private void removeDependentsValue(String dependentName) {
        for (int p=0;p<dependentDTOS.size();p++){
            DependentDTO dependentDTO = dependentDTOS.get(p);
            if(dependentDTO.getTagName().equalsIgnoreCase(dependentName)){
                String tagName = dependentDTO.getTagName();
                if(!TextUtils.isEmpty(tagName)){
                    removeDependents(tagName);
                }
            }
        }
    }

    /**
     * Shows the list with checkboxes and the OK row, which MultiSelectAdapter wires to report the
     * ticked names joined by ","; nothing is reported when none are ticked.
     */
    private void showMultiSelection(final String tagName, final String[] strings, final TextView textView, final MultiSelectInterface multiSelectInterface) {
        AlertDialogsUtils.showCustomAlertDialog(mContext, R.layout.single_selection_list, true, new AlertDialogsUtils.CustomAlertInterface() {
            @Override
            public void setListenerCustomAlert(View customAlert, final AlertDialog alertDialog) {
                multiEditText = textView;
                multiSelectListener = multiSelectInterface;
                multiStringArry = strings;

                lView = customAlert.findViewById(R.id.listView);
                rlOk = customAlert.findViewById(R.id.rlOk);
                rlOk.setVisibility(View.VISIBLE);

                MultiSelectAdapter multiSelectAdapter = new MultiSelectAdapter(mContext, strings, multiSelectInterface, rlOk, alertDialog);
                lView.setAdapter(multiSelectAdapter);

                alertDialog.show();
            }
        });
    }

    /**
     * The positive button, Camera, goes to cameraAccessTask, and the negative one, Gallery, to
     * galleryAccessTask, both with the same field tag and label.
     */
    private void showCameraGalleryAlert(final String tag, final TextView imageNameTV) {
        AlertDialogsUtils.showAlertDialog(mContext, "Options", "Please select options for attachment.", "Camera", "Gallery", new AlertDialogsUtils.AlertDialogInterface() {
            @Override
            public void positiveButton() {
                cameraAccessTask(tag, imageNameTV);
            }

            @Override
            public void negativeButton() {
                galleryAccessTask(tag , imageNameTV);
            }
        });
    }

    /**
     * The field and label are recorded only when permission is already held; otherwise the request
     * runs, and pickCamera is called from onRequestPermissionsResult once all three permissions
     * are granted.
     */
    private void cameraAccessTask(String upload_key,TextView attachment_name) {

        if (isCameraPermissionGranted()) {
            upload_key_tv = upload_key;


            mAttachment_name_tv = attachment_name;
            pickCamera();
        }
    }

    /**
     * Configures the picker for the camera, with several images, medium compression, PNG output
     * scaled to 600 by 600, and the default directory.
     */
    private void pickCamera() {
        new ImagePicker.Builder(getActivity())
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
     * Returns true only when all of cameraPerms are held; otherwise it starts a request and
     * returns false, so the caller waits for onRequestPermissionsResult.
     */
    @AfterPermissionGranted(REQ_CAMERA_CODE)
    private boolean isCameraPermissionGranted() {

        if (!EasyPermissions.hasPermissions(mContext, cameraPerms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this,
                    "This app needs Location permission for address.",
                    REQ_CAMERA_CODE,
                    cameraPerms);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Requests the location permissions when any is missing, and returns false either way.
     */
    @AfterPermissionGranted(REQ_LOCATION_CODE)
    private boolean isPermissionGranted() {

        if (!EasyPermissions.hasPermissions(mContext, stringPerms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this,
                    "This app needs Location permission for address.",
                    REQ_LOCATION_CODE,
                    stringPerms);

        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Location: the alert appears only when both entries were denied; its "Try Again" button,
        // wired as the negative one, asks again.
        if (requestCode == REQ_LOCATION_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED && grantResults[1] == PackageManager.PERMISSION_DENIED) {

                AlertDialogsUtils.showAlertDialog(mContext, "Alert", "You can't set location without permissions.", "Continue", "Try Again", new AlertDialogsUtils.AlertDialogInterface() {
                    @Override
                    public void negativeButton() {
                        EasyPermissions.requestPermissions(SaleRegisterFragment.this, "This app needs Location permission for address.", REQ_LOCATION_CODE, stringPerms);

                    }

                    @Override
                    public void positiveButton() {

                    }
                });
            }
        }else if (requestCode == REQ_CAMERA_CODE) {
            // Camera: any of the three denied shows the alert, and all granted opens the picker
            // directly.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED || grantResults[2] == PackageManager.PERMISSION_DENIED) {

                AlertDialogsUtils.showAlertDialog(mContext, "Alert", "You can't use Camera without permissions.", "Continue", "Try Again", new AlertDialogsUtils.AlertDialogInterface() {
                    @Override
                    public void negativeButton() {
                        EasyPermissions.requestPermissions(SaleRegisterFragment.this, "This app needs Location permission for address.", REQ_CAMERA_CODE, cameraPerms);

                    }

                    @Override
                    public void positiveButton() {

                    }
                });
            } else {
                pickCamera();
            }
        } else {
            // Request codes other than these two go to the presenter.
            saleRegisterPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The target field and label are stored before the check, so they are set for the pick that
     * follows whichever way permission is reached. The chooser accepts any MIME type, one file,
     * from local storage only; without read permission a request is made instead.
     */
    @AfterPermissionGranted(RP_READ_STORAGE)
    private void galleryAccessTask(String upload_key, TextView attachment_name) {
        upload_key_tv = upload_key;
        mAttachment_name_tv = attachment_name;
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent uploadPhotoIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            uploadPhotoIntent.addCategory(Intent.CATEGORY_OPENABLE);
            uploadPhotoIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            uploadPhotoIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

            uploadPhotoIntent.setType("*/*");

// Only return URIs that can be opened with ContentResolver
            uploadPhotoIntent.addCategory(Intent.CATEGORY_OPENABLE);

            // The pick arrives in onActivityResult under REQUEST_FILE_SELECT.
            startActivityForResult(Intent.createChooser(uploadPhotoIntent, "Select a File to Upload"), REQUEST_FILE_SELECT);
        } else {
            EasyPermissions.requestPermissions(this, "This app needs permission to storage", RP_READ_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, is passed to the presenter to handle.
        saleRegisterPresenter.onActivityResult(requestCode, resultCode, data, new SaleRegisterActivity.ListenerInterface() {
            @Override
            public void onImageSelected(int requestCode, String path) {

            }
        });
    }

    /**
     * Receives the ticked names joined by ",".
     */
    private interface MultiSelectInterface {
        void multiSelectListener(String text);
    }

    /**
     * Adapter for the multi-select dialog: one checkbox row per string, with listNames tracking
     * which ones are ticked.
     */
    private class MultiSelectAdapter extends BaseAdapter {

        LayoutInflater mInflater;
        private final String[] stringsList;

        /**
         * Holds ticked names in the order they were ticked, so the reported text follows tick
         * order: ticking "Loader" then "Crane" gives "Loader,Crane".
         */
        List<String> listNames = new ArrayList<>();

        public MultiSelectAdapter(Context mContext, String[] strings, final MultiSelectInterface multiSelectInterface, RelativeLayout rlOk, final AlertDialog alertDialog) {
            stringsList = strings;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // OK joins the ticked names with a trailing comma and then cuts it off; ["A","B"]
            // becomes "A,B," and then "A,B". With nothing ticked no callback runs, the dialog
            // still closes, and the field keeps its text.
            rlOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = "";
                    for (int q = 0; q < listNames.size(); q++) {
                        text = text + listNames.get(q) + ",";
                    }

                    if (!TextUtils.isEmpty(text)) {
                        text = text.substring(0, text.length() - 1);
                        multiSelectInterface.multiSelectListener(text);
                    }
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

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            // A new row is inflated on every call. Its checkbox shows whether listNames holds the
            // item, set before the listener so that a row drawn again after a scroll keeps its tick.
            convertView = mInflater.inflate(R.layout.multi_selection_list, viewGroup, false);
            String nameString = stringsList[position];

            TextView nameTXT = convertView.findViewById(R.id.tv_item_name);
            CheckBox checkBox = convertView.findViewById(R.id.checkbox);

            nameTXT.setText(nameString);
            checkBox.setChecked(listNames.contains(stringsList[position]));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Unticking removes the first equal name, ignoring case, and stops there.
                    if (!checked) {
                        for (int j = 0; j < listNames.size(); j++) {
                            if (listNames.get(j).equalsIgnoreCase(stringsList[position])) {
                                listNames.remove(j);
                                return;
                            }
                        }

                    } else {
                        listNames.add(stringsList[position]);
                    }
                }
            });

            return convertView;
        }
    }


}
