/*
 * Extends Conf with one TupBool mute flag, reachable through its accessors or directly as a public
 * field.
 */
package object;

import telravia.common.TupBool;

public class ConfMuteState extends Conf {

    public TupBool getIsMuted() {
        return isMuted;
    }

    public void setIsMuted(TupBool isMuted) {
        this.isMuted = isMuted;
    }

    public TupBool isMuted;
}
