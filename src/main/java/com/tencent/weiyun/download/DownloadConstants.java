/*
 * Declares a package-private class with no constants.
 */
package com.tencent.weiyun.download;

class DownloadConstants {
}
