/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tencent.weiyun.compressor;

class CompressPlaceholder {
}
