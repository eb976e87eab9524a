/*
 * Holds one product record as mutable fields and passes it between Android components as a
 * Parcelable. writeToParcel flattens two ints and thirty-one strings in the order the fields are
 * declared. The protected Parcel constructor, called from CREATOR, reads them back in that same
 * order, so those two sequences are the whole contract for the parcel format. Prices, quantities,
 * dates and years are all stored as text, so nothing here parses, compares or validates them.
 * Accessors just get or set one field.
 */
package com.galtelor.loaderdozer.dtos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field except id and createdById is a String, so a missing value is null rather than a
 * default number.
 */
public class ProductDto implements Parcelable {

    private int id;
    private String itemCode;
    private String createdOn;
    private int createdById;

    /**
     * createdByName is parcelled fifth, between createdById and jobTypeName, although its
     * accessors sit near the end of the class.
     */
    private String createdByName;

    private String jobTypeName;

    private String productName;
    private String imageUrl;
    private String currentJobStatus;
    private String description;
    /**
     * mrp and quantity are strings, so any arithmetic on them needs the caller to parse them and
     * to handle null or non-numeric text.
     */
    private String mrp;
    private String quantity;

    /**
     * caetegory holds plain text, not a CategoryDto reference, and is parcelled right after
     * quantity.
     */
    private String caetegory;
    private String brand;
    private String type;
    private String model;
    private String location;
    private String mfgYear;
    private String equipment;
    /**
     * priceWithFuel, priceWithoutFuel and fuelType are independent strings; nothing here ties
     * which price applies to which fuelType.
     */
    private String priceWithFuel;
    private String priceWithoutFuel;
    private String fuelType;


    private String equipmentFor;
    /**
     * engagedEndDate, startDate and endDate are unparsed strings, so their format, and whether
     * start comes before end, are not checked here.
     */
    private String engagedEndDate;
    private String emi;
    private String dispatchIn;
    private String serviceLocations;



    /**
     * pricePerDay and pricePerWeek are parcelled right after serviceLocations, while pricePerMonth
     * comes later, after endDate, so the three rates are not adjacent in the stream.
     */
    private String pricePerDay;
    private String pricePerWeek;

    private String startDate;
    private String endDate;


    private String pricePerMonth;
    /**
     * jsonObj is the last value written and read; this class keeps it as a plain string and never
     * parses it.
     */
    private String jsonObj;


    /**
     * Leaves both ints at 0 and all strings null; fields are then filled through the setters.
     */
    public ProductDto(){

    }

    /**
     * Each read must match the write at the same position. For example, moving pricePerMonth
     * before startDate in this constructor only would put the written startDate text into
     * pricePerMonth, endDate into startDate and pricePerMonth into endDate, while jsonObj would
     * still be correct.
     */
    protected ProductDto(Parcel in) {
        id = in.readInt();
        itemCode = in.readString();
        createdOn = in.readString();
        createdById = in.readInt();
        createdByName = in.readString();
        jobTypeName = in.readString();
        productName = in.readString();
        imageUrl = in.readString();
        currentJobStatus = in.readString();
        description = in.readString();
        mrp = in.readString();
        quantity = in.readString();
        caetegory = in.readString();
        brand = in.readString();
        type = in.readString();
        model = in.readString();
        location = in.readString();
        mfgYear = in.readString();
        equipment = in.readString();
        priceWithFuel = in.readString();
        priceWithoutFuel = in.readString();
        fuelType = in.readString();
        equipmentFor = in.readString();
        engagedEndDate = in.readString();
        emi = in.readString();
        dispatchIn = in.readString();
        serviceLocations = in.readString();
        pricePerDay = in.readString();
        pricePerWeek = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        pricePerMonth = in.readString();
        jsonObj = in.readString();
    }

    public String getPricePerDay() {
        return pricePerDay;
    }

    public void setPricePerDay(String pricePerDay) {
        this.pricePerDay = pricePerDay;
    }

    public String getPricePerWeek() {
        return pricePerWeek;
    }

