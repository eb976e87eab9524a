/*
 * Holds one category record as mutable fields and passes it between Android components as a
 * Parcelable. writeToParcel flattens two ints and ten strings in declaration order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The two methods share
 * no state other than that sequence, so the two lists must stay identical. Accessors only get or
 * set a field, with no validation, so null or any text stays as given.
 */
package com.galtelor.loaderdozer.dtos;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryDto implements Parcelable {


    /**
     * id and createdById are the only int fields; they go through readInt and writeInt, so when
     * unset they hold 0 rather than null.
     */
    private int id;
    private String itemCode;
    private String createdOn;
    private int createdById;
    private String jobTypeName;

    private String name;
    private String imageUrl;
    private String currentJobStatus;
    private String description;

    /**
     * These three strings are parcelled last, after description, so a new field can be appended
     * after typeDependency in both parcel methods without shifting the existing order.
     */
    private String brandDependency;
    private String modelDependency;
    private String typeDependency;

    /**
     * Leaves both ints at 0 and every string null; callers fill the object through the setters.
     */
    public CategoryDto(){
    }

    /**
     * Reads by position only. For example, if writeToParcel wrote an extra string right after id
     * but this constructor did not read it, itemCode would get that value, createdOn would get the
     * old itemCode, and every later field would shift by one.
     */
    public CategoryDto(Parcel in) {
        id = in.readInt();
        itemCode = in.readString();
        createdOn = in.readString();
        createdById = in.readInt();
        jobTypeName = in.readString();
        name = in.readString();
        imageUrl = in.readString();
        currentJobStatus = in.readString();
        description = in.readString();
        brandDependency = in.readString();
        modelDependency = in.readString();
        typeDependency = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public int getCreatedById() {
        return createdById;
    }

    public void setCreatedById(int createdById) {
        this.createdById = createdById;
    }

    public String getJobTypeName() {
        return jobTypeName;
    }

    public void setJobTypeName(String jobTypeName) {
        this.jobTypeName = jobTypeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCurrentJobStatus() {
        return currentJobStatus;
    }

    public void setCurrentJobStatus(String currentJobStatus) {
        this.currentJobStatus = currentJobStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }




    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString returns it, so null fields come back as
        // null.
        dest.writeInt(id);
        dest.writeString(itemCode);
        dest.writeString(createdOn);
        dest.writeInt(createdById);
        dest.writeString(jobTypeName);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(currentJobStatus);
        dest.writeString(description);
        dest.writeString(brandDependency);
        dest.writeString(modelDependency);
        dest.writeString(typeDependency);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances; newArray
     * returns an array of the requested size filled with nulls.
     */
    public static final Creator<CategoryDto> CREATOR = new Creator<CategoryDto>() {
        @Override
        public CategoryDto createFromParcel(Parcel in) {
            return new CategoryDto(in);
        }

        @Override
        public CategoryDto[] newArray(int size) {
            return new CategoryDto[size];
        }
    };

    public String getBrandDependency() {
        return brandDependency;
    }

    public void setBrandDependency(String brandDependency) {
        this.brandDependency = brandDependency;
    }

    public String getModelDependency() {
        return modelDependency;
    }

    public void setModelDependency(String modelDependency) {
        this.modelDependency = modelDependency;
    }

    public String getTypeDependency() {
        return typeDependency;
    }

    public void setTypeDependency(String typeDependency) {
        this.typeDependency = typeDependency;
    }
}
