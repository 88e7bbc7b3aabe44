/*
 * Describes a connection by priority, flag, name and timeout, with getters only.
 */
package com.tencent.wns.client.inte;

public interface IWnsConnection {
    int getPriority();

    int getFlag();

    String getName();

    int getTimeout();
}
