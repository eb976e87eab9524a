package com.galtelor.loaderdozer.serviceForm;

import java.util.ArrayList;

/**
 * One field of a server-defined form. Strings are never null: a missing value is "".
 * mandatory and multiselect hold "true" or "false".
 */
public class ServiceFieldsDto {

    private String name = "";
    private String type = "";
    private String mandatory = "false";
    private String multiselect = "false";
    /**
     * "A|B|C" for plain options, or text containing "q:" when the options come from
     * allowedValuesResults. Read directly by the form screens as well as through the getter.
     */
    public String allowedValues = "";
    private ArrayList<MyMap> allowedValuesResults = new ArrayList<>();
    /**
     * Name of the field whose options depend on this field's choice, or "".
     */
    private String dependentFields = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    public String getMandatory() {
        return mandatory;
    }

    public void setMandatory(String mandatory) {
        this.mandatory = mandatory == null ? "false" : mandatory;
    }

    public String getMultiselect() {
        return multiselect;
    }

    public void setMultiselect(String multiselect) {
        this.multiselect = multiselect == null ? "false" : multiselect;
    }

    public String getAllowedValues() {
        return allowedValues;
    }

    public void setAllowedValues(String allowedValues) {
        this.allowedValues = allowedValues == null ? "" : allowedValues;
    }

    public ArrayList<MyMap> getAllowedValuesResults() {
        return allowedValuesResults;
    }

    public void setAllowedValuesResults(ArrayList<MyMap> allowedValuesResults) {
        this.allowedValuesResults = allowedValuesResults;
    }

    public String getDependentFields() {
        return dependentFields;
    }

    public void setDependentFields(String dependentFields) {
        this.dependentFields = dependentFields == null ? "" : dependentFields;
    }
}
