// Replacement for the maker's appbase library.
package com.zalveno.appbase.prj.bmtv.model;

import com.zalveno.appbase.IModel;

public class ModelBase implements IModel {
    private int errorCode;

    public int getErrorCode() { return errorCode; }
}
