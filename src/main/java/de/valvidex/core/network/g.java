/*
 * Declares a public interface with no methods, so any class can implement it.
 */
package de.valvidex.core.network;

public interface g {
}
