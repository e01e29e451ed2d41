package com.peldaro.android.parser.email;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EmailParserTest {

    private static String visible(String body) {
        return new EmailParser().parse(body).getVisibleText();
    }

    @Test
    public void keepsTheNewTextAndDropsTheQuotedReplyAndSignature() {
        String body = "Sounds good, see you at 5.\r\n\r\nBest,\r\nAnna\r\n--\r\nAnna Smith | Acme\r\n\r\n"
                + "On Mon, Jan 4, 2016 at 9:00 AM, Bob <bob@example.com> wrote:\r\n> Are we still on for today?\r\n";
        assertEquals("Sounds good, see you at 5.\n\nBest,\nAnna", visible(body));
    }

    @Test
    public void recognisesEachQuoteHeaderAndLeavesAnUnquotedMailWhole() {
        assertEquals("Yes.", visible("Yes.\n\n-----Original Message-----\nFrom: Bob\nSent: Monday\nAre we on?"));
        assertEquals("Yes.", visible("Yes.\n\nOn Mon, Jan 4, 2016 at 9:00 AM, Bob Jones\n<bob@example.com> wrote:\n> Hi"));
        assertEquals("Yes.", visible("Yes.\n> Are we on?"));
        assertEquals("Yes.", visible("Yes.\n\nSent from my iPhone"));
        assertEquals("Line one\nLine two", visible("Line one\nLine two\n"));
    }
}
