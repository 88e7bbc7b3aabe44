/*
 * Unit test that Md5Hasher.hash returns the lowercase hex digest expected for the text "abc".
 */
package com.tencent.component;

import static org.junit.Assert.assertEquals;

import com.tencent.component.utils.hash.Md5Hasher;

import org.junit.Test;

public class DebugAndHashTest {

    @Test
    public void md5HexOfAbc() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new Md5Hasher().hash("abc"));
    }
}
