package com.bratetia.yst.webcontainer.bridge;

/**
 * An error a bridge call answers with: its code and message.
 */
public class BridgeError {

    public int code;

    public String message;
}
