package com.galtelor.loaderdozer.serviceForm;

/**
 * One option of a "q:" selection field: key is the shown entry ("Name(id)" or
 * "parentId~Name(id)"), value the code that is stored when the option is picked.
 */
public class MyMap {

    private String key;
    private String value;

    public MyMap(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
