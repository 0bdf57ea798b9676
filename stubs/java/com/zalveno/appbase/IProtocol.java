// Replacement for the maker's appbase library.
package com.zalveno.appbase;

public interface IProtocol {
    IModel getData();
}
