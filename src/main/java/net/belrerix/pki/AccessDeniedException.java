/*
 * A PkiException subclass that adds no behavior; each constructor passes message and cause
 * unchanged to the matching superclass constructor.
 */
package net.belrerix.pki;

public class AccessDeniedException extends PkiException {
    private static final long serialVersionUID = -7641282024951462776L;

    public AccessDeniedException() {
    }

    public AccessDeniedException(String string) {
        super(string);
    }

    public AccessDeniedException(String string, Throwable throwable) {
        super(string, throwable);
    }

    public AccessDeniedException(Throwable throwable) {
        super(throwable);
    }
}
