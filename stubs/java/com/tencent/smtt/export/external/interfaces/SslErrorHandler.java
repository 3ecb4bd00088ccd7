// Stand-in for Tencent X5's SslErrorHandler: hands on to the platform android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    /**
     * Only cancel is declared in this stub, while X5's SslErrorHandler also has proceed.
     */
    void cancel();
}
