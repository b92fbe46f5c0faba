/*
 * Stand-in for the identity SDK's decoded ID card (the fields the reader gives).
 */
package sdk.auth.core.common.util.card;

public class DecodeResult {
    public String address;
    public String birthDate;
    public String department;
    public String fullName;
    public String idStartDate;
    public String idEndDate;
    public String idNum;
    public String nation;
    public String sex;
}
