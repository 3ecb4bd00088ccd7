// Stand-in for Tencent X5's SslError: the certificate error of a failed secure load (the app reads nothing from it).
package com.tencent.smtt.export.external.interfaces;

/**
 * Empty in this stub, while X5's SslError also carries the certificate, the URL and the primary
 * error.
 */
public interface SslError {
}
