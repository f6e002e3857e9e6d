/*
 * Serializable holder of one type string, readable only.
 */
package io.smooch.core.model;

import java.io.Serializable;

public class IntegrationData implements Serializable {

    private String type;

    public String getType() {
        return type;
    }
}
