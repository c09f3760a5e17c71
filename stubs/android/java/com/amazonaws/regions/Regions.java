package com.amazonaws.regions;

/** Stand-in for the AWS Android SDK (not served by a registry): the regions the code names. */
public enum Regions {
    EU_WEST_1("eu-west-1");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
