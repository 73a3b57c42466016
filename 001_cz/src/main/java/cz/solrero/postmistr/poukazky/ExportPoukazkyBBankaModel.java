/*
 * Empty class; the bank account form takes it as its model type.
 */
package cz.solrero.postmistr.poukazky;

public class ExportPoukazkyBBankaModel {
}
