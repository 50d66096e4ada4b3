// Stand-in for the HMS GRS (global route service) client (not served by any registry).
package com.huawei.hms.framework.network.grs;

public class GrsBaseInfo {
    private String regCountry;

    private String serCountry;

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }
}
