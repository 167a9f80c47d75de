package com.bravovo.premiumiptv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: hands base64Decode's input back unchanged, so that the package check runs and fails as
 * for a repackaged app, and the code after it runs. It decodes nothing and never lets the check pass.
 */
@Implements(StringDecoder.class)
public class ShadowStringDecoder {

    @Implementation
    public static String base64Decode(String id) {
        return id;
    }
}
