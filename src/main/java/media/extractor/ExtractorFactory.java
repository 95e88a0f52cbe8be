/*
 * Stateless singleton implementing l; both methods return h_2 arrays by delegating to static
 * helpers, and the overload taking a Uri and a map passes this factory along.
 */
package media.extractor;

import android.net.Uri;

import com.applovin.exoplayer2.e.a.a_2;
import com.applovin.exoplayer2.e.h_2;
import com.applovin.exoplayer2.e.l;
import com.applovin.exoplayer2.e.uf4b_2;

import java.util.Map;

public final class ExtractorFactory implements l {
    public static final ExtractorFactory INSTANCE = new ExtractorFactory();

    @Override
    public h_2[] a(Uri uri, Map map) {
        return uf4b_2.Ј(this, uri, map);
    }

    @Override
    public h_2[] createExtractors() {
        return a_2.Ј();
    }

    /**
     * The private constructor leaves INSTANCE as the only instance.
     */
    private ExtractorFactory() {
    }
}
