/*
 * Enum of the failure kinds that a ShareError carries.
 */
package app.core.library.social.share.error;

/** The kinds of share failure. */
public enum ShareErrorCode {
    NotInstall, ShareDataTypeIllegal, ShareFailed, UnKnowCode
}
