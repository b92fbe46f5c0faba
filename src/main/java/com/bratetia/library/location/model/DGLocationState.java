/*
 * Integer status constants: OK is 0 and ERROR is 1.
 */
package com.bratetia.library.location.model;

public interface DGLocationState {
    int ERROR = 1;
    int OK = 0;
}
