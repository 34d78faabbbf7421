/*
 * Declares a public class with no fields, constructors or methods.
 */
package de.valvidex.core.capture.tensorflow;

public class b {
}
