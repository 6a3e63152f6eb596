package yacy.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;

import org.junit.Test;

public class CodingsTimeTest {
	
	private static long pos(String hash) {
		return Codings.cardinalI(hash.getBytes());
	}
	
	@Test
	public void cardinalFollowsHashAlphabetNotAscii() {
		// alphabet order A-Z a-z 0-9 - _, so '0' comes after 'z' although it is lower in ASCII
		final String[] ordered = { "AAAAAAAAAAAA", "AAAAAAAAABAA", "ZAAAAAAAAAAA", "aAAAAAAAAAAA",
				"zzzzzzzzzzzz", "0AAAAAAAAAAA", "9AAAAAAAAAAA", "-AAAAAAAAAAA", "____________" };
		for (int i = 1; i < ordered.length; i++)
			assertTrue(ordered[i], pos(ordered[i - 1]) < pos(ordered[i]));
		assertEquals(0, pos("AAAAAAAAAAAA"));
		assertTrue(pos("____________") > 0);
		// only the first 10 characters count
		assertEquals(pos("AAAAAAAAAAAA"), pos("AAAAAAAAAA__"));
		// a short hash is padded with zero bits
		assertEquals(pos("gAAAAAAAAA"), pos("g"));
	}
	
	@Test
	public void parsesUniversalDateInGmt() throws ParseException {
		// 2024-01-31 23:59:59 GMT
		assertEquals(1706745599000L, Time.parseUniversalDate("20240131235959").getTime());
		try {
			Time.parseUniversalDate("20241301000000");
			fail("month 13 accepted");
		} catch (final ParseException e) {
			// expected
		}
	}
}
