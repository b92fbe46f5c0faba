/*
 * A single private field with no accessors; only toString exposes it.
 */
package com.huawei.ecterminalsdk.base;

/**
 * The terminal's local display name.
 */
public class TsdkTerminalLocalName
{
    private String terminalLocalName;

    public String toString()
    {
        return "TsdkTerminalLocalName{terminalLocalName=" + terminalLocalName + '}';
    }
}
