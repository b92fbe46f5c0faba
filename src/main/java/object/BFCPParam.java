/*
 * Holds three enum settings (transfer type, floor control and setup type), each starting at its
 * type's BUT constant until a setter or the three-argument constructor replaces it.
 */
package object;

import common.BFCPSetupType;
import common.FloorCtrl;
import common.TransferType;
import telravia.object.BaseObject;

public class BFCPParam extends BaseObject {
    private TransferType transType = TransferType.BUT;
    private FloorCtrl floorCtrl = FloorCtrl.BUT;
    /**
     * Unlike the other two fields, this one is public, so callers can change it without going
     * through setUiSetup.
     */
    public BFCPSetupType uiSetup = BFCPSetupType.BUT;

    public BFCPParam() {
    }

    public FloorCtrl getFloorCtrl() {
        return floorCtrl;
    }

    public TransferType getTransType() {
        return transType;
    }

    public BFCPSetupType getUiSetup() {
        return uiSetup;
    }

    public void setFloorCtrl(FloorCtrl floorCtrl) {
        this.floorCtrl = floorCtrl;
    }

    public void setTransType(TransferType transType) {
        this.transType = transType;
    }

    public void setUiSetup(BFCPSetupType uiSetup) {
        this.uiSetup = uiSetup;
    }

    /**
     * Overwrites all three defaults; a null argument is stored as null, so its getter then returns
     * null instead of BUT.
     */
    public BFCPParam(TransferType transtype, FloorCtrl floorCtrl, BFCPSetupType uiSetup) {
        this.transType = transtype;
        this.floorCtrl = floorCtrl;
        this.uiSetup = uiSetup;
    }
}
