/*
 * Declares a method-less interface, so implementing it demands no code.
 */
package de.valvidex.core.ui.viewinterface;

public interface IDnowAbortCallback {
}
