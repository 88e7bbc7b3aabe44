/*
 * Final class with no constants or methods declared.
 */
package com.tencent.weiyungallery;

public final class Constants {

}
