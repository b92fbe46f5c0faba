/*
 * Carries an organization's name and the user's role in it between Android components as a
 * Parcelable. Two instances are equal when both name and role match, with nulls compared by
 * Objects.equals. hashCode uses the same two fields, so equal instances behave alike as keys in
 * hashed collections.
 */
package com.bratetia.module.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One organization of a user (DGIMUserInfo.orgList): its name and the user's role in it.
 */
public class DGIMOrganization implements Parcelable {

    private String name;
    private String role;

    public DGIMOrganization() {
    }

    /**
     * Must read in the same order writeToParcel writes, name then role. Changing one order without
     * the other would swap the two fields silently, since both are strings.
     */
    protected DGIMOrganization(Parcel in) {
        name = in.readString();
        role = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof rather than a class comparison, so an instance of a subclass can equal a
        // base instance that has the same name and role.
        if (!(o instanceof DGIMOrganization)) {
            return false;
        }
        DGIMOrganization that = (DGIMOrganization) o;
        return Objects.equals(name, that.name) && Objects.equals(role, that.role);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, role);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(role);
    }

    /**
     * The static CREATOR is required by Parcelable for unmarshalling. newArray only allocates,
     * leaving every element null.
     */
    public static final Creator<DGIMOrganization> CREATOR = new Creator<DGIMOrganization>() {
        @Override
        public DGIMOrganization createFromParcel(Parcel in) {
            return new DGIMOrganization(in);
        }

        @Override
        public DGIMOrganization[] newArray(int size) {
            return new DGIMOrganization[size];
        }
    };
}
