package io.smooch.core;

import io.smooch.core.model.IntegrationData;

import java.io.Serializable;

/**
 * Exposes the type of a wrapped IntegrationData; only package code can construct one.
 */
public class Integration implements Serializable {

    private IntegrationData data;

    Integration(IntegrationData data) {
        this.data = data;
    }

    public String getType() {
        return data.getType();
    }
}
