// Replacement for the maker's appbase library.
package com.zalveno.appbase;

public interface IAppBaseCallback {
    void onSuccess(IProtocol protocol);

    void onError(IProtocol protocol);

    void onNetworkError(IProtocol protocol);
}
