/*
 * Packs several unrelated roles into one object whose kind number decides how the shared data and
 * aux fields are read. Kind 1 holds two strings and can parse aux as JSON. Kind 2 records class
 * names and searches class loaders for generated DslJson converters to apply. Kind 3 holds a
 * Galois field and a growing cache of generator polynomials for Reed-Solomon error-correction
 * encoding. Kinds 4, 5 and 6 hold view traversers, news data with a preparer, and image handlers
 * keyed by path. Callers must use only the methods matching the kind, since each method casts data
 * or aux to its own type.
 */
package app.data;

import ad.factories.MiscAdUtils;
import app.CommonUtils;
import app.HelperUtils;
import app.ads.promo.PromoImageHandler;
import app.vast.VastTracker;
import com.dslplatform.json.Configuration;
import com.dslplatform.json.DslJson;
import logging.ErrorLogger;
import news.NewsData;
import news.NewsPreparer;
import reedsolomon.GaloisField;
import reedsolomon.GaloisPoly;
import viewability.RootViewTraverser;
import viewability.ViewGroupTraverser;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

public class Payload {
    /**
     * Fixed per constructor: 1, 2, 3 and 5 come from the typed constructors; the int constructor
     * accepts any value but fills fields only for 4 and 6.
     */
    public final int kind;

    // Meaning of both depends on kind
    public Object data, aux;

    // Letter constructor
    public Payload(String envelop, String body) {
        kind = 1;
        this.data = envelop;
        this.aux = body;
    }

