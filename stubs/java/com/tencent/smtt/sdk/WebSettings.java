// Stand-in for Tencent X5's WebSettings: the platform android.webkit.WebSettings of the view, every call handed on to it.
package com.tencent.smtt.sdk;

/**
 * Here a subclass of the platform WebSettings that always drives the platform WebView's settings,
 * while X5's WebSettings is its own class that works on the X5 core's settings when that core is
 * loaded and on the system ones only as a fallback.
 */
public class WebSettings extends android.webkit.WebSettings {

    private final android.webkit.WebSettings base;

    WebSettings(android.webkit.WebSettings base) {
        this.base = base;
    }

    public void setUserAgent(String ua) {
        base.setUserAgentString(ua);
    }

    @Override public void setNavDump(boolean a0) { base.setNavDump(a0); }
    @Override public boolean getNavDump() { return base.getNavDump(); }
    @Override public void setSupportZoom(boolean a0) { base.setSupportZoom(a0); }
    @Override public boolean supportZoom() { return base.supportZoom(); }
    @Override public void setMediaPlaybackRequiresUserGesture(boolean a0) { base.setMediaPlaybackRequiresUserGesture(a0); }
    @Override public boolean getMediaPlaybackRequiresUserGesture() { return base.getMediaPlaybackRequiresUserGesture(); }
    @Override public void setBuiltInZoomControls(boolean a0) { base.setBuiltInZoomControls(a0); }
    @Override public boolean getBuiltInZoomControls() { return base.getBuiltInZoomControls(); }
    @Override public void setDisplayZoomControls(boolean a0) { base.setDisplayZoomControls(a0); }
    @Override public boolean getDisplayZoomControls() { return base.getDisplayZoomControls(); }
    @Override public void setAllowFileAccess(boolean a0) { base.setAllowFileAccess(a0); }
    @Override public boolean getAllowFileAccess() { return base.getAllowFileAccess(); }
    @Override public void setAllowContentAccess(boolean a0) { base.setAllowContentAccess(a0); }
    @Override public boolean getAllowContentAccess() { return base.getAllowContentAccess(); }
    @Override public void setLoadWithOverviewMode(boolean a0) { base.setLoadWithOverviewMode(a0); }
    @Override public boolean getLoadWithOverviewMode() { return base.getLoadWithOverviewMode(); }
    @Override public void setEnableSmoothTransition(boolean a0) { base.setEnableSmoothTransition(a0); }
    @Override public boolean enableSmoothTransition() { return base.enableSmoothTransition(); }
    @Override public void setUseWebViewBackgroundForOverscrollBackground(boolean a0) { base.setUseWebViewBackgroundForOverscrollBackground(a0); }
    @Override public boolean getUseWebViewBackgroundForOverscrollBackground() { return base.getUseWebViewBackgroundForOverscrollBackground(); }
    @Override public void setSaveFormData(boolean a0) { base.setSaveFormData(a0); }
    @Override public boolean getSaveFormData() { return base.getSaveFormData(); }
    @Override public void setSavePassword(boolean a0) { base.setSavePassword(a0); }
    @Override public boolean getSavePassword() { return base.getSavePassword(); }
    @Override public void setTextZoom(int a0) { base.setTextZoom(a0); }
    @Override public int getTextZoom() { return base.getTextZoom(); }
    @Override public void setAcceptThirdPartyCookies(boolean a0) { base.setAcceptThirdPartyCookies(a0); }
    @Override public boolean getAcceptThirdPartyCookies() { return base.getAcceptThirdPartyCookies(); }
    @Override public void setDefaultZoom(ZoomDensity a0) { base.setDefaultZoom(a0); }
    @Override public ZoomDensity getDefaultZoom() { return base.getDefaultZoom(); }
    @Override public void setLightTouchEnabled(boolean a0) { base.setLightTouchEnabled(a0); }
    @Override public boolean getLightTouchEnabled() { return base.getLightTouchEnabled(); }
    @Override public void setUserAgent(int a0) { base.setUserAgent(a0); }
    @Override public int getUserAgent() { return base.getUserAgent(); }
    @Override public void setUseWideViewPort(boolean a0) { base.setUseWideViewPort(a0); }
    @Override public boolean getUseWideViewPort() { return base.getUseWideViewPort(); }
    @Override public void setSupportMultipleWindows(boolean a0) { base.setSupportMultipleWindows(a0); }
    @Override public boolean supportMultipleWindows() { return base.supportMultipleWindows(); }
    @Override public void setLayoutAlgorithm(LayoutAlgorithm a0) { base.setLayoutAlgorithm(a0); }
    @Override public LayoutAlgorithm getLayoutAlgorithm() { return base.getLayoutAlgorithm(); }
    @Override public void setStandardFontFamily(String a0) { base.setStandardFontFamily(a0); }
    @Override public String getStandardFontFamily() { return base.getStandardFontFamily(); }
    @Override public void setFixedFontFamily(String a0) { base.setFixedFontFamily(a0); }
    @Override public String getFixedFontFamily() { return base.getFixedFontFamily(); }
    @Override public void setSansSerifFontFamily(String a0) { base.setSansSerifFontFamily(a0); }
    @Override public String getSansSerifFontFamily() { return base.getSansSerifFontFamily(); }
    @Override public void setSerifFontFamily(String a0) { base.setSerifFontFamily(a0); }
    @Override public String getSerifFontFamily() { return base.getSerifFontFamily(); }
    @Override public void setCursiveFontFamily(String a0) { base.setCursiveFontFamily(a0); }
    @Override public String getCursiveFontFamily() { return base.getCursiveFontFamily(); }
    @Override public void setFantasyFontFamily(String a0) { base.setFantasyFontFamily(a0); }
    @Override public String getFantasyFontFamily() { return base.getFantasyFontFamily(); }
    @Override public void setMinimumFontSize(int a0) { base.setMinimumFontSize(a0); }
    @Override public int getMinimumFontSize() { return base.getMinimumFontSize(); }
    @Override public void setMinimumLogicalFontSize(int a0) { base.setMinimumLogicalFontSize(a0); }
    @Override public int getMinimumLogicalFontSize() { return base.getMinimumLogicalFontSize(); }
    @Override public void setDefaultFontSize(int a0) { base.setDefaultFontSize(a0); }
    @Override public int getDefaultFontSize() { return base.getDefaultFontSize(); }
    @Override public void setDefaultFixedFontSize(int a0) { base.setDefaultFixedFontSize(a0); }
    @Override public int getDefaultFixedFontSize() { return base.getDefaultFixedFontSize(); }
    @Override public void setLoadsImagesAutomatically(boolean a0) { base.setLoadsImagesAutomatically(a0); }
    @Override public boolean getLoadsImagesAutomatically() { return base.getLoadsImagesAutomatically(); }
    @Override public void setBlockNetworkImage(boolean a0) { base.setBlockNetworkImage(a0); }
    @Override public boolean getBlockNetworkImage() { return base.getBlockNetworkImage(); }
    @Override public void setBlockNetworkLoads(boolean a0) { base.setBlockNetworkLoads(a0); }
    @Override public boolean getBlockNetworkLoads() { return base.getBlockNetworkLoads(); }
    @Override public void setJavaScriptEnabled(boolean a0) { base.setJavaScriptEnabled(a0); }
    @Override public void setAllowUniversalAccessFromFileURLs(boolean a0) { base.setAllowUniversalAccessFromFileURLs(a0); }
    @Override public void setAllowFileAccessFromFileURLs(boolean a0) { base.setAllowFileAccessFromFileURLs(a0); }
    @Override public void setPluginsEnabled(boolean a0) { base.setPluginsEnabled(a0); }
    @Override public void setPluginState(PluginState a0) { base.setPluginState(a0); }
    @Override public void setDatabasePath(String a0) { base.setDatabasePath(a0); }
    @Override public void setGeolocationDatabasePath(String a0) { base.setGeolocationDatabasePath(a0); }
    @Override public void setDatabaseEnabled(boolean a0) { base.setDatabaseEnabled(a0); }
    @Override public void setDomStorageEnabled(boolean a0) { base.setDomStorageEnabled(a0); }
    @Override public boolean getDomStorageEnabled() { return base.getDomStorageEnabled(); }
    @Override public String getDatabasePath() { return base.getDatabasePath(); }
    @Override public boolean getDatabaseEnabled() { return base.getDatabaseEnabled(); }
    @Override public void setGeolocationEnabled(boolean a0) { base.setGeolocationEnabled(a0); }
    @Override public boolean getJavaScriptEnabled() { return base.getJavaScriptEnabled(); }
    @Override public boolean getAllowUniversalAccessFromFileURLs() { return base.getAllowUniversalAccessFromFileURLs(); }
    @Override public boolean getAllowFileAccessFromFileURLs() { return base.getAllowFileAccessFromFileURLs(); }
    @Override public boolean getPluginsEnabled() { return base.getPluginsEnabled(); }
    @Override public PluginState getPluginState() { return base.getPluginState(); }
    @Override public void setJavaScriptCanOpenWindowsAutomatically(boolean a0) { base.setJavaScriptCanOpenWindowsAutomatically(a0); }
    @Override public boolean getJavaScriptCanOpenWindowsAutomatically() { return base.getJavaScriptCanOpenWindowsAutomatically(); }
    @Override public void setDefaultTextEncodingName(String a0) { base.setDefaultTextEncodingName(a0); }
    @Override public String getDefaultTextEncodingName() { return base.getDefaultTextEncodingName(); }
    @Override public void setUserAgentString(String a0) { base.setUserAgentString(a0); }
    @Override public String getUserAgentString() { return base.getUserAgentString(); }
    @Override public void setNeedInitialFocus(boolean a0) { base.setNeedInitialFocus(a0); }
    @Override public void setRenderPriority(RenderPriority a0) { base.setRenderPriority(a0); }
    @Override public void setCacheMode(int a0) { base.setCacheMode(a0); }
    @Override public int getCacheMode() { return base.getCacheMode(); }
    @Override public void setMixedContentMode(int a0) { base.setMixedContentMode(a0); }
    @Override public int getMixedContentMode() { return base.getMixedContentMode(); }
    @Override public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean a0) { base.setVideoOverlayForEmbeddedEncryptedVideoEnabled(a0); }
    @Override public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() { return base.getVideoOverlayForEmbeddedEncryptedVideoEnabled(); }
    @Override public void setOffscreenPreRaster(boolean a0) { base.setOffscreenPreRaster(a0); }
    @Override public boolean getOffscreenPreRaster() { return base.getOffscreenPreRaster(); }
    @Override public void setSafeBrowsingEnabled(boolean a0) { base.setSafeBrowsingEnabled(a0); }
    @Override public boolean getSafeBrowsingEnabled() { return base.getSafeBrowsingEnabled(); }
    @Override public void setDisabledActionModeMenuItems(int a0) { base.setDisabledActionModeMenuItems(a0); }
    @Override public int getDisabledActionModeMenuItems() { return base.getDisabledActionModeMenuItems(); }
}
