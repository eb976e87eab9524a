package com.galtelor.loaderdozer.product.sale;

/**
 * One of the user's own posts as listed under My Ads. jsonObj keeps the whole record so the edit
 * screen can be filled from it.
 */
public class SalePostDTO {

    private int id;
    private String itemCode;
    private String name;
    private String imageURL;
    private String jsonObj;

    public void setId(int id) {
        this.id = id;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getJsonObj() {
        return jsonObj;
    }

    public void setJsonObj(String jsonObj) {
        this.jsonObj = jsonObj;
    }
}
