/*
 * Sits between the profile view (ProfileInterface) and GeneralDataSource. View requests are
 * checked here and then passed to the data source. The data source's replies come back to this
 * class as its ProfileInteractor and are relayed to the view. The class also handles a picked
 * gallery image: it resolves the Uri to a file path, compresses the file, shows the decoded
 * bitmap, and later uploads the path through savePicture. picturePath and pictureFrom carry state
 * from sendingImageToServer to savePicture, so an upload needs an earlier successful pick.
 */
package com.galtelor.loaderdozer.profile;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.galtelor.loaderdozer.asyncks.CompressImagesAsync;
import com.galtelor.loaderdozer.asyncks.UploadProfileFileAsync;
import com.galtelor.loaderdozer.product.sale.PostAddsDto;
import com.galtelor.loaderdozer.utils.FilePath;
import com.galtelor.loaderdozer.utils.SharedPref;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeneralPresenter implements GeneralDataSource.ProfileInteractor {

    private ProfileInterface profileInterface;
    private Context mContext;
    private GeneralDataSource generalDataSource;
    /**
     * Path of the chosen image; once compression finishes it points to the compressed file.
     */
    private String picturePath;
    /**
     * Source of the picture; sendingImageToServer sets it to sdcard, the only value savePicture
     * uploads for.
     */
    private String pictureFrom;

    GeneralPresenter(ProfileInterface profileInterface, Context mContext) {
        this.profileInterface = profileInterface;
        this.mContext = mContext;
        // The presenter passes itself as the interactor, so the data source's replies return to
        // this class.
        generalDataSource = new GeneralDataSource(mContext, this);
    }

    public interface ProfileInterface {
        void pinSetSuccessful(String message);

        void showMessage(String message);

        void startGalleryActivity();

        void sendingImageToServer(Bitmap bitmap);

        void showTypes(String key, boolean isResultSuccess, List<String> objectList);

        void showUserTypes(ArrayList<PostAddsDto> postAddsDtos);

        void setProfileData();
    }

    void galleryAccessTask() {
        profileInterface.startGalleryActivity();
    }

    /**
     * Tries three ways to get a file path, each used only when the earlier ones gave none: the
     * MediaStore DATA column, then FilePath.getPath, then copying the content into the cache. If
     * all three fail, nothing is compressed or shown, apart from a message when the copy throws.
     */
    void sendingImageToServer(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        GeneralFragment.CURRENT_MODE = GeneralFragment.SAVE_MODE;
        pictureFrom = "sdcard";
        // Cleared so that a path from an earlier pick cannot be used when this Uri fails to
        // resolve.
        picturePath = null;

        Cursor cursor = mContext.getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            // getColumnIndex returns -1 when the provider has no DATA column, and that case falls
            // through to the other ways.
            if (cursor.moveToFirst() && columnIndex >= 0) {
                picturePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }

        if (picturePath == null) {
            picturePath = FilePath.getPath(mContext, uri);
        }
        if (picturePath == null) {
            try {
                picturePath = FilePath.copyToCache(mContext, uri);
            } catch (IOException e) {
                e.printStackTrace();
                profileInterface.showMessage(e.getLocalizedMessage());
            }
        }

        if (picturePath != null) {
            Log.d("picturePath", picturePath);
            ArrayList<String> pathList = new ArrayList<>(1);
            pathList.add(picturePath);
            // Compression runs asynchronously. The view gets the bitmap only in this callback, and
            // picturePath is replaced by the compressed file's path, which savePicture then
            // uploads.
            new CompressImagesAsync(mContext, pathList, new CompressImagesAsync.OnImagesCompressedListener() {
                @Override
                public void onCompressedImages(ArrayList<String> compressedImagePaths) {
                    try {
                        picturePath = compressedImagePaths.get(0);
                        Bitmap photo = BitmapFactory.decodeFile(picturePath);
                        profileInterface.sendingImageToServer(photo);
                    } catch (Exception e) {
                        // An empty result list makes get(0) throw, and the error is shown as a
                        // message.
                        profileInterface.showMessage(e.getLocalizedMessage());
                    }
                }
            }).execute();
        }
    }

    /**
     * Uploads under a name made from the stored USER_ID plus _profilePic; for example, user 42
     * gives 42_profilePic. It does nothing until sendingImageToServer has resolved a path, which
     * also sets pictureFrom.
     */
    void savePicture(UploadProfileFileAsync.ProfileImageUploaded listener) {
        if (picturePath != null) {
            if (pictureFrom.equalsIgnoreCase("sdcard")) {
                String fileName = SharedPref.read("USER_ID", "") + "_profilePic";
                new UploadProfileFileAsync(listener, picturePath, fileName, mContext).execute();
            }
        }
    }

    /**
     * Shows only the first failing check: an empty old PIN, an old PIN not equal to PREF_LOGIN_PIN
     * (case ignored), new or confirm PIN lengths other than 4, or a mismatch between them. A true
     * result means only that the request was sent; the outcome arrives later through
     * onPinSetResponse.
     */
    boolean validateAndResetNewPin(String mobile, String oldPin, String newPin, String confirmPin) {
        if (TextUtils.isEmpty(oldPin)) {
            profileInterface.showMessage("Please enter old pin.");
        } else if (!oldPin.equalsIgnoreCase(SharedPref.read("PREF_LOGIN_PIN", ""))) {
            profileInterface.showMessage("Please enter correct old pin.");
        } else if (TextUtils.isEmpty(newPin) || newPin.length() != 4) {
            profileInterface.showMessage("Please enter 4 digit new pin.");
        } else if (TextUtils.isEmpty(confirmPin) || confirmPin.length() != 4) {
            profileInterface.showMessage("Please enter 4 digit confirm pin.");
        } else if (!newPin.equalsIgnoreCase(confirmPin)) {
            profileInterface.showMessage("New pin and Confirm pin does not match.");
        } else {
            generalDataSource.setPinApiCall(newPin, mobile);
            return true;
        }
        return false;
    }

    @Override
    public void onPinSetResponse(boolean isSetSuccessful, String message, String otp) {
        // Both outcomes show the server message; only success also notifies the view through
        // pinSetSuccessful.
        if (isSetSuccessful) {
            profileInterface.showMessage(message);
            profileInterface.pinSetSuccessful(message);
        } else {
            profileInterface.showMessage(message);
        }
    }

    @Override
    public void onTypeApicallResponse(String key, boolean isResultSuccess, List<String> objectList) {
        profileInterface.showTypes(key, isResultSuccess, objectList);
    }

    @Override
    public void onUserTypesApiResponse(boolean status, ArrayList<PostAddsDto> postAddsDtos) {
        // A false status or a null list is ignored, and the view is not told.
        if (status) {
            if (postAddsDtos != null) {
                profileInterface.showUserTypes(postAddsDtos);
            }
        }
    }

    @Override
    public void setProfileData() {
        profileInterface.setProfileData();
    }

    void getLocations(String key) {
        generalDataSource.typeApiCall(key);
    }

    /**
     * First requires a first name, a last name and a 10-character mobile number, in that order.
     * Only operator profiles then need the eight operator fields, each checked in order, with the
     * first missing one reported. Non-operator profiles go straight to the update, and
     * postAddsDtos is passed through unchanged.
     */
    void updateMacIdInfo(ProfileDTO profileDTO, ArrayList<PostAddsDto> postAddsDtos) {
        boolean toProceed = false;
        if (TextUtils.isEmpty(profileDTO.getFirstName())) {
            profileInterface.showMessage("Please enter first name");
        } else if (TextUtils.isEmpty(profileDTO.getLastName())) {
            profileInterface.showMessage("Please enter last name");
        } else if (!TextUtils.isEmpty(profileDTO.getMobileNo()) && profileDTO.getMobileNo().length() == 10) {
            toProceed = true;
        } else {
            profileInterface.showMessage("Please enter valid mobile number");
        }

        if (!toProceed) {
            return;
        }

        // The service-centre and supplier fields are not checked here, even though they are sent.
        if(profileDTO.isOperator()) {
            if (TextUtils.isEmpty(profileDTO.getOperatorTypeOfEquipmentHandled())) {
                profileInterface.showMessage("Please enter types of equipments handled in Operator");
                toProceed = false;
            } else if (TextUtils.isEmpty(profileDTO.getOperatorYearsOfExperienceOperator())) {
                profileInterface.showMessage("Please enter years of experience as a operator");
                toProceed = false;
            } else if (TextUtils.isEmpty(profileDTO.getOperatorLicenceNumber())) {
                profileInterface.showMessage("Please enter Licence number");
                toProceed = false;
            } else if (TextUtils.isEmpty(profileDTO.getOperatorWorkStatus())) {
                profileInterface.showMessage("Please enter work status");
                toProceed = false;
            } else if (TextUtils.isEmpty(profileDTO.getOperatorExistingLocation())) {
                profileInterface.showMessage("Please select existing location.");
                toProceed = false;
            } else if (TextUtils.isEmpty(profileDTO.getOperatorState())) {
                profileInterface.showMessage("Please select state.");
                toProceed = false;
            } else if (TextUtils.isEmpty(profileDTO.getOperatorDistrict())) {
                profileInterface.showMessage("Please select district.");
                toProceed = false;
            } else if (TextUtils.isEmpty(profileDTO.getOperatorPreferredLocations())) {
                profileInterface.showMessage("Please enter preferred locations");
                toProceed = false;
            } else {
                toProceed = true;
            }
        }

        if (!toProceed) {
            return;
        }

        generalDataSource.updateMultiplePropsName(profileDTO, postAddsDtos);
    }

    void updateMultipleProps(String imageUrl) {
        generalDataSource.updateImageInServer(imageUrl);
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input is invalid before the Android email pattern is tried.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public void getDynamicUserTypes() {
        generalDataSource.getPostAddsList(mContext);
    }

    public void getUserDetails(String jobId) {
        generalDataSource.getUserDetails(mContext, jobId);
    }
}
