/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.tencent.weiyungallery.ui.widget.scrollbar;

class FastScrollerStub {

}
