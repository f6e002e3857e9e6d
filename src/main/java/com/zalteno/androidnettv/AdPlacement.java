/*
 * Holds one ad placement: a name, a placement id string and three integer codes for provider, type
 * and status. It can be filled by setters, by the five-argument constructor or from a JSON object.
 * InterstitialManager uses the first placement of LiveNetTV.adPlacements for AdMob and skips
 * loading when its status is 0.
 */
package com.zalteno.androidnettv;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPlacement {
    private String name;
    private String placementId;

    private int provider;
    private int type;
    private int status;

    public AdPlacement() {

    }


    /**
     * Reads the keys name, placement_id, provider, type and status. If any key is missing or
     * cannot be converted, getString or getInt throws JSONException, so the constructor fails
     * instead of returning a partly filled object.
     */
    public AdPlacement(JSONObject object) throws JSONException {
        setName(object.getString("name"));
        setPlacementId(object.getString("placement_id"));
        setProvider(object.getInt("provider"));
        setType(object.getInt("type"));
        setStatus(object.getInt("status"));
    }

    public AdPlacement(String name, String placementId, int provider, int type, int status) {
        this.name = name;
        this.placementId = placementId;
        this.provider = provider;
        this.type = type;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
