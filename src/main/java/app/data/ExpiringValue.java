/*
 * Holds a string value with an integer code and an absolute expiry time. The expiry is set at
 * construction to one day after the current wall-clock time.
 */
package app.data;

public class ExpiringValue {
    public String value = null;
    public int code;
    /**
     * Epoch milliseconds; toString prints this raw number under the label expired.
     */
    public long expiresAt;

    public ExpiringValue(String value, int code) {
        this.value = value;
        this.code = code;
        // Expires one day from now
        this.expiresAt = System.currentTimeMillis() + 86400000L;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ValueData{value='");
        sb.append(value).append('\'').append(", code=");
        return sb.append(code)
                .append(", expired=").append(expiresAt)
                .append('}').toString();
    }
}
