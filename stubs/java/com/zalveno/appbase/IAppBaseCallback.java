// Replacement for the maker's appbase library, written from this app's calls.
package com.zalveno.appbase;

public interface IAppBaseCallback {
    void onSuccess(IProtocol protocol);

    void onError(IProtocol protocol);

    void onNetworkError(IProtocol protocol);
}
