package stringtools.lib.core.util;

import java.text.Normalizer;

/**
 * Stand-in for a string tools library: convert gives the text in Unicode NFC.
 */
public class StringConverter {
    public static String convert(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }
}
