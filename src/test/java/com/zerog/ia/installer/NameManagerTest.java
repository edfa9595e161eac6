/*
 * Exercises NameManager, which maps objects to legal, unique names and keeps a mark per name, and
 * its static munge.
 */
package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NameManagerTest {

    @Test
    void registersUniqueLegalNamesAndMarksThem() {
        NameManager nm = new NameManager();
        Object o = new Object();
        assertEquals("My_File", nm.registerName("My File", o));
        // A second object under the same name gets a _1 suffix.
        assertEquals("My_File_1", nm.registerName("My File", new Object()));
        // For an InstallPiece the first letter is lower-cased.
        assertEquals("myPiece", nm.registerName("MyPiece", new InstallPiece()));
        // Without a name, the class name is used with dots turned into underscores.
        assertEquals("java_lang_Object", nm.registerName(new Object()));
        assertEquals("unnamed", nm.registerName("", o));
        assertSame(o, nm.getObjectByName("My_File"));

        nm.mark("My_File", true);
        assertTrue(nm.isMarked("My_File"));
        nm.purgeMarks();
        assertFalse(nm.isMarked("My_File"));
        // Releasing returns the object and frees the name, so registering again gets no suffix.
        assertSame(o, nm.releaseName("My_File"));
        assertEquals("My_File", nm.registerName("My File", o));
    }

    @Test
    void mungeMakesIdentifiersOrFileNames() {
        assertEquals("_1abc", NameManager.munge("1abc"));
        // With the flag, the lower-cased result is a Java keyword and gets an underscore prefix.
        assertEquals("_class", NameManager.munge("Class", true));
        assertEquals("My_File_txt", NameManager.munge("My File.txt"));
        // With both flags false, hyphen and dot are kept and only the exclamation mark is dropped.
        assertEquals("my-app.sh", NameManager.munge("my-app.sh!", false, false));
    }
}
