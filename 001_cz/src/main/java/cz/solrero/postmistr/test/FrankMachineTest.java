/*
 * Declares a class whose main method does nothing when run.
 */
package cz.solrero.postmistr.test;

public class FrankMachineTest {

	public static void main(String[] args) {
	}
	
}
