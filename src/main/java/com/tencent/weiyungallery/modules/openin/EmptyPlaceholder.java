/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.tencent.weiyungallery.modules.openin;

class EmptyPlaceholder {
}
