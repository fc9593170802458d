/*
 * Holds a logo, a car_type and a plate number kept in two fields, plate_number_prefix and
 * plate_number, with plain accessors.
 */
package com.quadalio.zongheng.entity.my;

public class MyCarInfoEntity {
    private String logo;
    private String car_type;
    private String plate_number_prefix;
    private String plate_number;

    public String getPlate_number_prefix() {
        return plate_number_prefix;
    }

    public void setPlate_number_prefix(String plate_number_prefix) {
        this.plate_number_prefix = plate_number_prefix;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Only car_type gets the "" fallback. Logo and both plate fields may come back null, and
     * joining the prefix and number with + would then produce the text "null", so check them
     * first.
     */
    public String getCar_type() {
        return car_type!=null?car_type:"";
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }
}
