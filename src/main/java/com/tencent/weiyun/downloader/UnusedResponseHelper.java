/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tencent.weiyun.downloader;

class UnusedResponseHelper {
}
