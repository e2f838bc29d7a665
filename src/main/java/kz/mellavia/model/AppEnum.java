/*
 * Declares the single application value a business exception carries.
 */
package kz.mellavia.model;

public enum AppEnum {
    ENTITLEMENTS
}
