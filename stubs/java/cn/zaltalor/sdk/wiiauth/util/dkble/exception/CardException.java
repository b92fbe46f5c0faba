/*
 * Stand-in for the BLE ID-card reader SDK (dkble): a failed exchange with the card.
 */
package cn.zaltalor.sdk.wiiauth.util.dkble.exception;

public class CardException extends Exception {
    public CardException(String message) {
        super(message);
    }
}
