/*
 * Extends Conf with one TupBool lock flag, reachable through its accessors or directly as a public
 * field.
 */
package object;

import telravia.common.TupBool;

public class ConfLockState extends Conf {

    public TupBool getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(TupBool isLocked) {
        this.isLocked = isLocked;
    }

    public TupBool isLocked;
}
