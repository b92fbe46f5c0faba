/*
 * Subclasses need no toString of their own: this one hands the runtime object itself to
 * TupParser.parseToString.
 */
package telravia.object;

import telravia.sdk.TupParser;

/**
 * Base of the parameter objects handed to the native side: their text is the XML TupParser builds
 * from their fields.
 */
public class BaseObject {

    @Override
    public String toString() {
        return TupParser.parseToString(this);
    }
}