    public void setPricePerWeek(String pricePerWeek) {
        this.pricePerWeek = pricePerWeek;
    }



    /**
     * Returns the stored text as is; no monthly rate is derived from pricePerDay or pricePerWeek.
     */
    public String getPricePerMonth() {
        return pricePerMonth;
    }

    public void setPricePerMonth(String pricePerMonth) {
        this.pricePerMonth = pricePerMonth;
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

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getCaetegory() {
        return caetegory;
    }

    public void setCaetegory(String caetegory) {
        this.caetegory = caetegory;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMfgYear() {
        return mfgYear;
    }

    public void setMfgYear(String mfgYear) {
        this.mfgYear = mfgYear;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getPriceWithFuel() {
        return priceWithFuel;
    }

    public void setPriceWithFuel(String priceWithFuel) {
        this.priceWithFuel = priceWithFuel;
    }

    public String getPriceWithoutFuel() {
        return priceWithoutFuel;
    }

    public void setPriceWithoutFuel(String priceWithoutFuel) {
        this.priceWithoutFuel = priceWithoutFuel;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public String getEquipmentFor() {
        return equipmentFor;
    }

    public void setEquipmentFor(String equipmentFor) {
        this.equipmentFor = equipmentFor;
    }

    public String getEngagedEndDate() {
        return engagedEndDate;
    }

    public void setEngagedEndDate(String engagedEndDate) {
        this.engagedEndDate = engagedEndDate;
    }

    public String getEmi() {
        return emi;
    }

    public void setEmi(String emi) {
        this.emi = emi;
    }

    public String getDispatchIn() {
        return dispatchIn;
    }

    public void setDispatchIn(String dispatchIn) {
        this.dispatchIn = dispatchIn;
    }

    public String getServiceLocations() {
        return serviceLocations;
    }

    public void setServiceLocations(String serviceLocations) {
        this.serviceLocations = serviceLocations;
    }



    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }


    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field exactly once, in declaration order; this list and the Parcel constructor
     * must be changed together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id and createdById use writeInt, so they cannot carry null; the other 31 values use
        // writeString, which keeps null as null.
        dest.writeInt(id);
        dest.writeString(itemCode);
        dest.writeString(createdOn);
        dest.writeInt(createdById);
        dest.writeString(createdByName);
        dest.writeString(jobTypeName);
        dest.writeString(productName);
        dest.writeString(imageUrl);
        dest.writeString(currentJobStatus);
        dest.writeString(description);
        dest.writeString(mrp);
        dest.writeString(quantity);
        dest.writeString(caetegory);
        dest.writeString(brand);
        dest.writeString(type);
        dest.writeString(model);
        dest.writeString(location);
        dest.writeString(mfgYear);
        dest.writeString(equipment);
        dest.writeString(priceWithFuel);
        dest.writeString(priceWithoutFuel);
        dest.writeString(fuelType);
        dest.writeString(equipmentFor);
        dest.writeString(engagedEndDate);
        dest.writeString(emi);
        dest.writeString(dispatchIn);
        dest.writeString(serviceLocations);
        dest.writeString(pricePerDay);
        dest.writeString(pricePerWeek);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(pricePerMonth);
        dest.writeString(jsonObj);
    }

    /**
     * Android's Parcelable mechanism requires this public static CREATOR field. createFromParcel
     * delegates to the protected constructor, and newArray returns an array of nulls.
     */
    public static final Creator<ProductDto> CREATOR = new Creator<ProductDto>() {
        @Override
        public ProductDto createFromParcel(Parcel in) {
            return new ProductDto(in);
        }

        @Override
        public ProductDto[] newArray(int size) {
            return new ProductDto[size];
        }
    };

    /**
     * The createdByName and jsonObj accessors come after CREATOR but work like the others, with no
     * checks.
     */
    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public String getJsonObj() {
        return jsonObj;
    }

    public void setJsonObj(String jsonObj) {
        this.jsonObj = jsonObj;
    }
}
