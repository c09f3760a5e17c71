/*
 * Holds one magic entry: an ID, a magic value kept as text and a for_days string, with
 * getMagicFloat giving the value as a number.
 */
package com.talnotro.sugarcity.model.user;

public class UserMagic {
    private Long ID;
    private String magic_value;
    private String for_days;

    public UserMagic() {
    }

    public UserMagic(Long ID, String magic_value, String for_days) {
        this.ID = ID;
        this.magic_value = magic_value;
        this.for_days = for_days;
    }

    public String getFor_days() {
        return this.for_days;
    }

    public Long getID() {
        return this.ID;
    }

    /**
     * Parses the text on every call; a non-numeric value throws NumberFormatException and a null
     * one throws NullPointerException.
     */
    public float getMagicFloat() {
        return Float.parseFloat(this.magic_value);
    }

    public String getMagic_value() {
        return this.magic_value;
    }

    public void setFor_days(String for_days) {
        this.for_days = for_days;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public void setMagic_value(String magic_value) {
        this.magic_value = magic_value;
    }
}
