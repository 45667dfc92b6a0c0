/*
 * Static entry points that forward each call unchanged to DravozaController, so code in this
 * package can open screens by class name, Intent or link without using that class directly.
 * Nothing is checked or stored here.
 */
package com.base.ib;

import android.content.Intent;

import net.dravoza.app.common.controller.DravozaController;

/**
 * Starts the app's screens by class name, Intent or dravoza:// link; the app's own router
 * ({@link DravozaController}) does the work.
 */
public class ActivityStarter {

    public static void startActivity(String className) {
        DravozaController.startActivity(className);
    }

    public static void startActivity(Intent intent) {
        DravozaController.startActivity(intent);
    }

    public static Intent createIntent(String className) {
        return DravozaController.createIntent(className);
    }

    public static void startActivityForUri(String uri) {
        DravozaController.startActivityForUri(uri);
    }

    /**
     * Returns whatever MapBean the controller builds from the link.
     */
    public static MapBean parseUri(String uri) {
        return DravozaController.parseUri(uri);
    }
}
