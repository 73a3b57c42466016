/*
 * Declares no tests, and @Ignore makes JUnit runners skip the class.
 */
package cz.solrero.postmistr.napi.test;

import org.junit.Ignore;

@Ignore
public class LetterApiTest {
}
