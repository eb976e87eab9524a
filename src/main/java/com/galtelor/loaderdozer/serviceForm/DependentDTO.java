package com.galtelor.loaderdozer.serviceForm;

import android.widget.TextView;

import java.util.ArrayList;

/**
 * State of one "q:" selection field on the form: its options, the id picked so far, and the name
 * of the field that depends on it.
 */
public class DependentDTO {

    private String dependentName;
    private String tagName;
    private ArrayList<String> keyArray;
    private ArrayList<String> valueArray;
    private String selectedId;
    private TextView textView;

    public String getDependentName() {
        return dependentName;
    }

    public void setDependentName(String dependentName) {
        this.dependentName = dependentName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public ArrayList<String> getKeyArray() {
        return keyArray;
    }

    public void setKeyArray(ArrayList<String> keyArray) {
        this.keyArray = keyArray;
    }

    public ArrayList<String> getValueArray() {
        return valueArray;
    }

    public void setValueArray(ArrayList<String> valueArray) {
        this.valueArray = valueArray;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
