package net.dravoza.app.im.contract;

/**
 * IMActivity's name for the chat screen view (net.dravoza.app.im.view.IMActivityView).
 */
public interface IMActivityView extends net.dravoza.app.im.view.IMActivityView {
}
