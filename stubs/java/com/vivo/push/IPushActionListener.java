/* Stand-in for the vivo push SDK: answer of a push switch. Called members only. */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
