/*
 * Declares an empty Callback implementation with no methods of its own.
 */
package com.tencent.component.utils;

final class DefaultListener
  implements Callback
{
}
