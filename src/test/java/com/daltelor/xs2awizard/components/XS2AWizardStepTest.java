/*
 * Checks the companion's name lookup: the four known lowercase names give their own subclasses,
 * any other string gives Other carrying the name unchanged, and null gives null. It then
 * serializes an Other and reads it back to check the name survives.
 */
package com.daltelor.xs2awizard.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class XS2AWizardStepTest {
    private static XS2AWizardStep step(String name) {
        return XS2AWizardStep.Companion.getRelevantStep(name);
    }

    @Test
    public void namesMapToTheirStepsAndOthersKeepTheName() throws Exception {
        assertTrue(step("account") instanceof XS2AWizardStep.Account);
        assertTrue(step("tan") instanceof XS2AWizardStep.Tan);
        assertTrue(step("bank") instanceof XS2AWizardStep.Bank);
        assertTrue(step("login") instanceof XS2AWizardStep.Login);
        assertEquals("login", step("login").getStepName());

        // The capital A makes this Other, so the lookup is expected to match case-sensitively.
        XS2AWizardStep other = step("Account");
        assertTrue(other instanceof XS2AWizardStep.Other);
        assertEquals("Account", other.getStepName());
        assertNull(step(null));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(other);
        }
        // A round trip through bytes within one run; it fails if Other or its fields cannot be
        // serialized.
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Account", ((XS2AWizardStep.Other) copy).getStepName());
    }
}
