/*
 * Fixes BaseMobileSignResponse's type parameter to String as a named, non-generic class.
 */
package net.belrerix.pki.crypto.android.mobilesign.bean.response;

import net.belrerix.pki.crypto.android.mobilesign.bean.BaseMobileSignResponse;

public class StringMobileSignResponse extends BaseMobileSignResponse<String> {
}
