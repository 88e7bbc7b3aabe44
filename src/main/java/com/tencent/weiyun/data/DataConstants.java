/*
 * Declares a final class with no fields or methods.
 */
package com.tencent.weiyun.data;

public final class DataConstants {
}
