/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tencent.component.thread.internel;

class EmptyHolder
{
}
