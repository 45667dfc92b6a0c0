/*
 * Gives a page's lifecycle host, its content layout and a setter of the shown layer, each under
 * many names, as default methods. Every default forwards to RxViewResolver, which uses reflection
 * to find the one name the concrete view class implements and calls it. An override of any single
 * spelling therefore answers for all of them. Names the class never overrides fall back to what
 * the resolver derives from the view's type, or to null, or to no action.
 */
package com.base.ib.rxHelper;

/**
 * A page's view as its presenter sees it: one lifecycle host {@code T} (the RxActivity or
 * RxFragment whose events bound the presenter's requests), one content layout {@code V} (the
 * loading / content / empty / error layers) and one setter of the shown layer (0 loading,
 * 1 content, 2 empty, 3 network error, 4 server error).
 * <p>
 * The views and presenters of the app spell these three under several names. A view implements
 * one name of each; every other spelling reaches the one implemented. A view that implements no
 * host getter is its own host when it is an Activity or Fragment (a plain View hands its Context);
 * a view that implements no layer setter has the layer set on its content layout.
 * <p>
 * On a Fragment view, getActivity(), getHost() and getContext() are the Fragment's own methods
 * (they give its activity / context, not the fragment): a fragment view hands itself by one of the
 * other host names. An Activity's getParams() is the framework's, so it is no host name here.
 */
public interface RxView<T, V> {
    // lifecycle host
    default Object getRxHost() {
        // Calling the resolver rather than another default is what keeps this from looping. The
        // resolver skips methods declared in an interface, so a view that overrides none of the
        // host names never has a default called again and gets the type-based fallback instead.
        return RxViewResolver.host(this);
    }

    default Object getLifecycleHost() {
        return RxViewResolver.host(this);
    }

    default Object getHost() {
        return RxViewResolver.host(this);
    }

    default Object getRxContext() {
        return RxViewResolver.host(this);
    }

    default Object getHostActivity() {
        return RxViewResolver.host(this);
    }

    default Object getViewHost() {
        return RxViewResolver.host(this);
    }

    default Object getLifecycleProvider() {
        return RxViewResolver.host(this);
    }

    default Object getPageView() {
        return RxViewResolver.host(this);
    }

    default Object getTarget() {
        return RxViewResolver.host(this);
    }

    default Object getContextObject() {
        return RxViewResolver.host(this);
    }

    /**
     * A View subclass inherits View.getContext(), which wins over this default. The resolver skips
     * that one as a framework method, and its own fallback hands back the same View context when
     * the other host names are called.
     */
    default Object getContext() {
        return RxViewResolver.host(this);
    }

    default Object getViewContext() {
        return RxViewResolver.host(this);
    }

    default Object getActivityObject() {
        return RxViewResolver.host(this);
    }

    default Object getFragmentAsObject() {
        return RxViewResolver.host(this);
    }

    default Object getBindTarget() {
        return RxViewResolver.host(this);
    }

    default Object getRootActivity() {
        return RxViewResolver.host(this);
    }

    default Object getActivity() {
        return RxViewResolver.host(this);
    }

    default Object getHostFragment() {
        return RxViewResolver.host(this);
    }

    /**
     * The cast to T is unchecked and erased, so nothing is checked here. A host of another type
     * fails with ClassCastException at the caller, where the result is used as T. A null host
     * passes through as null.
     */
    @SuppressWarnings("unchecked")
    default T getRxActivity() {
        return (T) RxViewResolver.host(this);
    }

    @SuppressWarnings("unchecked")
    default T getFragment() {
        return (T) RxViewResolver.host(this);
    }

    @SuppressWarnings("unchecked")
    default T getRxOwner() {
        return (T) RxViewResolver.host(this);
    }

    @SuppressWarnings("unchecked")
    default T getRxView() {
        return (T) RxViewResolver.host(this);
    }

    @SuppressWarnings("unchecked")
    default T getRxFragment() {
        return (T) RxViewResolver.host(this);
    }

    // content layout
    @SuppressWarnings("unchecked")
    default V getContentLayout() {
        // Null when the view class implements none of the four layout names; unlike the host, the
        // layout has no type-based fallback.
        return (V) RxViewResolver.layout(this);
    }

    @SuppressWarnings("unchecked")
    default V getContainer() {
        return (V) RxViewResolver.layout(this);
    }

    @SuppressWarnings("unchecked")
    default V getLoadingView() {
        return (V) RxViewResolver.layout(this);
    }

    @SuppressWarnings("unchecked")
    default V getContentView() {
        return (V) RxViewResolver.layout(this);
    }

    // shown layer
    default void showLayer(int layer) {
        // With no layer setter implemented, the value goes to the content layout's setViewLayer
        // when that layout is a ContentLayout; otherwise nothing happens. No range check is made,
        // so a value outside 0 to 4 is left to the receiver.
        RxViewResolver.layer(this, layer);
    }

    default void setLayer(int layer) {
        RxViewResolver.layer(this, layer);
    }

    default void setContentLayer(int layer) {
        RxViewResolver.layer(this, layer);
    }

    default void setViewLayer(int layer) {
        RxViewResolver.layer(this, layer);
    }

    default void onLayerChanged(int layer) {
        RxViewResolver.layer(this, layer);
    }

    default void showViewLayer(int layer) {
        RxViewResolver.layer(this, layer);
    }

    default void setViewState(int layer) {
        RxViewResolver.layer(this, layer);
    }

    default void updateViewLayer(int layer) {
        RxViewResolver.layer(this, layer);
    }

    default void setLayerState(int layer) {
        RxViewResolver.layer(this, layer);
    }

    default void changeLayer(int layer) {
        RxViewResolver.layer(this, layer);
    }

    default void setViewType(int layer) {
        RxViewResolver.layer(this, layer);
    }

    default void setContentStatus(int layer) {
        RxViewResolver.layer(this, layer);
    }

    default void setViewStatus(int layer) {
        RxViewResolver.layer(this, layer);
    }

    default void setPageState(int layer) {
        RxViewResolver.layer(this, layer);
    }

    default void setState(int layer) {
        RxViewResolver.layer(this, layer);
    }

    default void setLoadingStatus(int layer) {
        RxViewResolver.layer(this, layer);
    }

    default void onLayerSelected(int layer) {
        RxViewResolver.layer(this, layer);
    }
}
