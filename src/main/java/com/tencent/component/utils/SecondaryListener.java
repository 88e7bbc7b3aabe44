package com.tencent.component.utils;

/**
 * Listener implementation with no members.
 */
final class SecondaryListener
  implements Listener
{
}
