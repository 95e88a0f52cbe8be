// Stand-in for the extractor-factory interface bundled in AppLovin's SDK (obfuscated name kept as the code imports it).
package com.applovin.exoplayer2.e;

import android.net.Uri;

import java.util.Map;

public interface l {

    h_2[] a(Uri uri, Map map);

    h_2[] createExtractors();
}
