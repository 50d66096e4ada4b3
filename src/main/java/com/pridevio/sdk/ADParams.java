/*
 * Holds one optional ad placement id for a rewarded video request.
 */
package com.pridevio.sdk;

/**
 * A rewarded video ad to show: the game's ad placement.
 */
public class ADParams {
    private String placementId;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
