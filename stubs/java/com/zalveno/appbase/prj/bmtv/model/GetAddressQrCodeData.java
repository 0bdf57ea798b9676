// Replacement for the maker's appbase library, written from this app's calls.
package com.zalveno.appbase.prj.bmtv.model;

public class GetAddressQrCodeData extends ModelBase {
    private String path;
    private String token;

    public String getPath() {
        return path;
    }

    public String getToken() {
        return token;
    }
}
