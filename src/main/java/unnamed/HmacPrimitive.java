package unnamed;

/** The HMAC primitive that FIPS mode allows; its callers give it nothing to hold. */
public final class HmacPrimitive {
}
