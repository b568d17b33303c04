package unnamed;

import com.google.crypto.tink.config.internal.TinkFipsUtil;

/** Tink's FIPS check: level 1 is an algorithm outside FIPS, 2 one that needs BoringCrypto. */
public final class FipsMode {
    private FipsMode() {
    }

    public static boolean isCompatible(int level) {
        return TinkFipsUtil.AlgorithmFipsCompatibility.values()[level - 1].isCompatible();
    }
}
