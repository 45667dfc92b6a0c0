/*
 * Layer views are inflated lazily into a six-slot array and added above the content children, kept
 * GONE until chosen. Slot 1 stays empty because the content is every child not held in the array.
 * setViewLayer shows one layer and hides the content, saving each child's visibility.
 * showLayerOnTop adds at most one overlay, and hideLayerOnTop removes it. Reload buttons route
 * through reload(). setEmptyView swaps in a caller's view: at once if the empty layer is showing,
 * otherwise on its next use. The long tail of methods are aliases of these actions.
 */
package com.base.ib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import net.dravoza.app.R;

/**
 * Page container with one visible layer at a time: 0 loading, 1 content (the children given in XML or added later,
 * shown again with the visibility they had),
 * 2 empty, 3 error, 4 load failed, 5 no network. Layers 2..5 carry a reload button (R.id.refresh_try_again) that
 * calls the {@link OnReloadListener}. A layer can also be shown over the current one (overlay), e.g. the loading
 * layer over the content while a request runs.
 */
public class ContentLayout extends FrameLayout {

    public interface OnReloadListener {
        void onReload();
    }

    public static final int LAYER_LOADING = 0;
    public static final int LAYER_CONTENT = 1;
    public static final int LAYER_EMPTY = 2;
    public static final int LAYER_ERROR = 3;
    public static final int LAYER_FAIL = 4;
    public static final int LAYER_NO_NETWORK = 5;
    private static final int LAYER_COUNT = 6;

    /**
     * Indexed by the LAYER_ constants. Slot 1 is never filled, since nothing attaches a view for
     * the content layer.
     */
    private final View[] layers = new View[LAYER_COUNT];
    /** The caller's empty view, attached once the empty layer is shown (until then it may stand elsewhere, e.g. as a list header). */
    private View pendingEmpty;
    /**
     * Starts on content, so the XML children show until a layer is chosen.
     */
    private int currentLayer = LAYER_CONTENT;
    /**
     * -1 means no overlay; otherwise this is the one layer shown over currentLayer.
     */
    private int overlayLayer = -1;
    private OnReloadListener onReloadListener;
    private boolean needCustomOnReload;
    /**
     * The visibility each content child had before a layer hid it; weak keys let removed children
     * be collected.
     */
    private final Map<View, Integer> hiddenContent = new WeakHashMap<>();

    public ContentLayout(Context context) {
        super(context);
    }

    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnReloadListener(OnReloadListener listener) {
        this.onReloadListener = listener;
    }

    public OnReloadListener getOnReloadListener() {
        return onReloadListener;
    }

    /** With true the reload button only calls the listener; otherwise it first switches to the loading layer. */
    public void setNeedCustomOnReload(boolean needCustomOnReload) {
        this.needCustomOnReload = needCustomOnReload;
    }

    public int getCurrentLayer() {
        return currentLayer;
    }

    private boolean isLayerView(View child) {
        // Identity comparison; the unfilled slots are null and never match a child.
        for (View v : layers) {
            if (v == child) {
                return true;
            }
        }
        return false;
    }

    private int layoutOf(int layer) {
        switch (layer) {
            case LAYER_LOADING:
                return R.layout.base_content_loading;
            case LAYER_EMPTY:
                return R.layout.base_content_empty;
            case LAYER_NO_NETWORK:
                return R.layout.base_content_nonet;
            // Error and load-failed share one layout; the failed layer's text is replaced after
            // inflating.
            default:
                return R.layout.base_content_error;
        }
    }

    /** The view of a layer (created on first use); for layer 1 the first content child. */
    public View getLayerView(int layer) {
        // Returns null when every child is a layer view.
        if (layer == LAYER_CONTENT) {
            for (int i = 0; i < getChildCount(); i++) {
                if (!isLayerView(getChildAt(i))) {
                    return getChildAt(i);
                }
            }
            return null;
        }
        if (layer < 0 || layer >= LAYER_COUNT) {
            return null;
        }
        if (layers[layer] == null) {
            // A pending custom empty view is used in place of the default layout, and is detached
            // from wherever it stood first.
            View v = layer == LAYER_EMPTY && pendingEmpty != null ? pendingEmpty
                    : LayoutInflater.from(getContext()).inflate(layoutOf(layer), this, false);
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            if (layer == LAYER_FAIL) {
                TextView text = (TextView) v.findViewById(R.id.errorText);
                text.setText(R.string.base_content_fail);
            }
            attachLayer(layer, v);
        }
        return layers[layer];
    }

