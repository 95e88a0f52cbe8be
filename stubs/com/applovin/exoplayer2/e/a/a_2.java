// Stand-in for the default-extractors helper bundled in AppLovin's SDK (obfuscated names kept as the code calls them).
package com.applovin.exoplayer2.e.a;

import com.applovin.exoplayer2.e.h_2;

public final class a_2 {

    private a_2() {
    }

    /** The stand-in SDK plays no media, so it offers no extractors. */
    public static h_2[] Ј() {
        return new h_2[0];
    }
}
