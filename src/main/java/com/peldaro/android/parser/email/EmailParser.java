package com.peldaro.android.parser.email;

import java.util.regex.Pattern;

/**
 * Splits a plain-text email into the text its writer added and what follows it: the quoted reply (its
 * "On ... wrote:" or "Original Message" header and the quoted lines) and the signature.
 */
public class EmailParser {

    private static final Pattern QUOTE_HEADER = Pattern.compile(
            "(?s)^(On\\s.+wrote:|-+\\s*Original Message\\s*-+|>.*|From:\\s.*)$");
    private static final Pattern SIGNATURE = Pattern.compile("^(--\\s*|__+|Sent from my .*)$");

    public Email parse(String text) {
        String[] lines = text.replace("\r\n", "\n").split("\n", -1);
        int end = lines.length;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            String withNext = i + 1 < lines.length ? line + " " + lines[i + 1].trim() : line;
            if (QUOTE_HEADER.matcher(line).matches()
                    || (line.startsWith("On ") && QUOTE_HEADER.matcher(withNext).matches())) {
                end = i;
                break;
            }
        }
        for (int i = end - 1; i >= 0; i--) {
            if (SIGNATURE.matcher(lines[i].trim()).matches()) {
                end = i;
                break;
            }
        }
        StringBuilder visible = new StringBuilder();
        for (int i = 0; i < end; i++) {
            visible.append(lines[i]).append('\n');
        }
        return new Email(visible.toString().trim());
    }

    public static class Email {
        private final String mVisibleText;

        Email(String visibleText) {
            mVisibleText = visibleText;
        }

        public String getVisibleText() {
            return mVisibleText;
        }
    }
}
