package com.tencent.wns.ipc;

/**
 * WNS Service扩展实现类
 */
public final class PlainArgs extends BaseArgs
{
}
