/*
 * Holds one user's profile and lets it travel between Android components as a Parcelable. The
 * profile covers name and contact details, operator, service and supplier details, address data,
 * an image value and seven role flags. writeToParcel flattens the fields in a fixed order, and the
 * private Parcel constructor, reached only through CREATOR, reads them back in that same order, so
 * the two lists form one layout. Most string fields start as empty text, so their getters return
 * non-null values on a new object, while jsonObj and the five operator fields declared last start
 * as null. Callers fill the object through its setters, some of which are package-private.
 */
package com.galtelor.loaderdozer.profile;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileDTO implements Parcelable {
    private String name = "", firstName = "", lastName = "", Email = "", gender = "", mobileNo = "";
    private String operatorTypeOfEquipmentHandled = "", operatorLicenceNumber = "", operatorIDProof = "", operatorPreferredLocations = "";
    private String operatorYearsOfExperienceOperator = "", operatorWorkStatus = "";
    private String serviceTypeOfEquipmentHandled = "", servicePreferredLocations = "";
    private String serviceYearsOfExperience = "";
    private String supplierCategory = "", supplierType = "", supplierBrand = "", supplierModel = "";
    private String AddressProof = "", address = "", image = "";
    /**
     * Independent role flags: nothing here stops one profile from being operator, supplier and
     * buyer at once. Each travels in the parcel as a single byte.
     */
    private boolean isOperator = false, isSparePart = false, isSupplier = false, isService = false, isBuyer = false, isRenter = false, isSell = false;
    /**
     * Kept only in memory: writeToParcel does not write it, so an object rebuilt through CREATOR
     * has it null.
     */
    private String jsonObj;
    /**
     * These five start as null, unlike the fields above, and their getters can return null on a
     * fresh object.
     */
    private String operatorAadhaarNo;
    private String operatorMobileNo;
    private String operatorExistingLocation;
    private String operatorState;
    private String operatorDistrict;


    /**
     * Leaves every field at its declared default; callers then fill the object through setters.
     */
    public ProfileDTO() {
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them: 22 strings, then seven flag
     * bytes, then five more strings. Adding, removing or reordering a field here without the same
     * change in writeToParcel shifts every later read onto the wrong value.
     */
    private ProfileDTO(Parcel in) {
        name = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        Email = in.readString();
        gender = in.readString();
        mobileNo = in.readString();
        operatorTypeOfEquipmentHandled = in.readString();
        operatorLicenceNumber = in.readString();
        operatorIDProof = in.readString();
        operatorPreferredLocations = in.readString();
        operatorYearsOfExperienceOperator = in.readString();
        operatorWorkStatus = in.readString();
        serviceTypeOfEquipmentHandled = in.readString();
        servicePreferredLocations = in.readString();
        serviceYearsOfExperience = in.readString();
        supplierCategory = in.readString();
        supplierType = in.readString();
        supplierBrand = in.readString();
        supplierModel = in.readString();
        AddressProof = in.readString();
        address = in.readString();
        image = in.readString();
        // Any non-zero byte reads as true. Example: a profile with only isOperator and isBuyer set
        // is written as bytes 1,0,0,0,1,0,0 and comes back with just those two flags true.
        isOperator = in.readByte() != 0;
        isSparePart = in.readByte() != 0;
        isSupplier = in.readByte() != 0;
        isService = in.readByte() != 0;
        isBuyer = in.readByte() != 0;
        isRenter = in.readByte() != 0;
        isSell = in.readByte() != 0;
        // Read after the seven flag bytes because writeToParcel writes these strings last.
        operatorAadhaarNo = in.readString();
        operatorMobileNo = in.readString();
        operatorExistingLocation = in.readString();
        operatorState = in.readString();
        operatorDistrict = in.readString();
    }

    /**
     * The framework uses this to rebuild a ProfileDTO from a Parcel, for example when a Bundle
     * holding one is unpacked.
     */
    public static final Creator<ProfileDTO> CREATOR = new Creator<ProfileDTO>() {
        @Override
        public ProfileDTO createFromParcel(Parcel in) {
            return new ProfileDTO(in);
        }

        @Override
        public ProfileDTO[] newArray(int size) {
            // Gives a typed array of the requested size with every slot null, for when the
            // framework needs an array of this type.
            return new ProfileDTO[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Getter and setter use the capitalised field Email; setEmail can assign it without this.
     * because its lower-case parameter does not hide the field.
     */
    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Package-private, like several setters below, so only classes in this package can use it.
     */
    String getMobileNo() {
        return mobileNo;
    }

    void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getOperatorTypeOfEquipmentHandled() {
        return operatorTypeOfEquipmentHandled;
    }

    public void setOperatorTypeOfEquipmentHandled(String operatorTypeOfEquipmentHandled) {
        this.operatorTypeOfEquipmentHandled = operatorTypeOfEquipmentHandled;
    }

    public String getOperatorLicenceNumber() {
        return operatorLicenceNumber;
    }

    /**
     * Package-private: code outside this package can read the licence number but cannot change it.
     */
    void setOperatorLicenceNumber(String operatorLicenceNumber) {
        this.operatorLicenceNumber = operatorLicenceNumber;
    }

    public String getOperatorIDProof() {
        return operatorIDProof;
    }

    public void setOperatorIDProof(String operatorIDProof) {
        this.operatorIDProof = operatorIDProof;
    }

    public String getOperatorPreferredLocations() {
        return operatorPreferredLocations;
    }

    public void setOperatorPreferredLocations(String operatorPreferredLocations) {
        this.operatorPreferredLocations = operatorPreferredLocations;
    }

    public String getOperatorYearsOfExperienceOperator() {
        return operatorYearsOfExperienceOperator;
    }

    public void setOperatorYearsOfExperienceOperator(String operatorYearsOfExperienceOperator) {
        this.operatorYearsOfExperienceOperator = operatorYearsOfExperienceOperator;
    }

    public String getOperatorWorkStatus() {
        return operatorWorkStatus;
    }

    public void setOperatorWorkStatus(String operatorWorkStatus) {
        this.operatorWorkStatus = operatorWorkStatus;
    }

    public String getServiceTypeOfEquipmentHandled() {
        return serviceTypeOfEquipmentHandled;
    }

    public void setServiceTypeOfEquipmentHandled(String serviceTypeOfEquipmentHandled) {
        this.serviceTypeOfEquipmentHandled = serviceTypeOfEquipmentHandled;
    }

    public String getServicePreferredLocations() {
        return servicePreferredLocations;
    }

    public void setServicePreferredLocations(String servicePreferredLocations) {
        this.servicePreferredLocations = servicePreferredLocations;
    }

    public String getServiceYearsOfExperience() {
        return serviceYearsOfExperience;
    }

    public void setServiceYearsOfExperience(String serviceYearsOfExperience) {
        this.serviceYearsOfExperience = serviceYearsOfExperience;
    }

    public String getSupplierCategory() {
        return supplierCategory;
    }

    public void setSupplierCategory(String supplierCategory) {
        this.supplierCategory = supplierCategory;
    }

    public String getSupplierType() {
        return supplierType;
    }

    void setSupplierType(String supplierType) {
        this.supplierType = supplierType;
    }

    public String getSupplierBrand() {
        return supplierBrand;
    }

    void setSupplierBrand(String supplierBrand) {
        this.supplierBrand = supplierBrand;
    }

    public String getSupplierModel() {
        return supplierModel;
    }

    void setSupplierModel(String supplierModel) {
        this.supplierModel = supplierModel;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isOperator() {
        return isOperator;
    }

    public void setOperator(boolean operator) {
        isOperator = operator;
    }

    public boolean isSupplier() {
        return isSupplier;
    }

    public void setSupplier(boolean supplier) {
        isSupplier = supplier;
    }

    public boolean isService() {
        return isService;
    }

    public void setService(boolean service) {
        isService = service;
    }

    public boolean isBuyer() {
        return isBuyer;
    }

    public void setBuyer(boolean buyer) {
        isBuyer = buyer;
    }



    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them, and jsonObj is left out.
     * Position alone tells the reader which value is which, so this list and the constructor must
     * change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(Email);
        dest.writeString(gender);
        dest.writeString(mobileNo);
        dest.writeString(operatorTypeOfEquipmentHandled);
        dest.writeString(operatorLicenceNumber);
        dest.writeString(operatorIDProof);
        dest.writeString(operatorPreferredLocations);
        dest.writeString(operatorYearsOfExperienceOperator);
        dest.writeString(operatorWorkStatus);
        dest.writeString(serviceTypeOfEquipmentHandled);
        dest.writeString(servicePreferredLocations);
        dest.writeString(serviceYearsOfExperience);
        dest.writeString(supplierCategory);
        dest.writeString(supplierType);
        dest.writeString(supplierBrand);
        dest.writeString(supplierModel);
        dest.writeString(AddressProof);
        dest.writeString(address);
        dest.writeString(image);
        // Flag order must match the reads in the constructor: operator, spare part, supplier,
        // service, buyer, renter, sell, each as 1 for true or 0 for false.
        dest.writeByte((byte) (isOperator ? 1 : 0));
        dest.writeByte((byte) (isSparePart ? 1 : 0));
        dest.writeByte((byte) (isSupplier ? 1 : 0));
        dest.writeByte((byte) (isService ? 1 : 0));
        dest.writeByte((byte) (isBuyer ? 1 : 0));
        dest.writeByte((byte) (isRenter ? 1 : 0));
        dest.writeByte((byte) (isSell ? 1 : 0));
        dest.writeString(operatorAadhaarNo);
        dest.writeString(operatorMobileNo);
        dest.writeString(operatorExistingLocation);
        dest.writeString(operatorState);
        dest.writeString(operatorDistrict);
    }

    public String getAddressProof() {
        return AddressProof;
    }

    public void setAddressProof(String addressProof) {
        AddressProof = addressProof;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isRenter() {
        return isRenter;
    }

    public void setRenter(boolean renter) {
        isRenter = renter;
    }

    public boolean isSell() {
        return isSell;
    }

    public void setSell(boolean sell) {
        isSell = sell;
    }

    /**
     * This getter and the four operator getters below can return null, because their fields have
     * no initial value.
     */
    public String getOperatorAadhaarNo() {
        return operatorAadhaarNo;
    }

    public void setOperatorAadhaarNo(String operatorAadhaarNo) {
        this.operatorAadhaarNo = operatorAadhaarNo;
    }

    public String getOperatorMobileNo() {
        return operatorMobileNo;
    }

    public void setOperatorMobileNo(String operatorMobileNo) {
        this.operatorMobileNo = operatorMobileNo;
    }

    public String getOperatorExistingLocation() {
        return operatorExistingLocation;
    }

    public void setOperatorExistingLocation(String operatorExistingLocation) {
        this.operatorExistingLocation = operatorExistingLocation;
    }

    public String getOperatorState() {
        return operatorState;
    }

    public void setOperatorState(String operatorState) {
        this.operatorState = operatorState;
    }

    public String getOperatorDistrict() {
        return operatorDistrict;
    }

    public void setOperatorDistrict(String operatorDistrict) {
        this.operatorDistrict = operatorDistrict;
    }

    public void setJsonObj(String jsonObject) {
        this.jsonObj = jsonObject;
    }

    public String getJsonObj() {
        return jsonObj;
    }

    public boolean isSparePart() {
        return isSparePart;
    }

    public void setSparePart(boolean sparePart) {
        isSparePart = sparePart;
    }
}
