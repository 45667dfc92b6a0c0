/*
 * Empty marker interface declaring no methods and no supertype.
 */
package net.dravoza.app.vipTap.view;

public interface PlaceholderView {
}
