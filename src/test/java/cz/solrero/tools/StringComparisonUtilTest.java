/*
 * Pins down StringComparisonUtil: which comparisons ignore case or diacritics, that the startsWith
 * methods ask whether the second argument begins with the first, and how whitespace is normalised.
 */
package cz.solrero.tools;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StringComparisonUtilTest {

	@Test
	void porovnaniSDiakritikouABez() throws Exception {
		assertEquals(0, StringComparisonUtil.compareIgnorePunctation("Čas", "cas"));
		assertEquals(1, StringComparisonUtil.compareIgnorePunctation("Frýdek-Místek", "Frýdek-Lhota"));
		assertEquals(1, StringComparisonUtil.compareIgnorePunctation("a-b", "a"));
		assertFalse(StringComparisonUtil.startsWithIgnorePunctation("Frýdek-X", "Frýdek-Místek"));
		// compare ignores case, as ABC against abc shows, but not diacritics.
		assertNotEquals(0, StringComparisonUtil.compare("čas", "cas"));
		assertEquals(0, StringComparisonUtil.compare("ABC", "abc"));
		assertTrue(StringComparisonUtil.compareIgnorePunctation("a b", "a_b") < 0);
		assertTrue(StringComparisonUtil.startsWithIgnorePunctation("ří", "Rizek"));
		assertFalse(StringComparisonUtil.startsWith("ří", "rizek"));
		assertFalse(StringComparisonUtil.startsWith("dlouhy", "dl"));
		assertTrue(StringComparisonUtil.startsWith("abc", "ABC"));
	}

	@Test
	void upravyTextu() {
		// Ž becomes z, so the result is also lower case.
		assertEquals("zlutoucky kun lpel", StringComparisonUtil.removeDiakritiku("Žluťoučký kůň ľpěl"));
		assertEquals("a b c", StringComparisonUtil.normalizeSpaces("a   b\t c  "));
		// Runs of whitespace shrink to one space and trailing ones vanish, but a leading run keeps
		// one space.
		assertEquals(" a", StringComparisonUtil.normalizeSpaces("  a"));
		assertEquals("", StringComparisonUtil.normalizeSpaces("   "));
		assertNull(StringComparisonUtil.normalizeSpaces(null));
	}
}
