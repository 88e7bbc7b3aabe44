/*
 * Declares an empty interface with no methods.
 */
package com.tencent.component.utils;

public abstract interface Callback
{
}
