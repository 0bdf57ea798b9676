// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.model;

public class GetAddressQrCodeData extends ModelBase {
    private String path;
    private String token;

    public String getPath() { return path; }
    public String getToken() { return token; }
}
