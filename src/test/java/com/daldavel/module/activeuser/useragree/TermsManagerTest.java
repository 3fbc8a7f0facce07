/*
 * Checks that TermsManager leaves an entry unset when its title or content is blank but keeps
 * non-blank text as given. Also checks that readResourceXML fills all three entries from the app's
 * string resources.
 */
package com.daldavel.module.activeuser.useragree;

import com.daldavel.queenscrown2.normal.freefull.cmccgh.cn.android.common.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TermsManagerTest {
	private final TermsManager terms = new TermsManager();

	@Test
	public void blankTitleOrContentLeavesTheEntryUnset() {
		// A null title and a content of only a newline and a space both count as blank.
		String[][] inputs = {{null, "content"}, {"title", "\n "}};
		for (String[] input : inputs) {
			terms.setTerms(1, input[0], input[1]);
			assertFalse(terms.isTerms(1));
		}
		terms.setTerms(1, " title", "content");
		assertTrue(terms.isTerms(1));
		// The title's leading space is kept in what getData returns.
		assertArrayEquals(new String[] {" title", "content"}, terms.getData(1));
	}

	@Test
	public void readResourceXmlTakesTheAppsTerms() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		terms.readResourceXML(activity);
		assertArrayEquals(new String[] {"Terms of Service",
				"By using this game you agree to these terms. Please don't misuse the service."}, terms.getData(0));
		assertEquals("Consent to Collection and Use of Personal Data", terms.getData(1)[0]);
		assertEquals("Consent to Receive SMS", terms.getData(2)[0]);
		assertTrue(terms.isTerms(2));
	}
}
