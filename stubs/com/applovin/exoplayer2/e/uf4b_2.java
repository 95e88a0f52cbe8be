// Stand-in for the extractor-factory helper bundled in AppLovin's SDK (obfuscated names kept as the code calls them).
package com.applovin.exoplayer2.e;

import android.net.Uri;

import java.util.Map;

public final class uf4b_2 {

    private uf4b_2() {
    }

    /** The extractors for a uri are the factory's plain list; the uri and headers pick nothing. */
    public static h_2[] Ј(l factory, Uri uri, Map map) {
        return factory.createExtractors();
    }
}
