/*
 * Holds four int id constants, named in order from primary to quaternary.
 */
package j.d.d.resource;

public final class CommonIds {
    public static final int idPrimary = 2131034509;
    public static final int idQuaternary = 2131034512;
    public static final int idSecondary = 2131034510;
    public static final int idTertiary = 2131034511;
}
