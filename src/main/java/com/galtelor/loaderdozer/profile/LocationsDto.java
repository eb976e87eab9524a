package com.galtelor.loaderdozer.profile;

/**
 * A location, state or district from /CustomAPIs/getLocations. Capital is filled for states;
 * Locations for states and districts; States for districts.
 */
public class LocationsDto {

    private int id;
    private String name;
    private String capital;
    private String locations;
    private String states;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public void setLocations(String locations) {
        this.locations = locations;
    }

    public void setStates(String states) {
        this.states = states;
    }
}
