/*
 * Another subtype of IWnsConnection that adds no members of its own.
 */
package com.tencent.wns.client.inte;

public interface IWnsConnectionDetail extends IWnsConnection {
}
