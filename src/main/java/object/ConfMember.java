/*
 * Holds one conference attendee's data as a plain BaseObject, not a Conf: two number strings, an
 * integer id and right, two link strings, a role and an attendee state. Every field is private and
 * is stored or returned by a getter and setter with no validation.
 */
package object;

import common.ConfAttendeeState;
import common.ConfRole;
import telravia.object.BaseObject;

public class ConfMember extends BaseObject {
    /**
     * Kept separate from attendeeNumber; nothing in this class keeps the two numbers consistent.
     */
    private String attendeeFullNumber;
    /**
     * Defaults to 0 until set, so an id of 0 cannot be told apart from an unset one.
     */
    private int attendeeID;
    private String attendeeNumber;
    private String linkDesktop;
    private String linkIPPhone;

    /**
     * A plain int with no range check; setRight stores whatever value it is given.
     */
    private int right;
    /**
     * Role and state start as null, not at an enum default, so callers must handle null until the
     * setters run.
     */
    private ConfRole role;
    private ConfAttendeeState state;

    public String getAttendeeFullNumber() {
        return attendeeFullNumber;
    }

    public int getAttendeeID() {
        return attendeeID;
    }

    public String getAttendeeNumber() {
        return attendeeNumber;
    }

    public String getLinkDesktop() {
        return linkDesktop;
    }

    public String getLinkIPPhone() {
        return linkIPPhone;
    }

    public int getRight() {
        return right;
    }

    public ConfRole getRole() {
        return role;
    }

    public ConfAttendeeState getState() {
        return state;
    }

    public void setAttendeeFullNumber(String attendeeFullNumber) {
        this.attendeeFullNumber = attendeeFullNumber;
    }

    public void setAttendeeID(int attendeeID) {
        this.attendeeID = attendeeID;
    }

    public void setAttendeeNumber(String attendeeNumber) {
        this.attendeeNumber = attendeeNumber;
    }

    public void setLinkDesktop(String linkDesktop) {
        this.linkDesktop = linkDesktop;
    }

    public void setLinkIPPhone(String linkIPPhone) {
        this.linkIPPhone = linkIPPhone;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setRole(ConfRole role) {
        this.role = role;
    }

    public void setState(ConfAttendeeState state) {
        this.state = state;
    }
}
