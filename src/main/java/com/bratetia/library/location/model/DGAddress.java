/*
 * A plain address holder with public fields, filled through a fluent Builder that writes directly
 * into a single target instance.
 */
package com.bratetia.library.location.model;

/**
 * Address of a fix. Built with {@link Builder}; fields not given stay null.
 */
public class DGAddress {
    public String country;
    public String countryCode;
    public String province;
    public String city;
    public String cityCode;
    public String address;

    public static class Builder {
        /**
         * build returns this same object, not a copy. Setter calls made after build still change
         * the returned address, and two build calls return the same instance.
         */
        private final DGAddress target = new DGAddress();

        public Builder country(String country) {
            target.country = country;
            return this;
        }

        public Builder countryCode(String countryCode) {
            target.countryCode = countryCode;
            return this;
        }

        public Builder province(String province) {
            target.province = province;
            return this;
        }

        public Builder city(String city) {
            target.city = city;
            return this;
        }

        public Builder cityCode(String cityCode) {
            target.cityCode = cityCode;
            return this;
        }

        public DGAddress build() {
            return target;
        }
    }

    @Override
    public String toString() {
        // Prints only country, province, city and address, in that order, separated by commas.
        return "DGAddress{" + country + "," + province + "," + city + "," + address + "}";
    }
}
