/*
 * Resolves the many RxView spellings by reflection. For each view class and each of three name
 * lists, it finds the first listed public method that the class or its superclasses declare,
 * outside interfaces and outside the android. and java. packages. It does this once, caches the
 * result including a miss, and then invokes the method. When nothing is found, host falls back to
 * the view itself or a View's context, layout gives null, and layer falls back to the content
 * layout's own setter.
 */
package com.base.ib.rxHelper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.base.ib.view.ContentLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * An {@link RxView} has one lifecycle host, one content layout and one layer setter, which the
 * views and presenters of the app spell under several names. This finds the one a view class
 * implements, so every spelling reaches it.
 */
final class RxViewResolver {

    /**
     * Order matters: the first name here that the class implements wins. A view class implementing
     * both getHost and getActivity answers with getHost. This list must match the host defaults of
     * RxView, or an override of an unlisted name is never found.
     */
    static final String[] HOSTS = {
            "getRxHost", "getLifecycleHost", "getHost", "getRxContext", "getHostActivity",
            "getViewHost", "getLifecycleProvider", "getPageView", "getTarget", "getContextObject",
            "getContext", "getViewContext", "getActivityObject", "getFragmentAsObject",
            "getBindTarget", "getRootActivity", "getActivity", "getRxActivity", "getHostFragment",
            "getFragment", "getRxOwner", "getRxView", "getRxFragment"};

    static final String[] LAYOUTS = {"getContentLayout", "getContainer", "getLoadingView", "getContentView"};

    /**
     * Looked up with an int parameter, so a one-argument override taking another type is not
     * matched.
     */
    static final String[] LAYERS = {
            "showLayer", "setLayer", "setContentLayer", "setViewLayer", "onLayerChanged", "showViewLayer",
            "setViewState", "updateViewLayer", "setLayerState", "changeLayer", "setViewType",
            "setContentStatus", "setViewStatus", "setPageState", "setState", "setLoadingStatus", "onLayerSelected"};

    /**
     * Cache from class name plus list key to the found method, or to NONE for a lookup that found
     * nothing. NONE is needed because HashMap.get gives null both for a miss and for a key never
     * looked up.
     */
    private static final Map<String, Method> FOUND = new HashMap<>();
    private static final Method NONE;

    static {
        try {
            // Any method works as the marker; hashCode exists on every Object, so this exception
            // cannot occur.
            NONE = Object.class.getMethod("hashCode");
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    private RxViewResolver() {
    }

    /**
     * Order of preference: an implemented host getter, then the view itself when it is a
     * support-library Activity or Fragment, then a View's Context, else null. For example, an
     * Activity overriding no host name returns itself.
     */
    static Object host(RxView<?, ?> view) {
        Method m = find(view.getClass(), HOSTS, false);
        if (m != null) {
            return invoke(m, view);
        }
        // The Fragment check covers android.support.v4.app.Fragment, the type imported here; a
        // framework android.app.Fragment view does not match it.
        if (view instanceof Activity || view instanceof Fragment) {
            return view;
        }
        if (view instanceof View) {
            return ((View) view).getContext();
        }
        return null;
    }

    static Object layout(RxView<?, ?> view) {
        Method m = find(view.getClass(), LAYOUTS, false);
        return m == null ? null : invoke(m, view);
    }

    /**
     * An implemented setter is called with the layer boxed as the single argument, and the content
     * layout is not touched in that case.
     */
    static void layer(RxView<?, ?> view, int layer) {
        Method m = find(view.getClass(), LAYERS, true);
        if (m != null) {
            invoke(m, view, layer);
            return;
        }
        Object layout = layout(view);
        if (layout instanceof ContentLayout) {
            ((ContentLayout) layout).setViewLayer(layer);
        }
    }

    /**
     * The first of {@code names} that the view's own classes implement (not a default of an
     * interface, not a framework method such as Fragment.getActivity(), nor the bridge the compiler
     * writes from such a framework method to an interface's Object-returning default).
     */
    private static Method find(Class<?> type, String[] names, boolean intParam) {
        // Host and layout lookups are keyed by the list's first name, and layer lookups by a fixed
        // suffix. For example, "com.x.MainActivity#getRxHost" and
        // "com.x.MainActivity#getContentLayout" are kept apart for one class.
        String key = type.getName() + (intParam ? "#layer" : "#" + names[0]);
        // The whole lookup runs under the lock, so concurrent first calls for a class scan once
        // and all see the same cached answer.
        synchronized (FOUND) {
            Method cached = FOUND.get(key);
            if (cached != null) {
                return cached == NONE ? null : cached;
            }
            Method found = null;
            for (String name : names) {
                try {
                    // getMethod finds public methods only, including inherited ones. A non-public
                    // override is not seen, and a missing name throws NoSuchMethodException, which
                    // just moves on to the next name.
                    Method m = intParam ? type.getMethod(name, int.class) : type.getMethod(name);
                    Class<?> owner = m.getDeclaringClass();
                    String pkg = owner.getName();
                    // Interface methods are skipped because invoking a default would re-enter the
                    // resolver and recurse. Framework methods such as Fragment.getActivity(), and
                    // compiler bridges to them, are skipped because they are not the view's own
                    // host, layout or setter.
                    if (!owner.isInterface() && !m.isBridge() && !pkg.startsWith("android.") && !pkg.startsWith("java.")) {
                        found = m;
                        break;
                    }
                } catch (NoSuchMethodException ignored) {
                }
            }
            // Misses are cached too, so a view that implements none of the names does not rescan
            // on every call.
            FOUND.put(key, found == null ? NONE : found);
            return found;
        }
    }

    private static Object invoke(Method m, Object target, Object... args) {
        try {
            // Needed because a public method can still be declared in a non-public class, such as
            // an anonymous or package-private one, where a plain invoke would throw
            // IllegalAccessException.
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // Unwraps the method's own exception, so callers see the original RuntimeException or
            // Error; a checked cause is wrapped in IllegalStateException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
