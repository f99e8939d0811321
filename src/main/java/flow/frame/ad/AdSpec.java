/*
 * Immutable value pair of a source and a type code that identifies an ad kind. Equality and
 * hashing use both fields, so specs can serve as keys in sets and maps.
 */
package flow.frame.ad;

/**
 * 广告规格：广告来源与广告类型
 */
public final class AdSpec {

    public final int source;
    public final int type;

    public AdSpec(int source, int type) {
        this.source = source;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdSpec)) {
            return false;
        }
        AdSpec other = (AdSpec) o;
        return source == other.source && type == other.type;
    }

    @Override
    public int hashCode() {
        // For example, source 3 and type 2 hash to 31 * 3 + 2 = 95.
        return 31 * source + type;
    }

    @Override
    public String toString() {
        return source + "/" + type;
    }
}