    private void attachLayer(int layer, View v) {
        // Replacing a slot removes the older view first, so only one view per layer is ever a
        // child.
        if (layers[layer] != null) {
            removeView(layers[layer]);
        }
        layers[layer] = v;
        // Added GONE, so attaching never shows a layer; callers set the visibility.
        v.setVisibility(GONE);
        View reload = v.findViewById(R.id.refresh_try_again);
        if (reload != null) {
            reload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    reload();
                }
            });
        }
        // Added last, so it draws above the content children in this FrameLayout.
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void reload() {
        // By default the loading layer is shown first and then the listener runs; with no
        // listener, only the switch happens.
        if (!needCustomOnReload) {
            setViewLayer(LAYER_LOADING);
        }
        if (onReloadListener != null) {
            onReloadListener.onReload();
        }
    }

    public View getEmptyView() {
        return getLayerView(LAYER_EMPTY);
    }

    /** Replaces the empty layer (2) with the caller's view; its R.id.refresh_try_again, if any, reloads. */
    public void setEmptyView(View emptyView) {
        boolean shown = currentLayer == LAYER_EMPTY || overlayLayer == LAYER_EMPTY;
        // When it is not on screen, the old empty view leaves now and the new one waits in
        // pendingEmpty until getLayerView needs it.
        if (!shown) {
            if (layers[LAYER_EMPTY] != null) {
                removeView(layers[LAYER_EMPTY]);
                layers[LAYER_EMPTY] = null;
            }
            pendingEmpty = emptyView;
            return;
        }
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        attachLayer(LAYER_EMPTY, emptyView);
        // attachLayer adds the view GONE, so it is made visible here to take the place of the
        // removed one.
        emptyView.setVisibility(VISIBLE);
    }

    /** The main line of the default empty layer (text with a drawable on top). */
    public TextView getEmptyMainView() {
        // findViewById returns null when a caller's empty view has no tv_main.
        return (TextView) getEmptyView().findViewById(R.id.tv_main);
    }

    /** The small tips line of the default empty layer. */
    public TextView getEmptyTipsView() {
        return (TextView) getEmptyView().findViewById(R.id.tv_tips);
    }

    /** Shows the given layer alone: the content children for 1, the layer view otherwise. */
    public void setViewLayer(int layer) {
        // Out-of-range layers are ignored and change nothing.
        if (layer < 0 || layer >= LAYER_COUNT) {
            return;
        }
        if (layer != LAYER_CONTENT) {
            // Creates the layer view first, so the loop below finds it among the children.
            getLayerView(layer);
        }
        currentLayer = layer;
        // Any overlay ends here: the loop sets every layer view except the chosen one to GONE.
        overlayLayer = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isLayerView(child)) {
                // For layer 1, layers[1] is null, so every layer view goes GONE.
                child.setVisibility(child == layers[layer] ? VISIBLE : GONE);
            } else if (layer == LAYER_CONTENT) {
                // Content children get back the visibility they had before a layer hid them.
                Integer saved = hiddenContent.remove(child);
                // A child with no saved entry (added while a layer showed, or never hidden) keeps
                // its current visibility.
                if (saved != null) {
                    child.setVisibility(saved);
                }
            } else {
                // Only the first hide saves. Going loading, then error, then content restores a
                // child that was VISIBLE, not the GONE set in between.
                if (!hiddenContent.containsKey(child)) {
                    hiddenContent.put(child, child.getVisibility());
                }
                child.setVisibility(GONE);
            }
        }
    }

    /** Shows the given layer over the current one, which stays visible underneath. */
    public void showLayerOnTop(int layer) {
        // Nothing to add when the layer is already the current one.
        if (layer == currentLayer) {
            return;
        }
        View v = getLayerView(layer);
        // Null for an out-of-range layer, or for layer 1 when there is no content child.
        if (v == null) {
            return;
        }
        // Only one overlay at a time, so a different earlier one is hidden. The null check covers
        // an overlay of layer 1, whose slot is empty.
        if (overlayLayer >= 0 && overlayLayer != layer && layers[overlayLayer] != null) {
            layers[overlayLayer].setVisibility(GONE);
        }
        overlayLayer = layer;
        v.setVisibility(VISIBLE);
        // bringToFront moves it to the end of the child order, so it draws above the rest.
        v.bringToFront();
    }

    /** Hides a layer shown with {@link #showLayerOnTop(int)}; the current layer stays as it was (when the layer is the
     * current one, the content comes back). */
    public void hideLayerOnTop(int layer) {
        if (layer == currentLayer) {
            // Hiding the current layer means going back to content; hiding content while it is
            // current does nothing.
            if (layer != LAYER_CONTENT) {
                setViewLayer(LAYER_CONTENT);
            }
            return;
        }
        // A layer that was never created has nothing to hide; currentLayer is untouched.
        if (layer >= 0 && layer < LAYER_COUNT && layers[layer] != null) {
            layers[layer].setVisibility(GONE);
        }
        // Another layer's overlay marker is left alone.
        if (overlayLayer == layer) {
            overlayLayer = -1;
        }
    }

    /** Overlay with a short fade-in. */
    public void showLayerWithAnimation(int layer) {
        showLayerOnTop(layer);
        View v = getLayerView(layer);
        // No fade when showLayerOnTop did nothing because the layer is current; otherwise the view
        // fades in over 200 ms, alpha 0 to 1.
        if (v != null && layer != currentLayer) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(200);
            v.startAnimation(fade);
        }
    }

    /** Error layer (3) telling the server's code and message. */
    public void showError(String code, String msg) {
        // Creates the error layer if needed, before its text is set.
        View v = getLayerView(LAYER_ERROR);
        TextView text = (TextView) v.findViewById(R.id.errorText);
        String shown = android.text.TextUtils.isEmpty(msg) ? getResources().getString(R.string.base_content_error) : msg;
        if (!android.text.TextUtils.isEmpty(code)) {
            // Example: an empty msg with code "500" shows the default error text, a line break,
            // then base_content_error_code formatted with "500".
            shown = shown + "\n" + getResources().getString(R.string.base_content_error_code, code);
        }
        text.setText(shown);
        // The error layer then replaces whatever was showing, overlay included.
        setViewLayer(LAYER_ERROR);
    }

    public void showServerError(String code, String msg) {
        showError(code, msg);
    }

    // Other names the callers use for the same two actions.

    public void switchLayer(int layer) {
        // Each name from here through setLayerVisible replaces the visible layer through
        // setViewLayer.
        setViewLayer(layer);
    }

    public void switchViewLayer(int layer) {
        setViewLayer(layer);
    }

    public void switchToLayer(int layer) {
        setViewLayer(layer);
    }

    public void setLayer(int layer) {
        setViewLayer(layer);
    }

    public void setLayerVisible(int layer) {
        setViewLayer(layer);
    }

    public void showViewLayer(int layer) {
        // From here on, show-style names overlay through showLayerOnTop and leave the current
        // layer in place; restoreLayer and changeViewLayer do the same.
        showLayerOnTop(layer);
    }

    public void showLayer(int layer) {
        showLayerOnTop(layer);
    }

    public void showOverlay(int layer) {
        showLayerOnTop(layer);
    }

    public void showOverLayer(int layer) {
        showLayerOnTop(layer);
    }

    public void showOverlayLayer(int layer) {
        showLayerOnTop(layer);
    }

    public void setOverlayLayer(int layer) {
        showLayerOnTop(layer);
    }

    public void setViewLayerOverlay(int layer) {
        showLayerOnTop(layer);
    }

    public void showLayerOverlay(int layer) {
        showLayerOnTop(layer);
    }

    public void showLayerOverContent(int layer) {
        showLayerOnTop(layer);
    }

    public void showFloatLayer(int layer) {
        showLayerOnTop(layer);
    }

    public void changeViewLayer(int layer) {
        showLayerOnTop(layer);
    }

    public void restoreLayer(int layer) {
        showLayerOnTop(layer);
    }

    public void show(int layer) {
        showLayerOnTop(layer);
    }

    public void hide(int layer) {
        // hide and the hide-style names after it go to hideLayerOnTop, which turns the current
        // layer back into content.
        hideLayerOnTop(layer);
    }

    public void showLoading(int layer) {
        // Despite their names, showLoading and its neighbours overlay whatever layer is passed.
        showLayerOnTop(layer);
    }

    public void showLoadingLayer(int layer) {
        showLayerOnTop(layer);
    }

    public void showProgress(int layer) {
        showLayerOnTop(layer);
    }

    public void startLoading(int layer) {
        showLayerOnTop(layer);
    }

    public void hideLayer(int layer) {
        hideLayerOnTop(layer);
    }

    public void hideViewLayer(int layer) {
        hideLayerOnTop(layer);
    }

    public void hideOverlay(int layer) {
        hideLayerOnTop(layer);
    }

    public void hideFloatLayer(int layer) {
        hideLayerOnTop(layer);
    }

    public void hideLoading(int layer) {
        hideLayerOnTop(layer);
    }

    public void hideLoadingLayer(int layer) {
        hideLayerOnTop(layer);
    }

    public void hideProgress(int layer) {
        hideLayerOnTop(layer);
    }

    public void stopLoading(int layer) {
        hideLayerOnTop(layer);
    }

    public void dismissLoading(int layer) {
        // Hides whichever layer is given, not only the loading one.
        hideLayerOnTop(layer);
    }
}
