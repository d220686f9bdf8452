/*
 * Stand-in for the outside string-protection runtime that the app's code calls to reveal its
 * protected strings. It decodes nothing: decode hands back the protected text unchanged, so every
 * protected string stays as written in the code.
 */
package stringprotect.runtime.codec.text.core.decoder;

public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String value, String key) {
        return value;
    }
}
