/*
 * Checks PasswordField.isPasswordComplex against one password that meets every rule, then against
 * variants that each break exactly one rule: at least eight characters, a symbol from its list, an
 * upper case letter, a lower case letter and a digit.
 */
package com.adobe.ia.action.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PasswordFieldTest {

    @Test
    void acceptsOnlyLongPasswordsWithEveryClass() {
        assertTrue(PasswordField.isPasswordComplex("Secret1!"));
        assertFalse(PasswordField.isPasswordComplex("Secr1t!"), "under 8 characters");
        assertFalse(PasswordField.isPasswordComplex("Secret12"), "no symbol");
        assertFalse(PasswordField.isPasswordComplex("Secret1+"), "'+' is not in the symbol list");
        assertFalse(PasswordField.isPasswordComplex("secret1!"), "no upper case letter");
        assertFalse(PasswordField.isPasswordComplex("SECRET1!"), "no lower case letter");
        assertFalse(PasswordField.isPasswordComplex("Secret!!"), "no digit");
    }
}
