package com.amazonaws.regions;

/** Stand-in for the AWS Android SDK (not served by a registry): a region, naming the service host. */
public class Region {
    private final String name;

    private Region(String name) {
        this.name = name;
    }

    public static Region getRegion(Regions region) {
        return new Region(region.getName());
    }

    public String getName() {
        return name;
    }
}
