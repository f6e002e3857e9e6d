/*
 * Carries a latitude and longitude pair inside a CoordinatesData; getData hands core code the
 * wrapped object itself.
 */
package io.smooch.core;

import io.smooch.core.model.CoordinatesData;

import java.io.Serializable;

public class Coordinates implements Serializable {

    private CoordinatesData data;

    Coordinates(CoordinatesData data) {
        this.data = data;
    }

    /**
     * Builds a new CoordinatesData, so public callers never share one with other instances.
     */
    public Coordinates(Double lat, Double lng) {
        data = new CoordinatesData();
        data.setLat(lat);
        data.setLong(lng);
    }

    CoordinatesData getData() {
        return data;
    }

    public Double getLat() {
        return data.getLat();
    }

    public Double getLong() {
        return data.getLong();
    }
}
