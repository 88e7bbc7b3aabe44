/*
 * Supplies a numeric id for one device-specific photo directory.
 */
package com.tencent.weiyungallery.utils.dirid;

public interface DirIdProvider {
    long getDirectoryId();
}