    public Payload(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                data = new ViewGroupTraverser();
                // The root traverser gets the very instance stored in data, so both fields share
                // one group traverser.
                aux = new RootViewTraverser((ViewGroupTraverser) data);
                break;
            case 6:
                data = new HashMap<String, PromoImageHandler>();
                break;
            default:
                break;
        }
    }

    public Payload(Collection<ClassLoader> classLoaders) {
        kind = 2;
        data = new HashSet<String>();
        // The array keeps the collection's iteration order, which is the order
        // registerJsonConverter tries the loaders.
        aux = classLoaders.toArray(new ClassLoader[0]);
    }

    public Payload(GaloisField field) {
        kind = 3;
        data = field;
        // The list index equals the polynomial degree; index 0 is the constant polynomial 1, the
        // seed that getGeneratorPoly multiplies onto.
        aux = new ArrayList<GaloisPoly>();
        ((List<GaloisPoly>) aux).add(new GaloisPoly(field, new int[]{1}));
    }

    // NewsContext constructor
    public Payload(NewsData newsData, NewsPreparer newsPreparer) {
        kind = 5;
        // Both checks throw NullPointerException with the given message before data or aux is
        // assigned.
        Objects.requireNonNull(newsData, "data must not be null");
        Objects.requireNonNull(newsPreparer, "preparer must not be null");
        data = newsData;
        aux = newsPreparer;
    }

    /**
     * Gets {@link GaloisPoly} for generator of {@code degree}
     */
    public GaloisPoly getGeneratorPoly(int degree) {
        // Builds missing degrees lazily: the generator of degree d is the one of degree d-1 times
        // (x + alpha^(d-1+generatorBase)), with that power read from expTable. For example, asking
        // for degree 2 with only degree 0 cached appends degree 1, then degree 2, and returns
        // index 2.
        List<GaloisPoly> polys = (List<GaloisPoly>) aux;
        if (degree >= polys.size()) {
            GaloisPoly lastPoly = polys.get(polys.size() - 1);
            for (int d = polys.size(); d <= degree; d++) {
                GaloisField field = (GaloisField) data;
                GaloisPoly nextPoly = new GaloisPoly(field, new int[]{1, field.expTable[d - 1 + field.generatorBase]});
                lastPoly = multiply(lastPoly, nextPoly);
                polys.add(lastPoly);
            }
        }
        return polys.get(degree);
    }

    /**
     * Schoolbook product with coefficients stored highest degree first. Each coefficient pair is
     * multiplied in the field and accumulated into slot i+j by XOR, which serves as addition here.
     * Lengths 3 and 2 give a product of length 4.
     */
    private GaloisPoly multiply(GaloisPoly a, GaloisPoly b) {
        if (!a.field.equals(b.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (a.isZero() || b.isZero()) {
            // A zero factor returns the field's shared zero polynomial without building an array.
            return a.field.zero;
        }
        int[] aCoefficients = a.coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = b.coefficients;
        int bLength = bCoefficients.length;
        int[] product = new int[aLength + bLength - 1];
        for (int i = 0; i < aLength; i++) {
            int aCoefficient = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
                product[i + j] ^= a.field.multiply(aCoefficient, bCoefficients[j]);
            }
        }
        return new GaloisPoly(a.field, product);
    }

    @Override
    public String toString() {
        // Only kinds 1 and 5 get a custom form; every other kind falls back to Object's
        // class-name-and-hash text.
        switch (kind) {
            case 1:
                return String.format("<Letter envelop=%s body=%s>", (String) data, (String) aux);
            case 5:
                StringBuilder sb = CommonUtils.newBuilder("[NewsContext: Data= ");
                sb.append((NewsData) data);
                sb.append("]");
                return sb.toString();
        }
        return super.toString();
    }

    /**
     * Overwrites the last ecBytes slots of toEncode in place with Reed-Solomon check symbols for
     * the leading data symbols. The data polynomial is shifted up by ecBytes degrees and divided
     * by the generator of degree ecBytes, and the remainder becomes the check symbols. For a
     * 10-slot array with ecBytes 4, slots 0 to 5 are data and slots 6 to 9 are replaced.
     */
    public void encodeErrorCorrection(int[] toEncode, int ecBytes) {
        if (ecBytes == 0) {
            throw new IllegalArgumentException("No error correction bytes");
        }
        int dataBytes = toEncode.length - ecBytes;
        if (dataBytes <= 0) {
            throw new IllegalArgumentException("No data bytes provided");
        }
        GaloisPoly generator = getGeneratorPoly(ecBytes);
        int[] infoCoefficients = new int[dataBytes];
        System.arraycopy(toEncode, 0, infoCoefficients, 0, dataBytes);
        GaloisPoly info = new GaloisPoly((GaloisField) data, infoCoefficients);
        info = info.multiplyByMonomial(ecBytes, 1);
        GaloisPoly[] qr = divide(info, generator);
        int[] coefficients = qr[1].coefficients;
        // When the remainder has fewer than ecBytes coefficients, zeros fill the gap so the
        // symbols stay right-aligned. With ecBytes 4 and a 3-coefficient remainder, one 0 goes at
        // dataBytes and the three coefficients follow it.
        int numZeroCoefficients = ecBytes - coefficients.length;
        for (int i = 0; i < numZeroCoefficients; i++) {
            toEncode[dataBytes + i] = 0;
        }
        System.arraycopy(
                coefficients, 0, toEncode, dataBytes + numZeroCoefficients, coefficients.length);
    }

    /**
     * Long division returning {quotient, remainder}. Each pass cancels the remainder's leading
     * term by subtracting the divisor, scaled by leading(r)/leading(b) and shifted by the degree
     * gap, and adds the matching monomial to the quotient. It stops once the remainder is zero or
     * its degree falls below the divisor's.
     */
    private GaloisPoly[] divide(GaloisPoly a, GaloisPoly b) {
        if (!(a.field.equals(b.field))) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (b.isZero()) {
            throw new IllegalArgumentException("Divide by 0");
        }

        GaloisPoly q = a.field.zero;
        GaloisPoly r = a;
        int denominatorLeadingTerm = b.getCoefficient(b.degree());
        // Multiplicative inverse in the field
        if (denominatorLeadingTerm == 0) {
            throw new ArithmeticException();
        }
        // Computes the inverse of the leading coefficient c as alpha^(size-1-log(c)), using the
        // log and exp tables.
        int inverseDenominatorLeadingTerm =
                a.field.expTable[a.field.size - a.field.logTable[denominatorLeadingTerm] - 1];

        while (r.degree() >= b.degree() && !r.isZero()) {
            int degreeDifference = r.degree() - b.degree();
            int scale = a.field.multiply(r.getCoefficient(r.degree()), inverseDenominatorLeadingTerm);
            GaloisPoly term = b.multiplyByMonomial(degreeDifference, scale);
            GaloisPoly iterationQuotient = monomialExponent(a.field, degreeDifference, scale);
            q = q.addOrSubtract(iterationQuotient);
            r = r.addOrSubtract(term);
        }
        return new GaloisPoly[]{q, r};
    }

    /**
     * Builds coefficient times x^degree as a highest-first array of length degree+1 with only slot
     * 0 set. A zero coefficient yields the field's zero polynomial, and a negative degree throws.
     */
    private GaloisPoly monomialExponent(GaloisField field, int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        GaloisPoly x;
        if (coefficient == 0) {
            x = field.zero;
        } else {
            int[] coefficients = new int[degree + 1];
            coefficients[0] = coefficient;
            x = new GaloisPoly(field, coefficients);
        }
        return x;
    }

    /**
     * The lookup and insert run under this object's lock, so concurrent callers asking for one
     * path share a single handler. Each new handler receives aux as its tracker and is keyed by
     * the exact path string.
     */
    @SuppressWarnings("unchecked")
    public PromoImageHandler getOrCreateFetcher(String path, String cacheDir) {
        PromoImageHandler requestFetcher;
        synchronized (this) {
            requestFetcher = ((HashMap<String, PromoImageHandler>) data).get(path);
            if (requestFetcher == null) {
                requestFetcher = new PromoImageHandler((VastTracker) aux, cacheDir, path);
                HelperUtils.assertHasText(path, "url must not be empty");

                ((HashMap<String, PromoImageHandler>) data).put(path, requestFetcher);
            }
        }
        return requestFetcher;
    }

    /**
     * Lists candidate generated converter class names. For example, a.b.Foo yields
     * a.b._Foo_DslJsonConverter, dsl_json.a.b._Foo_DslJsonConverter and
     * dsl_json.a.b.FooDslJsonConverter; a name without a dot yields only _Foo_DslJsonConverter.
     */
    public String[] getConverterNames(String className) {
        int pkgIdx = className.lastIndexOf('.');
        if (pkgIdx == -1)
            return new String[]{String.format("_%s_DslJsonConverter", className)};
        String pkg = className.substring(0, pkgIdx);
        String simpleName = className.substring(pkgIdx + 1);
        return new String[]{
                String.format("%s._%s_DslJsonConverter", pkg, simpleName),
                String.format("dsl_json.%s._%s_DslJsonConverter", pkg, simpleName),
                String.format("dsl_json.%s.%sDslJsonConverter", pkg, simpleName),
        };
    }

    /**
     * The class name enters the set before any lookup, so a repeat call returns false at once,
     * even if the first call found nothing. Loaders form the outer loop and names the inner, so
     * every name is tried in one loader before the next loader.
     */
    @SuppressWarnings("unchecked")
    public synchronized boolean registerJsonConverter(Class objClass, DslJson json) {
        final String className = objClass.getName();
        final Set<String> registered = (Set<String>) data;
        boolean unregistered = registered.add(className);
        if (!unregistered)
            return false;

        String[] converterNames = getConverterNames(className);
        for (ClassLoader classLoader : (ClassLoader[]) aux) {
            for (String converterName : converterNames) {
                final String name = converterName;
                try {
                    final Class<Configuration> cls = (Class<Configuration>) classLoader.loadClass(name);
                    if (Configuration.class.isAssignableFrom(cls)) {
                        Configuration converter = cls.getDeclaredConstructor().newInstance();
                        // The first loader and name that yields a Configuration wins. Any load or
                        // construction failure moves on to the next candidate.
                        converter.configure(json);
                        return true;
                    }
                } catch (ClassNotFoundException ignore) {
                } catch (IllegalAccessException | InstantiationException ignore) {
                } catch (InvocationTargetException ignore) {
                } catch (NoSuchMethodException ignore) {
                }
            }
        }
        return false;
    }

    /**
     * Parses aux as JSON object text, as set by the two-string constructor. A null or empty aux
     * returns null, and a parse failure is logged and also returns null.
     */
    public JSONObject toJsonObject() {
        if (TextUtils.isEmpty((String) aux))
            return null;

        try {
            return new JSONObject((String) aux);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return null;
    }
}
