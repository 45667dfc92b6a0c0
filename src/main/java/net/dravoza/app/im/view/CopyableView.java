package net.dravoza.app.im.view;

/**
 * A chat card whose text can be copied; true when something was copied.
 */
public interface CopyableView {
    boolean copyText();
}
