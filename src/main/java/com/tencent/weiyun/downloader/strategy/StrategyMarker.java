/*
 * Empty package-private class; it declares no fields or methods.
 */
package com.tencent.weiyun.downloader.strategy;

class StrategyMarker {
}
