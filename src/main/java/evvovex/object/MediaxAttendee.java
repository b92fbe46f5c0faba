/*
 * Holds one attendee's account id, name, number, role and attendee type as a plain bean on top of
 * BaseObject, with a getter and setter for each. Nothing is validated, so any field may be null.
 */
package evvovex.object;

import common.ConfRole;
import telravia.object.BaseObject;

public class MediaxAttendee extends BaseObject {
    private String accountId;
    private String name;
    private String number;
    /**
     * role and type are public and are also reached through setters, so a direct field write and
     * setRole or setType change the same value.
     */
    public ConfRole role;
    public AttendeeType type;


    public String getAccountId() {
        return this.accountId;
    }

    public String getName() {
        return this.name;
    }

    public String getNumber() {
        return this.number;
    }

    public ConfRole getRole() {
        return this.role;
    }

    public AttendeeType getType() {
        return this.type;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRole(ConfRole confRole) {
        this.role = confRole;
    }

    public void setType(AttendeeType attendeeType) {
        this.type = attendeeType;
    }
}
