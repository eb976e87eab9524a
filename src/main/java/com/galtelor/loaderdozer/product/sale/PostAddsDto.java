package com.galtelor.loaderdozer.product.sale;

/**
 * One ProductCategories record: a drawer row, a post-an-ad tile or a profile user type. Strings
 * start as "" so the display name can be trimmed without a null check.
 */
public class PostAddsDto {

    private int id;
    private String itemCode = "";
    private String jobTypeName = "";
    private String name = "";
    private String displayName = "";
    private String description = "";
    private String image_URL = "";
    private boolean menu;
    private boolean postList;

    /**
     * Whether the user holds this type; set and read by the profile screen and its adapter.
     */
    public boolean isChecked;
    /**
     * Profile property that the type maps to, for example "Seller".
     */
    public String updateKey;

    public void setId(int id) {
        this.id = id;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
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

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage_URL() {
        return image_URL;
    }

    public void setImage_URL(String image_URL) {
        this.image_URL = image_URL;
    }

    public void setMenu(boolean menu) {
        this.menu = menu;
    }

    public boolean isPostList() {
        return postList;
    }

    public void setPostList(boolean postList) {
        this.postList = postList;
    }
}
