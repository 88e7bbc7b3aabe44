/*
 * Adds no members, so it is a separate type with IWnsConnection's four getters.
 */
package com.tencent.wns.client.inte;

public interface IWidConnection extends IWnsConnection {
}
