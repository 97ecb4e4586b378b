/*
 * Creates dynamic proxies of an interface whose calls are forwarded to a delegate object by
 * reflection. createHandler wraps the delegate, and newProxy builds a proxy of the given interface
 * backed by that handler. A null handler gives null instead of a proxy.
 */
package app.proxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyUtils {

    @Nullable
    public static <T> T newProxy(@NonNull Class<T> type, @Nullable InvocationHandler handler) {
        if (handler == null) {
            return null;
        }
        // The proxy is defined in the class loader that loaded ProxyUtils, so type must be an
        // interface visible from it; Proxy.newProxyInstance throws IllegalArgumentException for
        // classes.
        return type.cast(Proxy.newProxyInstance(
                ProxyUtils.class.getClassLoader(),
                new Class[] {type},
                handler
        ));
    }

    @Nullable
    @RequiresApi(19)
    public static InvocationHandler createHandler(@Nullable Object delegate) {
        return new DelegatingInvocationHandler(delegate);
    }

    @RequiresApi(19)
    public static class DelegatingInvocationHandler implements InvocationHandler {
        public final Object target;

        public DelegatingInvocationHandler(@NonNull Object object) {
            this.target = object;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The declaring interface is loaded again by name through the delegate's own class
            // loader. This lets the delegate implement a same-named interface loaded separately
            // from the one the proxy uses.
            ClassLoader loader = target.getClass().getClassLoader();
            try {
                Class<?> clazz = Class
                        .forName(method.getDeclaringClass().getName(), true, loader);
                // The method is matched by name and parameter types on that interface, so the
                // signatures must agree exactly across both loaders.
                Method clazzMethod = clazz.getDeclaredMethod(method.getName(),
                        method.getParameterTypes());
                return clazzMethod
                        .invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwrapping rethrows the delegate's own exception, so callers see it as if they
                // had called the delegate directly.
                Throwable target = e.getTargetException();
                throw target;
            } catch (ReflectiveOperationException e) {
                // A missing class, a missing method or an access failure is wrapped in an
                // unchecked exception that names the method.
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }

}
