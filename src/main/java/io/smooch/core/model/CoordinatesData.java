/*
 * Serializable latitude and longitude pair; the lng field is reached through getLong and setLong.
 */
package io.smooch.core.model;

import java.io.Serializable;

public class CoordinatesData implements Serializable {

    /**
     * Boxed, so unset coordinates read as null.
     */
    private Double lat;
    private Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLong() {
        return lng;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLong(Double lng) {
        this.lng = lng;
    }
}
