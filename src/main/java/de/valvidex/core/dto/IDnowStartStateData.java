/*
 * Declares an empty generic class with one type parameter, T, and no members.
 */
package de.valvidex.core.dto;

public class IDnowStartStateData<T> {
}
