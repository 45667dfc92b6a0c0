package com.base.ib.config;

/**
 * The build values of the app under another name: see {@link AppBuildConfig}.
 */
public class AppConfig extends AppBuildConfig {
}
