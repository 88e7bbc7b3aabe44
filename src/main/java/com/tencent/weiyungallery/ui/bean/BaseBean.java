package com.tencent.weiyungallery.ui.bean;

/**
 * BaseBean
 * 此类暂时没有任何修改作用
 */
public class BaseBean {
}
