package com.bellera.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Leading titles stay with the first name; a word that only starts like a title is a name.
 */
public class NameParserTest
{
    @Test
    public void titlesJoinTheFirstName()
    {
        NameParser parser = new NameParser();
        String[][] cases = {
                { "Dr. mr John  Smith Jr", "Dr. mr John", "Smith Jr" },
                { "Drake Bell", "Drake", "Bell" },
                { "Madonna", "Madonna", "" },
                { "  ", "", "" },
        };
        for (String[] c : cases)
        {
            parser.parse(c[0]);
            assertEquals(c[0], c[1], parser.getFirstName());
            assertEquals(c[0], c[2], parser.getLastName());
        }
    }
}
