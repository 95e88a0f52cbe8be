// Stand-in for the media extractor type bundled in AppLovin's SDK (obfuscated name kept as the code imports it).
package com.applovin.exoplayer2.e;

public interface h_2 {
}
