/*
 * A Parcelable holder for the string fields of one enquiry record, filled through setters by
 * EnquiryDataSource. writeToParcel and the Parcel constructor read and write the same 15 strings
 * in the same order. That is how the object survives being passed as an Intent extra and rebuilt
 * through CREATOR. To add a field, put it at the same position in both methods, or every later
 * field will be read into the wrong member.
 */
package com.galtelor.loaderdozer.enquiry.tab;

import android.os.Parcel;
import android.os.Parcelable;

public class EnquiryDto implements Parcelable {

    private String id;
    private String ItemCode;
    private String createdOn;
    private String createdByFullName;
    private String Name;
    private String Phone;
    private String Categories;
    private String Brand;
    private String Model;
    private String Type;
    private String Location;
    private String Message;
    /**
     * Holds the whole source JSON record as text.
     */
    private String jsonObj;
    /**
     * EnquiryDataSource never sets this field, so records parsed there carry null here.
     */
    private String profileImage;

    /**
     * The read order must match writeToParcel exactly; readString gives back null for fields that
     * were written as null.
     */
    protected EnquiryDto(Parcel in) {
        id = in.readString();
        ItemCode = in.readString();
        createdOn = in.readString();
        createdByFullName = in.readString();
        Name = in.readString();
        Phone = in.readString();
        Categories = in.readString();
        Brand = in.readString();
        Model = in.readString();
        Type = in.readString();
        Location = in.readString();
        Message = in.readString();
        jsonObj = in.readString();
        profileImage = in.readString();
        // Read last because it is written last, even though the field is declared near the end of
        // the class rather than in this order.
        createdById = in.readString();
    }

    /**
     * The Parcelable framework uses this to rebuild the object, for example when
     * NewEnquiryActivity reads the "enquiryObj" extra.
     */
    public static final Creator<EnquiryDto> CREATOR = new Creator<EnquiryDto>() {
        @Override
        public EnquiryDto createFromParcel(Parcel in) {
            return new EnquiryDto(in);
        }

        @Override
        public EnquiryDto[] newArray(int size) {
            // Returns an array of the requested length in which every slot is null.
            return new EnquiryDto[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCreatedByFullName() {
        return createdByFullName;
    }

    public void setCreatedByFullName(String createdByFullName) {
        this.createdByFullName = createdByFullName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getCategories() {
        return Categories;
    }

    public void setCategories(String categories) {
        Categories = categories;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getJsonObj() {
        return jsonObj;
    }

    public void setJsonObj(String jsonObj) {
        this.jsonObj = jsonObj;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(ItemCode);
        parcel.writeString(createdOn);
        parcel.writeString(createdByFullName);
        parcel.writeString(Name);
        parcel.writeString(Phone);
        parcel.writeString(Categories);
        parcel.writeString(Brand);
        parcel.writeString(Model);
        parcel.writeString(Type);
        parcel.writeString(Location);
        parcel.writeString(Message);
        parcel.writeString(jsonObj);
        parcel.writeString(profileImage);
        parcel.writeString(createdById);
    }

    /**
     * Used by EnquiryDataSource, which then fills the fields through the setters; every field is
     * null until it is set.
     */
    public EnquiryDto() {
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    /**
     * Written last in the parcel, after profileImage.
     */
    private String createdById;

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public String getCreatedById() {
        return createdById;
    }
}
