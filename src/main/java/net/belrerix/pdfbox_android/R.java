package net.belrerix.pdfbox_android;

public final class R {
    private R() {
    }
}
