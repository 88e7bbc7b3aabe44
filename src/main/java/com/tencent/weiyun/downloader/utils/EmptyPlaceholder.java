package com.tencent.weiyun.downloader.utils;

/**
 * Has no members; nothing in this class holds state.
 */
class EmptyPlaceholder {
}
