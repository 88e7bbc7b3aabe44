/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tencent.component.utils;

class Placeholder
{
}
