/*
 * Empty class with no fields or methods, so its instances carry no state.
 */
package com.tencent.weiyungallery.ui.bean;

public class SpareBean {
}
