/*
 * Classifies business errors; the only kind declared is an unexpected failure.
 */
package kz.mellavia.model.error;

public enum ErrorType {
    UNEXPECTED
}
