/*
 * Generic store contract mapping string keys to values of type T.
 */
package com.bratetia.library.location.model;

public interface IStore<T> {

    T get(String key);

    void put(String key, T holder);

    void remove(String key);

}
