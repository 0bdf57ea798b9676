// Replacement for the maker's appbase library, written from this app's calls.
package com.zalveno.appbase;

public interface IModel {
}
