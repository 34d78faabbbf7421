package de.valvidex.core.network;

/**
 * A live connection of the SDK to its backend; IDnowOrchestrator.i_2 holds the current one.
 */
public interface d {
}
