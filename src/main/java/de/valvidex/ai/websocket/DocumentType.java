/*
 * Declares a public class with no members beyond those of Object.
 */
package de.valvidex.ai.websocket;

public class DocumentType {
}
